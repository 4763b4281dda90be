/*
 * Shows one reported location on a Baidu map and, when its marker is tapped, a popup with the
 * user's avatar, the record type and a reverse-geocoded address. The record arrives as a string
 * map in the intent extra "data". initData converts its GPS latitude and longitude into Baidu
 * coordinates held in lat and lng, and initViews centres the map and drops the marker there, so
 * initData must run first. setListenner needs the map from initViews. A marker tap starts a
 * reverse geocode, and its GeoCoderParser callback fills and shows the popup. MapView lifecycle
 * calls are forwarded from the activity.
 */
package com.jaldalia.cw.activity.jxt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

import java.util.Map;

public class QuickLocationActivity extends BaseActivity implements BaiduMap.OnMapClickListener,View.OnClickListener {

	private HeaderView header;
	private MapView mMapView;
	private Context context;
	private BaiduMap mBaiduMap = null;
	ImageLoader imageLoader ;
	Map<String, String> map;
	/**
	 * Marker icon, created with the activity and released in onDestroy.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	private Marker mMarker;
	private InfoWindow mInfoWindow;

	/**
	 * These stay 0.0 when the extra is missing or parsing fails; initViews treats 0.0 in either
	 * coordinate as no location and adds no marker.
	 */
	private double lat = 0.0;
	private double lng = 0.0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quicklocation);
		context = this;
		initData();
		initViews();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		header.setCenterText("定位");
		mMapView = (MapView) findViewById(R.id.bmapView); 
        mBaiduMap = mMapView.getMap();
       
        if (lat != 0.0 && lng != 0.0) {
        	LatLng cenpt = new LatLng(lat, lng);  
        	//定义地图状态  
        	MapStatus mMapStatus = new MapStatus.Builder()  
        	.target(cenpt)  
        	.build();  
        	//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化  
        	MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);  
        	mBaiduMap.setMapStatus(mMapStatusUpdate);  
        	
        	// zIndex 9 draws the marker above lower overlays; it cannot be dragged, so its
        	// position stays at (lat, lng).
        	OverlayOptions oo = new MarkerOptions().position(cenpt).icon(bdA).zIndex(9).draggable(false);  
        	mMarker = (Marker) (mBaiduMap.addOverlay(oo));  
        }
	}

	@Override
	protected void initData() {
		
		map = (Map<String, String>) getIntent().getSerializableExtra("data");
		if (map != null) {
			try {
				// A null or non-numeric value throws here and is caught below; if only LNG fails,
				// lat keeps its unconverted GPS value while lng stays 0.0.
				lat = Double.parseDouble(map.get(BJJLInfo.LAT));
				lng = Double.parseDouble(map.get(BJJLInfo.LNG));
				LatLng ll = new LatLng(lat, lng);
				// The converted point overwrites lat and lng, so both the marker and the later
				// address lookup use Baidu coordinates.
				LatLng desLatLng = Utils.gpsToBaidu(ll);
				lat = desLatLng.latitude;
				lng = desLatLng.longitude;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(),
				imageCache);
		
	}

	@Override
	protected void setViewData() {
		
		
	}

	@Override
	protected void setListenner() {
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(final Marker marker) {
				final View view = LayoutInflater.from(context).inflate(R.layout.pop_quick_location, null);
				// MyApp.mSearch is one shared search object, so each tap replaces its listener
				// with one bound to this tap's freshly inflated popup view.
				MyApp.mSearch.setOnGetGeoCodeResultListener(new GeoCoderParser(view));
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mBaiduMap.hideInfoWindow();
					}
				});
				
				LatLng ll = marker.getPosition();  
				// The popup is anchored at the marker with a y offset of -47 pixels, which lifts
				// it above the marker icon.
				mInfoWindow = new InfoWindow(view, ll, -47);
				LatLng ptCenter = new LatLng(lat,lng); 
				
				mInfoWindow = new InfoWindow(view, ll, -47);
				// The address query uses the stored (lat, lng), the same point where the marker
				// was placed; the window is shown only when the result arrives.
				MyApp.mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
				// Returning true consumes the tap.
				return true;
			}
		});
		
		mBaiduMap.setOnMapClickListener(this);
		header.setBackLnOnClickListener(this);
		header.setLeftTextOnClickListener(this);
	}
	
	 public class GeoCoderParser implements OnGetGeoCoderResultListener {
		 	View view;
		 	public GeoCoderParser(View view) {
		 		this.view = view;
			}
		 	
			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
				if (arg0 != null) {
					if (arg0.error != SearchResult.ERRORNO.NO_ERROR) {
					}
				}
			}			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
				// mMapView is set to null in onDestroy, so a result that arrives after the screen
				// has closed is dropped.
				if (mMapView == null) {
					return;
				}
				// On a null or failed result the popup is never shown.
				if (arg0 != null && arg0.error== SearchResult.ERRORNO.NO_ERROR ) {
					
					ImageView head_img = (ImageView) view.findViewById(R.id.head_img);
					TextView type = (TextView) view.findViewById(R.id.type);
					TextView address = (TextView) view.findViewById(R.id.address);
					
					// Default and error image ids of 0 leave the image view unchanged while
					// loading or on failure.
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(head_img, 0, 0);
					// The avatar URL comes from the logged-in user's stored preferences, not from
					// the record.
					imageLoader.get(PreferencesUtil.getString(Logininfo.HEADURL), listener);
					type.setText(map.get(BJJLInfo.TYPE));
					address.setText("地点："+arg0.getAddress());
					
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
			}
		}

	@Override
	public void onMapClick(LatLng arg0) {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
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
		mBaiduMap.setMyLocationEnabled(false);
	     mMapView.onDestroy();  
	     mMapView = null;
	     bdA.recycle();
	     super.onDestroy();  
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Both the header's back icon and its left text close the screen.
		case R.id.leftImg:
		case R.id.leftText:
			finish();
			break;

		default:
			break;
		}
	}
	
}
