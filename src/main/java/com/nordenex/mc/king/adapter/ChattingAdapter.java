/*
 * Feeds a chat list with one row per ChatMessage and picks the incoming or outgoing layout by the
 * message type. Two view types are declared, so the list recycles a row only into a position of
 * the same type and a reused row's layout matches its message. Avatars are requested through
 * AsyncImageLoader. The row's image view is tagged with the requested URL, so a late callback
 * draws only into a row that still shows that message.
 */
package com.nordenex.mc.king.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenex.mc.king.R;
import com.nordenex.mc.king.been.ChatMessage;
import com.nordenex.mc.king.thread.AsyncImageLoader;
import com.nordenex.mc.king.util.StringUtil;

import java.util.ArrayList;

/**
 * 聊天记录：type 0（联系人发来）用 chatting_item_from，type 1（自己发出）用 chatting_item_to
 */
public class ChattingAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ChatMessage> messages;

	public ChattingAdapter(Context context, ArrayList<ChatMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Returns the message type directly. With getViewTypeCount at 2, the type must stay 0 or 1.
	 */
	@Override
	public int getItemViewType(int position) {
		return messages.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage message = messages.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					message.getType() == 0 ? R.layout.chatting_item_from
							: R.layout.chatting_item_to, null);
		}
		((TextView) convertView.findViewById(R.id.chatting_content_itv))
				.setText(message.getContent());
		((TextView) convertView.findViewById(R.id.chatting_time_tv))
				.setText(message.getTime());
		final ImageView head = (ImageView) convertView.findViewById(R.id.chatting_head);
		String headPath = StringUtil.getThumbnailHeadUrl(message.getHeadUrl(), 1);
		head.setTag(headPath);
		Drawable headImg = new AsyncImageLoader(headPath, context, R.drawable.logo_jq,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageUrl.equals(head.getTag())) {
							head.setImageDrawable(imageDrawable);
						}
					}
				}).loadDrawable();
		// Sets the drawable that loadDrawable returns. The callback above can replace it later if
		// it fires with the same URL.
		head.setImageDrawable(headImg);
		return convertView;
	}
}
