package com.jaldalia.cw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.jxtmobile.R;

import org.conscrypt.Conscrypt;
import org.robolectric.Robolectric;

import java.security.Security;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Runs the backend stand-in (stubs/server) in the test JVM, outside Robolectric's sandbox, and lets
 * the app's main looper run while its background threads talk to it.
 */
public final class StandIn {

	private static Class<?> backend() throws Exception {
		return Class.forName("backend.Backend", true, ClassLoader.getSystemClassLoader());
	}

	/** (Re)starts the stand-in; settings are name, value pairs over backend.properties. */
	public static void start(String... settings) throws Exception {
		Properties p = new Properties();
		for (int i = 0; i < settings.length; i += 2) {
			p.setProperty(settings[i], settings[i + 1]);
		}
		stop();
		// Robolectric puts Conscrypt first among the JVM's providers as each test begins, and the JDK's own TLS
		// server fails its handshakes from then on: the stand-in's is made with Conscrypt, also before a first test.
		if (Security.getProvider("Conscrypt") == null) {
			Security.insertProviderAt(Conscrypt.newProvider(), 1);
		}
		backend().getMethod("start", Properties.class).invoke(null, p);
	}

	public static void stop() throws Exception {
		backend().getMethod("stop").invoke(null);
	}

	/** The rows of one of the stand-in's tables, as JSON text. */
	public static String rows(String table) throws Exception {
		Object store = backend().getField("store").get(null);
		return String.valueOf(store.getClass().getMethod("table", String.class).invoke(store, table));
	}

	/** Adds a row, given as JSON text, to one of the stand-in's tables. */
	public static void add(String table, String json) throws Exception {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		Object row = Class.forName("com.google.gson.JsonParser", true, system).getMethod("parseString", String.class).invoke(null, json);
		Object store = backend().getField("store").get(null);
		store.getClass().getMethod("add", String.class, Class.forName("com.google.gson.JsonObject", true, system)).invoke(store, table, row);
	}

	/** Runs the main looper until the condition holds; false when it doesn't within ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Logs a user in through LoginActivity, as a person would, and drops the screen it opened; returns the login screen. */
	public static Activity login(String phone, String password) throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etsjh)).setText(phone);
		((EditText) login.findViewById(R.id.etpsw)).setText(password);
		login.findViewById(R.id.btlogin).performClick();
		if (!waitFor(() -> PreferencesUtil.getBoolean(Logininfo.LoginFlag))) {
			throw new AssertionError("login of " + phone + " failed");
		}
		while (shadowOf(login).getNextStartedActivity() != null) {
		}
		return login;
	}
}
