/*
 * Request parameters for sendMessage. Receivers and groups go as comma-joined arrays, and
 * BaseParams omits any null array or field.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class SendMessageParams extends BaseParams {

	public SendMessageParams(Context context, String[] receiverIds, String[] receiverLeaguerIds, String[] groupIds, String title, String content, String isSms) {
		super(context, "sendMessage");
		put("receiverIds", receiverIds);
		put("receiverLeaguerIds", receiverLeaguerIds);
		put("groupIds", groupIds);
		put("title", title);
		put("content", content);
		put("isSms", isSms);
	}
}
