/*
 * Common fields only, under a method name the caller gives.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class MsgNumAdParams extends BaseParams {

	public MsgNumAdParams(Context context, String method) {
		super(context, method);
	}
}
