// Stands in for the Baidu push SDK's PushMessageReceiver: turns the push broadcasts (actions and extras in PushConstants) into its callbacks.
package com.baidu.android.pushservice;

import static com.baidu.android.pushservice.PushConstants.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), custom);
			return;
		}
		String title = intent.getStringExtra(EXTRA_TITLE), description = intent.getStringExtra(EXTRA_DESCRIPTION);
		if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, title, description, custom);
			return;
		}
		if (!ACTION_RECEIVE.equals(action) || intent.getStringExtra(EXTRA_METHOD) == null)
			return;
		int error = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		String request = intent.getStringExtra(EXTRA_REQUEST_ID);
		switch (intent.getStringExtra(EXTRA_METHOD)) {
		case METHOD_BIND:
			onBind(context, error, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
					intent.getStringExtra(EXTRA_CHANNEL_ID), request);
			break;
		case METHOD_UNBIND:
			onUnbind(context, error, request);
			break;
		case METHOD_SET_TAGS:
			onSetTags(context, error, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
					intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), request);
			break;
		case METHOD_DEL_TAGS:
			onDelTags(context, error, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
					intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), request);
			break;
		case METHOD_LIST_TAGS:
			onListTags(context, error, intent.getStringArrayListExtra(EXTRA_TAGS), request);
			break;
		case METHOD_NOTIFICATION_ARRIVED:
			onNotificationArrived(context, title, description, custom);
			break;
		}
	}
}
