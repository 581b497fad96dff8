/*
 * A single, lazily created wrapper around the app's private preferences file. It is built from the
 * application context, so the instance does not keep the first caller's activity.
 */
package com.nordenex.mc.king.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置（单例）
 */
public class AppSharedPreferences {
	public static final String IS_GUIDED = "isGuided";// 是否已看过引导页
	private static AppSharedPreferences instance = null;
	private SharedPreferences preferences;

	private AppSharedPreferences(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(
				ConstantUtil.APP_PINYIN, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized, so two first calls cannot build two instances. Contexts passed on later calls
	 * are ignored.
	 */
	public static synchronized AppSharedPreferences getPreferences(Context context) {
		if (instance == null) {
			instance = new AppSharedPreferences(context);
		}
		return instance;
	}

	public boolean getBooleanMessage(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void saveBooleanMessage(String key, boolean value) {
		// commit writes synchronously and blocks the calling thread until the value is stored.
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * Returns null when the key was never saved.
	 */
	public String getStringMessage(String key) {
		return preferences.getString(key, null);
	}

	public void saveStringMessage(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
