/*
 * Shows the login screen. The account and password fields are prefilled from the account stored in
 * UserDatabase and rechecked on each edit, and the login control is enabled only while both pass.
 * A login runs APIRequestServers.login on a new thread, which maps the response to a message code;
 * the handler acts on that code on the main thread, showing a toast or, on success, opening the
 * guide the first time and QMain after that. On success the account and session key replace what
 * UserDatabase held. The network is checked before any request, and a progress dialog covers the
 * request until a failure toast or onDestroy closes it.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordenex.mc.king.android.db.UserDatabase;
import com.nordenex.mc.king.been.APIResponse;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.util.AppSharedPreferences;
import com.nordenex.mc.king.util.CharUtil;
import com.nordenex.mc.king.util.ConstantUtil;
import com.nordenex.mc.king.util.DialogController;
import com.nordenex.mc.king.util.L;

import java.util.List;

/**
 * 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";

	private AppSharedPreferences preferences;
	private UserDatabase database;

	private ProgressDialog pDialog = null;

	/**
	 * 登录
	 */
	private TextView login_btn;
	private EditText accound_et;// 账号编辑框
	private EditText password_et;// 密码编辑框
	private ImageView accound_iv;
	private ImageView password_iv;
	private TextView find_tv;// 找回密码
	private TextView register_tv;// 新用户注册
	private CheckBox auto_cb;// 自动登录

	/**
	 * Both flags must be true for login_btn to be enabled. They are set by the two check methods
	 * and cleared by the handler for codes 2 and 3.
	 */
	private boolean isAbleAccound;// 账号是否有效
	private boolean isAblePsw;// 密码是否有效
	/**
	 * The check methods read these back from the fields; onClick sends these values and
	 * saveUserAccount stores them.
	 */
	private String username = null;// 账号
	private String userpassword = null;// 密码
	private String session_key = null;// session_key

	private APIResponse loginResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		preferences = AppSharedPreferences.getPreferences(this);
		database = new UserDatabase(this);

		findView();
		setView();
		startLogin();
	}

	/**
	 * Prefills the fields from the stored account, then runs both checks so the login control
	 * matches the filled text. Because the checks read the fields, username and userpassword end
	 * as the field text.
	 */
	private void startLogin() {
		String[] strs = database.queryAccount();
		if (strs != null) {
			username = strs[0];
			userpassword = strs[1];
			if (username != null) {
				accound_et.setText(username);
			}
			if (userpassword != null) {
				password_et.setText(userpassword);
			}
		}
		checkAccountValid();
		checkPasswordValid();
		login_btn.setEnabled(isAbleAccound && isAblePsw);
	}

	/**
	 * 查找控件
	 */
	private void findView() {
		login_btn = (TextView) findViewById(R.id.login);
		accound_et = (EditText) findViewById(R.id.login_account);
		password_et = (EditText) findViewById(R.id.login_password);
		accound_iv = (ImageView) findViewById(R.id.login_account_able);
		password_iv = (ImageView) findViewById(R.id.login_password_able);
		auto_cb = (CheckBox) findViewById(R.id.login_auto);
		find_tv = (TextView) findViewById(R.id.login_find);
		register_tv = (TextView) findViewById(R.id.login_register);
	}

	/**
	 * 设置控件属性
	 */
	private void setView() {
		login_btn.setOnClickListener(this);
		login_btn.setEnabled(false);
		login_btn.setVisibility(View.VISIBLE);
		login_btn.setText("登录");
		accound_et.addTextChangedListener(watcher);
		password_et.addTextChangedListener(watcher);
		find_tv.setOnClickListener(this);
		register_tv.setOnClickListener(this);
	}

	/**
	 * 检查账号有效性
	 */
	private void checkAccountValid() {
		username = accound_et.getText().toString();
		// An account passes if it looks like either an email or a phone number; the able icon
		// shows only while it passes.
		if (CharUtil.isValidEmail(username) || CharUtil.isValidPhone(username)) {
			isAbleAccound = true;
			accound_iv.setBackgroundResource(R.drawable.able);
		} else {
			isAbleAccound = false;
			accound_iv.setBackgroundResource(0);
		}
	}

	/**
	 * 检查密码有效性
	 */
	private void checkPasswordValid() {
		userpassword = password_et.getText().toString();
		if (CharUtil.isValidPassword(userpassword)) {
			isAblePsw = true;
			password_iv.setBackgroundResource(R.drawable.able);
		} else {
			isAblePsw = false;
			password_iv.setBackgroundResource(0);
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the focused field is rechecked, so an edit refreshes just that field's flag
			// before the button state is recomputed.
			if (accound_et.hasFocus()) {
				checkAccountValid();
			} else if (password_et.hasFocus()) {
				checkPasswordValid();
			}
			login_btn.setEnabled(isAbleAccound && isAblePsw);
		}
	};

	// 执行各种操作（Handler）
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 获取数据失败
				updateUI("网络不稳定,请稍后重试");
				break;
			// The first successful login opens GuideActivity and sets IS_GUIDED, so later logins
			// go straight to QMain. enterActivity finishes this screen, and onDestroy then cancels
			// the progress dialog.
			case 1:
				AppSharedPreferences preferences = AppSharedPreferences
						.getPreferences(LoginActivity.this);
				if (!preferences.getBooleanMessage(
						preferences.IS_GUIDED, false)) {
					enterActivity(GuideActivity.class);
					preferences.saveBooleanMessage(
							preferences.IS_GUIDED, true);
				} else {
					enterActivity(QMain.class);
				}
				break;
			case 2:
				// Marks the account as rejected and disables login until the account field is
				// edited and passes the check again.
				updateUI("该帐号还未注册,请先注册");
				isAbleAccound = false;
				accound_iv.setBackgroundResource(R.drawable.enable);
				login_btn.setEnabled(false);
				break;
			case 3:
				// The same for a wrong password: login stays off until the password field is
				// edited again.
				updateUI("您输入的密码有误，请重新输入");
				isAblePsw = false;
				password_iv.setBackgroundResource(R.drawable.enable);
				login_btn.setEnabled(false);
				break;
			case 4:
				updateUI("该帐号已被封");
				break;
			case 5:
				updateUI("该帐号未激活");
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:// 点击登录
			L.i(TAG, "onClick username : " + username);
			// Stores the auto-login choice before the request, whether or not the login then
			// succeeds.
			preferences.saveBooleanMessage("autoLogin", auto_cb.isChecked());
			clickButton(username, userpassword);
			break;
		case R.id.login_find:// 找回密码（一键找回）
			findPassword();
			break;
		case R.id.login_register:// 跳转到注册界面
			enterActivity(RegisterActivity.class);
			break;
		default:
			break;
		}
	}

	private void enterActivity(Class<?> cls) {
		Intent intent = new Intent(LoginActivity.this, cls);
		startActivity(intent);
		finish();
	}

	private void clickButton(final String name, final String password) {
		// The name is known to be non-empty past this point, so the next test in effect acts only
		// on the password.
		if (name == null || "".equals(name)) {
			Toast.makeText(getApplicationContext(), "请您输入手机号或邮箱",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (name == null || "".equals(name) || password == null
				|| "".equals(password)) {
			Toast.makeText(getApplicationContext(), "请输入您的登录密码",
					Toast.LENGTH_SHORT).show();
			return;
		}

		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mInputMethodManager.toggleSoftInput(0, 0);

		pDialog = DialogController.getInstance().createProgressDialog(
				LoginActivity.this, "正在登录...");
		if (pDialog != null) {
			pDialog.show();
		}
		// CheckNetworkState shows its own dialog when offline, so this branch only closes the
		// progress dialog.
		if (CheckNetworkState()) {
			new Thread() {
				public void run() {
					try {
						loginResponse = APIRequestServers.login(
								LoginActivity.this, name, password);
						if (loginResponse != null) {
							int resultCode = loginResponse.getResultCode();
							String resultStr = loginResponse.getResultStr();
							// resultCode 1 carries the session key in resultStr. A joinGroup
							// failure is only logged and does not block the success message.
							if (resultCode == 1) {// 服务器返回成功
								session_key = resultStr;
								saveUserAccount();
								try {
									APIRequestServers.joinGroup(LoginActivity.this);
								} catch (Exception e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(1);
							} else if (resultCode == 0) {// 失败，服务器返回提示
								if ("2".equals(resultStr)) {
									handler.sendEmptyMessage(2);
								} else if ("3".equals(resultStr)) {
									handler.sendEmptyMessage(3);
								} else if ("4".equals(resultStr)) {
									handler.sendEmptyMessage(4);
								} else if ("5".equals(resultStr)) {
									handler.sendEmptyMessage(5);
								} else {
									handler.sendEmptyMessage(0);
								}
							} else {
								handler.sendEmptyMessage(0);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
				};
			}.start();
		} else if (pDialog != null) {// 没有网络：不登录，关掉进度框
			pDialog.cancel();
		}
	}

	public boolean CheckNetworkState() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		// With no active network, flag stays false and the settings dialog is shown; the method
		// returns at once without waiting for the user.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		if (!flag) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("联网失败")
					.setMessage("当前网络状态不可用，是否设置网络");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the system wireless settings screen by explicit component; the action
					// set below replaces the one given to the constructor.
					Intent mIntent = new Intent("/");
					ComponentName comp = new ComponentName("com.android.settings",
							"com.android.settings.WirelessSettings");
					mIntent.setComponent(comp);
					mIntent.setAction("android.intent.action.VIEW");
					startActivity(mIntent);
				}

			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.create();
			builder.show();
		}
		return flag;
	}

	/**
	 * Clears stored accounts before inserting this one, and resets LASTTREND_ID, the value
	 * InFoWallActivity takes as its starting trendId.
	 */
	private void saveUserAccount() {
		database.delete();
		preferences.saveStringMessage(ConstantUtil.LASTTREND_ID, "");
		database.insert(username, userpassword, session_key);
	}

	/**
	 * Cancels the progress dialog if it is still shown, then shows the toast; every failure case
	 * in the handler goes through here.
	 */
	private void updateUI(final String msg) {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
		}
		Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
	}

	protected void findPassword() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View registerView = inflater.inflate(R.layout.find_password,
				null);
		new AlertDialog.Builder(this)
				.setTitle("一键找回密码")
				.setView(registerView)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// divideMessage splits the text into parts that each fit one SMS.
								// Each part is sent to a fixed number with no sent or delivery
								// callbacks.
								SmsManager smsManager = SmsManager.getDefault();
								List<String> contents = smsManager
										.divideMessage("密码");
								for (String text : contents) {
									L.i(TAG, text);
									smsManager.sendTextMessage("106900000000",
											null, text, null, null);
								}
							}

						}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Back finishes the activity directly and consumes the event.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancels a dialog that is still open, as after a successful login, where the handler
		// finishes the activity without closing it.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.cancel();
		}
		super.onDestroy();
	}

}
