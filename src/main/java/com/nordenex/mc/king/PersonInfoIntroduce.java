/*
 * Shows the introduction text that the caller passes as "introduce" inside the "introduceBundler"
 * extra bundle.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PersonInfoIntroduce extends Activity {
	private static final String TAG = "PersonInfoIntroduce";
	private TextView introduceTxt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfo_introduce);
		initView();
		initialize();
		Bindlistener();
	}

	private void initView() {
		introduceTxt = (TextView) findViewById(R.id.person_info_intro);

	}

	private void initialize() {
		String introduce = "";
		Intent intent = getIntent();
		if (null != intent) {
			Bundle b = intent.getBundleExtra("introduceBundler");
			// The caller must supply this bundle, because b is used without a null check; the text
			// replaces whatever the layout held.
			introduce = b.getString("introduce");
		} 
		introduceTxt.setText(introduce);
	}

	private void Bindlistener() {

	}
}
