/*
 * Shows the user's bound vehicle records and how many plates can still be bound. onCreate sends
 * two independent Volley GET requests, built from the stored phone number (and the UID for the
 * list). Each request shows the shared progress dialog, and each response hides it. The list
 * response is reordered so that records with an empty plate come last, then handed to
 * JXTCarhphmAdapter. The count response fills bind_num.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.JXTCarhphmAdapter;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.JXTCarHphmBean;
import com.jaldalia.cw.newbean.JXTCarHphmInfoBean;
import com.jaldalia.cw.newbean.JXTCarNumBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyJXT_Manger extends BaseActivity implements View.OnClickListener {

	private HeaderView header;
	private TextView bind_num;
	private ListView chepai_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_jxt_manager);
		MyApp.getInstance().getCWTongjiNum("308359", "show", "驾讯通设置", "驾讯通设置", "2", "0");
		initViews();
		initData();
		setViewData();
		// Both requests are queued one after the other, and their responses may arrive in either
		// order; each listener only touches its own view.
		getCarHphm();
		getCarNum();

		setListenner();
	}

	/***
	 * 初始化控件
	 */
	@Override
	protected void initViews() {
		bind_num = (TextView) findViewById(R.id.bind_num);
		header = (HeaderView) findViewById(R.id.header);
		chepai_list = (ListView) findViewById(R.id.chepai_list);
	}

	/***
	 * 初始化数据
	 */
	@Override
	protected void initData() {
	}

	@Override
	/***
	 * 设置页面元素
	 */
	protected void setViewData() {
		header.setCenterText("驾讯通设置");

	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	@Override
	public void onClick(View v) {
	}

	// 可绑定的车牌数
	public void getCarNum() {

		// Asks "getLinesFromJxt", using only the mobile number, how many plates the user can bind.
		showDialog(true);
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
		String url = EncryptionParams.getEncryptionParameters("getLinesFromJxt", newParms);
		Log.i("lmj", "请求数据:" + url);
		StringRequest request = new StringRequest(Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				hideDialog();
				Log.v("this", response);
				Gson gson = new Gson();
				BaseBean bean = gson.fromJson(response, BaseBean.class);
				// When the outer code is not "1", nothing is shown; only the dialog is hidden.
				if (bean.getCode().equals("1")) {
					JXTCarNumBean info = gson.fromJson(response,
							JXTCarNumBean.class);
					if ("1".equals(info.getCode())) {
						
						// The data value is appended to the fixed label as returned by the server.
						bind_num.setText("您当前可绑定车牌数为 "+info.getData());
					} else {
						ToastUtil(info.getMessage());
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideDialog();
				ToastUtil("网络异常");
			}
		});

		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}

	// 绑定的车牌列表
	public void getCarHphm() {

		// Fetches the bound records from "getnewjxtinfolist" using both the mobile number and the
		// UID.
		showDialog(true);
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
		newParms.put("UID", PreferencesUtil.getString(Logininfo.UID));
		String url = EncryptionParams.getEncryptionParameters("getnewjxtinfolist", newParms);
		Log.i("lmj", "请求数据:" + url);
		StringRequest request = new StringRequest(Method.GET, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.v("this", response);
				hideDialog();
				Gson gson = new Gson();
				BaseBean bean = gson.fromJson(response, BaseBean.class);
				if (bean.getCode().equals("1")) {
					JXTCarHphmBean info = gson.fromJson(response, JXTCarHphmBean.class);
					if ("1".equals(info.getCode())) {
						List<JXTCarHphmInfoBean> list1 = info.getData();
						// The records are split into two lists that keep their server order, those
						// with a plate in list and those with an empty plate in list2.
						List<JXTCarHphmInfoBean> list = new ArrayList<JXTCarHphmInfoBean>();
						List<JXTCarHphmInfoBean> list2 = new ArrayList<JXTCarHphmInfoBean>();
						// 没有车牌号的排在最后
						for (int i = 0; i < list1.size(); i++) {
							// Only an empty string counts as having no plate; a null carnumber is
							// placed with the records that have a plate.
							if (!"".equals(info.getData().get(i).getCarnumber())) {
								list.add(list1.get(i));
							} else {
								list2.add(list1.get(i));
							}
						}
						// Appending list2 keeps the partition stable, for example [A(""), B("X1"),
						// C("")] becomes [B, A, C].
						if (list2.size() != 0) {
							for (int i = 0; i < list2.size(); i++) {
								list.add(list2.get(i));
							}
						}
						Log.v("this", list.size() + "");
						// A new adapter is set on every response, replacing any list already
						// shown.
						chepai_list.setAdapter(new JXTCarhphmAdapter(MyJXT_Manger.this, list));
					} else {
						ToastUtil(info.getMessage());
					}
				} else {
					ToastUtil(bean.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideDialog();
				ToastUtil("网络异常");
			}
		});

		// Caching is off, so each call reads fresh data; the request is tagged with TAG and added
		// to the app-wide queue.
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
}
