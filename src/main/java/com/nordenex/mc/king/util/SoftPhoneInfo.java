/*
 * Reads the version name of the app's own installed package through the Context given at
 * construction. A missing package surfaces as NameNotFoundException.
 */
package com.nordenex.mc.king.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 软件信息
 */
public class SoftPhoneInfo {
	private Context context;

	public SoftPhoneInfo(Context context) {
		this.context = context;
	}

	// 已安装的版本名
	public String getVersionName() throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionName;
	}
}
