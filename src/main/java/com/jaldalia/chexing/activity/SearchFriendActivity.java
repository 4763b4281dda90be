/*
 * Searches users by a keyword and lists the matches. The search button checks the trimmed keyword
 * and calls search, which posts Chexin_searchuser through Volley. Gson parses the response twice:
 * first as a base bean for code and txt, then as the full result, whose rows replace data.
 * MyAdapter and the row click handler read data directly, so data must change only on the main
 * thread and be followed by notifyDataSetChanged. Tapping a row opens the friend profile for that
 * row's ID.
 */
package com.jaldalia.chexing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.ChexinBaseBean;
import com.jaldalia.chexing.newbean.FriendInfoDataBean;
import com.jaldalia.chexing.newbean.FriendInfoResultInfoBean;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找车友：按车信号/手机号/昵称搜索(Chexin_searchuser，返回同Chexin_Userinfos)，点击结果进入车友资料
 */
public class SearchFriendActivity extends BaseActivity {
	/**
	 * Activity reference used by the inner adapter and the item click listener.
	 */
	private Context context;
	private HeaderView header;
	private EditText search_et;
	private Button search_btn;
	private ListView listView;
	private TextView empty_tv;
	/**
	 * Backs both the adapter and the item click handler; list positions index straight into it.
	 */
	private ArrayList<FriendInfoResultInfoBean> data = new ArrayList<FriendInfoResultInfoBean>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friend);
		context = this;
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		search_et = (EditText) findViewById(R.id.search_et);
		search_btn = (Button) findViewById(R.id.search_btn);
		listView = (ListView) findViewById(R.id.list);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
		header.setCenterText("添加车友");
		// The adapter is created here so it exists before any search response calls
		// notifyDataSetChanged.
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = search_et.getText().toString().trim();
				// Empty or whitespace-only keywords are refused before any request is made.
				if (TextUtils.isEmpty(key)) {
					ToastUtil("请输入车信号/手机号/昵称");
					return;
				}
				hideJianPan(v);
				search(key);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, FriendInfoActivity.class);
				// IntentType_NONE is passed as the profile screen's mode, and the row's ID picks
				// the user.
				intent.putExtra(FriendInfoActivity.IntentType_Key, FriendInfoActivity.IntentType_NONE);
				intent.putExtra(FriendInfoActivity.IntentType_FriendIDKey, data.get(position).getId());
				startActivity(intent);
			}
		});
	}

	public void search(String key) {
		// The dialog is closed in both the success and the error listener.
		showDialog(false);
		String url = "http://api.example/";
		MyJSONObject parameter = new MyJSONObject();
		MyJSONObject params = new MyJSONObject();
		try {
			parameter.put("keyword", key);
			params.put("function", "Chexin_searchuser");
			params.put("token", PreferencesUtil.getString("Chexin_Token"));
			params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			params.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				Log.i("aaa", "Chexin_searchuser" + jsonObject.toString());
				hideDialog();
				// Results are cleared first, so a non-200 code leaves an empty list and the empty
				// hint shows.
				data.clear();
				String response = jsonObject.toString();
				Gson gson = new Gson();
				// The first parse reads only code and txt; the result rows are parsed only on 200.
				ChexinBaseBean bean = gson.fromJson(response, ChexinBaseBean.class);
				if ("200".equals(bean.getCode())) {
					FriendInfoDataBean dataBean = gson.fromJson(response, FriendInfoDataBean.class);
					// A 200 response without data or result adds nothing, so the empty hint
					// appears.
					if (dataBean.getData() != null && dataBean.getData().getResult() != null) {
						data.addAll(dataBean.getData().getResult());
					}
				} else {
					ToastUtil(bean.getTxt());
				}
				// empty_tv is shown whenever the list is empty after a response, including for
				// non-200 codes.
				empty_tv.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideDialog();
				ToastUtil("网络连接错误");
			}
		});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}

	/**
	 * List adapter over data that shows each user's nickname and head image in item_search_friend
	 * rows.
	 */
	class MyAdapter extends BaseAdapter {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: convertView is reused when given, so each field is set again
			// every time.
			View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_search_friend, parent, false);
			FriendInfoResultInfoBean u = data.get(position);
			((TextView) v.findViewById(R.id.name)).setText(u.getNickname());
			CircleImageView img = (CircleImageView) v.findViewById(R.id.headimg);
			if (!TextUtils.isEmpty(u.getHead())) {
				Picasso.with(MyApp.instance).load(u.getHead()).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).into(img);
			} else {
				// For a row without a head URL, any pending Picasso load on this recycled view is
				// cancelled so an earlier row's image cannot arrive late; then the default image
				// is shown.
				Picasso.with(MyApp.instance).cancelRequest(img);
				img.setImageResource(R.drawable.default_headerimg);
			}
			return v;
		}
	}
}
