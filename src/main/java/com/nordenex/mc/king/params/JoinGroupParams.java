/*
 * Request parameters for joinGroup, naming the group to join.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class JoinGroupParams extends BaseParams {

	public JoinGroupParams(Context context, String groupId) {
		super(context, "joinGroup");
		put("groupId", groupId);
	}
}
