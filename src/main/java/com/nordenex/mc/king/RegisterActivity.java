/*
 * Runs a two-step sign-up in one activity by swapping layouts: first a form with mail, password
 * and phone, then a code-entry screen. Every edit re-validates all three fields, marks each valid
 * one with an icon, and enables the register button only when all three pass. Requests run on a
 * worker thread and report to the handler. what 1 switches to the code screen, 2 opens login and
 * closes this activity, and 0 shows a failure toast. The mail, password and phone last validated
 * are the values sent, including when the code is checked.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordenex.mc.king.been.APIResponse;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.util.CharUtil;

/**
 * 注册：填写邮箱、密码、手机号，再输入短信验证码激活
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * check_et is set only in showCheck and is read only for the activate button, which exists
	 * only on that layout.
	 */
	private EditText mail_et, password_et, phone_et, check_et;
	private ImageView mail_iv, password_iv, phone_iv;
	private View register_btn;
	private String mail, password, phone;

	// 1 注册成功，2 激活成功，0 失败
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(RegisterActivity.this, R.string.regist_failed,
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				showCheck();
				break;
			case 2:
				Toast.makeText(RegisterActivity.this, "激活成功，请登录",
						Toast.LENGTH_LONG).show();
				enterLogin();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showRegister();
	}

	/**
	 * Setting the layout again creates new, empty views, so every reference and listener is bound
	 * again. checkValid runs at the end so the button starts disabled while the fields are empty.
	 */
	private void showRegister() {
		setContentView(R.layout.register);
		mail_et = (EditText) findViewById(R.id.register_mail);
		password_et = (EditText) findViewById(R.id.register_password);
		phone_et = (EditText) findViewById(R.id.register_phone);
		mail_iv = (ImageView) findViewById(R.id.register_mail_able);
		password_iv = (ImageView) findViewById(R.id.register_password_able);
		phone_iv = (ImageView) findViewById(R.id.register_phone_able);
		register_btn = findViewById(R.id.register);
		register_btn.setOnClickListener(this);
		findViewById(R.id.register_login).setOnClickListener(this);
		mail_et.addTextChangedListener(watcher);
		password_et.addTextChangedListener(watcher);
		phone_et.addTextChangedListener(watcher);
		checkValid();
	}

	private void showCheck() {
		setContentView(R.layout.register_check);
		check_et = (EditText) findViewById(R.id.register_check);
		findViewById(R.id.activate).setOnClickListener(this);
		findViewById(R.id.register_check_reget).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	/**
	 * 标记各项是否有效，全部有效时才能注册
	 */
	private void checkValid() {
		// These fields are what request later sends, so they always hold the text as of the last
		// change.
		mail = mail_et.getText().toString();
		password = password_et.getText().toString();
		phone = phone_et.getText().toString();
		boolean isMail = mark(mail_iv, CharUtil.isValidEmail(mail));
		boolean isPassword = mark(password_iv, CharUtil.isValidPassword(password));
		boolean isPhone = mark(phone_iv, CharUtil.isValidPhone(phone));
		register_btn.setEnabled(isMail && isPassword && isPhone);
	}

	/**
	 * Background 0 clears the mark on an invalid field.
	 */
	private boolean mark(ImageView iv, boolean able) {
		iv.setBackgroundResource(able ? R.drawable.able : 0);
		return able;
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkValid();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Register and requesting a new code both resend the full registration with the stored
		// mail, password and phone.
		case R.id.register:
		case R.id.register_check_reget:// 重新获取验证码
			request(false);
			break;
		case R.id.activate:
			request(true);
			break;
		case R.id.back:
			showRegister();
			break;
		case R.id.register_login:
			enterLogin();
			break;
		}
	}

	private void request(final boolean isCheck) {
		// The code is read on the main thread before the worker starts.
		final String code = isCheck ? check_et.getText().toString() : null;
		new Thread() {
			public void run() {
				APIResponse response = null;
				try {
					response = isCheck ? APIRequestServers.verifyCodeCheck(
							RegisterActivity.this, phone, code)
							: APIRequestServers.register(RegisterActivity.this,
									mail, password, phone);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null response, an exception or any result code other than 1 counts as failure.
				// Example: a successful check posts 2, and a successful register posts 1.
				boolean ok = response != null && response.getResultCode() == 1;
				handler.sendEmptyMessage(ok ? (isCheck ? 2 : 1) : 0);
			}
		}.start();
	}

	private void enterLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
