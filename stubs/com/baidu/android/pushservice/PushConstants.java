// Stands in for the Baidu push SDK's PushConstants, with the broadcast actions and extras that PushMessageReceiver turns into callbacks.
package com.baidu.android.pushservice;

public class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;

	/** A pass-through message: extras message, custom_content. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** A tapped notification: extras title, description, custom_content. */
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	/** The answer to a call, or a notification's arrival, named by the method extra. */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	public static final String EXTRA_METHOD = "method";
	public static final String METHOD_BIND = "bind", METHOD_UNBIND = "unbind", METHOD_SET_TAGS = "set_tags",
			METHOD_DEL_TAGS = "del_tags", METHOD_LIST_TAGS = "list_tags", METHOD_NOTIFICATION_ARRIVED = "notification_arrived";
	public static final String EXTRA_ERROR_CODE = "error_code", EXTRA_REQUEST_ID = "request_id", EXTRA_APP_ID = "app_id",
			EXTRA_USER_ID = "user_id", EXTRA_CHANNEL_ID = "channel_id", EXTRA_SUCCESS_TAGS = "success_tags",
			EXTRA_FAIL_TAGS = "fail_tags", EXTRA_TAGS = "tags";
	public static final String EXTRA_MESSAGE = "message", EXTRA_CUSTOM_CONTENT = "custom_content", EXTRA_TITLE = "title",
			EXTRA_DESCRIPTION = "description";
}
