/*
 * Shows one dynamics text handed over by the caller as the "dynamice" string inside the
 * "dynamiceBundle" extra bundle.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * @description 个人详细信息界面,显示了简单的用户动态信息
 * 
 */
public class PersonInfoDynamics extends Activity {
	private static final String TAG = "PersonInfoDynamics";
	private TextView textView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_dynamics);
		initView();
		initialize();
		Bindlistener();
	}

	private void initView() {
		textView = (TextView) findViewById(R.id.person_info_dynamicstext);
	}

	private void initialize() {
		String dynamice = "";
		Intent intent = getIntent();
		if (null != intent) {
			Bundle b = intent.getBundleExtra("dynamiceBundle");
			// The caller must supply "dynamiceBundle", because b is used without a null check; the
			// value replaces the layout's text.
			dynamice = b.getString("dynamice");
		} 
		textView.setText(dynamice);
	}

	private void Bindlistener() {

	}
}
