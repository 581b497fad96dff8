/*
 * Feeds a ListView of group members from the caller's own list, which getCount reads directly
 * because the super constructor receives no items. Each row shows the member's name and head
 * image. Its button opens PersonInfo for a result, with the member id in a nested bundle. Head
 * images load through AsyncImageLoader, and each image view is tagged with its image URL so the
 * callback can find the view that still shows that URL.
 */
package com.nordenex.mc.king.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenex.mc.king.PersonInfo;
import com.nordenex.mc.king.R;
import com.nordenex.mc.king.been.MemberBasicInfoBeen;
import com.nordenex.mc.king.thread.AsyncImageLoader;
import com.nordenex.mc.king.tools.ActCode;
import com.nordenex.mc.king.util.StringUtil;

import java.util.ArrayList;

public class MembersAdapter extends ArrayAdapter<String> {
	private ArrayList<MemberBasicInfoBeen> personalList;
	private Activity context;
	private MemberBasicInfoBeen memberBasicInfoBeen;
	private ListView listView;
	
	public MembersAdapter(Context context, int textViewResourceId, ArrayList<MemberBasicInfoBeen> data, ListView lv) {
		super(context, textViewResourceId);
		this.personalList = data;
		// The context must be an Activity, because rows start PersonInfo with
		// startActivityForResult.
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
		// Only new rows are inflated; recycled rows carry their ViewHolder in the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.members_item, null);
			holder.member_head = (ImageView) convertView.findViewById(R.id.member_head);
			holder.member_name = (TextView) convertView.findViewById(R.id.member_name);
			holder.pc = (Button) convertView.findViewById(R.id.member_private);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This field is overwritten on every call. The click uses the final local intent built
		// from it, so each row opens its own member.
		memberBasicInfoBeen = personalList.get(position);
		final Intent intent = new Intent(context, PersonInfo.class);
		Bundle msg = new Bundle();
		// PersonInfo receives a bundle under the key "msg" holding requestCode MEMBERSLIST and the
		// MemberId.
		msg.putInt("requestCode", ActCode.MEMBERSLIST);
		msg.putString("MemberId", memberBasicInfoBeen.getMemberId());
		intent.putExtra("msg", msg);
		holder.member_name.setText(memberBasicInfoBeen.getMemberName());
		holder.pc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivityForResult(intent, ActCode.MEMBERSLIST);
			}
		});
		String headPath = StringUtil.getThumbnailHeadUrl(memberBasicInfoBeen.getHeadPath(), 2);
		// Retagging a recycled row with the new URL means a late callback for the old URL no
		// longer finds this view.
		holder.member_head.setTag(headPath);
		Drawable personImg = new AsyncImageLoader(headPath, context, R.drawable.logo_jq, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// findViewWithTag returns null when no row holds the URL anymore, and the image is
				// then dropped. A null drawable falls back to ic_launcher, and a non-null one must
				// be a BitmapDrawable for the cast.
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
		holder.member_head.setImageDrawable(personImg);
		return convertView;
	}


	/**
	 * Row views, cached in each row's tag by getView so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView member_head;
		public TextView member_name;
		public Button pc;
	}
}
