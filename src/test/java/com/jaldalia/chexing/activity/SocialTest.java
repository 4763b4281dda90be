/*
 * Robolectric tests of the social screens, run as user 10001 against StandIn, which is seeded
 * before each test. Each test opens a screen with open, clicks its views, and polls with
 * StandIn.waitFor until asynchronous backend work shows in the views or in the JSON text
 * StandIn.rows gives for a table. The static helpers (rows, open, text, row, count, inner,
 * pickAddress, cell, fragment) are also statically imported by SocialRulesTest. The login field
 * keeps the activity the login returns, so tests can build MainActivity from the intent that
 * activity started.
 */
package com.jaldalia.chexing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.cw.StandIn;
import com.jaldalia.cw.activity.FragmentChat;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity_CYQ;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** User 10001 in the app; each test starts from the seeded stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * The activity StandIn.login returns; tests of the main screen take the next activity it
	 * started.
	 */
	Activity login;

	@Before
	public void login() throws Exception {
		// Clearing the static cmdao makes getInstance create a new DAO for this test instead of
		// returning one kept from an earlier test.
		ReflectionHelpers.setStaticField(ChatMessageDAO.class, "cmdao", null);
		MyApp.chamsgDao = ChatMessageDAO.getInstance();
		// StandIn must be running before the login, and the token wait keeps screens from opening
		// before it is stored.
		StandIn.start();
		login = StandIn.login("13800000000", "123456");
		assertTrue(StandIn.waitFor(() -> !PreferencesUtil.getString(Logininfo.Chexin_Token).isEmpty()));
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	/**
	 * Wraps the checked exception so rows can be called inside expressions and lambdas.
	 */
	static String rows(String table) {
		try {
			return StandIn.rows(table);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * setClass points the intent at the screen, so both a bare new Intent() and an intent taken
	 * from a started activity work; setup takes the activity through creation to resumed.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent i) {
		return Robolectric.buildActivity(screen, i.setClass(MyApp.getInstance(), screen)).setup().get();
	}

	/**
	 * Throws if the view has no such id or it is not a TextView.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The rows of a list (a pull-to-refresh list's inner one), header and footer left out. */
	static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		int first = list.getHeaderViewsCount();
		return a.getView(first + i, null, list);
	}

	/**
	 * A list whose data has not arrived has no adapter and counts 0. Otherwise headers and footers
	 * are subtracted: 6 adapter items with one header and one footer count 4.
	 */
	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * The pull-to-refresh widget wraps a plain ListView, and getRefreshableView returns it so the
	 * row helpers can use it.
	 */
	static ListView inner(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
	}

	/** A profile shows the user and the relation; adding sends a request the other user gets. */
	@Test
	public void friendProfileAndAdd() throws Exception {
		FriendInfoActivity info = open(FriendInfoActivity.class, new Intent().putExtra(FriendInfoActivity.IntentType_FriendIDKey, "10003"));
		assertTrue(StandIn.waitFor(() -> "王强".equals(text(info.getWindow().getDecorView(), R.id.nichen))));
		// The follow button already reads as unfollow, because 10001 follows 10003 in the seed.
		assertEquals("取消关注", text(info.getWindow().getDecorView(), R.id.guanzhu_btn));
		info.findViewById(R.id.addFriend_btn).performClick();
		// The add button only starts AddFriendActivity, so the test builds it from that same
		// intent to keep its extras.
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(AddFriendActivity.class.getName(), next.getComponent().getClassName());
		AddFriendActivity add = open(AddFriendActivity.class, next);
		((EditText) add.findViewById(R.id.content_et)).setText("一起自驾");
		add.findViewById(R.id.send_btn).performClick();
		assertTrue(StandIn.waitFor(add::isFinishing));
		// The record is owned by the receiver, 10003, and is from the sender with status "0" until
		// answered.
		assertTrue(rows("records").contains("{\"owner\":\"10003\",\"from\":\"10001\",\"content\":\"一起自驾\",\"status\":\"0\""));
	}

	/** The requests list shows both seeded requests; accepting the friend request makes the two friends. */
	@Test
	public void requestsAccept() throws Exception {
		YanZhengActivity yz = open(YanZhengActivity.class, new Intent());
		ListView list = inner(yz);
		assertTrue(StandIn.waitFor(() -> count(list) == 2));
		View first = row(list, 0);
		assertEquals("王强", text(first, R.id.nichen));
		first.findViewById(R.id.agree_tv).performClick();
		// Accepting writes the friend row asynchronously, and the same row then changes its label,
		// so both are polled.
		assertTrue(StandIn.waitFor(() -> rows("friends").contains("{\"uid\":\"10001\",\"friend\":\"10003\"")));
		assertTrue(StandIn.waitFor(() -> "已添加".equals(text(row(list, 0), R.id.guoqi_tv))));
	}

	/** Nearby people and groups, nearest first, from the positions the users reported. */
	@Test
	public void nearbyPeople() throws Exception {
		NearPersonActivity near = open(NearPersonActivity.class, new Intent());
		ListView list = inner(near);
		// Three people are expected, ordered nearest first from the positions in the seed.
		assertTrue(StandIn.waitFor(() -> count(list) == 3));
		assertEquals("李娜", text(row(list, 0), R.id.nichen));
		assertEquals("王芳", text(row(list, 2), R.id.nichen));
		NearGroupActivity groups = open(NearGroupActivity.class, new Intent());
		ListView glist = inner(groups);
		assertTrue(StandIn.waitFor(() -> count(glist) == 4));
		assertEquals("京津车队", text(row(glist, 3), R.id.nichen));
	}

	/** A new group chat of a picked friend, opened in the chat screen. */
	@Test
	public void newGroupChat() throws Exception {
		AddCarGroupActivity add = open(AddCarGroupActivity.class, new Intent().putExtra(AddCarGroupActivity.Intent_TypeKey, "2802"));
		ListView list = (ListView) add.findViewById(R.id.tongxunlu);
		assertTrue(StandIn.waitFor(() -> count(list) == 1));
		assertEquals("李娜", text(row(list, 0), R.id.contactitem_nick));
		list.performItemClick(row(list, 0), 0, 0);
		// The confirm label counts the picked friends, one after a single click.
		assertEquals("确定(1)", text(add.getWindow().getDecorView(), R.id.righttext));
		add.findViewById(R.id.righttext).performClick();
		assertTrue(StandIn.waitFor(add::isFinishing));
		// The new chat is started as the screen finishes. Its "uid" extra is the id of the stored
		// group, whose members are the creator followed by the picked friend.
		Intent chat = shadowOf(add).getNextStartedActivity();
		assertEquals(ChatUIActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(rows("groups").contains("{\"name\":\"群聊\",\"createrid\":\"10001\",\"iscargroup\":\"0\",\"sign\":\"\",\"content\":\"\",\"members\":[\"10001\",\"10002\"],\"id\":\"" + chat.getStringExtra("uid") + "\"}"));
	}

	/** Types the text in the address dialog the row opens and picks the first place offered. */
	static void pickAddress(Activity a, int row, String typed) {
		a.findViewById(row).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.endAddress)).setText(typed);
		shadowOf(Looper.getMainLooper()).idle();
		ListView offered = search.findViewById(R.id.listView);
		offered.performItemClick(offered.getAdapter().getView(0, null, offered), 0, 0);
	}

	/** A new car team of a picked friend, its start and end picked from the places offered in the city. */
	@Test
	public void newCarTeamWithPickedAddresses() throws Exception {
		// The location properties are set for this test only and cleared in finally, so no later
		// test sees them.
		System.setProperty("location.lat", "39.9087");
		System.setProperty("location.lng", "116.3975");
		System.setProperty("location.city", "北京市");
		try {
			AddCarGroupActivity add = open(AddCarGroupActivity.class, new Intent().putExtra(AddCarGroupActivity.Intent_TypeKey, "2801"));
			ListView list = (ListView) add.findViewById(R.id.tongxunlu);
			assertTrue(StandIn.waitFor(() -> count(list) == 1));
			list.performItemClick(row(list, 0), 0, 0);
			pickAddress(add, R.id.start_ll, "天安门");
			pickAddress(add, R.id.end_ll, "颐和");
			// The end row shows the full address of the place picked, not the text typed.
			assertEquals("北京市海淀区颐和园", text(add.getWindow().getDecorView(), R.id.address_end));
			add.findViewById(R.id.righttext).performClick();
			assertTrue(StandIn.waitFor(add::isFinishing));
			// The stored car team carries the two picked addresses as from and to.
			assertTrue(rows("groups").contains("\"iscargroup\":\"1\",\"sign\":\"\",\"content\":\"\",\"from\":\"北京市东城区天安门\",\"to\":\"北京市海淀区颐和园\""));
		} finally {
			System.clearProperty("location.lat");
			System.clearProperty("location.lng");
			System.clearProperty("location.city");
		}
	}

	/** The contacts list the friend after the fixed rows and open my groups; adding a friend searches by name, an empty search is refused. */
	@Test
	public void contactsAndSearch() throws Exception {
		TongxunluActivity txl = open(TongxunluActivity.class, new Intent());
		ListView contacts = (ListView) txl.findViewById(R.id.lvContact);
		// The friend comes after four fixed rows at index 4; index 3 opens my groups, and indexes
		// 1 and 2 open followers and followed users.
		assertTrue(StandIn.waitFor(() -> count(contacts) == 5 && "李娜".equals(text(row(contacts, 4), R.id.contactitem_nick))));
		contacts.performItemClick(row(contacts, 3), 3, 0);
		MyGroupActivity groups = open(MyGroupActivity.class, shadowOf(txl).getNextStartedActivity());
		ListView glist = (ListView) groups.findViewById(R.id.group_list1);
		assertTrue(StandIn.waitFor(() -> count(glist) == 2));
		assertEquals("京沪车队", text(row(glist, 1), R.id.contactitem_nick1));
		txl.findViewById(R.id.rightImg).performClick();
		// The right image opens the friend search, which is built from the started intent.
		SearchFriendActivity search = open(SearchFriendActivity.class, shadowOf(txl).getNextStartedActivity());
		// Searching with an empty field is refused with a toast, and nothing is sent.
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入车信号/手机号/昵称", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_et)).setText("王");
		search.findViewById(R.id.search_btn).performClick();
		ListView found = (ListView) search.findViewById(R.id.list);
		// Searching by a part of the name finds both users whose names contain it.
		assertTrue(StandIn.waitFor(() -> count(found) == 2));
		assertEquals("王强", text(row(found, 0), R.id.name));
		assertEquals("王芳", text(row(found, 1), R.id.name));
	}

	/** The contacts open my followers and whom I follow; unfollowing the picked one ends the follow on the stand-in. */
	@Test
	public void followersAndUnfollow() throws Exception {
		TongxunluActivity txl = open(TongxunluActivity.class, new Intent());
		ListView contacts = (ListView) txl.findViewById(R.id.lvContact);
		assertTrue(StandIn.waitFor(() -> count(contacts) == 5));
		contacts.performItemClick(row(contacts, 1), 1, 0);
		// Rows 1 and 2 both start MyFellowActivity, one for followers and one for followed users.
		MyFellowActivity fans = open(MyFellowActivity.class, shadowOf(txl).getNextStartedActivity());
		ListView fanList = (ListView) fans.findViewById(R.id.xListView);
		assertTrue(StandIn.waitFor(() -> count(fanList) == 2));
		assertEquals("王芳", text(row(fanList, 1), R.id.nichen));
		contacts.performItemClick(row(contacts, 2), 2, 0);
		MyFellowActivity mine = open(MyFellowActivity.class, shadowOf(txl).getNextStartedActivity());
		ListView list = (ListView) mine.findViewById(R.id.xListView);
		assertTrue(StandIn.waitFor(() -> count(list) == 2 && "王强".equals(text(row(list, 0), R.id.nichen))));
		// The right title button turns on picking, and delete asks for a confirmation, which
		// left_tv gives.
		mine.findViewById(R.id.righttext).performClick();
		list.performItemClick(row(list, 0), 0, 0);
		mine.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left_tv).performClick();
		assertTrue(StandIn.waitFor(() -> count(list) == 1));
		assertEquals("王芳", text(row(list, 0), R.id.nichen));
		// The follow of 10003, shown as the unfollow label in friendProfileAndAdd, is gone from
		// the stored rows.
		assertTrue(!rows("follows").contains("{\"uid\":\"10001\",\"follow\":\"10003\""));
	}

	/** An empty post is refused; a post with a picked photo uploads it and publishes the text with its URL. */
	@Test
	public void momentsPost() throws Exception {
		SendMindActivity send = open(SendMindActivity.class, new Intent());
		// An empty text is refused at once with a toast, before any upload.
		send.findViewById(R.id.postBtn).performClick();
		assertEquals("您输入的内容太少", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) send.findViewById(R.id.gridView);
		// Cell 0 of the grid opens the dialog whose images option starts the photo picker for a
		// result.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.images).performClick();
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());
		// The photo file only has to exist and hold bytes; its content is never read as a picture
		// here.
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// The picker's OK, tapped before any image is found, returns the caller's selection.
		Bundle chosen = new Bundle();
		// The picker takes the caller's selection as a path list under "data", inside a bundle
		// that is itself under "data".
		chosen.putStringArrayList("data", new ArrayList<String>(List.of(photo.getPath())));
		PhotoSelectActivity photos = open(PhotoSelectActivity.class, new Intent().putExtra("data", chosen));
		photos.findViewById(R.id.okBtn).performClick();
		assertEquals(List.of(photo.getPath()), shadowOf(photos).getResultIntent().getStringArrayListExtra("paths"));
		// The picker and the send screen are built apart, so the picker's paths are handed to the
		// send screen by receiveResult.
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", new ArrayList<String>(List.of(photo.getPath()))));
		((EditText) send.findViewById(R.id.et)).setText("周末去郊游");
		send.findViewById(R.id.postBtn).performClick();
		assertTrue(StandIn.waitFor(send::isFinishing));
		// The stored post has the text and one uploaded image whose file name is numeric and ends
		// in .jpg.
		assertTrue(rows("moments").matches(".*\\{\"uid\":\"10001\",\"contents\":\"周末去郊游\",.*\"imgs\":\\[\"http://source.carservice.example/resource/files/[0-9]+.jpg\"\\].*"));
		// Posting also leaves a pyq_padding notice for the friend 10002 from 10001.
		assertTrue(rows("notices").contains("{\"owner\":\"10002\",\"types\":\"pyq_padding\",\"uid\":\"10001\""));
	}

	/** The chat tab's pull to refresh brings a friend's and a group's messages into its list, each under its name
	 * and opening under it; a long press deletes one; the menu opens nearby people. */
	@Test
	public void chatTab() throws Exception {
		// MainActivity is built from the intent the login screen started, so it opens as the
		// logged-in app would.
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// rbtab5 is the chat tab; idling lets its fragment attach before its list is looked up.
		main.findViewById(R.id.rbtab5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView chats = (ListView) main.findViewById(R.id.chexin_list);
		// Another user sends one message straight to 10001 and one to group 20001, which isgroup
		// "1" marks as a group.
		ChatTest.other("Chexin_SendMessage", "{\"uid\":\"10001\",\"message\":\"在吗\",\"type\":\"T\",\"timelong\":\"0\",\"isgroup\":\"0\"}");
		ChatTest.other("Chexin_SendMessage", "{\"uid\":\"20001\",\"message\":\"周六见\",\"type\":\"T\",\"timelong\":\"0\",\"isgroup\":\"1\"}");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.chat_swipe_layout1);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(StandIn.waitFor(() -> ChatTest.conversations(main).equals(Set.of("李娜: ChatUIActivity 1 李娜", "周末自驾群: ChatUIActivity 2 周末自驾群(2)"))));
		// A long press at position 1 and the dialog's positive button delete one conversation.
		chats.getOnItemLongClickListener().onItemLongClick(chats, null, 1, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The raw adapter count is used, not count(), so any header rows are counted in the 2.
		assertEquals(2, chats.getAdapter().getCount());
		main.findViewById(R.id.righttext2).performClick();
		// The popup belongs to the chat fragment, not to the activity; its item 3 opens nearby
		// people.
		ListPopupWindow menu = ReflectionHelpers.getField(fragment(main), "myPopupMenu");
		menu.performItemClick(3);
		assertEquals(NearPersonActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** A group whose first members have no avatar shows, in 我的群组 and on its chat row, the one avatar set and
	 * the app's default for the others. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aGroupShowsTheAvatarsThatAreSetAndTheDefaultForTheOthers() throws Exception {
		// An 8 by 8 red PNG is uploaded as the avatar of the new profile 10005, the only member of
		// the new group with one.
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		StandIn.add("profiles", "{\"uid\":\"10005\",\"nickname\":\"赵敏\",\"head\":\"" + ChatTest.upload(png.toByteArray(), "a.png") + "\"}");
		StandIn.add("groups", "{\"id\":\"20005\",\"name\":\"三人群\",\"createrid\":\"10001\",\"iscargroup\":\"0\",\"members\":[\"10001\",\"10002\",\"10005\"]}");
		ListView groups = (ListView) open(MyGroupActivity.class, new Intent()).findViewById(R.id.group_list1);
		// The new group joins the two seeded ones, so it is the third row.
		assertTrue(StandIn.waitFor(() -> count(groups) == 3));
		View mine = row(groups, 2);
		assertEquals("三人群", text(mine, R.id.contactitem_nick1));
		// ChatTest.tick is called on every poll before the cell is checked.
		assertTrue(StandIn.waitFor(() -> ChatTest.tick() && cell(mine, R.id.head5, Color.RED)));
		assertTrue(cell(mine, R.id.head4, 0) && cell(mine, R.id.head6, 0));

		// The same group is checked again on the chat row that a group message makes for it.
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.rbtab5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ChatTest.other("Chexin_SendMessage", "{\"uid\":\"20005\",\"message\":\"到了\",\"type\":\"T\",\"timelong\":\"0\",\"isgroup\":\"1\"}");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.chat_swipe_layout1);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(StandIn.waitFor(() -> ChatTest.conversations(main).equals(Set.of("三人群: ChatUIActivity 2 三人群(3)"))));
		ListView chats = (ListView) main.findViewById(R.id.chexin_list);
		// The chat row is taken from the raw adapter at position 1, not through row.
		View chat = chats.getAdapter().getView(1, null, chats);
		assertTrue(StandIn.waitFor(() -> ChatTest.tick() && cell(chat, R.id.head5, Color.RED)));
		assertTrue(cell(chat, R.id.head4, 0) && cell(chat, R.id.head6, 0));
	}

	/** Whether a group avatar cell shows a picture of that colour, or for 0 the app's default_headerimg. */
	static boolean cell(View row, int id, int color) {
		Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
		return color == 0 ? d != null && shadowOf(d).getCreatedFromResId() == R.drawable.default_headerimg
				: d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(4, 4) == color;
	}

	/** A friend's post shows the moments tip; moments open from the chat tab and clear it; the page's cover link
	 * uploads a picked picture and sets it as the user's cover. */
	@Test
	public void momentsCover() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.rbtab5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The second user signs in straight over HTTP and posts a moment. Only the part of
		// Set-Cookie before the first ";" is sent back, its name and value without attributes.
		URL signIn = new URL("http://api.example/v9.0/index.php?fun=appLoginNew&username=13900000000&password=" + Utils.encode("654321"));
		HttpURLConnection post = (HttpURLConnection) new URL("http://feed.example/Home/Publish/index").openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Cookie", signIn.openConnection().getHeaderField("Set-Cookie").split(";")[0]);
		post.getOutputStream().write("{\"contents\":\"新车到了\",\"imgs\":[]}".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, post.getResponseCode());
		// Asks the app to fetch new messages, which is what makes the moments tip turn visible.
		MyApp.getInstance().requestMsg("", "new", 0, "");
		View tip = fragment(main).getView().findViewById(R.id.tips_cheyouquan);
		assertTrue(StandIn.waitFor(() -> tip.getVisibility() == View.VISIBLE));
		main.findViewById(R.id.cheyouquan_rl).performClick();
		// The tip hides at once on the click, while the notice is removed asynchronously and is
		// polled.
		assertEquals(View.GONE, tip.getVisibility());
		assertTrue(StandIn.waitFor(() -> !rows("notices").contains("pyq_padding")));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity_CYQ.class.getName(), next.getComponent().getClassName());
		WebActivity_CYQ web = Robolectric.buildActivity(WebActivity_CYQ.class, next).setup().get();
		WebView page = (WebView) web.findViewById(R.id.webview);
		// The page's cover link is handled by the app and not loaded, so shouldOverrideUrlLoading
		// returns true and a picture dialog opens.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://moments.example/?toapp=background"));
		ShadowDialog.getLatestDialog().findViewById(R.id.images).performClick();
		Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("cover", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// The cover picker answers with the file as the result's data Uri, not as a path list.
		shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(StandIn.waitFor(() -> rows("covers").matches(".*\\{\"uid\":\"10001\",\"background\":\"http://[^\"]*/resource/files/[0-9]+.jpg\".*")));
	}

	/**
	 * Returns the first FragmentChat among the support fragments, or null if none is attached.
	 * Main must be a FragmentActivity, or the cast fails.
	 */
	static FragmentChat fragment(Activity main) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentChat) {
				return (FragmentChat) f;
			}
		}
		return null;
	}

	/** The group's owner sees its members, kicks one (AddCarGroupActivity's pick), renames it, then dissolves it. */
	@Test
	public void groupInfo() throws Exception {
		GroupInfoActivity info = open(GroupInfoActivity.class, new Intent().putExtra(GroupInfoActivity.IntentKey_GroupID, "20001"));
		View screen = info.getWindow().getDecorView();
		assertTrue(StandIn.waitFor(() -> "全部群成员(2)".equals(text(screen, R.id.allMember_tv))));
		// Kicking starts AddCarGroupActivity with type "2805". Its answer comes back with 2805 as
		// the result code and the removed user's id under Intent_DataKey.
		info.findViewById(R.id.tiren_ll).performClick();
		Intent kick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("2805", kick.getStringExtra(AddCarGroupActivity.Intent_TypeKey));
		shadowOf(info).receiveResult(kick, 2805, new Intent().putExtra(AddCarGroupActivity.Intent_DataKey, "10002"));
		assertTrue(StandIn.waitFor(() -> "全部群成员(1)".equals(text(screen, R.id.allMember_tv))));
		info.findViewById(R.id.groupName_ll).performClick();
		// Renaming answers with result code 30 and the new name under "newContent".
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, 30, new Intent().putExtra("newContent", "周日自驾群"));
		assertTrue(StandIn.waitFor(() -> rows("groups").contains("{\"id\":\"20001\",\"name\":\"周日自驾群\"")));
		assertTrue(StandIn.waitFor(() -> "周日自驾群".equals(text(screen, R.id.groupName))));
		info.findViewById(R.id.groupName_ll).performClick();
		// Opening the rename again hands over the current name under "content" in the "info"
		// bundle, so the screen shows the new name.
		assertEquals("周日自驾群", shadowOf(info).getNextStartedActivityForResult().intent.getBundleExtra("info").getString("content"));
		info.findViewById(R.id.deleteGroup_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left_tv).performClick();
		assertTrue(StandIn.waitFor(() -> !rows("groups").contains("\"id\":\"20001\"")));
	}
}
