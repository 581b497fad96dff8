/*
 * Upload parameters under a method name the caller chooses, giving the file name and the target
 * group id.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class UploadFileParams extends BaseParams {

	public UploadFileParams(Context context, String method, String fileName, String groupId) {
		super(context, method);
		put("fileName", fileName);
		put("groupId", groupId);
	}
}
