/*
 * Request parameters for groupTopicList. They page a group's topics with a position, a page size,
 * a sort flag and a topic status.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class GroupTopicListParams extends BaseParams {

	public GroupTopicListParams(Context context, String groupId, String currentFullMembers, String pageSize, String isAsc, String topicStatus) {
		super(context, "groupTopicList");
		put("groupId", groupId);
		put("currentFullMembers", currentFullMembers);
		put("pageSize", pageSize);
		put("isAsc", isAsc);
		put("topicStatus", topicStatus);
	}
}
