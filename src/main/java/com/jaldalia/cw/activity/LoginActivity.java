/*
 * Runs the login screen. It pre-fills the phone and password from preferences or from the saved
 * account string, then checks the number and password when the login button is tapped. It sends a
 * Volley GET request whose URL is built by EncryptionParams from the encoded password, the stored
 * location and the app version. A response code of "1" copies the profile into a map and persists
 * it through saveUserInfo, then opens either the requested URL or MainActivity and registers the
 * device for push. The pwd field is set in requestLogin and read again in saveUserInfo, and tourl
 * is set in initData and read in the success branch.
 */
package com.jaldalia.cw.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.pushservice.PushManager;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.Personal_pwd_bean;
import com.jaldalia.cw.newbean.UserLoginInfo;
import com.jaldalia.cw.newbean.UserLoginInfoCode;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key naming a URL to open in WebActivity2 after a successful login instead of
	 * MainActivity.
	 */
	public static final String LoginAfterToUrl = "tourl";
	private TextView registText;
	private Button loginBtn;
	private EditText mobileNumEdit, passWordEdit;
	private HeaderView header;
	private Context context;
	boolean pdFlag = false;
	public int loginflag = 0;
	private boolean isFromGeRen;
	/**
	 * Rebuilt on every login tap; it carries the username and the raw password until requestLogin
	 * overwrites "password" with the encoded value.
	 */
	private HashMap<String, String> parmslogin;// 登录
	public static int flag = 0;
	private TextView forgetPassword;// 忘记密码
	private Intent intent;
	private String IntentType = "";


	/**
	 * getStringExtra returns null when the extra is absent, so after initData this may be null
	 * rather than "", which is why the success branch checks both.
	 */
	private String tourl = "";
	/**
	 * Plain text of the password field captured when the request is sent; saveUserInfo stores this
	 * value under Logininfo.PASSWD.
	 */
	public String pwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews looks up views, and initViews must run before
		// setViewData and setListenner, which use those fields.
		setContentView(R.layout.activity_login_cw);
		context = this;
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		header.SetHideBack();
		header.setCenterText("登录");

		loginBtn = (Button) findViewById(R.id.btlogin);
		mobileNumEdit = (EditText) findViewById(R.id.etsjh);
		passWordEdit = (EditText) findViewById(R.id.etpsw);
		registText = (TextView) findViewById(R.id.txzc);
		forgetPassword = (TextView) findViewById(R.id.forgetPassword);
		// Any change to the phone text clears the password, so a pre-filled password is not sent
		// with a different number.
		mobileNumEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				passWordEdit.setText("");
			}
		});

	}

	@Override
	protected void initData() {

		try {
			IntentType = getIntent().getStringExtra("intentfrom");

			tourl = getIntent().getStringExtra(LoginAfterToUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void setViewData() {
		// 显示历史记录的用户名和密码
		if ("".equals(PreferencesUtil.getString(Logininfo.PHONE, ""))) {
			String ss = MyApp.getAcconut();
			if (ss != null && !"".equals(ss) && ss.contains(":jaldalia:")) {
				// Example: "12345678901:jaldalia:abc" splits into two parts and both fields are
				// filled. If the password part is empty, split drops the trailing empty string,
				// the length is 1 and nothing is filled.
				String[] sa = ss.split(":jaldalia:");
				if (sa.length == 2 && !"".equals(sa[0].trim())) {
					// The phone is set before the password because setting the phone fires the
					// watcher that clears the password field.
					mobileNumEdit.setText(sa[0]);
					passWordEdit.setText(sa[1]);
				}
			}
		} else {
			mobileNumEdit.setText(PreferencesUtil.getString(Logininfo.PHONE, ""));
			passWordEdit.setText(PreferencesUtil.getString(Logininfo.PASSWD, ""));
		}
	}

	@Override
	protected void setListenner() {
		loginBtn.setOnClickListener(this);
		registText.setOnClickListener(this);
		forgetPassword.setOnClickListener(this);
	}


	/**
	 * 请求登录
	 */
	private void requestLogin(HashMap<String, String> newParms) {
		// Replaces the stored "Cookie" preference before a new login request is made.
		PreferencesUtil.putString("Cookie", "PHP=");
		pwd = passWordEdit.getText().toString();
		newParms.put("autologin", "1");
		// pwd is read again from the field rather than from the map, and only its Utils.encode
		// form is sent.
		newParms.put("password", Utils.encode(pwd));
		newParms.put("lng", PreferencesUtil.getString(MyPositionInfo.LNG));
		newParms.put("lat", PreferencesUtil.getString(MyPositionInfo.LAT));
		newParms.put("province",
				PreferencesUtil.getString(MyPositionInfo.Province));
		newParms.put("city", PreferencesUtil.getString(MyPositionInfo.CITY));
		newParms.put("town", PreferencesUtil.getString(MyPositionInfo.Area));
		newParms.put("address", PreferencesUtil.getString(MyPositionInfo.ADDR));

		newParms.put("version", MyApp.VersionName);

		// EncryptionParams turns the method name and the parameters into the full request URL,
		// which is sent as a GET.
		String url = EncryptionParams.getEncryptionParameters("appLoginNew", newParms);
		Log.i("time", "requestLoginurl");

		StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// 获取到response的返回数据
					Gson gson = new Gson();
					Log.i("lmj", "111");
					Log.i("lmj", "111" + response);
					// A body that is not valid JSON, a missing code or missing data throws here
					// and lands in the catch, which only hides the dialog with no message.
					UserLoginInfo info = gson.fromJson(response,
							UserLoginInfo.class);
					Log.i("lmj", "222");
					if (info.getCode().equals("1")) {
						// Reports a statistics event through MyApp before the profile is
						// processed.
						MyApp.getInstance().getCWTongjiNum("308370", "show",
								"登录", "登录", "1", "0");
						UserLoginInfoCode infoCode = info.getData();
						infoCode.getName();
						Personal_pwd_bean bean = infoCode.getPersonal_pwd();
						// saveUserInfo reads this map back by key, so a key renamed here must also
						// be renamed there (for example "is_open_jxt", "obd_id", "birth_date").
						HashMap<String, String> parms = new HashMap<String, String>();
						parms.put("headurl", infoCode.getHeadurl());
						parms.put("phone", infoCode.getPhone());
						parms.put("email", infoCode.getEmail());
						parms.put("name", infoCode.getName());
						parms.put("uid", infoCode.getUid());

						parms.put("sex", infoCode.getSex());
						parms.put("city", infoCode.getCity());
						parms.put("addr", infoCode.getAddr());

						parms.put("isfirst", bean.getIsfirst());

						parms.put("app_zhiye", infoCode.app_zhiye);
						parms.put("app_gongsi", infoCode.app_gongsi);
						parms.put("app_xuexiao", infoCode.app_xuexiao);
						parms.put("app_xingqu", infoCode.app_xingqu);
						parms.put("app_chumodi", infoCode.app_chumodi);
						parms.put("sign", infoCode.sign);
						parms.put("birth_date", infoCode.birth_date);
						parms.put("month", infoCode.month);
						parms.put("day", infoCode.day);


						parms.put("need", bean.getNeed());
						parms.put("hphms", infoCode.getHphms());
						parms.put("pwd", bean.getPwd());
						parms.put("iscb", infoCode.getIscb());
						parms.put("isobd", infoCode.getIsobd());
						parms.put("isjxt", infoCode.getIsjxt());

						parms.put("is_open_jxt", infoCode.getIs_open_jxt());


						// Needs infoCode.cb to be present. If it is null, the catch hides the
						// dialog and nothing is saved or opened.
						parms.put("obd_id",infoCode.cb.device_id);



						// Saved before navigating, so the next screen and bindPushByImei can read
						// the new values from preferences.
						saveUserInfo(parms);

						hideDialog();

						if (tourl != null && !"".equals(tourl)) {
							// 登录成功后跳转到指定url
							Intent intent = new Intent(LoginActivity.this,
									WebActivity2.class);
							intent.putExtra("url", tourl);
							startActivity(intent);
							finish();
						} else {
							// NEW_TASK with CLEAR_TASK removes this activity along with the rest
							// of the task, so no finish() call is needed on this path.
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);

							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);

							startActivity(intent);

						}

						// Runs after saveUserInfo because it reads the Logininfo.UID value stored
						// there.
						bindPushByImei();

					} else {

						// Any code other than "1" shows the server's message and leaves the
						// entered values in place for another try.
						ToastUtil(info.getMessage());
						hideDialog();

					}
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				try {
					hideDialog();
					// Every Volley error, not only a timeout, shows this same timeout message.
					ToastUtil("网络连接超时");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		sRequest.setShouldCache(false);
		// TAG comes from the base class; the tag lets queued requests be cancelled as a group.
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}


	/**
	 * Registers this device for push under the logged-in user. The tags are set to the IMEI at
	 * once, and a successful response replaces them with MyApp.BaiduYunTags and clears
	 * notifications.
	 */
	public void bindPushByImei() {
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("userid", PreferencesUtil.getString(Logininfo.UID));
		parms.put("ime", MyApp.IMEI);
		parms.put("client", "a");
		parms.put("action", "1");
		// Uses the PackageManager version name, while requestLogin sends MyApp.VersionName.
		parms.put("version", getVersionName());
		parms.put("remark", MyApp.phoneInfo);
		parms.put("province",
				PreferencesUtil.getString(MyPositionInfo.Province));
		parms.put("city", PreferencesUtil.getString(MyPositionInfo.CITY));
		parms.put("area", PreferencesUtil.getString(MyPositionInfo.Area));
		// The position is sent as "lat,lng", for example "30.1,120.2".
		parms.put("position", PreferencesUtil.getString(MyPositionInfo.LAT)
				+ "," + PreferencesUtil.getString(MyPositionInfo.LNG));
		String url = EncryptionParams.getEncryptionParameters(
				"setJpushUser", parms);

		Log.d("aaa", "绑定imei:" + url);
		List<String> tags = new ArrayList<String>();
		tags.add(MyApp.IMEI);
		// Set before the request, so the IMEI tag stays in place even when the request fails.
		PushManager.setTags(getApplicationContext(), tags);

		StringRequest sRequest = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Gson gson = new Gson();
					BaseBean bb = gson.fromJson(response, BaseBean.class);
					if ("1".equals(bb.getCode())) {
						Log.d("aaa", "绑定imei返回:" + response);
						PushManager.setTags(getApplicationContext(),
								MyApp.BaiduYunTags);
						MyApp.getInstance().cancelAllNotify();

					} else {
						ToastUtil(bb.getMessage());
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("网络异常");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				try {
					Log.i("aaa", "绑定imei失败");
					ToastUtil("网络异常");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		sRequest.setShouldCache(false);
		// A separate tag from the login request, so cancelling one group leaves the other queued.
		sRequest.setTag("bindobd");
		MyApp.getInstance().addRequestQueue(sRequest);

	}

	/**
	 * 保存用户信息
	 */
	private void saveUserInfo(Map<String, String> map) {
		linkTcp();
		MyApp.saveAcconut(map.get(Logininfo.PHONE),
				passWordEdit.getText().toString());
		PreferencesUtil.putString(Logininfo.ADDR,
				map.get(Logininfo.ADDR));
		PreferencesUtil.putString(Logininfo.CB,
				map.get(Logininfo.CB));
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
		PreferencesUtil.putString(Logininfo.ISOBD,
				map.get(Logininfo.ISOBD));
		PreferencesUtil.putString(Logininfo.LOTTERY_STATUS,
				map.get(Logininfo.LOTTERY_STATUS));
		// Takes the password from the pwd field captured at request time, not from the map, which
		// holds only the server's fields.
		PreferencesUtil.putString(Logininfo.PASSWD, pwd);
		PreferencesUtil.putString(Logininfo.PHONE,
				map.get(Logininfo.PHONE));
		PreferencesUtil.putString(Logininfo.SIGN,
				map.get(Logininfo.SIGN));
		PreferencesUtil.putString(Logininfo.UID,
				map.get(Logininfo.UID));
		PreferencesUtil.putString(Logininfo.HPHMS,
				map.get(Logininfo.HPHMS));
		PreferencesUtil.putString(Logininfo.USERNAME,
				map.get(Logininfo.USERNAME));

		// Marks the user as logged in, alongside the profile fields written here.
		PreferencesUtil.putBoolean(Logininfo.LoginFlag, true);
		PreferencesUtil.putString("is_open_jxt",map.get("is_open_jxt"));

		PreferencesUtil.putString(
				Logininfo.ISFIRST, map.get(Logininfo.ISFIRST));
		PreferencesUtil.putString(Logininfo.NEED, map.get(Logininfo.NEED));
		PreferencesUtil.putString(Logininfo.PWD, map.get(Logininfo.PWD));
		// The phone is stored a second time under "mobilenum".
		PreferencesUtil.putString("mobilenum", map.get(Logininfo.PHONE));
		PreferencesUtil.putString("obd_id",map.get("obd_id"));
		PreferencesUtil.putString(Logininfo.SEX, map.get(Logininfo.SEX));

		PreferencesUtil.putString(Logininfo.SEX, map.get(Logininfo.SEX));
				PreferencesUtil.putString("birth_date", map.get("birth_date"));
		PreferencesUtil.putString("month", map.get("month"));
		PreferencesUtil.putString("day", map.get("day"));
		PreferencesUtil.putString("sign", map.get("sign"));

		PreferencesUtil.putString("app_gongsi", map.get("app_gongsi"));
		PreferencesUtil.putString("app_zhiye", map.get("app_zhiye"));
		PreferencesUtil.putString("app_xuexiao", map.get("app_xuexiao"));
		PreferencesUtil.putString("app_xingqu", map.get("app_xingqu"));
		PreferencesUtil.putString("app_chumodi", map.get("app_chumodi"));



	}


	/**
	 * 发送websocket广播
	 */
	public void linkTcp() {
		// Sends a broadcast with this action and code 200 in "WebSocket_IntentKey", then asks
		// MyApp to fetch its token.
		Intent intent = new Intent();
		intent.setAction("com.jaldalia.chexing.websocketreceive");
		intent.putExtra("WebSocket_IntentKey", 200);
		sendBroadcast(intent);
		MyApp.getInstance().getChexinToken();
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btlogin:

				// Checks run in order: network, then number format, then emptiness. Any number
				// that passes isMobileNO is already non-empty and never equals the hint text, so
				// the toast at the else branch is reached only when the password is empty.
				if (!isNetworkConnected()) {
					ToastUtil("请检查网络");
					return;
				}

				String sjh = mobileNumEdit.getText().toString();// 手机号
				String psw = passWordEdit.getText().toString();// 密码
				if (!isMobileNO(sjh)) {
					ToastUtil("手机号码格式错误");
					return;
				}
				parmslogin = new HashMap<String, String>();
				parmslogin.put("username", sjh);
				parmslogin.put("password", psw);

				if (!mobileNumEdit.getText().toString().equals("驾讯通手机号")
						&& !mobileNumEdit.getText().toString().equals("")
						&& !passWordEdit.getText().toString().equals("")) {
					// 网络请求处理
					showDialog(true);
					requestLogin(parmslogin);
				} else {
					ToastUtil("请输入用户名和密码！");
				}
				break;

			case R.id.forgetPassword:// 忘记密码

				// Resets LoadingActivity.logflag to 0 before leaving. Type "2" opens the
				// forgot-password flow and type "1" opens registration.
				LoadingActivity.logflag = 0;
				intent = new Intent(this.getApplicationContext(),
						ForgetPassWord.class);
				intent.putExtra("type", "2");
				startActivity(intent);
				break;
				

			case R.id.txzc:
			
			    LoadingActivity.logflag = 0;
				intent = new Intent(this.getApplicationContext(),
						RegisterActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);

				break;
			default:
				break;
		}

	}


	/**
	 * Accepts exactly 11 ASCII digits: the anchors make find() match the whole string.
	 * "12345678901" passes, while "1234567890" and "1234567890a" fail. The leading digit is not
	 * checked.
	 */
	public boolean isMobileNO(String mobiles) {
		/* 11位手机号码 */
		String regExp = "^[0-9]{11}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(mobiles);
		return m.find();

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press is always consumed. It finishes the screen unless the "isFromGeRen"
		// extra equals "2", in which case it does nothing. Repeated key events fall through to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

				if (isFromGeRen) {
					LoginActivity.this.finish();
				} else {
					// 返回键结束当前Activity
					if (getIntent().hasExtra("isFromGeRen")) {
						if (!getIntent().getStringExtra("isFromGeRen").equals(
								"2")) {
							LoginActivity.this.finish();
						}

					} else {
						LoginActivity.this.finish();
					}

				}


			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		Log.i("lmj", "loginActivity-onDestroy");
		super.onDestroy();
	}


	/**
	 * Dialog id 1 asks whether to quit. Confirming calls System.exit(0), which ends the whole
	 * process. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
			case 1: {
				Dialog alertDialog = new AlertDialog.Builder(this)
						.setMessage("是否退出程序?")
						.setTitle("用户退出")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
										System.exit(0);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								}).create();
				return alertDialog;
			}

			default:
				break;
		}
		return dialog;
	}


	@Override
	public void onResume() {


		super.onResume();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns "" when the package lookup fails.
	 */
	private String getVersionName() {
		String versionName="";
		try {
			PackageManager packageManager =getPackageManager();

			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
					0);
			versionName = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
