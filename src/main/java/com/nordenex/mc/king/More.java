/*
 * Offers a menu of seven rows: member list, introduction, the user's own profile, contact, a
 * version check, re-login and an exit confirmation. One TextListener handles every row and
 * dispatches on the view id. The version check runs checkUpdateVersion.updateVersion on a
 * VersionThread while a progress dialog shows, and reports back through the field handler, which
 * runs on the main thread and closes the dialog. Re-login and exit both post message what 1 to the
 * shared handler from HandlerSive.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordenex.mc.king.dialog.CheckUpdateVersion;
import com.nordenex.mc.king.util.DialogController;
import com.nordenex.mc.king.tools.ActCode;
import com.nordenex.mc.king.tools.HandlerSive;
import com.nordenex.mc.king.util.L;

/**
 * @description 程序更多界面
 */
public class More extends Activity {
	private static final String TAG = "More";
	private LinearLayout more1, more2, more3, more4, more5, more6, more7;
	
	private ProgressDialog pDialog = null;
	private CheckUpdateVersion checkUpdateVersion = null;
	/**
	 * Set by VersionThread while it runs, so a further click shows the dialog without starting a
	 * second check.
	 */
	private boolean versionThreadRun = false;
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch dialogs and toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateUI("系统异常或网络不稳定");
				break;
			case 1:
				// 重新启动并更新
				closeDialog();
				checkUpdateVersion.versionDialog();
				break;
			case 2:
				// 已是最新版本
				updateUI("当前已是最新版本");
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
		initView();
		Bindlistener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns before super.onKeyDown, so the Activity's default back-key handling is skipped
		// on this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView() {
		more1 = (LinearLayout) findViewById(R.id.more_1);
		more2 = (LinearLayout) findViewById(R.id.more_2);
		more3 = (LinearLayout) findViewById(R.id.more_3);
		more4 = (LinearLayout) findViewById(R.id.more_4);
		more5 = (LinearLayout) findViewById(R.id.more_5);
		more6 = (LinearLayout) findViewById(R.id.more_6);
		more7 = (LinearLayout) findViewById(R.id.more_7);
	}

	private void Bindlistener() {
		TextListener textListener = new TextListener();
		more1.setOnClickListener(textListener);
		more2.setOnClickListener(textListener);
		more3.setOnClickListener(textListener);
		more4.setOnClickListener(textListener);
		more5.setOnClickListener(textListener);
		more6.setOnClickListener(textListener);
		more7.setOnClickListener(textListener);
	}

	private class TextListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_1:
				actIntent(MembersListActivity.class);
				break;
			case R.id.more_2:
				actIntent(IntroduceActivity.class);
				break;
			case R.id.more_3:
				Intent intent = new Intent(More.this, PersonInfo.class);
				Bundle bundle = new Bundle();
				// PersonInfo receives this bundle under "msg" with an empty MemberId; ActCode.MORE
				// is both the stored requestCode and the result request code.
				bundle.putInt("requestCode", ActCode.MORE);
				bundle.putString("MemberId", "");
				intent.putExtra("msg", bundle);
				startActivityForResult(intent,ActCode.MORE);
				break;
			case R.id.more_4:
				actIntent(ContractusActivity.class);
				break;
			case R.id.more_5:
				// A new checker and progress dialog are created on each click; whichever check
				// reply arrives closes the current dialog.
				checkUpdateVersion = new CheckUpdateVersion(More.this);
				pDialog = DialogController.getInstance().createProgressDialog(
						More.this, "正在检测版本...");
				pDialog.show();

				if (!versionThreadRun) {
					new VersionThread().start();
				}
				break;
			case R.id.more_6:
				Message message = Message.obtain();
				message.what = 1;
				// Same message as the exit confirmation below; LoginActivity is then opened.
				HandlerSive.getHandler().sendMessage(message);
				actIntent(LoginActivity.class);
				break;

			case R.id.more_7:
				AlertDialog.Builder builder = new AlertDialog.Builder(More.this);
				builder.setTitle("退出");
				builder.setMessage("您当前操作将退出程序，请选择");

				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Message message = Message.obtain();
								message.what = 1;
								HandlerSive.getHandler().sendMessage(message);
							}
						});
				builder.setNeutralButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Cancel only changes this activity's title; the dialog closes on
								// its own.
								setTitle("点击了对话框上的Button2");
							}
						});
				builder.show();

				break;
			}
		}
	}
	
	/**
	 * Shared by the failure and up-to-date results: the progress dialog is closed before the long
	 * toast shows.
	 */
	private void updateUI(String text) {
		closeDialog();
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	private void closeDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
		}
	}
	
	class VersionThread extends Thread {
		@Override
		public void run() {
			super.run();
			versionThreadRun = true;
			try {
				// Blocking check, kept off the main thread; its boolean picks message 1 or 2, and
				// any exception picks 0.
				boolean isUpdate = checkUpdateVersion.updateVersion();
				L.i(TAG, "VersionThread isUpdate = " + isUpdate);
				if (isUpdate) {
					// 重新启动并更新
					handler.sendEmptyMessage(1);
				} else {
					// 已是最新版本
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				// 系统异常或网络不稳定
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			// Reached after success and after a caught exception, so the flag resets once the
			// check ends.
			versionThreadRun = false;
		}
	}
	
	private void actIntent(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}
}
