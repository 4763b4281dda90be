/*
 * Runs the me tab and its screens against StandIn, sorted by method name. Each test logs in,
 * builds a screen, drives clicks, and checks both the views and StandIn's stored rows through rows
 * and unread. next consumes the intent a screen started and builds that activity from it. result
 * hands a picker's result back to the screen that started it for a result. A picker's save button
 * must have set the result before result is called.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldalia.cw.activity.CaptureActivity;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.CarDoctorActivity;
import com.jaldalia.cw.activity.me.MeMessageCenterActivity;
import com.jaldalia.cw.activity.me.MyCarTypeChoose;
import com.jaldalia.cw.activity.me.MyCollectionManeger;
import com.jaldalia.cw.activity.me.MyOBD_Bind;
import com.jaldalia.cw.activity.me.MyOBD_Bind_Success;
import com.jaldalia.cw.activity.me.MyOBD_ChePaiChoose;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.activity.me.MyOBD_SheZhi;
import com.jaldalia.cw.activity.me.MyOBD_SheZhi_GetCarInfo;
import com.jaldalia.cw.activity.me.MyOBD_SheZhi_tips;
import com.jaldalia.cw.activity.me.MyPersonInfoActivity;
import com.jaldalia.cw.activity.me.MyUpdateInfo;
import com.jaldalia.cw.activity.me.MyUpdateInfoSex;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.GetOBDDeviceInfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** The me tab, its messages, favourites, profile and devices against the backend stand-in, in order: each changes what only it reads. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MeJobsTest {

	@BeforeClass
	public static void backend() throws Exception {
		// StandIn is started once; messages, favourites, users and devices changed by one test
		// stay changed for the following tests.
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	/** The screen the activity started last, built and set up. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consuming the intent means each started screen can be taken only once.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		// The intent is replayed so the new screen sees the same extras its caller passed.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Hands what picker set as its result to from. */
	static void result(Activity from, Activity picker) {
		// The intent comes from the started-for-result queue and is matched back to its request.
		// If picker never set a result, its code and intent are passed back as they stand.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void meTabShowsNameAndMessageDotAndOpensItsRows() throws Exception {
		Activity out = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(out, R.id.rbtab4);
		// The me tab's views exist only after its fragment inflates, hence the poll.
		assertTrue(StandIn.waitFor(() -> out.findViewById(R.id.scj) != null));
		click(out, R.id.scj);
		// This click goes to LoginActivity; the assertion applies only while the built activity is
		// logged out.
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		StandIn.login("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rbtab4);
		assertTrue(StandIn.waitFor(() -> main.findViewById(R.id.xxzx) != null));
		// The red dot is shown only once the unread messages have been loaded from StandIn.
		assertTrue(StandIn.waitFor(() -> main.findViewById(R.id.red_chat).getVisibility() == View.VISIBLE));
		assertEquals("张伟", text(main, R.id.person_tv));
		// The avatar must be the built-in user drawable, not an image fetched from a URL.
		assertEquals(R.drawable.user, shadowOf(((ImageView) main.findViewById(R.id.user_head_cricleimg)).getDrawable()).getCreatedFromResId());
		click(main, R.id.xxzx);
		assertEquals(MeMessageCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.cct);
		assertEquals(MyOBD_Manger.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messageCentreReadsOpensDeletesAndIgnoresAll() throws Exception {
		StandIn.login("13800000000", "123456");
		MeMessageCenterActivity a = Robolectric.buildActivity(MeMessageCenterActivity.class).setup().get();
		ListView list = a.findViewById(R.id.xListView);
		assertTrue(StandIn.waitFor(() -> list.getAdapter() != null));
		// StandIn holds three messages for this user.
		assertEquals(3, list.getAdapter().getCount());
		// The list date is formatted with slashes, year first.
		assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.date)).getText().toString().startsWith("2026/12/"));

		// Item 1 opens its link in WebActivity2 and marks its message read, clearing the unread
		// flag of 5002.
		list.performItemClick(null, 1, 1);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity2.class.getName(), web.getComponent().getClassName());
		assertEquals("http://mall.example/index/details?id=170", web.getStringExtra("url"));
		assertTrue(StandIn.waitFor(() -> !unread("5002")));

		a.findViewById(R.id.righttext2).performClick();
		// The first item of the right-hand menu's popup is chosen before rows are ticked and
		// deleted.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.checked_button)).setChecked(true);
		click(a, R.id.delete_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The delete is confirmed and sent asynchronously, so the test waits until the list
		// shrinks from 3 to 2.
		assertTrue(StandIn.waitFor(() -> list.getAdapter().getCount() == 2));
		// The row at position 2 held message 5003, which must be gone from StandIn.
		assertFalse(rows("messagecenter").contains("5003"));

		a.findViewById(R.id.righttext).performClick();
		a.findViewById(R.id.righttext2).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
		// The second menu item, confirmed with the dialog's left_tv, marks 5001 read. Message 5004
		// must still be unread afterwards.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.left_tv).performClick();
		assertTrue(StandIn.waitFor(() -> !unread("5001")));
		assertTrue(unread("5004"));
	}

	static String rows(String table) {
		try {
			// Spaces are stripped so the JSON patterns below match whatever spacing StandIn uses.
			return StandIn.rows(table).replace(" ", "");
		} catch (Exception e) {
			// Wrapping the checked exception lets rows be used inside the lambdas passed to
			// waitFor.
			throw new AssertionError(e);
		}
	}

	static boolean unread(String id) {
		// The ID must be followed by an isclick of "0" before any closing brace, so both keys are
		// in the same row. For example, a row ending in "ID":"5004","isclick":"0"} counts as
		// unread.
		return rows("messagecenter").matches("(?s).*\"ID\":\"" + id + "\"[^}]*\"isclick\":\"0\".*");
	}

	@Test
	public void favouritesOpenTheBuyPageAndDeleteTheChosen() throws Exception {
		StandIn.login("13800000000", "123456");
		MyCollectionManeger a = Robolectric.buildActivity(MyCollectionManeger.class).setup().get();
		ListView list = a.findViewById(R.id.xListView);
		assertTrue(StandIn.waitFor(() -> list.getAdapter() != null));
		// StandIn holds three favourites for this user.
		assertEquals(3, list.getAdapter().getCount());
		// The buy-now button on row 1 opens its goods page, passing the page address and the goods
		// title as extras.
		list.getAdapter().getView(1, null, list).findViewById(R.id.collection_buynow).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals("http://mall.example/index/details?id=202", web.getStringExtra("url"));
		assertEquals("全合成机油 4L", web.getStringExtra("title"));

		a.findViewById(R.id.righttext).performClick();
		// Rows 0 and 1, favourites 6001 and 6002, are ticked after righttext switches the list
		// into selection.
		for (int i = 0; i < 2; i++) {
			((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checked_button)).setChecked(true);
		}
		click(a, R.id.delete_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(StandIn.waitFor(() -> list.getAdapter().getCount() == 1));
		// The success toast, the list dropping to one row and the rows left in StandIn all confirm
		// the same delete.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(rows("collects").contains("6001") || rows("collects").contains("6002"));
		assertTrue(rows("collects").contains("6003"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void profileEditsEveryKindOfFieldAndSavesWithANewAvatar() throws Exception {
		StandIn.login("13800000000", "123456");
		MyPersonInfoActivity a = Robolectric.buildActivity(MyPersonInfoActivity.class).setup().get();
		click(a, R.id.me_info_lxdz_ll);
		MyUpdateInfo edit = next(a, MyUpdateInfo.class);
		((EditText) edit.findViewById(R.id.edittext)).setText("上海市浦东新区世纪大道100号");
		edit.findViewById(R.id.righttext).performClick();
		// Returns the edited address to the profile, which shows it but does not save until
		// righttext below.
		result(a, edit);
		click(a, R.id.me_info_xb_ll);
		MyUpdateInfoSex sex = next(a, MyUpdateInfoSex.class);
		sex.findViewById(R.id.righttext).performClick();
		// Saving with no sex chosen only shows a toast and stays open.
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		// rll_sex_g chooses "女", which is saved as sex "2".
		click(sex, R.id.rll_sex_g);
		sex.findViewById(R.id.righttext).performClick();
		result(a, sex);
		assertEquals("女", text(a, R.id.me_info_xb));
		click(a, R.id.me_info_sz_ll);
		// Confirming the date dialog without changes picks today, which the profile then shows as
		// yyyy-MM-dd.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(StandIn.waitFor(() -> today.equals(text(a, R.id.me_info_sz))));

		click(a, R.id.user_head_cricleimg);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.takePhoto).performClick();
		// The camera intent is started for a result; the test writes the photo to its EXTRA_OUTPUT
		// path itself.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

		a.findViewById(R.id.righttext).performClick();
		// The save uploads the avatar and the profile, then finishes, so the test waits for
		// isFinishing.
		assertTrue(StandIn.waitFor(a::isFinishing));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		String user = rows("users");
		assertTrue(user.contains("\"sex\":\"2\"") && user.contains("\"addr\":\"上海市浦东新区世纪大道100号\""));
		assertTrue(user.contains("\"headurl\":\"http://source.carservice.example/resource/files/"));
		// The birth date is stored split into year and month fields; only those two are checked,
		// taken from today's yyyy-MM-dd text.
		assertTrue(user.contains("\"birth_date\":\"" + today.substring(0, 4) + "\",\"month\":\"" + today.substring(5, 7)));
		assertEquals("上海市浦东新区世纪大道100号", PreferencesUtil.getString(Logininfo.ADDR));
		// Saving also copies address and sex into PreferencesUtil.
		assertEquals("2", PreferencesUtil.getString(Logininfo.SEX));
	}

	@Test
	public void devicesListOpenSettingsAndRenewalAndUnbind() throws Exception {
		StandIn.login("13800000000", "123456");
		MyOBD_Manger a = Robolectric.buildActivity(MyOBD_Manger.class).setup().get();
		assertTrue(StandIn.waitFor(() -> a.findViewById(R.id.xlh) != null));
		assertEquals("868120000000001", text(a, R.id.xlh));
		assertEquals("京A12345", text(a, R.id.carno));
		// addDevice stays hidden while a device is bound.
		assertEquals(View.GONE, a.findViewById(R.id.addDevice).getVisibility());
		click(a, R.id.shezhi);
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(MyOBD_SheZhi.class.getName(), settings.getComponent().getClassName());
		// The settings screen receives the device bean, as a Serializable under the extra "data".
		assertEquals("京A12345", ((GetOBDDeviceInfo) settings.getSerializableExtra("data")).getHphm());
		click(a, R.id.xufei);
		// Renewal opens the renewal goods page by its url extra.
		assertEquals("http://mall.example/index/details?id=165", shadowOf(a).getNextStartedActivity().getStringExtra("url"));

		click(a, R.id.jiebang);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The unbind is confirmed, then StandIn replies; addDevice reappearing marks the end.
		assertTrue(StandIn.waitFor(() -> a.findViewById(R.id.addDevice).getVisibility() == View.VISIBLE));
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", PreferencesUtil.getString(Logininfo.HPHMS));
		// Unbinding clears the plates and resets both flags in the user row.
		assertTrue(rows("users").contains("\"hphms\":\"\",\"iscb\":\"0\",\"isobd\":\"0\""));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bindsAScannedDeviceWithPlateAndModel() throws Exception {
		// The serial is encoded as a 240 x 240 QR code, drawn pixel by pixel in black and white,
		// and saved as a PNG. The path is placed in the camera.picture property only around the
		// scan.
		BitMatrix m = new QRCodeWriter().encode("868120000000002", BarcodeFormat.QR_CODE, 240, 240);
		Bitmap qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		File picture = File.createTempFile("serial", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			qr.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("camera.picture", picture.getPath());
		StandIn.login("13900000000", "654321");
		MyOBD_Bind bind = Robolectric.buildActivity(MyOBD_Bind.class, new Intent().putExtra("flag", "2")).setup().get();
		click(bind, R.id.saomiao);
		// The capture screen must decode the picture and return the serial as its result, which
		// fills input_erweima.
		result(bind, next(bind, CaptureActivity.class));
		System.clearProperty("camera.picture");
		assertEquals("868120000000002", text(bind, R.id.input_erweima));
		((EditText) bind.findViewById(R.id.input_ownphone)).setText("13900000000");
		click(bind, R.id.next);
		// The next step starts only after a backend reply, so the test polls with peek and then
		// consumes the intent.
		assertTrue(StandIn.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null));
		MyOBD_SheZhi_tips tips = next(bind, MyOBD_SheZhi_tips.class);
		click(tips, R.id.next);
		MyOBD_SheZhi_GetCarInfo car = next(tips, MyOBD_SheZhi_GetCarInfo.class);

		click(car, R.id.rl_carnum);
		MyOBD_ChePaiChoose plate = next(car, MyOBD_ChePaiChoose.class);
		GridView keys = plate.findViewById(R.id.zimu);
		// One click on key 11 and five on key 5 give the plate checked later, "京B66666".
		for (int k : new int[] { 11, 5, 5, 5, 5, 5 }) {
			keys.performItemClick(null, k, k);
		}
		plate.findViewById(R.id.righttext).performClick();
		result(car, plate);
		click(car, R.id.rl_cartype);
		MyCarTypeChoose type = next(car, MyCarTypeChoose.class);
		ListView makes = type.findViewById(R.id.group_list);
		assertTrue(StandIn.waitFor(() -> makes.getAdapter() != null));
		// The make at position 4 is "本田", and the first model then fills the label "本田 雅阁".
		makes.performItemClick(null, 4, 4);
		ListView models = type.findViewById(R.id.group_item_list);
		assertEquals("本田", text(type, R.id.carchoose));
		models.performItemClick(null, 0, 0);
		type.findViewById(R.id.righttext).performClick();
		result(car, type);
		assertEquals("京B66666", text(car, R.id.my_obd_carnum));
		assertEquals("本田 雅阁", text(car, R.id.my_obd_cartype));

		car.findViewById(R.id.righttext).performClick();
		// Saving the car info waits for StandIn before the success screen starts.
		assertTrue(StandIn.waitFor(() -> shadowOf(car).peekNextStartedActivity() != null));
		MyOBD_Bind_Success success = next(car, MyOBD_Bind_Success.class);
		ArrayList<View> tiJian = new ArrayList<>();
		// The check button is found by its visible text, as it has no id used here.
		success.getWindow().getDecorView().findViewsWithText(tiJian, "去体检", View.FIND_VIEWS_WITH_TEXT);
		tiJian.get(0).performClick();
		Intent check = shadowOf(success).getNextStartedActivity();
		assertEquals(CarDoctorActivity.class.getName(), check.getComponent().getClassName());
		// The countdown to the main screen ends, so the car check stays open.
		Thread countdown = ReflectionHelpers.getField(success, "thread");
		countdown.join(2000);
		assertFalse(countdown.isAlive());
		// The device was never checked: the car check says so, under its plate, without the check's sections.
		Activity doctor = Robolectric.buildActivity(CarDoctorActivity.class, check).setup().get();
		assertTrue(StandIn.waitFor(() -> doctor.findViewById(R.id.un_connectLl).isShown()));
		assertTrue(doctor.findViewById(R.id.checkedCarNo).isShown() && doctor.findViewById(R.id.checkResult).isShown());
		assertEquals("京B66666 未开始体检...", text(doctor, R.id.checkedCarNo) + " " + text(doctor, R.id.checkResult));
		assertFalse(doctor.findViewById(R.id.powerTv).isShown());
		// A fresh device list must show the newly bound serial and plate from StandIn.
		MyOBD_Manger list = Robolectric.buildActivity(MyOBD_Manger.class).setup().get();
		assertTrue(StandIn.waitFor(() -> list.findViewById(R.id.xlh) != null));
		assertEquals("868120000000002", text(list, R.id.xlh));
		assertEquals("京B66666", text(list, R.id.carno));

		PreferencesUtil.putBoolean(Logininfo.LoginFlag, false);
		PreferencesUtil.putString("obd_id", "");
		StandIn.login("13900000000", "654321");
		// After clearing the login flag and obd_id, logging in again restores the serial, the
		// device flag and the plate from StandIn into preferences.
		assertEquals("868120000000002", PreferencesUtil.getString("obd_id"));
		assertEquals("1", PreferencesUtil.getString(Logininfo.ISOBD));
		assertEquals("京B66666", PreferencesUtil.getString(Logininfo.HPHMS));
	}
}
