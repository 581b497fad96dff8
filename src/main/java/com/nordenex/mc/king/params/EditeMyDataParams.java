/*
 * Request parameters for editeMyData, sending a new member name, sex and birthday.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class EditeMyDataParams extends BaseParams {

	public EditeMyDataParams(Context context, String memberName, String memberSex, String birthday) {
		super(context, "editeMyData");
		put("memberName", memberName);
		put("memberSex", memberSex);
		put("birthday", birthday);
	}
}
