/*
 * End-to-end Robolectric tests of the chat screens, lists and links against the StandIn backend,
 * plus static helpers that ChatRulesTest imports. The app side is 10001, logged in through the
 * real login screen. 10002 acts through direct HTTP calls to the chat API and the upload URL with
 * its own session cookie. Robolectric does not run started services, so the helpers build them by
 * hand from the recorded intents, and tick advances main-looper time. Each test resets the DAO
 * singleton and, if loginOnline was used, closes the socket.io link afterwards.
 */
package com.jaldalia.chexing.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.bean.ChatingMsgBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.tcpserver.SendMsgService;
import com.jaldalia.chexing.tcpserver.TcpService;
import com.jaldalia.chexing.tcpserver.WebSocketService;
import com.jaldalia.cw.StandIn;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.jxtmobile.R;

import com.sun.net.httpserver.HttpServer;

import io.socket.client.Socket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/** User 10001 in the app, user 10002 as calls to the stand-in's chat API. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@BeforeClass
	public static void backend() throws Exception {
		// One backend serves all tests of the class.
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	/** Each test's app gets its own chat database (the DAO is a static singleton). */
	@Before
	public void database() {
		ReflectionHelpers.setStaticField(ChatMessageDAO.class, "cmdao", null);
		// MyApp keeps its own DAO reference, so that reference is replaced too.
		MyApp.chamsgDao = ChatMessageDAO.getInstance();
	}

	/** The socket.io link of a test's app, closed after the test so that no later test's app pulls its messages. */
	static Socket link;
	/**
	 * Kept so that a test can destroy the WebSocketService and watch the link close.
	 */
	static ServiceController<WebSocketService> service;

	@After
	public void closeLink() {
		if (link != null) {
			link.close();
			// Cleared so that the next test starts without a link unless it logs in online.
			link = null;
		}
	}

	/** Logs 10001 in through the app and waits for its chat token. */
	static Activity login() throws Exception {
		// Runs the app's login screen with the phone number and password of 10001.
		Activity login = StandIn.login("13800000000", "123456");
		// Waiting for a non-empty token keeps the chat from being used before the login reply is
		// stored.
		assertTrue(StandIn.waitFor(() -> !PreferencesUtil.getString(Logininfo.Chexin_Token).isEmpty()));
		return login;
	}

	/** The chat screen as the app opens it, with the SendMsgService it starts. */
	static CarTeamChatUIActivity open(Class<? extends CarTeamChatUIActivity> screen, String uid, String chattype) {
		// The intent carries the peer or group id, the chat type and a display name.
		Intent i = new Intent(MyApp.getInstance(), screen).putExtra("uid", uid).putExtra("chattype", chattype).putExtra("tonichen", "李娜");
		CarTeamChatUIActivity chat = Robolectric.buildActivity(screen, i).setup().get();
		// Robolectric records started services without running them, so the SendMsgService the
		// chat asked for is created here.
		Robolectric.buildService(SendMsgService.class, shadowOf(chat).getNextStartedService()).create();
		return chat;
	}

	static ChatMessageBean row(CarTeamChatUIActivity chat, int i) {
		return (ChatMessageBean) chat.getListView().getAdapter().getItem(i);
	}

	/** Lets SendMsgService's one-second polls come round. */
	static boolean tick() {
		// Advances the main looper by 500 ms and returns true, so that it can lead a condition
		// such as tick() && row(chat, 0)....
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return true;
	}

	/** Whether the chat shows n rows, all sent. */
	static boolean sent(CarTeamChatUIActivity chat, int n) {
		// Each poll lets queued sends progress before the rows are checked.
		tick();
		ListAdapter a = chat.getListView().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (((ChatMessageBean) a.getItem(i)).getStatus() != 1) {
				return false;
			}
		}
		// Any unsent row gives false; true needs exactly n rows, so n = 0 holds for an empty list.
		return a.getCount() == n;
	}

	static String rows(String table) {
		try {
			return StandIn.rows(table);
		} catch (Exception e) {
			// Wrapped as unchecked so that rows can be called inside waitFor lambdas.
			throw new RuntimeException(e);
		}
	}

	/** User 10002: a call of the chat API with its session cookie (from a login). */
	static String other(String function, String parameter) throws Exception {
		// Logs 10002 in afresh on every call, with the password encoded by the app's own
		// Utils.encode.
		URL login = new URL("http://api.example/v9.0/index.php?fun=appLoginNew&username=13900000000&password=" + Utils.encode("654321"));
		// Only the cookie's name=value part before the first semicolon is sent back.
		return as(login.openConnection().getHeaderField("Set-Cookie").split(";")[0], function, parameter);
	}

	/** A call of the chat API in the session of a cookie. */
	static String as(String cookie, String function, String parameter) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.chatapp.example/").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		// The parameter string is inserted raw, so callers must pass valid JSON.
		c.getOutputStream().write(("{\"function\":\"" + function + "\",\"parameter\":" + parameter + "}").getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** User 10002 uploads a file, as SendMsgService does; the file's URL. */
	static String upload(byte[] data, String name) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ChatUIActivity.UpLoadUrl).openConnection();
		c.setDoOutput(true);
		// The multipart body uses boundary B and has a single part named file.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
		c.getOutputStream().write(("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		c.getOutputStream().write(data);
		c.getOutputStream().write("\r\n--B--\r\n".getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			// The reply is reduced to the quoted string inside its brackets, which is the file's
			// URL; a reply with no such brackets comes back unchanged.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll(".*\\[\"(.*)\"\\].*", "$1");
		}
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The chat tab's rows, each as "its title: the screen, chat type and title it opens" (an untyped row opens none). */
	static Set<String> conversations(Activity main) {
		ListView chats = (ListView) main.findViewById(R.id.chexin_list);
		Set<String> rows = new TreeSet<String>();
		// Position 0 is skipped; each later row is bound and clicked, and the screen it starts is
		// built so its title can be read.
		for (int i = 1; i < chats.getAdapter().getCount(); i++) {
			View row = chats.getAdapter().getView(i, null, chats);
			chats.performItemClick(row, i, 0);
			Intent next = shadowOf(main).getNextStartedActivity();
			String opened = "";
			if (next != null) {
				// Any started screen other than ChatUIActivity is built as CarTeamChatUIActivity.
				Class<? extends Activity> screen = ChatUIActivity.class.getName().equals(next.getComponent().getClassName()) ? ChatUIActivity.class : CarTeamChatUIActivity.class;
				Activity chat = Robolectric.buildActivity(screen, next).setup().get();
				// The regex strips the package, leaving the simple class name.
				opened = next.getComponent().getClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra("chattype") + " " + ((TextView) chat.findViewById(R.id.textcenter)).getText();
			}
			// TreeSet keeps the result sorted and collapses identical rows.
			rows.add(((TextView) row.findViewById(R.id.chat_titile)).getText() + ": " + opened);
		}
		return rows;
	}

	/** With the socket.io link MyApp starts, 10001 logs in; LoginActivity's broadcast logs the link in with the session. */
	static Activity loginOnline() throws Exception {
		// Robolectric loads test classes in its own class loader, so the online map is read from
		// the Backend class as the system loader holds it.
		Map<?, ?> online = (Map<?, ?>) Class.forName("backend.Backend", true, ClassLoader.getSystemClassLoader()).getField("online").get(null);
		// Builds the WebSocketService that MyApp asked to start.
		service = Robolectric.buildService(WebSocketService.class, shadowOf(MyApp.getInstance()).getNextStartedService()).create();
		// The service's private socket, kept for closeLink and for the link checks.
		link = ReflectionHelpers.getField(service.get(), "mSocket");
		// An earlier test's app may still hold a link: wait for this one's own login.
		online.clear();
		Activity login = login();
		// Login is done once the backend shows 10001 online.
		assertTrue(StandIn.waitFor(() -> online.containsKey("10001")));
		return login;
	}

	@Test
	public void textPictureAndVoiceAreQueuedThenSentWithTheirUploads() throws Exception {
		login();
		CarTeamChatUIActivity chat = open(ChatUIActivity.class, "10002", "1");
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();

		// A 40 by 30 JPEG in the cache dir serves as the picked picture.
		File jpg = new File(chat.getCacheDir(), "car.jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		chat.findViewById(R.id.btn_picture).performClick();
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(jpg.getPath());
		// The picker result is delivered by hand, with the picture's path under paths.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));

		// Any media reports 3000 ms, which the test expects to be sent as a timelong of 3.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		View speak = chat.findViewById(R.id.btn_speak);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The recorder's target file is read from the screen's voiceUtil and filled with
		// AMR-headed bytes before release.
		String voice = ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "voiceUtil"), "vname");
		Files.write(new File(voice).toPath(), "#!AMR\n voice".getBytes(StandardCharsets.UTF_8));
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

		// Right after recording, the third row still has status 0, not yet sent.
		assertEquals(0, row(chat, 2).getStatus());
		assertTrue(StandIn.waitFor(() -> sent(chat, 3)));
		String messages = rows("messages");
		assertTrue(messages, messages.contains("\"sendid\":\"10001\",\"to\":\"10002\",\"kind\":\"message\",\"type\":\"T\",\"message\":\"你好\""));
		// Pulls the uploaded picture and voice URLs out of the stored messages.
		String picture = messages.replaceAll(".*\"type\":\"P\",\"message\":\"([^\"]*)\".*", "$1");
		String sound = messages.replaceAll(".*\"type\":\"S\",\"message\":\"([^\"]*)\",\"timelong\":\"3\".*", "$1");
		assertTrue(get(picture).length > 0);
		// The voice reaches the server byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(voice).toPath()), get(sound));
		assertTrue(rows("notices").contains("\"owner\":\"10002\",\"types\":\"message\",\"uid\":\"10001\""));
		// The picture opens big.
		chat.getListView().getAdapter().getView(1, null, chat.getListView()).findViewById(R.id.iv_sendPicture).performClick();
		ShowBigImage big = Robolectric.buildActivity(ShowBigImage.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		// The big view shows the picture at its full 40 px width.
		assertEquals(40, ((BitmapDrawable) ((ImageView) big.findViewById(R.id.image)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aMessageOfTheOtherUserReachesTheOpenChatAndTheChatListThroughSocketIo() throws Exception {
		// Uses loginOnline so that messages reach the app over socket.io.
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(loginOnline()).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.rbtab5).performClick();
		CarTeamChatUIActivity chat = open(ChatUIActivity.class, "10002", "1");
		other("Chexin_SendMessage", "{\"uid\":\"10001\",\"message\":\"在吗\",\"type\":\"T\",\"timelong\":\"0\",\"isgroup\":\"0\"}");

		// The message appears in the open chat without any tick being run.
		assertTrue(StandIn.waitFor(() -> chat.getListView().getAdapter().getCount() == 1));
		assertEquals("在吗", row(chat, 0).getMsg());
		ListAdapter chats = ((ListView) main.findViewById(R.id.chexin_list)).getAdapter();
		// The chat list gains its row as well.
		assertTrue(StandIn.waitFor(() -> chats.getCount() == 2));
		assertEquals("在吗", ((ChatingMsgBean) chats.getItem(1)).getMsg());
		// Waits until the backend holds no notice owned by 10001.
		assertTrue(StandIn.waitFor(() -> !rows("notices").contains("\"owner\":\"10001\"")));
		// A file message heads the chat list too.
		other("Chexin_SendMessage", "{\"uid\":\"10001\",\"message\":\"" + upload("文件".getBytes(StandardCharsets.UTF_8), "a.txt") + "\",\"type\":\"F\",\"timelong\":\"0\",\"isgroup\":\"0\"}");
		// A file message is listed by the fixed label checked here, not by its URL.
		assertTrue(StandIn.waitFor(() -> "[文件]".equals(((ChatingMsgBean) chats.getItem(1)).getMsg())));
		// stopTcp stops the services that onCreate started.
		MyApp.getInstance().stopTcp();
		// stopTcp stops the socket.io service first, then the TCP one.
		assertEquals(WebSocketService.class.getName(), shadowOf(MyApp.getInstance()).getNextStoppedService().getComponent().getClassName());
		assertEquals(TcpService.class.getName(), shadowOf(MyApp.getInstance()).getNextStoppedService().getComponent().getClassName());
		// Destroyed, the service closes its link.
		service.destroy();
		// After destroy, waits for the socket to report that it is disconnected.
		assertTrue(StandIn.waitFor(() -> !link.connected()));
	}

	/** A car team of 10001, 李娜 (no avatar) and 赵敏 (a red one): each member's message shows its sender's name and avatar. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theCarTeamShowsTextAndVoiceOfItsMembersAndDownloadsTheVoiceOnce() throws Exception {
		loginOnline();
		// An 8 by 8 red PNG is uploaded as the third member's avatar.
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		StandIn.add("profiles", "{\"uid\":\"10005\",\"nickname\":\"赵敏\",\"head\":\"" + upload(png.toByteArray(), "a.png") + "\"}");
		// A session for 10005 lets as() post with the cookie PHP=5e55 in that member's name.
		StandIn.add("sessions", "{\"uid\":\"10005\",\"session\":\"5e55\"}");
		// A car team of 10001, 10002 and 10005, created by 10001.
		StandIn.add("groups", "{\"id\":\"20006\",\"name\":\"三人车队\",\"createrid\":\"10001\",\"iscargroup\":\"1\",\"members\":[\"10001\",\"10002\",\"10005\"]}");
		CarTeamChatUIActivity chat = open(CarTeamChatUIActivity.class, "20006", "3");
		byte[] amr = "#!AMR\n team voice".getBytes(StandardCharsets.UTF_8);
		String url = upload(amr, "v.amr");
		// 10005's message is sent before 10002's, so it becomes row 0.
		as("PHP=5e55", "Chexin_SendMessage", "{\"uid\":\"20006\",\"message\":\"我也到了\",\"type\":\"T\",\"timelong\":\"0\",\"isgroup\":\"1\"}");
		assertTrue(StandIn.waitFor(() -> tick() && chat.getListView().getAdapter().getCount() == 1));
		other("Chexin_SendMessage", "{\"uid\":\"20006\",\"message\":\"出发了\",\"type\":\"T\",\"timelong\":\"0\",\"isgroup\":\"1\"}");
		other("Chexin_SendMessage", "{\"uid\":\"20006\",\"message\":\"" + url + "\",\"type\":\"S\",\"timelong\":\"2\",\"isgroup\":\"1\"}");

		// Row 2 is the voice; its sender name shows once the team's members have loaded.
		assertTrue(StandIn.waitFor(() -> tick() && chat.getListView().getAdapter().getCount() == 3 && "李娜".equals(row(chat, 2).getNichen())));
		assertEquals("出发了", row(chat, 1).getMsg());
		ListView list = chat.getListView();
		View zhao = list.getAdapter().getView(0, null, list), li = list.getAdapter().getView(1, null, list);
		assertEquals("赵敏", ((TextView) zhao.findViewById(R.id.tv_nichen)).getText().toString());
		assertEquals("李娜", ((TextView) li.findViewById(R.id.tv_nichen)).getText().toString());
		// Avatars load in the background, so the red one is waited for with ticks.
		assertTrue(StandIn.waitFor(() -> tick() && SocialTest.cell(zhao, R.id.iv_userhead, Color.RED)));
		assertTrue(SocialTest.cell(li, R.id.iv_userhead, 0));
		// The voice row's path points at the downloaded file, whose bytes equal the upload.
		File local = new File(row(chat, 2).getImgPath());
		assertArrayEquals(amr, Files.readAllBytes(local.toPath()));
		View voiceRow = list.getAdapter().getView(2, null, list);
		// The length label is the timelong followed by a double quote.
		assertEquals("2\"", ((TextView) voiceRow.findViewById(R.id.tv_length)).getText().toString());
		// A file message in the team heads the team's row in the chat list.
		other("Chexin_SendMessage", "{\"uid\":\"20006\",\"message\":\"" + upload(amr, "f.txt") + "\",\"type\":\"F\",\"timelong\":\"0\",\"isgroup\":\"1\"}");
		// Checked through the DAO's chat list for 10001.
		assertTrue(StandIn.waitFor(() -> tick() && ChatMessageDAO.getInstance().getChatingListInfo("10001").stream().anyMatch(c -> "[文件]".equals(c.getMsg()))));

		// A file link to another host is fetched without the session cookie.
		HttpServer outside = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		List<String> cookies = new CopyOnWriteArrayList<String>();
		outside.createContext("/", ex -> {
			cookies.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
			ex.sendResponseHeaders(200, amr.length);
			ex.getResponseBody().write(amr);
			ex.close();
		});
		outside.start();
		try {
			other("Chexin_SendMessage", "{\"uid\":\"20006\",\"message\":\"http://localhost:" + outside.getAddress().getPort() + "/w.amr\",\"type\":\"S\",\"timelong\":\"1\",\"isgroup\":\"1\"}");
			assertTrue(StandIn.waitFor(() -> tick() && !cookies.isEmpty()));
			// Every request to the other host arrived without a cookie.
			assertTrue(cookies.toString(), cookies.stream().allMatch("null"::equals));
		} finally {
			outside.stop(0);
		}
	}

	@Test
	public void aSendThatFailsIsMarkedAndResentFromItsIcon() throws Exception {
		login();
		CarTeamChatUIActivity chat = open(CarTeamChatUIActivity.class, "20002", "3");
		// With the backend down, both the send and the notice pull below fail.
		StandIn.stop();
		// A notice pull that fails stores no message.
		MyApp.getInstance().requestMsg("", "new", 0, "");
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("等等我");
		chat.findViewById(R.id.btn_send).performClick();
		assertTrue(StandIn.waitFor(() -> tick() && row(chat, 0).getStatus() == -1));
		// Nothing was stored from the failed pull.
		assertEquals(0, ChatMessageDAO.getInstance().getInfo("001", "001", 20, 1, "1").size());

		// The backend comes back, and 10001 logs in again before the resend.
		StandIn.start();
		login();
		// The failed row's status icon is visible, and clicking it sends again.
		View failed = chat.getListView().getAdapter().getView(0, null, chat.getListView()).findViewById(R.id.msg_status);
		assertEquals(View.VISIBLE, failed.getVisibility());
		failed.performClick();
		assertTrue(StandIn.waitFor(() -> sent(chat, 1)));
		// A chat of type 3 reaches the backend with kind bbs.
		assertTrue(rows("messages").contains("\"to\":\"20002\",\"kind\":\"bbs\",\"type\":\"T\",\"message\":\"等等我\""));
	}

	@Test
	public void aFrameOnTheTcpLinkMakesTheAppPullTheMessageAndTongJiCountsIt() throws Exception {
		// The IMEI and its encoded form are set before login.
		MyApp.IMEI = "868120000000001";
		MyApp.IMEI_MD5 = Utils.encode(MyApp.IMEI);
		login();
		// Waits until the backend lists the device as a push user.
		assertTrue(StandIn.waitFor(() -> rows("pushusers").contains(MyApp.IMEI)));
		// The frames kept are static: an earlier link's login answer must not count as this one's.
		TcpService.rlist.clear();
		ServiceController<TcpService> tcp = Robolectric.buildService(TcpService.class).create();
		try {
			// Waits until a frame received on the link contains the text checked.
			assertTrue(StandIn.waitFor(() -> TcpService.rlist.toString().contains("770")));
			other("Chexin_SendMessage", "{\"uid\":\"20001\",\"message\":\"今晚聚餐\",\"type\":\"T\",\"timelong\":\"0\",\"isgroup\":\"1\"}");
			// The frame leads the app to pull the message into its database.
			assertTrue(StandIn.waitFor(() -> ChatMessageDAO.getInstance().getInfo("10001", "20001", 20, 1, "2").size() == 1));
			// The backend records a TCP receipt for 10001.
			assertTrue(StandIn.waitFor(() -> rows("tcpreceipts").contains("\"uid\":\"10001\"")));
			Activity tongji = Robolectric.buildActivity(TongJiActivity.class).setup().get();
			// TongJiActivity shows the same received-frame count as sum_rpackage.
			assertEquals(TcpService.sum_rpackage + "", ((TextView) tongji.findViewById(R.id.sum_rpack)).getText().toString());
			assertTrue(TcpService.sum_rpackage >= 2);
		} finally {
			// Destroyed in finally so that the TCP link ends with the test.
			tcp.destroy();
		}
	}
}
