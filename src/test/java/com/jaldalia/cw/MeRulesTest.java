/*
 * Exercises the refusals of three me-tab screens: device binding, the car-type picker's search and
 * the message centre's delete. The StandIn backend is started once before the class and stopped
 * after it. Each test logs a user in with StandIn.login, builds a screen with Robolectric, then
 * drives it by typing and clicking. Refusals made on the device are read straight from the latest
 * toast. Those that depend on a backend reply are polled for through toast(), which uses
 * StandIn.waitFor. pick hands a picker's answer back as an activity result, and MeJobsTest.rows
 * reads a backend table to confirm that nothing was written.
 */
package com.jaldalia.cw;

import static com.jaldalia.cw.MeJobsTest.click;
import static com.jaldalia.cw.MeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldalia.cw.activity.me.MeMessageCenterActivity;
import com.jaldalia.cw.activity.me.MyCarTypeChoose;
import com.jaldalia.cw.activity.me.MyOBD_Bind;
import com.jaldalia.cw.activity.me.MyOBD_SheZhi_GetCarInfo;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the me jobs rest on: what binding refuses, the car-type search, the message centre's selection. */
@RunWith(RobolectricTestRunner.class)
public class MeRulesTest {

	/**
	 * Runs once before any test, because each test logs in through the backend first.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	/**
	 * Polls the main looper until the latest toast equals the text, and returns false if
	 * StandIn.waitFor gives up; use it where the toast follows a backend reply rather than the
	 * click itself.
	 */
	static boolean toast(String text) throws InterruptedException {
		return StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks the row that opens a picker and hands its answer back. */
	static void pick(Activity a, int row, int code, String answer) {
		click(a, row);
		// The next started-for-result intent is the picker that the row just opened; the picker
		// screen is never built, and its answer arrives under the newContent extra with the given
		// result code.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, code, new Intent().putExtra("newContent", answer));
	}

	@Test
	public void bindingRefusesMissingUnknownAndTakenSerialsBadPlatesAndTakenPlates() throws Exception {
		StandIn.login("13900000000", "654321");
		MyOBD_Bind bind = Robolectric.buildActivity(MyOBD_Bind.class, new Intent().putExtra("flag", "2")).setup().get();
		EditText serial = bind.findViewById(R.id.input_erweima);
		((EditText) bind.findViewById(R.id.input_ownphone)).setText("13900000000");
		// With the serial empty the refusal is made on the device at once, so the latest toast is
		// checked without polling.
		click(bind, R.id.next);
		assertEquals("请输入设备序列号", ShadowToast.getTextOfLatestToast());
		// An unknown serial is refused only once the backend answers, hence the polling toast().
		serial.setText("868120000000009");
		click(bind, R.id.next);
		assertTrue(toast("设备序列号不存在"));
		serial.setText("868120000000001");
		click(bind, R.id.next);
		assertTrue(toast("该设备已被绑定"));
		// None of the three refusals may move on to another screen.
		assertNull(shadowOf(bind).getNextStartedActivity());

		// The car-info step is built directly with device_id and mobilephone extras instead of
		// being reached through binding.
		MyOBD_SheZhi_GetCarInfo car = Robolectric.buildActivity(MyOBD_SheZhi_GetCarInfo.class,
				new Intent().putExtra("device_id", "868120000000003").putExtra("mobilephone", "13900000000")).setup().get();
		// Result code 66 answers the plate row; a plate as short as this one is refused on the
		// device before anything else is checked.
		pick(car, R.id.rl_carnum, 66, "京A1");
		car.findViewById(R.id.righttext).performClick();
		assertEquals("车牌号输入不正确", ShadowToast.getTextOfLatestToast());
		pick(car, R.id.rl_carnum, 66, "京A12345");
		car.findViewById(R.id.righttext).performClick();
		// Once the plate is valid, the missing brand is the next refusal, so the plate is checked
		// before the brand.
		assertEquals("请输入品牌", ShadowToast.getTextOfLatestToast());
		// The brand answer is make and model joined by #, the same form the car-type picker
		// returns below.
		pick(car, R.id.rl_cartype, 67, "大众#速腾");
		car.findViewById(R.id.righttext).performClick();
		// With every check on the device passed, the backend refuses the plate as already bound to
		// a device.
		assertTrue(toast("该车牌已绑定设备"));
		// The refused bind must leave obddevices without any row containing 10002.
		assertFalse(MeJobsTest.rows("obddevices").contains("10002"));
	}

	@Test
	public void carTypePickerStillListsModelsAfterASearchFindsNothing() throws Exception {
		StandIn.login("13900000000", "654321");
		// The picker is given 67 as resultCode, the code that pick uses for the car-type row.
		MyCarTypeChoose type = Robolectric.buildActivity(MyCarTypeChoose.class, new Intent().putExtra("resultCode", 67)).setup().get();
		ListView makes = type.findViewById(R.id.group_list);
		// The make list is filled from a backend reply, so the search waits until its adapter
		// exists.
		assertTrue(StandIn.waitFor(() -> makes.getAdapter() != null));
		((EditText) type.findViewById(R.id.input_cartype)).setText("特斯拉");
		click(type, R.id.search_btn);
		assertTrue(toast("没有该品牌的车型"));
		// After the empty search the make list must still work: position 1 selects a make, shows
		// it in carchoose and lists its three models.
		makes.performItemClick(null, 1, 1);
		assertEquals("奥迪", text(type, R.id.carchoose));
		assertEquals(3, ((ListView) type.findViewById(R.id.group_item_list)).getAdapter().getCount());

		((EditText) type.findViewById(R.id.input_cartype)).setText("宝马");
		click(type, R.id.search_btn);
		ListView found = type.findViewById(R.id.search_list);
		// Search results also arrive from the backend, so their list is waited for before an item
		// is picked.
		assertTrue(StandIn.waitFor(() -> found.getAdapter() != null));
		found.performItemClick(null, 2, 2);
		type.findViewById(R.id.righttext).performClick();
		// Confirming with righttext sets the picker's result to make#model under newContent.
		assertEquals("宝马#X1", shadowOf(type).getResultIntent().getStringExtra("newContent"));
	}

	@Test
	public void messageCentreDeletesOnlyWhatIsChosen() throws Exception {
		StandIn.login("13900000000", "654321");
		MeMessageCenterActivity a = Robolectric.buildActivity(MeMessageCenterActivity.class).setup().get();
		// The messages load from the backend, so the test waits for the list's adapter.
		assertTrue(StandIn.waitFor(() -> ((ListView) a.findViewById(R.id.xListView)).getAdapter() != null));
		// righttext2 opens a popup list; its first item switches on selection, which makes
		// delete_btn visible.
		a.findViewById(R.id.righttext2).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.delete_btn).getVisibility());
		click(a, R.id.delete_btn);
		// Deleting with nothing chosen is refused, and message row 5004 stays in the messagecenter
		// table.
		assertEquals("没有选中项", ShadowToast.getTextOfLatestToast());
		assertTrue(MeJobsTest.rows("messagecenter").contains("5004"));
	}
}
