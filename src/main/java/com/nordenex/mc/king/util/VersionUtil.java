/*
 * Compares two dotted version strings segment by segment as integers, treating a missing segment
 * as 0.
 */
package com.nordenex.mc.king.util;

/**
 * 版本比较
 */
public class VersionUtil {

	/**
	 * 提供的版本是否比当前版本新，按点分的数字逐段比较（"1.10" 新于 "1.9"）
	 */
	public static boolean isUpdate(String current, String offered) {
		String[] cur = current.split("\\.");
		String[] off = offered.split("\\.");
		// "2.0" against "1.0" returns true at the first segment. "1" against "1.0" compares 0 with
		// 0 at the second segment and ends false.
		for (int i = 0; i < Math.max(cur.length, off.length); i++) {
			// A segment that isn't an integer makes parseInt throw NumberFormatException.
			int c = i < cur.length ? Integer.parseInt(cur[i].trim()) : 0;
			int o = i < off.length ? Integer.parseInt(off[i].trim()) : 0;
			if (o != c) {
				return o > c;
			}
		}
		return false;
	}
}
