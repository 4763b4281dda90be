/*
 * Shows a vehicle's driving track on a Baidu map inside an Android activity. The track comes
 * either from the launching intent (a "data" string with points split by '|', fields split by ',',
 * and several lines joined by '@'), or from a Volley GET whose XML reply is parsed into trackList.
 * Intent tracks become GJline objects kept in glines, are counted by event code, and are drawn as
 * a textured route with start and end markers, plus markers and red lines for one event kind. The
 * three filter rows redraw glines for another kind. Each marker carries a Bundle whose "type"
 * decides what the click handler shows: a reverse-geocoded address with a time for start and end,
 * or a fixed tip for event markers.
 */
package com.jaldalia.cw.activity.cct;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.PointsInfo;
import com.jaldalia.cw.modle.ReponseData;
import com.jaldalia.cw.modle.XMLReaderXcgj;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XCGJActivity extends BaseActivity implements BaiduMap.OnMapClickListener,View.OnClickListener {

	private HeaderView headerView;// 头部文件
	MapView mMapView;
	private Context context ;
	private LinearLayout line_1;
	private LinearLayout line_2;
	private LinearLayout show_over_ll,show_add_ll,show_jian_ll;
	private ImageView show_up_down;
	private TextView total_tv,over_tv,add_tv,jian_tv,head_tv;
	BaiduMap mBaiduMap;
	/**
	 * Marker icons are created when the activity is built and recycled in onDestroy, so they must
	 * not be used after the activity is destroyed.
	 */
	BitmapDescriptor bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
	BitmapDescriptor bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
	BitmapDescriptor icon_marka = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	BitmapDescriptor icon_overspeed = BitmapDescriptorFactory.fromResource(R.drawable.car_speeding);
	BitmapDescriptor icon_jiaspeed = BitmapDescriptorFactory.fromResource(R.drawable.rapid_acceleration);
	BitmapDescriptor icon_jianspeed = BitmapDescriptorFactory.fromResource(R.drawable.rapid_deceleration);
	/**
	 * Server tracks: one inner list per track, and one map per point with LAT and LNG keys. The
	 * response handler rewrites these points to converted coordinates in place.
	 */
	List<List<Map<String, String>>> trackList = new ArrayList<List<Map<String, String>>>();
	/**
	 * Every marker added by the drawing methods goes here. The click handler matches the clicked
	 * marker against this list by reference, so a marker not in it gets no popup.
	 */
	List<Marker> markList = new ArrayList<Marker>();
	List<String> addressList = new ArrayList<String>();
	/**
	 * Textures for the wide dotted lines: the blue arrow texture is used for the full route and
	 * the red one for event segments.
	 */
	BitmapDescriptor mBlueTexture = BitmapDescriptorFactory.fromAsset("icon_road_green_arrow.png");
	BitmapDescriptor mRedTexture = BitmapDescriptorFactory.fromAsset("icon_road_red_arrow.png");
	private String hphm = "";
	private String start_time = "";
	private String end_time = "";
	/**
	 * A single geocoder is shared by all markers. Each start or end click replaces its listener,
	 * so only the most recent click's result updates a popup.
	 */
	GeoCoder mSearch = null;
	boolean isSerachAddressEnd=false;
	/**
	 * Tracks whether the filter panel line_2 is expanded. It starts false, which means collapsed.
	 */
	private boolean isOpean = false;
	/**
	 * Event counts summed over every loaded line, shown by setRedPointSize.
	 */
	private int over = 0;
	private int add = 0;
	private int jian = 0;
	private int lineWidth = 15;
	private Polyline mTexturePolyline;
	/**
	 * The popup for start and end markers. It is built in the marker click handler and shown only
	 * later, by GeoCoderParser once an address arrives.
	 */
	private InfoWindow mInfoWindow;
	/**
	 * The popup for event markers (types 4 to 6), shown immediately with a fixed tip.
	 */
	private InfoWindow mInfoWindow_showtishi;
	
	private UiSettings mUiSettings;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jxt_xcgj);
		try{
			// initViews must run before initData, because initData writes to head_tv and the
			// counter views; setListenner also needs the views found by initViews.
			et = (EditText)findViewById(R.id.editText1);
			MyApp.getInstance().getCWTongjiNum("308372", "show", "行车轨迹", "行车轨迹", "3", "0");
			this.context = this;
			//获取地图控件引用
			mMapView = (MapView) findViewById(R.id.bmapView);
			mBaiduMap = mMapView.getMap();
			mUiSettings=mBaiduMap.getUiSettings();
			mUiSettings.setOverlookingGesturesEnabled(false);
			mBaiduMap.setOnMapClickListener(this);
			// Handles marker taps by reading the Bundle that initSandEPoint or
			// initOverlay(LatLng,int) attached. Returning true consumes the tap.
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker marker) {
					int len = markList.size();
					// Two popup views are inflated on every tap: button for the address popup and
					// button2 for the event tips.
					final TextView button = (TextView)LayoutInflater.from(context).inflate(R.layout.pop_button, null);
					TextView button2 = (TextView)LayoutInflater.from(context).inflate(R.layout.pop_button_2, null);
					for (int i = 0; i < len; i++) {
						// Matches by reference; only markers created by this activity and kept in
						// markList react.
						if(marker==markList.get(i)){
							Bundle bd = marker.getExtraInfo();
							 String type = bd.getString("type");
							if("1".equals(type)){
								// For the start marker, the listener receives the button and the
								// departure-time label. The reverse geocode runs afterwards, and
								// its result fills the button and shows mInfoWindow.
								mSearch.setOnGetGeoCodeResultListener(new GeoCoderParser(button,"出发时间："+bd.getString("date")));
					            LatLng ptCenter = new LatLng(Float.valueOf(bd.getString("lat")),Float.valueOf(bd.getString("lon")));
					            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));//出发时间
							}else if("2".equals(type)){
								mSearch.setOnGetGeoCodeResultListener(new GeoCoderParser(button,"到达时间："+bd.getString("date")));//到达时间
								LatLng ptCenter = new LatLng(Float.valueOf(bd.getString("lat")),Float.valueOf(bd.getString("lon")));
							    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
							}else if("4".equals(type)){
								mInfoWindow_showtishi = new InfoWindow(button2, marker.getPosition(),-47);
								button2.setText("亲爱的用户:\n\n超速行驶会造成机械负荷,\n零件容易损坏,并随时威胁\n您的生命安全,请控制车速\n安全驾驶！\n");
					            mBaiduMap.showInfoWindow(mInfoWindow_showtishi);
							}else if("5".equals(type)){
								mInfoWindow_showtishi = new InfoWindow(button2, marker.getPosition(),-47);
								button2.setText("亲爱的用户:\n\n急加速行驶会造成:发动机\n功率下降、热效率下降、零件\n冲击载荷增加、发动机过热、\n发动机噪音和振动增大。\n请调整您的驾驶行为！\n");
					            mBaiduMap.showInfoWindow(mInfoWindow_showtishi);
							}else if("6".equals(type)){
								mInfoWindow_showtishi = new InfoWindow(button2, marker.getPosition(),-47);
								button2.setText("亲爱的用户:\n\n急减速行驶会导致油耗上\n升,污染环境。安全出行,\n绿色环保！！！\n");
					            mBaiduMap.showInfoWindow(mInfoWindow_showtishi);
							}
						}
					}
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mBaiduMap.hideInfoWindow();
						}
					});
		            // mInfoWindow is assigned here, after the geocode request, and before the
		            // handler returns. GeoCoderParser shows whichever window is in the field when
		            // the result is delivered.
		            LatLng ll = marker.getPosition();
		            //创建InfoWindow，传入view，地理坐标，y轴偏移量
		            mInfoWindow = new InfoWindow(button, ll, -47);
					return true;
				}
			});
			initViews();
			initData();
			setListenner();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化以及组件公共信息
	 */
	@Override
	protected void initViews() {
		headerView = (HeaderView) findViewById(R.id.header);
		headerView.setCenterText(getResources().getString(R.string.jxt_xcjl_btn_xcgj));
		line_1 = (LinearLayout) findViewById(R.id.line_1);
		line_2 = (LinearLayout) findViewById(R.id.line_2);
		total_tv = (TextView)findViewById(R.id.total_tv);
		over_tv = (TextView)findViewById(R.id.over_tv);
		add_tv = (TextView)findViewById(R.id.add_tv);
		jian_tv = (TextView)findViewById(R.id.jian_tv);
		head_tv = (TextView)findViewById(R.id.head_tv);
		show_over_ll = (LinearLayout)findViewById(R.id.show_over_ll);
		show_add_ll = (LinearLayout)findViewById(R.id.show_add_ll);
		show_jian_ll = (LinearLayout)findViewById(R.id.show_jian_ll);
		show_up_down = (ImageView)findViewById(R.id.show_up_down);
	}
	private String startPlace;
	private String endPlace;
	private String type;
	@Override
	protected void initData() {
		// The plate number and time range are only used when the tracks come from the server.
		hphm = getIntent().getStringExtra("hphm");
		start_time = getIntent().getStringExtra("start_time");
		end_time = getIntent().getStringExtra("end_time");
		mSearch = GeoCoder.newInstance();
		type = getIntent().getStringExtra("type");
		// Without a type (from XCJLForAllActivity) the tracks of start_time..end_time are fetched.
		if("1".equals(type)){
			gpsStr = getIntent().getStringExtra("data");
			if(null!=gpsStr&&!"".equals(gpsStr.trim())){
				// Type "1" holds one line. glines is cleared and refilled with it so the filter
				// rows redraw only this line.
				GJline gline = this.MakeDataForOneLine(gpsStr);
				over = gline.getOverspeedSize();
				add = gline.getAddspeedSize();
				jian = gline.getJianspeedSize();
				setRedPointSize(over+add+jian, over, add, jian);
				doLineForOver(gline,1);
				glines.clear();
				glines.add(gline);
				try{
					// The header shows the "date" extra, then the second space-separated token of
					// the start point's date field, "~", and the same token of the end point's. If
					// a date has no space, the exception is caught and the header stays unchanged.
					head_tv.setText(getIntent().getStringExtra("date")+" "+gline.getStartGps().getDate().split(" ")[1]+"~"+gline.getEndGps().getDate().split(" ")[1]);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}else if("2".equals(type)){
			gpsStr = getIntent().getStringExtra("data");
			if(null!=gpsStr&&!"".equals(gpsStr.trim())){
				head_tv.setText(getIntent().getStringExtra("date"));
				// Type "2" holds several lines separated by '@'. Counts are summed across lines
				// before the counters are filled once, and each line is drawn with the first event
				// kind.
				String[] ss = gpsStr.split("\\@");
				if(null!=ss&&ss.length>0){
					over=0;add=0;jian=0;
					for (int i = 0; i < ss.length; i++) {
						GJline gline = this.MakeDataForOneLine(ss[i]);
						over += gline.getOverspeedSize();
						add += gline.getAddspeedSize();
						jian += gline.getJianspeedSize();
						this.glines.add(gline);
						doLineForOver(gline,1);
					}
					setRedPointSize(over+add+jian, over, add, jian);
				}
			}
		}else if(null!=start_time){
			requestPointsData();
		}
	}

	/**
	 * Parsed intent lines. The filter rows redraw from this list, and server tracks never enter
	 * it.
	 */
	private ArrayList<GJline> glines = new ArrayList<GJline>();
	
	/**
	 * Clears every overlay, then redraws each stored line with kind 1, 2 or 3. Markers added to
	 * markList earlier are not removed from the list.
	 */
	public void doLineFromType(int type){
		mBaiduMap.clear();
		if(null!=glines&&glines.size()>0){
			for (int i = 0; i < glines.size(); i++) {
				doLineForOver(glines.get(i),type);
			}
		}
	}
	
	/**
	 * Animates the map centre to the point and keeps the zoom. Any failure is printed and ignored.
	 */
	public void goToPositon(LatLng ll){
		try{
		MapStatusUpdate u = MapStatusUpdateFactory
	            .newLatLng(ll);
		    mBaiduMap.animateMapStatus(u);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses one line: each '|' item is "lng,lat,time" with an optional fourth field for the event
	 * code. For example, "116.40,39.90,t1|116.41,39.91,t2,07" gives two points: the first has type
	 * "0", and the second has type "07" and raises the overspeed count to 1. The first item
	 * becomes the start and the last item the end. An item with fewer than three fields throws.
	 */
	public GJline MakeDataForOneLine(String gpsStr){
		GJline gline = new GJline();
		String[] gpss = gpsStr.split("\\|");
		for (int i = 0; i < gpss.length; i++) {
			Map<String,String> map = new HashMap<String, String>();
			String[] tempss = gpss[i].split(",");
			// The input puts longitude first, so the fields are swapped to build the LatLng, then
			// converted from GPS to map coordinates before storing.
			LatLng pt = new LatLng(Double.valueOf(tempss[1]), Double.valueOf(tempss[0]));
				pt = Utils.gpsToBaidu(pt);
			PointBean pb = new PointBean();
			pb.setPt(pt);
			pb.setDate(tempss[2]);
			String type = "0";
			// Only items with exactly four fields carry a code. Items with three or five fields
			// keep type "0" and are not counted.
			if(4==tempss.length){
				type = tempss[3].trim();
				if("07".equals(type)){
					gline.setOverspeedSize(gline.getOverspeedSize()+1);
				}
				if("12".equals(type)){
					gline.setAddspeedSize(gline.getAddspeedSize()+1);
				}
				if("13".equals(type)){
					gline.setJianspeedSize(gline.getJianspeedSize()+1);
				}
			}
			pb.setType(type);
			gline.getTatolGpsLine().add(pb);
			if(i==0)
				gline.setStartGps(pb);
			if(i==gpss.length-1)
				gline.setEndGps(pb);
		}
		// The three segment builders run only after every point and count has been added.
		gline.doOverAddLine();
		gline.doJianSpeedLine();
		gline.doOverSpeedLine();
		return gline;
	}
	
	/**
	 * A zero count keeps its old text and is only given the nowhite background. When the total is
	 * zero, all four views are treated this way.
	 */
	public void setRedPointSize(int total,int over,int add,int jian){
		if(total==0){
			total_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			over_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			add_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			jian_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
		}else{
			total_tv.setText(""+total);
			if(over==0){
				over_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			}else{
				over_tv.setText(""+over);
			}
			if(add==0){
				add_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			}else{
				add_tv.setText(""+add);
			}
			if(jian==0){
				jian_tv.setBackgroundColor(getResources().getColor(R.color.nowhite));
			}else{
				jian_tv.setText(""+jian);
			}
		}
	}
	
	/**
	 * kind 1, 2 or 3 selects the overspeed, acceleration or deceleration segments. Any other value
	 * leaves the list empty and draws only the route and its ends. The event marker type is kind+3
	 * (for example, 1 becomes 4), which is the code the click handler and initOverlay test for.
	 */
	public void doLineForOver(GJline gline,int type) {
		ArrayList<ArrayList<PointBean>> aal = new ArrayList<ArrayList<PointBean>>();
		switch (type) {
		case 1:
			aal = gline.getOverSpeedGpsLine();
			break;
		case 2:
			aal = gline.getAddSpeedGpsLine();
			break;
		case 3:
			aal = gline.getJianSpeedGpsLine();
			break;
		}
		// The full route is drawn first, then the start and end markers are added, and the map
		// animates to the start.
		addStartAndEndLinePointToPoint(gline.getTatolGpsLine());
		initSandEPoint(gline.getStartGps().getPt(),gline.getStartGps().getDate(),gline.getEndGps().getPt(),gline.getEndGps().getDate());
		for (int i = 0; i < aal.size(); i++) {
			// A one-point segment gets a marker only, because a polyline needs at least two
			// points.
			if (aal.get(i).size()==1) {
				initOverlay(aal.get(i).get(0).getPt(),type+3);
			}
			if (aal.get(i).size()>1) {
				// The marker sits on the middle point of the segment: with 5 points it is index 2,
				// and with 4 points it is also index 2.
				int currentindex = aal.get(i).size()/2 ;
				PointBean currentpb = aal.get(i).get(currentindex);
				// 标记图标
				initOverlay(currentpb.getPt(),type+3);
				// 添加点阵循环取出点坐标
				addLinePointToPoint(aal.get(i),0);
			}
		}
	}
	
	@Override
	protected void setViewData() {
		// Draws each server track with a random colour, then its start and end markers.
		for (List<Map<String, String>> list : trackList) {
			// 线的中点阵循环取出点坐标
			addLinePointToPoint(list);
			// 起始点标记图标
			initOverlay(list);
		}
	}

	@Override
	protected void setListenner() {
		headerView.setBackLnOnClickListener(this);
		headerView.setLeftTextOnClickListener(this);
		line_1.setOnClickListener(this);
		show_over_ll.setOnClickListener(this);
		show_add_ll.setOnClickListener(this);
		show_jian_ll.setOnClickListener(this);
	}

	/**
	 * 计算两点之间的距离
	 * 
	 * @param pt1
	 *            坐标点1
	 * @param pt2
	 *            坐标点2
	 * @return int
	 */
	public int jiSuanJvLi(LatLng pt1, LatLng pt2) {
		return (int) DistanceUtil.getDistance(pt1, pt2);
	}

	private void requestPointsData() {

		// All values are sent as query parameters for the "getGPSRoute" call. The URL is built by
		// EncryptionParams.
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("hphm", hphm);
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		newParms.put("start_time", start_time);
		newParms.put("end_time", end_time);

		String url = EncryptionParams.getEncryptionParameters("getGPSRoute",
				newParms);
		StringRequest sRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The reply is XML: its code is "1", else the server message.
						ReponseData reponseData = new ReponseData();
						XMLReaderXcgj.XmlToResult(
								response.toString(), context, reponseData);
						// When the code is "1", the track list is parsed from the same response
						// text. Every point's LAT and LNG are then converted from GPS to map
						// coordinates and written back as strings before drawing.
						if ("1".equals(reponseData.getCode())) {
							XMLReaderXcgj.jsonToMaps(response, context,
									trackList);
							if (null!=trackList && trackList.size()>=1) {
								for(List<Map<String, String>> list:trackList){
									for(Map<String, String> map:list){
									// The coordinates pass through Float, so they keep only float
									// precision before conversion.
									LatLng ptCenter = new LatLng(
											Float.valueOf(map.get(BJJLInfo.LAT)),
											Float.valueOf(map.get(BJJLInfo.LNG)));
									LatLng desLatLng = Utils.gpsToBaidu(ptCenter);
									map.put(BJJLInfo.LAT, "" + desLatLng.latitude);
									map.put(BJJLInfo.LNG, ""
											+ desLatLng.longitude);
									}
								}
								setViewData();
							} else {
								ToastUtil("没有数据");
							}
						} else {
							// When the code is not "1", the toast shows the code value itself.
							ToastUtil(reponseData.getCode());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Only a null error or a timeout shows the timeout toast.
						if (null == arg0 || arg0 instanceof TimeoutError) {
							ToastUtil("网络连接超时");
						}
					}
				});
		// Caching is off so each open fetches fresh data. The tag lets the request queue find the
		// request by TAG.
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);

	}

	/**
	 * 起始点标记图标
	 * 
	 * @param list
	 *            每条记录的点阵集合
	 */
	public void initOverlay(List<Map<String, String>> list) {
		// Expects a non-empty list: the first point gets the start icon and the last point the end
		// icon. These markers get no Bundle.
		int len = list.size();
		double latStart = Double.parseDouble(list.get(0).get(PointsInfo.LAT));
		double lngStart = Double.parseDouble(list.get(0).get(PointsInfo.LNG));
		LatLng latLngStart = new LatLng(latStart, lngStart);
		OverlayOptions ooStrat = new MarkerOptions().position(latLngStart)
				.icon(bdStart).zIndex(9).draggable(false);
		markList.add((Marker) mBaiduMap.addOverlay(ooStrat));

		double latEnd = Double.parseDouble(list.get(len - 1)
				.get(PointsInfo.LAT));
		double lngEnd = Double.parseDouble(list.get(len - 1)
				.get(PointsInfo.LNG));
		LatLng latLngEnd = new LatLng(latEnd, lngEnd);
		OverlayOptions ooEnd = new MarkerOptions().position(latLngEnd)
				.icon(bdEnd).zIndex(9).draggable(false);
		markList.add((Marker) mBaiduMap.addOverlay(ooEnd));
	}
	/**
	 * 起始点标记图标
	 */
	public void initSandEPoint(LatLng latLngStart,String sdate,LatLng latLngEnd,String edate) {
		// Adds the start and end markers with Bundles holding type "1" or "2", plus lat, lon and
		// date, which the click handler reads. The map first animates to the start point.
		goToPositon(latLngStart);
		OverlayOptions ooStrat = new MarkerOptions().position(latLngStart)
				.icon(bdStart).zIndex(9).draggable(false);
		Marker ms = (Marker) mBaiduMap.addOverlay(ooStrat);
		Bundle bs = new Bundle();
		bs.putString("type", "1");
		bs.putString("lat", ""+latLngStart.latitude);
		bs.putString("lon", ""+latLngStart.longitude);
		bs.putString("date", sdate);
		ms.setExtraInfo(bs);
		markList.add(ms);
		OverlayOptions ooEnd = new MarkerOptions().position(latLngEnd)
				.icon(bdEnd).zIndex(9).draggable(false);
		Marker me = (Marker) mBaiduMap.addOverlay(ooEnd);
		Bundle bs2 = new Bundle();
		bs2.putString("type", "2");
		bs2.putString("lat", ""+latLngEnd.latitude);
		bs2.putString("lon", ""+latLngEnd.longitude);
		bs2.putString("date", edate);
		me.setExtraInfo(bs2);
		markList.add(me);
	}

	/**
	 * Types 4, 5 and 6 choose the overspeed, acceleration and deceleration icons; any other value
	 * uses icon_marka. The Bundle has no date, and the tips shown on click do not need one.
	 */
	public void initOverlay(LatLng latLngEnd,int type) {
		OverlayOptions ooEnd = null;
		if(type==4){
			ooEnd = new MarkerOptions().position(latLngEnd)
					.icon(icon_overspeed).zIndex(9).draggable(false);
		}else if(type==5){
			ooEnd = new MarkerOptions().position(latLngEnd)
					.icon(icon_jiaspeed).zIndex(9).draggable(false);
		}else if(type==6){
			ooEnd = new MarkerOptions().position(latLngEnd)
					.icon(icon_jianspeed).zIndex(9).draggable(false);
		}else{
			ooEnd = new MarkerOptions().position(latLngEnd)
					.icon(icon_marka).zIndex(9).draggable(false);
		}
		Marker marker = (Marker) mBaiduMap.addOverlay(ooEnd);
		Bundle bs2 = new Bundle();
		bs2.putString("type", ""+type);
		bs2.putString("lat", ""+latLngEnd.latitude);
		bs2.putString("lon", ""+latLngEnd.longitude);
		marker.setExtraInfo(bs2);
		markList.add(marker);
	}

	/**
	 * 线的中点阵循环取出点坐标
	 * 
	 * @param list
	 *            每条记录的点阵集合
	 */
	public void addLinePointToPoint(ArrayList<PointBean> list,int colorindex) {
		List<LatLng> pts = new ArrayList<LatLng>();
		for (PointBean pb : list) {
			pts.add(pb.getPt());
		}
		LatLng cenpt = pts.get(0);

		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).build();

		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		OverlayOptions ooPolyline11 = new PolylineOptions().width(lineWidth)
				.points(pts).dottedLine(true)
				.customTexture(mRedTexture);
		mBaiduMap.addOverlay(ooPolyline11);
	}

	int[] colorArr = {-311225,-15294903,-4362754,-4988631,-10427914,-16741377,-7124838};
	
	/**
	 * 线的中点阵循环取出点坐标
	 * 
	 * @param list
	 *            每条记录的点阵集合
	 */
	public void addLinePointToPoint(List<Map<String, String>> list) {
		List<LatLng> pts = new ArrayList<LatLng>();
		for (Map<String, String> map : list) {
			double lat = Double.parseDouble(map.get(PointsInfo.LAT));
			double lng = Double.parseDouble(map.get(PointsInfo.LNG));
			LatLng latLng = new LatLng(lat, lng);
			pts.add(latLng);
		}
		LatLng cenpt = pts.get(0);

		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).build();

		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// Math.random() is below 1, so the index stays between 0 and colorArr.length-1.
		int color = this.colorArr[(int)(Math.random()*this.colorArr.length)];
		OverlayOptions ooPolyline = new PolylineOptions().width(5)
				.color(color).points(pts);

		mBaiduMap.addOverlay(ooPolyline);
	}

	/**
	 * 线的中点阵循环取出点坐标
	 * 
	 * @param list
	 *            每条记录的点阵集合
	 */
	public void addStartAndEndLinePointToPoint(ArrayList<PointBean> list) {
		List<LatLng> pts = new ArrayList<LatLng>();
		for (PointBean pb : list) {
			pts.add(pb.getPt());
		}
		LatLng cenpt = pts.get(0);

		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).build();

		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		OverlayOptions ooPolyline11 = new PolylineOptions().width(lineWidth)
				.points(pts).dottedLine(true)
				.customTexture(mBlueTexture);
		mBaiduMap.addOverlay(ooPolyline11);
	}

	/**
	 * 清空地图上的视图和覆盖物
	 * @param type 画线类型
	 */
	public void drawLine(int type) {
		// Removes the map view's child views and every overlay; no type draws anything afterwards.
		mMapView.removeAllViews();
		mBaiduMap.clear();
		switch (type) {
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the filter panel and swaps the arrow icon, keeping isOpean in step with the
		// visibility.
		case R.id.line_1:
			if(isOpean){
				line_2.setVisibility(View.GONE);
				show_up_down.setImageResource(R.drawable.icon_eject_up);
				isOpean = false;
			}else{
				line_2.setVisibility(View.VISIBLE);
				show_up_down.setImageResource(R.drawable.icon_eject_down);
				isOpean = true;
			}
			break;
		case R.id.show_over_ll:
			doLineFromType(1);
			break;
		case R.id.show_add_ll:
			doLineFromType(2);
			break;
		case R.id.show_jian_ll:
			doLineFromType(3);
			break;
		case R.id.leftImg:
		case R.id.leftText:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		// Tapping the map outside a marker closes any open popup.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	protected void onPause() {
		// Forwards the activity lifecycle to the MapView, which requires these calls.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the bitmap descriptors and the geocoder before the MapView. Any exception is
		// swallowed.
		try{
			bdStart.recycle();
			bdEnd.recycle();
			icon_marka.recycle();
			icon_overspeed.recycle();
			icon_jiaspeed.recycle();
			icon_jianspeed.recycle();
			mBlueTexture.recycle();
			mRedTexture.recycle();
			if (null != mSearch) {
				mSearch.destroy();
			}
			mMapView.onDestroy();
			super.onDestroy();
		} catch (Exception e) {}
    }
	
	/**
	 * Input field for the value passed to getMinLine in doline.
	 */
	private EditText et;
	public void doline(View view){
		// Returns without drawing when no track data is loaded or the field is not a number. The
		// value is passed to getMinLine and its result is drawn as the only line.
		if (null == gpsStr || "".equals(gpsStr.trim())) {
			return;
		}
		Double d;
		try {
			d = Double.valueOf(et.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		// The line is rebuilt from gpsStr rather than taken from glines, and the map is cleared,
		// so only the getMinLine result is drawn with the blue route style and no markers.
		GJline gl = this.MakeDataForOneLine(gpsStr);
		mBaiduMap.clear();
		ArrayList<PointBean> pb = gl.getMinLine(d);
		addStartAndEndLinePointToPoint(pb);
	}
	
	/**
	 * The raw "data" extra, kept for doline.
	 */
	private String gpsStr;
	/**
	 * Listener bound to one popup view and its time label. Only reverse geocoding is handled; a
	 * forward geocode result does nothing.
	 */
	public class GeoCoderParser implements OnGetGeoCoderResultListener{
		TextView button;
		String time;
		
		public GeoCoderParser(TextView button,String time) {
			this.button = button;
			this.time = time;
		}
		
		@Override
	    public void onGetGeoCodeResult(GeoCodeResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

	        //详细地址获取经纬度失败， result.error(从result中获取错误码)说明错误信息

	        	return;

	    	}

		}

	

		@Override

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

	        //经纬度获得名称获取地址失败， result.error说明错误信息

	        	return;

			}else{
				// On success, the popup text becomes the address followed by the time line, and
				// the current mInfoWindow is shown. On failure, nothing is shown.
				button.setText("地点："+result.getAddress()+"\n"+time);
			    mBaiduMap.showInfoWindow(mInfoWindow);
			}

		}

	}

}
