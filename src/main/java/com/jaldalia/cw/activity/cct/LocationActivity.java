/*
 * Shows where the user's cars were last reported. initData sends a Volley GET for
 * getRecentlyLocation with the saved uid, tagged with TAG so the base class can cancel it. On a
 * reply with code "1", each car that has both coordinates is converted with Utils.gpsToBaidu,
 * marked on the map and listed in info_tv with its hphm and raw coordinates. The map centres on
 * the first such car, and the MapView is told of pause, resume and destroy.
 */
package com.jaldalia.cw.activity.cct;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCT_NearCarList;
import com.jaldalia.cw.newbean.CCT_NearCarListItem;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 车辆当前位置(行车记录右上角进入)：getRecentlyLocation取绑定车辆最近位置(GPS坐标)，转百度坐标后标在地图上
 */
public class LocationActivity extends BaseActivity {
	private HeaderView header;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView info_tv;
	/**
	 * One marker icon is shared by every car; onDestroy recycles it.
	 */
	private BitmapDescriptor carBitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_img);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_location);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		info_tv = (TextView) findViewById(R.id.info_tv);
	}

	@Override
	protected void initData() {
		requestCarLocation();
	}

	@Override
	protected void setViewData() {
		header.setCenterText(getResources().getString(R.string.cct_myaddr));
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

	/**
	 * 绑定车辆最近位置
	 */
	private void requestCarLocation() {
		showDialog(false);
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String url = EncryptionParams.getEncryptionParameters("getRecentlyLocation", newParms);
		StringRequest sRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideDialog();
				try {
					Gson gson = new Gson();
					StringBuilder sb = new StringBuilder();
					// The reply is parsed twice, first only for the code and then as the car list;
					// mMapView is null after onDestroy, so a late reply adds no markers.
					if ("1".equals(gson.fromJson(response, BaseBean.class).getCode()) && mMapView != null) {
						LatLng first = null;
						for (CCT_NearCarListItem ct : gson.fromJson(response, CCT_NearCarList.class).data) {
							// A car missing lat or lng is skipped; a non-numeric value still
							// throws and ends in the toast below.
							if (TextUtils.isEmpty(ct.lat) || TextUtils.isEmpty(ct.lng)) {
								continue;
							}
							LatLng ll = Utils.gpsToBaidu(new LatLng(Double.parseDouble(ct.lat), Double.parseDouble(ct.lng)));
							mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(carBitmap).zIndex(9).draggable(false));
							if (first == null) {
								first = ll;
							}
							// Newlines go only between entries, so two cars give "A  lat,lng\nB
							// lat,lng".
							sb.append(sb.length() > 0 ? "\n" : "").append(ct.hphm).append("  ").append(ct.lat).append(",").append(ct.lng);
						}
						if (first != null) {
							// With no usable car the map keeps its starting view.
							mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(first));
						}
					}
					// Any reply without a usable car, including a code other than "1", shows the
					// no-binding text.
					info_tv.setText(sb.length() > 0 ? sb.toString() : "没有车辆OBD绑定信息");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("网络异常");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideDialog();
				// Timeouts get their own message; every other Volley error gets the general one.
				ToastUtil(arg0 instanceof TimeoutError ? "网络连接超时" : "网络连接错误");
			}
		});
		// Caching is off, so each opening of the screen asks the server again.
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}

	@Override
	public void onPause() {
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
		// The reply handler checks for this null to tell that the screen is gone.
		mMapView = null;
		carBitmap.recycle();
		super.onDestroy();
	}
}
