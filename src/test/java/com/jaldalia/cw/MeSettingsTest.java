/*
 * Drives the me tab's screens through Robolectric against the StandIn backend: alarm settings,
 * vehicles, settings and password, logout, customer service, the offline map and screens that
 * nothing else opens. The location system properties are set and the backend started before the
 * class, and both are cleared after it. The static helpers are shared with MeSettingsRulesTest.
 * Tests log in, build a screen, follow the activity it starts with next(), then type, click and
 * check the view text, toasts through toast() and backend rows through stored(). toast() and
 * stored() both poll the main looper through StandIn.waitFor. Switch state is judged from the
 * resource the ImageView's drawable was created from.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.jaldalia.chexing.activity.MyBlackListActivity;
import com.jaldalia.chexing.activity.TongJiActivity;
import com.jaldalia.chexing.tcpserver.TcpService;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.jxt.BJJLActivity;
import com.jaldalia.cw.activity.me.Edit_MyCarActivity;
import com.jaldalia.cw.activity.me.KeHuBUG;
import com.jaldalia.cw.activity.me.MyCollectionInfo;
import com.jaldalia.cw.activity.me.MyFaBiaoZiXun;
import com.jaldalia.cw.activity.me.MyJXT_CarNum;
import com.jaldalia.cw.activity.me.MyJXT_CarTypeList;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyKeFu_guanyuchangwang;
import com.jaldalia.cw.activity.me.MyKeHuFuWu_Activity;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.activity.me.MyOBD_SheZhi;
import com.jaldalia.cw.activity.me.MyOfflineMap;
import com.jaldalia.cw.activity.me.MyOrder_manager;
import com.jaldalia.cw.activity.me.MySheZhi_ChangePwd;
import com.jaldalia.cw.activity.me.MySheZhi_PersonalPWD;
import com.jaldalia.cw.activity.me.MyShiZhi;
import com.jaldalia.cw.activity.me.MyZiXunJanYi;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The me tab's alarm settings, vehicles, settings, customer service and unreached screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

	@BeforeClass
	public static void backend() throws Exception {
		// These are the city and latitude that the offline-map test later expects to see.
		System.setProperty("location.lat", "39.9087");
		System.setProperty("location.lng", "116.3975");
		System.setProperty("location.city", "北京市");
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		// System properties belong to the whole JVM, so clearing them keeps them from leaking into
		// later test classes.
		System.clearProperty("location.lat");
		System.clearProperty("location.lng");
		System.clearProperty("location.city");
		StandIn.stop();
	}

	/** Whether the text is toasted (other screens' toasts may come later); forgets the toasts so far. */
	static boolean toast(String text) throws InterruptedException {
		// showedToast matches any toast shown since the last reset, so a later toast from another
		// screen can't hide this one; reset then stops the next check from matching a toast
		// already seen.
		boolean shown = StandIn.waitFor(() -> ShadowToast.showedToast(text));
		ShadowToast.reset();
		return shown;
	}

	/**
	 * Polls until the table's JSON text contains the fragment, so field order and quoting must
	 * match the stored form exactly, e.g. "is_warning":"0".
	 */
	static boolean stored(String table, String text) throws InterruptedException {
		return StandIn.waitFor(() -> {
			try {
				return StandIn.rows(table).contains(text);
			} catch (Exception e) {
				// A failed read is wrapped unchecked because BooleanSupplier can't throw checked
				// exceptions; it ends the wait with that error instead of returning false.
				throw new RuntimeException(e);
			}
		});
	}

	/** MyShiZhi once its four switches are read: they answer in any order, and an off one looks as before. */
	static Activity settings() throws InterruptedException {
		Activity s = Robolectric.buildActivity(MyShiZhi.class).setup().get();
		// No view change marks the four replies as done, so a fixed sleep lets them arrive;
		// waitFor on a condition that is always true then idles the main looper once to apply
		// them.
		Thread.sleep(500);
		StandIn.waitFor(() -> true);
		return s;
	}

	static Activity next(Activity from, Class<?> screen) {
		// getNextStartedActivity consumes the intent, so calling next() again sees the activity
		// started after it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// The screen is built with the started intent itself, so the extras set by the opening
		// screen reach it.
		return (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static int picture(Activity a, int id) {
		// Uses the drawable shadow to return the resource id that the view's current drawable was
		// created from; on() compares this with switch_on.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static boolean on(Activity a, int id) {
		return picture(a, id) == R.drawable.switch_on;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The alarm settings of the user's first device, opened from MyOBD_Manger. */
	static Activity obdSettings() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity m = Robolectric.buildActivity(MyOBD_Manger.class).setup().get();
		LinearLayout all = m.findViewById(R.id.alldevice_ll);
		// The device rows are added from a backend reply, so the test waits for a shezhi button;
		// findViewById returns the first one, which gives the first device's settings.
		assertTrue(StandIn.waitFor(() -> all.findViewById(R.id.shezhi) != null));
		all.findViewById(R.id.shezhi).performClick();
		return next(m, MyOBD_SheZhi.class);
	}

	@Test
	public void alarmSettingsAreSavedOnTheDevice() throws Exception {
		Activity s = obdSettings();
		assertEquals("868120000000001", text(s, R.id.xlh_txt));
		assertEquals("120", text(s, R.id.speed_txt));
		// 700 is outside the accepted speed range and is refused on the device before any request.
		type(s, R.id.speed_txt, "700");
		s.findViewById(R.id.righttext).performClick();
		assertEquals("请输入有效范围", ShadowToast.getTextOfLatestToast());
		type(s, R.id.speed_txt, "100");
		assertTrue(on(s, R.id.alarmbtn_water));
		// The water alarm switch flips on screen at once, before anything is saved.
		s.findViewById(R.id.alarmbtn_water).performClick();
		assertFalse(on(s, R.id.alarmbtn_water));
		s.findViewById(R.id.righttext).performClick();
		assertTrue(toast("报警设置成功"));
		// The saved row must hold speed 100 with its alarm on and the master on, and the
		// temperature alarm off with its 120 threshold kept.
		assertTrue(stored("obddevices", "\"top_speed\":\"100\",\"set_speed\":\"1\",\"is_warning\":\"1\""));
		assertTrue(stored("obddevices", "\"set_temperature\":\"0\",\"temperature\":\"120\""));
	}

	@Test
	public void vehiclesListThePlatesAndAnEditIsKept() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity m = Robolectric.buildActivity(MyJXT_Manger.class).setup().get();
		ListView list = m.findViewById(R.id.chepai_list);
		// Both the list and the bind count come from backend replies, so the test waits for both
		// before it reads them.
		assertTrue(StandIn.waitFor(() -> list.getAdapter() != null && ((TextView) m.findViewById(R.id.bind_num)).length() > 0));
		assertEquals("您当前可绑定车牌数为 1", text(m, R.id.bind_num));
		assertEquals(3, list.getAdapter().getCount());
		// The third row (index 2) still invites entering vehicle information, and its button opens
		// MyJXT_CarNum.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("输入车辆信息", ((TextView) row.findViewById(R.id.jxt_input_info)).getText().toString());
		row.findViewById(R.id.jxt_input_info).performClick();

		Activity car = next(m, MyJXT_CarNum.class);
		car.findViewById(R.id.jxt_cartype).performClick();
		Intent pick = shadowOf(car).getNextStartedActivityForResult().intent;
		// The type list is built from the intent that the car screen started for result, and its
		// result is fed back by hand with receiveResult.
		Activity types = Robolectric.buildActivity(MyJXT_CarTypeList.class, pick).setup().get();
		ListView tl = types.findViewById(R.id.jxt_cartype_list);
		shadowOf(tl).performItemClick(2);
		types.findViewById(R.id.righttext).performClick();
		shadowOf(car).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("境外汽车", text(car, R.id.jxt_cartype));
		type(car, R.id.jxt_carnum, "京C13579");
		// A five-digit frame number is refused; the six-digit 112233 is accepted.
		type(car, R.id.jxt_chejianum, "12345");
		car.findViewById(R.id.jxt_save_btn).performClick();
		assertEquals("请正确输入车架号", ShadowToast.getTextOfLatestToast());
		type(car, R.id.jxt_chejianum, "112233");
		car.findViewById(R.id.jxt_save_btn).performClick();
		assertTrue(toast("车辆信息修改成功"));
		// The saved row holds the plate, an empty licence, and type code 05 with its label.
		assertTrue(stored("jxtcars", "\"carnumber\":\"京C13579\",\"driverliscense\":\"\",\"cartype\":\"05\",\"cartypec\":\"境外汽车\""));

		Activity again = Robolectric.buildActivity(MyJXT_Manger.class).setup().get();
		// A fresh manager screen shows the count of plates left to bind dropping from 1 to 0.
		assertTrue(StandIn.waitFor(() -> text(again, R.id.bind_num).endsWith(" 0")));
	}

	@Test
	public void settingsShowTheStoredSwitchesAndKeepAToggle() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity s = settings();
		// The stored switches start on, off, on and on for images 1 to 4.
		assertTrue(on(s, R.id.simageview1) && !on(s, R.id.simageview2) && on(s, R.id.simageview3) && on(s, R.id.simageview4));
		// Turning switch 2 on is saved at once, which leaves all four flags at 1 for uid 10001.
		s.findViewById(R.id.simageview2).performClick();
		assertTrue(toast("已开启"));
		assertTrue(stored("switches", "{\"uid\":\"10001\",\"xxmdr\":\"1\",\"bjsstsfw\":\"1\",\"jxttsxxfw\":\"1\",\"fwxx\":\"1\"}"));
		s.findViewById(R.id.rl_myblack).performClick();
		assertEquals(MyBlackListActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		StandIn.login("13900000000", "654321");
		Activity s = Robolectric.buildActivity(MyShiZhi.class).setup().get();
		s.findViewById(R.id.rl_psw1).performClick();
		Activity c = next(s, MySheZhi_ChangePwd.class);
		type(c, R.id.input_oldpwd, "654321");
		type(c, R.id.input_newpwd, "abc123");
		type(c, R.id.reput_newpwd, "abc124");
		c.findViewById(R.id.queren_btn).performClick();
		// New passwords that differ are refused on the device before any request.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(c, R.id.reput_newpwd, "abc123");
		c.findViewById(R.id.queren_btn).performClick();
		// The login's own start of MainActivity may still be queued: wait for the login screen.
		assertTrue(StandIn.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null
				&& LoginActivity.class.getName().equals(shadowOf(c).peekNextStartedActivity().getComponent().getClassName())));

		// LoginFlag is cleared so the login below starts logged out; it becomes true only after a
		// successful login, which is what StandIn.login waits for.
		PreferencesUtil.putBoolean(Logininfo.LoginFlag, false);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etsjh, "13900000000");
		type(login, R.id.etpsw, "654321");
		login.findViewById(R.id.btlogin).performClick();
		// The old password is now refused, and the flag stays false.
		assertTrue(toast("密码错误"));
		assertFalse(PreferencesUtil.getBoolean(Logininfo.LoginFlag));
		// Logging in with the new password is the final check, since StandIn.login throws if the
		// flag never turns true.
		StandIn.login("13900000000", "abc123");
	}

	@Test
	public void aPrivacyPinIsSetOnTheStandIn() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity s = Robolectric.buildActivity(MyShiZhi.class).setup().get();
		s.findViewById(R.id.rl_psw2).performClick();
		Activity p = next(s, MySheZhi_PersonalPWD.class);
		type(p, R.id.start_input, "123456");
		type(p, R.id.new_input, "5678");
		type(p, R.id.re_new_input, "5679");
		p.findViewById(R.id.pwd_queding).performClick();
		// A confirmation that differs is refused on the device; the matching pair is then saved
		// and the screen finishes.
		assertEquals("请确认两次输入密码是否一致", ShadowToast.getTextOfLatestToast());
		type(p, R.id.re_new_input, "5678");
		p.findViewById(R.id.pwd_queding).performClick();
		assertTrue(toast("个人隐私密码设置成功"));
		assertTrue(p.isFinishing());
		// MD5("5678" + "2015")
		assertTrue(stored("users", "\"isfirst\":\"0\",\"need\":\"1\",\"pwd\":\"" + Utils.encode("56782015") + "\""));
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
		StandIn.login("13800000000", "123456");
		// Login registers uid 10001 in pushusers, and the logout below must remove that row.
		assertTrue(stored("pushusers", "\"userid\":\"10001\""));
		Activity s = Robolectric.buildActivity(MyShiZhi.class).setup().get();
		s.findViewById(R.id.excit_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // as the back key does
		// Dismissing the popup must leave the window alpha at 1, so the screen is not left dimmed.
		assertEquals(1f, s.getWindow().getAttributes().alpha, 0f);
		s.findViewById(R.id.excit_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tuichudenglu).performClick();
		// Confirming logout clears the login flag and the stored UID and opens LoginActivity.
		assertFalse(PreferencesUtil.getBoolean(Logininfo.LoginFlag));
		assertEquals("", PreferencesUtil.getString(Logininfo.UID));
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertTrue(toast("退出成功"));
		// The push registration is gone from the backend once the success toast has appeared.
		assertFalse(StandIn.rows("pushusers").contains("\"userid\":\"10001\""));
	}

	@Test
	public void customerServiceOpensTheAboutPageAndSendsABugReport() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity k = Robolectric.buildActivity(MyKeHuFuWu_Activity.class).setup().get();
		// The version label shows the installed package's versionName.
		assertEquals(k.getPackageManager().getPackageInfo(k.getPackageName(), 0).versionName,
				text(k, R.id.kefu_banbenhao));
		k.findViewById(R.id.guanyuchangwang).performClick();
		Activity about = next(k, WebActivity2.class);
		// The about page's title is taken from the title extra set by the screen that opened it.
		assertEquals(about.getIntent().getStringExtra("title"), text(about, R.id.textcenter));

		k.findViewById(R.id.bugtijiao).performClick();
		Activity bug = next(k, KeHuBUG.class);
		bug.findViewById(R.id.righttext).performClick();
		// An empty report is refused before anything is sent.
		assertEquals("请输入提交内容", ShadowToast.getTextOfLatestToast());
		type(bug, R.id.bug_etd, "轨迹页面打不开");
		// The check icon starts checked; tapping nimin_tv turns it into the circle, after which
		// the stored report has an empty phone but keeps the username.
		assertEquals(R.drawable.icon_check, picture(bug, R.id.icon_check_btn));
		bug.findViewById(R.id.nimin_tv).performClick();
		assertEquals(R.drawable.icon_circle, picture(bug, R.id.icon_check_btn));
		bug.findViewById(R.id.righttext).performClick();
		assertTrue(toast("提交成功，感谢您的反馈"));
		// A successful send finishes the report screen.
		assertTrue(bug.isFinishing());
		assertTrue(stored("bugs", "\"descr\":\"轨迹页面打不开\",\"phone\":\"\",\"username\":\"张伟\""));
	}

	@Test
	public void theOfflineMapOpensFromTheMeTabAtTheCurrentCity() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rbtab4).performClick();
		// rbtab4 opens the me tab, whose lxdt entry appears only once that tab is loaded, so the
		// test waits for it.
		assertTrue(StandIn.waitFor(() -> main.findViewById(R.id.lxdt) != null));
		main.findViewById(R.id.lxdt).performClick();
		Activity map = next(main, MyOfflineMap.class);
		assertEquals("当前城市：北京市", text(map, R.id.city_tv));
		// The map is centred on the configured latitude to within 1e-6, and the city label uses
		// the configured city.
		assertEquals(39.9087, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-6);
	}

	@Test
	public void screensNothingOpensStartAndShowWhatTheyLoad() throws Exception {
		StandIn.login("13800000000", "123456");
		Activity o = Robolectric.buildActivity(MyOrder_manager.class).setup().get();
		ListView pay = o.findViewById(R.id.order_listview1);
		assertTrue(StandIn.waitFor(() -> pay.getAdapter() != null));
		// The unpaid list holds two orders; has_orderd switches to the second list, which holds
		// one.
		assertEquals(2, pay.getAdapter().getCount());
		View row = pay.getAdapter().getView(0, null, pay);
		assertEquals("OBD盒子", ((TextView) row.findViewById(R.id.shangpin_name)).getText().toString());
		assertEquals("共1件商品，共299.00元", ((TextView) row.findViewById(R.id.shangpin_num)).getText().toString());
		o.findViewById(R.id.has_orderd).performClick();
		assertEquals(1, ((ListView) o.findViewById(R.id.order_listview2)).getAdapter().getCount());

		Activity info = Robolectric.buildActivity(MyCollectionInfo.class, new Intent().putExtra("url", "http://mall.example/index/details?id=166"))
				.setup().get();
		// The collection screen loads exactly the url extra it was given.
		assertEquals("http://mall.example/index/details?id=166", shadowOf((WebView) info.findViewById(R.id.collection_webview)).getLastLoadedUrl());
		Activity about = Robolectric.buildActivity(MyKeFu_guanyuchangwang.class, new Intent().putExtra("style", "1")).setup().get();
		// Style 1 shows the erweima view.
		assertEquals(View.VISIBLE, about.findViewById(R.id.erweima).getVisibility());
		Activity advice = Robolectric.buildActivity(MyZiXunJanYi.class).setup().get();
		advice.findViewById(R.id.rightImg).performClick();
		next(advice, MyFaBiaoZiXun.class);
		Activity car = Robolectric.buildActivity(Edit_MyCarActivity.class).setup().get();
		car.findViewById(R.id.mycar_wenhao).performClick();
		// The mycar_wenhao button shows a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Activity counters = Robolectric.buildActivity(TongJiActivity.class).setup().get();
		// The counters screen shows TcpService's static totals as they stand.
		assertEquals(String.valueOf(TcpService.sum_rbyte), text(counters, R.id.sum_rbytes));
		assertEquals(String.valueOf(TcpService.sum_link), text(counters, R.id.sum_link));
		// BJJLActivity must not finish itself as it starts.
		assertFalse(Robolectric.buildActivity(BJJLActivity.class).setup().get().isFinishing());
	}
}
