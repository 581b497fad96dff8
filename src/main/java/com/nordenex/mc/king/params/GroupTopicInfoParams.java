/*
 * Request parameters for groupTopicInfo, which identify one topic by group id and grouptrendId.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class GroupTopicInfoParams extends BaseParams {

	public GroupTopicInfoParams(Context context, String groupId, String grouptrendId) {
		super(context, "groupTopicInfo");
		put("groupId", groupId);
		put("grouptrendId", grouptrendId);
	}
}
