/*
 * Shows a full-screen guide of three pages with drawable backgrounds. Its done control opens QMain
 * and finishes the guide, so back does not return here. onCreate sets the full-screen flag before
 * setContentView, then init wires the views.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle aSavedState) {
		super.onCreate(aSavedState);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide);
		init();
	}

	private void init() {
		TextView imgDone = (TextView) findViewById(R.id.img_done);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.LayoutParams layoutParams = imgDone.getLayoutParams();
		// Sizes the done control from the screen width alone: a 1080-pixel-wide screen gives 270
		// by 154 pixels (1080/4 and 1080/7, integer division). The params object is changed in
		// place, so the new size applies at the next layout.
		layoutParams.width = metrics.widthPixels / 4;
		layoutParams.height = metrics.widthPixels / 7;
		imgDone.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.img_done));
		imgDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterNextActivity(QMain.class, true);
			}
		});
		ImageView img1 = (ImageView) findViewById(R.id.page1);
		ImageView img2 = (ImageView) findViewById(R.id.page2);
		LinearLayout img3 = (LinearLayout) findViewById(R.id.page3);
		img1.setBackgroundResource(R.drawable.guide1);
		img2.setBackgroundResource(R.drawable.guide2);
		img3.setBackgroundResource(R.drawable.guide3);
	}

	/**
	 * When isFinish is true, this activity is removed after the next one starts.
	 */
	private void enterNextActivity(Class<?> cls, boolean isFinish) {
		Intent intent = new Intent(GuideActivity.this, cls);
		startActivity(intent);
		if (isFinish) {
			finish();
		}
	}

}
