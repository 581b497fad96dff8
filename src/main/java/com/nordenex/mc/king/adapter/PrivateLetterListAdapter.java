/*
 * Feeds a ListView of private-letter contacts from the caller's list. Each row shows the contact's
 * name, last message (shortened to 25 characters plus "..."), last message time and head image.
 * The reply text view opens SendSecretMessage with the contact's member id and contacter leaguer
 * id as extras. Head images load as in the member list: each image view is tagged with its URL,
 * and the callback looks the view up by that tag.
 */
package com.nordenex.mc.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenex.mc.king.R;
import com.nordenex.mc.king.SendSecretMessage;
import com.nordenex.mc.king.been.MemberBasicInfoBeen;
import com.nordenex.mc.king.thread.AsyncImageLoader;
import com.nordenex.mc.king.util.StringUtil;

import java.util.ArrayList;

public class PrivateLetterListAdapter extends ArrayAdapter<String> {

	private ArrayList<MemberBasicInfoBeen> personalList;
	/**
	 * Must be an Activity, or the cast in the constructor fails.
	 */
	private Activity context;
	private MemberBasicInfoBeen memberBasicInfoBeen;
	/**
	 * Scratch values, recomputed for each row in getView.
	 */
	private String info;
	private String content;
	private ListView listView;

	public PrivateLetterListAdapter(Context context, int textViewResourceId, ArrayList<MemberBasicInfoBeen> data, ListView lv) {
		super(context, textViewResourceId);
		this.personalList = data;
		this.context = (Activity) context;
		this.listView = lv;
	}

	@Override
	public int getCount() {
		return personalList.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.pletter_item, null);
			holder.pletter_head = (ImageView) convertView.findViewById(R.id.pletter_head);
			holder.pletter_name = (TextView) convertView.findViewById(R.id.pletter_name);
			holder.pletter_time = (TextView) convertView.findViewById(R.id.pletter_time);
			holder.pletter_message = (TextView) convertView.findViewById(R.id.pletter_message);
			holder.pletter_button = (TextView) convertView.findViewById(R.id.pletter_sayButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		memberBasicInfoBeen = personalList.get(position);
		holder.pletter_name.setText(memberBasicInfoBeen.getMemberName());
		// A 30-character message becomes its first 25 characters plus "...", 28 in all; a message
		// of exactly 25 characters is shown whole. The content must not be null.
		if (memberBasicInfoBeen.getLastMessageContent().length() > 25) {
			StringBuffer temp = new StringBuffer();
			info = memberBasicInfoBeen.getLastMessageContent().substring(0, 25);
			temp.append(info);
			temp.append("...");
			content = temp.toString();
		} else {
			content = memberBasicInfoBeen.getLastMessageContent();
		}
		holder.pletter_message.setText(content);
		holder.pletter_time.setText(memberBasicInfoBeen.getLastMessageTime());


		// Built as a final local so each row's click opens its own contact, even though
		// memberBasicInfoBeen is overwritten by later getView calls.
		final Intent intent = new Intent(this.context, SendSecretMessage.class);
		intent.putExtra("personId", memberBasicInfoBeen.getMemberId());
		intent.putExtra("leaguerId", memberBasicInfoBeen.getContacterLeaguerId());
		holder.pletter_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(intent);
			}
		});

		String headPath = StringUtil.getThumbnailHeadUrl(memberBasicInfoBeen.getHeadPath(), 3);
		// The tag lets a late image callback find this view only while it still shows the same
		// URL.
		holder.pletter_head.setTag(headPath);
		Drawable personImg = new AsyncImageLoader(headPath, context, R.drawable.logo_jq, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// If no row matches, the image is left as it is. A null drawable shows
				// ic_launcher, and a non-null one must be a BitmapDrawable.
				ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
				if (imageViewByTag != null) {
					if (imageDrawable != null) {
						imageViewByTag.setImageBitmap(((BitmapDrawable) imageDrawable).getBitmap());
					} else {
						imageViewByTag.setImageResource(R.drawable.ic_launcher);
					}
				}
			}
		}).loadDrawable();
		holder.pletter_head.setImageDrawable(personImg);
		return convertView;
	}


	/**
	 * The holder getView uses; inside this adapter the name ViewHolder refers to this nested class
	 * rather than the package-level ViewHolder.
	 */
	public static class ViewHolder {

		public LinearLayout pletter_linearLayout;
		public ImageView pletter_head;
		public TextView pletter_name;
		public TextView pletter_time;
		public TextView pletter_message;
		public TextView pletter_button;
	}
}
