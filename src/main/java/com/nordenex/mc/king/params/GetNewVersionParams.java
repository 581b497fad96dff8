/*
 * Request parameters for getNewVersion, with only the common fields.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class GetNewVersionParams extends BaseParams {

	public GetNewVersionParams(Context context) {
		super(context, "getNewVersion");
	}
}
