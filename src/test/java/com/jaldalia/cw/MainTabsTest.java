/*
 * Clicks through MainActivity's bottom tabs with native graphics, so each RadioButton's line count
 * comes from real text layout. Each click must leave exactly one visible fragment and the clicked
 * tab checked. While logged out, clicking rbtab5 starts LoginActivity and leaves rbtab1 checked.
 * After StandIn.login, the same tab shows FragmentChat.
 */
package com.jaldalia.cw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.jaldalia.cw.activity.FragmentCXTPage2;
import com.jaldalia.cw.activity.FragmentChat;
import com.jaldalia.cw.activity.FragmentFindPage;
import com.jaldalia.cw.activity.FragmentHomePage;
import com.jaldalia.cw.activity.FragmentJXTPage;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.jxtmobile.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** MainActivity's five tabs, each label on one line (real text layout); the chat tab ("车友") asks a logged-out user to log in. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@BeforeClass
	public static void backend() throws Exception {
		StandIn.start();
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		StandIn.stop();
	}

	/** Clicks a tab; returns the class of the one fragment shown. */
	static Class<?> open(MainActivity main, int tab) throws Exception {
		main.findViewById(tab).performClick();
		// Idling runs the fragment transaction the click queued, so visibility is read after the
		// switch.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				// A second visible fragment fails here, so shown ends as the single visible one.
				assertNull(shown);
				shown = f;
			}
		}
		assertTrue(((RadioButton) main.findViewById(tab)).isChecked());
		// Exactly one line means the label did not wrap.
		assertEquals(1, ((RadioButton) main.findViewById(tab)).getLineCount());
		// If no fragment is visible, shown is still null and this throws NullPointerException.
		return shown.getClass();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theTabsOpenTheirPagesAndChatAsksForLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(FragmentCXTPage2.class, open(main, R.id.rbtab2));
		assertEquals(FragmentJXTPage.class, open(main, R.id.rbtab3));
		assertEquals(FragmentFindPage.class, open(main, R.id.rbtab4));
		assertEquals(FragmentHomePage.class, open(main, R.id.rbtab1));
		// Clicked directly rather than through open, because open would require rbtab5 to become
		// checked.
		main.findViewById(R.id.rbtab5).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The refused click leaves the previously opened tab, rbtab1, checked.
		assertTrue(((RadioButton) main.findViewById(R.id.rbtab1)).isChecked());

		StandIn.login("13800000000", "123456");
		// The chat tab is opened on the same activity, without rebuilding it.
		assertEquals(FragmentChat.class, open(main, R.id.rbtab5));
	}
}
