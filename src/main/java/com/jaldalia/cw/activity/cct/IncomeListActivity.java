/*
 * Shows a paged list of income records fetched from a server, with pull-down to reload from the
 * first page and pull-up to append the next page. onCreate finds the views, attaches the adapter
 * and header actions, registers the refresh listener, then issues the first request. requestData
 * builds a GET request from stored login values plus page_index and page_size, and its callbacks
 * either replace or extend data_list, which IncomeAdapter reads directly by position to draw rows.
 * page_index is shared state: the refresh listener changes it before each request, and the failure
 * paths step it back so the next pull-up asks for the same page again.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.IncomeItem;
import com.jaldalia.cw.newbean.IncomeItemListBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收入 列表页面
 */
public class IncomeListActivity extends BaseActivity {
	private Context context;
	private HeaderView header;// 头部控件
	private PullToRefreshListView xlistview;// 列表
	private IncomeAdapter adapter;// BaseAdapter
	/**
	 * Shared between the response callback and IncomeAdapter; the adapter reads it by index, so
	 * every change must be followed by notifyDataSetChanged before the list redraws.
	 */
	private ArrayList<IncomeItem> data_list = new ArrayList<IncomeItem>();
	private LinearLayout noincome_ll;// 无数据状态布局
	
	/**
	 * One-based page number sent as "page"; the value 1 tells the response handler to replace the
	 * list rather than append to it.
	 */
	private int page_index = 1;
	private int page_size = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_list);
		this.context = this;
		
		// Must run before setViewData and setListenner, since both use xlistview and header, which
		// stay null until found here.
		initViews();
		
		// 统计
		MyApp.getInstance().getCWTongjiNum("308380", "show", "我的收入", "我的收入", "1", "1");
		
		setViewData();
		
		initData();
		
		setListenner();
		
		requestData();
	}

	@Override
	protected void initViews() {
		xlistview = (PullToRefreshListView)findViewById(R.id.xListView);
		initIndicator();
		// BOTH enables pulling from either end, so both callbacks of the OnRefreshListener2 set in
		// setListenner can fire.
		xlistview.setMode(PullToRefreshBase.Mode.BOTH);
		
		header = (HeaderView)findViewById(R.id.header);
		
		noincome_ll = (LinearLayout)findViewById(R.id.noincome_ll);
	}

	@Override
	protected void initData() {
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}

	@Override
	protected void setViewData() {
		adapter = new IncomeAdapter();
		xlistview.setAdapter(adapter);
		
		header.setCenterText("我的收入");
		header.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		header.setRightText("收入统计");
		header.setRightTextOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, IncomeCountActivity.class));
			}
		});
	}

	/**
	 * 设置上下拉刷新文字
	 */
	private void initIndicator() {
		// The flags choose which end's labels are changed: (true, false) is the top loading layout
		// only, and (false, true) below is the bottom one.
		ILoadingLayout startLabels = xlistview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开加载...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = xlistview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
	}

	@Override
	protected void setListenner() {
		xlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {// 下拉
				// Resetting to 1 makes the response handler clear data_list before adding, so a
				// reload replaces rows instead of duplicating them.
				page_index = 1;
				requestData();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {// 上拉
				// Raised before the request is sent; failure paths lower it again, so at page 3 a
				// failed pull-up goes 3 to 4 and back to 3.
				page_index = page_index + 1;
				requestData();
			}
		});
	}

	/**
	 * 每日统计收入接口
	 */
	public void requestData() {
		// The dialog is hidden again at the start of both the success and the error listener.
		showDialog(true);
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
		parms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		parms.put("page", page_index + "");
		parms.put("pagesize", page_size + "");
		// All parameters travel in the URL built here, which is why the request below is a GET
		// with no body.
		String url = EncryptionParams.getEncryptionParameters("getEverdayIncome", parms);
		
		StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				hideDialog();
				Gson gson = new Gson();
				try {
					// Called before parsing so the pull indicator stops even if the JSON below
					// cannot be read.
					xlistview.onRefreshComplete();
					// The response is parsed twice: first as BaseBean to read the code and
					// message, then as IncomeItemListBean only when the code is "1".
					BaseBean bb = gson.fromJson(response, BaseBean.class);
					if ("1".equals(bb.getCode())) {
						IncomeItemListBean itl = gson.fromJson(response, IncomeItemListBean.class);
						// A non-empty page on page 1 clears old rows first; later pages append, so
						// with page size 5 a second page of 3 items yields 8 rows.
						if (itl.data.size() > 0) {
							if (page_index == 1) {
								data_list.clear();
							}
							
							for (IncomeItem ii : itl.data) {
								data_list.add(ii);
							}
							
							if (data_list.size() > 0) {
								noincome_ll.setVisibility(View.GONE);
								xlistview.setVisibility(View.VISIBLE);
								adapter.notifyDataSetChanged();
							}else {
								noincome_ll.setVisibility(View.VISIBLE);
								xlistview.setVisibility(View.GONE);
							}
							
						}else {
							// An empty first page means there is no income at all, so the list is
							// cleared and the empty layout shown; an empty later page only shows
							// the server message.
							if (page_index == 1) {
								data_list.clear();
								adapter.notifyDataSetChanged();
								noincome_ll.setVisibility(View.VISIBLE);
								xlistview.setVisibility(View.GONE);
							} else {
								ToastUtil(bb.getMessage());
							}
						}
					} else {
						ToastUtil(bb.getMessage());
						// Rolling the page back lets the next pull-up retry it; the empty layout
						// is shown only when nothing has been loaded yet.
						if (page_index > 1) {
							page_index = page_index - 1;
						}
						if (data_list.size() < 1) {
							noincome_ll.setVisibility(View.VISIBLE);
							xlistview.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
				}
			}
		}, 
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only timeouts produce a message; other network errors just end the refresh and
				// roll the page back.
				if (error instanceof TimeoutError) {
					ToastUtil("网络连接超时");
				}
				hideDialog();
				xlistview.onRefreshComplete();
				if (page_index > 1) {
					page_index = page_index - 1;
				}
			}
		});

		// Caching is off so each pull fetches fresh data; the tag lets Volley cancel all requests
		// carrying it together.
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
	
	/**
	 * Holds the row's views, looked up once when a row is inflated and then kept as that row's tag
	 * for reuse.
	 */
	class ViewHolder {
		private View line_top;
		private TextView date_m;
		private TextView date_h;
		private TextView money_all;
		private TextView money_get;
		private TextView baddrive_size;
		private TextView xs_km;
		private TextView speed;
		private TextView yh;
	}
	
	class IncomeAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return data_list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shouru,null);
				holder = new ViewHolder();
				
				holder.date_m = (TextView)convertView.findViewById(R.id.date_m);
				holder.date_h = (TextView)convertView.findViewById(R.id.date_h);
				holder.money_all = (TextView)convertView.findViewById(R.id.money_all);
				holder.money_get = (TextView)convertView.findViewById(R.id.money_get);
				holder.baddrive_size = (TextView)convertView.findViewById(R.id.baddrive_size);
				holder.xs_km = (TextView)convertView.findViewById(R.id.xs_km);
				holder.speed = (TextView)convertView.findViewById(R.id.speed);
				holder.yh = (TextView)convertView.findViewById(R.id.yh);
				holder.line_top = convertView.findViewById(R.id.line_top);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Set on every call; for a recycled row this stores the same holder it already had.
			convertView.setTag(holder);
			
			if (data_list != null && position < data_list.size()) {
				// The top line of the first row uses base_gray and every other row uses
				// yellow_base1.
				if (position == 0) {
					holder.line_top.setBackgroundColor(getResources().getColor(R.color.base_gray));
				}else {
					holder.line_top.setBackgroundColor(getResources().getColor(R.color.yellow_base1));
				}
				
				// Each IncomeItem field is shown exactly as the server sent it, with no
				// formatting.
				holder.date_m.setText(data_list.get(position).date);
				holder.date_h.setText(data_list.get(position).time);
				holder.money_all.setText(data_list.get(position).income);
				holder.money_get.setText(data_list.get(position).earn);
				holder.baddrive_size.setText(data_list.get(position).badAct);
				holder.xs_km.setText(data_list.get(position).mile);
				holder.speed.setText(data_list.get(position).avgSpeed);
				holder.yh.setText(data_list.get(position).yh);
			}
			
			return convertView;
		}
	}

}
