/*
 * Shows a paged list of group members that grows as the user scrolls to the bottom.
 * updateHomepageItemInfoList fetches a page on a worker thread through getNewList, and the reply
 * comes back as a Message to the Handler from createHandler, which appends rows on the main thread
 * and refreshes the adapter. A once-per-second Timer started by the worker posts a timeout message
 * after twenty ticks, and every handled message cancels it. The loading flag, set before a fetch
 * and cleared in the Handler, keeps scroll events from starting overlapping fetches.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordenex.mc.king.adapter.MembersAdapter;
import com.nordenex.mc.king.been.MemberBasicInfoBeen;
import com.nordenex.mc.king.dialog.IsNetworkConnected;
import com.nordenex.mc.king.net.APIRequestServers;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MembersListActivity extends Activity {
	
	/**
	 * Rows the adapter displays; it is changed only inside the Handler, on the main thread.
	 */
	private ArrayList<MemberBasicInfoBeen> personalList;
	private ArrayList<MemberBasicInfoBeen> afterList;
	private Handler homepageHandler;
	
	ListView listView;
	Object[] result;
	MembersAdapter memberAdapter;
	private ProgressDialog dialog;
	private boolean loading;// 一页正在取时，不再取下一页
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberslist);
		View header = findViewById(R.id.header);
		TextView headerTitle = (TextView) header.findViewById(R.id.header_title);
		headerTitle.setText(R.string.memberslist_title);
		ImageView headerReturn = (ImageView) header.findViewById(R.id.header_left);
		headerReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens QMain as a new activity; this screen is not finished.
				startActivity(new Intent(MembersListActivity.this, QMain.class));
			}
		});
		
		listView = (ListView) findViewById(R.id.membersList);
		personalList = new ArrayList<MemberBasicInfoBeen>();
		afterList = new ArrayList<MemberBasicInfoBeen>();
		homepageHandler = createHandler();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (null != personalList) {
						// Fires only when the last row is visible: with 20 rows loaded and last
						// visible position 19, 20 == 19 + 1, so the next request passes "20", the
						// current row count.
						if (!loading && personalList.size() == (listView.getLastVisiblePosition() + 1)) {
							int i = personalList.size();
							// State 0 makes the Handler append the page instead of clearing the
							// list first.
							updateHomepageItemInfoList(i + "", 0);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		// The Handler runs on the main thread, which is still inside onCreate here, so the reply
		// is handled only after dialog and memberAdapter below are assigned.
		updateHomepageItemInfoList("0", 0);
		dialog = ProgressDialog.show(this, getString(R.string.refresh_title_waite),
				getString(R.string.refresh_message));
		memberAdapter = new MembersAdapter(this, 0, personalList,listView);
		listView.setAdapter(memberAdapter);
	}
	
	private Handler createHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 0 means no rows or a failed call, 1 means new rows arrived, and 3 is the
				// 20-second timeout sent by the timer or a failed request. Every case stops the timer
				// and closes the progress dialog.
				loading = false;
				switch (msg.what) {

				case 0:
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
					}
					onPrompt("已经是最后一个了！");
					CloseTimer();
					break;
				case 1:
					// 0是否刷新(1为刷新，其他为不刷新),更新; the list changes here, on the main thread,
					// with notifyDataSetChanged
					if (msg.arg1 == 1) {
						personalList.clear();
					}
					personalList.addAll((ArrayList<MemberBasicInfoBeen>) msg.obj);
					memberAdapter.notifyDataSetChanged();
					if (null != dialog && dialog.isShowing()) {
						dialog.dismiss();
					}
					CloseTimer();
					break;
				case 3:
					dialog.dismiss();
					onPrompt("您的网络不好，请检查！");
					CloseTimer();
					break;
				default:
					break;
				}
			}
		};
		return handler;

	}

	private Handler getHandler() {
		return homepageHandler;
	}
	
	private void onPrompt(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	private ArrayList<MemberBasicInfoBeen> getNewList(String currentFullMembers)
			throws Exception {
		// Blocking network call, made only from the worker thread started in
		// updateHomepageItemInfoList.
		result = APIRequestServers.groupLeaguerList(this, currentFullMembers);
		// A first element equal to "0", or an empty page, yields null, which the caller turns into
		// message 0.
		if (!result[0].equals("0")) {
			afterList = (ArrayList<MemberBasicInfoBeen>) result[1];
			if (afterList.size() == 0) {
				return null;
			}
			return afterList;
		} else {
			return null;
		}
	}

	private void updateHomepageItemInfoList(final String currentFullMembers,final int state) {
		// Without connectivity no thread starts: the user gets a toast and the activity closes.
		if (IsNetworkConnected.checkNetworkInfo(this)) {
			loading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Started from the worker thread; StartTimer does nothing while a timer
					// already exists.
					StartTimer();
					// If getNewList throws, what 3 reports the network failure.
					Message message = new Message();
					try {
						ArrayList<MemberBasicInfoBeen> mHomepageItemInfoList =getNewList(currentFullMembers);
						if (null == mHomepageItemInfoList) {
							message.what = 0;
						}else{
							message.what = 1;
							message.obj = mHomepageItemInfoList;
							message.arg1 = state;
						}
					} catch (Exception e) {
						e.printStackTrace();
						message.what = 3;
					}
					getHandler().sendMessage(message);
				}
			}).start();
		} else {
			onPrompt("网络不通，请检查！");
			finish();
		}
	}
	
	/**
	 * mTimerID counts ticks since StartTimer and is reset to 0 by CloseTimer.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private int mTimerID = 0;

	/**
	 * Ticks every 1000 ms after a 1000 ms delay; the count keeps rising past 20 until CloseTimer
	 * cancels the timer, so message 3 is posted once per timer.
	 */
	public void StartTimer() {
		if (mTimer == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					mTimerID++;
					// 20秒后仍未返回则提示网络超时
					if (mTimerID == 20) {
						Message msg = new Message();
						msg.what = 3;
						getHandler().sendMessage(msg);
					}
					
				}
			};

			mTimer = new Timer();
			mTimer.schedule(mTimerTask, 1000, 1000);
		}
	}
	
	/**
	 * Called from the Handler on the main thread; resetting the count means the next StartTimer
	 * again waits a full 20 ticks.
	 */
	public void CloseTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask = null;
		}
		mTimerID = 0;
	}

}
