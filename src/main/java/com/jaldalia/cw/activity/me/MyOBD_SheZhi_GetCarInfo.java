/*
 * Collects a plate number and a brand and model, checks them, and binds the device to that plate
 * with a GET request whose URL EncryptionParams builds. Tapping the two rows opens picker screens
 * with request codes 66 and 67. onActivityResult writes their results into the text views and into
 * brand and back_car_type. The header's right text checks the input and calls bindOBD. On a code
 * "1" reply, bindOBD stores the bind state in preferences, opens the success screen and calls
 * setBaseInfo, which sends a fixed set of warning settings for the same deviceID.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.RegexUtils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.WheelView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOBD_SheZhi_GetCarInfo extends BaseActivity implements OnClickListener {
	private HeaderView header;
	private LinearLayout layout1, layout2;
	private TextView pingpai, cartype, mybindcarnum, mybindcartype;
	private Button finish_btn;
	private WheelView main_wv;
	private ListView lv;

	/**
	 * initData overwrites these defaults with the launching intent's extras, which are null if the
	 * caller did not put them.
	 */
	private String deviceID = "", mobilephone = "";
	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;
	/**
	 * brand and back_car_type are set only by a picker result for request 67. Until then brand is
	 * null and back_car_type is "", and bindOBD puts both into its parameters as they are.
	 */
	private String carnumberStr, brand, back_car_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_obd_carinfo);
        MyApp.getInstance().getCWTongjiNum("308330", "show", "车畅通设置", "车畅通设置", "5", "0");
		// Order matters: initViews must find the views before setViewData and setListenner use
		// them.
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		cartype = (TextView) findViewById(R.id.cartype);
		layout1 = (LinearLayout) findViewById(R.id.rl_carnum);
		layout2 = (LinearLayout) findViewById(R.id.rl_cartype);
		mybindcarnum = (TextView) findViewById(R.id.my_obd_carnum);
		mybindcartype  = (TextView) findViewById(R.id.my_obd_cartype);
	}
    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	protected void initData() {
		deviceID = getIntent().getStringExtra("device_id");
		mobilephone = getIntent().getStringExtra("mobilephone");
	}

	@Override
	protected void setViewData() {
		header.setCenterText("车畅通设置");
		header.setRightText("保存");
	}

	@Override
	protected void setListenner() {
		header.setLeftTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		header.setRightTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The plate must pass RegexUtils.checktrucknum first. Then the shown type text
				// must be non-empty, and only then is the bind request sent.
				carnumberStr = mybindcarnum.getText().toString().trim();
				if (!RegexUtils.checktrucknum(carnumberStr)) {
					ToastUtil("车牌号输入不正确");
				} else {

					// This checks the shown text, not the brand field. Text set by the picker
					// always sets both at once.
					if("".equals(mybindcartype.getText().toString().trim())){
						ToastUtil("请输入品牌");
					}else{
						bindOBD(carnumberStr);
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_carnum:
			intent.setClass(MyOBD_SheZhi_GetCarInfo.this, MyOBD_ChePaiChoose.class);
			// The request code is also passed as the extra "resultCode". onActivityResult
			// dispatches on the request code alone.
			intent.putExtra("resultCode", 66);
			startActivityForResult(intent, 66);
			break;
		case R.id.rl_cartype:
			intent.setClass(MyOBD_SheZhi_GetCarInfo.this, MyCarTypeChoose.class);
			intent.putExtra("resultCode", 67);
			startActivityForResult(intent, 67);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. If a picker returns no data, getStringExtra throws on the
		// null Intent, the catch swallows it, and the view keeps its earlier text.
		switch (requestCode) {
		case 66:
			try {
				mybindcarnum.setText(data.getStringExtra("newContent"));
			} catch (Exception e) {
			}
			break;
		case 67:
			try {
				// The picker returns "brand#type", so "A#B" splits into ["A","B"] and shows "A B".
				// Without a '#', reading back[1] throws before setText runs, so nothing changes.
				String[] back=data.getStringExtra("newContent").split("#");
				mybindcartype.setText(back[0]+" "+back[1]);
				brand = back[0];
				back_car_type = back[1];
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Sends every warning switch as "1", together with fixed thresholds and flag "2", for
	 * deviceID. The reply is only parsed. A parse failure shows a toast and a network error shows
	 * another.
	 */
	public void setBaseInfo() {
		StringRequest sRequest;
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("uid", (String) PreferencesUtil.getString(Logininfo.UID));
		newParms.put("version", "1.0");
		newParms.put("isgetjxt", (String) PreferencesUtil.getString(Logininfo.ISJXT));
		newParms.put("flag", "2");
		newParms.put("device_id", deviceID);
		newParms.put("set_longdrive", "1");
		newParms.put("set_pull", "1");
		newParms.put("set_rotating", "1");
		newParms.put("set_speed", "1");
		newParms.put("set_speeddown", "1");
		newParms.put("set_speedup", "1");
		newParms.put("set_temperature", "1");
		newParms.put("set_voltage", "1");
		newParms.put("top_speed", "120");
		newParms.put("voltage", "11");
		newParms.put("rotating", "5000");
		newParms.put("temperature", "120");
		newParms.put("speedup", "0.8");
		newParms.put("speeddown", "0.8");
		newParms.put("longdrive", "2");
		// EncryptionParams turns the method name and parameters into the full request URL. The GET
		// request carries no body.
		String url = EncryptionParams.getEncryptionParameters("setObdKindOfWarnings", newParms);
		sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Log.i("lmj", "obd:" + response);
					Gson gson = new Gson();
					RemoveBindBean MyBean = gson.fromJson(response, RemoveBindBean.class);
					if ("1".equals(MyBean.getCode())) {


					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("请求失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("lmj", "报警设置失败");
				ToastUtil("网络异常");

			}
		});
		// With caching off, each call reaches the server. The TAG lets Volley cancel these
		// requests as a group.
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}

	public void bindOBD(final String carnumberStr) {
		// The dialog stays up until either listener calls hideDialog.
		showDialog(true);
		StringRequest sRequest;
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("uid", (String) PreferencesUtil.getString(Logininfo.UID));
		newParms.put("brand", brand);
		newParms.put("car_type", back_car_type);
		newParms.put("device_id", deviceID);
		newParms.put("tel", mobilephone);

		// The plate is read again from the view and upper-cased, so "ab123" becomes "AB123". That
		// value is both sent as hphm and stored on success.
		final String carnostr = mybindcarnum.getText().toString().trim().toUpperCase();
		newParms.put("hphm", carnostr);
		String url = EncryptionParams.getEncryptionParameters("bindWithPlateNumber", newParms);
		sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					hideDialog();
					Log.i("lmj", "绑定obd:" + response);
					Gson gson = new Gson();
					BaseBean MyBean = gson.fromJson(response, BaseBean.class);
					// The reply is parsed first as BaseBean for its code and message. A null code
					// throws here, and the catch turns that into a "request failed" toast.
					if (MyBean.getCode().equals("1")) {
						RemoveBindBean MyBean1 = gson.fromJson(response, RemoveBindBean.class);
						if ("1".equals(MyBean1.getCode())) {
							// On success the bind flag, the plate and the device id are saved
							// before the success screen opens. setBaseInfo is then sent, and this
							// activity is not finished here.
							PreferencesUtil.putString(Logininfo.ISOBD, "1");
							PreferencesUtil.putString(Logininfo.HPHMS, carnostr);
							PreferencesUtil.putString("obd_id", deviceID);
							Intent intent = new Intent();
							intent.setClass(MyOBD_SheZhi_GetCarInfo.this, MyOBD_Bind_Success.class);
							startActivity(intent);

							setBaseInfo();
						}
					} else {
						ToastUtil(MyBean.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("请求失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("lmj", "修改报警设置失败");
				hideDialog();
				ToastUtil("网络异常");
			}
		});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}

	public void backgroundAlpha(float bgAlpha) {
		// 屏幕透明度0.0-1.0 1表示完全不透明
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private ArrayList<String> carPingPaiList = new ArrayList<String>();

	/**
	 * A null or empty list leaves the current contents as they are. Otherwise the list is cleared
	 * first, so repeated calls don't pile up entries. Each entry is the map's "content" value.
	 */
	public void initPingPaiList(List<Map<String, String>> list) {
		if (list != null && list.size() > 0) {
			carPingPaiList.clear();
			for (int i = 0; i < list.size(); i++) {
				carPingPaiList.add(list.get(i).get("content"));
			}
		}
	}

	@Override
	public void hideJianPan(View v) {
		// 弹起的软键盘隐藏
		InputMethodManager imm =(InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		boolean isOpen=imm.isActive();
		if(!isOpen)
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		// The token of v's window tells the input method which window's keyboard to hide, so v
		// must be attached to a window.
		IBinder ib = v.getWindowToken();
		imm.hideSoftInputFromWindow(ib, 0);
	}
}
