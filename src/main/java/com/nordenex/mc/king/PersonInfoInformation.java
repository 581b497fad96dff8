/*
 * Shows sex, birthday and address passed in the "informationBundler" extra bundle, each appended
 * after the label text already set in the layout.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * @description 个人详细信息界面,显示了用户的基本信息
 * 
 */
public class PersonInfoInformation extends Activity {
	private static final String TAG = "PersonInfoInformation";
	private TextView sexTxt, birthdayTxt, addressTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_info_information);
		initView();
		initialize();
		Bindlistener();
	}

	private void initView() {
		sexTxt = (TextView) findViewById(R.id.person_info_information_sex);
		birthdayTxt = (TextView) findViewById(R.id.person_info_information_birthday);
		addressTxt = (TextView) findViewById(R.id.person_info_information_address);
	}

	private void initialize() {
		String sex = "", birthday = "", address = "";
		Intent intent = getIntent();
		if (null != intent) {
			// The caller must put this bundle in the intent, since b is dereferenced directly.
			Bundle b = intent.getBundleExtra("informationBundler");
			sex = b.getString("sex");
			birthday = b.getString("birthday");
			address = b.getString("address");
		}
		// Appends rather than replaces; a missing key makes Bundle.getString return null, so the
		// view shows the label followed by "null".
		sexTxt.setText(sexTxt.getText() + sex);
		birthdayTxt.setText(birthdayTxt.getText() + birthday);
		addressTxt.setText(addressTxt.getText() + address);
	}

	private void Bindlistener() {

	}
}
