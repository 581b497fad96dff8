/*
 * Loads an image for one URL off the UI thread and shows it in the ImageView passed to execute.
 * doInBackground tries three sources in turn: the soft-reference memory cache, then a file on
 * external storage named after the URL, then a network download through DrawableInflate.
 * DrawableInflate falls back to the given default resource when the download fails. The two static
 * maps are shared by every task of this class in the process: drawableCache holds decoded images,
 * and imageFilePathMap records URLs whose cache file has been created.
 */
package com.nordenex.mc.king.task;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.nordenex.mc.king.util.ConstantUtil;
import com.nordenex.mc.king.util.L;
import com.nordenex.mc.king.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 背景式下载图片
 * 
 */
public class BackgourdImageTask extends AsyncTask<Object, Object, Object> {

	private static final String TAG = "BackgourdImageTask";
	DrawableInflate backgroudInflate = new DrawableInflate();
	private ImageView imageView;
	String iconurl;
	Context context;
	int defImg_Id;
	String imageFilePath_Head = ConstantUtil.SDCARD_FILEPATH;// 设置图片保存路径

	/**
	 * Keyed by the full URL string. Soft references let the runtime drop bitmaps under memory
	 * pressure, so a key can be present while its reference yields null, and the image must then
	 * be reloaded.
	 */
	static HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Filled only by DrawableInflate's saving overload. An entry does not prove the file still
	 * exists, which is why each file read below falls back to a download on FileNotFoundException.
	 */
	static HashMap<String, String> imageFilePathMap = new HashMap<String, String>();

	public BackgourdImageTask(Context c, String api, int defImg_Id) {
		iconurl = api;
		context = c;
		this.defImg_Id = defImg_Id;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Object... values) {

		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread after doInBackground, so imageView is already set. A null result
		// leaves the view unchanged. The reference is cleared afterwards so the task no longer
		// holds the view.
		if (result != null) {
			Drawable drawable = (Drawable) result;

			L.d("defImg_Id", defImg_Id + "");
			imageView.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
			imageView = null;
		}
	}

	@Override
	protected Object doInBackground(Object... viewsObject) {
		Drawable drawable = null;
		try {
			drawable = getDrawable(iconurl, drawableCache, imageFilePathMap,
					defImg_Id, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The view is read only after loading, so execute must be called with the target ImageView
		// as its first argument.
		imageView = (ImageView) viewsObject[0];
		return drawable;
	}

	private Drawable getDrawable(String iconurl,
			HashMap<String, SoftReference<Drawable>> drawableCache,
			HashMap<String, String> imageFilePathMap, int defImg_Id,
			Context context) {
		Drawable drawable = null;
		L.d(TAG, iconurl);
		L.d("imageFilePathMap", imageFilePathMap.containsKey(iconurl) + "");
		if (drawableCache.containsKey(iconurl)) {
			L.d(TAG, "drawableCache");
			SoftReference<Drawable> reference = drawableCache.get(iconurl);
			drawable = reference.get();
			if (drawable != null) {
				L.d(TAG, "reference");
				return drawable;
			} else {
				// The soft reference was cleared, so the image is rebuilt from disk if a file was
				// ever recorded for this URL.
				if (imageFilePathMap.containsKey(iconurl)) {
					L.d(TAG, "reference+imageFilePathMap");
					// The file name is the whole URL, encoded (as DrawableInflate saves it), so
					// each URL has a file of its own.
					String imageName = Uri.encode(iconurl);
					File cacheDir = new File(imageFilePath_Head + imageName);

					FileInputStream fis = null;
					try {
						fis = new FileInputStream(cacheDir);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (fis != null) {
						// The reloaded drawable goes back into drawableCache, as in the branch below.
						drawable = new BitmapDrawable(fis);
						StreamUtil.close(fis);
						drawableCache.put(iconurl, new SoftReference<Drawable>(drawable));
						return drawable;
					} else {
						// The file is gone or unreadable, so the image is downloaded again with
						// the overload that also rewrites the file and its map entry.
						drawable = backgroudInflate.downImage(iconurl,
								drawableCache, imageFilePathMap,
								imageFilePath_Head, defImg_Id, context);
						return drawable;
					}
				} else {
					L.d(TAG, "downImage");
					drawable = backgroudInflate.downImage(iconurl,
							drawableCache, imageFilePathMap, imageFilePath_Head,
							defImg_Id, context);
					return drawable;
				}
			}

		} else {
			// 没有当前uri的Drawable数据，到本地缓存文件夹中去找
			if (imageFilePathMap.containsKey(iconurl)) {
				L.d(TAG, "imageFilePathMap");
				String imageName = Uri.encode(iconurl);
				File cacheDir = new File(imageFilePath_Head + imageName);
				if (cacheDir != null) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(cacheDir);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (fis != null) {
						drawable = new BitmapDrawable(fis);
						StreamUtil.close(fis);
						SoftReference<Drawable> reference = new SoftReference<Drawable>(
								drawable);
						drawableCache.put(iconurl, reference);
						return drawable;
					} else {
						// Unlike the branch above, this download uses the overload that writes no
						// file, so the map entry is left as it was and later lookups for this URL
						// reach the network again.
						drawable = backgroudInflate.downImage(iconurl,
								drawableCache, imageFilePathMap,
								imageFilePath_Head, false, defImg_Id, context);
						return drawable;
					}
				}
			} else {
				L.d(TAG, "downImage");
				// First request for this URL: download it, cache it in memory and save it to disk.
				drawable = backgroudInflate.downImage(iconurl, drawableCache,
						imageFilePathMap, imageFilePath_Head, defImg_Id,
						context);
				return drawable;
			}
		}
		return drawable;
	}
}
