/*
 * Exercises private letters between members: the letter list tab in QMain, the chat screen it
 * opens, sending and failing to send, and how each side sees the same conversation. Accounts are
 * made and switched with Host.signIn, which stores the session. Every APIRequestServers call
 * therefore runs as the member signed in last. The static helpers open the tab, open a row's chat,
 * and read rows built straight from a list's adapter.
 */
package com.nordenex.mc.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenex.mc.king.been.ChatMessage;
import com.nordenex.mc.king.net.APIRequestServers;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LetterTest extends Host {

	static PrivateLetterListActivity letters() {
		return letters(start(QMain.class, null));
	}

	static PrivateLetterListActivity letters(QMain main) {
		main.findViewById(R.id.navigationbar_2).performClick();
		// The tab's screen comes from WallTest.current and is cast to the letter list.
		PrivateLetterListActivity letters = (PrivateLetterListActivity) WallTest.current(main);
		ListView list = (ListView) letters.findViewById(R.id.pletter_list);
		// The list fills from a worker thread, so the test waits until the adapter has rows.
		waitFor("the letters", () -> list.getAdapter().getCount() > 0);
		return letters;
	}

	static SendSecretMessage chat(PrivateLetterListActivity letters, int row) {
		ListView list = (ListView) letters.findViewById(R.id.pletter_list);
		// The row is built through the adapter rather than taken from the screen. Clicking its say
		// button starts a chat intent, which is read back and started by hand.
		row(list, row).findViewById(R.id.pletter_sayButton).performClick();
		Intent intent = shadowOf(letters).getNextStartedActivity();
		SendSecretMessage chat = start(SendSecretMessage.class, intent);
		ListView history = (ListView) chat.findViewById(R.id.chatting_history_lv);
		waitFor("the history", () -> history.getAdapter().getCount() > 0);
		return chat;
	}

	static ChatMessage line(SendSecretMessage chat, int i) {
		return (ChatMessage) ((ListView) chat.findViewById(R.id.chatting_history_lv)).getAdapter().getItem(i);
	}

	@Test
	public void twoMembersWriteToEachOtherAndReadTheReplies() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String[] b = signIn();
		String[] c = signIn();
		// Sent as c, the member signed in last, to b's member id.
		APIRequestServers.sendMessage(context, b[3], "来自第三个人");
		String[] a = signIn();
		// Now sent as a, so a's two letters are the newest in b's list.
		APIRequestServers.sendMessage(context, b[3], "你好");
		APIRequestServers.sendMessage(context, b[3], "这是一条很长很长的消息，超过了二十五个字，列表里只显示前面的部分");

		// Switches the session back to b without making a new account.
		signIn(b);
		QMain main = start(QMain.class, null);
		PrivateLetterListActivity letters = letters(main);
		ListView list = (ListView) letters.findViewById(R.id.pletter_list);
		// Two conversations, newest first: a's row, then c's. The name shown is the part of the
		// mail before @.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(a[0].split("@")[0], text(list, 0, R.id.pletter_name));
		// The preview keeps the first 25 characters of the long letter and appends "...".
		assertEquals("这是一条很长很长的消息，超过了二十五个字，列表里只...", text(list, 0, R.id.pletter_message));
		assertEquals(c[0].split("@")[0], text(list, 1, R.id.pletter_name));
		assertEquals("来自第三个人", text(list, 1, R.id.pletter_message));
		// the last row is shown: the next page is asked for, once however often the list stops, and it is empty
		int logged = StubServer.queries().size();
		// Two idle scroll states in a row must still ask for page 2 only once. The trailing &
		// keeps values such as nowPage=20 from matching.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the end of the list", () -> "已经是最后一个了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, StubServer.queries().subList(logged, StubServer.queries().size()).stream()
				.filter(q -> q.contains("method=myMessageList") && q.contains("nowPage=2&")).count());

		SendSecretMessage chat = chat(letters, 0);
		assertEquals("你好", line(chat, 0).getContent());
		// Type 0 marks a letter from the other member and type 1 one's own, as the assertions
		// below and on a's side show.
		assertEquals(0, line(chat, 0).getType());
		// A message of only whitespace is refused at once with the no_content toast.
		type(chat, R.id.text_editor, "  \n ");
		chat.findViewById(R.id.send_button).performClick();
		assertEquals(chat.getString(R.string.no_content), ShadowToast.getTextOfLatestToast());
		type(chat, R.id.text_editor, "收到，谢谢");
		chat.findViewById(R.id.send_button).performClick();
		ListView history = (ListView) chat.findViewById(R.id.chatting_history_lv);
		// Three lines: a's two letters and the reply.
		waitFor("the reply", () -> history.getAdapter().getCount() == 3);
		assertEquals("您成功发布秘信！", ShadowToast.getTextOfLatestToast());
		assertEquals("收到，谢谢", line(chat, 2).getContent());
		assertEquals(1, line(chat, 2).getType());
		// with the network down, a letter is reported as not sent and the reload as failed
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			ShadowToast.reset();
			type(chat, R.id.text_editor, "网络断了");
			chat.findViewById(R.id.send_button).performClick();
			waitFor("the failure", () -> ShadowToast.showedToast("发布失败，请重试！")
					&& ShadowToast.showedToast("请求数据失败，请返回重试！"));
			// The latest dialog must not stay showing after both failures.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// the letter tab, chosen again, reads the list afresh
		ListView again = (ListView) letters(main).findViewById(R.id.pletter_list);
		// Choosing the tab again reloads the list, so row 0 now previews the reply.
		assertEquals("收到，谢谢", text(again, 0, R.id.pletter_message));

		// Back as a, the same conversation reads with the types swapped.
		signIn(a);
		SendSecretMessage back = chat(letters(), 0);
		assertEquals("收到，谢谢", line(back, 2).getContent());
		assertEquals(0, line(back, 2).getType());
		assertEquals(1, line(back, 0).getType());
	}

	@Test
	public void aLongLetterOfOnesOwnWrapsBesideTheHead() throws Exception {
		String[] b = signIn();
		// The new member, now signed in, sends a long letter with two face markers to b. The
		// letter is therefore its own line in its chat with b.
		signIn();
		APIRequestServers.sendMessage(RuntimeEnvironment.getApplication(), b[3], "我会带上相机和三脚架，到时候给大家拍一张合影[表情05][表情12]");
		SendSecretMessage chat = chat(letters(), 0);
		assertEquals(1, line(chat, 0).getType());
		ListView history = (ListView) chat.findViewById(R.id.chatting_history_lv);
		// Advances the looper 100 ms so a layout pass runs and the history has child views to
		// measure.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));// a frame lays the list out
		View row = history.getChildAt(0);
		View bubble = (View) row.findViewById(R.id.chatting_content_itv).getParent();
		View head = row.findViewById(R.id.chatting_head);
		assertTrue(bubble.getLeft() >= 0);
		// The bubble must stay inside the row and end left of the head, and the head must stay
		// within the row's width.
		assertTrue(bubble.getRight() <= head.getLeft() && head.getRight() <= row.getWidth());
	}

	static android.view.View row(ListView list, int row) {
		return list.getAdapter().getView(row, null, list);
	}

	static String text(ListView list, int row, int id) {
		return ((TextView) row(list, row).findViewById(id)).getText().toString();
	}
}
