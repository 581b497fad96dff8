/*
 * Paged member-list parameters whose method name the caller chooses. One class serves any method
 * that takes a group, paging, order and status.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class GroupTopicLeaguerListParams extends BaseParams {

	public GroupTopicLeaguerListParams(Context context, String method, String groupId, String currentFullMembers, String pageSize, String isAsc, String leaguerStatus) {
		super(context, method);
		put("groupId", groupId);
		put("currentFullMembers", currentFullMembers);
		put("pageSize", pageSize);
		put("isAsc", isAsc);
		put("leaguerStatus", leaguerStatus);
	}
}
