/*
 * Shows an OBD device's alarm thresholds and alarm switches from a GetOBDDeviceInfo passed in the
 * launching intent, and sends the user's changes back to the server. initData copies obdData into
 * the text fields and switch images, and each sub-switch toggle writes "0"/"1" back into obdData,
 * which is held only in memory until the header save button runs setBaseInfo. The master switch is
 * kept in index and is sent to the server on every toggle through setOBDWarnInfo. A bottom popup
 * can reset every field and switch to default values locally. Each request is a Volley GET whose
 * URL comes from EncryptionParams.getEncryptionParameters with a method name and a parameter map,
 * and is queued through MyApp with this screen's TAG.
 */
package com.jaldalia.cw.activity.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaoJingBJTSBean;
import com.jaldalia.cw.newbean.GetOBDDeviceInfo;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * One activity handles clicks for the reset link, the nine switch images and both popup rows
 * through its own onClick.
 */
public class MyOBD_SheZhi extends BaseActivity implements View.OnClickListener {

	/**
	 * Seven threshold inputs that setBaseInfo sends as typed; jijiaspeed_txt and jiansspeed_txt
	 * are disabled in initViews, so their text comes only from obdData or the reset branch.
	 */
	private EditText jiansspeed_txt, dianya_txt, speed_txt, fadongjispeed_txt, water_txt, jijiaspeed_txt, overtimedrive_txt;
	private TextView carno_txt, xlh_txt, alarm_resetall;
	private HeaderView header;
	private PopupWindow popupWindow;
	/**
	 * Replaced in initData by the intent extra; the toggles mutate it, and setBaseInfo reads the
	 * switch states back from it, so it holds the unsaved switch state.
	 */
	private GetOBDDeviceInfo obdData = new GetOBDDeviceInfo();
	private String isonline = "1";
	/**
	 * Master switch state, 1 on and 0 off; set from is_warning in initData, flipped in onClick,
	 * and sent as is_warning by setBaseInfo and as "on" by setOBDWarnInfo.
	 */
	private int index = 1;
	/**
	 * Filled only from the getWarningSwitch response in getWarningTypebjsstsfw.
	 */
	private String bjsstsfw;
	private ImageView alarmbtn_total, alarmbtn_speed, alarmbtn_dainya, alarmbtn_fadongjispeed, alarmbtn_water, alarmbtn_jijiaspeed,
			alarmbtn_jianspeed, alarmbtn_overtimedrive, alarmbtn_outdevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_obd_shezhi);
		// Passes fixed arguments, including "show", to MyApp's getCWTongjiNum once for each
		// creation of this screen.
		MyApp.getInstance().getCWTongjiNum("308377","show","车畅通设置","车畅通设置","3", "0");

		// Order matters: initData writes into views that initViews looks up, so calling it first
		// would dereference null fields.
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		xlh_txt = (TextView) findViewById(R.id.xlh_txt);
		carno_txt = (TextView) findViewById(R.id.carno_txt);
		alarm_resetall = (TextView) findViewById(R.id.alarm_resetall);

		speed_txt = (EditText) findViewById(R.id.speed_txt);
		dianya_txt = (EditText) findViewById(R.id.dianya_txt);
		fadongjispeed_txt = (EditText) findViewById(R.id.fadongjispeed_txt);
		water_txt = (EditText) findViewById(R.id.water_txt);
		jijiaspeed_txt = (EditText) findViewById(R.id.jijiaspeed_txt);
		jiansspeed_txt = (EditText) findViewById(R.id.jiansspeed_txt);
		overtimedrive_txt = (EditText) findViewById(R.id.overtimedrive_txt);
		alarmbtn_total = (ImageView) findViewById(R.id.alarmbtn_total);
		alarmbtn_speed = (ImageView) findViewById(R.id.alarmbtn_speed);
		alarmbtn_dainya = (ImageView) findViewById(R.id.alarmbtn_dainya);
		alarmbtn_fadongjispeed = (ImageView) findViewById(R.id.alarmbtn_fadongjispeed);
		alarmbtn_water = (ImageView) findViewById(R.id.alarmbtn_water);
		alarmbtn_jijiaspeed = (ImageView) findViewById(R.id.alarmbtn_jijiaspeed);
		alarmbtn_jianspeed = (ImageView) findViewById(R.id.alarmbtn_jianspeed);
		alarmbtn_overtimedrive = (ImageView) findViewById(R.id.alarmbtn_overtimedrive);
		alarmbtn_outdevice = (ImageView) findViewById(R.id.alarmbtn_outdevice);

		// Users cannot edit these two fields, but the save click still range-checks them against
		// their limit of 10.
		jijiaspeed_txt.setEnabled(false);
		jiansspeed_txt.setEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {

		// The intent must carry the device info under "data"; without it obdData is null and the
		// first getter call below throws.
		obdData = (GetOBDDeviceInfo) getIntent().getSerializableExtra("data");
		// Only an exact empty string shows the hint. Any other getter result, null included, is
		// passed to setText.
		if ("".equals(obdData.getDevice_id())) {
			xlh_txt.setHint("请输入...");
		} else {
			xlh_txt.setText(obdData.getDevice_id());
		}
		if ("".equals(obdData.getHphm())) {
			carno_txt.setHint("请输入...");
		} else {
			carno_txt.setText(obdData.getHphm());
		}
		if ("".equals(obdData.getTop_speed())) {
			speed_txt.setHint("请输入...");
		} else {
			speed_txt.setText(obdData.getTop_speed());
		}

		if ("".equals(obdData.getVoltage())) {
			dianya_txt.setHint("请输入...");
		} else {
			dianya_txt.setText(obdData.getVoltage());
		}

		if ("".equals(obdData.getRotating())) {
			fadongjispeed_txt.setHint("请输入...");
		} else {
			fadongjispeed_txt.setText(obdData.getRotating());
		}

		if ("".equals(obdData.getTemperature())) {
			water_txt.setHint("请输入...");
		} else {
			water_txt.setText(obdData.getTemperature());
		}

		if ("".equals(obdData.getSpeedup())) {
			jijiaspeed_txt.setHint("请输入...");
		} else {
			jijiaspeed_txt.setText(obdData.getSpeedup());
		}

		if ("".equals(obdData.getSpeeddown())) {
			jiansspeed_txt.setHint("请输入...");
		} else {
			jiansspeed_txt.setText(obdData.getSpeeddown());
		}

		if ("".equals(obdData.getLongdrive())) {
			overtimedrive_txt.setHint("请输入...");
		} else {
			overtimedrive_txt.setText(obdData.getLongdrive());
		}

		// 报警设置
		if ("0".equals(obdData.getIs_warning())) {
			index = 0;
			alarmbtn_total.setImageResource(R.drawable.switch_off);
		} else {
			index = 1;
			alarmbtn_total.setImageResource(R.drawable.switch_on);
		}

		// Sub-switches are only ever set to the off image here; a value other than "0" leaves
		// whatever image the layout or an earlier toggle set.
		if ("0".equals(obdData.getTop_speed_status())) {
			alarmbtn_speed.setImageResource(R.drawable.switch_off);
		}

		if ("0".equals(obdData.getSet_voltage())) {
			alarmbtn_dainya.setImageResource(R.drawable.switch_off);
		}

		if ("0".equals(obdData.getSet_rotating())) {
			alarmbtn_fadongjispeed.setImageResource(R.drawable.switch_off);
		}

		if ("0".equals(obdData.getSet_temperature())) {
			alarmbtn_water.setImageResource(R.drawable.switch_off);
		}

		if ("0".equals(obdData.getSet_speedup())) {
			alarmbtn_jijiaspeed.setImageResource(R.drawable.switch_off);
		}

		if ("0".equals(obdData.getSet_speeddown())) {
			alarmbtn_jianspeed.setImageResource(R.drawable.switch_off);
		}

		if ("0".equals(obdData.getSet_longdrive())) {
			alarmbtn_overtimedrive.setImageResource(R.drawable.switch_off);
		}

		if ("0".equals(obdData.getSet_pull())) {
			alarmbtn_outdevice.setImageResource(R.drawable.switch_off);
		}

	}

	@Override
	protected void setViewData() {
		header.setCenterText("车畅通设置");
		// This right-hand header text is the save button that setListenner wires to validation and
		// setBaseInfo.
		header.setRightText("保存");
	}

	@Override
	protected void setListenner() {

		// Both exits finish without saving, so unsaved thresholds and sub-switch toggles are lost;
		// only the master switch has already reached the server.
		header.setLeftTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each value gets a "0" prefix so that an empty field parses as 0 and passes;
				// "120" becomes "0120", which is 120.0. Only upper limits are checked: 600, 36,
				// 8000, 160, 10, 10 and 60. The first field over its limit shows a toast and
				// nothing is sent, so "650" in speed_txt stops the save.
				if (Float.parseFloat("0" + speed_txt.getText().toString().trim()) > 600) {
					ToastUtil("请输入有效范围");
				} else if (Float.parseFloat("0" + dianya_txt.getText().toString().trim()) > 36) {
					ToastUtil("请输入有效范围");
				} else if (Float.parseFloat("0" + fadongjispeed_txt.getText().toString().trim()) > 8000) {
					ToastUtil("请输入有效范围");
				} else if (Float.parseFloat("0" + water_txt.getText().toString().trim()) > 160) {
					ToastUtil("请输入有效范围");
				} else if (Float.parseFloat("0" + jijiaspeed_txt.getText().toString().trim()) > 10 ) {
					ToastUtil("请输入有效范围");
				} else if (Float.parseFloat("0" + jiansspeed_txt.getText().toString().trim()) > 10 ) {
					ToastUtil("请输入有效范围");
				} else if (Float.parseFloat("0" + overtimedrive_txt.getText().toString().trim()) > 60) {
					ToastUtil("请输入有效范围");
				} else {
					// Reached only when all seven fields are within their limits.
					setBaseInfo();
				}
			}
		});
		// The popup rows are routed to this same onClick by initPopuptWindow.
		alarm_resetall.setOnClickListener(this);
		alarmbtn_total.setOnClickListener(this);
		alarmbtn_speed.setOnClickListener(this);
		alarmbtn_dainya.setOnClickListener(this);
		alarmbtn_fadongjispeed.setOnClickListener(this);
		alarmbtn_water.setOnClickListener(this);
		alarmbtn_jijiaspeed.setOnClickListener(this);
		alarmbtn_jianspeed.setOnClickListener(this);
		alarmbtn_overtimedrive.setOnClickListener(this);
		alarmbtn_outdevice.setOnClickListener(this);

	}

	/** 获取配置的报警是否可以生效 */
	public void getWarningTypebjsstsfw() {
		// The loading dialog shown here is hidden on every outcome: success, parse failure or
		// network error.
		showDialog(true);
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		newParms.put("ime", MyApp.IMEI);
		newParms.put("version", getVersionName());
		newParms.put("warningtype", "bjsstsfw");
		// The whole request, method name and parameters, is encoded into the URL and sent as a GET
		// with no body.
		String url = EncryptionParams.getEncryptionParameters("getWarningSwitch", newParms);
		Log.i("lmj", "请求参数：" + url);
		StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				hideDialog();
				try {
					Log.i("lmj", "修改报警设置:" + response);
					Gson gson = new Gson();
					BaoJingBJTSBean data = gson.fromJson(response, BaoJingBJTSBean.class);
					// Code "1" marks success; any other code shows the server's message and leaves
					// the switches alone.
					if ("1".equals(data.getCode())) {
						// 报警推送服务0:关闭，1：开启
						bjsstsfw = data.getData().getBjsstsfw();
						Log.i("lmj", isonline + "***");

						// A null bjsstsfw makes equals throw, and the catch below turns that into
						// the "请求失败" toast.
						if (bjsstsfw.equals("1")) {// 判断是否返回1,常畅通开启的状态只有返回1才有
							index = 1;
							alarmbtn_total.setImageResource(R.drawable.switch_on);
							alarmbtn_speed.setEnabled(true);
							alarmbtn_dainya.setEnabled(true);
							alarmbtn_fadongjispeed.setEnabled(true);
							alarmbtn_jianspeed.setEnabled(true);
							alarmbtn_jijiaspeed.setEnabled(true);
							alarmbtn_outdevice.setEnabled(true);
							alarmbtn_overtimedrive.setEnabled(true);
							alarmbtn_water.setEnabled(true);
							alarmbtn_total.setEnabled(true);
							// initData re-applies obdData, so index and the master image end up
							// following obdData's is_warning rather than the 1 set above.
							initData();
						} else {
							index = 0;
							alarmbtn_total.setImageResource(R.drawable.switch_off);
							closeAllSwitch();
						}
					} else {
						ToastUtil(data.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("请求失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("lmj", "修改报警设置失败");
				hideDialog();
				ToastUtil("网络异常");
			}
		});
		// With caching off, Volley sends every call to the network. The tag groups this screen's
		// requests so the queue can cancel them together.
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);

	}

	/***
	 * 设置智能报警信息:开启/关闭所有的报警设置
	 * 
	 * @param i
	 */
	public void setOBDWarnInfo(int i) {
		// Sends the master switch value i as "on" for field is_warning to setObdWarningSwitch. It
		// does not update obdData.
		showDialog(true);
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		newParms.put("ime", MyApp.IMEI);
		newParms.put("client", "a");
		newParms.put("field", "is_warning");
		// If obdData is null, the NullPointerException is caught here and the request goes out
		// without a device_id entry.
		try {
			newParms.put("device_id", obdData.getDevice_id());
		} catch (Exception e) {
			e.printStackTrace();
		}
		newParms.put("version", getVersionName());
		// Turns index 0 or 1 into "0" or "1".
		newParms.put("on", i + "");
		newParms.put("warningtype", "bjsstsfw");
		String url = EncryptionParams.getEncryptionParameters("setObdWarningSwitch", newParms);
		StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				hideDialog();
				try {
					Log.i("lmj", "修改报警设置:" + response);
					Gson gson = new Gson();
					RemoveBindBean data = gson.fromJson(response, RemoveBindBean.class);

					// Both branches show the server's own message, so success and failure differ
					// only in that text.
					if ("1".equals(data.getCode())) {
						ToastUtil(data.getMessage());
					} else {
						ToastUtil(data.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("请求失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("lmj", "修改报警设置失败");
				hideDialog();
				ToastUtil("网络异常");
			}
		});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);

	}

	/***
	 * 更新基本信息
	 */
	public void setBaseInfo() {
		showDialog(true);
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		// A fixed "1.0" here, where getWarningTypebjsstsfw and setOBDWarnInfo send
		// getVersionName().
		newParms.put("version", "1.0");
		newParms.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
		newParms.put("flag", "2");
		newParms.put("device_id", obdData.getDevice_id());
		// Switch states go from obdData, the master switch from index, and text values go as typed
		// after trimming, without the "0" prefix used during validation.
		newParms.put("is_warning", index + "");
		newParms.put("set_longdrive", obdData.getSet_longdrive());
		newParms.put("set_pull", obdData.getSet_pull());
		newParms.put("set_rotating", obdData.getSet_rotating());
		// The server's set_speed key takes the top_speed_status value, which alarmbtn_speed
		// toggles.
		newParms.put("set_speed", obdData.getTop_speed_status());
		newParms.put("set_speeddown", obdData.getSet_speeddown());
		newParms.put("set_speedup", obdData.getSet_speedup());
		newParms.put("set_temperature", obdData.getSet_temperature());
		newParms.put("set_voltage", obdData.getSet_voltage());
		// An empty field goes out as "", although validation treated it as 0.
		newParms.put("top_speed", speed_txt.getText().toString().trim());
		newParms.put("voltage", dianya_txt.getText().toString().trim());
		newParms.put("rotating", fadongjispeed_txt.getText().toString().trim());
		newParms.put("temperature", water_txt.getText().toString().trim());
		newParms.put("speedup", jijiaspeed_txt.getText().toString().trim());
		newParms.put("speeddown", jiansspeed_txt.getText().toString().trim());
		newParms.put("longdrive", overtimedrive_txt.getText().toString().trim());
		String url = EncryptionParams.getEncryptionParameters("setObdKindOfWarnings", newParms);
		StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				hideDialog();
				try {
					Log.i("lmj", "修改报警:" + response);
					Gson gson = new Gson();
					RemoveBindBean data = gson.fromJson(response, RemoveBindBean.class);

					// The server message is shown either way, and the local state is kept even
					// when the save fails.
					if ("1".equals(data.getCode())) {
						ToastUtil(data.getMessage());
					} else {
						ToastUtil(data.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("请求失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("lmj", "报警设置失败");
				hideDialog();
				ToastUtil("网络异常");
			}
		});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}

	/***
	 * 设置智能报警信息 1:开启所有的报警设置 0:关闭所有的报警设置
	 */
	public void setTotalWarnInfo() {
		// Sends obdData's is_warning as "on" to setObdWarningSwitch. It uses the flag and isgetjxt
		// parameters instead of field and warningtype, and shows fixed success or failure text
		// instead of the server message.
		showDialog(true);
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		newParms.put("version", "1.0");
		newParms.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
		newParms.put("flag", "2");
		newParms.put("device_id", obdData.getDevice_id());
		newParms.put("on", obdData.getIs_warning());
		String url = EncryptionParams.getEncryptionParameters("setObdWarningSwitch", newParms);

		StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				hideDialog();
				try {
					Log.i("lmj", "修改报警设置:" + response);
					Gson gson = new Gson();
					RemoveBindBean data = gson.fromJson(response, RemoveBindBean.class);

					if ("1".equals(data.getCode())) {
						ToastUtil("修改成功");
					} else {
						ToastUtil("修改失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("请求失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("lmj", "修改报警设置失败");
				hideDialog();
				ToastUtil("网络异常");
			}
		});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The master switch saves itself at once, while the sub-switches below change only obdData
		// until the header save runs.
		case R.id.alarmbtn_total:
			if (index == 0) {
				index = 1;
				alarmbtn_total.setImageResource(R.drawable.switch_on);
				openAllSwitch();
				// Runs after index has been flipped, so it sends the new state: a tap while index
				// is 0 sends "on"="1".
				setOBDWarnInfo(index);
			} else {
				index = 0;
				alarmbtn_total.setImageResource(R.drawable.switch_off);
				closeAllSwitch();
				setOBDWarnInfo(index);
			}
			break;
		// A stored "0" turns the switch on; any other value, null included, turns it off. Two taps
		// restore the starting value. Nothing is sent here.
		case R.id.alarmbtn_speed:
			if ("0".equals(obdData.getTop_speed_status())) {
				alarmbtn_speed.setImageResource(R.drawable.switch_on);
				obdData.setTop_speed_status("1");
			} else {
				alarmbtn_speed.setImageResource(R.drawable.switch_off);
				obdData.setTop_speed_status("0");
			}
			break;
		case R.id.alarmbtn_dainya:
			if ("0".equals(obdData.getSet_voltage())) {
				alarmbtn_dainya.setImageResource(R.drawable.switch_on);
				obdData.setSet_voltage("1");
			} else {
				alarmbtn_dainya.setImageResource(R.drawable.switch_off);
				obdData.setSet_voltage("0");
			}
			break;
		case R.id.alarmbtn_fadongjispeed:
			if ("0".equals(obdData.getSet_rotating())) {
				alarmbtn_fadongjispeed.setImageResource(R.drawable.switch_on);
				obdData.setSet_rotating("1");
			} else {
				alarmbtn_fadongjispeed.setImageResource(R.drawable.switch_off);
				obdData.setSet_rotating("0");
			}
			break;
		case R.id.alarmbtn_water:
			if ("0".equals(obdData.getSet_temperature())) {
				alarmbtn_water.setImageResource(R.drawable.switch_on);
				obdData.setSet_temperature("1");
			} else {
				alarmbtn_water.setImageResource(R.drawable.switch_off);
				obdData.setSet_temperature("0");
			}
			break;
		case R.id.alarmbtn_jijiaspeed:
			if ("0".equals(obdData.getSet_speedup())) {
				alarmbtn_jijiaspeed.setImageResource(R.drawable.switch_on);
				obdData.setSet_speedup("1");
			} else {
				alarmbtn_jijiaspeed.setImageResource(R.drawable.switch_off);
				obdData.setSet_speedup("0");
			}
			break;
		case R.id.alarmbtn_jianspeed:
			if ("0".equals(obdData.getSet_speeddown())) {
				alarmbtn_jianspeed.setImageResource(R.drawable.switch_on);
				obdData.setSet_speeddown("1");
			} else {
				alarmbtn_jianspeed.setImageResource(R.drawable.switch_off);
				obdData.setSet_speeddown("0");
			}
			break;
		case R.id.alarmbtn_overtimedrive:
			if ("0".equals(obdData.getSet_longdrive())) {
				alarmbtn_overtimedrive.setImageResource(R.drawable.switch_on);
				obdData.setSet_longdrive("1");
			} else {
				alarmbtn_overtimedrive.setImageResource(R.drawable.switch_off);
				obdData.setSet_longdrive("0");
			}
			break;
		case R.id.alarmbtn_outdevice:
			if ("0".equals(obdData.getSet_pull())) {
				alarmbtn_outdevice.setImageResource(R.drawable.switch_on);
				obdData.setSet_pull("1");
			} else {
				alarmbtn_outdevice.setImageResource(R.drawable.switch_off);
				obdData.setSet_pull("0");
			}
			break;
		case R.id.alarm_resetall:
			// Needs a view with id main in this layout as the anchor. Halving the window alpha
			// dims the screen behind the popup.
			getPopupWindow().showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
			backgroundAlpha(0.5F);
			break;
		// The popup's reset row fills default values and turns every switch on, including
		// is_warning and index. These changes are local until save. The defaults all pass
		// validation: 120≤600, 11≤36, 5000≤8000, 120≤160, 0.8≤10 and 2≤60.
		case R.id.tuichudenglu:
			speed_txt.setText("120");
			dianya_txt.setText("11");
			fadongjispeed_txt.setText("5000");
			water_txt.setText("120");
			jijiaspeed_txt.setText("0.8");
			jiansspeed_txt.setText("0.8");
			overtimedrive_txt.setText("2");
			alarmbtn_total.setImageResource(R.drawable.switch_on);
			index = 1;
			obdData.setIs_warning("1");
			alarmbtn_speed.setImageResource(R.drawable.switch_on);
			obdData.setTop_speed_status("1");
			alarmbtn_dainya.setImageResource(R.drawable.switch_on);
			obdData.setSet_voltage("1");
			alarmbtn_fadongjispeed.setImageResource(R.drawable.switch_on);
			obdData.setSet_rotating("1");
			alarmbtn_water.setImageResource(R.drawable.switch_on);
			obdData.setSet_temperature("1");
			alarmbtn_jijiaspeed.setImageResource(R.drawable.switch_on);
			obdData.setSet_speedup("1");
			alarmbtn_jianspeed.setImageResource(R.drawable.switch_on);
			obdData.setSet_speeddown("1");
			alarmbtn_overtimedrive.setImageResource(R.drawable.switch_on);
			obdData.setSet_longdrive("1");
			alarmbtn_outdevice.setImageResource(R.drawable.switch_on);
			obdData.setSet_pull("1");
			// Dismissing also fires the onDismiss listener, which restores alpha as well, so the
			// next line only repeats it.
			getPopupWindow().dismiss();
			backgroundAlpha(1F);
			break;
		case R.id.shizhi_cancel:
			getPopupWindow().dismiss();
			backgroundAlpha(1F);
			break;
		}
	}

	public void openAllSwitch() {
		
	}

	public void closeAllSwitch() {
	}

	/** 实例化底部弹框列表 */
	protected void initPopuptWindow() {
		// Inflating with a null root means the popup's size comes from the PopupWindow dimensions
		// given below, not from a parent layout.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.shezhi_select_img_from_, null, false);
		TextView tuichudenglu = (TextView) popupWindow_view.findViewById(R.id.tuichudenglu);
		TextView shizhi_cancel = (TextView) popupWindow_view.findViewById(R.id.shizhi_cancel);
		tuichudenglu.setText("恢复出厂设置");
		// Both rows go to the activity's onClick, where their ids select the reset and cancel
		// branches.
		tuichudenglu.setOnClickListener(this);
		shizhi_cancel.setOnClickListener(this);
		// Full width and content height. The final true makes the popup focusable, so it takes
		// input focus while it is shown.
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
		// Restores full window alpha however the popup closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1F);
			}
		});
		// A touch that reaches the popup's root view dismisses it and clears the field, so
		// getPopupWindow builds a fresh one next time. Returning false leaves the event
		// unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					backgroundAlpha(1F);
					popupWindow = null;
				}
				return false;
			}
		});
	}

	private PopupWindow getPopupWindow() {
		// Builds the popup on first use, and again after the touch handler or dismissPopupWindow
		// has cleared it.
		if (null == popupWindow) {
			initPopuptWindow();
		}
		return popupWindow;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Closes the popup before the activity is torn down, so its window is not left attached.
		dismissPopupWindow();
		super.onDestroy();
	}

	private void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.5 dims it while the popup is up, and 1
		// restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private String getVersionName() {
		// Stays "" when the package lookup throws NameNotFoundException, so callers then send an
		// empty version.
		String versionName = "";
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}
}
