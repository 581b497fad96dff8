/*
 * Shows the message history with one contact and lets the user send that contact a new message.
 * onCreate shows a progress dialog and calls updateHomepageItemInfoList, which starts a worker
 * thread. The worker may first send the typed text through sendInfo and then always reloads the
 * history through initMessages. Results go to the main-thread handler in homepageHandler, which
 * refills the adapter's list and closes the dialog. Both contact ids come from the launching
 * intent's extras "leaguerId" and "personId", and the screen closes at once if the network check
 * fails.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.nordenex.mc.king.adapter.ChattingAdapter;
import com.nordenex.mc.king.been.APIResponse;
import com.nordenex.mc.king.been.ChatMessage;
import com.nordenex.mc.king.been.MessagesBeen;
import com.nordenex.mc.king.dialog.IsNetworkConnected;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.util.L;

import java.util.ArrayList;

/**
 * Chat screen with one contact. Background work reports to the current handler with what 0 (show
 * list), 1 (load failed) or 5 (toast whose text is in obj).
 */
public class SendSecretMessage extends Activity {

	protected static final String TAG = "SendSecretMessage";
	private EditText textEditor;
	private ProgressDialog dialog;
	private ListView chatHistoryLv;// 消息历史记录列表
	private Button sendBtn; // 发送按钮

	/**
	 * This exact instance is given to ChattingAdapter in onCreate, so it is cleared and refilled,
	 * never replaced, or the adapter would keep showing the old list.
	 */
	private ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	private ChattingAdapter chatHistoryAdapter;
	/**
	 * Holds the server's list in reversed order and is the list that initMessages turns into chat
	 * lines.
	 */
	private ArrayList<MessagesBeen> info_list = new ArrayList<MessagesBeen>();
	/**
	 * Holds the raw list from the last server reply, before it is reversed.
	 */
	ArrayList<MessagesBeen> sortList = new ArrayList<MessagesBeen>();
	private Object[] object;
	private String personId;
	private String leaguerId;

	private APIResponse APISendInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatting);
		chatHistoryLv = (ListView) findViewById(R.id.chatting_history_lv);
		sendBtn = (Button) findViewById(R.id.send_button);
		textEditor = (EditText) findViewById(R.id.text_editor);
		sendBtn.setOnClickListener(clickListener);
		sendBtn.requestFocus();
		// The handler must exist before any worker starts, because the worker posts every result
		// through getHandler().
		homepageHandler = createHandler();
		// The dialog is shown before the request starts because the no-network branch dismisses
		// it.
		dialog = ProgressDialog.show(SendSecretMessage.this, "刷新列表··",
				"数据请求中··");
		updateHomepageItemInfoList(false, "");
		// The adapter can be attached after the worker starts: the handler runs on this main
		// thread, so no result is handled until onCreate returns.
		chatHistoryAdapter = new ChattingAdapter(this, messages);
		chatHistoryLv.setAdapter(chatHistoryAdapter);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v.getId() == sendBtn.getId()) {
				String contString = textEditor.getText().toString();
				if (contString != null) {
					// Inner control characters are stripped as well as the ends, so "a\nb "
					// becomes "ab" and input of only whitespace counts as empty.
					String content = contString.trim().replaceAll("\r", "")
							.replaceAll("\t", "").replaceAll("\n", "")
							.replaceAll("\f", "");
					if (!content.equals("")) {
						textEditor.setText("");
						dialog = ProgressDialog.show(SendSecretMessage.this,
								"刷新列表··", "数据请求中··");
						updateHomepageItemInfoList(true, content);
						homepageHandler = null;
						// The running worker reads homepageHandler through getHandler() each time
						// it posts, so its messages reach whichever handler is current at that
						// moment.
						homepageHandler = createHandler();
						return;// 内容不为空时已发送，不再提示无内容

					}
				}
				Toast.makeText(SendSecretMessage.this, R.string.no_content,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler homepageHandler;

	private Handler createHandler() {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 显示底部数据的listView
				case 0:
					// the adapter's list changes only here, with notifyDataSetChanged
					messages.clear();
					messages.addAll((ArrayList<ChatMessage>) msg.obj);
					chatHistoryAdapter.notifyDataSetChanged();
					chatHistoryLv.setSelection(messages.size() - 1);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				// 提示请求数据失败
				case 1:
					Toast.makeText(SendSecretMessage.this, "请求数据失败，请返回重试！",
							Toast.LENGTH_SHORT).show();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				// This case leaves the progress dialog open; the later case 0 or 1 from
				// initMessages closes it.
				case 5:
					String toast = (String) msg.obj;
					Toast.makeText(SendSecretMessage.this, toast, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		return handler;
	}

	// 得到主UI界面Handler的方法
	private Handler getHandler() {
		return homepageHandler;
	}

	/**
	 * 线程方式更新ListView里面的集合
	 * 
	 * @param isSend
	 *            ，是否需要先发送信息
	 */
	private void updateHomepageItemInfoList(final boolean isSend,
			final String content) {
		// 检测网络情况
		if (!IsNetworkConnected.checkNetworkInfo(this)) {
			Toast.makeText(SendSecretMessage.this, "网络异常！", Toast.LENGTH_SHORT).show();
			// 提示网络异常
			dialog.dismiss();
			// Closes the screen both when it first opens and when the user sends with no network.
			this.finish();
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The send finishes before the reload starts, so the history is fetched only
					// after the server has answered the send.
					if (isSend == true) {
						sendInfo(content);
					}

					// This still runs after a failed send, because sendInfo catches its own
					// exceptions.
					initMessages();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/*
	 * 向聊天列表中插入数据
	 */
		private void initMessages () {
		try {

			// The lines are built here and handed to the handler, which refills messages, the list
			// the adapter was built on, in place.
			ArrayList<ChatMessage> lines = new ArrayList<ChatMessage>();
			sortList.clear();
			info_list.clear();
			leaguerId = null;
			personId = null;
			// Both ids are read again from the intent on every reload; a missing extras bundle
			// throws here and takes the case 1 path.
			leaguerId = getIntent().getExtras().getString("leaguerId");
			personId = getIntent().getExtras().getString("personId");
			L.d("leaguerId", "leaguerId" + leaguerId);
			object = APIRequestServers.contactMemberMessages(
					SendSecretMessage.this, leaguerId, "0");

			sortList = new ArrayList<MessagesBeen>();

			// The reply array is expected to hold the message list at index 1; a wrong type or a
			// short array throws into the catch.
			sortList = (ArrayList<MessagesBeen>) object[1];

			L.d(TAG, "sortList==" + sortList.size());

			// The order is reversed, so a reply of [m3, m2, m1] becomes [m1, m2, m3] in info_list.
			for (int i = sortList.size() - 1; i >= 0; i--) {
				L.d(TAG, "info_list==size=" + i);
				info_list.add(sortList.get(i));
				L.d(TAG, "info_list==size=" + info_list.size());
			}

			// 如果没有任何消息返回
			if (info_list == null)
				return;

			for (int i = 0; i < info_list.size(); i++) {
				// Messages whose sender id equals personId get type 0 and all others get type 1; a
				// null sender id throws and ends in case 1.
				if (info_list.get(i).getSenderId().equals(personId)) {
					String contentTo = info_list.get(i).getMessageContent();
					String timeTo = info_list.get(i).getCreateTime();
					String urlTo = info_list.get(i).getSenderHead();
					lines.add(new ChatMessage(
							0, contentTo, timeTo,
							urlTo));
				} else {
					String contentFrom = info_list.get(i).getMessageContent();
					String timeFrom = info_list.get(i).getCreateTime();
					String urlFrom = info_list.get(i).getSenderHead();
					lines.add(new ChatMessage(
							1, contentFrom,
							timeFrom, urlFrom));

				}
			}
			// 显示消息; an empty history shows an empty list
			Message messageInfo = new Message();
			messageInfo.what = 0;
			messageInfo.obj = lines;
			getHandler().sendMessage(messageInfo);

		} catch (Exception e) {
			e.printStackTrace();
			getHandler().sendEmptyMessage(1);// 请求失败：关掉进度框并提示
		}
	}

	private void sendInfo(String messageContent) {

		try {
			// The id is read from the intent directly because the personId field is set only by
			// initMessages, which runs after this send.
			String personId = getIntent().getExtras().getString("personId");
			APISendInfo = APIRequestServers.sendMessage(SendSecretMessage.this,
					personId, messageContent);
			int resultCode = APISendInfo.getResultCode();
			L.d("", "resultCode=" + resultCode);
			// Only result code 1 counts as sent. An exception here is a failure too.
			if (resultCode == 1) {
				Message msg = new Message();
				msg.what = 5;
				msg.obj = "您成功发布秘信！";
				getHandler().sendMessage(msg);

			} else {
				Message msg = new Message();
				msg.what = 5;
				msg.obj = "发布失败，请重试！";
				getHandler().sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = "发布失败，请重试！";
			getHandler().sendMessage(msg);
		}
	}

	/**
	 * Posts a message the caller has already built to the current handler, so it is handled on the
	 * main thread.
	 */
	void showToast(Message msg) {
		getHandler().sendMessage(msg);
	}

}
