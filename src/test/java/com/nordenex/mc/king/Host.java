package com.nordenex.mc.king;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.nordenex.mc.king.android.db.UserDatabase;
import com.nordenex.mc.king.been.MemberBasicInfoBeen;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.util.AppSharedPreferences;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** The host: starts the stub server and the app's screens, and waits for their worker threads. */
public abstract class Host {
	private static final AtomicInteger SERIAL = new AtomicInteger((int) (System.nanoTime() % 1000000));

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Before
	public void setUpHost() {
		// ActivityGroup children need this on SDK 35 under Robolectric (host set-up, see ANDROID.md)
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// each test is a fresh install: the app's singletons start again
		ReflectionHelpers.setStaticField(AppSharedPreferences.class, "instance", null);
		QMain.IMAGESELECTABLE = true;
		// a phone that is touched is in touch mode: lists select nothing and lie at their top
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** Runs the main looper until the condition holds, while the app's threads do their work. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** A fresh account: {mail, phone, password}. */
	public static String[] newAccount() {
		int n = SERIAL.incrementAndGet() % 100000000;
		return new String[] { "user" + n + "@mail.example", String.format("139%08d", n), "pass" + n };
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the activity that from last started, as the system would. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started by " + from, intent);
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		v.requestFocus();
		((TextView) v).setText(text);
	}

	/** Registers and activates an account through the register screen, as a new user does. */
	public static String[] registerThroughScreens() {
		String[] account = newAccount();
		RegisterActivity register = start(RegisterActivity.class, null);
		type(register, R.id.register_mail, account[0]);
		type(register, R.id.register_password, account[2]);
		type(register, R.id.register_phone, account[1]);
		register.findViewById(R.id.register).performClick();
		waitFor("the SMS code screen", () -> register.findViewById(R.id.activate) != null);
		type(register, R.id.register_check, StubServer.smsCode(account[1]));
		register.findViewById(R.id.activate).performClick();
		waitFor("activation", register::isFinishing);
		return account;
	}

	/**
	 * Registers, activates and logs in an account through the app's API calls, storing the session as
	 * the login screen does: {mail, phone, password, memberId}.
	 */
	public static String[] signIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String[] a = newAccount();
		APIRequestServers.register(context, a[0], a[2], a[1]);
		APIRequestServers.verifyCodeCheck(context, a[1], StubServer.smsCode(a[1]));
		return signIn(a);
	}

	/** Logs an existing account in through the app's API calls, as signIn() does. */
	public static String[] signIn(String[] a) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		UserDatabase database = new UserDatabase(context);
		database.delete();
		database.insert(a[0], a[2], APIRequestServers.login(context, a[0], a[2]).getResultStr());
		APIRequestServers.joinGroup(context);
		MemberBasicInfoBeen me = (MemberBasicInfoBeen) APIRequestServers.memberBasicInfo(context, "")[1];
		return new String[] { a[0], a[1], a[2], me.getMemberId() };
	}

	/** Logs in on the login screen and returns the screen it goes to. */
	public static Activity login(String[] account) {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.login_account, account[0]);
		type(login, R.id.login_password, account[2]);
		login.findViewById(R.id.login).performClick();
		waitFor("login", login::isFinishing);
		return next(login);
	}
}
