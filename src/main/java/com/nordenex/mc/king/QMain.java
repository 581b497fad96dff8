/*
 * Hosts five embedded activities behind a bottom bar of icon and label pairs, and shows one at a
 * time inside a ViewFlipper. The parallel arrays are indexed by tab position, so entry i of each
 * one belongs to the same tab. showScreen highlights that tab and rebuilds its activity through
 * the local activity manager, keyed by its code. The upload tab also opens an image picker, whose
 * result is decoded into the embedded upload screen's image view. A handler registered through
 * HandlerSive lets other screens close this group or send it back to tab 0.
 */
package com.nordenex.mc.king;

import android.app.ActivityGroup;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nordenex.mc.king.tools.ActCode;
import com.nordenex.mc.king.tools.HandlerSive;

/**
 * 主界面：底部五个导航，在 qmain_fliper 中显示对应的界面
 */
public class QMain extends ActivityGroup {
	/**
	 * 为 true 时点击“上传图片”先选择图片；上传过程中为 false
	 */
	public static boolean IMAGESELECTABLE = true;

	/**
	 * All five arrays share this order and length. Adding a tab means extending each one, or the
	 * loops index past the shorter arrays.
	 */
	private static final int[] NAV_IDS = { R.id.navigationbar_1, R.id.navigationbar_2,
			R.id.navigationbar_3, R.id.navigationbar_4, R.id.navigationbar_5 };
	private static final int[] NAVTXT_IDS = { R.id.navigationbartxt_1,
			R.id.navigationbartxt_2, R.id.navigationbartxt_3,
			R.id.navigationbartxt_4, R.id.navigationbartxt_5 };
	/**
	 * Column 0 is the normal icon and column 1 the selected one, picked in showScreen by i ==
	 * index.
	 */
	private static final int[][] NAV_ICONS = {
			{ R.drawable.navigationbar_1_1, R.drawable.navigationbar_1_2 },
			{ R.drawable.navigationbar_2_1, R.drawable.navigationbar_2_2 },
			{ R.drawable.navigationbar_3_1, R.drawable.navigationbar_3_2 },
			{ R.drawable.navigationbar_4_1, R.drawable.navigationbar_4_2 },
			{ R.drawable.navigationbar_5_1, R.drawable.navigationbar_5_2 } };
	// 信息动态、亲密信息、发表信息、上传图片、更多
	private static final Class<?>[] SCREENS = { InFoWallActivity.class,
			PrivateLetterListActivity.class, PostMessage.class,
			UploadImage.class, More.class };
	private static final int[] CODES = { ActCode.INFORMATIONDYNAMICS,
			ActCode.INTIMATEMSGLIST, ActCode.POSTMESSAGE, ActCode.UPLOADIMAGE,
			ActCode.MORE };

	private ViewFlipper fliper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qmain);
		fliper = (ViewFlipper) findViewById(R.id.qmain_fliper);
		// The icon and its label get the same listener, so tapping either one switches tabs.
		for (int i = 0; i < NAV_IDS.length; i++) {
			final int index = i;
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showScreen(index);
					// The tab is shown first so that the upload activity exists when the picker
					// result comes back. The picker opens only while IMAGESELECTABLE is true.
					if (CODES[index] == ActCode.UPLOADIMAGE && IMAGESELECTABLE) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(intent, ActCode.UPLOADIMAGE);
					}
				}
			};
			findViewById(NAV_IDS[i]).setOnClickListener(listener);
			findViewById(NAVTXT_IDS[i]).setOnClickListener(listener);
		}
		// what 1 finishes the whole group. what 2 returns to the first tab, and PostMessage sends
		// it after a successful post.
		HandlerSive.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {// 退出、注销
					finish();
				} else if (msg.what == 2) {// 上传、发表之后回到信息动态
					showScreen(0);
				}
			}
		});
		showScreen(0);
	}

	/**
	 * Example: index 3 gives icon 3 its second drawable and gold text, gives every other tab its
	 * first drawable and white text, and then starts the activity with id
	 * String.valueOf(CODES[3]).
	 */
	private void showScreen(int index) {
		for (int i = 0; i < NAV_IDS.length; i++) {
			((ImageView) findViewById(NAV_IDS[i]))
					.setImageResource(NAV_ICONS[i][i == index ? 1 : 0]);
			((TextView) findViewById(NAVTXT_IDS[i])).setTextColor(getResources()
					.getColor(i == index ? R.color.gold : R.color.white));
		}
		// CLEAR_TOP: the chosen screen is made afresh, so it reads its data again
		View screen = getLocalActivityManager().startActivity(
				String.valueOf(CODES[index]), new Intent(this, SCREENS[index])
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		// Only one child is kept, so the flipper always shows the screen just started.
		fliper.removeAllViews();
		fliper.addView(screen, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a null intent leaves the image unchanged.
		if (requestCode == ActCode.UPLOADIMAGE && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			String path = uri.getPath();
			// A content URI is resolved to a file path through the media store DATA column. Other
			// URIs keep their own path.
			if ("content".equals(uri.getScheme())) {
				Cursor c = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (c != null && c.moveToFirst()) {
					path = c.getString(0);
				}
				if (c != null) {
					c.close();
				}
			}
			// Looks up the upload activity by the same id that showScreen used when starting it.
			ImageView image = (ImageView) getLocalActivityManager()
					.getActivity(String.valueOf(ActCode.UPLOADIMAGE))
					.findViewById(R.id.uploadimage_image);
			image.setImageBitmap(BitmapFactory.decodeFile(path));
			// The tag carries the file path alongside the decoded bitmap.
			image.setTag(path);
		}
	}
}
