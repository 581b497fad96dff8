/*
 * Loads a bitmap off the UI thread, reduces it to a 50x50 thumbnail, shows it and then hides a
 * progress bar. execute takes the ImageView and the ProgressBar, in that order.
 */
package com.nordenex.mc.king.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nordenex.mc.king.PersonInfo;
import com.nordenex.mc.king.R;

public class InflateImageTask extends AsyncTask<Object, Object, Object> {

	ImageInflate imageInflate = new ImageInflate();
	private ImageView gView;
	String iconurl;
	Context c;
	private ProgressBar pBar;

	public InflateImageTask(Context context, String url) {
		iconurl = url;
		c = context;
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
		// Without a bitmap the view gets the portrait drawable instead, so it is never left
		// showing a stale image.
		if (result != null) {
			Bitmap bitmap = (Bitmap) result;
			gView.setImageBitmap(bitmap);
		} else {
			gView.setImageDrawable(c.getResources().getDrawable(
					R.drawable.portrait));
		}
		// The bar is hidden in both cases, so the spinner stops whenever the task completes. If
		// the task is cancelled, AsyncTask calls onCancelled instead and this step does not run.
		pBar.setVisibility(View.GONE);
	}

	@Override
	protected Object doInBackground(Object... viewsObject) {
		Bitmap bitmap = null;
		try {
			bitmap = imageInflate.downImage(iconurl);
			// Crops and scales to 50x50 pixels. OPTIONS_RECYCLE_INPUT recycles the downloaded
			// bitmap, so only the returned thumbnail stays usable; the shared fallback that a
			// failed download returns is kept.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 50, 50,
					bitmap == PersonInfo.reserveBitmap ? 0 : ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both views are read after the download, so onPostExecute relies on both having been
		// passed. A missing second argument throws here, outside the try.
		gView = (ImageView) viewsObject[0];
		pBar = (ProgressBar) viewsObject[1];
		return bitmap;
	}

}
