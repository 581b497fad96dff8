package com.nordenex.mc.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordenex.mc.king.been.GroupTopicBeen;
import com.nordenex.mc.king.net.APIRequestServers;
import com.nordenex.mc.king.task.DrawableInflate;
import com.nordenex.mc.king.task.InflateImageTask;
import com.nordenex.mc.king.thread.AsyncImageLoader;
import com.nordenex.mc.king.util.ConstantUtil;
import com.nordenex.mc.king.view.MyListView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallTest extends Host {

	static Activity current(QMain main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static InFoWallActivity loadedWall(QMain main) {
		InFoWallActivity wall = (InFoWallActivity) current(main);
		Button more = moreButton(wall);
		waitFor("the wall", () -> !wall.personalList.isEmpty() && "更多".equals(more.getText().toString()));
		return wall;
	}

	static Button moreButton(InFoWallActivity wall) {
		ListView list = (ListView) wall.findViewById(R.id.listView);
		return (Button) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Pulls the wall down from its top and lets go, then waits for the reload. */
	static void pullDown(InFoWallActivity wall) {
		MyListView list = (MyListView) wall.findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));// a frame lays the list out
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 100; y <= 1500; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 10, 1500, 0));
		TextView updated = (TextView) list.findViewById(R.id.head_lastUpdatedTextView);
		waitFor("the refresh", () -> updated.getText().length() > 0);
	}

	@Test
	public void guidePagesThenDoneOpensMain() {
		GuideActivity guide = start(GuideActivity.class, null);
		assertEquals(R.drawable.guide1, shadowOf(guide.findViewById(R.id.page1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.guide3, shadowOf(guide.findViewById(R.id.page3).getBackground()).getCreatedFromResId());
		guide.findViewById(R.id.img_done).performClick();
		assertEquals(QMain.class, next(guide).getClass());
	}

	@Test
	public void eachTabShowsItsScreenAndLooksSelected() throws Exception {
		signIn();
		QMain main = start(QMain.class, null);
		int[] tabs = { R.id.navigationbar_1, R.id.navigationbar_2, R.id.navigationbar_3, R.id.navigationbar_4,
				R.id.navigationbar_5 };
		Class<?>[] screens = { InFoWallActivity.class, PrivateLetterListActivity.class, PostMessage.class,
				UploadImage.class, More.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(screens[i], current(main).getClass());
			View shown = ((android.view.ViewGroup) main.findViewById(R.id.qmain_fliper)).getChildAt(0);
			assertEquals(current(main).getWindow().getDecorView(), shown);
			ImageView icon = (ImageView) main.findViewById(tabs[i]);
			int selected = main.getResources().getIdentifier("navigationbar_" + (i + 1) + "_2", "drawable", main.getPackageName());
			assertEquals(selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
			ImageView other = (ImageView) main.findViewById(tabs[(i + 1) % tabs.length]);
			assertTrue(shadowOf(other.getDrawable()).getCreatedFromResId() != selected);
		}
	}

	@Test
	public void wallListsNewestFirstPagesReloadsKeepsAndOpensPosts() throws Exception {
		signIn();
		Context context = RuntimeEnvironment.getApplication();
		for (int i = 1; i <= 25; i++) {
			APIRequestServers.createGroupTopic(context, "post " + i, null);
		}
		QMain main = start(QMain.class, null);
		InFoWallActivity wall = loadedWall(main);
		assertEquals(20, wall.personalList.size());
		assertEquals("post 25", wall.personalList.get(0).getTopicContent());
		assertEquals("post 6", wall.personalList.get(19).getTopicContent());

		ListView list = (ListView) wall.findViewById(R.id.listView);
		Button more = moreButton(wall);
		more.performClick();
		waitFor("the next page", () -> wall.personalList.size() > 20 && "更多".equals(more.getText().toString()));
		assertEquals("post 5", wall.personalList.get(20).getTopicContent());

		APIRequestServers.createGroupTopic(context, "post 26", null);
		pullDown(wall);
		assertEquals("post 26", wall.personalList.get(0).getTopicContent());
		assertEquals(20, wall.personalList.size());

		// the next start shows the kept list before anything is fetched
		InFoWallActivity again = (InFoWallActivity) current(start(QMain.class, null));
		assertEquals("post 26", again.personalList.get(0).getTopicContent());

		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent details = shadowOf(wall).getNextStartedActivity();
		assertEquals(WallDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("post 25", details.getStringExtra("wall_message"));

		// a post with a picture in its text shows the picture in its row once it is fetched
		APIRequestServers.createGroupTopic(context, "看<img src='http://service.example/files/head/default.png'/>", null);
		pullDown(wall);
		waitFor("the post", () -> wall.personalList.get(0).getTopicContent().startsWith("看"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));// a frame lays the rows out
		TextView row = (TextView) list.getChildAt(1).findViewById(R.id.new_message);
		waitFor("the picture", () -> imageSource(row) != null
				&& ((Spanned) row.getText()).getSpans(0, row.length(), ImageSpan.class)[0].getDrawable().getIntrinsicWidth() > 0);
	}

	@Test
	public void detailsShowFacesOrThePhoto() throws Exception {
		Intent text = new Intent().putExtra("wall_head", "http://service.example/files/head/default.jpg")
				.putExtra("wall_message", "你好[表情05]").putExtra("wall_name", "张三")
				.putExtra("wall_time", "2026-12-01 10:00").putExtra("wall_is_photo", false);
		WallDetailsActivity details = start(WallDetailsActivity.class, text);
		assertEquals("张三", ((TextView) details.findViewById(R.id.wall_details_name)).getText().toString());
		assertEquals("2026-12-01 10:00", ((TextView) details.findViewById(R.id.wall_details_time)).getText().toString());
		TextView message = (TextView) details.findViewById(R.id.wall_details_message);
		waitFor("the face", () -> imageSource(message) != null);
		assertEquals(String.valueOf(R.drawable.face_2012_05), imageSource(message));
		assertTrue(message.getText().toString().startsWith("你好"));

		signIn();
		String photo = uploadPhoto();
		WallDetailsActivity photoDetails = start(WallDetailsActivity.class,
				new Intent(text).putExtra("wall_message", photo).putExtra("wall_is_photo", true));
		TextView photoMessage = (TextView) photoDetails.findViewById(R.id.wall_details_message);
		waitFor("the photo", () -> imageSource(photoMessage) != null
				&& ((Spanned) photoMessage.getText()).getSpans(0, 1, ImageSpan.class)[0].getDrawable().getIntrinsicWidth() > 0);
		assertEquals(photo.replace(".png", "_800_0.jpg"), imageSource(photoMessage));
	}

	static String imageSource(TextView view) {
		if (!(view.getText() instanceof Spanned)) {
			return null;
		}
		ImageSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ImageSpan.class);
		return spans.length == 0 || spans[0].getDrawable() == null ? null : spans[0].getSource();
	}

	/** Uploads a photo with the upload tab as a user does; returns the photo's address on the wall. */
	static String uploadPhoto() throws Exception {
		QMain main = start(QMain.class, null);
		main.findViewById(R.id.navigationbar_4).performClick();
		UploadImage upload = (UploadImage) current(main);
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		File file = File.createTempFile("photo", ".png");
		Files.write(file.toPath(), Files.readAllBytes(Paths.get("src/main/res/drawable/guide1.png")));
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals(file.getPath(), upload.findViewById(R.id.uploadimage_image).getTag());

		upload.findViewById(R.id.uploadimage_uploadimg).performClick();
		assertFalse(upload.findViewById(R.id.uploadimage_uploadimg).isEnabled());
		assertEquals(View.VISIBLE, upload.findViewById(R.id.uploadimage_imageprogress).getVisibility());
		waitFor("the upload", () -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(upload.findViewById(R.id.uploadimage_uploadimg).isEnabled());
		InFoWallActivity wall = (InFoWallActivity) current(main);
		pullDown(wall);
		GroupTopicBeen first = wall.personalList.get(0);
		assertTrue(first.getIsPhoto());
		return first.getTopicContent();
	}

	@Test
	public void uploadedPhotoIsPostedAndAFailedUploadSaysSo() throws Exception {
		signIn();
		assertTrue(uploadPhoto().endsWith(".png"));

		QMain main = start(QMain.class, null);
		main.findViewById(R.id.navigationbar_4).performClick();
		UploadImage upload = (UploadImage) current(main);
		File file = File.createTempFile("photo", ".png");
		Files.write(file.toPath(), new byte[3000]);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		new com.nordenex.mc.king.android.db.UserDatabase(main).delete();// the session is gone
		ShadowToast.reset();
		upload.findViewById(R.id.uploadimage_uploadimg).performClick();
		waitFor("the failure", () -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("a refused upload was first called a success", ShadowToast.showedToast("图片上传成功"));
		assertTrue(current(main) instanceof UploadImage);
		assertTrue(upload.findViewById(R.id.uploadimage_uploadimg).isEnabled());
		assertTrue(QMain.IMAGESELECTABLE);

		// a picked file that is gone by the time of the upload fails too, and frees the screen
		ShadowToast.reset();
		upload.findViewById(R.id.uploadimage_image).setTag(file.getPath() + ".gone");
		upload.findViewById(R.id.uploadimage_uploadimg).performClick();
		waitFor("the failure", () -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(upload.findViewById(R.id.uploadimage_uploadimg).isEnabled());
		assertTrue(QMain.IMAGESELECTABLE);
	}

	@Test
	public void imagesThatFailAreTriedAgainAndEachAddressKeepsItsOwnFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// a picture that can't be had gives the default picture, and the next load tries again
		String missing = "http://service.example/files/photo/none.png";
		Drawable[] got = new Drawable[1];
		for (int i = 0; i < 2; i++) {
			got[0] = null;
			new AsyncImageLoader(missing, context, R.drawable.logo_jq, (d, url) -> got[0] = d).loadDrawable();
			waitFor("the default picture", () -> got[0] != null);
		}
		// two addresses that end alike are saved as two files
		String a = "http://service.example/files/head/default.png";
		String b = "http://upload.example/files/head/default.png";
		HashMap<String, String> paths = new HashMap<String, String>();
		DrawableInflate inflate = new DrawableInflate();
		for (String url : new String[] { a, b }) {
			inflate.downImage(url, new HashMap<String, SoftReference<Drawable>>(), paths, ConstantUtil.SDCARD_FILEPATH,
					R.drawable.portrait, context);
		}
		assertFalse(paths.get(a).equals(paths.get(b)));
		// a failed head download falls back to the shared picture, which stays usable
		PersonInfo.reserveBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		InflateImageTask task = new InflateImageTask(context, missing);
		task.execute(new ImageView(context), new ProgressBar(context));
		waitFor("the head", () -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(PersonInfo.reserveBitmap.isRecycled());
	}

	@Test
	public void postedTextTopsTheWallAndEmptyTextIsRefused() throws Exception {
		signIn();
		QMain main = start(QMain.class, null);
		main.findViewById(R.id.navigationbar_3).performClick();
		PostMessage post = (PostMessage) current(main);
		post.findViewById(R.id.release_information_bt).performClick();
		assertEquals(post.getString(R.string.no_content), ShadowToast.getTextOfLatestToast());

		String text = "今天天气很好 " + System.nanoTime();
		type(post, R.id.release_information_et_send, text);
		post.findViewById(R.id.release_information_bt).performClick();
		waitFor("the post", () -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		InFoWallActivity wall = (InFoWallActivity) current(main);
		pullDown(wall);
		assertEquals(text, wall.personalList.get(0).getTopicContent());
	}
}
