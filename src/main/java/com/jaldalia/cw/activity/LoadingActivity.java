/*
 * Shows a splash screen that, on a background thread, downloads an XML version descriptor from a
 * fixed URL and compares its dotted version with the installed versionName. If the server version
 * is newer it shows an update panel; otherwise it goes straight to MainActivity. The worker thread
 * hands every UI step back through the Handler hd, and each posted step checks isfinish, which
 * onDestroy sets, so nothing is shown or started after the activity is gone. The panel's close
 * button and the back key share one rule: when ismust is "1" the activity just finishes, otherwise
 * the panel hides and startNowVersion runs.
 */
package com.jaldalia.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.pushservice.PushManager;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.ModelUpdateInfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;

/**
 * loading
 * 
 */
public class LoadingActivity extends BaseActivity {
	/** log TAG */
	private static final String LTAG = LoadingActivity.class.getSimpleName();
	/** sleep 2000ms */
	private static final int sleepTime = 2000;
	public static String flagnic="0";
	public static int logflag=0;
	public static int flagimg=0;

	/** 是否首次使用 */
	private boolean isNewFirst;

	private Context context;
	private Intent intent;
	private String curentVersion;

	Handler hd;
	private View show_update;
	private Button update_btn,close_btn;
	private TextView tips;
	private ModelUpdateInfo lsUpdateInfo;
	/**
	 * Set true in onDestroy and reset in onStart and onResume; every runnable posted from the
	 * worker thread checks it before touching views or navigating.
	 */
	private boolean isfinish = false;
	private String updateContent;
	private String downUrl;
	/**
	 * Overwritten from the server response; "1" makes dismissing the update panel end the activity
	 * instead of continuing into the app.
	 */
	private String ismust = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadingpage);

		show_update=findViewById(R.id.show_update);
		update_btn=(Button)findViewById(R.id.update_btn);
		close_btn=(Button)findViewById(R.id.close_btn);
		tips=(TextView) findViewById(R.id.tips);
		context=this;
		//app使用状态
		isNewFirst = PreferencesUtil
				.getBoolean("isFirst", true);
		


		// Built on the main thread, so this Handler binds to the main looper and the posts below
		// run on the UI thread.
		hd = new Handler();
		 Thread thread = new Thread(new Runnable() {
		 public void run() {
		 // The network read happens here, off the UI thread. getUpdateInfo never throws; on any
		 // failure it returns an object whose fields can all be null.
		 lsUpdateInfo = getUpdateInfo();
		 try {
		 ModelUpdateInfo updateInfo =lsUpdateInfo;
		 ismust=updateInfo.getIsmust();
		 curentVersion = updateInfo.getVersion();
		 updateContent = updateInfo.getContent();
	     Log.d("cw","版本号："+curentVersion);
	     if(curentVersion !=null){
			// Stores the raw server value, before the "null" substitution below, so the preference
			// may hold the literal text "null".
			PreferencesUtil.putString("VersionCode", curentVersion);
		 }
	     
	     // A literal "null" version falls back to the installed name, so isNewer sees equal
	     // versions, returns false, and the app opens normally.
	     if("null".equals(curentVersion)){
	    	 curentVersion = getVersionName();
	     }
		 downUrl = updateInfo.getAddress();
		 // Example: server "1.10" against installed "1.9" compares 1 with 1, then 10 with 9, so
		 // the panel is shown; "2.0" against "2" is equal and skips it.
		 if (curentVersion != null && !"".equals(curentVersion)
				 && isNewer(curentVersion, getVersionName())) {
		 hd.post(new Runnable() {
		 public void run() {									
	 try {
		 if (!isfinish) {
			 
			 if(updateContent!=null){
				 // The server marks line breaks in the update text with '#'.
				 updateContent=updateContent.replaceAll("#", "\n");
			 }
			 show_update.setVisibility(View.VISIBLE);
			 tips.setMovementMethod(ScrollingMovementMethod.getInstance());
			 tips.setText(updateContent==null?"发现新版本,请立即更新。":updateContent);
			 ///更新后下载最新版本
			 update_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = downUrl;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Hands the download URL to whatever app handles ACTION_VIEW. This activity
					// stays open with the panel still visible.
					intent.setData(Uri.parse(url));   
                    startActivity(intent);
				}
			});
			 ///不更新
			 close_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		 					try {
		 						// Mandatory update: leaving without updating closes the splash
		 						// instead of entering MainActivity.
		 						if(ismust.equals("1")){
		 							finish();
		 						}else{
		 							show_update.setVisibility(View.GONE);
		 							startNowVersion();
		 						}
		 					} catch (Exception e) {
		 						e.printStackTrace();
		 						show_update.setVisibility(View.GONE);
		 						startNowVersion();
		 					}
		 				 
					}});
		 }
	 } catch (Exception e2) {
		 e2.printStackTrace();
	 }
		                         }
		                 });
		 } else {
			 hd.post(new Runnable() {
		    public void run() {
			 if (!isfinish) {
				 startNowVersion();
		 }
		 }						

		                                         });		 
		 }
		 } catch (Exception e) {
		 // Any exception above, such as a NumberFormatException from a non-numeric version segment
		 // in isNewer, still leads into the app.
		 e.printStackTrace();
		 hd.post(new Runnable() {
		    public void run() {
			 if (!isfinish) {
				 startNowVersion();
			 }
		 }
		 });
		 }
		 }
		 });
		 thread.start();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setViewData() {

	}

	@Override
	protected void setListenner() {
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		isfinish = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			
			//如果是按下 back键
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
				// Back applies the same rule as the close button, but only while the update panel
				// is on screen.
				if (show_update !=null && show_update.getVisibility() ==View.VISIBLE) {
					if("1".equals(ismust)){
						finish();
					}else{
						show_update.setVisibility(View.GONE);
						startNowVersion();
					}
				} else {
					super.onKeyDown(keyCode, event);
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
			super.onKeyDown(keyCode, event);
		}
		// Returning true for the back key consumes it, so the only ways back leaves the splash are
		// the branches above.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Copies each login field from the map into preferences under its Logininfo key, also stores
	 * the phone as "mobilenum", and marks the user as logged in.
	 */
	private void saveUserInfo(Map<String, String> map) {

		PreferencesUtil.putString(Logininfo.ADDR,
				map.get(Logininfo.ADDR));
		PreferencesUtil.putString(Logininfo.CB, map.get(Logininfo.CB));
		PreferencesUtil.putString(Logininfo.CWAPPID,
				map.get(Logininfo.CWAPPID));
		PreferencesUtil.putString(Logininfo.DISTANCE_ID,
				map.get(Logininfo.DISTANCE_ID));
		PreferencesUtil.putString(Logininfo.EMAIL,
				map.get(Logininfo.EMAIL));
		PreferencesUtil.putString(Logininfo.HEADURL,
				map.get(Logininfo.HEADURL));
		PreferencesUtil.putString(Logininfo.ISJXT,
				map.get(Logininfo.ISJXT));
		PreferencesUtil.putString(Logininfo.LOTTERY_STATUS,
				map.get(Logininfo.LOTTERY_STATUS));
		PreferencesUtil.putString(Logininfo.PASSWD,
				map.get(Logininfo.PASSWD));
		PreferencesUtil.putString(Logininfo.PHONE,
				map.get(Logininfo.PHONE));
		PreferencesUtil.putString(Logininfo.SIGN,
				map.get(Logininfo.SIGN));
		PreferencesUtil.putString(Logininfo.UID,
				map.get(Logininfo.UID));
		PreferencesUtil.putString(Logininfo.HPHMS, map.get(Logininfo.HPHMS));
		PreferencesUtil.putString(Logininfo.USERNAME, map.get(Logininfo.USERNAME));
		PreferencesUtil.putString("mobilenum", map.get(Logininfo.PHONE));
		PreferencesUtil.putBoolean("loginflag", true);

	}
	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};
	
	/**
	 * The single exit into the app: clears the first-use flag, starts MainActivity and finishes
	 * the splash, so the splash is not left on the back stack.
	 */
	private void startNowVersion() {
		try {
			// 跳转页面
			
				if(!"".equals(PreferencesUtil.getString(Logininfo.UID, ""))){
					//绑定IMEI
					bindPushByImei();
				}
				//是否第一次进入判断值
				PreferencesUtil
						.putBoolean("isFirst", false);
					intent = new Intent(context,
							MainActivity.class);
					startActivity(intent);
					
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	@Override
	public void onResume() {
		super.onResume();
		isfinish = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isfinish = true;
	}
	
	
	/**
	 * Reads versionName from the package manifest; the comparison in onCreate uses this as the
	 * installed version.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}

	/** 服务器版本是否比当前版本新，按点分的各段数字比较 */
	private static boolean isNewer(String server, String current) {
		// Splits on dots and pads the shorter list with zeros. The first differing segment
		// decides; equal lists return false.
		String[] s = server.split("\\."), c = current.split("\\.");
		for (int i = 0; i < Math.max(s.length, c.length); i++) {
			int a = i < s.length ? Integer.parseInt(s[i].trim()) : 0;
			int b = i < c.length ? Integer.parseInt(c[i].trim()) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}
	

	public ModelUpdateInfo getUpdateInfo() {
		ModelUpdateInfo updateInfo = new ModelUpdateInfo();
		try {
			String urlText = "http://www.app-vendor.example/mobile/android/1.0/cwapp.xml";
			URL url = new URL(urlText.replace(" ", "20%"));
			String result = readData(url.openStream(), "UTF-8");
			// XML.toJSONObject nests the document under its root element name, so "root" is read
			// as text and parsed again as an object.
			JSONObject oldObj = XML.toJSONObject(result);
			String json =oldObj.getString("root");
			JSONObject jsonObj = new JSONObject(json);
			String versionname = jsonObj.getString("versionname");
			String version = jsonObj.getString("version");
			String ismust = jsonObj.getString("ismust");
			String downaddress = jsonObj.getString("downaddress");
			String updatetime = jsonObj.getString("updatetime");
			String updatecontent = jsonObj.getString("updatecontent");
			// All setters run only after every getString succeeds, so a single missing key leaves
			// every field null rather than a partial result.
			updateInfo.setAddress(downaddress);
			updateInfo.setContent(updatecontent);
			updateInfo.setIsmust(ismust);
			updateInfo.setUpdatetime(updatetime);
			updateInfo.setVersion(version);
			updateInfo.setVersionname(versionname);
			Log.i("aaa", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateInfo;
	}

	/**
	 * Drains the whole stream into memory and decodes it with the given charset. On any read or
	 * decode error it returns the empty string.
	 */
	public static String readData(InputStream inStream, String charsetName) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		String text="";
		try {
			// Copies 1024-byte chunks, writing only len bytes so a short last read adds no stale
			// buffer data.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			inStream.close();
			 text = new String(data, charsetName);
			return text;
		} catch (Exception e) {
            Log.i("aaa","dddaaa");
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return text;
	}
	
	
	/*
	 * 绑定IMEI绑定百度自动标签
	 */
	public void bindPushByImei(){

		// Request parameters for the server's push-user binding, including the device IMEI and
		// installed version.
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("userid", PreferencesUtil.getString(Logininfo.UID));
		params.put("ime", MyApp.IMEI);
		params.put("client", "a");
		params.put("action", "1");
		params.put("remark", MyApp.phoneInfo);
		try {
			// If the version lookup fails, the request still goes out with an empty version.
			params.put("version", getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
			params.put("version", "");
		}
		
		// The parameters are turned into the final request URL, which is sent with a GET below.
		String url=EncryptionParams.getEncryptionParameters("setJpushUser",params);
		Log.i("aaa", "绑定imei:"+url);
		
		/**
		 * 百度自定义标签
		*/
		List<String> tags=new ArrayList<String>();
		tags.add(MyApp.IMEI);
		// Tags this device with its IMEI in Baidu push right away, before the server replies.
		PushManager.setTags(getApplicationContext(), tags);
		
		// 0 = GET
		StringRequest sRequest=new StringRequest(0,url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				BaseBean reponseData=null;
				try {
					reponseData=new Gson().fromJson(response, BaseBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			 	// Only a parsed reply with code "1" counts as success; it then replaces the IMEI
			 	// tag with the app-wide tag list.
			 	if(reponseData!=null && "1".equals(reponseData.getCode())){
				 	Log.d("aaa", "绑定imei返回:"+response);
					PushManager.setTags(getApplicationContext(), MyApp.BaiduYunTags);
			 	}
			}
		},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Log.i("aaa", "绑定imei失败");
				}
			});
		// Caching is off, so every launch sends a fresh binding request.
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);		
	}
}
