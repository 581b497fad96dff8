/*
 * Downloads a bitmap off the UI thread through ImageInflate and shows it, unscaled, in the
 * ImageView given to execute.
 */
package com.nordenex.mc.king.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class InflateHeadImageTask extends AsyncTask<Object, Object, Object> {

	ImageInflate imageInflate = new ImageInflate();
	private ImageView gView;
	String iconurl;
	Context c;
	Bitmap reserveBitmap;

	public InflateHeadImageTask(Context context, String url, Bitmap reserveBitmap) {
		iconurl = url;
		c = context;
		this.reserveBitmap = reserveBitmap;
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
		// A null result, such as a response that does not decode, leaves the view as it was. A
		// failed connection instead shows the shared fallback bitmap that ImageInflate returns.
		if (result != null) {
			Bitmap bitmap = (Bitmap) result;
			gView.setImageBitmap(bitmap);
			gView = null;
		}
	}

	@Override
	protected Object doInBackground(Object... viewsObject) {
		Bitmap bitmap = null;
		try {
			bitmap = imageInflate.downImage(iconurl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The first execute argument must be the target ImageView.
		gView = (ImageView) viewsObject[0];
		return bitmap;
	}

}
