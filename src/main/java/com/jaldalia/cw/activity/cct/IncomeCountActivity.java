/*
 * Screen showing one user's income totals for a chosen year. onCreate finds the views, sets the
 * year from Utils.getCurrentYear, wires the header and the two year arrows, then fetches data.
 * Each arrow tap moves the year by one and fetches again. requestData sends a GET built by
 * EncryptionParams with the stored uid and the year through the app's Volley queue, then fills the
 * text views from the Gson-parsed reply.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.IncomeTotalList;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 收入统计
 *
 */
public class IncomeCountActivity extends BaseActivity implements OnClickListener{

	private Context context ;
	private HeaderView header;
	private LinearLayout left_ll,right_ll;
	private TextView year_tv;
	private TextView incomecount_tv;
	private TextView befoer_year_money;
	private TextView befoer_year_date;
	private TextView befoer_year_chuxian;
	/**
	 * Selected year; stays 0 until initData reads the current year, and the arrows move it without
	 * bounds.
	 */
	private int year = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_count);
		// initViews must run before initData and setViewData, which write to year_tv and header;
		// requestData runs last so it sends the year already set.
		initViews();
		context = this;
		MyApp.getInstance().getCWTongjiNum("308381", "show", "我的收入", "我的收入", "1", "1");
		initData();
		setViewData();
		setListenner();
		requestData();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		right_ll = (LinearLayout) findViewById(R.id.right_ll);
		year_tv = (TextView) findViewById(R.id.year_tv);
		incomecount_tv = (TextView) findViewById(R.id.incomecount_tv);
		befoer_year_money = (TextView) findViewById(R.id.befoer_year_money);
		befoer_year_date = (TextView) findViewById(R.id.befoer_year_date);
		befoer_year_chuxian = (TextView) findViewById(R.id.befoer_year_chuxian);
	}

	@Override
	protected void initData() {
		year = Integer.parseInt(Utils.getCurrentYear());
		year_tv.setText(year+"年");
	}

	@Override
	protected void setViewData() {
		header.setCenterText("收入统计");
		header.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IncomeCountActivity.this.finish();
			}
		});
		header.setRightImgSrc(R.drawable.icon_share_small);
		header.setRightTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	protected void setListenner() {
		left_ll.setOnClickListener(this);
		right_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			// Pre-decrement, so the label and the request both use the new year.
			year_tv.setText((--year)+"年");
			requestData();
			break;
		case R.id.right_ll:
			year_tv.setText((++year)+"年");
			requestData();
			break;
		default:
			break;
		}
	}

	//获取年收入统计
	public void requestData(){
		// The dialog is hidden on both the success path and the error path.
		showDialog(true);
		HashMap<String,String> parms = new HashMap<String,String>();
		parms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		parms.put("year", year + "");
		String url = EncryptionParams.getEncryptionParameters("getTotalIncome",parms);
		StringRequest sRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				hideDialog();
				Gson gson = new Gson();
				try {
					// Parsed twice: first for the code, then in full only when the code is "1".
					// Any exception while parsing or reading data clears the figures and is
					// reported to the user.
					BaseBean bb = gson.fromJson(response, BaseBean.class);
					// Only code "1" fills the views; any other code shows the server message and
					// leaves the previous figures on screen.
					if("1".equals(bb.getCode())){
						IncomeTotalList itl = gson.fromJson(response, IncomeTotalList.class);
						incomecount_tv.setText(itl.data.totalIncome);
						// The label is overwritten with the year the server returns.
						year_tv.setText(itl.data.year+"年");
						befoer_year_money.setText(itl.data.lastyearsum+"元");
						befoer_year_date.setText(itl.data.expiretime);
						befoer_year_chuxian.setText(itl.data.is_chuxian);
					}else{
						ToastUtil(bb.getMessage());
					}
				} catch (Exception e) {
					incomecount_tv.setText("");
					befoer_year_money.setText("");
					befoer_year_date.setText("");
					befoer_year_chuxian.setText("");
					ToastUtil("数据加载失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a timeout produces a toast; other errors just close the dialog.
				if(error instanceof TimeoutError){
					ToastUtil("网络连接超时");
				}
				hideDialog();
			}
		});
		// Caching is off, so every year change goes to the network. The tag lets queued requests
		// be cancelled through Volley's RequestQueue.cancelAll.
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
}
