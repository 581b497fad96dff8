/*
 * Downloads an image over a URLConnection, decodes it into a BitmapDrawable, stores it in the
 * caller's caches and returns it. On any failure it returns the given default resource drawable
 * instead. One overload also writes the bitmap to external storage as a JPEG on a separate thread
 * and records the file path, while the other only fills the memory cache. The decoded image is
 * kept in the drawable field, which the writer thread reads when it runs.
 */
package com.nordenex.mc.king.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.nordenex.mc.king.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * 线程加载图片 显示信息为drawable
 * 
 */
public class DrawableInflate {
	private static final String TAG = "DrawableInflate";

	public DrawableInflate() {
		super();
	}

	Drawable drawable = null;

	/**
	 * Reset to true at the start of each getNetInputStream call and set false when opening the
	 * connection throws.
	 */
	boolean flag = true;

	/**
	 * Returns the response stream, or null when the URL is malformed or connecting fails.
	 */
	public InputStream getNetInputStream(String urlStr) {
		// 定义字节输入流
		InputStream is = null;
		try {
			flag = true;
			URL url = new URL(urlStr);
			// 通过向远程文件发送请求，返回URLConnection对象
			L.d(TAG, "getNetInputStream" + urlStr);
			URLConnection uc = url.openConnection();
			uc.connect();
			is = uc.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			L.d(TAG, "flag = false");
			flag = false;
		}
		return is;
	}

	public Drawable downImage(final String iconurl,
			HashMap<String, SoftReference<Drawable>> drawableCache,
			HashMap<String, String> imageFilePathMap,
			String imageFilePath_Head, int defImg_Id, Context context) {

		try {
			// A null stream makes the close call below throw, so a failed connection also ends in
			// the catch branch and yields the default image.
			InputStream ism = getNetInputStream(iconurl);
			L.d(TAG, "downImage");
			drawable = new BitmapDrawable(ism);

			// 关闭流
			ism.close();
			if (((BitmapDrawable) drawable).getBitmap() == null) {// 不是图片：按失败处理
				throw new IOException("no image from " + iconurl);
			}
			SoftReference<Drawable> reference = new SoftReference<Drawable>(
					drawable);
			drawableCache.put(iconurl, reference);

			// 文件名由整个地址编码而来，不同地址不共用一个文件
			String imageFilePath = imageFilePath_Head + Uri.encode(iconurl);
			File dir = new File(imageFilePath_Head);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			final File ImageFile = new File(imageFilePath);
			if (!ImageFile.exists()) {
				ImageFile.createNewFile();
			}
			// The path is recorded as soon as the empty file exists, before the background write
			// has run.
			imageFilePathMap.put(iconurl, imageFilePath);

			L.d(TAG, imageFilePath);

			// Compression runs off the calling thread, and the method returns without waiting for
			// it. JPEG at quality 100 keeps full detail but drops any transparency.
			new Thread() {
				public void run() {
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(ImageFile);
						Bitmap my_drawable = ((BitmapDrawable) drawable)
								.getBitmap();
						my_drawable.compress(Bitmap.CompressFormat.JPEG, 100,
								fos);

					} catch (Exception e) {
						e.printStackTrace();
						ImageFile.delete();// 写入失败：删去空文件，下次重新下载
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, including a response that is not an image, swaps in the caller's
			// default resource. Nothing is cached for that case, so the next request tries the
			// network again.
			drawable = context.getResources().getDrawable(defImg_Id);
		} finally {
			L.d("defImg_Id", "defImg_Id");
			return drawable;
		}
	}

	/**
	 * Performs the same download and memory caching as the overload above, but writes no file and
	 * leaves imageFilePathMap unchanged.
	 */
	public Drawable downImage(String iconurl,
			HashMap<String, SoftReference<Drawable>> drawableCache,
			HashMap<String, String> imageFilePathMap,
			String imageFilePath_Head, boolean isSave, int defImg_Id,
			Context context) {
		try {
			InputStream ism = getNetInputStream(iconurl);
			L.d(TAG, "downImage");
			drawable = new BitmapDrawable(ism);
			// 关闭流
			ism.close();
			if (((BitmapDrawable) drawable).getBitmap() == null) {// 不是图片：按失败处理
				throw new IOException("no image from " + iconurl);
			}
			SoftReference<Drawable> reference = new SoftReference<Drawable>(
					drawable);
			drawableCache.put(iconurl, reference);

		} catch (Exception ex) {
			ex.printStackTrace();
			drawable = context.getResources().getDrawable(defImg_Id);
		} finally {
			return drawable;
		}
	}
}
