/*
 * Drives the car-owner screens under Robolectric against StandIn, which is started once per class
 * with the option pair obd.period/300, after location system properties are set. Every test logs
 * in as 13800000000, builds a screen, acts on it, and checks view text, Baidu map overlays and the
 * rows StandIn returns as JSON text. Screens that load asynchronously are polled through wait. A
 * screen opened from another is followed with next, which pops the started intent and builds the
 * target with it. The static helpers are package-visible, and TripsRulesTest reuses pin.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaldalia.chexing.activity.TongJiActivityOBD;
import com.jaldalia.chexing.tcpserver.TcpService2OBD;
import com.jaldalia.cw.activity.cct.BNDemoGuideActivity;
import com.jaldalia.cw.activity.cct.CarDoctorActivity;
import com.jaldalia.cw.activity.cct.CheckHistoryActivity;
import com.jaldalia.cw.activity.cct.FindNearActivity;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.cct.IncomeCountActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.cct.LocationActivity;
import com.jaldalia.cw.activity.cct.XCGJActivity;
import com.jaldalia.cw.activity.cct.XCJLForAllActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.util.PositionUtil;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Car check, position map, income, driving log and the OBD link, for user 10001 and its device 868120000000001. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class TripsTest {

	@BeforeClass
	public static void backend() throws Exception {
		System.setProperty("location.lat", "39.9087");
		System.setProperty("location.lng", "116.3975");
		System.setProperty("location.city", "北京市");
		StandIn.start("obd.period", "300");
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		// System properties are global to the JVM, so they are cleared here to keep test classes
		// that run later from seeing this position.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
		System.clearProperty("location.city");
		StandIn.stop();
	}

	/**
	 * Casts the view to TextView. An id missing from the layout gives a NullPointerException, and
	 * a view of another type gives a ClassCastException; inside wait, either one just counts as
	 * false.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Matches a fragment of the table's JSON text, so key order and quoting must be exactly as
	 * StandIn writes them. The checked exception is rethrown unchecked, and wait turns that into
	 * false.
	 */
	static boolean rows(String table, String part) {
		try {
			return StandIn.rows(table).contains(part);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * isInstance also counts overlays whose class is a subclass of type.
	 */
	static long count(BaiduMap map, Class<? extends Overlay> type) {
		return map.getOverlays().stream().filter(type::isInstance).count();
	}

	/**
	 * getNextStartedActivity removes the intent from Robolectric's queue, so each call follows the
	 * next screen opened. Building the target with that same intent passes its extras on. If no
	 * activity was started, this fails with a NullPointerException.
	 */
	static Activity next(Activity from, Class<? extends Activity> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/**
	 * Needs at least four characters, set in order from pw1 to pw4; a shorter PIN makes substring
	 * throw. Any text watcher on the boxes runs on each setText.
	 */
	static void pin(Activity a, String pin) {
		int[] ids = { R.id.pw1, R.id.pw2, R.id.pw3, R.id.pw4 };
		for (int i = 0; i < 4; i++) {
			((EditText) a.findViewById(ids[i])).setText(pin.substring(i, i + 1));
		}
	}

	/**
	 * Any exception from the condition, such as a view whose data has not loaded yet, counts as
	 * false, so polling goes on instead of failing the test at once.
	 */
	static boolean wait(Callable<Boolean> c) throws InterruptedException {
		return StandIn.waitFor(() -> {
			try {
				return c.call();
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void carCheckRunsShowsAGoodResultAndSetsTheMaintenance() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity a = Robolectric.buildActivity(CarDoctorActivity.class).setup().get();
		// The car number arriving shows that the check's data has loaded.
		assertTrue(wait(() -> text(a, R.id.carNo).equals("京A12345")));
		for (int ring : new int[] { R.id.check_rotate_img_out, R.id.check_rotate_img }) {
			assertTrue(a.findViewById(ring).isShown() && ((ImageView) a.findViewById(ring)).getDrawable() != null);
		}
		// Each row has its marker; the first row's is shown turning.
		for (int marker : new int[] { R.id.powerImg_r, R.id.bottomImg_r, R.id.car_bodyImg_fl_r, R.id.communicationImg_r }) {
			assertTrue(((ImageView) a.findViewById(marker)).getDrawable() != null);
		}
		assertTrue(a.findViewById(R.id.powerImg_r).isShown() && a.findViewById(R.id.powerImg_r).getAnimation() != null);
		// Twenty seconds of looper time let the check run through its rows. Only then are the
		// result, the 150 km to maintenance and the two recommendations read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("已完成", text(a, R.id.powerTv));
		assertTrue(text(a, R.id.checkResult).startsWith("恭喜"));
		assertEquals("距离下次保养还有:150km", text(a, R.id.checkOk_baoyang_km));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.recommendItemLl)).getChildCount());
		// LocalDate.now() prints as yyyy-MM-dd, so this finds a checks row stamped with today's
		// date.
		assertTrue(rows("checks", "\"time\":\"" + java.time.LocalDate.now()));

		// Marking the maintenance as done resets the distance to 5000 km and stores 5000 as
		// repairMile.
		a.findViewById(R.id.haveBaoYang_tv).performClick();
		assertTrue(wait(() -> text(a, R.id.checkOk_baoyang_km).equals("距离下次保养还有:5000km")));
		assertTrue(rows("repairs", "\"repairMile\":\"5000\""));
		// Consult: the maintenance places within 5 km, nearest first (the one in 望京 is farther).
		a.findViewById(R.id.consultationLl).performClick();
		Activity near = next(a, FindNearActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = near.findViewById(R.id.list);
		StringBuilder shown = new StringBuilder();
		// Rows are built straight from the adapter with no view to reuse. Each row adds its name,
		// its distance and ';', so the first gives 前门汽车保养中心 + 1.1km + ;.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.append(((TextView) row.findViewById(R.id.name)).getText()).append(((TextView) row.findViewById(R.id.distance)).getText()).append(';');
		}
		assertEquals("前门汽车保养中心1.1km;西单汽车维保中心1.9km;东四汽车保养店3.3km;", shown.toString());
		// The FindNearActivity.Key extra sets what is searched for. For 充电站 nothing is found, and
		// the tips view is shown with the no-result text.
		Activity none = Robolectric.buildActivity(FindNearActivity.class, new Intent().putExtra(FindNearActivity.Key, "充电站")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("附近没有找到充电站", text(none, R.id.tips_tv));
		assertEquals(View.VISIBLE, none.findViewById(R.id.tips_tv).getVisibility());

		// Checked today already: the stored result, and the wait ends.
		Activity again = Robolectric.buildActivity(CarDoctorActivity.class).setup().get();
		assertTrue(wait(() -> again.findViewById(R.id.secondPage).getVisibility() == View.VISIBLE));
		// In TripsRulesTest, the same 31 s brings up the failure panel when no answer comes. Here,
		// with today's result already stored, both waiting panels stay gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(View.GONE, again.findViewById(R.id.check_waitfail_ll).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.check_waiting_ll).getVisibility());
	}

	@Test
	public void checkHistoryShowsTheFaultsOfAnEarlierDate() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity a = Robolectric.buildActivity(CheckHistoryActivity.class).setup().get();
		assertTrue(wait(() -> a.findViewById(R.id.badInfoLl).getVisibility() == View.VISIBLE));
		assertEquals("前一天", ((TextView) ((ViewGroup) a.findViewById(R.id.right_ll)).getChildAt(0)).getText().toString());
		// Steps back at most three times, and after each click waits for either the fault list or
		// the no-fault panel. If 12月08日 is not reached by then, the date check below fails.
		for (int i = 0; i < 3 && !text(a, R.id.date_tv).startsWith("12月08日"); i++) {
			a.findViewById(R.id.right_ll).performClick();
			assertTrue(wait(() -> a.findViewById(R.id.badInfoLl).getVisibility() == View.VISIBLE
					|| a.findViewById(R.id.haveError_show_ll).getVisibility() == View.VISIBLE));
		}
		assertEquals("12月08日 星期二", text(a, R.id.date_tv));
		assertEquals("检测11项目,共发现2项目故障", text(a, R.id.show_errorSize_tv));
		// Each fault is numbered and ends with a newline, including the last one.
		assertEquals("1、冷却液温度偏高(108℃)\n2、蓄电池电压偏低(11.6V)\n", text(a, R.id.show_error_tv));
	}

	@Test
	public void positionMapShowsTheCarKeepsTheFenceAndDrawsTheLiveTrack() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity a = Robolectric.buildActivity(GXLKActivity.class).setup().get();
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// The screen should show one marker for the car and a toast saying that no fence is set.
		assertTrue(wait(() -> count(map, Marker.class) == 1 && ShadowToast.showedToast("没有设置电子围栏")));
		a.findViewById(R.id.dzwl).performClick();
		// The second item of the fence dialog turns the fence on. The stored row then has
		// weilan_on 1, and the map gains a circle.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(wait(() -> rows("fences", "\"weilan_on\":\"1\"") && count(map, Circle.class) == 1));
		// The weilan_mile of 3 goes with the circle radius of 3000 checked below (3 × 1000).
		assertTrue(rows("fences", "\"weilan_location\":\"116.4243,39.915\",\"weilan_mile\":\"3\""));

		// Opened again, the map loads the fence that is on; turning it off removes the circle.
		Activity b = Robolectric.buildActivity(GXLKActivity.class).setup().get();
		// A new GXLKActivity has to load the stored fence, so the circle here comes from the row
		// and not from the first screen.
		BaiduMap map2 = ((MapView) b.findViewById(R.id.bmapView)).getMap();
		assertTrue(wait(() -> count(map2, Circle.class) == 1 && count(map2, Marker.class) == 1));
		assertEquals(3000, ((Circle) map2.getOverlays().stream().filter(Circle.class::isInstance).findFirst().get()).getRadius());
		// With the fence on, the dialog offers a positive button instead, and clicking it turns
		// the fence off.
		b.findViewById(R.id.dzwl).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(wait(() -> rows("fences", "\"weilan_on\":\"0\"") && count(map2, Circle.class) == 0));

		// The OBD link the map started sends the car's positions, drawn as its track.
		Application app = RuntimeEnvironment.getApplication();
		// Started services are popped one by one until TcpService2OBD is found. If it was never
		// started, service becomes null and the loop throws.
		Intent service;
		do {
			service = shadowOf(app).getNextStartedService();
		} while (!TcpService2OBD.class.getName().equals(service.getComponent().getClassName()));
		// Only create() is called. The destroy in finally stops the link even when an assertion
		// fails, so it does not keep running into other tests.
		ServiceController<TcpService2OBD> link = Robolectric.buildService(TcpService2OBD.class, service).create();
		try {
			// A drawn track is a polyline of at least two points.
			assertTrue(wait(() -> map2.getOverlays().stream().anyMatch(o -> o instanceof Polyline && ((Polyline) o).getPoints().size() >= 2)));
			// The car's overlay is found through the carno key of its extra info.
			assertTrue(map2.getOverlays().stream().anyMatch(o -> o.getExtraInfo() != null && "京A12345".equals(o.getExtraInfo().getString("carno"))));
			b.findViewById(R.id.ll).performClick();
			Activity counters = next(b, TongJiActivityOBD.class);
			assertTrue(Long.parseLong(text(counters, R.id.sum_rpack)) >= 3);
			assertTrue(Long.parseLong(text(counters, R.id.sum_link)) >= 1);
		} finally {
			link.destroy();
		}
	}

	/** A destination typed on the position map is offered, picked, and navigation opens for it. */
	@Test
	public void positionMapFindsADestinationAndOpensNavigation() throws Exception {
		StandIn.login("13800000000", "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity a = Robolectric.buildActivity(GXLKActivity.class).setup().get();
		a.findViewById(R.id.daohang).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.endAddress)).setText("西站");
		// Setting the text of endAddress leads to a posted search, and idle runs it so that the
		// single offered place is in the list.
		shadowOf(Looper.getMainLooper()).idle();
		ListView offered = search.findViewById(R.id.listView);
		assertEquals(1, offered.getCount());
		View place = offered.getAdapter().getView(0, null, offered);
		assertEquals("北京西站", ((TextView) place.findViewById(R.id.tv_name)).getText().toString());
		// Clicking the view built for position 0 picks that place, after which the navigation
		// screen is started.
		offered.performItemClick(place, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(next(a, BNDemoGuideActivity.class), R.id.guide_tv).startsWith("导航中"));
		// endLat is compared as text. The expected value is the latitude from
		// PositionUtil.bd09_To_Gcj02 for 39.8950, 116.3220, turned into a string by + "", so the
		// field must hold a String in that same format.
		assertEquals(PositionUtil.bd09_To_Gcj02(39.8950, 116.3220).getWgLat() + "", ReflectionHelpers.getField(a, "endLat"));
	}

	@Test
	public void incomePagesAndTheYearArrowsFetchThatYear() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity a = Robolectric.buildActivity(IncomeListActivity.class).setup().get();
		PullToRefreshListView pull = a.findViewById(R.id.xListView);
		ListView list = pull.getRefreshableView();
		// The list shows the pull indicators as its header and footer.
		assertTrue(wait(() -> list.getCount() == 2 + 5));
		shadowOf(Looper.getMainLooper()).idle();
		// One gesture, all stamped with time t, at x 100: down at y 900, moves to 600 and then
		// 300, and up at 300. This 600-pixel upward drag pulls at the list's end, after which the
		// list holds 2 + 7 rows.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 900 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_UP, 300 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		assertTrue(wait(() -> list.getCount() == 2 + 7));

		a.findViewById(R.id.righttext).performClick();
		Activity c = next(a, IncomeCountActivity.class);
		assertTrue(wait(() -> !text(c, R.id.incomecount_tv).isEmpty()));
		// The left arrow steps back one year. It is clicked at most three times until 2025年 shows,
		// and that year's total is then 6.50, with befoer_year_money at 0.00元.
		for (int i = 0; i < 3 && !text(c, R.id.year_tv).equals("2025年"); i++) {
			c.findViewById(R.id.left_ll).performClick();
		}
		assertTrue(wait(() -> text(c, R.id.incomecount_tv).equals("6.50") && text(c, R.id.befoer_year_money).equals("0.00元")));
	}

	@Test
	public void drivingLogOpensWithThePinAndListsTheTripsOfADay() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity a = Robolectric.buildActivity(XCJLMainPageActivity.class).setup().get();
		// For this user, the enter-PIN panel shows as soon as the screen opens.
		assertEquals(View.VISIBLE, a.findViewById(R.id.input_pwd_ll).getVisibility());
		pin(a, "1111");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		pin(a, "1234");
		ListView list = a.findViewById(R.id.xcjl_lv);
		// 1234 opens the log. The adapter may not be set yet when polling starts, which the null
		// check covers.
		assertTrue(wait(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		assertEquals("2026-12-16", text(a, R.id.xcjl_date));
		assertEquals(View.GONE, a.findViewById(R.id.input_pwd_ll).getVisibility());

		// Trip map of the first trip: its events are counted and drawn.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The first trip counts 2 events: 1 in add_tv and 1 in jian_tv, so 1 + 1 = 2.
		Activity one = next(a, XCGJActivity.class);
		assertEquals("2026-12-16 07:50:00~08:12:00", text(one, R.id.head_tv));
		assertEquals("2", text(one, R.id.total_tv));
		assertEquals("1", text(one, R.id.add_tv));
		assertEquals("1", text(one, R.id.jian_tv));
		// The whole day: both trips.
		a.findViewById(R.id.xcgj_ll).performClick();
		// The whole-day view counts 3 events over both trips and draws one polyline per trip.
		Activity day = next(a, XCGJActivity.class);
		assertEquals("3", text(day, R.id.total_tv));
		assertEquals(2, count(((MapView) day.findViewById(R.id.bmapView)).getMap(), Polyline.class));

		// next checks only that LocationActivity is the target, and then builds it.
		a.findViewById(R.id.righttext).performClick();
		next(a, LocationActivity.class);
	}

	@Test
	public void allTripsSumsTheRangeAndItsTrackMapShowsTheTrips() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity a = Robolectric.buildActivity(XCJLForAllActivity.class).setup().get();
		// The range shown first has no trips, so the empty-range toast appears.
		assertTrue(wait(() -> "该时段没有行车记录".equals(ShadowToast.getTextOfLatestToast())));
		a.findViewById(R.id.sdate_tv).performClick();
		// DatePicker months count from 0, so 2026, 11, 15 is 15 December 2026. Confirming the date
		// refetches the range.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(d).getView()).updateDate(2026, 11, 15);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// speed1 and warnning each include a layout with its own content view, so content is
		// looked up inside each one.
		TextView mileage = a.findViewById(R.id.speed1).findViewById(R.id.content);
		assertTrue(wait(() -> mileage.getText().toString().equals("45.7")));
		assertEquals("3", ((TextView) a.findViewById(R.id.warnning).findViewById(R.id.content)).getText().toString());

		a.findViewById(R.id.btnXcgj).performClick();
		Activity map = next(a, XCGJActivity.class);
		assertTrue(wait(() -> count(((MapView) map.findViewById(R.id.bmapView)).getMap(), Polyline.class) == 4));
	}
}
