/*
 * Validates registration fields with anchored regular expressions. A null input is always invalid.
 */
package com.nordenex.mc.king.util;

import java.util.regex.Pattern;

/**
 * 账号、密码格式校验
 */
public class CharUtil {
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");

	public static boolean isValidEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	// 11 位手机号
	public static boolean isValidPhone(String str) {
		return str != null && PHONE.matcher(str).matches();
	}

	// 6 到 20 位字母或数字
	public static boolean isValidPassword(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}
}
