/*
 * Checks that the launcher intent of the app's package resolves first to LoginActivity. It also
 * checks that the login button stays off for "not an account" but turns on for a phone number or a
 * mail address.
 */
package com.nordenex.mc.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Host {

	@Test
	public void launcherOpensLoginWhoseButtonFollowsTheFields() {
		// Restricting the intent to the app's package limits the query to the app's own launcher
		// activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.nordenex.mc.king");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);

		LoginActivity login = start(LoginActivity.class, main);
		type(login, R.id.login_account, "not an account");
		type(login, R.id.login_password, "secret1");
		assertFalse(login.findViewById(R.id.login).isEnabled());
		type(login, R.id.login_account, "13912345678");
		assertTrue(login.findViewById(R.id.login).isEnabled());
		type(login, R.id.login_account, "someone@mail.example");
		assertTrue(login.findViewById(R.id.login).isEnabled());
	}
}
