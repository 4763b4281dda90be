package com.jaldalia.chexing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.YanZhengBeanInfo;
import com.jaldalia.chexing.bean.YanZhengBeanInfoList;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YanZhengActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private HeaderView header;
	private PersionListAdapter adapter;
	private PullToRefreshListView listView;
	private EditText chat_search_et;
	private ImageView chat_search_img;
	private TextView cancel_tv;

	private int pageNumber = 0, pageSize = 15;
	private ArrayList<YanZhengBeanInfo> data = new ArrayList<YanZhengBeanInfo>(), data_temp = new ArrayList<YanZhengBeanInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yanzheng);
		context = this;
		initData();
		initViews();
		setViewData();
		setListenner();
		getYanZhengListInfo();

	}

	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		chat_search_et = (EditText) findViewById(R.id.search_et);
		chat_search_img = (ImageView) findViewById(R.id.search_carno);
		chat_search_img.setVisibility(View.GONE);
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);
		chat_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String str = chat_search_et.getText().toString().trim();
					if (TextUtils.isEmpty(str)) {

					} else {

					}
					return true;
				}
				return false;
			}
		});
		chat_search_et.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString().trim())) {
					cancel_tv.setVisibility(View.GONE);
				} else {
					cancel_tv.setVisibility(View.VISIBLE);
				}
				search(s.toString());
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		adapter = new PersionListAdapter(data_temp);
		listView.setAdapter(adapter);
		initIndicator1();
	}

	public void search(String str) {
		if (TextUtils.isEmpty(str)) {
			data_temp.clear();
			data_temp.addAll(data);
		} else {
			data_temp.clear();
			for (YanZhengBeanInfo yb : data) {
				if (yb.usernick.contains(str) || yb.id.contains(str)) {
					data_temp.add(yb);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setViewData() {
		header.setCenterText("验证");
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		cancel_tv.setOnClickListener(this);
		// 下拉刷新 上拉加载更多
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getYanZhengListInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listView.onRefreshComplete();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, FriendInfoActivity.class);
				intent.putExtra("IntentType_FriendIDKey", data_temp.get(position - 1).id);
				startActivity(intent);
			}
		});
	}

	private void initIndicator1() {

		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("放开加载...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 刷新时
		endLabels.setReleaseLabel("放开加载...");// 上拉达到一定距离时，显示的提示
	}

	class PersionListAdapter extends BaseAdapter {

		private ArrayList<YanZhengBeanInfo> data;

		public PersionListAdapter(ArrayList<YanZhengBeanInfo> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_yanzheng, null);
				holder.headimg = (CircleImageView) convertView.findViewById(R.id.headimg);
				holder.nichen = (TextView) convertView.findViewById(R.id.nichen);
				holder.yanzheng_type = (TextView) convertView.findViewById(R.id.yanzheng_type);
				holder.refuse_tv = (TextView) convertView.findViewById(R.id.refuse_tv);
				holder.agree_tv = (TextView) convertView.findViewById(R.id.agree_tv);
				holder.guoqi_tv = (TextView) convertView.findViewById(R.id.guoqi_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final YanZhengBeanInfo info = data.get(position);
			final int index = position;
			holder.nichen.setText(info.usernick);
			holder.yanzheng_type.setText(info.content);
			if ("1".equals(info.status)) {
				holder.refuse_tv.setVisibility(View.GONE);
				holder.agree_tv.setVisibility(View.GONE);
				holder.guoqi_tv.setVisibility(View.VISIBLE);
				holder.guoqi_tv.setText("已添加");
			} else if ("2".equals(info.status)) {
				holder.refuse_tv.setVisibility(View.GONE);
				holder.agree_tv.setVisibility(View.GONE);
				holder.guoqi_tv.setVisibility(View.VISIBLE);
				holder.guoqi_tv.setText("已拒绝");
			} else if ("0".equals(info.status)) {
				holder.refuse_tv.setVisibility(View.VISIBLE);
				holder.agree_tv.setVisibility(View.VISIBLE);
				holder.guoqi_tv.setVisibility(View.GONE);
				holder.refuse_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						agresAndrefluseYanZheng(index, "0");
					}
				});
				holder.agree_tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						agresAndrefluseYanZheng(index, "1");
					}
				});
			}
			if (!TextUtils.isEmpty(info.userheader)) {
				try {

					Picasso.with(MyApp.instance).load(info.userheader).resize(80, 80).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg)
							.into(holder.headimg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		class ViewHolder {
			private CircleImageView headimg;
			private TextView nichen;
			private TextView yanzheng_type;
			private TextView refuse_tv;
			private TextView agree_tv;
			private TextView guoqi_tv;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			cancel_tv.setVisibility(View.GONE);
			chat_search_et.setText("");
			break;
		}
	}

	public void getYanZhengListInfo() {
		String url = "http://api.example/";
		MyJSONObject params1 = new MyJSONObject();
		MyJSONObject params = new MyJSONObject();
		try {
			params.put("token", PreferencesUtil.getString("Chexin_Token"));
			params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			params.put("function", "Chexin_myrecords");
			params.put("parameter", params1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				listView.onRefreshComplete();
				String response = jsonObject.toString();
				try {
					if (jsonObject.getString("code").equals("200")) {
						Gson gson = new Gson();
						YanZhengBeanInfoList bean = gson.fromJson(response, YanZhengBeanInfoList.class);
						data.clear();
						data_temp.clear();
						data = bean.data.result;
						data_temp.addAll(data);
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil(jsonObject.getString("txt"));
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("aaa", "sb");
				listView.onRefreshComplete();
				ToastUtil("网络连接错误");
			}
		});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}

	public void agresAndrefluseYanZheng(final int index, final String type) {
		showDialog(false);
		adapter.notifyDataSetChanged();
		final YanZhengBeanInfo yz = data_temp.get(index);
		String url = "http://api.example/";
		MyJSONObject params1 = new MyJSONObject();
		MyJSONObject params = new MyJSONObject();
		try {
			if ("1".equals(yz.isgroup)) {
				// 入群
				params.put("function", "Chexin_PendingGroupInfo");
				params1.put("groupid", yz.groupid);
				params1.put("memberid", yz.id);
				if ("1".equals(type)) {
					// 同意
					params1.put("add", type);
				} else {
					params1.put("add", "2");
				}
			} else {
				// 好友
				params.put("function", "Chexin_accfriend");
				params1.put("yes", type);
				params1.put("id", yz.id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			params.put("token", PreferencesUtil.getString("Chexin_Token"));
			params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			params.put("parameter", params1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				hideDialog();
				String response = jsonObject.toString();
				try {
					if (jsonObject.getString("code").equals("200")) {
						if ("1".equals(type)) {
							// data_temp holds the same objects as data, so update the handled entry directly
							yz.status = "1";
							Intent intent = new Intent("com.jaldalia.chexing.tongxunlulist");
							intent.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI_FriendsInfo");
							sendBroadcast(intent);
						} else {
							yz.status = "2";
						}

						adapter.notifyDataSetChanged();
					} else {
						ToastUtil(jsonObject.getString("txt"));
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("aaa", "sb");
				hideDialog();
				ToastUtil("网络连接错误");
			}
		});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
}
