package com.nordenex.mc.king.util;

import java.io.File;

/**
 * 文件类型
 */
public class FileUtil {

	// 按扩展名取得 MIME 类型
	public String getMIMEType(File file) {
		String name = file.getName();
		// A name with no dot gives lastIndexOf -1, so the whole name becomes the extension.
		// "King.APK" yields "apk".
		String end = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		if (end.equals("apk")) {
			return "application/vnd.android.package-archive";
		} else if (end.equals("jpg") || end.equals("jpeg") || end.equals("png")
				|| end.equals("gif") || end.equals("bmp")) {
			return "image/*";
		} else if (end.equals("txt") || end.equals("html") || end.equals("htm")) {
			return "text/*";
		} else if (end.equals("mp3") || end.equals("wav") || end.equals("ogg")
				|| end.equals("m4a") || end.equals("amr")) {
			return "audio/*";
		} else if (end.equals("mp4") || end.equals("3gp") || end.equals("avi")) {
			return "video/*";
		}
		return "*/*";
	}
}
