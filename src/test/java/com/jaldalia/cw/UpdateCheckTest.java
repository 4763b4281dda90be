/*
 * Each test starts StandIn with its own update options, because the class has no start of its own.
 * Each test then builds LoadingActivity through loading(), which polls until the update panel
 * shows or the next screen has been started. The panel's buttons are then clicked and the intents
 * they start are checked. StandIn is stopped once, after the last test.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.jaldalia.cw.activity.LoadingActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoadingActivity's update check against the stand-in's update file (the app is version 1.0). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	/** Starts LoadingActivity and waits until it shows the update panel or opens the next screen. */
	static Activity loading() throws Exception {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// peekNextStartedActivity leaves the intent queued, so the tests can still pop it
		// afterwards with getNextStartedActivity.
		assertTrue(StandIn.waitFor(() -> loading.findViewById(R.id.show_update).getVisibility() == View.VISIBLE
				|| shadowOf(loading).peekNextStartedActivity() != null));
		return loading;
	}

	@Test
	public void aNewerVersionShowsTheUpdatePanel() throws Exception {
		// The # in updatecontent becomes a line break in the tips text.
		StandIn.start("update.version", "1.2.1", "update.updatecontent", "修复问题#更快");
		Activity loading = loading();
		assertEquals(View.VISIBLE, loading.findViewById(R.id.show_update).getVisibility());
		assertEquals("修复问题\n更快", ((TextView) loading.findViewById(R.id.tips)).getText().toString());
		loading.findViewById(R.id.update_btn).performClick();
		Intent download = shadowOf(loading).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.app-vendor.example/download/app.apk", download.getDataString());
		// Closing an update that is not required goes on to MainActivity.
		loading.findViewById(R.id.close_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRequiredUpdateDeclinedClosesTheApp() throws Exception {
		// ismust 1 makes the update required: declining it finishes LoadingActivity and opens no
		// other screen.
		StandIn.start("update.version", "2.0", "update.ismust", "1");
		Activity loading = loading();
		loading.findViewById(R.id.close_btn).performClick();
		assertTrue(loading.isFinishing());
		assertNull(shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void anOlderVersionAsksNothingAndAStoredUserIsBoundToPushAgain() throws Exception {
		StandIn.start("update.version", "0.9.9");
		// With a UID stored before loading, that user is bound to push again, which shows up as a
		// pushusers row.
		PreferencesUtil.putString(Logininfo.UID, "10001");
		Activity loading = loading();
		assertEquals(View.GONE, loading.findViewById(R.id.show_update).getVisibility());
		assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		// The reply's success sets the app's own tags after the device's.
		assertTrue(StandIn.waitFor(() -> tagsSet() == 2));
		assertTrue(StandIn.rows("pushusers").contains("\"userid\":\"10001\""));
	}

	/** How often the app set its push tags. */
	static long tagsSet() {
		// Robolectric records the broadcasts the application sent, and those whose method extra is
		// METHOD_SET_TAGS are counted.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> PushConstants.METHOD_SET_TAGS.equals(i.getStringExtra(PushConstants.EXTRA_METHOD))).count();
	}
}
