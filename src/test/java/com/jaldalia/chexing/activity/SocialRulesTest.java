/*
 * Drives the social screens under Robolectric against StandIn, whose rows come back as JSON text
 * that the checks search. Unlike SocialTest, no user is logged in before each test, so every test
 * first calls login with the user whose data it needs. The screen, row and text helpers are
 * SocialTest's static ones. Backend work is asynchronous, so each check after a click polls with
 * StandIn.waitFor. The stored rows are then read to see what the backend kept.
 */
package com.jaldalia.chexing.activity;

import static com.jaldalia.chexing.activity.SocialTest.count;
import static com.jaldalia.chexing.activity.SocialTest.inner;
import static com.jaldalia.chexing.activity.SocialTest.open;
import static com.jaldalia.chexing.activity.SocialTest.row;
import static com.jaldalia.chexing.activity.SocialTest.rows;
import static com.jaldalia.chexing.activity.SocialTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.jaldalia.cw.StandIn;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rules under the social jobs: whose lists a call reads, answered requests, filters, the car team's addresses. */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {

	/**
	 * StandIn is started before every test but stopped once after the class, so all tests of the
	 * class share one running StandIn.
	 */
	@Before
	public void backend() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	/**
	 * Logs in, then waits until the token preference is non-empty, so that a screen opened next
	 * already finds a token.
	 */
	static void login(String phone, String password) throws Exception {
		StandIn.login(phone, password);
		assertTrue(StandIn.waitFor(() -> !PreferencesUtil.getString(Logininfo.Chexin_Token).isEmpty()));
	}

	/** The blacklist is the caller's own; unblocking the picked user takes it off. */
	@Test
	public void theBlacklistIsTheCallersAndUnblockingEmptiesIt() throws Exception {
		// This user's blacklist holds one entry, the user 10002 checked for at the end.
		login("13900000000", "654321");
		MyBlackListActivity black = open(MyBlackListActivity.class, new Intent());
		ListView list = (ListView) black.findViewById(R.id.xListView);
		assertTrue(StandIn.waitFor(() -> count(list) == 1));
		// The right title button must be pressed before the row is clicked, so that the click
		// picks the row for deletion.
		black.findViewById(R.id.righttext).performClick();
		list.performItemClick(row(list, 0), 0, 0);
		black.findViewById(R.id.delete_btn).performClick();
		// left_tv confirms in this app's confirmation dialog, as in the other deleting tests.
		ShadowDialog.getLatestDialog().findViewById(R.id.left_tv).performClick();
		assertTrue(StandIn.waitFor(() -> !rows("blacks").contains("\"uid\":\"10002\"")));
	}

	/** A refused join request is marked refused and adds nobody. */
	@Test
	public void aRefusedRequestAddsNobody() throws Exception {
		login("13800000000", "123456");
		YanZhengActivity yz = open(YanZhengActivity.class, new Intent());
		ListView list = inner(yz);
		assertTrue(StandIn.waitFor(() -> count(list) == 2));
		// Row 1 is the second of the two requests; row 0 is the friend request that SocialTest
		// accepts.
		row(list, 1).findViewById(R.id.refuse_tv).performClick();
		assertTrue(StandIn.waitFor(() -> "已拒绝".equals(text(row(list, 1), R.id.guoqi_tv))));
		// Had the request been accepted, 10004 would have joined the group's member list.
		assertFalse(rows("groups").contains("\"members\":[\"10001\",\"10002\",\"10004\"]"));
		// The request's record stays but carries status "2", while a newly sent request is stored
		// with status "0".
		assertTrue(rows("records").contains("\"from\":\"10004\",\"content\":\"想加入周末自驾群\",\"status\":\"2\""));
	}

	/** Nearby people filtered to women leave the men out. */
	@Test
	public void nearbyPeopleFilterBySex() throws Exception {
		login("13800000000", "123456");
		NearPersonActivity near = open(NearPersonActivity.class, new Intent());
		ListView list = inner(near);
		assertTrue(StandIn.waitFor(() -> count(list) == 3));
		near.findViewById(R.id.righttext2).performClick();
		((ListPopupWindow) ReflectionHelpers.getField(near, "myPopupMenu")).performItemClick(1);
		// The filter reloads asynchronously, so the count and the second row's nickname are polled
		// together.
		assertTrue(StandIn.waitFor(() -> count(list) == 2 && "王芳".equals(text(row(list, 1), R.id.nichen))));
		assertEquals("李娜", text(row(list, 0), R.id.nichen));
	}

	/** A car team's captain dissolves it with 解散: it is gone, also from a member's groups. */
	@Test
	public void aCarTeamsCaptainDissolvesIt() throws Exception {
		login("13800000000", "123456");
		// Group 20002 is a car team, which is why its member label differs from a plain group's.
		GroupInfoActivity info = open(GroupInfoActivity.class, new Intent().putExtra(GroupInfoActivity.IntentKey_GroupID, "20002"));
		assertTrue(StandIn.waitFor(() -> "全部车队成员(2)".equals(text(info.getWindow().getDecorView(), R.id.allMember_tv))));
		info.findViewById(R.id.deleteGroup_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.left_tv).performClick();
		// Dissolving finishes the screen once the backend has answered.
		assertTrue(StandIn.waitFor(info::isFinishing));
		assertFalse(rows("groups").contains("\"id\":\"20002\""));
		// The member logs in afterwards, and only the group that was not dissolved is left in its
		// list.
		login("13900000000", "654321");
		ListView groups = (ListView) open(MyGroupActivity.class, new Intent()).findViewById(R.id.group_list1);
		assertTrue(StandIn.waitFor(() -> count(groups) == 1));
		assertEquals("周末自驾群", text(row(groups, 0), R.id.contactitem_nick1));
	}

	/** A car team is not created without its start and end. */
	@Test
	public void aCarTeamNeedsItsAddresses() throws Exception {
		login("13800000000", "123456");
		// Type "2801" opens the screen for a new car team, while "2802" is used for a plain group
		// chat.
		AddCarGroupActivity add = open(AddCarGroupActivity.class, new Intent().putExtra(AddCarGroupActivity.Intent_TypeKey, "2801"));
		ListView list = (ListView) add.findViewById(R.id.tongxunlu);
		assertTrue(StandIn.waitFor(() -> count(list) == 1));
		list.performItemClick(row(list, 0), 0, 0);
		// A friend is picked but no start or end, so pressing confirm is refused with a toast.
		add.findViewById(R.id.righttext).performClick();
		assertEquals("前输入起始地", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// A car team with empty sign and content stored right before its from field would show
		// that one had been created.
		assertFalse(rows("groups").contains("\"iscargroup\":\"1\",\"sign\":\"\",\"content\":\"\",\"from\""));
	}
}
