/*
 * Shows one wall post passed in through the starting intent's extras: the poster's head image,
 * name, time and message. A photo post's message is formatted with ConstantUtil.photoOneFormt
 * around a thumbnail URL. Any other message goes through showFace3, which turns face text into img
 * tags. The message is then rendered as HTML with an image getter from AsyncImgLoader, whose
 * callback renders again with its own getter, and the button only finishes the activity.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenex.mc.king.thread.AsyncImageLoader;
import com.nordenex.mc.king.thread.AsyncImgLoader;
import com.nordenex.mc.king.util.ConstantUtil;
import com.nordenex.mc.king.util.FaceUtil;
import com.nordenex.mc.king.util.StringUtil;

public class WallDetailsActivity extends Activity {

	private ImageView wall_head;
	private TextView wall_message;
	private TextView wall_time;
	private TextView wall_name;
	private Button wall_but;
	private AsyncImageLoader asyncImageLoader;
	private AsyncImgLoader asyncImgLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_details);
		asyncImgLoader = new AsyncImgLoader(this);
		wall_head = (ImageView) findViewById(R.id.wall_details_head);
		wall_message = (TextView) findViewById(R.id.wall_details_message);
		wall_time = (TextView) findViewById(R.id.wall_details_time);
		wall_name = (TextView) findViewById(R.id.wall_details_name);
		wall_but = (Button) findViewById(R.id.wall_details_button);
		wall_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		// The starting intent must carry extras; without them bundle is null and the reads below
		// throw.
		Bundle bundle = intent.getExtras();
		String info_head = bundle.getString("wall_head");
		String info_message = bundle.getString("wall_message");
		String info_name = bundle.getString("wall_name");
		String info_time = bundle.getString("wall_time");
		// getBoolean yields false for a missing key, so a post without this extra is treated as
		// text.
		Boolean info_isPhoto = bundle.getBoolean("wall_is_photo");
		if (info_isPhoto) {
			wall_message.setHorizontallyScrolling(true);
			wall_message.setMovementMethod(new ScrollingMovementMethod());
			info_message = String.format(ConstantUtil.photoOneFormt, StringUtil.getThumbnailImageUrl(info_message, 7));
		} else {
			info_message = showFace3(info_message);
		}

		info_head = StringUtil.getThumbnailHeadUrl(info_head, 3);
		// Whatever loadDrawable returns is shown at once below, and the callback sets the image
		// again with the drawable it is given.
		Drawable personImg = new AsyncImageLoader(info_head, this, R.drawable.logo_jq, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				wall_head.setImageDrawable(imageDrawable);
			}
		}).loadDrawable();
		wall_head.setImageDrawable(personImg);
		wall_name.setText(info_name);
		wall_name.getPaint().setFakeBoldText(true);
		wall_time.setText(info_time);

		Html.ImageGetter imgGetter = asyncImgLoader.loadGetter(info_message, new AsyncImgLoader.ImgCallback() {
			@SuppressWarnings("deprecation")
			@Override
			public void imageLoaded(Html.ImageGetter imageGetter, String imgUrl) {
				// The callback renders its imgUrl argument as the HTML, not info_message.
				wall_message.setText(Html.fromHtml(imgUrl, imageGetter, null));

			}
		});

		// Html.fromHtml accepts a null image getter, so both branches render the same way.
		if (imgGetter != null) {
			wall_message.setText(Html.fromHtml(info_message, imgGetter, null));
		} else {

			wall_message.setText(Html.fromHtml(info_message, imgGetter, null));
		}

	}

	/**
	 * 把消息处理成对应的表情
	 * 
	 * @param src
	 *            原字符串
	 * @return 对应的表情字符串
	 */
	private String showFace3(String src) {
		Log.i("FaceTestActivity", "showFace3 str=" + src);
		String str = src;
		// Face texts are replaced in array order, and every occurrence of a matched text is
		// replaced, not only the first. A match at index i becomes an img tag whose src is
		// FACE_RES_IDS[i], so the two arrays must line up index by index.
		for (int i = 0; i < FaceUtil.FACE_TEXTS.length; i++) {
			String facetext = FaceUtil.FACE_TEXTS[i];
			Log.i("FaceTestActivity", "showFace3 face=" + facetext);
			if (str.contains(facetext)) {
				String temp = "<img src='" + FaceUtil.FACE_RES_IDS[i] + "'/>";
				Log.i("FaceTestActivity", "showFace3 faceStr=" + temp);
				str = str.replace(facetext, temp);
			}
		}

		return str;
	}
}
