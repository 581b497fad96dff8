/*
 * Request parameters for createGroupTopic. BaseParams joins the array arguments with commas and
 * leaves any null argument out of the request.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class CreateGroupTopicParams extends BaseParams {

	public CreateGroupTopicParams(Context context, String[] groupIds, String[] fileIds, String[] photoIds, String[] tags, String topicContent, String topicTitle) {
		super(context, "createGroupTopic");
		put("groupIds", groupIds);
		put("fileIds", fileIds);
		put("photoIds", photoIds);
		put("tags", tags);
		put("topicContent", topicContent);
		put("topicTitle", topicTitle);
	}
}
