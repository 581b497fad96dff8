/*
 * Walks the rows of the More tab in QMain. These cover the member list with paging and another
 * member's profile, the own profile with its three pages, editing and re-saving that profile,
 * uploading a cropped head image, the introduction and contact screens, the update check with its
 * download and file opening, and logout and exit. Helpers open the tab, start the screen a row
 * launches, wait until a profile has loaded its pages, and click the positive button of the latest
 * dialog. Most tests first sign in through Host.signIn so requests run with a stored session.
 */
package com.nordenex.mc.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nordenex.mc.king.android.api.client.DownFileUtils;
import com.nordenex.mc.king.android.db.UserDatabase;
import com.nordenex.mc.king.been.MemberBasicInfoBeen;
import com.nordenex.mc.king.net.APIRequestServers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTest extends Host {

	static More more(QMain main) {
		main.findViewById(R.id.navigationbar_5).performClick();
		return (More) WallTest.current(main);
	}

	/** Opens a row of More and returns the screen it starts. */
	static Activity row(int id) {
		// Each call starts a fresh QMain, so every row opens from a new main screen.
		QMain main = start(QMain.class, null);
		More more = more(main);
		more.findViewById(id).performClick();
		// next() starts whatever activity the More screen launched, with its intent, as the system
		// would.
		return next(more);
	}

	static PersonInfo loaded(PersonInfo info) {
		// A profile counts as loaded once its flipper holds its three pages.
		waitFor("the profile", () -> ((ViewFlipper) info.findViewById(R.id.person_info_viewflipper)).getChildCount() >= 3);
		return info;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void positive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so work the button posted runs before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void membersPageByPageAndAnotherMembersProfileSendsALetter() throws Exception {
		// Twenty-one other members plus this one exceed a first page of 20, so a second page
		// exists.
		for (int i = 0; i < 21; i++) {
			signIn();
		}
		String[] me = signIn();
		MembersListActivity members = (MembersListActivity) row(R.id.more_1);
		ListView list = (ListView) members.findViewById(R.id.membersList);
		waitFor("the first page", () -> list.getAdapter().getCount() == 20);
		// Selecting index 19, the last row of the first page, and letting a frame lay it out puts
		// the end of the list on screen.
		list.setSelection(19);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int logged = StubServer.queries().size();
		// State 0 is SCROLL_STATE_IDLE. Reporting it twice must still fetch the second page once,
		// counted by the request that asks from currentFullMembers=20.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);// stopped again while it loads
		waitFor("the next page", () -> list.getAdapter().getCount() > 20);
		Thread.sleep(500);// a second request, had one been sent, reaches the server meanwhile
		assertEquals(1, StubServer.queries().subList(logged, StubServer.queries().size()).stream()
				.filter(q -> q.contains("method=groupLeaguerList") && q.contains("currentFullMembers=20&")).count());

		// Row 0's private button opens that member's profile; the member's id travels in the
		// intent's "msg" bundle.
		list.getAdapter().getView(0, null, list).findViewById(R.id.member_private).performClick();
		Intent intent = shadowOf(members).getNextStartedActivity();
		PersonInfo other = loaded(start(PersonInfo.class, intent));
		String otherId = intent.getBundleExtra("msg").getString("MemberId");
		// Another member's profile hides the head setting, uses the second title, and labels its
		// button for sending.
		assertEquals(View.GONE, other.findViewById(R.id.person_info_sethead).getVisibility());
		assertEquals(other.getString(R.string.person_info_title_2), text(other, R.id.personinfo_title));
		assertEquals("发送", text(other, R.id.person_info_setorsendtxt));
		// The button opens a form dialog; text is typed into the dialog's field and sent with the
		// positive button.
		other.findViewById(R.id.person_info_sendorset).performClick();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) form.findViewById(R.id.person_info_sendmessgeetxt)).setText("你好，我是新来的");
		positive();
		waitFor("the letter", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

		// the letter is in the conversation between the two
		Object[] conversations = APIRequestServers.myMessageList(RuntimeEnvironment.getApplication(), "0");
		// Read as the signed-in member, the first conversation is with the member just written to
		// and holds that letter.
		MemberBasicInfoBeen first = ((java.util.List<MemberBasicInfoBeen>) conversations[1]).get(0);
		assertEquals(otherId, first.getMemberId());
		assertEquals("你好，我是新来的", first.getLastMessageContent());

		// a list that can't be had says so and lets the screen go
		new UserDatabase(members).delete();
		// Deleting the stored session makes the member list request fail, and the latest dialog
		// must be closed afterwards.
		row(R.id.more_1);
		waitFor("the failure", () -> ShadowToast.showedToast("您的网络不好，请检查！"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ownProfileShowsItsPagesAndRefreshReloads() throws Exception {
		signIn();
		Context context = RuntimeEnvironment.getApplication();
		// Saved through the API with sex "2" and a birthday without leading zeros. The profile
		// shows this as 女, with a two-digit month and day.
		APIRequestServers.editeMyData(context, "王五", "2", "1990-5-3");
		PersonInfo info = loaded((PersonInfo) row(R.id.more_3));
		assertEquals("王五", text(info, R.id.person_info_name));
		assertEquals("女", text(info, R.id.person_info_sex));
		assertEquals("1990年05月03日", text(info, R.id.person_info_birthday));
		assertEquals(View.VISIBLE, info.findViewById(R.id.person_info_sethead).getVisibility());
		// Clicking the information tab flips to its page, whose labels repeat the same values.
		info.findViewById(R.id.person_info_information).performClick();
		View page = ((ViewFlipper) info.findViewById(R.id.person_info_viewflipper)).getCurrentView();
		assertEquals("性别：女", ((TextView) page.findViewById(R.id.person_info_information_sex)).getText().toString());
		assertEquals("生日：1990年05月03日", ((TextView) page.findViewById(R.id.person_info_information_birthday)).getText().toString());
		assertThreeLivePages(info);

		// Changed again with sex "1". Refresh must reload the values and still keep exactly three
		// live pages.
		APIRequestServers.editeMyData(context, "王六", "1", "1990-5-3");
		info.findViewById(R.id.personinfo_refresh).performClick();
		waitFor("the reload", () -> "王六".equals(text(info, R.id.person_info_name)));
		assertEquals("男", text(info, R.id.person_info_sex));
		assertThreeLivePages(info);
		info.findViewById(R.id.person_info_information).performClick();
		page = ((ViewFlipper) info.findViewById(R.id.person_info_viewflipper)).getCurrentView();
		assertEquals("性别：男", ((TextView) page.findViewById(R.id.person_info_information_sex)).getText().toString());
	}

	/** The profile's three pages, each a child screen that is still running. */
	static void assertThreeLivePages(PersonInfo info) {
		// Idles first so pages started by a reload have settled. Each page is then looked up by
		// its id in the LocalActivityManager and must not be destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ((ViewFlipper) info.findViewById(R.id.person_info_viewflipper)).getChildCount());
		for (String page : new String[] { "dynamice", "introduce", "information" }) {
			assertFalse(page, info.getLocalActivityManager().getActivity(page).isDestroyed());
		}
	}

	@Test
	public void editedProfileIsSavedShownAndCanBeReset() throws Exception {
		signIn();
		PersonInfo info = loaded((PersonInfo) row(R.id.more_3));
		String loadedName = text(info, R.id.person_info_name);
		info.findViewById(R.id.person_info_sendorset).performClick();
		Intent intent = shadowOf(info).getNextStartedActivity();
		SetPersonInfo set = start(SetPersonInfo.class, intent);
		// The form starts with the name the profile loaded.
		assertEquals(loadedName, text(set, R.id.setpersoninfo_name));

		type(set, R.id.setpersoninfo_name, "Tom2");
		// Reset puts the loaded name back over the typed one.
		set.findViewById(R.id.setpersoninfo_reset).performClick();
		assertEquals(loadedName, text(set, R.id.setpersoninfo_name));

		type(set, R.id.setpersoninfo_name, "Tom_Lee");
		// Submit asks for confirmation first, so positive() is what sends it, and "Tom_Lee" is
		// refused with a toast.
		set.findViewById(R.id.setpersoninfo_submit).performClick();
		positive();
		waitFor("the refusal", () -> "姓名格式不符合".equals(ShadowToast.getTextOfLatestToast()));

		type(set, R.id.setpersoninfo_name, "李四");
		// Picks the female option. DatePicker months are zero-based, so the month 1 set next is
		// the second month and shows as 02.
		set.findViewById(R.id.setpersoninfo_sexwuman).performClick();
		((DatePicker) set.findViewById(R.id.setpersoninfo_birthdaydp)).updateDate(1988, 1, 9);
		set.findViewById(R.id.setpersoninfo_submit).performClick();
		positive();
		waitFor("the save", set::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Feeds the form's result back to the profile, as the system would; the test then waits
		// for the profile to reload.
		shadowOf(info).receiveResult(intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		waitFor("the reload", () -> "李四".equals(text(info, R.id.person_info_name)));
		assertEquals("女", text(info, R.id.person_info_sex));
		assertEquals("1988年02月09日", text(info, R.id.person_info_birthday));

		// reset forgets a changed date: a submit after it saves the birthday that the form shows
		info.findViewById(R.id.person_info_sendorset).performClick();
		SetPersonInfo again = start(SetPersonInfo.class, shadowOf(info).getNextStartedActivity());
		((DatePicker) again.findViewById(R.id.setpersoninfo_birthdaydp)).updateDate(2000, 0, 1);
		// A date changed and then reset must not be saved: the birthday read back from the API is
		// still the one saved before.
		again.findViewById(R.id.setpersoninfo_reset).performClick();
		again.findViewById(R.id.setpersoninfo_submit).performClick();
		positive();
		waitFor("the second save", again::isFinishing);
		assertEquals("1988年02月09日", ((MemberBasicInfoBeen) APIRequestServers.memberBasicInfo(info, "")[1]).getBirthday());

		// back asks first, and stays on the form
		SetPersonInfo third = start(SetPersonInfo.class, intent);
		// Started again with the first intent. A full back key press opens a confirmation dialog
		// and leaves the form running.
		third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(third.isFinishing());
		assertEquals("返回", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aFailedSaveTriedAgainSendsTheDateShownThen() throws Exception {
		String[] account = signIn();
		PersonInfo info = loaded((PersonInfo) row(R.id.more_3));
		info.findViewById(R.id.person_info_sendorset).performClick();
		SetPersonInfo set = start(SetPersonInfo.class, shadowOf(info).getNextStartedActivity());
		type(set, R.id.setpersoninfo_name, "Anna");
		new UserDatabase(set).delete();// the session is gone: the save fails
		set.findViewById(R.id.setpersoninfo_submit).performClick();
		positive();
		waitFor("the failure", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// Signing the same account in again restores the deleted session. The date set after that,
		// month 6 being the seventh month shown as 07, is what the retried save sends.
		signIn(account);
		((DatePicker) set.findViewById(R.id.setpersoninfo_birthdaydp)).updateDate(1995, 6, 20);
		set.findViewById(R.id.setpersoninfo_submit).performClick();
		positive();
		waitFor("the save", set::isFinishing);
		assertEquals("1995年07月20日", ((MemberBasicInfoBeen) APIRequestServers.memberBasicInfo(info, "")[1]).getBirthday());
	}

	@Test
	public void pickedAndCroppedHeadIsUploaded() throws Exception {
		signIn();
		PersonInfo info = loaded((PersonInfo) row(R.id.more_3));
		info.findViewById(R.id.person_info_headimg).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the chooser starts the gallery for a result. The Uri of an empty temp file is
		// returned as the pick.
		shadowOf(choose).clickOnItem(0);
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		File picked = File.createTempFile("picked", ".png");
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		// The returned pick leads to a crop request.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// the host's cropper writes its result where the intent asks
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		// The crop output path comes from the intent's "output" extra. Its folder may not exist
		// yet, so it is created before the image is copied there.
		cropped.getParentFile().mkdirs();
		// The path is relative to the working directory, so the test must run from the module's
		// root.
		Files.write(cropped.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/portrait.png")));
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Confirming the dialog starts the upload. The stored head path then ends in .jpg and
		// contains /head/h.
		positive();
		waitFor("the upload", () -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("修改头像", text(info, R.id.person_info_sethead));
		MemberBasicInfoBeen me = (MemberBasicInfoBeen) APIRequestServers.memberBasicInfo(info, "")[1];
		assertTrue(me.getHeadPath().endsWith(".jpg") && me.getHeadPath().contains("/head/h"));
	}

	@Test
	public void introductionAndContactOpenAndContactGoesBack() {
		assertEquals(IntroduceActivity.class, row(R.id.more_2).getClass());
		Activity contact = row(R.id.more_4);
		assertEquals(contact.getString(R.string.more_4), ((TextView) contact.findViewById(R.id.header_title)).getText().toString());
		// The contact screen's button at the left of its header starts QMain again.
		contact.findViewById(R.id.header_left).performClick();
		assertEquals(QMain.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkUpdateDownloadsANewerVersionOrSaysItIsCurrent() throws Exception {
		// An offered version of 1.0 draws the up-to-date toast; 2.0 draws a dialog naming the new
		// version.
		StubServer.offerVersion("1.0");
		More more = more(start(QMain.class, null));
		more.findViewById(R.id.more_5).performClick();
		waitFor("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		StubServer.offerVersion("2.0");
		more.findViewById(R.id.more_5).performClick();
		waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现新版本 2.0".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		positive();
		// The download runs off the main thread, so the test waits until it starts the opener with
		// the file name.
		waitFor("the download", () -> shadowOf(more).peekNextStartedActivity() != null);
		Intent open = shadowOf(more).getNextStartedActivity();
		assertEquals("king-2.0.apk", open.getStringExtra("fileName"));
		File file = new File(Environment.getExternalStorageDirectory(), "download/king-2.0.apk");
		// The file the stub served is written under download in external storage.
		assertEquals("king 2.0\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// The opener is only created, so its work on create is enough to start the viewer.
		OpenFile opener = Robolectric.buildActivity(OpenFile.class, open).create().get();
		Intent view = shadowOf(opener).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// This type equals what getMIMEType returns for an .apk name.
		assertEquals("application/vnd.android.package-archive", view.getType());
		// Clears the offer so other tests see no update.
		StubServer.offerVersion(null);

		// a file that no app opens is said so, and the screen closes
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		OpenFile none = Robolectric.buildActivity(OpenFile.class, new Intent().putExtra("fileName", "notes.xyz")).create().get();
		assertTrue(none.isFinishing());
		assertEquals("无法打开该文件", ShadowToast.getTextOfLatestToast());
		// a download is written inside the folder it names, and a broken one is no file
		DownFileUtils down = new DownFileUtils();
		// writeSD returns the file it wrote, inside the named folder of external storage.
		File saved = down.writeSD("download", "notes.txt", new ByteArrayInputStream("notes".getBytes("UTF-8")));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "download/notes.txt"), saved);
		InputStream broken = new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		};
		// A stream whose read throws yields null instead of a file.
		assertEquals(null, down.writeSD("download", "broken.apk", broken));
	}

	@Test
	public void logoutReturnsToLoginAndExitAsksThenCloses() {
		QMain main = start(QMain.class, null);
		more(main).findViewById(R.id.more_6).performClick();
		// Idles so the logout's posted work runs before the finish and the next screen are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		QMain again = start(QMain.class, null);
		more(again).findViewById(R.id.more_7).performClick();
		// Exit waits on its dialog, and the screen finishes only after the positive button.
		assertFalse(again.isFinishing());
		positive();
		assertTrue(again.isFinishing());
	}
}
