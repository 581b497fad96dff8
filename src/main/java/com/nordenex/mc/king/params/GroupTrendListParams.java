/*
 * Request parameters for groupTrendList. They page a group's trend after a given last action id,
 * with a page size and an order flag.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class GroupTrendListParams extends BaseParams {

	public GroupTrendListParams(Context context, String groupId, String lastTrendActionId, String pageSize, String isDesc) {
		super(context, "groupTrendList");
		put("groupId", groupId);
		put("lastTrendActionId", lastTrendActionId);
		put("pageSize", pageSize);
		put("isDesc", isDesc);
	}
}
