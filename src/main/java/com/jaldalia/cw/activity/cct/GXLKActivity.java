/*
 * Map screen that shows the user's own position, the latest positions of the user's bound
 * vehicles, live vehicle tracks pushed through EventBus, an optional circular geofence around a
 * vehicle, and a destination search that hands a route to the Baidu navigation SDK. onCreate
 * registers with EventBus, starts the OBD TCP service, asks the server for the geofence state when
 * an OBD id is stored, starts location updates, and asks for bound vehicles when the user is
 * logged in. Volley callbacks fill list and listBindCar and then call initOverlay to draw markers.
 * The location listener keeps locData, startLat/startLon and city current, and the locate button,
 * the search dialog and route planning read those values. The field ll holds the first bound
 * vehicle's raw position: the geofence button needs it, and a geofence that is switched on is
 * centred on it.
 */
package com.jaldalia.cw.activity.cct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.jaldalia.chexing.activity.TongJiActivityOBD;
import com.jaldalia.chexing.activity.XinHaoView;
import com.jaldalia.chexing.tcpserver.TcpService2OBD;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.SuggestionAdapter;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarInfo;
import com.jaldalia.cw.bean.Dzwl_GetValue;
import com.jaldalia.cw.bean.Gps;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.bean.NearBySupplierInfo;
import com.jaldalia.cw.bean.OBD_Position;
import com.jaldalia.cw.bean.OBD_PostionBean;
import com.jaldalia.cw.eventbus.OBD_PositionEventBus;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCT_NearCarList;
import com.jaldalia.cw.newbean.CCT_NearCarListItem;
import com.jaldalia.cw.newbean.CCT_NearCompanyService;
import com.jaldalia.cw.newbean.CCT_NearCompanyServiceItem;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PositionUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.FooterView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GXLKActivity extends BaseActivity implements BaiduMap.OnMapClickListener, OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener, View.OnClickListener {
    /**
     * Folder created under the external storage root by initDirs, and passed to the navigation
     * SDK's init as its app folder.
     */
    private static final String APP_FOLDER_NAME = "BNSDKDemo";
    /**
     * Bundle key under which DemoRoutePlanListener passes the start node to BNDemoGuideActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * Volley tag used by the supplier and bound-car requests; the geofence and location-switch
     * requests use their own method names as tags.
     */
    public static final String TAG = "NaviSDkDemo";
    private Button cancle;
    private HeaderView header;
    private ImageView roundservice, road, daohang, dzwl, close, queryillegale, location;
    private ListView listView;
    private TextView alarm_content, time;
    private LinearLayout jyz_ll, tcc_ll, qcwb_ll, qcmr_ll, button1, alarmll;
    private XinHaoView xinhao;
    /**
     * Registered with mLocClient in onCreate and unregistered in onDestroy.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Static alarm text. onResume shows the alarm bar whenever it is non-empty, and both the close
     * button and onDestroy reset it to an empty string; being static, it survives across instances
     * of this activity.
     */
    public static String cpushContent;
    private FooterView footerView;
    // 地图相关
    private MapView mMapView;
    private BaiduMap mBaiduMap = null;
    // UI相关
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    /**
     * Icon shared by bound-car markers and by the end-of-track markers drawn in drawCarsLine;
     * recycled in onDestroy.
     */
    private BitmapDescriptor carBitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_img);
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * order is the sort parameter sent with the nearby-supplier request. city and address are
     * filled by the location listener, and city must be non-empty before the search dialog sends
     * suggestion requests.
     */
    private String order = "1", address, city;
    /**
     * Nearby suppliers as maps keyed by NearBySupplierInfo constants. Entry i matches mMarker[i],
     * and the marker click handler relies on that. Responses append to this list without clearing
     * it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    /**
     * Bound vehicles keyed by CarInfo constants, with raw coordinates stored as strings.
     * initOverlay(2) drops entries with a blank latitude or longitude so that index i matches
     * mMarkerCar[i].
     */
    private List<Map<String, String>> listBindCar = new ArrayList<Map<String, String>>();
    private ImageLoader imageLoader;
    private InfoWindow mInfoWindow;
    /**
     * Markers in the same order as list and listBindCar. The click handler finds a clicked marker
     * by reference identity and uses its index to read the matching map.
     */
    private Marker[] mMarker, mMarkerCar;
    private UiSettings mUiSettings;
    private Context context;
    /**
     * Raw position of the first bound vehicle, set by toCarPositoion. It stays null until then,
     * which blocks the geofence button, and it is the centre drawn when a geofence is switched on.
     */
    private LatLng ll;
    private boolean isRoadOpen = false;
    /**
     * With LruCache's default sizeOf, each entry counts as one, so this holds at most 20 bitmaps.
     */
    final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
    /**
     * -2 means no OBD id is stored, 0 means the server's geofence state has not arrived yet, -1
     * means the geofence is off and 1 means it is on. The geofence button acts only on -1 and 1.
     */
    private int dzwl_status = 0;
    /**
     * OBD device id from preferences; an empty string means no device is bound.
     */
    private String deviceID = "";
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private Intent bindintent;
    private CircleOptions polygonOption;
    private Overlay weilan_olay;
    private int jiTime = 0;
    /**
     * Latest own position in BD09, written by the location listener. GeoCoderParser converts it to
     * GCJ-02 for route planning and restores it afterwards.
     */
    private double startLat, startLon;
    /**
     * Destination in GCJ-02 as strings, written by GeoCoderParser just before routeplanToNavi
     * parses them back to doubles.
     */
    private String endLat, endLon;
    // 定位相关
    LocationClient mLocClient;
    /**
     * Last location fix; null until the first one arrives, which the locate button checks.
     */
    private MyLocationData locData;

    // 周边查询相关
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    private AutoCompleteTextView endWorldsView = null;
    /**
     * Replaced on every suggestion result and handed to the adapter, so the position the list-item
     * click reads from it matches the row shown.
     */
    List<Map<String, String>> listSuggest;
    private SuggestionAdapter suggestionAdapter;

    private String mSDCardPath = null;

    /**
     * Set when a supplier marker opens its dialog and cleared when that dialog is dismissed. While
     * it is set, the marker click handler skips both the supplier and the car lookups and does
     * nothing.
     */
    boolean end = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geometry);
        button1 = (LinearLayout) findViewById(R.id.ll);
        xinhao = (XinHaoView) findViewById(R.id.xinhao);
        time = (TextView) findViewById(R.id.time);
        // A single 100dp square params object is reused by the drag handler. Each move places the
        // button's top-left margin at the raw touch point minus 200 pixels on both axes; a touch
        // at (500, 800) gives margins left 300 and top 600.
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 100),
                DensityUtil.dip2px(this, 100));
        button1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("lmj", event.getAction() + "");
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.i("lmj", event.getRawX() + "," + event.getRawY());
                    lp.setMargins((int) event.getRawX() - 200, (int) event.getRawY() - 200, 0, 0);
                    button1.setLayoutParams(lp);
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs and a tap reaches the click listener below.
                return false;
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(GXLKActivity.this, TongJiActivityOBD.class);
                startActivity(intent);
            }
        });
        MyApp.getInstance().getCWTongjiNum("308339", "show", "位置服务", "位置服务", "2","0");
        // Lets onEventMainThread receive OBD_PositionEventBus posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Calling startService on a service that is already running only delivers another start
        // command, so recreating the activity does not start a second service.
        startService(new Intent(this, TcpService2OBD.class));
        context = this;
        deviceID = PreferencesUtil.getString("obd_id", "");
        // With no device the status is -2, and the geofence button stops early because deviceID is
        // empty.
        if ("".equals(deviceID)) {// 未绑定OBD设备
            dzwl_status = -2;
        } else {
            dzwl_status = 0;
            // The status stays 0 until requestWeiLan's response sets -1 or 1. A tap on the
            // geofence button in between falls into the default branch and does nothing.
            requestWeiLan();
        }
        // 地图控件使用
        mMapView = (MapView) findViewById(R.id.bmapView);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // 得到BaiduMap
        mBaiduMap = mMapView.getMap();
        // 设置中心点
        LatLng cenpt = new LatLng(30.663298, 104.072366);
        // The map opens centred on this fixed point. Location fixes only move the blue dot; the
        // camera moves only through toCarPositoion or the locate button.
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // NORMAL mode with direction shown and the SDK's default icon, since the custom descriptor
        // is null.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a new fix every 600000 ms, that is every 10 minutes after the first fix.
        option.setScanSpan(600000);
        // Address data is needed so that getCity and getAddrStr return values; city gates the
        // destination search.
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        mLocClient.start();
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setOverlookingGesturesEnabled(false);// 禁用俯视手势
        mBaiduMap.setOnMapClickListener(this);
        // 初始化数据
        initViews();
        setListenner();
        // Volley image loader on the app's shared request queue, used for supplier logos in
        // showBussenissDialog.
        imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), imageCache);
        // Bound vehicles are requested only for a logged-in user, because the request sends the
        // stored UID.
        if (PreferencesUtil.getBoolean(Logininfo.LoginFlag, false)) {// 登录==true
            requestBindCarInfo();
        }

        initData();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        footerView = (FooterView) findViewById(R.id.bottom);
        footerView.currentClick(1);
        header = (HeaderView) findViewById(R.id.header);
        header.setCenterText("位置服务");
        roundservice = (ImageView) findViewById(R.id.roundservice);
        alarmll = (LinearLayout) findViewById(R.id.alarmll);
        alarm_content = (TextView) findViewById(R.id.alarm_content);
        queryillegale = (ImageView) findViewById(R.id.queryillegale);
        location = (ImageView) findViewById(R.id.location);
        road = (ImageView) findViewById(R.id.road);
        close = (ImageView) findViewById(R.id.close);
        daohang = (ImageView) findViewById(R.id.daohang);
        dzwl = (ImageView) findViewById(R.id.dzwl);

        jyz_ll = (LinearLayout) findViewById(R.id.jyz_ll);
        tcc_ll = (LinearLayout) findViewById(R.id.tcc_ll);
        qcwb_ll = (LinearLayout) findViewById(R.id.qcwb_ll);
        qcmr_ll = (LinearLayout) findViewById(R.id.qcmr_ll);
    }

    @Override
    protected void setViewData() {

    }

    @Override
    protected void setListenner() {
        // All four category tiles route to this activity's onClick, which opens FindNearActivity
        // with a keyword.
        jyz_ll.setOnClickListener(this);
        tcc_ll.setOnClickListener(this);
        qcwb_ll.setOnClickListener(this);
        qcmr_ll.setOnClickListener(this);
        // The header's back image and left text also route to onClick, which finishes the
        // activity.
        header.setBackLnOnClickListener(this);
        header.setLeftTextOnClickListener(this);
        roundservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MainActivity.class);
                i.putExtra("intentfrom", "4");
                // NEW_TASK together with CLEAR_TASK finishes every activity in the task, this one
                // included, before MainActivity starts.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the static text stops onResume from showing the alarm bar again.
                cpushContent = "";
                alarmll.setVisibility(View.GONE);
            }
        });
        location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (locData == null) {
                    return;
                }
                // Pushes the last fix again and animates the camera to it; the zoom level is kept.
                mBaiduMap.setMyLocationData(locData);
                LatLng ll = new LatLng(locData.latitude, locData.longitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        });
        road.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRoadOpen mirrors the traffic layer's state, and the icon is switched in the
                // same branch so that the two stay in step.
                if (isRoadOpen) {// 打开状态 需要关闭
                    isRoadOpen = false;
                    road.setImageResource(R.drawable.icon_road_information_coles);// 路况图标改成关闭状态
                    mBaiduMap.setTrafficEnabled(false);
                } else {// 关闭状态 需要打开
                    isRoadOpen = true;
                    road.setImageResource(R.drawable.icon_road_information);// 路况图标改成打开状态
                    mBaiduMap.setTrafficEnabled(true);
                }
            }
        });
        // 定位图标点击监听
        mBaiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
            @Override
            public boolean onMyLocationClick() {
                Button button = new Button(context);
                button.setBackgroundResource(R.drawable.popup);
                button.setText("我的位置");
                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        mBaiduMap.hideInfoWindow();
                    }
                };
                LatLng ll = new LatLng(locData.latitude, locData.longitude);
                // The popup shows "my location" text, raised 47 pixels above the fix; tapping it
                // or the map hides it.
                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
                mBaiduMap.showInfoWindow(mInfoWindow);
                return false;
            }
        });
        daohang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        dzwl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A geofence needs both a bound device and a known vehicle position, because the
                // vehicle position becomes the fence centre.
                if ("".equals(deviceID) || ll == null) {
                    ToastUtil("未获取到OBD数据");
                    return;
                }
                switch (dzwl_status) {
                    case -1:// 未开启电子围栏
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(GXLKActivity.this);
                        builder2.setIcon(R.drawable.ic_launcher);
                        builder2.setTitle("选择距离");
                        // The index chosen in this list picks the mile string below; choosing
                        // "5km" gives which = 2, which gives mile "5".
                        final String[] cities = { "1km", "3km", "5km", "8km" };
                        builder2.setItems(cities, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (ll == null) {
                                    return;
                                }
                                String mile = "";
                                // The location is sent longitude first, for example
                                // "104.07,30.66". requestWeiLan reads the stored value back in the
                                // same order.
                                String lnglat = ll.longitude + "," + ll.latitude;
                                String id = PreferencesUtil.getString("obd_id");
                                String open = "1";
                                switch (which) {
                                    case 0:
                                        mile = "1";
                                        break;
                                    case 1:
                                        mile = "3";
                                        break;
                                    case 2:
                                        mile = "5";
                                        break;
                                    case 3:
                                        mile = "8";
                                        break;
                                    default:
                                        break;
                                }
                                // open "1" switches the fence on; setWeiLan draws the circle only
                                // after the server answers with success.
                                setWeiLan(open, mile, lnglat, id);
                            }
                        });
                        builder2.show();
                        break;
                    case 1:// 已开启电子围栏
                        AlertDialog.Builder builder = new AlertDialog.Builder(GXLKActivity.this);
                        builder.setIcon(R.drawable.ic_launcher);
                        builder.setTitle("电子围栏设置");
                        builder.setMessage("确定电子围栏关闭吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Switching off sends empty mile and location values; setWeiLan
                                // then removes the drawn circle.
                                setWeiLan("0", "", "", deviceID);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                        break;
                    default:

                        break;
                }
            }
        });
    }

    /**
     * Each opening releases the previous search clients and creates new ones bound to this
     * activity; onDestroy releases the last ones.
     */
    private void showSearchDialog() {
        // Inflated without a parent view, so the dialog supplies the layout.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_daohang_suggestion, null);
        final Dialog dialog = new Dialog(context, R.style.dialog_half_tansparent);
        dialog.setContentView(view);
        dialog.show();
        cancle = (Button) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        listView = (ListView) view.findViewById(R.id.listView);
        suggestionAdapter = new SuggestionAdapter(context);
        listView.setAdapter(suggestionAdapter);
        // 初始化搜索模块，注册搜索事件监听
        if (mPoiSearch != null)
            mPoiSearch.destroy();
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(GXLKActivity.this);
        if (mSuggestionSearch != null)
            mSuggestionSearch.destroy();
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(GXLKActivity.this);
        endWorldsView = (AutoCompleteTextView) view.findViewById(R.id.endAddress);
        // Tapping a suggestion geocodes its key within the located city through the shared
        // MyApp.mSearch. GeoCoderParser then converts the result and starts route planning.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                MyApp.mSearch.setOnGetGeoCodeResultListener(new GeoCoderParser());
                MyApp.mSearch.geocode(new GeoCodeOption().city(city).address(listSuggest.get(arg2).get("key")));
                dialog.dismiss();
            }
        });
        endWorldsView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                /**
                 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                 */
                if (cs.length() > 0) {
                    // When the city is unknown, the typed text is cleared. That clear fires
                    // onTextChanged again with length 0, which the check above ignores.
                    if (city == null || "".equals(city)) {// 定位没有成功
                        ToastUtil("正在定位，请稍等");
                        endWorldsView.setText("");
                        return;
                    }
                    mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(cs.toString()).city(
                            city));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // The navigation engine is initialised only when external storage is mounted and the app
        // folder could be prepared. This happens again each time the dialog opens.
        if (initDirs()) {
            initNavi();
        }
    }

    /**
     * 附近服务商
     */
    private void requestNearBySupplier() {
        HashMap<String, String> newParms = new HashMap<String, String>();
        // Uses the last fix that the location listener saved to preferences as strings.
        newParms.put("lat", PreferencesUtil.getString(MyPositionInfo.LAT));
        newParms.put("lng", PreferencesUtil.getString(MyPositionInfo.LNG));
        newParms.put("order", order);
        String url = EncryptionParams.getEncryptionParameters("getNearBySupplier", newParms);
        StringRequest sRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Gson gson = new Gson();
                            // The response is parsed twice: once as BaseBean to check the code,
                            // where "1" means success, and again as the full supplier list.
                            if ("1".equals(gson.fromJson(response, BaseBean.class).getCode())) {
                                CCT_NearCompanyService ccs = gson.fromJson(response, CCT_NearCompanyService.class);
                                Map<String, Object> map;
                                for (CCT_NearCompanyServiceItem ci : ccs.data) {
                                    map = new HashMap<String, Object>();
                                    map.put(NearBySupplierInfo.LAT, ci.lat);
                                    map.put(NearBySupplierInfo.LNG, ci.lng);
                                    map.put(NearBySupplierInfo.SUPPLIER_ADDR, ci.supplier_addr);
                                    map.put(NearBySupplierInfo.SID, ci.sid);
                                    map.put(NearBySupplierInfo.NAME, ci.name);
                                    map.put(NearBySupplierInfo.PHONE, ci.phone);
                                    map.put(NearBySupplierInfo.LOGO, ci.logo);
                                    map.put(NearBySupplierInfo.DISTANCE, ci.distance);
                                    map.put(NearBySupplierInfo.SERVICEINFO, ci.serviceInfo);
                                    // New entries are appended to list, and initOverlay(1) builds
                                    // mMarker from the whole list.
                                    list.add(map);
                                }
                                if (list != null && list.size() >= 1) {
                                    if (mMapView != null) {
                                        initOverlay(1);
                                    }
                                } else {
                                    ToastUtil("没有商家信息");
                                }
                            } else {
                                ToastUtil("没有商家信息");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Only timeouts produce a toast; other Volley errors are silent.
                if (arg0 instanceof TimeoutError) {
                    ToastUtil("网络连接超时");
                }
            }
        });
        // Caching is off, so every call goes to the network.
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    /**
     * 绑定车辆信息
     */
    private void requestBindCarInfo() {
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        // Fetches the most recent location of each vehicle bound to the user's UID.
        String url = EncryptionParams.getEncryptionParameters("getRecentlyLocation", newParms);
        StringRequest sRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        BaseBean bb;
                        try {
                            // If the response is not valid JSON, the request stops here without a
                            // toast.
                            bb = gson.fromJson(response, BaseBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if ("1".equals(bb.getCode())) {
                            CCT_NearCarList ccl = gson.fromJson(response, CCT_NearCarList.class);
                            Map<String, String> map;
                            for (CCT_NearCarListItem ct : ccl.data) {
                                map = new HashMap<String, String>();
                                map.put(CarInfo.HPHM, ct.hphm);
                                map.put(CarInfo.LAT, ct.lat);
                                map.put(CarInfo.LNG, ct.lng);
                                listBindCar.add(map);
                            }
                            // After the markers are drawn, toCarPositoion sets ll and moves the
                            // camera to the first vehicle. The try guards the parseDouble calls on
                            // the server's strings.
                            if (listBindCar != null && listBindCar.size() >= 1) {
                                try {
                                    if (mMapView != null) {
                                        initOverlay(2);
                                        toCarPositoion();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("lmj", "");
                                }
                            } else {
                                ToastUtil("没有车辆OBD绑定信息");
                            }
                        } else {
                            ToastUtil("没有车辆OBD绑定信息");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (arg0 instanceof TimeoutError) {
                    ToastUtil("网络连接超时");
                }
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    /**
     * Adds markers for one source. Type 1 draws every supplier in list. Type 2 first drops bound
     * cars with blank coordinates, then draws the rest after a GPS-to-Baidu conversion. The marker
     * arrays are rebuilt with indexes matching their lists, and the map's marker-click listener is
     * set again on each call.
     */
    public void initOverlay(int type) {
        switch (type) {
            case 1:// 附近商家
                mMarker = new Marker[list.size()];
                int index = 0;
                for (Map<String, Object> map : list) {
                    // Supplier coordinates are used as Baidu coordinates without conversion,
                    // unlike car positions.
                    LatLng ll = new LatLng(Double.parseDouble(map.get(NearBySupplierInfo.LAT).toString()),
                            Double.parseDouble(map.get(NearBySupplierInfo.LNG).toString()));
                    OverlayOptions oo = new MarkerOptions().position(ll).icon(markerIcon).zIndex(9).draggable(false);
                    mMarker[index] = (Marker) mBaiduMap.addOverlay(oo);
                    index++;
                }
                break;
            case 2:// 车辆信息
                int i = 0;
                int size = listBindCar.size();
                for (; i < size; i++) {
                    Map<String, String> tempMap = listBindCar.get(i);
                    // Removing while iterating needs i and size to step back. For [A ok, B blank,
                    // C ok], B is removed at i = 1, i returns to 0 and then to 1, size becomes 2,
                    // and C, now at index 1, is still checked.
                    if (tempMap.get(CarInfo.LAT).toString().isEmpty()
                            || tempMap.get(CarInfo.LNG).toString().isEmpty()) {
                        listBindCar.remove(i);
                        i--;
                        size--;
                    }
                }
                mMarkerCar = new Marker[listBindCar.size()];
                int i1 = 0;
                for (Map<String, String> map : listBindCar) {
                    LatLng ll = new LatLng(Double.parseDouble(map.get(CarInfo.LAT).toString()), Double.parseDouble(map
                            .get(CarInfo.LNG).toString()));
                    // Car positions arrive as GPS coordinates and must be converted before the
                    // Baidu map can place them.
                    LatLng desLatLng = Utils.gpsToBaidu(ll);
                    OverlayOptions oo = new MarkerOptions().position(desLatLng).icon(carBitmap).zIndex(9)
                            .draggable(false);
                    mMarkerCar[i1] = (Marker) mBaiduMap.addOverlay(oo);
                    i1++;
                }
                break;
            default:
                break;
        }
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
                // Suppliers are searched first. A match opens the business dialog and sets end, so
                // the car branch below is skipped.
                if (mMarker != null && mMarker.length > 0) {
                    int len = mMarker.length;
                    for (int i = 0; i < len; i++) {
                        if (end)
                            break;
                        if (mMarker[i] == marker) {
                            showBussenissDialog(list.get(i));
                            end = true;
                            break;
                        }
                    }
                }
                if (!end) {
                    // A car marker shows its CarInfo.HPHM value in a popup 47 pixels above the
                    // marker.
                    int len = mMarkerCar.length;
                    for (int i = 0; i < len; i++) {
                        if (mMarkerCar[i] == marker) {
                            Button button = new Button(context);
                            button.setBackgroundResource(R.drawable.popup);
                            button.setText(listBindCar.get(i).get(CarInfo.HPHM));
                            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick() {
                                    mBaiduMap.hideInfoWindow();
                                }
                            };
                            LatLng ll = marker.getPosition();
                            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
                            mBaiduMap.showInfoWindow(mInfoWindow);
                        }
                    }
                    // For any clicked marker, this also tries to show the carno string that
                    // drawCarsLine stores in a marker's extra Bundle. Any exception on the way is
                    // caught and printed.
                    try {
                        String carno = marker.getExtraInfo().getString("carno");
                        Button button = new Button(context);
                        button.setBackgroundResource(R.drawable.popup);
                        button.setText(carno);
                        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick() {
                                mBaiduMap.hideInfoWindow();
                            }
                        };
                        LatLng ll = marker.getPosition();
                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), ll, -47, listener);
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Returning true consumes the click, so the map does not apply its default marker
                // handling.
                return true;
            }
        });
    }

    /**
     * Stores the first bound car's raw position in ll and animates the camera to its converted
     * Baidu position. An empty list or an unparsable value is caught, and ll is left unchanged in
     * that case.
     */
    public void toCarPositoion() {
        try {
            Map<String, String> map = listBindCar.get(0);
            ll = new LatLng(Double.parseDouble(map.get(CarInfo.LAT).toString()), Double.parseDouble(map.get(
                    CarInfo.LNG).toString()));
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(Utils.gpsToBaidu(ll));
            mBaiduMap.animateMapStatus(u);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills a dialog from one supplier map, reading each value with toString, so every listed key
     * must be present. Tapping the content opens the dialer with the number filled in; ACTION_DIAL
     * needs no call permission. Dismissing the dialog clears end so that marker clicks work again.
     */
    private void showBussenissDialog(final Map<String, Object> map) {
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_business_info, null);
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView address = (TextView) view.findViewById(R.id.address);
        TextView phone = (TextView) view.findViewById(R.id.phone);
        ImageView view1 = (ImageView) view.findViewById(R.id.star);
        TextView view2 = (TextView) view.findViewById(R.id.advance);
        TextView distance = (TextView) view.findViewById(R.id.distance);
        TextView serviceInfo = (TextView) view.findViewById(R.id.serviceInfo);
        // The launcher icon is shown both while the logo loads and if loading fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(image, R.drawable.ic_launcher, R.drawable.ic_launcher);
        imageLoader.get(map.get(NearBySupplierInfo.LOGO).toString(), listener);
        title.setText(map.get(NearBySupplierInfo.NAME).toString());
        address.setText(map.get(NearBySupplierInfo.SUPPLIER_ADDR).toString());
        phone.setText(map.get(NearBySupplierInfo.PHONE).toString());
        // The distance string gets a metre suffix, so "350" is shown as "350m".
        distance.setText(map.get(NearBySupplierInfo.DISTANCE).toString() + "m");
        serviceInfo.setText(map.get(NearBySupplierInfo.SERVICEINFO).toString());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = map.get(NearBySupplierInfo.PHONE).toString();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                startActivity(intent);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                end = false;
            }
        });
    }

    /**
     * Sends the given location_on value for the stored OBD id together with MyApp.IMEI. The
     * response is only logged; only a timeout is reported to the user.
     */
    public void doSwith2Location(String param) {
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("device_id", PreferencesUtil.getString("obd_id"));
        newParms.put("location_on", param);
        newParms.put("ime", MyApp.IMEI);
        String url = EncryptionParams.getEncryptionParameters("setLocationOn", newParms);
        StringRequest sRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("lmj", "实时定位开关" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (arg0 instanceof TimeoutError) {
                    ToastUtil("网络连接超时");
                }
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag("doSwith2Location");
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    /**
     * Reads the fence state for the stored OBD id. It sets dzwl_status to -1 or 1, and when the
     * fence is on it draws the circle and switches the button icon.
     */
    public void requestWeiLan() {
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("device_id", PreferencesUtil.getString("obd_id"));
        String url = EncryptionParams.getEncryptionParameters("getWeilanInfo", newParms);
        StringRequest sRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("lmj", "电子围栏的值" + response);
                        try {
                            Gson gson = new Gson();
                            Dzwl_GetValue dzwl = gson.fromJson(response, Dzwl_GetValue.class);
                            // weilan_on "0" means the fence is off; any other value is treated as
                            // on.
                            if ("0".equals(dzwl.data.weilan_on)) {
                                dzwl_status = -1;
                                ToastUtil("没有设置电子围栏");
                            } else {// 已设置电子围栏
                                dzwl_status = 1;
                                // The stored location is "lng,lat". For "104.07,30.66", ss[0] =
                                // 104.07 is the longitude and ss[1] = 30.66 is the latitude, so
                                // the LatLng takes ss[1] first.
                                String[] ss = dzwl.data.weilan_location.split(",");
                                LatLng ll = new LatLng(Double.parseDouble(ss[1]), Double.parseDouble(ss[0]));
                                // Appending "000" to the kilometre string turns it into metres:
                                // "3" becomes "3000", which becomes 3000. A value that is not a
                                // number throws, and the catch below swallows it.
                                drawWeilan(ll, Integer.parseInt(dzwl.data.weilan_mile + "000"), false);
                                // The outer-class prefix is needed because the local variable dzwl
                                // shadows the ImageView field.
                                GXLKActivity.this.dzwl.setImageResource(R.drawable.electronic_fence_open);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (arg0 instanceof TimeoutError) {
                    ToastUtil("网络连接超时");
                }
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag("requestWeiLan");
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    /**
     * Shows a progress dialog, and both callbacks hide it. State, icon and circle change only when
     * the server returns code "1"; otherwise the server's message is shown as a toast.
     */
    public void setWeiLan(final String open, final String mile, String latlng, String id) {
        showDialog(true);
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("device_id", id);
        newParms.put("weilan_on", open);
        newParms.put("weilan_location", latlng);
        newParms.put("weilan_mile", mile);
        String url = EncryptionParams.getEncryptionParameters("setWeilanInfo", newParms);
        StringRequest sRequest = new StringRequest(com.android.volley.Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        Log.i("lmj", "设置电子围栏aa:" + response);
                        BaseBean bb;
                        try {
                            bb = new Gson().fromJson(response, BaseBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if ("1".equals(bb.getCode())) {
                            if ("1".equals(open)) {// 开启电子围栏
                                dzwl_status = 1;
                                // The circle is centred on ll, the current vehicle position; "8"
                                // km becomes 8000 metres.
                                drawWeilan(ll, Integer.parseInt(mile + "000"), false);
                                GXLKActivity.this.dzwl.setImageResource(R.drawable.electronic_fence_open);
                            } else if ("0".equals(open)) {// 关闭电子围栏
                                dzwl_status = -1;
                                GXLKActivity.this.dzwl.setImageResource(R.drawable.electronic_fence_close);
                                // When switching off, mile is "", so "" + "000" gives "000", which
                                // parses to 0. remove = true returns before the radius or the null
                                // centre is used.
                                drawWeilan(null, Integer.parseInt(mile + "000"), true);
                            }
                        } else {
                            ToastUtil(bb.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideDialog();
                if (arg0 instanceof TimeoutError) {
                    ToastUtil("网络连接超时");
                }
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag("setWeiLan");
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    /**
     * Removes the previous fence circle, if there is one. Unless remove is set, it then draws a
     * circle of mile metres around ll after GPS-to-Baidu conversion, so ll must be non-null in
     * that case. The colours are ARGB with alpha 0xAA: a green outline 5 pixels wide and a yellow
     * fill.
     */
    public void drawWeilan(LatLng ll, int mile, boolean remove) {
        if (weilan_olay != null) {
            weilan_olay.remove();
        }
        if (remove) {
            return;
        }
        LatLng lng = Utils.gpsToBaidu(ll);
        polygonOption = new CircleOptions().center(lng).radius(mile).stroke(new Stroke(5, 0xAA00FF00))
                .fillColor(0xAAFFFF00);
        weilan_olay = mBaiduMap.addOverlay(polygonOption);
    }

    public void clearOverlay(View view) {
        // Clears every overlay on the map: markers, the fence circle and the tracks.
        mBaiduMap.clear();
    }

    /**
     * Redraws only the supplier and car markers from the current lists; the fence and the tracks
     * are not redrawn.
     */
    public void resetOverlay() {
        clearOverlay(null);
        initOverlay(1);
        initOverlay(2);
    }

    @Override
    public void onMapClick(LatLng point) {
        // Tapping empty map closes any open popup.
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

    @Override
    public void onPause() {
        // MapView must receive the activity's lifecycle calls, as the Baidu SDK requires.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        // Shows the alarm bar whenever text is pending, including when the activity comes back
        // from another screen.
        if(cpushContent != null && !cpushContent.isEmpty()){
            alarmll.setVisibility(View.VISIBLE);
            alarm_content.setText(cpushContent);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the search clients created by showSearchDialog, the location client and the map
        // before the bitmaps are recycled, so the map no longer draws with them.
        if (mPoiSearch != null)
            mPoiSearch.destroy();
        if (mPoiSearch != null)
            mSuggestionSearch.destroy();
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mMapView.removeAllViews();
        mMapView.destroyDrawingCache();
        mMapView.onDestroy();
        // 回收 bitmap 资源
        markerIcon.recycle();
        carBitmap.recycle();
        // Nulling the view makes location and geocode callbacks that arrive later return early,
        // since both check mMapView.
        mMapView = null;
        EventBus.getDefault().unregister(this);
        Log.i("lmj","cxlkdestroy");
        // Clears the pending alarm so that a later instance does not show it.
        cpushContent = "";
        super.onDestroy();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {

    }

    @Override
    public void onGetPoiResult(PoiResult arg0) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        listSuggest = new ArrayList<Map<String, String>>();
        for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {

            if (info.key != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("city", info.city);
                map.put("district", info.district);
                map.put("key", info.key);
                listSuggest.add(map);
            }
        }
        suggestionAdapter.setList(listSuggest);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Ignores fixes after onDestroy. Each fix becomes locData with a fixed direction of 100,
         * updates startLat/startLon, city and address, and is saved to preferences for
         * requestNearBySupplier.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            startLat = locData.latitude;
            startLon = locData.longitude;
            // Saved as strings, because the supplier request reads them back with getString.
            PreferencesUtil.putString(MyPositionInfo.LAT, locData.latitude + "");
            PreferencesUtil.putString(MyPositionInfo.LNG, locData.longitude + "");
            city = location.getCity();
            address = location.getAddrStr();
            if (isFirstLoc) {
                isFirstLoc = false;
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * When route planning succeeds, the SDK calls onJumpToNavigator, which opens
     * BNDemoGuideActivity with the start node in the bundle. A failure does nothing.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(context, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
        }
    }

    public class GeoCoderParser implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // mMapView is null after onDestroy, so results that arrive later are dropped.
            if (mMapView == null) {
                return;
            }
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil("定位失败");
                return;
            }
            // Both start and end are converted from BD09 to GCJ-02 because the route is planned
            // with CoordinateType.GCJ02. The start fields are overwritten here and set back to
            // BD09 once the route nodes are built.
            double bdStartLat = startLat, bdStartLon = startLon;
            Gps gpsstart = PositionUtil.bd09_To_Gcj02(startLat, startLon);
            startLat = gpsstart.getWgLat();
            startLon = gpsstart.getWgLon(); // 百度地图转换成国测局
            Gps gps = PositionUtil.bd09_To_Gcj02(result.getLocation().latitude, result.getLocation().longitude);
            endLat = gps.getWgLat() + "";
            endLon = gps.getWgLon() + "";
            routeplanToNavi(BNRoutePlanNode.CoordinateType.GCJ02);
            startLat = bdStartLat;
            startLon = bdStartLon;
        }

        /**
         * Reverse geocoding results are checked but not used.
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
        }
    }

    /**
     * Returns true only when external storage is mounted and making the app folder did not throw.
     * mkdir reports failure by returning false, not by throwing, so the catch covers only
     * exceptions.
     */
    private boolean initDirs() {
        boolean z = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return z;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return z;
            }
        }
        z = true;
        return z;
    }

    /**
     * Points the SDK at native libraries under the storage root and initialises it with this
     * activity. The auth result is kept as text in authinfo; the runnable posted to the UI thread
     * does nothing. Only an init failure is shown to the user.
     */
    private void initNavi() {
        BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
        BaiduNaviManager.getInstance().init((GXLKActivity) context, mSDCardPath, APP_FOLDER_NAME,
                new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        if (0 == status) {
                            authinfo = "key校验成功!";
                        } else {
                            authinfo = "key校验失败, " + msg;
                        }
                        ((GXLKActivity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                    }

                    public void initSuccess() {
                    }

                    public void initStart() {
                    }

                    public void initFailed() {
                        ToastUtil("百度导航引擎初始化失败");
                    }

                }, null);
    }

    /**
     * TTS callback whose methods do nothing and report state 0.
     */
    private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {

        @Override
        public void stopTTS() {
        }

        @Override
        public void resumeTTS() {

        }

        @Override
        public void releaseTTSPlayer() {

        }

        @Override
        public int playTTSText(String speech, int bPreempt) {
            return 0;
        }

        @Override
        public void phoneHangUp() {

        }

        @Override
        public void phoneCalling() {

        }

        @Override
        public void pauseTTS() {

        }

        @Override
        public void initTTSPlayer() {

        }

        @Override
        public int getTTSState() {
            return 0;
        }
    };

    /**
     * Returns null when external storage is not mounted, which makes initDirs return false.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Last authentication message from the navigation SDK, written on its callback.
     */
    String authinfo = null;

    /**
     * Builds start and end nodes in the given coordinate type and launches route planning. GCJ02
     * and WGS84 use startLon/startLat and the parsed endLon/endLat, so the caller must fill them
     * in that system. BD09_MC uses fixed Mercator points, and any other type builds no nodes and
     * launches nothing. The node names are fixed display strings.
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
        BNRoutePlanNode sNode = null;
        BNRoutePlanNode eNode = null;
        switch (coType) {
            case GCJ02: {
                sNode = new BNRoutePlanNode(startLon, startLat, "百度大厦", null, coType);
                eNode = new BNRoutePlanNode(Double.parseDouble(endLon), Double.parseDouble(endLat), "北京天安门", null, coType);
                break;
            }
            case WGS84: {
                sNode = new BNRoutePlanNode(startLon, startLat, "百度大厦", null, coType);
                eNode = new BNRoutePlanNode(Double.parseDouble(endLon), Double.parseDouble(endLat), "北京天安门", null, coType);
                break;
            }
            case BD09_MC: {
                sNode = new BNRoutePlanNode(12947471, 4846474, "百度大厦", null, coType);
                eNode = new BNRoutePlanNode(12958160, 4825947, "北京天安门", null, coType);
                break;
            }
            default:
                ;
        }
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            try {
                BaiduNaviManager.getInstance().launchNavigator((GXLKActivity) context, list, 1, true,
                        new DemoRoutePlanListener(sNode));
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                ToastUtil("导航失败");
            }catch (Exception e) {
                e.printStackTrace();
                ToastUtil("导航失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each category tile opens FindNearActivity with a different keyword under
        // FindNearActivity.Key.
        switch (v.getId()) {
            case R.id.jyz_ll:
                intent = new Intent();
                intent.setClass(context, FindNearActivity.class);
                intent.putExtra(FindNearActivity.Key, "加油站");
                startActivity(intent);
                break;

            case R.id.tcc_ll:
                intent = new Intent();
                intent.setClass(context, FindNearActivity.class);
                intent.putExtra(FindNearActivity.Key, "停车场");
                startActivity(intent);
                break;
            case R.id.qcwb_ll:
                intent = new Intent();
                intent.setClass(context, FindNearActivity.class);
                intent.putExtra(FindNearActivity.Key, "汽车维保");
                startActivity(intent);
                break;
            case R.id.qcmr_ll:
                intent = new Intent();
                intent.setClass(context, FindNearActivity.class);
                intent.putExtra(FindNearActivity.Key, "汽车美容");
                startActivity(intent);
                break;
            case R.id.leftImg:
            case R.id.leftText:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each OBD_PositionEventBus post. The JSON payload
     * is grouped by vehicle key op.N: each point is converted from GPS to Baidu and appended to
     * that vehicle's track, then all tracks are redrawn. Two events, each carrying a point for
     * "A", leave two points under "A" and produce a polyline.
     */
    public void onEventMainThread(OBD_PositionEventBus event) {
        String s = "onEventMainThread收到了消息：" + event.data;
        OBD_PostionBean opb = gson.fromJson(event.data, OBD_PostionBean.class);
        for (OBD_Position op : opb.getData()) {
            if (all_line.containsKey(op.N)) {
                LatLng tll = new LatLng(op.LAT, op.LNG);
                LatLng sll = Utils.gpsToBaidu(tll);
                all_line.get(op.N).add(sll);
            } else {
                ArrayList<LatLng> line = new ArrayList<LatLng>();
                LatLng tll = new LatLng(op.LAT, op.LNG);
                LatLng sll = Utils.gpsToBaidu(tll);
                line.add(sll);
                all_line.put(op.N, line);
            }
        }
        drawCarsLine();
    }

    /**
     * Track points per vehicle key, kept for the life of the activity; nothing trims them.
     */
    private HashMap<String, ArrayList<LatLng>> all_line = new HashMap<String, ArrayList<LatLng>>();
    Gson gson = new Gson();
    /**
     * Texture for the dotted track polylines.
     */
    BitmapDescriptor mBlueTexture = BitmapDescriptorFactory.fromAsset("icon_road_green_arrow.png");
    private int lineWidth = 15;
    /**
     * Overlays and markers from the previous drawCarsLine, removed at the start of the next one.
     */
    private ArrayList<Overlay> lines_lay = new ArrayList<Overlay>();
    private ArrayList<Marker> lines_Marker = new ArrayList<Marker>();

    /**
     * Removes the previous tracks and end markers, then draws, for each vehicle, a textured dotted
     * polyline and a car marker at its latest point. Each marker gets a carno extra set to the
     * vehicle key, which the marker click handler shows in a popup.
     */
    public synchronized void drawCarsLine() {
        jiTime = 0;
        for (Overlay ol : lines_lay) {
            ol.remove();
        }
        for (Marker mk : lines_Marker) {
            mk.remove();
        }
        Iterator<Map.Entry<String, ArrayList<LatLng>>> iter = all_line.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<LatLng>> entry = iter.next();
            Object key = entry.getKey();
            List<LatLng> ll = entry.getValue();
            // A polyline needs at least two points, so a vehicle with a single point gets only its
            // marker.
            if (ll.size() > 1) {
                OverlayOptions ooPolyline11 = new PolylineOptions().width(lineWidth).points(ll).dottedLine(true)
                        .customTexture(mBlueTexture);
                Overlay olay = mBaiduMap.addOverlay(ooPolyline11);
                lines_lay.add(olay);
            }
            if (ll != null && ll.size() > 0) {
                OverlayOptions oo = new MarkerOptions().position(ll.get(ll.size() - 1)).icon(carBitmap).zIndex(9)
                        .draggable(false);
                Marker mk = (Marker) mBaiduMap.addOverlay(oo);
                Bundle bs = new Bundle();
                bs.putString("carno", key + "");
                mk.setExtraInfo(bs);
                lines_Marker.add(mk);
            }
        }
    }

}
