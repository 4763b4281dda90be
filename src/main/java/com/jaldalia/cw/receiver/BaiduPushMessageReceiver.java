/*
 * Handles Baidu push callbacks for the app. Bind, tag and unbind results are only logged.
 * Notification arrivals and clicks are routed by the "type" key read from the custom content
 * string. On arrival, a matching type either triggers a message refresh through MyApp or plays a
 * raw sound named in the push. On click, known types open GXLKActivity or MainActivity with
 * extras, and any other type fetches an alarm record by id through a shared Volley queue. The
 * alarm is flattened into a string map, wrapped in SerializableMap and handed to MyDialogActivity
 * under the "alarminfo" key. The click and arrival handlers catch and print any exception, so a
 * malformed push ends there.
 */
package com.jaldalia.cw.receiver;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaldalia.chexing.bean.ReceiveBean;
import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.jxt.QuickLocationActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.modle.ReponseData;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCT_AlarmPushBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessageReceiver extends PushMessageReceiver {

	/**
	 * Log tag used by every log call in this class, including the static isBackground.
	 */
	public static final String TAG = "aaa";
	/**
	 * Queue that requestWarningData adds to. It is set from sharedQueue just before each alarm
	 * fetch, so a freshly created receiver object still has one.
	 */
	protected RequestQueue requestQueue;
	/**
	 * Static so the Volley queue, built once from the application context, outlives receiver
	 * instances and is reused by later clicks.
	 */
	private static RequestQueue sharedQueue;
	/**
	 * Set only by showAlarmDialog, which creates a new GeoCoder each time it runs, and null until
	 * then.
	 */
	GeoCoder mSearch = null;
	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		if (errorCode == 0) {
			Log.i(TAG, "百度云推送绑定成功" + responseString);
		}
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

		// 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				// Parses the custom content and reads mykey, but the value is discarded. Malformed
				// JSON only prints a stack trace.
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		try {

			String notifyString = "通知点击 title=\"" + title + "\" description=\""
					+ description + "\" customContent=" + customContentString;
			Log.d(TAG, notifyString);
			// Runs MyApp's notification cleanup before the click is routed.
			MyApp.getInstance().cancelAllNotify();
			String mapString = customContentString;
			Intent intent_Mian = new Intent();
			// NEW_TASK is required because a receiver context is not an activity. CLEAR_TOP brings
			// an existing MainActivity forward and removes activities above it.
			intent_Mian.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (!TextUtils.isEmpty(customContentString)) {
				// rb is read only by the url branch. Because it is parsed before any branch, JSON
				// that Gson rejects ends the click in the outer catch and no screen opens.
				ReceiveBean rb = new Gson().fromJson(customContentString, ReceiveBean.class);
				// Braces are stripped and the rest is handed to Utils.transStringToMap. The
				// resulting map must supply "type", and for the fallback branch also "content".
				Map<String, String> map = Utils.transStringToMap(mapString.replace("{", "").replace("}", ""));
				// With no type key, cwtype is null and the first equals call throws. The outer
				// catch only prints it.
				String cwtype = map.get("type");
				if (cwtype.equals("cpushid")) {
					// The description is passed through a static field on GXLKActivity rather than
					// an extra, so it must be assigned before startActivity.
					GXLKActivity.cpushContent = description;
					Intent i = new Intent(context, GXLKActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}else if (cwtype.equals("road")) {
					// The road, jaldalia, ads and wf branches all open MainActivity with the
					// notification text and title. Only ReceiverType differs, and wf uses the same
					// value as ads.
					intent_Mian.setClass(context, MainActivity.class);
					intent_Mian.putExtra("ReceiverType", "ReceiverType_Road_Msg");
					intent_Mian.putExtra("ReceiverContentKey", description);
					intent_Mian.putExtra("ReceiverTitleKey", title);
					context.startActivity(intent_Mian);
				}else if (cwtype.equals("jaldalia")) {
					intent_Mian.setClass(context, MainActivity.class);
					intent_Mian.putExtra("ReceiverType", "ReceiverType_SysMsg");
					intent_Mian.putExtra("ReceiverContentKey", description);
					intent_Mian.putExtra("ReceiverTitleKey", title);
					context.startActivity(intent_Mian);
				} else if (cwtype.equals("ads")) {
					intent_Mian.setClass(context, MainActivity.class);
					intent_Mian.putExtra("ReceiverType", "ReceiverType_AdsMsg");
					intent_Mian.putExtra("ReceiverContentKey", description);
					intent_Mian.putExtra("ReceiverTitleKey", title);
					context.startActivity(intent_Mian);
				}
				else if (cwtype.equals("wf")) {
					intent_Mian.setClass(context, MainActivity.class);
					intent_Mian.putExtra("ReceiverType", "ReceiverType_AdsMsg");
					intent_Mian.putExtra("ReceiverContentKey", description);
					intent_Mian.putExtra("ReceiverTitleKey", title);
					context.startActivity(intent_Mian);
				} else if (cwtype.equals("url")) {
					intent_Mian.setClass(context, MainActivity.class);
					intent_Mian.putExtra("ReceiverType", "ReceiverType_Url_Msg");
					// For url pushes the content extra comes from the parsed ReceiveBean, not from
					// the notification description.
					intent_Mian.putExtra("ReceiverContentKey", rb.content);
					intent_Mian.putExtra("ReceiverTitleKey", title);
					context.startActivity(intent_Mian);
				}else {
					// Any unmatched type is handled as an alarm. The queue is created once from
					// the application context so it does not hold the receiver's context.
					if (sharedQueue == null) {
						sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
					}
					requestQueue = sharedQueue;
					// For alarm pushes, content carries the alarm id sent to the server.
					String id = map.get("content");
					requestWarningData(context, id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		try {
			String notifyString = "onNotificationArrived  title=\"" + title
					+ "\" description=\"" + description + "\" customContent="
					+ customContentString;
			Log.i(TAG, notifyString);
			String mapString = customContentString;
			if (!TextUtils.isEmpty(customContentString)) {
				// Same brace-stripping parse as the click handler. A missing type throws and ends
				// in the outer catch.
				Map<String, String> map = Utils.transStringToMap(mapString
						.replace("{", "").replace("}", ""));
				String cwtype = map.get("type");
				// cpushid, and any type beginning with "ads", get no action on arrival.
				if (cwtype.equals("cpushid")||cwtype.startsWith("ads")) {
					
				} else {
					// Any type containing "cx" calls MyApp.requestMsg with fixed arguments. The
					// pushed content is read into s but not passed on.
					if (cwtype.contains("cx")) {
						String s = map.get("content");
						MyApp.getInstance().requestMsg("","new", 0, "");
					} else {
						// Remaining types play a sound only when the push names one.
						String sound = map.get("sound");
						if (sound != null) {
							try {
								// 按推送中的声音文件名（去掉扩展名）查找raw资源并播放
								sound = sound.substring(0, sound.indexOf("."));
								// For example, "Alarm.mp3" becomes "alarm" and is looked up as a
								// raw resource. A name without a dot makes indexOf return -1, so
								// substring throws, and the inner catch absorbs it.
								int souceId = context.getResources()
										.getIdentifier(sound.toLowerCase(),
												"raw",
												context.getPackageName());
								// getIdentifier returns 0 when no raw resource has that name, so
								// unknown sounds are skipped without error.
								if (souceId != 0) {
									MediaPlayer player = MediaPlayer.create(context,
											souceId);
									// The player releases itself when playback ends, since no
									// reference to it is kept after this method returns.
									player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.release();
										}
									});
									player.start();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示成功
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示成功
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示成功
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
	}

	/**
	 * Only logs; the content argument is not used.
	 */
	private void updateContent(Context context, String content) {
		Log.d(TAG, "updateContent");
	}
	
	/**
	 * Fetches one alarm by id with a GET request whose URL EncryptionParams builds from the action
	 * name and the id parameter, then opens MyDialogActivity with it. requestQueue must be set
	 * before the call, as onNotificationClicked does.
	 */
	private void requestWarningData(final Context context,String id) {
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("id", id);
		String url = EncryptionParams.getEncryptionParameters("getObdWarningById", newParms);
		StringRequest sRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "报警查询:" + response);
						try {
							// The list ends up holding the one alarm map when the code is "1", and
							// stays empty otherwise.
							ReponseData reponseData = new ReponseData();
							reponseData.setList(new ArrayList<Map<String, String>>());
							Gson gson = new Gson();
							// BaseBean is parsed only to check the code. The full
							// CCT_AlarmPushBean is parsed from the same text only when the code is
							// "1".
							BaseBean bb = gson.fromJson(response, BaseBean.class);
							if ("1".equals(bb.getCode())) {
								CCT_AlarmPushBean cct = gson.fromJson(response, CCT_AlarmPushBean.class);
								// Flattens the alarm fields into the string map that
								// MyDialogActivity displays and later forwards to
								// QuickLocationActivity.
								HashMap<String,String> map = new HashMap<String,String>();
								map.put("id", cct.data.id);
								map.put("device_id", cct.data.device_id);
								map.put("create_time", cct.data.create_time);
								map.put("content", cct.data.content);
								map.put("is_delete", cct.data.is_delete);
								map.put("is_read", cct.data.is_read);
								map.put("type", cct.data.type);
								map.put("type_id", cct.data.type_id);
								map.put("tishi", cct.data.tishi);
								map.put("hphm", cct.data.hphm);
								map.put("lat", cct.data.lat);
								map.put("lng", cct.data.lng);
								reponseData.getList().add(map);
							} else {
								// Any other code shows the server's message and leaves the list
								// empty, so no dialog opens.
								ToastUtil.show(context, bb.getMessage());
							}
							if (reponseData.getList().size() > 0) {
								// Both branches start MyDialogActivity with identical extras. The
								// foreground check only affects what isBackground logs.
								if (isBackground(context)) {
									Intent intent2 = new Intent();
									intent2.setClass(context, MyDialogActivity.class);
									intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Map<String,String> data = reponseData.getList().get(0);
									// data is typed as Map, so it is wrapped in SerializableMap to
									// go into the Bundle. MyDialogActivity unwraps it from
									// "alarminfo".
									SerializableMap tmpmap=new SerializableMap();
									Bundle bundle =new Bundle();
									tmpmap.setMap(data);
									bundle.putSerializable("alarminfo", tmpmap);
									intent2.putExtras(bundle);
									
									context.startActivity(intent2);
								} else {
									Intent intent = new Intent();
									intent.setClass(context, MyDialogActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Map<String,String> data = reponseData.getList().get(0);
									SerializableMap tmpmap=new SerializableMap();
									Bundle bundle =new Bundle();
									tmpmap.setMap(data);
									bundle.putSerializable("alarminfo", tmpmap);
									intent.putExtras(bundle);
									context.startActivity(intent);
								}
							}
						} catch (Exception e) {
							// Parse failures, including a response with code "1" but no data
							// object, end here and show the network-error toast.
							e.printStackTrace();
							ToastUtil.show(context, "网络异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i(TAG, "报警查询失败");
						// Every Volley failure, not only a timeout, shows this timeout toast.
						ToastUtil.show(context, "网络连接超时");
					}
				});
		// Caching is off, so each click fetches the alarm again.
		sRequest.setShouldCache(false);
		requestQueue.add(sRequest);
	}
	/**
	 * Builds the same alarm view as MyDialogActivity, but as a system-alert dialog. It geocodes
	 * the raw coordinates without the GPS-to-Baidu conversion that MyDialogActivity applies.
	 */
	private void showAlarmDialog(final Context context,final Map<String,String> map){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog alert = builder.create();
		// The window type is set before show(). TYPE_SYSTEM_ALERT lets the dialog appear from a
		// non-activity context and needs the system alert window permission.
		alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		alert.show();
		// The layout goes onto the shown dialog's window, so the findViewById calls below must
		// come after this line.
		alert.getWindow().setContentView(R.layout.dialog_alarm);
		TextView title = (TextView) alert.findViewById(R.id.title);
		TextView content = (TextView) alert.findViewById(R.id.content);
		TextView time = (TextView) alert.findViewById(R.id.time);
		final TextView address = (TextView) alert.findViewById(R.id.address);
		Button lookCarLocation = (Button) alert.findViewById(R.id.lookCarLocation);
		Button close = (Button) alert.findViewById(R.id.close);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new GeoCoderParser(address));
		// Lookup runs unless a coordinate is the empty string. A missing key yields null, which
		// passes this test and then throws in Float.valueOf; the exception is ignored.
		if(!"".equals(map.get(BJJLInfo.LAT))&&!"".equals(map.get(BJJLInfo.LNG))){
			try {
				LatLng ptCenter = new LatLng(Float.valueOf(map.get(BJJLInfo.LAT)), Float.valueOf(map.get(BJJLInfo.LNG)));
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			} catch (Exception e1) {
			}
		}
		title.setText("报警:" + map.get(BJJLInfo.TYPE));
		content.setText("亲爱的车主!您的爱车" + map.get(BJJLInfo.HPHM) + "发出"
				+ map.get(BJJLInfo.TYPE) + ",请尽快查看车辆位置。");
		time.setText(map.get(BJJLInfo.CREATE_TIME));
		lookCarLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is filled asynchronously by GeoCoderParser. Until a result arrives,
				// this button just closes the dialog with a no-location toast.
				if("".equals(address.getText().toString())){
					alert.dismiss();
					ToastUtil.show(context, "没有位置信息");
				}else{
					Intent intent = new Intent(context,QuickLocationActivity.class);
					// The resolved address is added to the shared map before it is sent as the
					// data extra.
					map.put("address", address.getText().toString());
					intent.putExtra("data", (Serializable)map);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					alert.dismiss();
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
	}
	/**
	 * 判断是否在后台运行
	 */
	public static boolean isBackground(Context context) {
		try {
		    ActivityManager activityManager = (ActivityManager) context
		            .getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
		            .getRunningAppProcesses();
		    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
		        if (appProcess.processName.equals(context.getPackageName())) {
		        	Log.i(TAG, "此appimportace =" + appProcess.importance + ",context.getClass().getName()="+context.getClass().getName());
		            if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
		                Log.d(TAG, "处于后台" + appProcess.processName);
		                return true;
		            } else {
		                Log.d(TAG, "处于前台" + appProcess.processName);
		                return false;
		            }
		        }
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return false;
	}
	/**
	 * Writes the reverse-geocoded address into the given TextView. Forward-geocode results are
	 * ignored, and a null or failed result leaves the text unchanged.
	 */
	public class GeoCoderParser implements
			OnGetGeoCoderResultListener {
		TextView address;
		public GeoCoderParser(TextView address) {
			this.address = address;
		}
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			} else {
				address.setText(result.getAddress());
			}
		}
	}
}
