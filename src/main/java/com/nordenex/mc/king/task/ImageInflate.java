/*
 * Downloads and decodes a bitmap from a URL, and returns the shared PersonInfo.reserveBitmap when
 * the connection fails.
 */
package com.nordenex.mc.king.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordenex.mc.king.PersonInfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 线程加载图片 显示信息为bitmap
 * 
 */
public class ImageInflate {
	Bitmap bitmap;
	/**
	 * Reset for each request. A false value tells downImage the stream is missing and the fallback
	 * bitmap is already in place.
	 */
	boolean flag = true;

	public ImageInflate() {
		super();
	}

	public InputStream getNetInputStream(String urlStr) {
		// 定义字节输入流
		InputStream is = null;
		try {
			flag = true;
			URL url = new URL(urlStr);
			// 通过向远程文件发送请求，返回URLConnection对象
			URLConnection uc = url.openConnection();
			uc.connect();
			is = uc.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = PersonInfo.reserveBitmap;
			flag = false;
		}
		return is;
	}

	public Bitmap downImage(String iconurl) {
		Bitmap retbitmap = null;
		try {
			InputStream ism = getNetInputStream(iconurl);
			if (flag) {
				// decodeStream yields null for data that is not an image, and that null is what
				// gets returned.
				bitmap = BitmapFactory.decodeStream(ism);
				// 关闭流
				ism.close();
			}
			retbitmap = bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retbitmap;
	}
}
