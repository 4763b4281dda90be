/*
 * Drives MainActivity's home and mall tabs and the two web screens under Robolectric, checking
 * which activity each page link starts and with what extras. Each test logs in through StandIn and
 * builds a screen. It then hands URLs straight to that WebView's WebViewClient and takes the
 * resulting intent off the activity shadow's started queue. StandIn runs for the whole class, so a
 * login or stored upload from one test is still there for the next. The tab and follow helpers
 * only work after the activity is set up, because they read the fragments and client that setup
 * installed.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaldalia.cw.activity.FragmentHomePage;
import com.jaldalia.cw.activity.FragmentJXTPage;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.BJJLForDetailActivity;
import com.jaldalia.cw.activity.cct.BJJLMainPageActivity;
import com.jaldalia.cw.activity.cct.SelectCarTypeActivity;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home tab, the mall tab and in-app pages: the links the pages route. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Every app link is this base plus query parameters such as toapp=warningtwo, appended right
	 * after the trailing question mark. follow also reports it as the finished page, so links are
	 * routed as if clicked from it.
	 */
	static final String PAGE = "http://app.carservice.example/v9.0/wap/Chang30?";

	@BeforeClass
	public static void backend() throws Exception {
		// StandIn is started once, before any test builds an activity, because screens reach it
		// during setup.
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	/**
	 * Idling the main looper first runs pending fragment transactions, so a tab created by setup
	 * or a click is in the manager's list. The first fragment that is an instance of c is
	 * returned. If none matches, an AssertionError naming the class is thrown, so the result is
	 * never null.
	 */
	static <T extends Fragment> T tab(MainActivity main, Class<T> c) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return c.cast(f);
			}
		}
		throw new AssertionError(c + " not shown");
	}

	/** The page's link as the page's own click would pass it, once the page has loaded. */
	static Intent follow(Activity a, WebView web, String url) {
		// The client read here is the one the screen installed on this WebView during setup.
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Reporting PAGE as finished first gives the client a loaded page to route from.
		client.onPageFinished(web, PAGE);
		// True means the client handled the link itself instead of letting the WebView load it.
		// The next started intent is then popped, so each call consumes one intent and yields null
		// if nothing was started.
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homeShowsTodaysRestrictionAndRoutesItsLinks() throws Exception {
		// Logs in as the user who follows a model; later tests in the class reuse the same login.
		StandIn.login("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentHomePage home = tab(main, FragmentHomePage.class);
		TextView restriction = home.getView().findViewById(R.id.righttext);
		// ISO weekday values 6 and 7 (Saturday and Sunday) expect "今日不限行", and 1 to 5 expect
		// "今日限行". The weekday string does not start with the weekend one, so the prefix check
		// tells the two apart.
		String want = LocalDate.now().getDayOfWeek().getValue() > 5 ? "今日不限行" : "今日限行";
		// The text arrives from a backend reply after setup, so the test polls for it instead of
		// reading it at once.
		assertTrue(StandIn.waitFor(() -> restriction.getText().toString().startsWith(want)));
		// 10001 follows a model, so the model picker does not open.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		WebView web = home.getView().findViewById(R.id.home_webview);
		// With this user, the needobd=1 link goes straight to the alarm screen. In the next test,
		// a user without a device gets a dialog instead.
		assertEquals(BJJLMainPageActivity.class.getName(), follow(main, web, PAGE + "toapp=index_Vehicle_alarm&needobd=1").getComponent().getClassName());
		Intent alarms = follow(main, web, PAGE + "toapp=warningtwo");
		assertEquals(BJJLForDetailActivity.class.getName(), alarms.getComponent().getClassName());
		// warningtwo carries type 11. The mall tab's warningthree carries 12.
		assertEquals(11, alarms.getIntExtra("type", 0));
		// A link on another host with no toapp parameter is opened in WebActivity2 rather than
		// loaded in place.
		Intent page = follow(main, web, "http://mall.carservice.example/goods?id=7");
		assertEquals(WebActivity2.class.getName(), page.getComponent().getClassName());

		// The page it passes opens in WebActivity2.
		WebActivity2 w = Robolectric.buildActivity(WebActivity2.class, page).setup().get();
		// Replaying the intent checks that WebActivity2 loads its url extra unchanged into its web
		// field.
		assertEquals("http://mall.carservice.example/goods?id=7", shadowOf(w.web).getLastLoadedUrl());
		// Its login redirect opens the login with the page to go back to.
		assertTrue(shadowOf(w.web).getWebViewClient().shouldOverrideUrlLoading(w.web,
				"http://app.carservice.example/cachelost.html?backurl=http://mall.carservice.example/cart"));
		// The cachelost page is intercepted and never loaded; it starts LoginActivity instead.
		Intent login = shadowOf(w).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// tourl is the backurl query value, taken verbatim from the intercepted address.
		assertEquals("http://mall.carservice.example/cart", login.getStringExtra("tourl"));
		// A phone link dials its whole number; keys other than back go on to the system.
		assertTrue(shadowOf(w.web).getWebViewClient().shouldOverrideUrlLoading(w.web, "tel:13800000000"));
		// The dial intent's data is the whole tel: URI, with no digits lost.
		assertEquals("tel:13800000000", shadowOf(w).getNextStartedActivity().getDataString());
		// Returning false hands a non-back key such as volume up to the system.
		assertFalse(w.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The page's date bridge, called on the bridge's own thread, shows the date picker.
		Object bridge = shadowOf(w.web).getJavascriptInterface("demo");
		// getMethod only finds public methods. setAccessible still lets the reflective call reach
		// one declared on a class that is not public outside its package.
		Method selectDate = bridge.getClass().getMethod("selectDate", String.class);
		selectDate.setAccessible(true);
		// The call runs on its own thread and is joined. Idling the main looper then runs what the
		// bridge posted, so the dialog exists only after the idle.
		Thread js = new Thread(() -> {
			try {
				selectDate.invoke(bridge, "1");
			} catch (ReflectiveOperationException e) {
				// A reflection failure is only printed, so it shows up as the dialog assertion
				// failing below.
				e.printStackTrace();
			}
		});
		js.start();
		js.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
	}

	@Test
	public void withoutADeviceTheHomeLinksOfferBuyOrBind() throws Exception {
		// Logs in as the user who follows no model and has no bound device.
		StandIn.login("13900000000", "654321");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FragmentHomePage home = tab(main, FragmentHomePage.class);
		// 10002 follows no model: the model picker opens.
		assertTrue(StandIn.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		assertEquals(SelectCarTypeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		WebView web = home.getView().findViewById(R.id.home_webview);
		// The same link as in the first test, given to the client by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "toapp=index_Vehicle_alarm&needobd=1"));
		// No activity starts for this user; a dialog is shown instead.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		// The dialog's left_tv button leads to device management, MyOBD_Manger.
		ShadowDialog.getLatestDialog().findViewById(R.id.left_tv).performClick();
		assertEquals(MyOBD_Manger.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mallTabRoutesItsLinksAndTheLoginRedirect() throws Exception {
		StandIn.login("13800000000", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking rbtab3 switches to the mall tab before tab looks for FragmentJXTPage.
		main.findViewById(R.id.rbtab3).performClick();
		FragmentJXTPage mall = tab(main, FragmentJXTPage.class);
		WebView web = mall.getView().findViewById(R.id.jxt_web);
		Intent alarms = follow(main, web, PAGE + "toapp=warningthree");
		assertEquals(BJJLForDetailActivity.class.getName(), alarms.getComponent().getClassName());
		assertEquals(12, alarms.getIntExtra("type", 0));
		// The mall tab handles the login redirect the same way WebActivity2 does, passing backurl
		// on as tourl.
		Intent login = follow(main, web, "http://mall.carservice.example/cachelost.html?backurl=http://mall.carservice.example/order");
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("http://mall.carservice.example/order", login.getStringExtra("tourl"));
	}

	@Test
	public void webActivityLoadsItsPageOnlyWhenLoggedIn() throws Exception {
		Intent page = new Intent().putExtra("url", "http://mall.carservice.example/collect?id=3");
		// With LoginFlag false, WebActivity starts LoginActivity and finishes itself instead of
		// loading its page.
		PreferencesUtil.putBoolean(Logininfo.LoginFlag, false);
		WebActivity out = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		assertTrue(out.isFinishing());

		StandIn.login("13800000000", "123456");
		// The same intent, after logging in, keeps the activity open and loads the url extra into
		// R.id.webview.
		WebActivity in = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertFalse(in.isFinishing());
		assertEquals("http://mall.carservice.example/collect?id=3", shadowOf((WebView) in.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** A page that fails to load shows the app's failload.html, whose link loads the page again. */
	@Test
	public void aFailedPageShowsTheFailurePage() throws Exception {
		// No login is needed: WebActivity2 loads its url extra either way.
		WebActivity2 w = Robolectric.buildActivity(WebActivity2.class, new Intent().putExtra("url", PAGE + "id=1")).setup().get();
		WebViewClient client = shadowOf(w.web).getWebViewClient();
		client.onPageStarted(w.web, PAGE + "id=1", null);
		// A host-lookup error on the started page makes the client load UrlConst.loadFailUrl in
		// its place.
		client.onReceivedError(w.web, WebViewClient.ERROR_HOST_LOOKUP, "", PAGE + "id=1");
		assertEquals(UrlConst.loadFailUrl, shadowOf(w.web).getLastLoadedUrl());
		String page = new String(w.getAssets().open("failload.html").readAllBytes(), StandardCharsets.UTF_8);
		// The leading .* is greedy, so the capture is the last href value in the asset. The
		// pattern matches the whole text, so replaceAll returns just that value. If the asset had
		// no href, the page would come back unchanged and the test would fail here.
		assertTrue(client.shouldOverrideUrlLoading(w.web, page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1")));
		// Following the failure page's link reloads exactly the address that failed.
		assertEquals(PAGE + "id=1", shadowOf(w.web).getLastLoadedUrl());
	}

	/** A photo taken for a page, on either page screen, is scaled within the limits of the link that asked for it
	 * (a 1000 x 750 photo within 160 x 120), stored by the stand-in, and the page's refresh address loads. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPagesPictureIsUploadedAndThePageRefreshed() throws Exception {
		StandIn.login("13800000000", "123456");
		// The same flow runs once per screen, so two uploads are stored and checked after the
		// loop.
		for (Class<? extends Activity> screen : List.of(WebActivity2.class, WebActivity.class)) {
			Activity w = Robolectric.buildActivity(screen, new Intent().putExtra("url", PAGE + "id=2")).setup().get();
			// Both screens are expected to hold their WebView under R.id.webview.
			WebView web = (WebView) w.findViewById(R.id.webview);
			// refreshurl is the address expected to load after the upload. imgwidth and imgheight
			// bound the scaled photo, and type and uid are stored with the upload row. The JSON is
			// URL-encoded into the json parameter of functionbyphone.
			String json = "{\"refreshurl\":\"" + PAGE + "id=3\",\"imgwidth\":160,\"imgheight\":120,\"filesize\":50,\"type\":\"head\",\"uid\":\"10001\"}";
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
					"http://app.carservice.example/functionbyphone?json=" + URLEncoder.encode(json, "UTF-8")));
			// The take-photo item of the popup the link opened starts the camera for a result.
			shadowOf(w.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.takePhoto).performClick();
			Intent camera = shadowOf(w).getNextStartedActivityForResult().intent;
			// The test writes the JPEG itself to the file named by EXTRA_OUTPUT, where the screen
			// expects the camera to have saved it.
			try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
				// 1000 x 750 is 4:3, like 160 x 120, so scaling by 0.16 fills both limits exactly.
				Bitmap photo = Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888);
				photo.eraseColor(Color.RED);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			// The result data is null, so the screen must read the photo from its output file
			// rather than from the result intent.
			shadowOf(w).receiveResult(camera, Activity.RESULT_OK, null);
			// The upload and refresh happen asynchronously, so the test waits for the refresh
			// address to become the last loaded URL.
			assertTrue(StandIn.waitFor(() -> (PAGE + "id=3").equals(shadowOf(web).getLastLoadedUrl())));
		}
		// The pattern relies on the stored rows serializing type, uid, id and name in that order,
		// and captures each upload's file name.
		Matcher stored = Pattern.compile("\"type\":\"head\",\"uid\":\"10001\",\"id\":\"[0-9]+\",\"name\":\"([^\"]+)\"").matcher(StandIn.rows("uploads"));
		// One match per screen, taken in row order.
		for (int i = 0; i < 2; i++) {
			assertTrue(stored.find());
			Bitmap kept = BitmapFactory.decodeStream(new URL("http://source.carservice.example/resource/files/" + stored.group(1)).openStream());
			assertEquals(160, kept.getWidth());
			assertEquals(120, kept.getHeight());
			// The centre pixel (80, 60) must still be clearly red after JPEG compression and
			// scaling. The bounds leave room for compression loss.
			assertTrue(Color.red(kept.getPixel(80, 60)) > 200 && Color.blue(kept.getPixel(80, 60)) < 50);
		}
	}
}
