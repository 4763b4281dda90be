/*
 * Lists places of one kind near the user's last known position. initData reads the keyword and
 * creates a Baidu PoiSearch with this activity as the listener. setViewData sends a nearby search
 * within RADIUS of MyApp.MyLat and MyApp.MyLon, and onGetPoiResult replaces the list and refreshes
 * the adapter. The adapter measures distances from center, which is set before the search is sent.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiInfo;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 附近的加油站、停车场、维修保养、美容等：Key里是要找的地点类别，以MyApp的定位为中心做百度POI周边检索
 */
public class FindNearActivity extends BaseActivity implements OnGetPoiSearchResultListener {
	/**
	 * Intent extra key holding the keyword searched for and shown in the title.
	 */
	public static final String Key = "FindNear_Key";
	private static final int RADIUS = 5000;// 检索半径(米)
	private Context context;
	private HeaderView header;
	private TextView tips_tv;
	private ListView listView;
	private String key;
	private LatLng center;
	private PoiSearch mPoiSearch;
	private ArrayList<PoiInfo> data = new ArrayList<PoiInfo>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_near);
		context = this;
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		tips_tv = (TextView) findViewById(R.id.tips_tv);
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void initData() {
		key = getIntent().getStringExtra(Key);
		// A missing extra becomes "", so the title and tips never show "null".
		if (key == null) {
			key = "";
		}
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	@Override
	protected void setViewData() {
		header.setCenterText("附近" + key);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		// 0 for both coordinates is read as no position yet; the list then stays empty and no
		// search is sent.
		if (MyApp.MyLat == 0.0 && MyApp.MyLon == 0.0) {
			tips_tv.setText("正在定位，请稍后再试");
			return;
		}
		center = new LatLng(MyApp.MyLat, MyApp.MyLon);
		tips_tv.setText("正在查找附近的" + key);
		// The dialog is closed by hideDialog in onGetPoiResult.
		showDialog(false);
		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(key).location(center).radius(RADIUS));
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
	public void onGetPoiResult(PoiResult result) {
		hideDialog();
		// Clears first, so a failed or empty search leaves an empty list rather than the old rows.
		data.clear();
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null) {
			data.addAll(result.getAllPoi());
		}
		// The tip shows only when nothing was found; its text is set either way.
		tips_tv.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
		tips_tv.setText("附近没有找到" + key);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	protected void onDestroy() {
		// Releases the search object created in initData.
		mPoiSearch.destroy();
		super.onDestroy();
	}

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
			// Reuses the recycled row when one is given; the text views are looked up again on
			// every call.
			View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_find_near, parent, false);
			PoiInfo poi = data.get(position);
			((TextView) v.findViewById(R.id.name)).setText(poi.name);
			((TextView) v.findViewById(R.id.address)).setText(poi.address);
			String distance = "";
			// A POI without a location shows an empty distance.
			if (poi.location != null) {
				double m = DistanceUtil.getDistance(center, poi.location);
				// Under 1000 m shows whole metres, otherwise km to one decimal: 850.7 gives "850m"
				// and 2345 gives "2.3km".
				distance = m < 1000 ? (int) m + "m" : String.format(Locale.US, "%.1fkm", m / 1000);
			}
			((TextView) v.findViewById(R.id.distance)).setText(distance);
			return v;
		}
	}
}
