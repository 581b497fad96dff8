/*
 * Lists private messages in pages that load as the user scrolls to the bottom.
 * updateHomepageItemInfoList fetches a page on a new thread via getNewList and sends the result to
 * the Handler from createHandler, which appends rows on the main thread and refreshes the adapter.
 * The loading flag is set before each fetch and cleared in the Handler, so idle-scroll events
 * cannot start a second fetch meanwhile. No progress dialog, timer or connectivity check is used
 * here.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordenex.mc.king.adapter.PrivateLetterListAdapter;
import com.nordenex.mc.king.been.MemberBasicInfoBeen;
import com.nordenex.mc.king.net.APIRequestServers;

import java.util.ArrayList;

/**
 * @description 私信列表界面
 * 
 */
public class PrivateLetterListActivity extends Activity {
	private static final String TAG = "PrivateLetterListActivity";
	private ListView listView;
	private ArrayList<MemberBasicInfoBeen> personalList;
	private ArrayList<MemberBasicInfoBeen> afterList;
	private PrivateLetterListAdapter pletterListAdapter;
	private Handler homepageHandler;
	private Object[] result;
	private boolean loading;// 一页正在取时，不再取下一页

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pletter_list);
		listView = (ListView) findViewById(R.id.pletter_list);
		personalList = new ArrayList<MemberBasicInfoBeen>();
		afterList = new ArrayList<MemberBasicInfoBeen>();
		homepageHandler = createHandler();
		// The reply is handled on the main thread after onCreate returns, so the adapter created
		// below already exists when rows arrive.
		updateHomepageItemInfoList("0", 0);
		pletterListAdapter = new PrivateLetterListAdapter(this, 0,
				personalList, listView);
		listView.setAdapter(pletterListAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					if (null != personalList) {
						// Only when the last row is visible: with 15 rows and last visible
						// position 14, the next request passes "15", the current row count.
						if (!loading && personalList.size() == (listView
								.getLastVisiblePosition() + 1)) {
							int i = personalList.size();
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skips super.onKeyDown, so the Activity's default back-key handling does not run here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler createHandler() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Cleared for every message, so an empty or failed fetch still lets the next idle
				// scroll try again.
				loading = false;
				switch (msg.what) {

				case 0:
					// Also reached after an exception in the worker, because the Message's what
					// keeps its default of 0.
					onPrompt("已经是最后一个了！");
					break;
				case 1:
					// 0是否刷新(1为刷新，其他为不刷新),更新; the list changes here, on the main thread,
					// with notifyDataSetChanged
					if (msg.arg1 == 1) {
						personalList.clear();
					}
					personalList.addAll((ArrayList<MemberBasicInfoBeen>) msg.obj);
					pletterListAdapter.notifyDataSetChanged();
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

	private ArrayList<MemberBasicInfoBeen> getNewList(String nowPage)
			throws Exception {
		result = APIRequestServers.myMessageList(this, nowPage);
		// The first element must be an Integer here; status 0 or an empty page yields null, which
		// becomes message 0.
		int status = (Integer) result[0];
		if (status != 0) {
			afterList = (ArrayList<MemberBasicInfoBeen>) result[1];
			if (afterList.size() == 0) {
				return null;
			}
			return afterList;
		} else {
			return null;
		}
	}

	private void updateHomepageItemInfoList(final String nowPage,
			final int state) {
		// Set on the calling main thread before the worker starts, so a scroll event arriving
		// meanwhile sees it already true.
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					ArrayList<MemberBasicInfoBeen> mHomepageItemInfoList = getNewList(nowPage);
					if (null == mHomepageItemInfoList) {
						message.what = 0;
					} else {
						message.what = 1;
						message.obj = mHomepageItemInfoList;
						message.arg1 = state;
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				getHandler().sendMessage(message);
			}
		}).start();
	}

}
