/*
 * Supplies Html.ImageGetter objects. loadGetter returns a getter still held in imageCache;
 * otherwise it returns null and later passes a new getter to the ImgCallback through a handler.
 * The getter does the image work only when getDrawable is called, on the caller's thread. A source
 * without "http" is read as a decimal resource id, and any other source is downloaded.
 */
package com.nordenex.mc.king.thread;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html.ImageGetter;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 内容异步加载类
 * 
 */
public class AsyncImgLoader {

	private HashMap<String, SoftReference<ImageGetter>> imageCache;
	Context context;

	public AsyncImgLoader(Context context) {
		this.context = context;
		imageCache = new HashMap<String, SoftReference<ImageGetter>>();
	}

	/**
	 * A null result means the getter will arrive later through the callback, so callers must
	 * handle both cases.
	 */
	public ImageGetter loadGetter(final String source, final ImgCallback imgCallback) {
		if (imageCache.containsKey(source)) {
			SoftReference<ImageGetter> softReference = imageCache.get(source);
			ImageGetter imageGetter = softReference.get();
			if (imageGetter != null) {
				return imageGetter;
			}
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imgCallback.imageLoaded((ImageGetter) message.obj, source);
			}
		};
		new Thread() {
			@Override
			public void run() {
				ImageGetter imgGetter = getImgGetter();
				Message message = handler.obtainMessage(0, imgGetter);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	private ImageGetter getImgGetter() {
		return new ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				// Any source containing "http" anywhere takes the download branch. Another source
				// that is not numeric makes Integer.valueOf throw NumberFormatException, which is
				// not caught here.
				if(source.indexOf("http")==-1)
				{
					drawable = context.getResources().getDrawable(Integer.valueOf(source));
				}
				else
				{
					URL url;
					try {
						url = new URL(source);
						InputStream is = url.openStream();
						try {
							drawable = Drawable.createFromStream(is, "");
						} finally {
							is.close();
						}
						if (drawable == null)
							return drawable;
					} catch (Exception e) {
						e.printStackTrace();
						return drawable;
					}
				}
				// Bounds are set to the intrinsic size so the image has a non-empty area when
				// drawn.
				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				drawable.setBounds(0, 0, width, height);
				return drawable;
			}
		};
	}

	/**
	 * 回调接口
	 */
	public interface ImgCallback {
		public void imageLoaded(ImageGetter imageGetter, String source);
	}
}
