/*
 * Loads one remote image per instance. It tries a process-wide memory cache of soft references
 * first, then a file written earlier for the same URL, and only then a download. loadDrawable
 * returns at once with the cached or decoded image, or with the default resource while downImage
 * fetches on a background thread. That thread caches the result, writes a JPEG copy from a second
 * thread, and posts the image (or the default on failure) through the handler to the
 * ImageCallback. Both maps are static and synchronized, so all instances share them across
 * threads.
 */
package com.nordenex.mc.king.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.nordenex.mc.king.util.ConstantUtil;
import com.nordenex.mc.king.util.L;
import com.nordenex.mc.king.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 头像异步加载类
 *
 */
public class AsyncImageLoader {
	private static final String TAG="AsyncImageLoader";
	/**
	 * The cache file path is this prefix with the encoded URL appended directly; no separator is
	 * added between them.
	 */
	String imageFilePath_Head=ConstantUtil.SDCARD_FILEPATH;
	// SoftReference是软引用，是为了更好的为了系统回收变量; 下载线程与界面线程共用，故同步
	static Map<String, SoftReference<Drawable>> drawableCache;
	/**
	 * Maps a URL to its cache file path. Only downImage fills it, so a file left by an earlier
	 * process is not used until that URL is downloaded again.
	 */
	static Map<String, String> imageFilePathMap;
	private ImageCallback imageCallback;
	private String iconurl;
	/**
	 * Used only by the download and writer threads; loadDrawable's local variable of the same name
	 * shadows it.
	 */
	private Drawable drawable;
	private Context context;
	private int defImg_Id;

	static {
		imageFilePathMap = Collections.synchronizedMap(new HashMap<String, String>());
		drawableCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	}

	/**
	 * 异步加载图片
	 * 
	 * @param iconurl
	 *            图片地址
	 * @param context
	 * @param defImg_Id
	 *            ：图片不存在时显示默认图片
	 */
	public AsyncImageLoader(String iconurl, Context context, int defImg_Id,
			ImageCallback imageCallback) {
		this.iconurl = iconurl;
		this.imageCallback = imageCallback;
		this.context = context;
		this.defImg_Id = defImg_Id;
	}

	public Drawable loadDrawable() {
		// Starts as the default image, so a path that only starts a download returns the default.
		// If a cleared reference sets it to null, the last line falls back to the default again.
		Drawable drawable=context.getResources().getDrawable(defImg_Id);
		L.d(TAG, iconurl);
		L.d("imageFilePathMap", imageFilePathMap.containsKey(iconurl) + "");
		if (drawableCache.containsKey(iconurl)) {
			L.d(TAG, "drawableCache");
			// 查看imageUrl关联对象是否被回收
			SoftReference<Drawable> reference = drawableCache.get(iconurl);
			drawable = reference.get();
			if (drawable != null) {
				L.d(TAG, "reference");
			} else if (!imageFilePathMap.containsKey(iconurl)) {
				L.d(TAG, "downImage");
				downImage();
			} else {
				L.d(TAG, "reference+imageFilePathMap");
				// Uri.encode escapes '/' and ':', so the whole URL becomes one file name and the
				// same URL always maps to the same file.
				String imageName = Uri.encode(iconurl);
				File imageFilePath = new File(imageFilePath_Head + imageName);
				FileInputStream ins = null;
				try {
					ins = new FileInputStream(imageFilePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (ins != null) {
					// Unlike the branch below, the decoded image is not put back into
					// drawableCache, so later calls with the cleared reference read the file
					// again.
					drawable = new BitmapDrawable(ins);
					StreamUtil.close(ins);
					return drawable;
				} else {
					downImage();
				}
			}
		} else {

			if (!imageFilePathMap.containsKey(iconurl)) {
				L.d(TAG, "downImage");
				downImage();
			} else {
				L.d(TAG, "imageFilePathMap");
				String imageName = Uri.encode(iconurl);
				File imageFilePath = new File(
						imageFilePath_Head + imageName);
				if (imageFilePath == null) {
					return drawable;
				} else {
					FileInputStream ins = null;
					try {
						ins = new FileInputStream(
								imageFilePath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (ins != null) {
						drawable = new BitmapDrawable(ins);
						StreamUtil.close(ins);
						SoftReference<Drawable> reference = new SoftReference<Drawable>(
								drawable);
						drawableCache.put(iconurl, reference);
						return drawable;
					} else {
						downImage();
					}
				}
			}
		}

		// 缓存已被回收而重新下载时，先显示默认图片
		return drawable != null ? drawable : context.getResources().getDrawable(defImg_Id);

	}

	/**
	 * 获取图片并加入缓存
	 */
	public void downImage() {
		// 从网络获取
		new Thread() {
			// Every exit from this thread passes through the finally block, so the callback
			// receives either the downloaded image or the default one.
			public void run() {
				try {
					drawable = loadImageFromUrl(iconurl);
					if (drawable == null) {// 未取到图片：不缓存，下次重新下载
						throw new IOException("no image from " + iconurl);
					}
					SoftReference<Drawable> reference = new SoftReference<Drawable>(
							drawable);
					drawableCache.put(iconurl, reference);
					// 保存到sdcard
					final String imageFileName = Uri.encode(iconurl);
					final String imageFilePath = imageFilePath_Head + imageFileName;
					final File ImageFileHead = new File(imageFilePath_Head);
					if (!ImageFileHead.exists()) {
						ImageFileHead.mkdirs();
					}
					final File ImageFile = new File(imageFilePath);
					if (!ImageFile.exists()) {
						ImageFile.createNewFile();
					}
					// Recorded once the file exists, so later loadDrawable calls read from disk
					// instead of downloading; the thread below writes the content afterwards.
					imageFilePathMap.put(iconurl, imageFilePath);

					L.d(TAG, imageFilePath);

					// 写入SD卡
					new Thread() {
						@Override
						public void run() {
							FileOutputStream fos = null;
							try {
								try {
									fos = new FileOutputStream(ImageFile);
									BitmapDrawable bd = (BitmapDrawable) drawable;
									Bitmap bm = bd.getBitmap();
									bm.compress(Bitmap.CompressFormat.JPEG, 100,
											fos);
								} catch (Exception e) {
									e.printStackTrace();
									ImageFile.delete();// 写入失败：删去空文件，下次重新下载
								}
							} finally {
								try {
									if (fos != null)
										fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
					drawable = context.getResources().getDrawable(defImg_Id);
				}finally{
					L.d("defImg_Id","defImg_Id");
					if(drawable==null)
						return;
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Created when the instance is constructed, so it binds to that thread's Looper and the
	 * callback runs there. Constructing the loader on a thread without a Looper throws.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message message) {
			imageCallback.imageLoaded((Drawable) message.obj, iconurl);
		}
	};

	/** 
	 * 获取网络图片 
	 */
	public static Drawable loadImageFromUrl(String url) {
		URL m;
		InputStream i = null;
		try {
			m = new URL(url);
			i = (InputStream) m.getContent();
			if (m == null || i == null) {
				return null;
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} 
		// createFromStream returns null for data it cannot decode, and downImage treats that null
		// as a failure.
		Drawable d = Drawable.createFromStream(i, "src");
		StreamUtil.close(i);
		return d;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	
}
