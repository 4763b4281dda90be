/*
 * Tests the car tab of MainActivity and the screen for following car models. It logs in either as
 * an account with figures (13800000000) or as one with no device (13900000000). The tab is opened
 * by its radio button and found through HomeTest.tab, and shown reads a tile's number. pick types
 * a search term into SelectCarTypeActivity and clicks the first result. The follow test checks
 * StandIn's "focused" records for uid 10002.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.cw.activity.FragmentCXTPage2;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.BJJLForDetailActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.cct.SelectCarTypeActivity;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The car tab and the followed models. */
@RunWith(RobolectricTestRunner.class)
public class CarTabTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	static String shown(View tile) {
		return ((TextView) tile.findViewById(R.id.showNum)).getText().toString();
	}

	@Test
	public void carTabShowsTodaysFiguresAndOpensAlarmsAndIncome() throws Exception {
		StandIn.login("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbtab2).performClick();
		View tab = HomeTest.tab(main, FragmentCXTPage2.class).getView();
		// The figures arrive after the tab opens, so this tile is polled until it shows 4, and
		// then the other tiles are read at once.
		assertTrue(StandIn.waitFor(() -> "4".equals(shown(tab.findViewById(R.id.include_item3_1)))));
		assertEquals("36.5", shown(tab.findViewById(R.id.include_item2_1)));
		// The hours depend on the time of day: since a check two days ago at 09:30, between about
		// 38.5 hours just after midnight and 62.5 hours just before the next one.
		int hours = Integer.parseInt(shown(tab.findViewById(R.id.include_item1_1))); // checked two days ago at 09:30
		assertTrue(hours >= 38 && hours <= 62);
		TextView burglar = tab.findViewById(R.id.fdbj_tx_number_tv), towed = tab.findViewById(R.id.tcbj_tx_number_tv);
		assertEquals("2", burglar.getText().toString());
		assertEquals("1", towed.getText().toString());

		tab.findViewById(R.id.fdbj_rl).performClick();
		Intent alarms = shadowOf(main).getNextStartedActivity();
		assertEquals(BJJLForDetailActivity.class.getName(), alarms.getComponent().getClassName());
		assertEquals(BJJLForDetailActivity.TYP_FD, alarms.getIntExtra("type", 0));
		// Opening the list hides the badge on the count that was clicked.
		assertEquals(View.GONE, burglar.getVisibility());

		tab.findViewById(R.id.include_item4_1).performClick();
		// The income tile starts IncomeListActivity asynchronously, so the start is polled for.
		assertTrue(StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		assertEquals(IncomeListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutADeviceTheTilesOfferBuyOrBind() throws Exception {
		StandIn.login("13900000000", "654321");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbtab2).performClick();
		View tab = HomeTest.tab(main, FragmentCXTPage2.class).getView();
		// Consumes the picker start queued earlier, so the assertion below sees only the start
		// caused by the tile.
		shadowOf(main).getNextStartedActivity(); // the model picker the home tab opened
		tab.findViewById(R.id.include_item3).performClick();
		// The dialog's left_tv leads to device management.
		ShadowDialog.getLatestDialog().findViewById(R.id.left_tv).performClick();
		assertEquals(MyOBD_Manger.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	static void pick(Activity a, String search) {
		((EditText) a.findViewById(R.id.edittext)).setText(search);
		GridView found = a.findViewById(R.id.listview_select);
		// Clicks position 0 with no view, picking the first result of the search typed above.
		found.performItemClick(null, 0, 0);
	}

	@Test
	public void followAndUnfollowUpToThreeModels() throws Exception {
		StandIn.login("13900000000", "654321");
		Activity a = Robolectric.buildActivity(SelectCarTypeActivity.class).setup().get();
		// A term typed and cleared before the models load brings the pages back.
		((EditText) a.findViewById(R.id.edittext)).setText("宝");
		((EditText) a.findViewById(R.id.edittext)).setText("");
		// Typing a term and then clearing it before the models load must leave the pager visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.viewpager).getVisibility());
		assertTrue(StandIn.waitFor(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE));
		// Two indicator dots mean the loaded models fill two pages.
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.points_ll)).getChildCount());

		pick(a, "宝");
		assertTrue(StandIn.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		// Following the first pick stores a record for uid 10002 and shows the model in the first
		// slot.
		assertTrue(StandIn.rows("focused").contains("{\"uid\":\"10002\",\"focus_name\":\"宝马\""));
		assertEquals(View.VISIBLE, a.findViewById(R.id.selectImg_1).getVisibility());
		for (String s : new String[] { "奥", "本" }) {
			ShadowToast.reset();
			pick(a, s);
			assertTrue(StandIn.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		}
		// A fourth pick is refused with a toast that is read at once, and StandIn records no
		// follow for it.
		pick(a, "比");
		assertEquals("最多选择三个", ShadowToast.getTextOfLatestToast());
		assertTrue(!StandIn.rows("focused").contains("比亚迪"));

		// Picking a followed model again unfollows it, and with one model fewer the third slot's
		// image is hidden.
		pick(a, "宝");
		assertTrue(StandIn.waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(!StandIn.rows("focused").contains("宝马"));
		assertEquals(View.GONE, a.findViewById(R.id.selectImg_3).getVisibility());

		// Without a device, confirming offers to bind one.
		a.findViewById(R.id.confirm).performClick();
		// With no device, confirming shows layout_2, whose right_tv opens device management.
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_2).getVisibility());
		a.findViewById(R.id.right_tv).performClick();
		assertEquals(MyOBD_Manger.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
