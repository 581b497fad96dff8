package com.nordenex.mc.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nordenex.mc.king.android.db.UserDatabase;
import com.nordenex.mc.king.been.MemberBasicInfoBeen;
import com.nordenex.mc.king.params.CreateGroupTopicParams;
import com.nordenex.mc.king.util.CharUtil;
import com.nordenex.mc.king.util.FileUtil;
import com.nordenex.mc.king.util.VersionUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void accountAndPasswordFormats() {
		assertTrue(CharUtil.isValidEmail("a.b-c@mail.example.cn"));
		assertFalse(CharUtil.isValidEmail("a@b"));
		assertFalse(CharUtil.isValidEmail("a b@mail.example"));
		assertTrue(CharUtil.isValidPhone("13912345678"));
		assertFalse(CharUtil.isValidPhone("1391234567"));
		assertFalse(CharUtil.isValidPhone("139123456789"));
		assertFalse(CharUtil.isValidPhone("23912345678"));
		assertTrue(CharUtil.isValidPassword("abc123"));
		assertTrue(CharUtil.isValidPassword("abcdefghij0123456789"));
		assertFalse(CharUtil.isValidPassword("abc12"));
		assertFalse(CharUtil.isValidPassword("abcdefghij01234567890"));
		assertFalse(CharUtil.isValidPassword("abc 123"));
		assertFalse(CharUtil.isValidPassword(null));
	}

	@Test
	public void offeredVersionIsNewerByDottedNumbers() {
		assertTrue(VersionUtil.isUpdate("1.0", "1.0.1"));
		assertTrue(VersionUtil.isUpdate("1.9", "1.10"));
		assertFalse(VersionUtil.isUpdate("1.0", "1.0"));
		assertFalse(VersionUtil.isUpdate("1.0.0", "1.0"));
		assertFalse(VersionUtil.isUpdate("2.0", "1.9.9"));
	}

	@Test
	public void paramsCarryTheStoredSessionAndEncodeValues() {
		Context context = RuntimeEnvironment.getApplication();
		new UserDatabase(context).insert("a@mail.example", "abc123", "KEY1");
		String params = new CreateGroupTopicParams(context, new String[] { "7018", "7019" }, null, null, null,
				"你好 &", null).getParams();
		assertEquals("method=createGroupTopic&appKey=YOUR_APP_KEY&v=v1.0&clientFlag=android&sessionKey=KEY1"
				+ "&groupIds=7018%2C7019&topicContent=%E4%BD%A0%E5%A5%BD+%26", params);
	}

	@Test
	public void mimeTypeBySuffixAndSexByCode() {
		FileUtil files = new FileUtil();
		assertEquals("application/vnd.android.package-archive", files.getMIMEType(new File("king-2.0.APK")));
		assertEquals("image/*", files.getMIMEType(new File("a.jpeg")));
		assertEquals("*/*", files.getMIMEType(new File("notes")));
		MemberBasicInfoBeen member = new MemberBasicInfoBeen("1", "n", "h.jpg");
		member.setMemberSex("2");
		assertEquals("女", member.getMemberSexstr());
		member.setMemberSex("1");
		assertEquals("男", member.getMemberSexstr());
	}
}
