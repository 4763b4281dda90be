// Stands in for the Baidu push SDK's PushManager: answers each call by a broadcast to the app's push receiver.
package com.baidu.android.pushservice;

import static com.baidu.android.pushservice.PushConstants.*;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushManager {
	static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();
	private static int requests;

	/** Binds this device: onBind gets the api key as app id, and user and channel ids made from the device's id and the package. */
	public static void startWork(Context context, int loginType, String apiKey) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID id = UUID.nameUUIDFromBytes((device + Build.FINGERPRINT + context.getPackageName()).getBytes());
		context.sendBroadcast(answer(context, METHOD_BIND).putExtra(EXTRA_APP_ID, apiKey)
				.putExtra(EXTRA_USER_ID, Long.toString(id.getMostSignificantBits() >>> 1))
				.putExtra(EXTRA_CHANNEL_ID, Long.toString(id.getLeastSignificantBits() >>> 1)));
	}

	public static void setTags(Context context, List<String> tags) {
		context.sendBroadcast(answer(context, METHOD_SET_TAGS)
				.putStringArrayListExtra(EXTRA_SUCCESS_TAGS, new ArrayList<String>(tags))
				.putStringArrayListExtra(EXTRA_FAIL_TAGS, new ArrayList<String>()));
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	private static Intent answer(Context context, String method) {
		return new Intent(ACTION_RECEIVE).setPackage(context.getPackageName()).putExtra(EXTRA_METHOD, method)
				.putExtra(EXTRA_ERROR_CODE, 0).putExtra(EXTRA_REQUEST_ID, String.valueOf(++requests));
	}
}
