/*
 * Request parameters for the login method, with a login name and password.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class LoginParams extends BaseParams {

	public LoginParams(Context context, String loginName, String loginPassword) {
		super(context, "login");
		put("loginName", loginName);
		put("loginPassword", loginPassword);
	}
}
