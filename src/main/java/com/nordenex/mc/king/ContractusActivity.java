/*
 * Shows the contractus layout under a shared header whose title comes from a string resource, and
 * whose left image opens QMain.
 */
package com.nordenex.mc.king;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ContractusActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contractus);
		View header_layout = findViewById(R.id.header);
		TextView tv_head = (TextView) header_layout
				.findViewById(R.id.header_title);
		tv_head.setText(R.string.more_4);
		ImageView iv_head_left = (ImageView) header_layout
				.findViewById(R.id.header_left);
		// Starts QMain without calling finish, so this screen stays on the back stack beneath it.
		iv_head_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContractusActivity.this, QMain.class);
				startActivity(intent);
			}

		});
	}
}
