/*
 * Shows alarm counts per category for one date, using the logged-in user's id and plate numbers
 * from preferences, and lets the user pick another date or open the detail list. onCreate binds
 * views, sets date to the current time, wires listeners and then requests the counts. The date
 * field is shared by the request, the picker callback and every intent to BJJLForDetailActivity.
 * Those intents carry the date and, for a single category, an integer type from 10 to 15.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.CCT_BJmainpage_cishu;
import com.jaldalia.cw.util.DateTimePickDialogUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;

public class BJJLMainPageActivity extends BaseActivity implements
		View.OnClickListener {
	private HeaderView header;
	private TextView selectdate_tv, lookdetail_tv;

	private TextView fdbj_tv, cgbj_tv, tcbj_tv, gzbj_tv, bcbj_tv,csbj_tv;
	private RelativeLayout fdbj_rl, cgbj_rl, tcbj_rl, gzbj_rl, bcbj_rl, csbj_rl;
	private ImageView selectdate_img, lookdetail_img;

	private Context context;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_bjjl_mainpage);
		MyApp.getInstance().getCWTongjiNum("308352", "show", "今日报警", "今日报警", "2", "0");		
		// Order matters: initData writes into selectdate_tv and setListenner registers on views,
		// so both need initViews first, and the request reads the date that initData sets.
		initViews();
		initData();
		setListenner();
		requestWarningData(date);
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		header.setCenterText("报警");
		selectdate_tv = (TextView) findViewById(R.id.selectdate_tv);
		lookdetail_tv = (TextView) findViewById(R.id.lookdetail_tv);
		fdbj_tv = (TextView) findViewById(R.id.fdbj_tv);
		cgbj_tv = (TextView) findViewById(R.id.cgbj_tv);
		tcbj_tv = (TextView) findViewById(R.id.tcbj_tv);
		gzbj_tv = (TextView) findViewById(R.id.gzbj_tv);
		bcbj_tv = (TextView) findViewById(R.id.bcbj_tv);
		csbj_tv = (TextView) findViewById(R.id.csbj_tv);

		selectdate_img = (ImageView) findViewById(R.id.selectdate_img);
		lookdetail_img = (ImageView) findViewById(R.id.lookdetail_img);

		fdbj_rl = (RelativeLayout) findViewById(R.id.fdbj_rl);
		cgbj_rl = (RelativeLayout) findViewById(R.id.cgbj_rl);
		tcbj_rl = (RelativeLayout) findViewById(R.id.tcbj_rl);
		gzbj_rl = (RelativeLayout) findViewById(R.id.gzbj_rl);
		bcbj_rl = (RelativeLayout) findViewById(R.id.bcbj_rl);
		csbj_rl = (RelativeLayout) findViewById(R.id.csbj_rl);

	}

	@Override
	protected void initData() {
		// date keeps the raw string that is sent to the server and put in intents; only the label
		// shows the Utils.tihuan(2, …) form.
		date = Utils.getCurrentTime();
		selectdate_tv.setText(Utils.tihuan(2, date));
	}

	@Override
	protected void setViewData() {

	}

	@Override
	protected void setListenner() {
		selectdate_tv.setOnClickListener(this);
		selectdate_img.setOnClickListener(this);
		lookdetail_tv.setOnClickListener(this);
		lookdetail_img.setOnClickListener(this);

		fdbj_rl.setOnClickListener(this);
		cgbj_rl.setOnClickListener(this);
		tcbj_rl.setOnClickListener(this);
		gzbj_rl.setOnClickListener(this);
		bcbj_rl.setOnClickListener(this);
		csbj_rl.setOnClickListener(this);

		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One intent is built per click, but only the detail cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.selectdate_img:
		case R.id.selectdate_tv:
			showDatedialog();
			break;

		// No type extra is added here, so the detail screen gets only the date.
		case R.id.lookdetail_tv:
		case R.id.lookdetail_img:
			// 全部报警
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("date", date);
			startActivity(intent);
			break;

		// Each category row passes its own code: fdbj 10, cgbj 11, tcbj 12, gzbj 13, bcbj 14, csbj
		// 15, matched by view id and not by case order.
		case R.id.fdbj_rl:
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type", 10);
			intent.putExtra("date", date);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		case R.id.cgbj_rl:
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type", 11);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		case R.id.tcbj_rl:
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type", 12);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		case R.id.gzbj_rl:
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type", 13);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		case R.id.csbj_rl:
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type", 15);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		case R.id.bcbj_rl:
			intent.setClass(context, BJJLForDetailActivity.class);
			intent.putExtra("type", 14);
			intent.putExtra("date", date);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a GET request whose URL EncryptionParams makes from the method name getAlarmByDate
	 * and the uid, hphm and date parameters, then queues it through MyApp. The dialog is shown
	 * first and closed in both callbacks.
	 */
	private void requestWarningData(String date) {
		try {
			showDialog(true);

			HashMap<String, String> newParms = new HashMap<String, String>();
			newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
			newParms.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
			newParms.put("date", date);

			String url = EncryptionParams.getEncryptionParameters(
					"getAlarmByDate", newParms);
			StringRequest sRequest = new StringRequest(Request.Method.GET,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.i("lmj", "次数:" + response);
							try {
								Gson gson = new Gson();
								CCT_BJmainpage_cishu cct = gson.fromJson(
										response, CCT_BJmainpage_cishu.class);

								// A code of "1" fills the six counts. gzbj_tv takes data.clgz and
								// bcbj_tv takes data.out. Any other code toasts the server message
								// and resets every count to "0".
								if ("1".equals(cct.code)) {
									fdbj_tv.setText(cct.data.fdbj);
									cgbj_tv.setText(cct.data.cgbj);
									tcbj_tv.setText(cct.data.tcbj);
									gzbj_tv.setText(cct.data.clgz);
									bcbj_tv.setText(cct.data.out);
									csbj_tv.setText(cct.data.csbj);
								} else {
									ToastUtil(cct.message);
									fdbj_tv.setText("0");
									cgbj_tv.setText("0");
									tcbj_tv.setText("0");
									gzbj_tv.setText("0");
									bcbj_tv.setText("0");
									csbj_tv.setText("0");
								}
							} catch (Exception e) {
								// A parse failure or a null data field lands here and also resets
								// all counts to "0", so stale numbers from an earlier date are not
								// left on screen.
								e.printStackTrace();
								fdbj_tv.setText("0");
								cgbj_tv.setText("0");
								tcbj_tv.setText("0");
								gzbj_tv.setText("0");
								bcbj_tv.setText("0");
								csbj_tv.setText("0");
							}
							hideDialog();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Only timeouts raise a toast; other errors just close the dialog and
							// leave the previous counts as they were.
							if (error instanceof TimeoutError) {
								ToastUtil("网络连接超时");
							}
							hideDialog();
						}
					});
			// Caching is off so that each new date, or a repeat of the same date, asks the server
			// again.
			sRequest.setShouldCache(false);
			sRequest.setTag(TAG);
			MyApp.getInstance().addRequestQueue(sRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picker is given selectdate_tv. On confirm the code reads that view's text back as the
	 * new date, reformats the label and requests counts for it, so date takes the picker's text
	 * format.
	 */
	private void showDatedialog() {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
				this, "");
		dateTimePicKDialog.dateTimePicKDialog(new DateTimePickDialogUtil.ConfirmOnClick() {
			@Override
			public void onCofirmClick() {
				date = selectdate_tv.getText().toString();
				selectdate_tv.setText(Utils.tihuan(2, date));
				requestWarningData(date);
			}
		}, selectdate_tv, 0);

	}
}
