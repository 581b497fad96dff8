/*
 * Posts the trimmed text from the input box as a group topic on a worker thread and reports the
 * outcome back on the main thread through a handler. Blank input is rejected before any request is
 * made. The send button stays disabled from the click until the reply arrives, so only one post is
 * in flight at a time. On success the box is cleared and a message with what 2 goes to the handler
 * registered through HandlerSive, which QMain uses to switch back to its first screen.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nordenex.mc.king.been.APIResponse;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.tools.HandlerSive;

/**
 * 发表信息：把文字发表为群主题
 */
public class PostMessage extends Activity {
	private EditText contentEt;
	private Button sendBtn;

	/**
	 * Runs on the main thread. what 1 means the server returned result code 1, and any other value
	 * counts as failure; both paths re-enable the button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			sendBtn.setEnabled(true);
			if (msg.what == 1) {
				contentEt.setText("");
				Toast.makeText(PostMessage.this, "发表成功", Toast.LENGTH_SHORT).show();
				Message message = Message.obtain();
				message.what = 2;
				HandlerSive.getHandler().sendMessage(message);
			} else {
				Toast.makeText(PostMessage.this, "发表失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release_information);
		contentEt = (EditText) findViewById(R.id.release_information_et_send);
		sendBtn = (Button) findViewById(R.id.release_information_bt);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = contentEt.getText().toString().trim();
				if ("".equals(content)) {
					Toast.makeText(PostMessage.this, R.string.no_content,
							Toast.LENGTH_SHORT).show();
					return;
				}
				sendBtn.setEnabled(false);
				new Thread() {
					public void run() {
						// Stays 0 for a null response, a different result code or an exception, so
						// every path ends in exactly one message to the handler.
						int what = 0;
						try {
							APIResponse response = APIRequestServers.createGroupTopic(
									PostMessage.this, content, null);
							if (response != null && response.getResultCode() == 1) {
								what = 1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(what);
					}
				}.start();
			}
		});
	}
}
