/*
 * Plain holder of public image and text view references for one list row, with no behavior of its
 * own.
 */
package com.nordenex.mc.king.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

	public ImageView iv;
	public TextView pull_time;
	public ImageView head_pic;
	public TextView name;
	public TextView new_message;
	public ImageView new_messageImage;

}
