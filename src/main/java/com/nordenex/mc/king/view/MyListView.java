/*
 * Extends ListView with a pull-to-refresh header that sits as row 0, hidden by a negative top
 * padding equal to its measured height. Touch events drive a four-value state: dragging down from
 * the top reveals the header by a third of the finger's travel. Lifting the finger either hides
 * the header again or starts a refresh through the registered listener. changeHeaderView renders
 * each state change. The owner must call onRefreshComplete after its reload to hide the header.
 */
package com.nordenex.mc.king.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenex.mc.king.R;
import com.nordenex.mc.king.util.ConstantUtil;

import java.util.Date;

/**
 * 下拉刷新的列表：头部（head 布局）为第 0 行，从顶部下拉并松开后调用 OnRefreshListener.onRefresh()
 */
public class MyListView extends ListView {
	/**
	 * A finger drag of 150 px moves the header 50 px.
	 */
	private static final int RATIO = 3;// 手指移动距离与头部移动距离之比
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	private boolean isRecored;// 是否从顶部开始记录了下拉
	private int startY;
	private int state = DONE;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header has no parent yet, so it is measured with unspecified bounds to learn its
		// natural height.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as a non-selectable header, so a first visible position of 0 means the header row
		// is at the top.
		addHeaderView(headView, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Recording starts the first time the list is at its top during a press or drag. A
			// drag that reaches the top midway therefore measures its travel from that point.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = y;
			}
			int offset = (y - startY) / RATIO;
			if (isRecored && state != REFRESHING && offset > 0) {
				// With a 60 px header, an offset of 50 gives PULL_TO_REFRESH and a top padding of
				// -10. An offset of 60 or more gives RELEASE_TO_REFRESH with the header fully
				// shown.
				state = offset >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				headView.setPadding(0, offset - headContentHeight, 0, 0);
				changeHeaderView();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release past the threshold refreshes. The header then stays open in
			// REFRESHING until onRefreshComplete is called.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderView();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderView();
			}
			isRecored = false;
			break;
		}
		// The event always reaches ListView as well, so the list keeps scrolling as usual.
		return super.onTouchEvent(event);
	}

	private void changeHeaderView() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			tipsTextview.setText("下拉刷新");
			break;
		}
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
	}

	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:" + ConstantUtil.SDF.format(new Date()));
		changeHeaderView();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
