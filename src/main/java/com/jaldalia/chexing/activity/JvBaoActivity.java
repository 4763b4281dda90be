/*
 * Report screen for the user ID in the IntentKey_ID extra. Submit needs one checked radio button.
 * The button's label, plus a full-width colon and the trimmed description when one is given,
 * becomes the content posted as Chexin_report through the Volley queue. A 200 code closes the
 * screen with a success toast; other codes show the server's txt.
 */
package com.jaldalia.chexing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报车友：IntentKey_ID为被举报人，选一个原因并可补充说明，Chexin_report提交
 */
public class JvBaoActivity extends BaseActivity {
	private HeaderView header;
	private RadioGroup reason_rg;
	private EditText content_et;
	private Button submit_btn;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jubao);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		reason_rg = (RadioGroup) findViewById(R.id.reason_rg);
		content_et = (EditText) findViewById(R.id.content_et);
		submit_btn = (Button) findViewById(R.id.submit_btn);
	}

	@Override
	protected void initData() {
		id = getIntent().getStringExtra("IntentKey_ID");
		// Without a target there is nothing to report, so the screen closes.
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	protected void setViewData() {
		header.setCenterText("举报");
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked, getCheckedRadioButtonId returns -1 and findViewById gives
				// null, which the check below handles.
				RadioButton rb = (RadioButton) findViewById(reason_rg.getCheckedRadioButtonId());
				if (rb == null) {
					ToastUtil("请选择举报原因");
					return;
				}
				hideJianPan(v);
				String desc = content_et.getText().toString().trim();
				// Example: reason "Ads" with description "x" gives "Ads：x"; an empty description
				// sends only the reason.
				report(rb.getText().toString() + (TextUtils.isEmpty(desc) ? "" : "：" + desc));
			}
		});
	}

	public void report(String content) {
		// The loading dialog is closed in both the success and the error listener.
		showDialog(false);
		String url = "http://api.example/";
		MyJSONObject parameter = new MyJSONObject();
		MyJSONObject params = new MyJSONObject();
		try {
			parameter.put("id", id);
			parameter.put("content", content);
			params.put("function", "Chexin_report");
			params.put("token", PreferencesUtil.getString("Chexin_Token"));
			params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			params.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject obj) {
				Log.i("aaa", "举报" + obj.toString());
				hideDialog();
				try {
					// code is compared as a string. A missing code or txt raises JSONException,
					// which is shown as a network error.
					if ("200".equals(obj.getString("code"))) {
						ToastUtil("举报成功");
						finish();
					} else {
						ToastUtil(obj.getString("txt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil("网络异常");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideDialog();
				ToastUtil("网络连接错误");
			}
		});
		// Not cached, so each submit reaches the server.
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
}
