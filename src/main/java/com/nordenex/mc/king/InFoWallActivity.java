/*
 * Shows a list of group trends, starting from entries cached in GroupTopicDatabase and fetching
 * the first page at once only when none are cached. Pages are keyed by trendId, which starts from
 * the stored last-trend id and is replaced after each fetch by the value the server returns. The
 * footer button fetches the next page on a plain thread that posts back through homepageHandler
 * and appends it. Pull-to-refresh clears trendId and runs PullDownTask, which replaces the list.
 * Both paths share getNewList and showNewList, and the loading flag keeps the footer from starting
 * a second fetch while one runs.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.nordenex.mc.king.adapter.WallImageAdapter;
import com.nordenex.mc.king.android.db.GroupTopicDatabase;
import com.nordenex.mc.king.been.GroupTopicBeen;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.util.AppSharedPreferences;
import com.nordenex.mc.king.util.ConstantUtil;
import com.nordenex.mc.king.view.MyListView;

import java.util.ArrayList;

public class InFoWallActivity extends Activity {
	private MyListView listView;
	private WallImageAdapter adapter;
	/**
	 * Backing list handed to the adapter. After the adapter is built, it is changed only in
	 * showNewList, so each change is followed by notifyDataSetChanged.
	 */
	public ArrayList<GroupTopicBeen> personalList;
	private String trendId;
	private Object[] object;
	private Handler homepageHandler;
	private boolean loading;// 更多：一页正在取时，不再取

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_wall);
		GroupTopicDatabase mGroupTopic = new GroupTopicDatabase(this);
		personalList = mGroupTopic.queryInfo();
		AppSharedPreferences mPreferences = AppSharedPreferences.getPreferences(this);
		trendId = mPreferences.getStringMessage(ConstantUtil.LASTTREND_ID);
		homepageHandler = createHandler();
		listView = (MyListView) findViewById(R.id.listView);
		listView.setDividerHeight(2);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				// Subtracts one because the first row of listView is not an entry of personalList,
				// so position 1 maps to index 0.
				b.putString("wall_head", personalList.get(position - 1).getMemberHeadPath());
				b.putString("wall_message", personalList.get(position - 1).getTopicContent());
				b.putString("wall_time", personalList.get(position - 1).getCreateTime());
				b.putString("wall_name", personalList.get(position - 1).getMemberName());
				b.putBoolean("wall_is_photo", personalList.get(position - 1).getIsPhoto());
				Intent intent = new Intent(InFoWallActivity.this, WallDetailsActivity.class);
				intent.putExtras(b);
			    startActivity(intent);
			}
		});

		LayoutInflater mLayoutInflater  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View foot = mLayoutInflater.inflate( R.layout.button_item, null);
		final Button bt = (Button) foot.findViewById(R.id.button1);
		
		// With no cached entries, an empty list is made for the adapter and the first page is
		// requested right away, with the footer showing the loading text.
		if (personalList == null || personalList.isEmpty()) {
			personalList = new ArrayList<GroupTopicBeen>(); 
			bt.setText("加载中...");
			updateHomepageItemInfoList(bt);
		}
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loading) {// 一页正在取时，不再取
					return;
				}
				((Button) v).setText("加载中...");
				updateHomepageItemInfoList((Button) v);
			}

		});

		adapter = new WallImageAdapter(this, 0, personalList, listView);
		

		listView.setAdapter(adapter);
		listView.addFooterView(foot);

		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				trendId = null;
				new PullDownTask().execute();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is not passed to super.onKeyDown; returning false reports it as unhandled.
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(
				keyCode, event);
	}

	private Handler createHandler() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Clears the flag set by updateHomepageItemInfoList whether or not the fetch
					// worked; a null page still reaches showNewList, which shows the error toast.
					loading = false;
					Object[] fetched = (Object[]) msg.obj;
					showNewList((ArrayList<GroupTopicBeen>) fetched[1], 0);
					((Button) fetched[0]).setText("更多");
					break;
				}
			}
		};
		return handler;
	}

	private Handler getHandler() {
		return homepageHandler;
	}

	/**
	 * Fetches the next page of trends, on a worker thread; showNewList shows it.
	 */
	private ArrayList<GroupTopicBeen> getNewList() throws Exception {
		object = APIRequestServers.groupTrendList(this, trendId);
		ArrayList<GroupTopicBeen> afterList = new ArrayList<GroupTopicBeen>();
		// Items are added only when the first result element is not "0", but trendId is taken from
		// the third element either way. An exception thrown by the request propagates, leaves
		// trendId unchanged, and is turned into a null page by the callers.
		if (!object[0].equals("0")) {
			afterList.addAll((ArrayList<GroupTopicBeen>) object[1]);
		}
		trendId = (String) object[2];
		return afterList;
	}

	/**
	 * Puts a fetched page in the list on the main thread, in one step with notifyDataSetChanged;
	 * sum == 1 replaces the current list, and a failed fetch (null) leaves it as it is and says so.
	 */
	private void showNewList(ArrayList<GroupTopicBeen> afterList, int sum) {
		if (afterList != null) {
			if (sum == 1) {
				personalList.clear();
			}
			personalList.addAll(afterList);
		} else {
			Toast.makeText(this, "网络不稳定,请稍后重试", Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
	}

	private void updateHomepageItemInfoList(final Button v) {
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<GroupTopicBeen> afterList = null;
				try {
					afterList = getNewList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				message.what = 1;
				// Passes the button along with the page so the handler can reset its text on the
				// main thread.
				message.obj = new Object[] { v, afterList };
				getHandler().sendMessage(message);
			}
		}).start();
	}

	/**
	 * Used for pull-to-refresh; it neither sets nor checks loading, so it can run alongside a
	 * footer fetch.
	 */
	private class PullDownTask extends AsyncTask<Void, Void, ArrayList<GroupTopicBeen>> {

		@Override
		protected ArrayList<GroupTopicBeen> doInBackground(Void... params) {
			try {
				return getNewList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<GroupTopicBeen> result) {
			showNewList(result, 1);
			listView.onRefreshComplete();
		}
	}
}
