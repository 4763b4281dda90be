/*
 * Shows the devices bound to the logged-in account and lets the user unbind one, open its
 * settings, or open a renewal web page. Each onResume removes the rows drawn before, clears
 * obdDevices and requests the bound-device list again. The response fills obdDevices and switches
 * the screen between the device list and an empty state with an add button. addRow then inflates
 * one row and one divider per device, and records them in addviews so the next refresh removes
 * exactly those views. After a successful unbind the screen reloads and the unbound plate is
 * dropped from the comma-separated plate list kept in preferences.
 */
package com.jaldalia.cw.activity.me;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.GetOBDDeviceBean;
import com.jaldalia.cw.newbean.GetOBDDeviceInfo;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOBD_Manger extends BaseActivity{
	private HeaderView header;
	private LinearLayout alldevice_ll;
	private Button addDevice;
	private TextView obd_bind_phone;
	private LinearLayout loading_rl;
	private ScrollView scroll;
	private View loading_in;
	
	/**
	 * Devices from the latest list response; row buttons look devices up here by the position
	 * stored in their tag, so its order must match the order the rows were built in.
	 */
	private ArrayList<GetOBDDeviceInfo> obdDevices = new ArrayList<GetOBDDeviceInfo>();
	/**
	 * Every row and divider that addRow added to the container, in insertion order, so a refresh
	 * removes only these views and leaves the layout's own children in place.
	 */
	private ArrayList<View> addviews = new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_obd_manger);
		MyApp.getInstance().getCWTongjiNum("308325","show", "车畅通设置", "车畅通设置", "2", "0");
		// Views must be found before setViewData and setListenner use header, obd_bind_phone and
		// addDevice; the device list itself is loaded in onResume, which runs after onCreate.
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header=(HeaderView) findViewById(R.id.header);
		alldevice_ll = (LinearLayout)findViewById(R.id.alldevice_ll);
		addDevice = (Button)findViewById(R.id.addDevice);
		obd_bind_phone = (TextView)findViewById(R.id.obd_bind_phone);
		loading_rl = (LinearLayout)findViewById(R.id.loading_rl);
		scroll = (ScrollView)findViewById(R.id.scroll);
		loading_in = (View)findViewById(R.id.loading_in);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			// Removes the previous render before reloading, so returning from the bind or settings
			// screen does not show the rows twice.
			if(addviews != null && addviews.size()>0){
				for(int i=0;i<addviews.size();i++){
					alldevice_ll.removeView(addviews.get(i));
				}
				addviews.clear();
			}
		}catch(Exception e){
		}
		// The list is empty from here until a response arrives; if the request fails, the old rows
		// are already gone and nothing is redrawn.
		obdDevices.clear();
		getAllDevice();
	}
	
	@Override
	protected void initData() {
	}

	public void getAllDevice(){
		// The loading view and dialog shown here are hidden again in both the success and the
		// error callback.
		loading_in.setVisibility(View.VISIBLE);
		showDialog(true);
		// EncryptionParams turns the "getUserBindList" method name and these parameters into the
		// full URL sent as a GET; the same flag value "2" is sent on unbind and passed to the bind
		// screen.
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("uid",PreferencesUtil.getString(Logininfo.UID));
		newParms.put("version","1.0");
		newParms.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
		newParms.put("flag","2");
//参数加密----------------------------------------------
		String url = EncryptionParams.getEncryptionParameters("getUserBindList", newParms);
//参数加密----------------------------------------------
		Log.i("obd","请求数据:");
		StringRequest sRequest = new StringRequest(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideDialog();
				try {
					loading_in.setVisibility(View.GONE);
					Log.i("obd","绑定的设备:"+response);
					Gson gson = new Gson();
					// A parse failure, a null bean or code, or null data with code "1" all fall
					// into the catch below, which only logs and shows a toast.
					GetOBDDeviceBean bean = gson.fromJson(response, GetOBDDeviceBean.class);
					List<GetOBDDeviceInfo> data = bean.getData();
					// Cleared again so the list holds only this response's devices.
					obdDevices.clear();
					// Only code "1" fills the list; any other code leaves it empty, so the screen
					// falls through to the empty state with the add button.
					if(bean.getCode().equals("1")){
						for(int i = 0;i< data.size();i++){
							GetOBDDeviceInfo obddevice = data.get(i);
							obdDevices.add(obddevice);
							obddevice.setDevice_id(obddevice.getDevice_id());
							obddevice.setHphm(obddevice.getHphm());
							obddevice.setTop_speed_status(obddevice.getTop_speed_status());
							obddevice.setTop_speed(obddevice.getTop_speed());
							obddevice.setSet_speed(obddevice.getSet_speed());
							obddevice.setIs_warning(obddevice.getIs_warning());
							obddevice.setIs_pushroad(obddevice.getIs_pushroad());
							obddevice.setSet_voltage(obddevice.getSet_voltage());
							obddevice.setVoltage(obddevice.getVoltage());
							obddevice.setSet_rotating(obddevice.getSet_rotating());
							obddevice.setRotating(obddevice.getRotating());
							obddevice.setSet_temperature(obddevice.getSet_temperature());
							obddevice.setTemperature(obddevice.getTemperature());
							obddevice.setSet_speedup(obddevice.getSet_speedup());
							obddevice.setSpeedup(obddevice.getSpeedup());
							obddevice.setSet_speeddown(obddevice.getSet_speeddown());
							obddevice.setSpeeddown(obddevice.getSpeeddown());
							obddevice.setSet_longdrive(obddevice.getSet_longdrive());
							obddevice.setLongdrive(obddevice.getLongdrive());
							obddevice.setSet_pull(obddevice.getSet_pull());
						}
				    }
					// With at least one device, adding another is disabled and hidden; for example
					// one returned device shows the list and a toast, while zero devices hides the
					// list and shows the add button.
					if(obdDevices.size()!=0){
					    scroll.setVisibility(View.VISIBLE);
					    loading_rl.setVisibility(View.GONE);
					    addDevice.setEnabled(false);
						addDevice.setVisibility(View.GONE);
					    ToastUtil("您已绑定了设备");
					}else{
						scroll.setVisibility(View.GONE);
					    loading_rl.setVisibility(View.VISIBLE);
						addDevice.setVisibility(View.VISIBLE);
						addDevice.setEnabled(true);
					}
					// Called even with zero devices, in which case addRow only removes the old
					// views.
					addRow(obdDevices.size(), alldevice_ll);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("请求失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideDialog();
				loading_in.setVisibility(View.GONE);
				Log.i("obd","个人信息请求失败");
				ToastUtil("网络异常");
			};
		});
		// Caching is off so every resume fetches fresh data; the tag groups this activity's
		// requests so Volley can cancel them together.
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
	

	@Override
	protected void setViewData() {
		header.setCenterText("车畅通设置");
		
		obd_bind_phone.setText("账号"+PreferencesUtil.getString(Logininfo.PHONE)+"已绑定以下设备");
		
	}

	@Override
	protected void setListenner() {
		header.setLeftTextOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}   	
	    });
		
		header.setBackLnOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}   	
	    });
		
		addDevice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyOBD_Manger.this,MyOBD_Bind.class);
				// Passes the same flag value "2" that this screen sends in its own requests.
				intent.putExtra("flag", "2");
				startActivity(intent);
			}
		});
	}

	/**
	 * r is expected to equal obdDevices.size(), since each pass reads obdDevices.get(i). Old views
	 * are removed from alldevice_ll while new ones go into ftb; each device adds an item view,
	 * then a divider, both recorded in addviews.
	 */
	public void addRow(int r, LinearLayout ftb){
		try{
			if(addviews != null && addviews.size()>0){
				for(int i=0;i<addviews.size();i++){
					alldevice_ll.removeView(addviews.get(i));
				}
				addviews.clear();
			}
	    }catch(Exception e){
	    	
	    }
		
		for(int i=0; i<r; i++) {
			LinearLayout ztb = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.my_obd_manger_item, null);
			TextView  xlh= (TextView) ztb.findViewById(R.id.xlh);
			TextView  carno= (TextView) ztb.findViewById(R.id.carno);
			Button  jiebang= (Button) ztb.findViewById(R.id.jiebang);
			Button  shezhi= (Button) ztb.findViewById(R.id.shezhi);
			Button  xufei= (Button) ztb.findViewById(R.id.xufei);
			
			xlh.setText(obdDevices.get(i).getDevice_id());
			carno.setText(obdDevices.get(i).getHphm());
			
			// The row position is kept as the tag and read back by parsing its string form, e.g.
			// tag 0 becomes "0" and then index 0.
			jiebang.setTag(i);
			jiebang.setOnClickListener(new OnClickListener(){
				public void onClick(final View v) {
					int index = Integer.parseInt(v.getTag()+"");
					// The id and plate are captured when the dialog opens, so the request and the
					// plate removal use this device even if the list reloads before the user
					// confirms.
					final String deviceid = obdDevices.get(index).getDevice_id();
					final String carno = obdDevices.get(index).getHphm();
					
					LayoutInflater factory = LayoutInflater.from(MyOBD_Manger.this);
					View view=factory.inflate(R.layout.dialog_message, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(MyOBD_Manger.this);
					builder.setView(view);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {//添加按钮
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//获取数据，上传服务器，解绑
							showDialog(true);
							HashMap<String, String> newParms = new HashMap<String, String>();
							newParms.put("uid",PreferencesUtil.getString(Logininfo.UID));
							newParms.put("version","1.0");
							newParms.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
							newParms.put("flag","2");
							// Same parameters as the list request plus the device id, sent under
							// the "removeBind" method name.
							newParms.put("device_id", deviceid);
							//参数加密----------------------------------------------
							String url = EncryptionParams.getEncryptionParameters("removeBind", newParms);
							//参数加密----------------------------------------------
							StringRequest sRequest = new StringRequest(Method.GET,  url, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									hideDialog();
									try {
										Log.i("obd","解绑设置:"+response);
										Gson gson = new Gson();
										RemoveBindBean bind = gson.fromJson(response, RemoveBindBean.class);
										// Only code "1" counts as success; any other code hides
										// the dialog with no message.
										if("1".equals(bind.getCode())){
											// On success the screen is cleared and reloaded
											// through onResume, ISOBD is set to "-1", and the
											// plate is removed from the stored plate list.
											onResume();
											ToastUtil("解绑成功");
											PreferencesUtil.putString(Logininfo.ISOBD, "-1");
											removeCar(carno);
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastUtil("请求失败");
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
									Log.i("obd","修改报警设置失败");
									hideDialog();
									ToastUtil("网络异常");
								};
							});
							sRequest.setShouldCache(false);
							sRequest.setTag(TAG);
							MyApp.getInstance().addRequestQueue(sRequest);
						}
					});
					
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.setNeutralButton("", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.create().show();
				}});
			
			shezhi.setTag(i);
			shezhi.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					Intent intent = new Intent();  
					intent.setClass(MyOBD_Manger.this, MyOBD_SheZhi.class);
					
					int index = Integer.parseInt(v.getTag()+"");
					
					// The whole device record is passed to the settings screen, which relies on
					// the item class being Serializable for this cast.
					intent.putExtra("data", (Serializable) obdDevices.get(index));
					startActivity(intent);
				}});
			
			xufei.setTag(i);
			xufei.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					Intent intent = new Intent();  
					intent.setClass(MyOBD_Manger.this, WebActivity2.class);
					intent.putExtra("title", "车畅通续费");
					// Every row opens the same renewal page with a fixed title, whatever its
					// device.
					intent.putExtra("url", "http://mall.example/index/details?id=165");  
					startActivity(intent);
				}});
			
			// The divider is an empty TextView as wide as its parent; the height of 1 is replaced
			// by the R.dimen.border size in pixels.
			TextView tv=new TextView(this);
			ActionBar.LayoutParams imagebtn_params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,1 ); 
			imagebtn_params.height = getResources().getDimensionPixelSize(R.dimen.border);
			tv.setLayoutParams(imagebtn_params);
			
			ftb.addView(ztb);
			ftb.addView(tv);
			addviews.add(ztb);
			addviews.add(tv);
		}
	}
	
	/**
	 * Drops one plate from the comma-separated HPHMS preference. Matching ignores case because
	 * both sides are uppercased, but only the given plate is trimmed. Every equal entry is removed
	 * and the rest are saved in uppercase. Example: stored "a1,B2" and carno "b2 " give carnoN
	 * "B2", entries ["A1","B2"], kept ["A1"], saved "A1". An empty stored list saves "".
	 */
	public void removeCar(String carno){
		String carnoN = carno.toUpperCase().trim();
		String carnos = PreferencesUtil.getString(Logininfo.HPHMS).toUpperCase();
		String sbNew = "";
		Log.i("obd","车牌删除前"+carnos);
		if(carnos != null && !"".equals(carnos.trim())){
			String[] carArr = carnos.split(",");
			ArrayList<String> al = new ArrayList<String>();
			for(int i=0;i<carArr.length;i++){
				if (!carnoN.equals(carArr[i])) {
					Log.i("obd","车牌不相同");
					al.add(carArr[i]);
				}
			}
			// Joins the kept plates with commas and no trailing comma, e.g. ["A1","C3"] becomes
			// "A1,C3".
			for (int j = 0; j < al.size(); j++) {
				if (j == al.size() - 1) {
					sbNew += al.get(j);
				} else {
					sbNew += al.get(j) + ",";
				}
			}
		}
		PreferencesUtil.putString(Logininfo.HPHMS, sbNew);
		Log.i("obd","车牌删除后"+sbNew);
	}

}
