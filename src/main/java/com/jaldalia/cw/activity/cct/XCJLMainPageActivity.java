/*
 * Shows a vehicle's driving records one day at a time, behind an optional four-box privacy
 * password. onCreate binds the views and then checks the stored NEED flag. If it is set, the
 * password panel blocks the screen until the entered code matches, or is registered on first use.
 * Otherwise, or once unlocked, requestDateList fetches the available dates, fills the date wheel
 * popup and loads the first date through requestData. requestData caches each day's trip list in
 * data_cache and binds it to a MyBase adapter. GeoCoderParser then reverse-geocodes each trip's
 * start and end point one request at a time, writing addresses into the same list objects and
 * refreshing the bound adapter.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCT_XSGJ_DateBean;
import com.jaldalia.cw.newbean.XCJL_Item;
import com.jaldalia.cw.newbean.XcjlOneDayGJ;
import com.jaldalia.cw.util.DateTimePickDialogUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.WheelView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XCJLMainPageActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout input_pwd_ll,xcjl_ll,xcgj_ll,qbxj_ll;
	private HeaderView header;
	private ListView listView;
	private MyBase adapter;
	/**
	 * Trips of the day on screen. List clicks and the whole-day track button index into it, and
	 * requestData replaces it on every load. It is the same object as the cached list and the list
	 * given to the adapter, so address writes by GeoCoderParser show up in all three.
	 */
	private ArrayList<XCJL_Item> xgjl_data_current = new ArrayList<XCJL_Item>();
	private ImageView rightImg,leftImg;
	private TextView xcjl_date;
	private EditText pw1,pw2,pw3,pw4;
	private PopupWindow popupWindow2;
	/**
	 * One Intent is reused for every navigation, so extras from an earlier launch (for example
	 * "type" or "data") stay on it when a later launch does not overwrite them.
	 */
	private Intent intent = new Intent();
	/**
	 * Position in date_list of the shown day. leftImg moves it up and rightImg moves it down, each
	 * wrapping at the ends.
	 */
	private int date_index = 0;
	/**
	 * Set to the current time in setViewData and passed to the all-records screen. showDatedialog
	 * is the only place that overwrites it.
	 */
	private String date;
	private ArrayList<String> date_list = new ArrayList<String>();
	/**
	 * Last wheel position reported while scrolling. It only takes effect when the popup's finish
	 * button is pressed.
	 */
	private int wheel_index = 0;
	/**
	 * Mirrors date_list's size. While it is 0 the arrow buttons do nothing, which keeps
	 * date_list.get from running on a null or empty list.
	 */
	private int size = 0;
	private String Tag = "XCJLMainPageActivity";
	private TextView not_need_pwd,tishi_tv;
	private LinearLayout havexcjl_ll,noxsjl_ll,needpwd_ll;

	/**
	 * Trips per date string. HashMap.get returns null both for a missing date and for a date
	 * stored with a null value, so dates cached as null are requested again. The map is cleared
	 * once it holds more than 100 entries.
	 */
	private HashMap<String,ArrayList<XCJL_Item>> data_cache = new HashMap<String,ArrayList<XCJL_Item>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cct_xcjl);
		// 统计
		MyApp.getInstance().getCWTongjiNum("308334","show","行车记录","行车记录","2","0");
		
		// initViews must run first because every later step reads the fields it assigns. Requests
		// started from initData answer asynchronously, so the listeners are already set by the
		// time a response arrives.
		initViews();
		initData();
		setListenner();
		setViewData();
	}
	@Override
	protected void initViews() {
		input_pwd_ll = (LinearLayout)findViewById(R.id.input_pwd_ll);
		xcjl_ll = (LinearLayout)findViewById(R.id.xcjl_ll);
		xcgj_ll = (LinearLayout)findViewById(R.id.xcgj_ll);
		qbxj_ll = (LinearLayout)findViewById(R.id.qbxj_ll);
		header = (HeaderView)findViewById(R.id.header);
		listView = (ListView)findViewById(R.id.xcjl_lv);
		rightImg = (ImageView)findViewById(R.id.rightImg_);
		leftImg = (ImageView)findViewById(R.id.leftImg_);
		xcjl_date = (TextView)findViewById(R.id.xcjl_date);
		pw1 = (EditText)findViewById(R.id.pw1);
		pw2 = (EditText)findViewById(R.id.pw2);
		pw3 = (EditText)findViewById(R.id.pw3);
		pw4 = (EditText)findViewById(R.id.pw4);
		not_need_pwd = (TextView)findViewById(R.id.not_need_pwd);
		tishi_tv = (TextView)findViewById(R.id.tishi_tv);
		needpwd_ll = (LinearLayout)findViewById(R.id.needpwd_ll);
		havexcjl_ll = (LinearLayout)findViewById(R.id.havexcjl_ll);
		noxsjl_ll = (LinearLayout)findViewById(R.id.noxsjl_ll);
	}
	//计算时间差去掉日期返回时分秒
	public String JiSuanDate(String time1,String time2){
		// time1 is the start and time2 the end, both in "yyyy-MM-dd HH:mm:ss". Example: 08:00:00
		// to 09:30:15 on the same day gives 5415000 ms, so day 0, hour 1, min 30, s 15, shown as
		// "1小时30分15秒". Whole days are subtracted out and not shown, so a 25-hour span reads as 1
		// hour. A parse failure returns "".
		String date = "";
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
			Date begin = simpleDateFormat.parse(time2);   
			Date end = simpleDateFormat.parse(time1);   
			long between = (begin.getTime() - end.getTime());// 得到两者的毫秒数   
			long day = between / (24 * 60 * 60 * 1000);   
			long hour = (between / (60 * 60 * 1000) - day * 24);   
			long min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);   
			long s = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);   

			date = hour+"小时"+min+"分"+s+"秒";
		} catch (Exception e) {
			e.printStackTrace();
		}   
		return date;
	}

	
	@Override
	protected void initData() {
		// NEED "1" means password protection is on. The panel is shown, the navigation is disabled
		// and only pw1 accepts input. The first-use notice is visible only while ISFIRST is still
		// "1". With protection off the dates load right away.
		if("1".equals(PreferencesUtil.getString(Logininfo.NEED))){
			hideInputPwd(2);
			setFous(1);
			if("1".equals(PreferencesUtil.getString(Logininfo.ISFIRST))){
				needpwd_ll.setVisibility(View.VISIBLE);
			}else{
				needpwd_ll.setVisibility(View.GONE);
			}
		}else{
			hideInputPwd(1);
			requestDateList();
		}
	}
	@Override
	protected void setViewData() {
		header.setCenterText(getResources().getString(R.string.cct_xcjl));
		header.setRightText(getResources().getString(R.string.cct_myaddr));
		date = Utils.getCurrentTime();
		// ISFIRST picks the hint. The first-use text asks for any four characters, which become
		// the new password.
		if("1".equals(PreferencesUtil.getString(Logininfo.ISFIRST))){
			tishi_tv.setText("温馨提示：\n亲爱的车友，谢谢您首次使用行车记录功能，为了您的个人隐私安全，请随意输入四位字符为个人隐私安全密码，放心驾驶！");
		}else{
			tishi_tv.setText("温馨提示:设置“个人隐私密码”修改密码。");
		}
	}
	/**
	 * Type 1 turns "yyyy-MM-dd" into "MM月dd日", so "x-05-07" becomes "05月07日". Input with fewer
	 * than three dash-separated parts throws inside the try and falls through to "". Any other
	 * type also returns "".
	 */
	public String tihuan(int type,String date){
		switch (type) {
		case 1:
			try {
				String[] d1 = date.split("-");
				return d1[1]+"月"+d1[2]+"日";
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return "";
	}
	@Override
	protected void setListenner() {
		xcjl_date.setOnClickListener(this);
		xcgj_ll.setOnClickListener(this);
		qbxj_ll.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		leftImg.setOnClickListener(this);
		not_need_pwd.setOnClickListener(this);
		header.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setRightTextOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    startActivity(new Intent(XCJLMainPageActivity.this,LocationActivity.class));
			}
		});
		// The first three watchers form a chain. A non-empty box hands focus to the next box and
		// disables all the others, so the code is typed strictly from pw1 to pw4.
		pw1.addTextChangedListener(new TextWatcher() {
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
				if(!"".equals(s.toString())){
					setFous(2);
				}
			}
		});
		pw2.addTextChangedListener(new TextWatcher() {
			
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
				if(!"".equals(s.toString())){
					setFous(3);
				}
			}
		});
		pw3.addTextChangedListener(new TextWatcher() {
			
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
				if(!"".equals(s.toString())){
					setFous(4);
				}
			}
		});
		pw4.addTextChangedListener(new TextWatcher() {
			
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
				if(!"".equals(s.toString())){
					// Joins the four boxes into the code. On first use the raw code is sent to the
					// server. Afterwards the code plus the literal suffix "2015" goes through
					// Utils.encode and is compared with the stored PWD, entirely on the device.
					String tpwd = pw1.getText().toString()+pw2.getText().toString()+pw3.getText().toString()+pw4.getText().toString();
					if("1".equals(PreferencesUtil.getString(Logininfo.ISFIRST))){//设置新密码
						requestSheZhiYsPWD(tpwd);
					}else{
						tpwd = Utils.encode(tpwd+"2015");
						if(PreferencesUtil.getString(Logininfo.PWD).equals(tpwd)){
							setInitViewCanUse(true);
							hideInputPwd(1);
							hideJianPan(pw4);
							requestDateList();
						}else{//密码错误
							// Focus goes back to pw1 before the boxes are cleared. Clearing fires
							// each watcher with empty text, which the empty checks ignore, so
							// focus does not move on.
							ToastUtil("密码错误");
							setFous(1);
							pw1.setText("");
							pw2.setText("");
							pw3.setText("");
							pw4.setText("");
						}
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Opens the track screen for one trip with type "1", the shown date label and that
				// trip's raw gps string. pos indexes xgjl_data_current, the list the adapter was
				// built from.
				intent.setClass(XCJLMainPageActivity.this, XCGJActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("date", xcjl_date.getText().toString());
				intent.putExtra("data", xgjl_data_current.get(pos).gps);
				startActivity(intent);
			}
		});
	}
	/**
	 * Enables or disables the date arrows, the date label and both navigation panels together. The
	 * password panel turns them off until it is unlocked.
	 */
	public void setInitViewCanUse(boolean canuse){
		rightImg.setEnabled(canuse);
		leftImg.setEnabled(canuse);
		xcjl_date.setEnabled(canuse);
		xcgj_ll.setEnabled(canuse);
		qbxj_ll.setEnabled(canuse);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg_:
			// Example with size 3: index 0→1→2→0. Each step shows the new date and loads it, from
			// the cache when it is there.
			if(size>0){
				if(date_index == size-1){
					date_index = 0;
				}else{
					date_index++;
				}
				xcjl_date.setText(date_list.get(date_index));
				requestData(date_list.get(date_index));
			}
			break;
		case R.id.xcjl_date:
			try {
				// popupWindow2 exists only after a non-empty date list has loaded. Before that a
				// tap on the date does nothing.
				if(popupWindow2!=null){
					popupWindow2.showAtLocation((View) findViewById(R.id.xcjl_ll), Gravity.BOTTOM, 0, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rightImg_:
			if(size>0){
				// The reverse of leftImg: index 0 wraps to size-1. Example with size 3: 0→2→1→0.
				if(date_index == 0){
					date_index = size-1;
				}else{
					date_index--;
				}
				xcjl_date.setText(date_list.get(date_index));
				requestData(date_list.get(date_index));
			}
			break;
		case R.id.qbxj_ll:
			intent.setClass(this, XCJLForAllActivity.class);
			// Sends the field date, which holds the current time set in setViewData, not the date
			// on the label.
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		case R.id.xcgj_ll:
			intent.setClass(this, XCGJActivity.class);
			intent.putExtra("type", "2");
			// Joins every trip's gps string with "@". Trips A, B, C give "A@B@C", one trip gives
			// "A", and no trips give "". The size==1 branch gives the same result as the general
			// loop.
			StringBuffer sb = new StringBuffer();
			for(int i = 0;i<xgjl_data_current.size();i++){
				if(xgjl_data_current.size()==1){
					sb.append(xgjl_data_current.get(0).gps);
					break;
				}else{
					if(i==0){
						sb.append(xgjl_data_current.get(0).gps);
					}else{
						sb.append("@").append(xgjl_data_current.get(i).gps);
					}
				}
			}
			// Passes the label's CharSequence, while the item-click path passes a String.
			intent.putExtra("date", xcjl_date.getText());
			intent.putExtra("data", sb.toString());
			startActivity(intent);
			break;
		case R.id.not_need_pwd://关闭密码保护
			requestClosePwd();
			break;
		default:
			break;
		}
	}
	/**
	 * Type 1 hides the password panel and enables navigation. Type 2 shows it and disables
	 * navigation. Any other value does nothing.
	 */
	public void hideInputPwd(int type){
		switch (type) {
		case 1://显示行车记录
			input_pwd_ll.setVisibility(View.GONE);
			setInitViewCanUse(true);
			break;
		case 2://显示输入密码页面
			input_pwd_ll.setVisibility(View.VISIBLE);
			setInitViewCanUse(false);
			break;
		default:
			break;
		}
	}
	/**
	 * Toggles only the arrows and the date label, leaving both navigation panels as they are. Type
	 * 1 enables, type 2 disables.
	 */
	public void setXCJLenable(int type){
		switch (type) {
		case 1:
			rightImg.setEnabled(true);
			leftImg.setEnabled(true);
			xcjl_date.setEnabled(true);
			break;
		case 2:
			rightImg.setEnabled(false);
			leftImg.setEnabled(false);
			xcjl_date.setEnabled(false);
			break;

		default:
			break;
		}
	}
	//关闭行车记录 密码保护
	public void requestClosePwd(){
		// Asks the server to switch protection off (need "0"). On code "1" the panel closes, the
		// dates load and NEED is stored as "0", so the next launch skips the panel. A response
		// that fails to parse is dropped after the dialog is already hidden.
		showDialog(false);
		HashMap<String, String> newParms1 = new HashMap<String, String>();
		newParms1.put("uid", PreferencesUtil.getString(Logininfo.UID));
		newParms1.put("action", "switch");
		newParms1.put("pwd_type", "OBD");
		newParms1.put("need", "0");
		String url = EncryptionParams.getEncryptionParameters("doPersonalPwd", newParms1);
		StringRequest sRequest = new StringRequest(Method.GET, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideDialog();
				try {
					Gson gson = new Gson();
					BaseBean bb = gson.fromJson(response, BaseBean.class);
					if("1".equals(bb.getCode())){
						hideInputPwd(1);
						hideJianPan(pw4);
						requestDateList();
						PreferencesUtil.putString(Logininfo.NEED, "0");
					}else{
						ToastUtil(bb.getMessage());
					}
				} catch (Exception e) {
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof TimeoutError) {
					ToastUtil("网络连接超时");
				}
				hideDialog();//关闭dialog
			}
		});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
	//设置以后使用的密码
	public void requestSheZhiYsPWD(final String pwd){
		// Registers the first-use code with the server. On success the panel closes, the dates
		// load, and NEED "1", ISFIRST "0" and the encoded code are stored, so later checks in
		// pw4's watcher are local. A refusal or unparsable reply clears the boxes for another try.
		// A network error only hides the dialog and leaves the boxes filled.
		showDialog(false);
		HashMap<String, String> newParms1 = new HashMap<String, String>();
		newParms1.put("uid", PreferencesUtil.getString(Logininfo.UID));
		newParms1.put("action", "set");
		newParms1.put("pwd_type", "OBD");
		newParms1.put("pwd", pwd);
		String url = EncryptionParams.getEncryptionParameters("doPersonalPwd", newParms1);
		StringRequest sRequest = new StringRequest(Method.GET, url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideDialog();
				try {
					Gson gson = new Gson();
					BaseBean bb = gson.fromJson(response, BaseBean.class);
					if("1".equals(bb.getCode())){
						hideInputPwd(1);
						hideJianPan(pw4);
						requestDateList();
						PreferencesUtil.putString(Logininfo.NEED, "1");
						PreferencesUtil.putString(Logininfo.ISFIRST, "0");
						PreferencesUtil.putString(Logininfo.PWD, Utils.encode(pwd+"2015"));
					}else{
						setFous(1);
						pw1.setText("");
						pw2.setText("");
						pw3.setText("");
						pw4.setText("");
						ToastUtil(bb.getMessage());
					}
				} catch (Exception e) {
					setFous(1);
					pw1.setText("");
					pw2.setText("");
					pw3.setText("");
					pw4.setText("");
					ToastUtil("设置密码失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof TimeoutError) {
					ToastUtil("网络连接超时");
				}
				hideDialog();//关闭dialog
			}
		});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
	//获取所有日期
	public void requestDateList(){
		// Loads the dates that have records for the stored plate and user. On success with dates
		// it rebuilds the popup, shows the first date and loads its trips. An empty list sets
		// date_list to null and size to 0, so the arrows stay inert.
		showDialog(false);
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("hphm",PreferencesUtil.getString(Logininfo.HPHMS));
		parms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String url = EncryptionParams.getEncryptionParameters("getObdHistoryDate", parms);
		StringRequest sRequest = new StringRequest(Method.GET, url,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					hideDialog();//关闭dialog页面
					try {
						Gson gson = new Gson();
						BaseBean bb = gson.fromJson(response, BaseBean.class);
						if("1".equals(bb.getCode())){
							CCT_XSGJ_DateBean cct = gson.fromJson(response, CCT_XSGJ_DateBean.class);
							if(cct.getDate_list()==null||cct.getDate_list().size()<1){
								date_list = null;
								size = 0;
								havexcjl_ll.setVisibility(View.GONE);
								noxsjl_ll.setVisibility(View.VISIBLE);
							}else{
								havexcjl_ll.setVisibility(View.VISIBLE);
								noxsjl_ll.setVisibility(View.GONE);
								date_list = cct.getDate_list();
								size = date_list.size();
								// The popup is rebuilt on each successful load so the wheel
								// matches the new list.
								initPopuptWindow2(cct.getDate_list());
								xcjl_date.setText(cct.getDate_list().get(0));
								requestData(cct.getDate_list().get(0));
							}
						}else{
							ToastUtil(bb.getMessage());
							havexcjl_ll.setVisibility(View.GONE);
							noxsjl_ll.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						ToastUtil("没有数据");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error instanceof TimeoutError) {
						ToastUtil("网络连接超时");
					}
					hideDialog();
				}
			});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
	//获取某行程轨迹数据
	public void requestData(final String date){
		// On a cache hit the trips are rebound without a request or dialog. A miss, including a
		// date stored as null, goes to the server.
		ArrayList<XCJL_Item> data_cache_oneday = data_cache.get(date);
		if(data_cache_oneday==null){
			showDialog(false);
			HashMap<String, String> parms = new HashMap<String, String>();	// 请求接口所需要的参数
			parms.put("date", date);
			parms.put("hphm",PreferencesUtil.getString(Logininfo.HPHMS));
			parms.put("uid", PreferencesUtil.getString(Logininfo.UID));
			String url = EncryptionParams.getEncryptionParameters("car_route", parms);	// 组合成完整的URL
			StringRequest sRequest = new StringRequest(Method.GET, url,new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							hideDialog();//关闭dialog
							try {
								Gson gson = new Gson();
								BaseBean bb = gson.fromJson(response, BaseBean.class);
								if("1".equals(bb.getCode())){
									XcjlOneDayGJ xgjl = gson.fromJson(response, XcjlOneDayGJ.class);
									// xcjl_al, xgjl_data and xgjl_data_current end up as the same
									// list object. The new ArrayList made a line earlier is
									// overwritten at once.
									ArrayList<XCJL_Item> xcjl_al = xgjl.data;
									ArrayList<XCJL_Item> xgjl_data = new ArrayList<XCJL_Item>();
									xgjl_data = xgjl.data;
									xgjl_data_current = xgjl.data;
									if(xcjl_al!=null&&xcjl_al.size()>=1){
										adapter = new MyBase(xgjl_data_current);
										listView.setAdapter(adapter);
										List<Map<String,String>> list1 = new ArrayList<>();
										for(int i = 0;i<xcjl_al.size();i++){
											// Each gps string holds points separated by "|", and
											// each point is split on "," into LNG first and LAT
											// second. Every trip adds two maps, its start and its
											// end, so trip i has entries 2i and 2i+1 in list1. A
											// trip with a single point repeats that point as its
											// end.
											String[] gpss = xcjl_al.get(i).gps.split("\\|");
											//起点
											HashMap<String, String> map = new HashMap<>();
											map.put(BJJLInfo.LNG, gpss[0].split(",")[0]);
											map.put(BJJLInfo.LAT, gpss[0].split(",")[1]);
											list1.add(map);
											//终点
											if(gpss.length==1){
												HashMap<String, String> map2 = new HashMap<>();
												map2.put(BJJLInfo.LNG, gpss[0].split(",")[0]);
												map2.put(BJJLInfo.LAT, gpss[0].split(",")[1]);
												list1.add(map2);
											}else{
												HashMap<String, String> map2 = new HashMap<>();
												map2.put(BJJLInfo.LNG, gpss[gpss.length-1].split(",")[0]);
												map2.put(BJJLInfo.LAT, gpss[gpss.length-1].split(",")[1]);
												list1.add(map2);
											}
										}
										// The listener must be registered before startGetAdd. Each
										// result callback then starts the next lookup, so starting
										// at 0 walks the whole list.
										GeoCoderParser parse = new GeoCoderParser(list1,xgjl_data);
										parse.setGetGeoCodeResultListener();
										parse.startGetAdd(0);
										// Caps memory by dropping the whole cache once it has more
										// than 100 dates, then stores this date.
										if(data_cache.size()>100)
											data_cache.clear();
										data_cache.put(date, xgjl_data);
									}else{
										xgjl_data_current = new ArrayList<XCJL_Item>();
										// A null entry behaves like a cache miss, so an empty day
										// is requested again on the next visit.
										data_cache.put(date, null);
										adapter = new MyBase(xgjl_data_current);
										listView.setAdapter(adapter);
										ToastUtil(xgjl.message);
									}
								}else{
									xgjl_data_current = new ArrayList<XCJL_Item>();
									adapter = new MyBase(xgjl_data_current);
									listView.setAdapter(adapter);
									data_cache.put(date, null);
									ToastUtil(bb.getMessage());
								}
							} catch (Exception e) {
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error instanceof TimeoutError) {
						ToastUtil("网络连接超时");
					}
					// On any network error the list is emptied. The date is stored as null, so it
					// is retried later.
					xgjl_data_current = new ArrayList<XCJL_Item>();
					data_cache.put(date, null);
					adapter = new MyBase(xgjl_data_current);
					listView.setAdapter(adapter);
					hideDialog();
				}
			});
			sRequest.setShouldCache(false);
			sRequest.setTag(TAG);
			MyApp.getInstance().addRequestQueue(sRequest);
		}else{
			xgjl_data_current = data_cache_oneday;
			adapter = new MyBase(data_cache_oneday);
			listView.setAdapter(adapter);
		}
	}
	//显示输入密码edittext，切换顺序
	public void setFous(int index){
		switch (index) {
		case 0:
			pw4.setEnabled(true);
			pw4.setFocusable(true);
			pw3.setEnabled(true);
			pw3.setFocusable(true);
			pw2.setEnabled(true);
			pw2.setFocusable(true);
			pw1.setEnabled(true);
			pw1.setFocusable(true);
			pw1.setFocusableInTouchMode(true);
			pw1.requestFocus();
			break;
		case 1:
			pw1.setEnabled(true);
			pw1.setFocusable(true);
			pw1.setFocusableInTouchMode(true);
			pw1.requestFocus();
			pw2.setEnabled(false);
			pw3.setEnabled(false);
			pw4.setEnabled(false);
			break;
		case 2:
			pw2.setEnabled(true);
			pw2.setFocusable(true);
			pw2.setFocusableInTouchMode(true);
			pw2.requestFocus();
			pw1.setEnabled(false);
			pw3.setEnabled(false);
			pw4.setEnabled(false);
			break;
		case 3:
			pw3.setEnabled(true);
			pw3.setFocusable(true);
			pw3.setFocusableInTouchMode(true);
			pw3.requestFocus();
			pw1.setEnabled(false);
			pw2.setEnabled(false);
			pw4.setEnabled(false);
			break;
		case 4:
			pw4.setEnabled(true);
			pw4.setFocusable(true);
			pw4.setFocusableInTouchMode(true);
			pw4.requestFocus();
			pw1.setEnabled(false);
			pw2.setEnabled(false);
			pw3.setEnabled(false);
			break;

		default:
			break;
		}
	}
	@SuppressWarnings("unused")
	private void showDatedialog() {  
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(  
				XCJLMainPageActivity.this, "");  
		dateTimePicKDialog.dateTimePicKDialog(new DateTimePickDialogUtil.ConfirmOnClick() {
			
			@Override
			public void onCofirmClick() {
				date = xcjl_date.getText().toString();
				xcjl_date.setText(Utils.getDay(xcjl_date.getText().toString()));
				requestData(date);
			}
		}, xcjl_date,0);  
		
	} 
	/**
	 * Refreshes whichever adapter is bound at that moment, which may belong to a later date than
	 * the list being geocoded.
	 */
	public void reflushListData(){
		adapter.notifyDataSetChanged();
	}
	/**
	 * Builds a bottom popup holding a WheelView over the dates, with the first date selected.
	 * Scrolling only records wheel_index. The finish button copies it into date_index and loads
	 * that date. Touching the popup's root dismisses it without applying, and returning false lets
	 * child views still receive the touch.
	 */
	protected void initPopuptWindow2(List<String> list) {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.me_wheel_view, null, false);
		popupWindow2 = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow2.setAnimationStyle(R.style.selectimg_popwin_anim_style);
		WheelView wheelView = (WheelView) popupWindow_view.findViewById(R.id.wv);
		TextView finish = (TextView) popupWindow_view.findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow2.dismiss();
				try {
					date_index = wheel_index;
					xcjl_date.setText(date_list.get(wheel_index));
					requestData(date_list.get(wheel_index));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		wheelView.setOffset(1);
		wheelView.setItems(list);
		wheelView.setSelection(0);
		wheelView.setOnWheelPickerListener(new WheelView.OnWheelPickerListener() {

			@Override
			public void wheelSelect(int position, String data) {
				wheel_index = position;
			}
		});
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow2 != null && popupWindow2.isShowing()) {
					popupWindow2.dismiss();
				}
				return false;
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the popup before the activity's window goes away, so a showing popup is not
		// left attached to a destroyed activity.
		dismissPopupWindow();
		super.onDestroy();
	}
	private void dismissPopupWindow() {
		if (popupWindow2 != null) {
			popupWindow2.dismiss();
			popupWindow2 = null;
		}
	}
	/**
	 * Holds the list reference it was built with. getItem returns null and getItemId returns 0, so
	 * callers index the backing list directly, as the item click does.
	 */
	class MyBase extends BaseAdapter{
		private ArrayList<XCJL_Item> data ;
		public MyBase(ArrayList<XCJL_Item> data) {
			this.data = data;
		}
		public void setData(ArrayList<XCJL_Item> data){
			this.data = data;
			MyBase.this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holder;
			// Inflates a row and caches its views in a HoldView tag only when no recycled view is
			// given. Recycled rows reuse the cached references.
			if(convertView==null){
				convertView = LayoutInflater.from(XCJLMainPageActivity.this).inflate(R.layout.item_xcjl, null);
				holder = new HoldView();
				holder.date_s2e = (TextView) convertView.findViewById(R.id.date_s2e);
				holder.date_size = (TextView) convertView.findViewById(R.id.date_size);
				holder.lc_tv = (TextView) convertView.findViewById(R.id.lc_tv);
				holder.pjspeed_tv = (TextView) convertView.findViewById(R.id.pjspeed_tv);
				holder.yh_tv = (TextView) convertView.findViewById(R.id.yh_tv);
				holder.cs_size = (TextView) convertView.findViewById(R.id.cs_size);
				holder.jjs_size = (TextView) convertView.findViewById(R.id.jjs_size);
				holder.jjians_size = (TextView) convertView.findViewById(R.id.jjians_size);
				holder.add_s = (TextView) convertView.findViewById(R.id.add_s);
				holder.add_e = (TextView) convertView.findViewById(R.id.add_e);
				holder.pjyh_tv = (TextView) convertView.findViewById(R.id.pjyh_tv);
				holder.line_top = convertView.findViewById(R.id.line_top);
				convertView.setTag(holder);
			}else{
				holder = (HoldView)convertView.getTag();
			}
			// The first row's top line is gray and every other row's is yellow. Both branches set
			// a color because recycled views keep the last one.
			if(position==0){
				holder.line_top.setBackgroundColor(getResources().getColor(R.color.base_gray));
			}else{
				holder.line_top.setBackgroundColor(getResources().getColor(R.color.yellow_base1));
			}
			try {
				// Shows the time parts after the space, for example "08:00:00~09:30:15". If either
				// time lacks a space the error is only printed, and a recycled row keeps its
				// earlier text.
				holder.date_s2e.setText(data.get(position).startTime.split(" ")[1]+"~"+data.get(position).stopTime.split(" ")[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.date_size.setText(JiSuanDate(data.get(position).startTime, data.get(position).stopTime));
			holder.lc_tv.setText(data.get(position).driverLc);//行驶里程
			holder.pjspeed_tv.setText(data.get(position).averageDriverSpeed);
			holder.yh_tv.setText(data.get(position).driverYh);
			holder.cs_size.setText(data.get(position).speedOverTimes);//超速
			holder.jjs_size.setText(data.get(position).speedUpTimes);//急加速
			holder.jjians_size.setText(data.get(position).speedDownTimes);
			holder.add_s.setText(data.get(position).add_s);
			holder.add_e.setText(data.get(position).add_e);
			holder.pjyh_tv.setText(data.get(position).averageYh);
			return convertView;
		}
		class HoldView{
			View line_top;
			TextView date_s2e,date_size,lc_tv,pjspeed_tv,yh_tv,cs_size,jjs_size,jjians_size,add_s,add_e,pjyh_tv;
		}
	}
	
	/**
	 * Reverse-geocodes the two-entries-per-trip point list strictly in sequence, one lookup in
	 * flight at a time. index counts lookups started, so after startGetAdd(i) it equals i+1. An
	 * odd index marks a start point and an even index an end point. Example with two trips and
	 * four points: lookups 0, 1, 2 and 3 fill trip 0 add_s, trip 0 add_e, trip 1 add_s and trip 1
	 * add_e, and then the GeoCoder is destroyed.
	 */
	public class GeoCoderParser implements OnGetGeoCoderResultListener{
		private GeoCoder mSearch;
		private List<Map<String, String>> list;
		private int index = 0;
		private ArrayList<XCJL_Item> data;
		private int pointindex = 0;
		public GeoCoderParser(List<Map<String, String>> list,ArrayList<XCJL_Item> data) {
			this.list = list;
			this.data = data;
			mSearch = GeoCoder.newInstance();
		}
		public void startGetAdd(int i){
			// Two list entries per trip, so i/2 is the trip: entries 2 and 3 both map to trip 1.
			pointindex = i/2;
			// Parses the stored LAT and LNG strings as floats, passes the point through
			// Utils.gpsToBaidu and queries that converted point.
			LatLng ptCenter = new LatLng(Float.valueOf(list.get(i).get(BJJLInfo.LAT)), Float.valueOf(list.get(i).get(BJJLInfo.LNG)));
			LatLng desLatLng = Utils.gpsToBaidu(ptCenter);
			index++;
			mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(desLatLng));
		}
		public void setGetGeoCodeResultListener(){
			mSearch.setOnGetGeoCodeResultListener(this);
		}
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// Locks on whatever list xgjl_data_current holds when the callback runs. A failed
			// lookup stores an empty address, so each point's result is always written before the
			// chain moves on.
			synchronized (xgjl_data_current) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					if(index%2!=0){
						data.get(pointindex).add_s= "";
						reflushListData();
						Log.i(Tag, "起点"+data.get(pointindex).add_s);
					}else{
						data.get(pointindex).add_e= "";
						reflushListData();
						Log.i(Tag, "终点"+data.get(pointindex).add_e);
					}
				}else {
					if(index%2!=0){
						// A result with an empty address is stored as "", and any other address is
						// stored as it is.
						data.get(pointindex).add_s= result.getAddress().isEmpty()?"":result.getAddress();
						reflushListData();
						Log.i(Tag, "起点"+data.get(pointindex).add_s);
					}else{
						data.get(pointindex).add_e= result.getAddress().isEmpty()?"":result.getAddress();
						reflushListData();
						Log.i(Tag, "终点"+data.get(pointindex).add_e);
					}
				}
				// Starts the lookup for the next entry, whose position equals the count already
				// started. After the last entry the GeoCoder is destroyed and no further callbacks
				// are expected.
				if(index<list.size()){
					startGetAdd(index);
				}else{
					mSearch.destroy();
				}
				return;
			}
		}
		
	}
}
