/*
 * Exercises the alarm screens under Robolectric against StandIn, logging in afresh before each
 * test. The screens covered are the daily counts page and its date picker, the per-type list with
 * paging, empty view, locate button and deletes, and the notification-click broadcast that opens
 * the alarm dialog. twoAlarms opens a list and waits for its two rows, while rows and row reach
 * the adapter behind the list's header wrapper. assertMarkerAt opens the map from an intent and
 * checks its marker and info window. Deletes change StandIn's "alarms" records, and later reads of
 * those records see the change.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.jaldalia.cw.activity.cct.BJJLForDetailActivity;
import com.jaldalia.cw.activity.cct.BJJLMainPageActivity;
import com.jaldalia.cw.activity.jxt.QuickLocationActivity;
import com.jaldalia.cw.adapter.BJJLListAdapter;
import com.jaldalia.cw.receiver.MyDialogActivity;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Alarm counts, the alarm list, an alarm on the map, the alarm push. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	@Before
	public void login() throws Exception {
		// Each test starts logged in to the same account, whose plate number the list rows are
		// expected to show.
		StandIn.login("13800000000", "123456");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static BJJLListAdapter rows(Activity a) {
		// The ListView wraps its adapter in a HeaderViewListAdapter for its header and footer. The
		// inner adapter is unwrapped so that getCount counts alarm rows only.
		return (BJJLListAdapter) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.xListView)).getAdapter()).getWrappedAdapter();
	}

	/** The alarm list of one type and day, once its two rows are in. */
	static BJJLForDetailActivity twoAlarms(int type, int daysAgo) throws Exception {
		// The date extra is the ISO form from LocalDate.toString, counted back daysAgo from today;
		// for example daysAgo 3 gives the date three days before today.
		BJJLForDetailActivity a = Robolectric.buildActivity(BJJLForDetailActivity.class,
				new Intent().putExtra("type", type).putExtra("date", LocalDate.now().minusDays(daysAgo).toString())).setup().get();
		assertTrue(StandIn.waitFor(() -> rows(a).getCount() == 2));
		return a;
	}

	static View row(Activity a, int i) {
		// Builds a new row view with no recycled view, rather than taking the one shown in the
		// list. Tests click only on views of the row built here.
		return rows(a).getView(i, null, (ListView) a.findViewById(R.id.xListView));
	}

	static void confirmDelete(Activity a) {
		// Clicks delete, then the positive button of the confirmation dialog it opens, found as
		// the latest dialog shown.
		a.findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void countsByDateAndThePickedDay() throws Exception {
		BJJLMainPageActivity a = Robolectric.buildActivity(BJJLMainPageActivity.class).setup().get();
		// Today's counts load asynchronously. Once this count reads 2 they are in, so the other
		// counts are read without waiting.
		assertTrue(StandIn.waitFor(() -> "2".equals(text(a, R.id.fdbj_tv))));
		assertEquals("1", text(a, R.id.cgbj_tv));
		assertEquals("1", text(a, R.id.tcbj_tv));
		assertEquals("0", text(a, R.id.csbj_tv));

		LocalDate day = LocalDate.now().minusDays(1);
		a.findViewById(R.id.selectdate_tv).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) shadowOf(picker).getView()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the date reloads the counts for that day, and this count changing to 1 shows
		// the reload has finished.
		assertTrue(StandIn.waitFor(() -> "1".equals(text(a, R.id.csbj_tv))));
		assertEquals("1", text(a, R.id.fdbj_tv));
		assertEquals("1", text(a, R.id.gzbj_tv));
		assertEquals("1", text(a, R.id.bcbj_tv));
		assertEquals("0", text(a, R.id.cgbj_tv));
		// Month and day are padded by %02d, so month 3 and day 7 appear as 03 and 07 between the
		// year and the unit characters.
		assertEquals(day.getYear() + "年" + String.format("%02d", day.getMonthValue()) + "月" + String.format("%02d", day.getDayOfMonth()) + "日",
				text(a, R.id.selectdate_tv));

		a.findViewById(R.id.csbj_rl).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		// Clicking a count opens the list for that type and for the picked day, with the day
		// passed in ISO form.
		assertEquals(BJJLForDetailActivity.TYP_CS, detail.getIntExtra("type", 0));
		assertEquals(day.toString(), detail.getStringExtra("date"));
	}

	@Test
	public void theListShowsADaysAlarmsByTypeAndLocatesOne() throws Exception {
		BJJLForDetailActivity a = twoAlarms(BJJLForDetailActivity.TYP_FD, 0);
		View first = row(a, 0);
		assertEquals("(1)防盗报警", ((TextView) first.findViewById(R.id.title)).getText().toString());
		// Only the time is checked, since the date part of the text depends on today.
		assertTrue(((TextView) first.findViewById(R.id.date)).getText().toString().endsWith("12:40:05"));
		assertEquals("京A12345", ((TextView) first.findViewById(R.id.carno)).getText().toString());

		// Load more: there is no second page, the first stays.
		((View) a.findViewById(R.id.xlistview_footer_content).getParent().getParent()).performClick();
		assertTrue(StandIn.waitFor(() -> "没有更多报警记录".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, rows(a).getCount());
		// A type with no alarms that day shows the empty view.
		a.findViewById(R.id.cs_tv).performClick();
		// Switching type reloads the list, and the empty view shows because that day has no alarms
		// of this type.
		assertTrue(StandIn.waitFor(() -> a.findViewById(R.id.no_ll).getVisibility() == View.VISIBLE));
		assertEquals("暂无报警记录", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.fd_tv).performClick();
		// Switching back to the first type shows both rows again, and they are read at once
		// without waiting.
		assertEquals(2, rows(a).getCount());

		// The row's locate button opens the map at the alarm's place.
		first.findViewById(R.id.btnQuick).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(QuickLocationActivity.class.getName(), map.getComponent().getClassName());
		assertMarkerAt(map, 39.9152, 116.4039, "防盗报警");
	}

	static void assertMarkerAt(Intent intent, double lat, double lng, String type) throws Exception {
		// Builds the map screen from the given intent and takes the first overlay as the alarm's
		// marker.
		QuickLocationActivity q = Robolectric.buildActivity(QuickLocationActivity.class, intent).setup().get();
		BaiduMap map = ((MapView) q.findViewById(R.id.bmapView)).getMap();
		Marker m = (Marker) map.getOverlays().get(0);
		// The expected point goes through the same Utils.gpsToBaidu conversion, so raw GPS input
		// is compared in map coordinates to within 1e-6 degrees.
		LatLng want = Utils.gpsToBaidu(new LatLng(lat, lng));
		assertEquals(want.latitude, m.getPosition().latitude, 1e-6);
		assertEquals(want.longitude, m.getPosition().longitude, 1e-6);
		map.performMarkerClick(m);
		// The info window appears only after the marker click is handled, so it is polled for.
		assertTrue(StandIn.waitFor(() -> map.getInfoWindow() != null));
		assertEquals(type, ((TextView) map.getInfoWindow().getView().findViewById(R.id.type)).getText().toString());
	}

	@Test
	public void batchAndSwipeDeleteRemoveAlarmsOnTheServer() throws Exception {
		BJJLForDetailActivity a = twoAlarms(BJJLForDetailActivity.TYP_CS, 3);
		// Clicking the second row's ll_menu deletes that alarm, and the check below shows 3009
		// gone from StandIn.
		row(a, 1).findViewById(R.id.ll_menu).performClick();
		assertTrue(StandIn.waitFor(() -> rows(a).getCount() == 1));
		assertFalse(StandIn.rows("alarms").contains("\"3009\""));

		// righttext enters edit mode. There, the leftText click marks the remaining row, which the
		// confirmed delete then removes (3010).
		a.findViewById(R.id.righttext).performClick();
		a.findViewById(R.id.leftText).performClick();
		confirmDelete(a);
		assertTrue(StandIn.waitFor(() -> rows(a).getCount() == 0));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(StandIn.rows("alarms").contains("\"3010\""));
		// 3008 must remain, since it was not among the rows this list deleted.
		assertTrue(StandIn.rows("alarms").contains("\"3008\""));
		// Leaving edit mode, the left text goes back.
		a.findViewById(R.id.righttext).performClick();
		a.findViewById(R.id.leftText).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFailedDeleteLeavesNoIdsForTheNext() throws Exception {
		BJJLForDetailActivity a = twoAlarms(BJJLForDetailActivity.TYP_CG, 5);
		// The newest alarm is deleted from another screen meanwhile.
		BJJLForDetailActivity other = twoAlarms(BJJLForDetailActivity.TYP_CG, 5);
		row(other, 0).findViewById(R.id.ll_menu).performClick();
		assertTrue(StandIn.waitFor(() -> rows(other).getCount() == 1));

		a.findViewById(R.id.righttext).performClick();
		row(a, 0).findViewById(R.id.checkBox).performClick();
		confirmDelete(a);
		// Deleting that stale row fails. The clicks that follow untick it and tick row 1, and the
		// success then shows that no id from the failed attempt was kept.
		assertTrue(StandIn.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast())));
		row(a, 0).findViewById(R.id.checkBox).performClick();
		row(a, 1).findViewById(R.id.checkBox).performClick();
		confirmDelete(a);
		assertTrue(StandIn.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(StandIn.rows("alarms").contains("\"3011\""));
	}

	@Test
	public void anAlarmPushShowsTheDialogAndTheCarsPlace() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Imitates a click on a push notification whose custom content is JSON with type alarm and
		// an alarm id. The app answers by starting MyDialogActivity from the application context.
		app.sendBroadcast(new Intent(PushConstants.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_TITLE, "车辆报警").putExtra(PushConstants.EXTRA_DESCRIPTION, "您的爱车发出蹭刮报警")
				.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, "{\"type\":\"alarm\",\"content\":\"3003\"}"));
		assertTrue(StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(MyDialogActivity.class.getName(), dialog.getComponent().getClassName());

		MyDialogActivity d = Robolectric.buildActivity(MyDialogActivity.class, dialog).setup().get();
		assertEquals("报警:蹭刮报警", text(d, R.id.title));
		// The address is filled in after the dialog opens, so the test waits until it is not
		// empty.
		assertTrue(StandIn.waitFor(() -> !text(d, R.id.address).isEmpty()));
		d.findViewById(R.id.lookCarLocation).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals(QuickLocationActivity.class.getName(), map.getComponent().getClassName());
		assertMarkerAt(map, 39.9231, 116.3872, "蹭刮报警");
	}

	@Test
	public void aPushOfAnUnknownAlarmShowsTheServersMessage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(PushConstants.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, "{\"type\":\"alarm\",\"content\":\"9999\"}"));
		// Alarm 9999 has no record on StandIn, so the server's message is toasted and no activity
		// is started.
		assertTrue(StandIn.waitFor(() -> "报警记录不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
