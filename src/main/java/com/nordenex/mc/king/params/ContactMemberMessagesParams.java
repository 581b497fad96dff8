/*
 * Request parameters for contactMemberMessages. They page one contact's messages by a current
 * position, a page size and a sort flag, all passed as strings.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class ContactMemberMessagesParams extends BaseParams {

	public ContactMemberMessagesParams(Context context, String contactLeaguerId, String currentMessages, String pageSize, String isAsc) {
		super(context, "contactMemberMessages");
		put("contactLeaguerId", contactLeaguerId);
		put("currentMessages", currentMessages);
		put("pageSize", pageSize);
		put("isAsc", isAsc);
	}
}
