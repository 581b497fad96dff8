/*
 * Request parameters for the saveClickRecord method, with only the common fields.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class ClickRecordParams extends BaseParams {

	public ClickRecordParams(Context context) {
		super(context, "saveClickRecord");
	}
}
