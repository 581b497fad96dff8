/*
 * Stand-in for android.test.AndroidTestCase, which android-all lacks (Maven serves it only as a
 * jar of "Stub!" bodies). It holds the Context that test/APIServiceTest's methods run with; the
 * caller sets it and invokes those methods by name.
 */
package android.test;

import android.content.Context;

public class AndroidTestCase {
	private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
