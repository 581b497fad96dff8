/*
 * Binds each group-topic record from personalList to a list row showing the member's name, post
 * time, head picture, and either the post text or a posted image. getView reuses rows through a
 * ViewHolder kept in the row's tag, fills in text directly, and hands pictures to AsyncImageLoader
 * or to a background thread. Rows are recycled, so every late result is matched back by a tag: the
 * image URL on an ImageView, or the HTML string on the message TextView. That way a result only
 * lands on a row still showing the same content. Only the network reads for inline images run off
 * the UI thread; every view update is posted back to it.
 */
package com.nordenex.mc.king.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenex.mc.king.R;
import com.nordenex.mc.king.been.GroupTopicBeen;
import com.nordenex.mc.king.thread.AsyncImageLoader;
import com.nordenex.mc.king.util.StringUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class WallImageAdapter extends ArrayAdapter<String> {

	/**
	 * The caller's list is kept by reference, so adding to it and calling notifyDataSetChanged
	 * shows the new rows without building a new adapter.
	 */
	private ArrayList<GroupTopicBeen> personalList;
	private Context context;
	private ListView listView;

	/**
	 * Scratch fields overwritten on every getView call; they only hold the row being bound at that
	 * moment.
	 */
	private GroupTopicBeen groupTopicBeen;
	private String info;

	public WallImageAdapter(Context context, int textViewResourceId,
			ArrayList<GroupTopicBeen> aList, ListView listView) {
		super(context, textViewResourceId);
		personalList = aList;
		this.listView = listView;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The base ArrayAdapter was built with no items, so the row count has to come from
		// personalList; a null list throws here.
		return personalList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are looked up and cached in the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.mylayout, null);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.pull_time = (TextView) convertView
					.findViewById(R.id.pull_time);
			holder.new_message = (TextView) convertView
					.findViewById(R.id.new_message);
			holder.new_messageImage = (ImageView) convertView
					.findViewById(R.id.new_messageImage);
			holder.head_pic = (ImageView) convertView
					.findViewById(R.id.head_pic);
			holder.iv = (ImageView) convertView.findViewById(R.id.sex_pic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 以下是获取图片的类（在工作线程中调用，见下）
		final Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {

				Drawable drawable = null;
				URL url;
				try {
					// Reads the whole image over the network on the calling thread, which is why
					// this getter is only passed to Html.fromHtml on the worker thread below.
					url = new URL(source);
					InputStream is = url.openStream();
					drawable = Drawable.createFromStream(is, "");
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				if (drawable == null) {
					return null;
				}
				int width = drawable.getIntrinsicWidth();// 获得图片固有的宽度(以像素为单位的宽度)
				int height = drawable.getIntrinsicHeight();// 获得图片固有的高度(以像素为单位的宽度)
				// A Drawable with no bounds has zero size and would draw nothing inline; a 120x80
				// picture gets bounds 0,0,120,80.
				drawable.setBounds(0, 0, width, height);// 四个参数依次为: 坐标原点左边;Y坐标原点;绘制图片的最右边和最下边的坐标
				return drawable;
			}
		};

		groupTopicBeen = personalList.get(position);
		// 是否是图片还是文字
		if (groupTopicBeen.getIsPhoto() == false) {
			String content;
			holder.new_message.setVisibility(View.VISIBLE);
			holder.new_messageImage.setVisibility(View.GONE);
			StringBuffer sub = new StringBuffer();
			// Posts longer than 80 characters are cut to their first 80 and get "..." appended, so
			// a 100-character post shows as 83 characters; shorter posts pass unchanged.
			if (groupTopicBeen.getTopicContent().length() > 80) {
				info = groupTopicBeen.getTopicContent().substring(0, 80);
				sub.append(info);
				sub.append("...");
				content = sub.toString();
			} else {
				content = groupTopicBeen.getTopicContent();
			}
			// 内容里的图片要从网络获取，不在界面线程：先显示文字，工作线程取到图片后交回，
			// 行已换了内容则不设
			final TextView messageView = holder.new_message;
			final String html = content;
			// Records which HTML this TextView is meant to show, so the worker's result can be
			// checked against it later; the text appears at once without images.
			messageView.setTag(R.id.new_message, html);
			messageView.setText(Html.fromHtml(html, null, null));
			if (html.contains("<img")) {
				new Thread() {
					public void run() {
						final CharSequence text = Html.fromHtml(html, imgGetter, null);
						messageView.post(new Runnable() {
							public void run() {
								// If the row was recycled for another post in the meantime, the
								// tag holds different HTML and the stale text is dropped.
								if (html.equals(messageView.getTag(R.id.new_message))) {
									messageView.setText(text);
								}
							}
						});
					}
				}.start();
			}

		} else {
			holder.new_message.setVisibility(View.GONE);
			// For photo posts, topicContent holds an image address, which is turned into a
			// thumbnail URL here.
			String newImageUrl = StringUtil.getThumbnailImageUrl(
					groupTopicBeen.getTopicContent(), 2);
			holder.new_messageImage.setVisibility(View.VISIBLE);
			// The URL tag lets the loader callback find this ImageView with findViewWithTag; a
			// recycled row carries a new tag, so the lookup fails and the old image is not
			// applied.
			holder.new_messageImage.setTag(newImageUrl);
			AsyncImageLoader imageloader = new AsyncImageLoader(newImageUrl,
					context, R.drawable.logo_jq,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {

							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {

								if (imageDrawable != null) {

									imageViewByTag
											.setImageBitmap(((BitmapDrawable) imageDrawable)
													.getBitmap());
								} else {
									imageViewByTag
											.setImageResource(R.drawable.ic_launcher);

								}
							}
						}
					});
			// Shows whatever loadDrawable returns right away; the callback above sets the picture
			// when the loader reports it.
			holder.new_messageImage
					.setImageDrawable(imageloader.loadDrawable());
		}

		holder.name.setText(groupTopicBeen.getMemberName());
		// 设置为加粗
		holder.name.getPaint().setFakeBoldText(true);
		holder.pull_time.setText(groupTopicBeen.getCreateTime());
		String head_path = StringUtil.getThumbnailHeadUrl(
				groupTopicBeen.getMemberHeadPath(), 3);
		// The head picture uses the same tag-and-lookup scheme, and the launcher icon is shown if
		// the loader delivers null.
		holder.head_pic.setTag(head_path);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(head_path,
				context, R.drawable.logo_jq,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {

						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {

							if (imageDrawable != null) {

								imageViewByTag
										.setImageBitmap(((BitmapDrawable) imageDrawable)
												.getBitmap());
							} else {
								imageViewByTag
										.setImageResource(R.drawable.ic_launcher);

							}
						}
					}
				});
		holder.head_pic.setImageDrawable(asyncImageLoader.loadDrawable());

		return convertView;
	}

}
