/*
 * Parameters for the verifyCodeCheck method, pairing a phone number with the verification code
 * entered for it.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class RegisterVerifyCodeParams extends BaseParams {

	public RegisterVerifyCodeParams(Context context, String phone, String verifyCode) {
		super(context, "verifyCodeCheck");
		put("phone", phone);
		put("verifyCode", verifyCode);
	}
}
