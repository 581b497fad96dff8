/*
 * Shows the introduce layout; no views are bound or listened to.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class IntroduceActivity extends Activity {

	TextView tv1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce);

	}

}
