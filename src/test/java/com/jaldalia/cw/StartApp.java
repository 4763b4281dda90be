/*
 * Walks through the app's start for a person to inspect; it asserts nothing. It builds the
 * launcher screen, pages its pager to the end, presses btn_start, then keeps following whatever
 * activity the current one starts, stopping when none is started within StandIn.waitFor's ten
 * seconds. show() idles the looper, prints every visible non-empty text in the view tree and draws
 * the window into a numbered PNG. The second start only follows the launcher's first step and
 * prints where it leads. Native graphics mode is needed so that drawing gives real pixels.
 */
package com.jaldalia.cw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalia.cw.activity.SplashActivity;
import com.jaldalia.jxtmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): MyApp, then the launcher SplashActivity as a first use would see it,
 * "start", LoadingActivity and the screen it opens; then a second start. Prints what each screen
 * shows and saves it as target/start-N.png. Needs the backend stand-in running (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Counts saved screenshots so that each file gets the next number, starting at 1.
	 */
	private int shot;

	@Test
	public void run() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show(splash);
		ViewPager pager = splash.findViewById(R.id.viewpager);
		// Moves to the last page before btn_start is pressed.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		show(splash);
		splash.findViewById(R.id.btn_start).performClick();
		Activity next = follow(splash);
		while (next != null) {
			show(next);
			next = follow(next);
		}
		System.out.println("== second start");
		// Only the first step of the second start is followed, and its result is not shown.
		follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	/** Starts the screen that this one opened, once the app has opened one. */
	private Activity follow(Activity from) throws Exception {
		// Returns null when nothing is started within the wait, which ends run's loop.
		if (!StandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null)) {
			return null;
		}
		// The intent is consumed here, so the next follow() waits for an activity started later.
		Intent intent = shadowOf(from).getNextStartedActivity();
		System.out.println("-> " + intent.getComponent().getShortClassName());
		// The activity class is loaded by its name from the intent's component.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void show(Activity activity) throws Exception {
		// Idling the main looper first lets pending layout and posted work reach the text print
		// and the picture.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root);
		// The bitmap takes the decor view's size, so the window must already be laid out; a zero
		// width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Files go to target/start-1.png, start-2.png and onward in the order the screens are
		// shown.
		String file = "target/start-" + (++shot) + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   saved " + file);
	}

	private static void print(View view) {
		// A hidden view is skipped together with its whole subtree, because isShown is false for
		// everything below a hidden parent.
		if (!view.isShown()) {
			return;
		}
		// Only TextViews with text are printed, and ViewGroups are walked in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
