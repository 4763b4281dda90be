/*
 * Shows the saved current city as text and centres a map on the app's last known position.
 * onCreate runs the base-class steps in a fixed order. initViews must come first, because
 * setViewData and setListenner use the header, text view and map view it looks up. The map view is
 * told of each pause, resume and destroy before the base class handles it.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

/**
 * 离线地图(我的-离线地图)：显示当前城市及其地图
 */
public class MyOfflineMap extends BaseActivity {
	private HeaderView header;
	private TextView city_tv;
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		city_tv = (TextView) findViewById(R.id.city_tv);
		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
		header.setCenterText("离线地图");
		String city = PreferencesUtil.getString(MyPositionInfo.CITY);
		// An empty or missing saved city shows "未定位" instead of a name.
		city_tv.setText("当前城市：" + (TextUtils.isEmpty(city) ? "未定位" : city));
		// The map moves only when at least one coordinate is non-zero. With both at exactly 0.0 it
		// keeps its default centre.
		if (MyApp.MyLat != 0.0 || MyApp.MyLon != 0.0) {
			mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(MyApp.MyLat, MyApp.MyLon)));
		}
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
	public void onPause() {
		// The map view gets each lifecycle call before the base class, so its drawing pauses,
		// resumes and is released together with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
