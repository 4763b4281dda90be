/*
 * Drives the sign-up screen: it takes a phone number, a verification code and two password fields,
 * asks the server for a code, and submits the registration, all as Volley GET requests queued
 * through the MyApp singleton. A successful code request starts a one-second countdown that stops
 * more code requests until it runs out. A successful registration calls login, which stores the
 * returned profile in preferences, and opens the bind screen in a fresh task without waiting for
 * that login. Registration is only sent when flag is "1"; the Intent's "type" extra decides that.
 */
package com.jaldalia.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.activity.me.MyOBD_Bind;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.Personal_pwd_bean;
import com.jaldalia.cw.newbean.RegisterBean;
import com.jaldalia.cw.newbean.UserLoginInfo;
import com.jaldalia.cw.newbean.UserLoginInfoCode;
import com.jaldalia.cw.newbean.YZMLoginBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 *@explain  注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	private TextView sendYanZhengma;//获取验证码
	private EditText reg_mobile_number;//手机号码
	private EditText yanzhengma;//验证码
	private EditText refer_mobile_number;//推荐人手机号
	private EditText reg_pwd1;//密码1
	private EditText reg_pwd2;//密码2
	private Button register_next_btn;//下一步提交注册信息
	private HeaderView header;
	private Context context;
	private Intent intent;
	
	//验证码倒计时
	@SuppressWarnings("unused")
	private int count = 60;
	/**
	 * Holds the running countdown so onDestroy can cancel it; count (seconds left, starting at 60)
	 * and isSendYZY are shared between onClick, the timer thread and the response callbacks.
	 */
	private Timer countTimer;
	/**
	 * isSendYZY gates the get-code button: true lets a request go out, a successful code response
	 * sets it false, and the countdown sets it true again once count runs out.
	 */
	@SuppressWarnings("unused")
	private boolean isSendYZY = true;
	@SuppressWarnings("unused")
	private String yanzhengmastr="";
	/**
	 * Defaults to "1" and becomes "2" only when the launching Intent carries type "2"; the
	 * register button sends its request only while this is "1".
	 */
	private String flag="1";//注册类型
	/**
	 * The raw "type" extra, null when the Intent has none, kept so onClick can apply it again.
	 */
	private String falgtemp=null;
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		};
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_register_cw);
		// Reports a page-show event through the app's statistics call, with the argument values
		// passed as given.
		MyApp.getInstance().getCWTongjiNum("308374", "show", "注册", "注册", "2", "0");
		context = this;
		// Order matters: setViewData reads the Intent that initData stores, and setListenner
		// attaches to views that initViews has found.
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		sendYanZhengma = (TextView) findViewById(R.id.getverifynum);
		reg_mobile_number = (EditText) findViewById(R.id.reg_mobile_number);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		refer_mobile_number = (EditText) findViewById(R.id.refer_mobile_number);
		reg_pwd1 = (EditText) findViewById(R.id.reg_pwd1);
		reg_pwd2 = (EditText) findViewById(R.id.reg_pwd2);
		register_next_btn = (Button) findViewById(R.id.register_next_btn);
		header = (HeaderView) findViewById(R.id.header);
	}

	@Override
	protected void initData() {
		intent = getIntent();
	}

	@Override
	protected void setViewData() {
		// Any other type, including a missing extra, leaves flag at its default "1".
		falgtemp =intent.getStringExtra("type");
		if(falgtemp !=null && "2".equals(falgtemp)){
			flag = falgtemp;
		}
		header.setCenterText("注册");
	}

	@Override
	protected void setListenner() {
		sendYanZhengma.setOnClickListener(this);
		register_next_btn.setOnClickListener(this);
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * 验证码倒数定时器
	 */
	private void startCount() {
		// The Timer runs its task on a background thread, so label changes are posted to this
		// Handler, created on the calling UI thread, because views may only be changed from that
		// thread.
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				sendYanZhengma.setText((String)msg.obj);
			}
		};
		final Timer timer = new Timer();
		countTimer = timer;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Ticks fire at once and then every 1000 ms: with count at 60 the label shows the
				// resend text plus 60, 59, down to 1, and on the 61st tick count is 0, so the
				// label goes back, sending is allowed again and the timer stops.
				if (count > 0) {
					handler.sendMessage(handler.obtainMessage(0, getResources().getString(R.string.regetverifynum)+ count));
				} else {
					isSendYZY = true;
					handler.sendMessage(handler.obtainMessage(0, getResources().getString(R.string.getverifynum)));
					timer.cancel();
					// Reset so the next successful code request counts down from 60 again.
					count = 60;
					return;
				}
				count--;
			}
		};
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops a countdown that is still running when the screen closes, so no more label updates
		// are posted to a destroyed activity.
		if (countTimer != null) {
			countTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * 注册成功后登录
	 */
	private void login(){
		// Uses reg_pwd2, which onClick has already checked is equal to reg_pwd1 after trimming.
		String sjh = reg_mobile_number.getText().toString().trim();
		String psw = reg_pwd2.getText().toString().trim();
		Map<String,String> parms = new HashMap<String,String>();
		parms.put("username", sjh);
		parms.put("password", psw);
		// The password is sent through Utils.encode, while the username is appended as typed; the
		// parms map only supplies that username.
		String url="http://api.example/v9.0/index.php?"
				+"appid=YOUR_APP_ID"
				+"&appkey=YOUR_APP_KEY"
				+"&fun=appLoginNew"
				+"&password="+Utils.encode(psw)
				+"&username="+parms.get("username");
		StringRequest sRequest=new StringRequest(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String string) {
				Gson gson = new Gson();
				UserLoginInfo info=gson.fromJson(string,UserLoginInfo.class);
				// Only code "1" is handled; any other code leaves the stored user data untouched.
				if(info.getCode().equals("1")){
					UserLoginInfoCode infoCode = info.getData();
					infoCode.getName();
					Personal_pwd_bean bean=infoCode.getPersonal_pwd();
					// saveUserInfo reads this map through Logininfo key constants and the literal
					// "is_open_jxt"; any key it asks for that is not put here yields null.
					Map<String,String> parms = new HashMap<String,String>();
					parms.put("headurl", infoCode.getHeadurl());// 头像
					parms.put("phone", infoCode.getPhone());// 手机号
					parms.put("email", infoCode.getEmail());// 邮箱
					parms.put("name", infoCode.getName());// 昵称
					parms.put("uid",infoCode.getUid());//uid
					parms.put("sex",infoCode.getSex());//sex
					parms.put("city",infoCode.getCity());//city
					parms.put("addr",infoCode.getAddr());//addr
					parms.put("isfirst",bean.getIsfirst());//isfirst
					parms.put("need",bean.getNeed());//need
					parms.put("hphms",infoCode.getHphms());//hphms
					parms.put("pwd",bean.getPwd());//密码
					parms.put("iscb",infoCode.getIscb());//iscb
					parms.put("isobd",infoCode.getIsobd());//isobd
					parms.put("isjxt",infoCode.getIsjxt());//isjxt
					parms.put("is_open_jxt", infoCode.getIs_open_jxt());//is_open_jxt
					saveUserInfo(parms);
					hideDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(null == volleyError||volleyError instanceof TimeoutError){
					ToastUtil("网络连接超时");
				}else{
					ToastUtil("网络异常");
				}
				// A failed login request stores the login flag as false, even though the
				// registration itself went through.
				PreferencesUtil.putBoolean("loginflag", false);
			}
		});
		sRequest.setShouldCache(false);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
	
	/**
	 * 注册成功后保存用户信息和登录标识
	 * @param map void
	 */
	private void saveUserInfo(Map<String, String> map) {
		// Each value is copied from the map into preferences under the same key, except PASSWD,
		// which is taken from the reg_pwd1 field.
		PreferencesUtil.putString(Logininfo.ADDR, map.get(Logininfo.ADDR));//收货地址
		PreferencesUtil.putString(Logininfo.CB, map.get(Logininfo.CB));
		PreferencesUtil.putString(Logininfo.CWAPPID, map.get(Logininfo.CWAPPID));
		PreferencesUtil.putString(Logininfo.DISTANCE_ID, map.get(Logininfo.DISTANCE_ID));
		PreferencesUtil.putString(Logininfo.EMAIL, map.get(Logininfo.EMAIL));//电子邮箱
		PreferencesUtil.putString(Logininfo.HEADURL, map.get(Logininfo.HEADURL));//用户头像url
		PreferencesUtil.putString(Logininfo.ISJXT, map.get(Logininfo.ISJXT));
		PreferencesUtil.putString(Logininfo.LOTTERY_STATUS, map.get(Logininfo.LOTTERY_STATUS));//抽奖状态
		PreferencesUtil.putString(Logininfo.PASSWD, reg_pwd1.getText().toString());	//用户登录密码
		PreferencesUtil.putString(Logininfo.PHONE, map.get(Logininfo.PHONE));	//用户绑定手机
		PreferencesUtil.putString(Logininfo.SIGN, map.get(Logininfo.SIGN));	//签到
		PreferencesUtil.putString(Logininfo.UID, map.get(Logininfo.UID));	//用户id
		PreferencesUtil.putString(Logininfo.HPHMS, map.get(Logininfo.HPHMS));	//用户车牌
		PreferencesUtil.putString(Logininfo.USERNAME, map.get(Logininfo.USERNAME));
		PreferencesUtil.putString(Logininfo.ISFIRST, map.get(Logininfo.ISFIRST));
		PreferencesUtil.putString(Logininfo.NEED, map.get(Logininfo.NEED));
		PreferencesUtil.putString(Logininfo.PWD, map.get(Logininfo.PWD));
		
		
		// This string write and the boolean write below use the same LoginFlag key; the boolean
		// true is written last.
		PreferencesUtil.putString(Logininfo.LoginFlag, map.get(Logininfo.LoginFlag));
		// The phone number is also kept under the plain "mobilenum" key.
		PreferencesUtil.putString("mobilenum", map.get(Logininfo.PHONE)); 
		PreferencesUtil.putBoolean(Logininfo.LoginFlag, true);
		PreferencesUtil.putString("is_open_jxt", map.get("is_open_jxt"));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getverifynum://获取验证码
			
			// Only the length is checked: any 11 characters pass, untrimmed, while the number sent
			// is trimmed.
			if(reg_mobile_number.getText().toString().length()!=11){
				ToastUtil(getResources().getString(R.string.error_mobilenumber));
				return;
			}
			if(!isNetworkConnected()){
				ToastUtil(getResources().getString(R.string.not_net));
				return;
			}
			// Skipped while a countdown is running, so repeated taps do not request new codes.
			if(isSendYZY){
				showDialog(true);
				final Map<String, String> newParms = new HashMap<String,String>();
				newParms.put("mobile", reg_mobile_number.getText().toString().trim());
				// Applies the Intent's type again with the same rule as setViewData.
				if(falgtemp !=null && "2".equals(falgtemp)){
					flag = falgtemp;
				}
				// The returned string is used as the full request URL for the
				// "changappgetverifyNew" function.
				String url=EncryptionParams.getEncryptionParameters("changappgetverifyNew", newParms);
				Log.i("lmj", "请求数据:");
				StringRequest sRequest=new StringRequest(Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String string) {
						Log.i("this", string);
						hideDialog();
						Gson gson = new Gson();
						YZMLoginBean info=gson.fromJson(string,YZMLoginBean.class);
						// Code "1" starts the countdown and blocks further requests; "-1" only
						// shows the server message; any other code is ignored.
						if("1".equals(info.getCode())){
							ToastUtil(info.getMessage());
							isSendYZY=false;
							startCount();
						}else if("-1".equals(info.getCode())){
							ToastUtil(info.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("lmj", "失败");
						hideDialog();
						ToastUtil("网络异常");
					}
				});
				sRequest.setShouldCache(false);
				sRequest.setTag(TAG);
				MyApp.getInstance().addRequestQueue(sRequest);
			}
			break;
		case R.id.register_next_btn://下一步
			// Checks run in order, and the first failure shows a message and returns before
			// anything is sent; passwords are compared trimmed, so "abc123 " and "abc123" count as
			// equal.
			if(!isNetworkConnected()){
				ToastUtil(getResources().getString(R.string.not_net));
				return;
			}
			if(reg_mobile_number.getText().toString().length()!=11){
				ToastUtil("注册手机号码格式不正确");
				return;
			}
			if(reg_pwd1.getText().toString().trim().length()<6){
				ToastUtil("密码不能低于6位");
				return;
			}
			if(reg_pwd2.getText().toString().trim().length()<6){
				ToastUtil("确认密码不能低于6位");
				return;
			}
			if(!reg_pwd1.getText().toString().trim().equals(reg_pwd2.getText().toString().trim())){
				ToastUtil("两次密码不一致");
				return;
			}
			showDialog(true);
			// Disabled so a second tap cannot submit twice; the server-failure and network-error
			// paths below enable it again, while success leaves it disabled as the screen moves
			// on.
			register_next_btn.setEnabled(false);
			if("1".equals(flag)){
				Map<String, String> newParms = new HashMap<String,String>();
				// The password is sent through Utils.encode, and the verification code is sent
				// trimmed as typed.
				String pwd = Utils.encode(reg_pwd2.getText().toString().trim());
				newParms.put("mobile", reg_mobile_number.getText().toString().trim());
				newParms.put("password", pwd);
				newParms.put("verify", yanzhengma.getText().toString().trim());
				String url=EncryptionParams.getEncryptionParameters("changappregistNew", newParms);
				Log.v("this", "请求数据:");
				StringRequest registerRequest=new StringRequest(Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String string) {
						hideDialog();
						Log.v("this", "%%%%%%%%%%%%"+string);
						Gson gson = new Gson();
						// Parsed first as BaseBean to read the code and message, and again as
						// RegisterBean only when that code is "1".
						BaseBean baseBean = gson.fromJson(string, BaseBean.class);
						if(baseBean.getCode().equals("1")){
							RegisterBean info=gson.fromJson(string,RegisterBean.class);
							if(info.getCode().equals("1")){
								ToastUtil("注册成功");
								// login runs asynchronously, so the bind screen starts before its
								// response arrives; CLEAR_TASK with NEW_TASK drops this screen and
								// the rest of the back stack.
								login();
								//注册完成后进入绑定界面
								Intent intent = new Intent();
								intent.setClass(RegisterActivity.this, MyOBD_Bind.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("flag", "1");
								startActivity(intent);
							}
						}else{
							register_next_btn.setEnabled(true);
							ToastUtil(baseBean.getMessage());//显示注册失败原因
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("lmj", "失败");
						hideDialog();
						register_next_btn.setEnabled(true);
						ToastUtil("网络异常");
					}
				});
				registerRequest.setShouldCache(false);
				MyApp.getInstance().addRequestQueue(registerRequest);
			}
			
			break;
		}
	}
	
	/**
	 * Background step returns an empty string, which onPostExecute only logs.
	 */
	private class sendImei extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("jaldalia", "loadingSendImei:" + result);
		}
	}
	
	/**
	 * 向服务器发送Imei号
	 */
	public void bindPushByImei() {
		// Sends the stored UID and MyApp.IMEI to the "setJpushUser" function with client "a" and
		// action "1"; both callbacks ignore the result.
		Map<String,String> parms = new HashMap<String,String>();
		parms.put("userid", PreferencesUtil.getString(Logininfo.UID));
		parms.put("ime",MyApp.IMEI);
		parms.put("client", "a");
		parms.put("action", "1");
		parms.put("remark", "");
		String url=EncryptionParams.getEncryptionParameters("setJpushUser",parms);
		StringRequest sRequest = new StringRequest(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String string) {

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
}
