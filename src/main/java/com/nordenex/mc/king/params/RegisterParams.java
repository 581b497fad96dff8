/*
 * Request parameters for the register method, sending the account, password and phone number.
 */
package com.nordenex.mc.king.params;

import android.content.Context;

public class RegisterParams extends BaseParams {

	public RegisterParams(Context context, String registerAct, String registerPassword, String registerPhone) {
		super(context, "register");
		put("registerAct", registerAct);
		put("registerPassword", registerPassword);
		put("registerPhone", registerPhone);
	}
}
