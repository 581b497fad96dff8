/*
 * Drives account flows end to end against StubServer. It covers registering with an SMS code,
 * logging in, login refusals, a login with no network, a wrong code, password recovery by SMS, and
 * a reflective run of APIServiceTest. Screens start through Host's helpers. Results from worker
 * threads are awaited with waitFor, which runs the main looper until a condition holds.
 */
package com.nordenex.mc.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.nordenex.mc.king.been.MemberBasicInfoBeen;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.test.APIServiceTest;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Host {

	@Test
	public void registerActivateAndLogInFirstToGuideThenToMain() throws Exception {
		String[] account = registerThroughScreens();
		// A first login lands on GuideActivity; the later login of the same account below lands on
		// QMain.
		Activity guide = login(account);
		assertEquals(GuideActivity.class, guide.getClass());
		// the password went in the requests' bodies, never in an address that a log keeps
		assertTrue(StubServer.queries().stream().noneMatch(q -> q.contains(account[2])));
		// the login joined group 7018 with its new session
		MemberBasicInfoBeen me = (MemberBasicInfoBeen) APIRequestServers.memberBasicInfo(guide, "")[1];
		// Pages through the group 20 members at a time until this member turns up. An empty page
		// fails the test instead of looping on.
		boolean joined = false;
		for (int from = 0; !joined; from += 20) {
			List<MemberBasicInfoBeen> page = (List<MemberBasicInfoBeen>) APIRequestServers.groupLeaguerList(guide, "" + from)[1];
			assertTrue("not in the group", !page.isEmpty());
			joined = page.stream().anyMatch(m -> m.getMemberId().equals(me.getMemberId()));
		}

		// A new login screen shows the account and password stored by the earlier login, so a
		// click alone logs in.
		LoginActivity again = start(LoginActivity.class, null);
		assertEquals(account[0], ((TextView) again.findViewById(R.id.login_account)).getText().toString());
		assertEquals(account[2], ((TextView) again.findViewById(R.id.login_password)).getText().toString());
		again.findViewById(R.id.login).performClick();
		waitFor("login", again::isFinishing);
		assertEquals(QMain.class, next(again).getClass());
	}

	@Test
	public void loginFailuresEachShowTheirMessage() throws Exception {
		String[] active = registerThroughScreens();
		String[] inactive = newAccount();
		// Registered through the API without the SMS check, so this account stays inactive.
		APIRequestServers.register(RuntimeEnvironment.getApplication(), inactive[0], inactive[2], inactive[1]);
		// Each case is {account, password, expected toast}: a phone number never registered, a
		// wrong password, and the inactive account.
		String[][] cases = { { newAccount()[1], "pass123", "该帐号还未注册,请先注册" },
				{ active[1], "wrong123", "您输入的密码有误，请重新输入" },
				{ inactive[0], inactive[2], "该帐号未激活" } };
		for (String[] c : cases) {
			LoginActivity login = start(LoginActivity.class, null);
			type(login, R.id.login_account, c[0]);
			type(login, R.id.login_password, c[1]);
			login.findViewById(R.id.login).performClick();
			waitFor(c[2], () -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		// with no network the login asks to set one up and leaves no progress showing
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.login_account, active[1]);
		type(login, R.id.login_password, active[2]);
		// Clearing the active network makes the app see no connection. The dialog is asserted
		// right after the click, with no wait for a worker thread.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.login).performClick();
		assertEquals("联网失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
		}
	}

	@Test
	public void wrongSmsCodeDoesNotActivate() {
		String[] account = newAccount();
		RegisterActivity register = start(RegisterActivity.class, null);
		type(register, R.id.register_mail, account[0]);
		type(register, R.id.register_password, account[2]);
		// A five-digit phone leaves the register button disabled.
		type(register, R.id.register_phone, "12345");
		assertTrue(!register.findViewById(R.id.register).isEnabled());
		type(register, R.id.register_phone, account[1]);
		register.findViewById(R.id.register).performClick();
		waitFor("the SMS code screen", () -> register.findViewById(R.id.activate) != null);
		String code = StubServer.smsCode(account[1]);
		// Picks a code that can't match: "1111" when the real code is "0000", otherwise "0000".
		type(register, R.id.register_check, code.equals("0000") ? "1111" : "0000");
		register.findViewById(R.id.activate).performClick();
		String failed = register.getString(R.string.regist_failed);
		waitFor("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void findPasswordSendsAnSms() {
		// the host is a phone with an SMS service (its preferred subscription is 1)
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", true);
		// The ISms proxy answers int-returning methods with 1, boolean ones with false and all
		// others with null, so SMS calls that reach it get these values.
		ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", Proxy.newProxyInstance(
				ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(proxy, method, args) -> method.getReturnType() == int.class ? 1
						: method.getReturnType() == boolean.class ? false : null));
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.login_find).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so anything the click posted has run before the shadow's last sent
		// message is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("106900000000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void apiServiceTestMethodsRunByName() throws Exception {
		// Registers and logs in first, so the API calls made below run with a live session.
		Activity main = login(registerThroughScreens());
		APIServiceTest calls = new APIServiceTest();
		calls.setContext(main);
		// Calls every declared method with no arguments, in the order reflection returns them.
		// Java leaves that order unspecified, so no method may rely on another running first.
		for (Method m : APIServiceTest.class.getDeclaredMethods()) {
			m.invoke(calls);
		}
	}
}
