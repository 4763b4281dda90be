/*
 * Collects an OBD device serial, either typed or scanned, together with a phone number, and
 * validates both locally. It then sends a GET check request to "getObdCheckInfo" and, on code "1",
 * opens MyOBD_SheZhi_tips with the device id and phone. Scanning reuses one Intent to
 * CaptureActivity, launched for a result. onActivityResult copies the scanned code into the serial
 * field when the result code is 100. When the "flag" extra is "1", the header offers "跳过此步", which
 * jumps to MainActivity in a fresh task.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.CaptureActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * @packagename : com.jaldalia.cw.activity.me
 * @filename : MyOBD_Bind.java
 */
public class MyOBD_Bind extends BaseActivity implements View.OnClickListener {
	private HeaderView header;
	private Button saomiao, buydevice;
	private Button next;
	private EditText input_erweima;
	private EditText input_ownphone;
	/**
	 * Created once in initData and reused for every scan launch. Each launch overwrites its "type"
	 * extra.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_obd_bind);
		MyApp.getInstance().getCWTongjiNum("308326", "show","车畅通设置","车畅通设置", "3","0");
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	/**
	 * 控件
	 */
	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		saomiao = (Button) findViewById(R.id.saomiao);
		buydevice = (Button) findViewById(R.id.buydevice);
		next = (Button) findViewById(R.id.next);
		input_erweima = (EditText) findViewById(R.id.input_erweima);
		input_ownphone = (EditText) findViewById(R.id.input_ownphone);
		// Moves the cursor to the end of any text the layout prefilled.
		input_erweima.setSelection(input_erweima.getText().length());
		input_ownphone.setSelection(input_ownphone.getText().length());
	}

	@Override
	protected void initData() {
		//二维码扫描界面
		intent = new Intent(this, CaptureActivity.class);
	}

	@Override
	protected void setViewData() {
		header.setCenterText("车畅通设置");
		// The launching Intent must carry a "flag" extra. Only "1" sets the skip text.
		if (getIntent().getExtras().get("flag").equals("1")) {
			header.setRightText("跳过此步");
		}
	}

	@Override
	protected void setListenner() {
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
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MyOBD_Bind.this, MainActivity.class);
				// NEW_TASK together with CLEAR_TASK makes MainActivity the only activity in the
				// task, which drops this screen and everything below it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		saomiao.setOnClickListener(this);
		buydevice.setOnClickListener(this);
		next.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.saomiao:
				intent.putExtra("type", "10");
				// Request code 10 is sent, but onActivityResult branches only on resultCode.
				startActivityForResult(intent, 10);
				break;
			case R.id.buydevice:
				// 单独的Intent，保留扫描用的intent
				Intent webIntent = new Intent();
				webIntent.setClass(MyOBD_Bind.this, WebActivity2.class);
				webIntent.putExtra("title", "众筹畅网车畅通");
				webIntent.putExtra("url", "http://mall.example/index/details?id=166");
				startActivity(webIntent);
				break;
			case R.id.next:
				// The serial must be non-empty after trimming.
				if ("".equals(input_erweima.getText().toString().trim())) {
					ToastUtil("请输入设备序列号");
					return;
				}
				// The phone is checked only for non-blank text and a raw, untrimmed length under
				// 20. For example, 11 digits pass and 20 characters are rejected. The format is
				// not checked.
				if ("".equals(input_ownphone.getText().toString().trim()) ||
						input_ownphone.getText().length() >= 20) {
					ToastUtil("请输入正确的手机号码");
					return;
				}
				// Both the success listener and the error listener hide this dialog again.
				showDialog(true);
				//请求参数
				HashMap<String, String> newParms = new HashMap<>();
				newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
				newParms.put("version", "1.0");
				newParms.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
				newParms.put("flag", "2");
				newParms.put("tel", input_ownphone.getText().toString());
				// Declared final so the anonymous listener can capture it. The phone, by contrast,
				// is read from the field again when the response arrives.
				final String id=input_erweima.getText().toString().trim();
				newParms.put("device_id", id);
				// Only the method name and the parameter map go in. EncryptionParams returns the
				// complete request URL.
				String url = EncryptionParams.getEncryptionParameters("getObdCheckInfo", newParms);
				StringRequest sRequest = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
					@Override
					public void onResponse(String string) {
						hideDialog();
						try {
							Log.i("lmj", "检查设备序列号:" + string);
							Gson gson = new Gson();
							// Any exception while parsing or reading the bean, including a null
							// bean, falls into the catch and shows 请求失败.
							RemoveBindBean bean = gson.fromJson(string, RemoveBindBean.class);

							// The code is compared as the string "1". Any other code shows the
							// server's own message.
							if ("1".equals(bean.getCode())) {
								Intent intent = new Intent();
								intent.setClass(MyOBD_Bind.this, MyOBD_SheZhi_tips.class);
								intent.putExtra("device_id",id);
								intent.putExtra("mobilephone",input_ownphone.getText().toString());
								startActivity(intent);
							} else {
								ToastUtil(bean.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil("请求失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("lmj", "检查设备序列号失败");
						hideDialog();
						ToastUtil("网络异常");
					}
				});

				// Caching is turned off so every check reaches the server. The request is tagged
				// with the activity's TAG.
				sRequest.setShouldCache(false);
				sRequest.setTag(TAG);
				MyApp.getInstance().addRequestQueue(sRequest);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 100 is handled; it carries the scanned code under "erweima". If the
		// returned Intent is null, the empty catch swallows the exception and the field stays
		// unchanged.
		switch (resultCode) {
			case 100:
				try {
					String erweima = intent.getStringExtra("erweima");
					input_erweima.setText(erweima);
				} catch (Exception e) {

				}
				break;
		}
	}
}
