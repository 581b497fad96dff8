/*
 * Request parameters for groupInfo, naming the group and passing an isDetail flag string.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class GroupInfoParams extends BaseParams {

	public GroupInfoParams(Context context, String groupId, String isDetail) {
		super(context, "groupInfo");
		put("groupId", groupId);
		put("isDetail", isDetail);
	}
}
