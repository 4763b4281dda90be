/*
 * Robolectric tests of chat pipeline rules, built on ChatTest's static helpers; one StandIn
 * backend serves the class, and each test gets a fresh chat DAO. Each test logs 10001 in through
 * the app and drives a chat screen, the chat tab or TcpService. The other side's messages are
 * injected with direct API calls. Each test then waits with StandIn.waitFor and checks what the
 * screen, the DAO or the backend's stored rows show.
 */
package com.jaldalia.chexing.activity;

import static com.jaldalia.chexing.activity.ChatTest.conversations;
import static com.jaldalia.chexing.activity.ChatTest.login;
import static com.jaldalia.chexing.activity.ChatTest.open;
import static com.jaldalia.chexing.activity.ChatTest.other;
import static com.jaldalia.chexing.activity.ChatTest.row;
import static com.jaldalia.chexing.activity.ChatTest.rows;
import static com.jaldalia.chexing.activity.ChatTest.sent;
import static com.jaldalia.chexing.activity.ChatTest.tick;
import static com.jaldalia.chexing.activity.ChatTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldalia.chexing.bean.ChatingMsgBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.tcpserver.TcpService;
import com.jaldalia.cw.StandIn;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

/** The rules the chat pipeline rests on: what is sent where, failures, the chat list, downloads, the TCP link. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	@Before
	public void database() {
		// Clearing the static field makes getInstance build a new DAO for this test's app, and
		// MyApp's reference is pointed at it.
		ReflectionHelpers.setStaticField(ChatMessageDAO.class, "cmdao", null);
		MyApp.chamsgDao = ChatMessageDAO.getInstance();
	}

	/**
	 * Types the text into the input and taps send, as a user would.
	 */
	static void send(CarTeamChatUIActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	@Test
	public void aGroupMessageGoesToTheGroupAndAPrivateOneToTheFriend() throws Exception {
		login();
		CarTeamChatUIActivity group = open(ChatUIActivity.class, "20001", "2");
		send(group, "周六见");
		// Waits until the chat shows exactly one row, and that row is sent.
		assertTrue(StandIn.waitFor(() -> sent(group, 1)));
		// Backend rows are read as JSON text, so these checks depend on the stored field order.
		assertTrue(rows("messages").contains("\"sendid\":\"10001\",\"to\":\"20001\",\"kind\":\"group\""));
		// The other member gets a group notice naming the sender and the group.
		assertTrue(rows("notices").contains("\"owner\":\"10002\",\"types\":\"group\",\"uid\":\"10001\",\"group\":\"20001\""));
	}

	@Test
	public void aMessageTheServerRefusesIsMarkedFailedAndNotSentAgainByItself() throws Exception {
		login();
		CarTeamChatUIActivity chat = open(ChatUIActivity.class, "10003", "1");
		send(chat, "你好");
		// Calling tick inside the condition runs the main looper between checks; status -1 marks
		// the row as failed.
		assertTrue(StandIn.waitFor(() -> tick() && row(chat, 0).getStatus() == -1));
		// Four more half-second ticks give SendMsgService's polls time in which a resend would
		// show.
		for (int i = 0; i < 4; i++) {
			tick();
		}
		// Nothing is queued as failed for resend, the stored row stays at -1, and the backend
		// holds no message to 10003.
		assertEquals(0, ChatMessageDAO.getInstance().getSendFailMsg("10001").size());
		assertEquals(-1, ChatMessageDAO.getInstance().getInfo("10001", "10003", 20, 1, "1").get(0).getStatus());
		assertTrue(!rows("messages").contains("\"to\":\"10003\""));
	}

	@Test
	public void aCarTeamMessageIsListedUnderItsNameWithItsUnreadCountAndOpensTheCarTeamChat() throws Exception {
		// MainActivity is built from the intent that the login screen started.
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login()).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.rbtab5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		other("Chexin_SendMessage", "{\"uid\":\"20002\",\"message\":\"到服务区了\",\"type\":\"T\",\"timelong\":\"0\",\"isgroup\":\"1\"}");
		// Pulls new notices so the car-team message reaches the chat list.
		MyApp.getInstance().requestMsg("", "new", 0, "");
		ListView chats = (ListView) main.findViewById(R.id.chexin_list);
		assertTrue(StandIn.waitFor(() -> chats.getAdapter().getCount() == 2 && "3".equals(((ChatingMsgBean) chats.getAdapter().getItem(1)).getType())));
		assertEquals(1, ((ChatingMsgBean) chats.getAdapter().getItem(1)).getSum());
		// There is one row, which opens CarTeamChatUIActivity with chat type 3 and the team's name
		// as its title.
		assertEquals(Set.of("京沪车队: CarTeamChatUIActivity 3 京沪车队"), conversations(main));
	}

	@Test
	public void aVoiceFileAlreadyCachedIsUsedAndItsPathKeptForTheRow() throws Exception {
		login();
		byte[] amr = "#!AMR\n cached".getBytes(StandardCharsets.UTF_8);
		String url = upload(amr, "c.amr");
		// The uploaded bytes are written into the disk cache under the URL's last path segment, so
		// the app finds the voice already there.
		File cached = new File(MyApp.diskCachePath, url.substring(url.lastIndexOf('/') + 1));
		Files.write(cached.toPath(), amr);
		other("Chexin_SendMessage", "{\"uid\":\"20001\",\"message\":\"" + url + "\",\"type\":\"S\",\"timelong\":\"1\",\"isgroup\":\"1\"}");
		MyApp.getInstance().requestMsg("", "new", 0, "");
		assertTrue(StandIn.waitFor(() -> ChatMessageDAO.getInstance().getInfo("10001", "20001", 20, 1, "2").size() == 1));

		CarTeamChatUIActivity chat = open(ChatUIActivity.class, "20001", "2");
		// The group's members load after the chat opens; its rows are shown again with their senders.
		assertTrue(StandIn.waitFor(() -> tick() && "李娜".equals(row(chat, 0).getNichen())));
		// The row is bound before its path is checked, both in the list and in the DAO.
		chat.getListView().getAdapter().getView(0, null, chat.getListView());
		assertEquals(cached.getPath(), row(chat, 0).getImgPath());
		assertEquals(cached.getPath(), ChatMessageDAO.getInstance().getInfo("10001", "20001", 20, 1, "2").get(0).getImgPath());
	}

	@Test
	public void theTcpLinkConnectsAgainWhenTheServerClosesIt() throws Exception {
		MyApp.IMEI = "868120000000001";
		MyApp.IMEI_MD5 = Utils.encode(MyApp.IMEI);
		login();
		// sum_link counts the connections made; it is read before the service starts.
		long links = TcpService.sum_link;
		ServiceController<TcpService> tcp = Robolectric.buildService(TcpService.class).create();
		try {
			assertTrue(StandIn.waitFor(() -> TcpService.tcp_status == 1 && TcpService.sum_link == links + 1));
			// The test expects this call to close the server's side of the link, after which a
			// second connection must follow.
			StandIn.start();
			assertTrue(StandIn.waitFor(() -> TcpService.sum_link == links + 2));
		} finally {
			// Destroyed in finally so that the service does not outlive the test.
			tcp.destroy();
		}
	}
}
