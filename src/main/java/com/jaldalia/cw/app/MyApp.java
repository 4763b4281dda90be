/*
 * Starts app-wide services and holds the state and helpers that other classes reach through static
 * fields or getInstance(). onCreate initialises the Baidu map, location and push SDKs, location
 * updates, the chat socket services and a crash handler, and static helpers that read instance
 * need it to have run. Network calls share one Volley queue whose stack sends the session cookie
 * kept in preferences and saves any new one the server returns. Pending chat messages flow
 * requestMsg → doNoticeMessage → doHashMapMsgList → requestDetailMsg, whose worker thread sends
 * receipts, stores messages via chamsgDao, hands media to downloadFile and broadcasts refreshes.
 */
package com.jaldalia.cw.app;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.android.async_http.AsyncHttpClient;
import com.android.async_http.AsyncHttpResponseHandler;
import com.android.async_http.RequestParams;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.azcltd.fluffycommons.utils.AppContext;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.jaldalia.chexing.activity.CarTeamChatUIActivity;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.newbean.NoticeMessageBean;
import com.jaldalia.chexing.newbean.RChatMsgBeanBBS;
import com.jaldalia.chexing.newbean.RChatMsgBeanGroup;
import com.jaldalia.chexing.newbean.RChatMsgBeanPerson;
import com.jaldalia.chexing.tcpserver.TcpService;
import com.jaldalia.chexing.tcpserver.WebSocketService;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.bean.CYZJListInfo;
import com.jaldalia.cw.bean.IllegalInformation;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.bean.VIPInfomation;
import com.jaldalia.cw.util.GetPhoneIpUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.Utils;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most members are static so activities, services and listeners can share them without holding a
 * reference. They keep their declared defaults until onCreate fills them, and they return to those
 * defaults only when the process restarts.
 */
public class MyApp extends Application {

    public static String currentUserNick = "";
    public static String PREFS_READ = "userInfo";// 用户信息

    /**
     * Created lazily by getRequestQueue. Code that reads this field directly, such as
     * cancelRequestQueue and the log line in addRequestQueue, sees null until the first request
     * has been queued.
     */
    protected RequestQueue requestQueue;
    /**
     * Broadcast actions. ChatMsg_Filter carries new-message broadcasts with extras type "200" and
     * a text. Receive_Filter carries both plain chat-list refresh broadcasts with no extras and
     * delete broadcasts with type "delete" and an id, so receivers must tell these apart by their
     * extras.
     */
    public final static String ChatMsg_Filter = "com.jaldalia.chexing.tcpserver";
    public final static String Receive_Filter = "com.jaldalia.chexing.receive";
    public final static String Receive_Filter_WebSocket = "com.jaldalia.chexing.websocketreceive";
    public final static String Receive_Filter_SendMsg = "com.jaldalia.chexing.sendmsg";
    public final static String OBD_Filter = "com.jaldalia.chexing.obdserver";
    /**
     * Filled in onCreate from TelephonyManager.getDeviceId(), and IMEI_MD5 holds Utils.encode of
     * it. IMEI is also the push tag added to BaiduYunTags and is sent unencoded as the ime
     * parameter of the stats URL.
     */
    public static String IMEI = "";
    public static String IMEI_MD5 = "";
    /**
     * Kept in a field so the Baidu client started by startLocation stays referenced for as long as
     * the application object lives.
     */
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Shared message DAO set once in onCreate. requestDetailMsg, downloadFile and deleteFriend all
     * write through it, from the thread started in requestDetailMsg, from download callbacks and
     * from the notice handler alike.
     */
    public static ChatMessageDAO chamsgDao;
    public static GeoCoder mSearch;
    /**
     * linkTcp_StartService starts the socket services only while this is null, and stopTcp sets it
     * back to null on both its success path and its failure path.
     */
    private ServiceConnection conn;
    /**
     * Last fix from the location listener in bd09ll coordinates. Both stay 0.0 until the first
     * callback arrives, and getCWTongjiNum sends whatever value is current at the time.
     */
    public static double MyLon = 0.0;
    public static double MyLat = 0.0;
    public static Drawable avatar;
    /**
     * Set first thing in onCreate. getDiskCachePath and getDiskCacheDir dereference it directly
     * and throw a NullPointerException if called earlier. The account-file helpers catch that
     * exception and fall back to their defaults.
     */
    public static MyApp instance;
    /**
     * Holds the WebSocketService start intent so stopTcp can stop that same service. It is null
     * until linkTcp_StartService has run.
     */
    private Intent bindintent;

    /**
     * Directory for downloaded chat media, filled once in onCreate. downloadFile builds every
     * local file name under it.
     */
    public static String diskCachePath;
    public static boolean isSuccess;

    public static List<Integer> notifyIdList;
    /**
     * Static holders that start empty, with one process-wide object each. Any screen that assigns
     * or mutates one of them changes the same object for every other screen.
     */
    public static List<VIPInfomation> listVipInfomations = new ArrayList<VIPInfomation>();
    public static VIPInfomation vipinfo = new VIPInfomation();
    public static List<IllegalInformation> lisNoDealLaw = new ArrayList<IllegalInformation>();
    public static IllegalInformation noDealLawDetail = new IllegalInformation();
    public static CYZJListInfo cyzj = new CYZJListInfo();
    public static List<CYZJListInfo> listCyzj = new ArrayList<CYZJListInfo>();
    public static String dealInfoDetail = null;
    public static final int GroupHeadWidth_mini = 100;
    public static final int webViewLoadOutTime = 20000;
    /**
     * Sized 20 with the default sizeOf, which counts one per entry. At most 20 bitmaps are kept,
     * however large they are, and the least recently used one is evicted first.
     */
    public static LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
    /**
     * Adapter that lets a Volley ImageLoader use lruCache. A lookup returns null on a miss, which
     * makes the loader fetch the image.
     */
    public static ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
        @Override
        public void putBitmap(String key, Bitmap value) {
            lruCache.put(key, value);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return lruCache.get(url);
        }

    };


    /**
     * Comma-joined SDK level, model and release, for example "28,<model>,9" on API 28 with release
     * 9. getCWTongjiNum sends it as the system parameter.
     */
    public static String phoneInfo = "";
    public static String VersionName = "";
    public static List<String> BaiduYunTags = new ArrayList<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        // Assigned before getDiskCachePath and the TelephonyManager lookup, because both
        // dereference instance. Moving this line later makes onCreate throw.
        instance = this;
        chamsgDao = ChatMessageDAO.getInstance();
        diskCachePath = getDiskCachePath();
        notifyIdList = new ArrayList<Integer>();
        phoneInfo = Build.VERSION.SDK_INT + "," + Build.MODEL + "," + Build.VERSION.RELEASE;// 手机系统+型号

        // 初始化百度地图
        SDKInitializer.initialize(this);
        // 初始化地理编码检索
        mSearch = GeoCoder.newInstance();

        // The app must hold the phone-state permission for getDeviceId, because nothing here
        // catches the SecurityException raised without it. getDeviceId can also return null on
        // devices without telephony.
        TelephonyManager tm = (TelephonyManager) instance
                .getSystemService(Context.TELEPHONY_SERVICE);
        IMEI = tm.getDeviceId();
        IMEI_MD5 = com.jaldalia.cw.util.Utils.encode(IMEI);
        BaiduYunTags.add(IMEI);
        // 初始化百度云数据
        PushManager.startWork(getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY,
                Utils.getMetaValue(this, "api_key"));
        Resources resource = this.getResources();
        String pkgName = this.getPackageName();

        // Resource ids are looked up by name at run time. getIdentifier returns 0 for a name that
        // does not exist, and that 0 is what the builder receives.
        int builder_id = resource.getIdentifier("notification_custom_builder",
                "layout", pkgName);
        int content_id = resource.getIdentifier("notification_icon", "id",
                pkgName);
        int title_id = resource.getIdentifier("notification_title", "id",
                pkgName);
        int text_id = resource
                .getIdentifier("notification_text", "id", pkgName);
        // The builder fills the named layout's icon, title and text views. Notifications cancel
        // themselves when tapped, vibrate by default and show the app icon in the status bar.
        // PushManager.setNotificationBuilder registers the builder under id 1 further down.
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                builder_id, content_id, title_id, text_id);
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier("ic_launcher",
                "drawable", pkgName));

        // 设置提示音
        cBuilder
                .setNotificationSound(Uri.withAppendedPath(
                        MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());

        // 推送高级设置， 通知栏样式设置为 自定义样式
        PushManager.setNotificationBuilder(this, 1, cBuilder);

        // The Baidu client reports asynchronously to MyLocationListenner, so MyLon and MyLat are
        // still 0.0 when onCreate returns.
        startLocation();

        // 启动长连接
        linkTcp_StartService();

        VersionName = getVersionName();// 获取当前apk版本号
        // Crash handler setup runs last and is wrapped so that a failure there only prints a stack
        // trace and does not stop start-up.
        try {
            CrashHandler crashHandler = CrashHandler.getInstance();
            // 注册crashHandler
            crashHandler.init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null if called before onCreate has run.
     */
    public static MyApp getInstance() {
        return instance;
    }


    /**
     * Default notification ringtone URI. It is resolved while the application object is
     * constructed, before onCreate, and palyVoice plays it.
     */
    Uri notification = RingtoneManager
            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    /**
     * Returns versionName from this package's PackageInfo, requested with flags 0. On any failure
     * it returns an empty string, which then goes out as the version in stats URLs.
     */
    public String getVersionName() {
        String name = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = null;
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            name = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Cancels every notification posted by this app, not only the chat ones.
     */
    public void cancelAllNotify() {
        NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notiManager.cancelAll();
    }

    /**
     * Creates the queue on first use and returns the same queue on every later call.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // 每个请求带上登录的会话Cookie，登录返回的Set-Cookie存为新的Cookie
            requestQueue = Volley.newRequestQueue(this, new HurlStack() {
                @Override
                public HttpResponse performRequest(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError {
                    // Every request carries the cookie saved under "Cookie". Before any login has
                    // stored one, it falls back to the same default that clearUserInfo writes back
                    // on logout.
                    headers.put("Cookie", PreferencesUtil.getString("Cookie", "PHP="));
                    HttpResponse response = super.performRequest(request, headers);
                    // Only the first Set-Cookie header is read, and only its part before the first
                    // ';' is kept, so "SID=abc; path=/; HttpOnly" is saved as "SID=abc". A
                    // response without that header leaves the saved cookie unchanged, and any
                    // further Set-Cookie headers are not read.
                    Header cookie = response.getFirstHeader("Set-Cookie");
                    if (cookie != null) {
                        PreferencesUtil.putString("Cookie", cookie.getValue().split(";")[0]);
                    }
                    return response;
                }
            });
        }
        return requestQueue;
    }

    /**
     * Every request gets a 500000 ms timeout with zero retries. A slow server is therefore waited
     * on for over eight minutes, and a failed request is not re-sent. Response caching is also
     * turned off.
     */
    public void addRequestQueue(Request request) {

        // add timeout for request
        request.setRetryPolicy(new DefaultRetryPolicy(500000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        getRequestQueue().add(request);
        // Reads the field directly; getRequestQueue on the line above guarantees it is set.
        // getSequenceNumber hands out a new number on each call, so the log shows requests issued,
        // not requests waiting.
        Log.i("lmj", "队列数目" + requestQueue.getSequenceNumber());
    }

    /**
     * Cancels every queued and running request through a filter that accepts all of them. The
     * catch also covers the case where no request has been queued yet and the field is still null.
     */
    public void cancelRequestQueue() {
        try {
            requestQueue.cancelAll(r -> true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only requests whose tag equals TAG. For example, "chatMsg" stops the notice, detail,
     * receipt and delete-receipt requests, but not stats or token requests.
     */
    public void cancelAllTag(String TAG) {
        try {
            if (requestQueue != null) {
                requestQueue.cancelAll(TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new client, registers the shared listener and starts it. The options ask
     * for high-accuracy mode with GPS on, full address fields and bd09ll coordinates.
     */
    public void startLocation() {
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setScanSpan(3600000);// 设置1小时刷新一次定位
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Baidu location callback. Each fix updates the static MyLon and MyLat and caches coordinates
     * and address parts in preferences, where synCookies later reads LAT and LNG.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result means no fix was delivered. Returning early keeps the previous values
            // instead of overwriting them.
            if (location == null)
                return;
            try {
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdateFactory.newLatLng(ll);
                MyApp.MyLon = location.getLongitude();
                MyApp.MyLat = location.getLatitude();
                // 缓存定位信息到本地
                PreferencesUtil.putString(MyPositionInfo.LAT, ""
                        + location.getLatitude());
                PreferencesUtil.putString(MyPositionInfo.LNG, ""
                        + location.getLongitude());
                PreferencesUtil.putString(MyPositionInfo.CITY,
                        "" + location.getCity());
                PreferencesUtil.putString(MyPositionInfo.ADDR,
                        "" + location.getAddrStr());
                PreferencesUtil.putString(MyPositionInfo.Province,
                        "" + location.getProvince());
                PreferencesUtil.putString(MyPositionInfo.Area,
                        "" + location.getDistrict());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }// end MyLocationListenner

    /**
     * Prepares the WebView cookie store for url. All existing cookies, session and persistent, are
     * removed first, so afterwards only what this method sets remains.
     */
    public static void synCookies(Context context, String url) {

        // 定义cookie同步管理对象
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // When logged in, three cookies are set for url: the stored session cookie, then the last
        // cached lng and lat, each with a trailing ';'. Each setCookie call takes one cookie,
        // which is why they are separate calls.
        if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
            try {
                cookieManager.setCookie(url,
                        PreferencesUtil.getString("Cookie", "PHP="));
                cookieManager.setCookie(url,
                        "lng=" + PreferencesUtil.getString(MyPositionInfo.LNG)
                                + ";");
                cookieManager.setCookie(url,
                        "lat=" + PreferencesUtil.getString(MyPositionInfo.LAT)
                                + ";");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When logged out, an empty cookie is set, so the store holds nothing useful after the
            // removals above.
            cookieManager.setCookie(url, "");
        }
        // createInstance at the top of the method must have run, or CookieSyncManager.getInstance
        // throws. sync() writes the in-memory changes to persistent storage.
        CookieSyncManager.getInstance().sync();
    }


    /**
     * Returns true only when the top activity of the most recent task is exactly MainActivity. Any
     * other screen of this app on top, another app, or any exception gives false.
     * getRunningTasks(1) asks for a single task.
     */
    public static boolean isForeground() {
        boolean boo = false;
        try {
            // 判断当前activity是不是栈中顶层activity，是同一个栈则可以认为在前台显示
            String className = "" + MainActivity.class.getName();
            ActivityManager am = (ActivityManager) MyApp.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list != null && list.size() > 0) {
                ComponentName cpn = list.get(0).topActivity;
                if (className.equals(cpn.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return boo;
    }

    /**
     * Logs the user out locally. Only when MainActivity is on top does it replace the whole task
     * with LoginActivity; from any other screen the user data is cleared but no screen changes.
     */
    public static void loginAgin() {
        clearUserInfo();
        // 当前显示的页面如果是主界面，切换到登录页
        if (isForeground()) {
            Intent intent = new Intent();
            intent.setClass(instance, LoginActivity.class);
            // The application context is not an activity, so NEW_TASK is required to start an
            // activity from it. CLEAR_TASK drops every existing activity, so Back cannot return to
            // logged-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            getInstance().startActivity(intent);
        }
    }

    /**
     * Resets the listed profile and session keys to empty, the Cookie to its default and the login
     * flag to false. Chexin_Token, Chexin_LoginInfo, the cached location and the account file
     * written by saveAcconut are left as they were.
     */
    public static void clearUserInfo() {

        PreferencesUtil.putString(Logininfo.ADDR, "");

        PreferencesUtil.putString(Logininfo.CB, "");

        PreferencesUtil.putString(Logininfo.CWAPPID, "");

        PreferencesUtil.putString(Logininfo.DISTANCE_ID, "");

        PreferencesUtil.putString(Logininfo.EMAIL, "");

        PreferencesUtil.putString(Logininfo.HEADURL, "");

        PreferencesUtil.putString(Logininfo.ISJXT, "");

        PreferencesUtil.putString(Logininfo.ISOBD, "");

        PreferencesUtil.putString(Logininfo.UID, "");

        PreferencesUtil.putString(Logininfo.HPHMS, "");

        PreferencesUtil.putString(Logininfo.ISFIRST, "");

        PreferencesUtil.putString(Logininfo.NEED, "");

        PreferencesUtil.putString(Logininfo.PWD, "");

        PreferencesUtil.putString("mobilenum", "");

        // Writes back the same default cookie that getRequestQueue falls back to, so later
        // requests no longer carry the old session.
        PreferencesUtil.putString("Cookie", "PHP=");

        PreferencesUtil.putString("is_open_jxt", "");
        // 是否登录标记
        PreferencesUtil.putBoolean(Logininfo.LoginFlag, false);
        // 用于签到的唯一标记
        PreferencesUtil.putString(Logininfo.SIGN, "");

        PreferencesUtil.putString("app_gongsi", "");
        PreferencesUtil.putString("app_xuexiao", "");
        PreferencesUtil.putString("app_xingqu", "");
        PreferencesUtil.putString("app_chumodi", "");
        PreferencesUtil.putString("app_zhiye", "");

        PreferencesUtil.putString("birth_date", "");
        PreferencesUtil.putString("month", "");
        PreferencesUtil.putString("day", "");
    }

    // 保存账户和密码到文件
    public static void saveAcconut(String phone, String pwd) {
        // Overwrites the file jaldalia in internal storage with phone and pwd joined by
        // ":jaldalia:", UTF-8 encoded, and getAcconut reads it back. A phone or password that
        // itself contains the separator makes the split ambiguous.
        try {
            File yygypath = getInstance().getFilesDir();
            File file = new File(yygypath, "jaldalia");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write((phone + ":jaldalia:" + pwd).getBytes("utf-8"));
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读取帐号文件（获取账号、密码）
    public static String getAcconut() {
        // Reads the whole file into memory one byte at a time and decodes it as UTF-8. The text is
        // returned as saved, so callers split it on ":jaldalia:" themselves.
        try {
            File yygypath = getInstance().getFilesDir();
            yygypath.toString();
            File file = new File(yygypath, "jaldalia");
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int b = fis.read();
            while (b != -1) {
                bos.write(b);
                bos.flush();
                b = fis.read();
            }
            String s = new String(bos.toByteArray(), "utf-8");
            fis.close();
            bos.close();
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when the file is missing or unreadable. Splitting this value on the separator
        // gives exactly two parts, each a single space.
        return " :jaldalia: ";
    }

    // 保存是否可以引导用户首次使用
    public static void saveIsFirstUse() {
        // Records that the first-use guide has been seen by writing the text "false" to
        // jaldaliaIsFirstUse; getNotFirstUse checks for exactly that text.
        try {
            File yygypath = getInstance().getFilesDir();
            File file = new File(yygypath, "jaldaliaIsFirstUse");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write("false".getBytes("utf-8"));
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when jaldaliaIsFirstUse exists and contains exactly "false". A missing
     * file, a read error or any other content counts as first use and returns false.
     */
    public static boolean getNotFirstUse() {
        try {
            File yygypath = getInstance().getFilesDir();
            yygypath.toString();
            File file = new File(yygypath, "jaldaliaIsFirstUse");
            FileInputStream fos = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int b = fos.read();
            while (b != -1) {
                bos.write(b);
                bos.flush();
                b = fos.read();
            }
            String ss = new String(bos.toByteArray(), "utf-8");
            fos.close();
            bos.close();
            if ("false".equals(ss)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stops the WebSocketService started with bindintent and the TcpService, then clears conn so
     * that linkTcp_StartService will start them again.
     */
    public void stopTcp() {
        try {
            stopService(bindintent);
            stopService(new Intent(this, TcpService.class));
            conn = null;
        } catch (Exception e) {
            conn = null;

        }
    }

    /**
     * Returns cachePath/uniqueName without creating the directory. The external cache is chosen
     * when storage is mounted or not removable; otherwise the internal cache is used.
     */
    public static File getDiskCacheDir(String uniqueName) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = instance.getExternalCacheDir().getPath();
        } else {
            cachePath = instance.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Makes the same directory choice as getDiskCacheDir but returns the bare path. onCreate
     * stores the result in diskCachePath once, so a later change in storage state is not picked
     * up.
     */
    public static String getDiskCachePath() {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = instance.getExternalCacheDir().getPath();
        } else {
            cachePath = instance.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Asks the server for the list of pending notices. The response arrives on Volley's
     * main-thread delivery and is passed to doNoticeMessage.
     */
    public void requestMsg(String id, String item, int num, String uid) {
        Log.i("aaa", "请求消息");
        String url = "http://api.carapp.example/";
        MyJSONObject params1 = new MyJSONObject();
        MyJSONObject params = new MyJSONObject();
        try {
            // The parameter object is sent empty; the function name alone selects the notice list.
            params.put("function", "Chexin_Notice");
            params.put("parameter", params1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.i("aaa", "cg" + jsonObject.toString());

                        try {
                            Gson gosn = new Gson();
                            NoticeMessageBean nmb = gosn.fromJson(jsonObject.toString(), NoticeMessageBean.class);
                            // Only code 200 is processed. Any other code shows the server's txt as
                            // a toast. A response that Gson cannot map, or one without data, ends
                            // in the catch with nothing shown.
                            if (nmb.code == 200) {
                                doNoticeMessage(nmb.data.result);
                            } else {
                                Toast.makeText(MyApp.instance, nmb.txt, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            Log.i("aaa", "请求失败:" + volleyError.getMessage());
                        } catch (Exception e) {

                        }
                    }
                });
        request.setShouldCache(false);
        request.setTag("chatMsg");
        getInstance().addRequestQueue(request);

    }


    /**
     * Sorts one batch of notices by types and acts on each kind. Chat kinds are grouped per
     * conversation for later detail requests, request and follow notices are only counted, and
     * deletion notices are broadcast, removed from local contacts and acknowledged at the end.
     * Unknown types are ignored.
     */
    public void doNoticeMessage(ArrayList<NoticeMessageBean.NoticeMessage> data) {
        HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>> personMap = new HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>>();
        HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>> bbsMap = new HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>>();
        HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>> groupMap = new HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>>();
        int msgIndex = 1;
        StringBuffer p_ids = new StringBuffer();
        StringBuffer b_ids = new StringBuffer();
        StringBuffer g_ids = new StringBuffer();
        ArrayList<NoticeMessageBean.NoticeMessage> group_dellist = new ArrayList<NoticeMessageBean.NoticeMessage>();
        ArrayList<NoticeMessageBean.NoticeMessage> persion_dellist = new ArrayList<NoticeMessageBean.NoticeMessage>();
        StringBuffer sb_g = new StringBuffer();
        StringBuffer sb_p = new StringBuffer();
        int tips_yanzheng = 0;
        int tips_fellowMe = 0;
        ArrayList<NoticeMessageBean.NoticeMessage> pt;
        for (NoticeMessageBean.NoticeMessage nm : data) {
            // Person chats are keyed by the sender's uid, while bbs and group chats below are
            // keyed by group. Each key becomes one conversation in doHashMapMsgList.
            if ("message".equals(nm.types)) {
                pt = personMap.get(nm.uid);
                if (pt == null) {
                    pt = new ArrayList<NoticeMessageBean.NoticeMessage>();
                    pt.add(nm);
                    personMap.put(nm.uid, pt);
                } else {
                    pt.add(nm);
                }
                Log.i("lmj", "person--noticeid：" + nm.group_message_id + "--uid" + nm.uid + "--" + (msgIndex++));
                p_ids.append(nm.group_message_id + ",");
            } else if ("bbs".equals(nm.types)) {
                pt = bbsMap.get(nm.group);
                if (pt == null) {
                    pt = new ArrayList<NoticeMessageBean.NoticeMessage>();
                    pt.add(nm);
                    bbsMap.put(nm.group, pt);
                } else {
                    pt.add(nm);
                }
                Log.i("lmj", "bbs--noticeid：" + nm.group_message_id);
                b_ids.append(nm.group_message_id + ",");
            } else if ("group".equals(nm.types)) {
                pt = groupMap.get(nm.group);
                if (pt == null) {
                    pt = new ArrayList<NoticeMessageBean.NoticeMessage>();
                    pt.add(nm);
                    groupMap.put(nm.group, pt);
                } else {
                    pt.add(nm);
                }
                Log.i("lmj", "group--noticeid：" + nm.group_message_id);
                g_ids.append(nm.group_message_id + ",");
            } else if ("grouppadding".equals(nm.types) || "friends_padding".equals(nm.types)) {
                tips_yanzheng++;
            } else if ("follow".equals(nm.types)) {
                tips_fellowMe++;
            } else if ("pyq_padding".equals(nm.types)) {
                PreferencesUtil.putString("Tips_pengyouquan" + PreferencesUtil.getString(Logininfo.UID), "1");
                Log.i("myapp", "有朋友圈动态" + PreferencesUtil.getString(Logininfo.UID));
                sendBorderForChatingFragment();
            } else if ("del_group_padding".equals(nm.types)) {
                group_dellist.add(nm);
                sb_g.append(nm.id + ",");
                Intent intent = new Intent();
                intent.setAction(Receive_Filter);
                intent.putExtra("type", "delete");
                intent.putExtra("id", nm.group_message_id);
                instance.sendBroadcast(intent);
                deleteFriend(nm.group_message_id, "2");
            } else if ("del_padding".equals(nm.types)) {
                persion_dellist.add(nm);
                sb_p.append(nm.id + ",");
                Intent intent = new Intent();
                intent.setAction(Receive_Filter);
                intent.putExtra("type", "delete");
                intent.putExtra("id", nm.uid);
                instance.sendBroadcast(intent);
                deleteFriend(nm.uid, "1");
            }
        }
        // 记录当前要显示的提示消息的内容
        PreferencesUtil.putString("Tips_fellowMe", tips_fellowMe + "");
        // The counts are overwritten, not added to. A batch with no such notices therefore resets
        // the stored tip to 0.
        PreferencesUtil.putString("Tips_yanzheng", tips_yanzheng + "");

        // 刷新通讯录
        sendBorder("com.jaldalia.chexing.tongxunlulist");

        // Detail requests go out only for the kinds present in this batch, and each map is passed
        // with its own id string.
        if (personMap.size() > 0) {
            doHashMapMsgList(personMap, p_ids);
        }
        if (bbsMap.size() > 0) {
            doHashMapMsgList(bbsMap, b_ids);
        }
        if (groupMap.size() > 0) {
            doHashMapMsgList(groupMap, g_ids);
        }
        // sb_g ends in a comma, which substring drops: ids 5 and 9, collected as "5,9,", are sent
        // as "5,9". The list is non-empty here, so the string has at least two characters. In
        // these receipts isgroup is "1" for groups and "0" for persons, unlike deleteFriend's "2"
        // and "1".
        if (group_dellist.size() > 0) {
            backDeleteInfoToService(sb_g.substring(0, sb_g.length() - 1), "1");
            //刷新我的群组
            Intent intent3 = new Intent("com.jaldalia.chexing.mygrouplist");
            intent3.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
            sendBroadcast(intent3);
            //刷新通讯录
            Intent intent1 = new Intent("com.jaldalia.chexing.tongxunlulist");
            intent1.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI_FriendsInfo");
            sendBroadcast(intent1);
            //刷新聊天
            sendBorderForChatingFragment();
        }
        if (persion_dellist.size() > 0) {
            backDeleteInfoToService(sb_p.substring(0, sb_p.length() - 1), "0");
        }
        if (group_dellist.size() > 0) {
            backDeleteInfoToService(sb_g.substring(0, sb_g.length() - 1), "1");
        }
    }

    /**
     * The parameter shadows the static Receive_Filter field, so the broadcast uses whatever action
     * the caller passes and carries no extras.
     */
    public void sendBorder(String Receive_Filter) {
        Intent intent3 = new Intent();
        intent3.setAction(Receive_Filter);
        instance.sendBroadcast(intent3);
    }

    /**
     * Acknowledges handled deletion notices by id. A trailing comma is dropped before sending. An
     * empty or one-character string, such as a lone comma or a single-digit id, sends nothing. The
     * response is only logged.
     */
    public void backDeleteInfoToService(String ids, String isgroup) {
        if (ids.length() > 1) {
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            String url = "http://api.carapp.example/";
            MyJSONObject params1 = new MyJSONObject();
            MyJSONObject params = new MyJSONObject();
            String fun = "Chexin_groupssendshendel";
            try {
                params1.put("isgroup", isgroup);
                params1.put("id", ids);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                params.put("function", fun);
                // Unlike the other chat calls here, this request carries the chat token and login
                // info, read from preferences under the literal keys Chexin_Token and
                // Chexin_LoginInfo.
                params.put(
                        "token",
                        PreferencesUtil.getString("Chexin_Token"));
                params.put(
                        "login",
                        PreferencesUtil.getString("Chexin_LoginInfo"));
                params.put("parameter", params1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("aaa", "消息回执ids:" + ids);
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.i("aaa", "消息回执发来的消息" + jsonObject.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            try {
                                Log.i("aaa", "请求失败:" + volleyError.getMessage());
                            } catch (Exception e) {

                            }
                        }
                    });
            request.setShouldCache(false);
            request.setTag("chatMsg");
            getInstance().addRequestQueue(request);
        }
    }

    /**
     * Sends a receipt for fetched chat messages, where type is the chat kind and ids is a
     * comma-joined list. The trailing-comma and length rules are the same as in
     * backDeleteInfoToService. Failures are only logged, so a lost receipt is not retried.
     */
    public void backToService(String type, String ids) {
        if (ids.length() > 1) {
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            String url = "http://api.carapp.example/";
            MyJSONObject params1 = new MyJSONObject();
            MyJSONObject params = new MyJSONObject();
            String fun = "Chexin_Receipt";
            try {
                params1.put("types", type);
                params1.put("id", ids);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            try {
                params.put("function", fun);
                params.put("parameter", params1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("aaa", "消息回执ids:" + ids);
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.i("aaa", "消息回执发来的消息" + jsonObject.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            try {
                                Log.i("aaa", "请求失败:" + volleyError.getMessage());
                            } catch (Exception e) {

                            }
                        }
                    });
            request.setShouldCache(false);
            request.setTag("chatMsg");
            getInstance().addRequestQueue(request);
        }
    }

    /**
     * Issues detail requests per conversation. The first inner loop only logs. The second steps
     * through the list in strides of 30, because one detail request asks for 30 messages.
     */
    public void doHashMapMsgList(HashMap<String, ArrayList<NoticeMessageBean.NoticeMessage>> map, StringBuffer sb) {
        Iterator<Map.Entry<String, ArrayList<NoticeMessageBean.NoticeMessage>>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<NoticeMessageBean.NoticeMessage>> entry = iter.next();
            String key = entry.getKey();
            ArrayList<NoticeMessageBean.NoticeMessage> dlist = entry.getValue();
            int count = 1;
            for (NoticeMessageBean.NoticeMessage dl : dlist) {
                String group_message_id = dl.group_message_id;
                String uid = dl.uid;
                Log.i("lmj", "请求id：" + group_message_id + "--" + uid + "--" + (count++));
            }
            // 每次请求最多30条，按30条分批请求
            for (int i = 0; i < dlist.size(); i += 30) {
                // A conversation with 65 pending messages gives i = 0, 30 and 60: three requests
                // starting from those messages' ids, each using the type of the message at its
                // start.
                requestDetailMsg(key, dlist.get(i).group_message_id, dlist.get(i).types, sb);
                Log.i("lmj", "请求id：" + dlist.get(i).group_message_id + "--" + i);
            }
        }
    }

    /**
     * Fetches up to 30 new messages from msgID onward for one conversation. type picks the server
     * function and the key for the conversation id: uid for message, bbsid for bbs, groupid for
     * group. Any other type leaves the function name empty.
     */
    public void requestDetailMsg(String uid, String msgID, String type, StringBuffer sb) {
        String url = "http://api.carapp.example/";
        MyJSONObject params1 = new MyJSONObject();
        MyJSONObject params = new MyJSONObject();
        String fun = "";
        try {
            if ("message".equals(type)) {
                fun = "Chexin_PendingMessage";
                params1.put("uid", uid);
            } else if ("bbs".equals(type)) {
                fun = "Chexin_PendingBBS";
                params1.put("bbsid", uid);
            } else if ("group".equals(type)) {
                fun = "Chexin_PendingGroup";
                params1.put("groupid", uid);
            }
            params1.put("id", msgID);
            params1.put("item", "new");
            params1.put("num", "30");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            params.put("function", fun);
            params.put("parameter", params1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject jsonObject) {
                        Log.i("aaa", "请求发来的消息" + jsonObject.toString());
                        try {
                            // Volley delivers responses on the main thread, so parsing, database
                            // writes and broadcasts move to a new thread started for each
                            // response.
                            new Thread() {
                                @Override
                                public void run() {
                                    // rid is the logged-in user's id, read fresh for each
                                    // response. It is the receiver in person messages and the
                                    // owner of every chat-list entry written below.
                                    String rid = PreferencesUtil.getString(Logininfo.UID);
                                    Gson gosn = new Gson();
                                    // The three branches below differ in the response class, the
                                    // conversation id used and the isGroup code: "1" for person,
                                    // "3" for bbs and "2" for group.
                                    if ("message".equals(type)) {
                                        RChatMsgBeanPerson nmb = gosn.fromJson(jsonObject.toString(), RChatMsgBeanPerson.class);
                                        if (nmb.code == 200) {
                                            ArrayList<RChatMsgBeanPerson.RChatMessagePerson> al = nmb.data.result;
                                            if (al != null && al.size() > 0) {
                                                // 只回执本次取到的消息，其余的留待各自的请求取到后再回执
                                                StringBuffer got = new StringBuffer();
                                                for (RChatMsgBeanPerson.RChatMessagePerson rb : al) {
                                                    got.append(rb.id + ",");
                                                }
                                                backToService(type, got.toString());
                                                for (RChatMsgBeanPerson.RChatMessagePerson rb : al) {
                                                    ChatMessageBean msg = new ChatMessageBean(rb.sendid, rid, rb.message, 1, Integer.parseInt(rb.id), rb.datetime, 1, false);
                                                    msg.setIsGroup("1");
                                                    msg.setNichen("");
                                                    msg.setHeadUrl("");
                                                    Log.i("lmj", "发送消息广播" + rb.title + ";" + rb.url + ";" + rb.photo);
                                                    msg.setAd_photo(rb.photo);
                                                    msg.setAd_title(rb.title);
                                                    msg.setAd_url(rb.url);
                                                    String groupname = "";
                                                    msg.setIsGroup("1");
                                                    try {
                                                        msg.setMid(Integer.parseInt(rb.id));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Type letters map to stored types: AD → 6, T → 1, P
                                                    // → 2, S → 3, V → 4, F → 5. AD, T and P are inserted
                                                    // at once. S, V and F go to downloadFile, which
                                                    // inserts only once the media is on disk. Any other
                                                    // letter is dropped.
                                                    if (rb.type.equals("AD")) {
                                                        msg.setType(6);
                                                        // A result of -1 skips the broadcast and the
                                                        // chat-list update for this message.
                                                        int code = chamsgDao.insertInfo(msg, 0);
                                                        if (code != -1) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(ChatMsg_Filter);
                                                            intent.putExtra("type", "200");
                                                            intent.putExtra("msg", "有一条消息");
                                                            instance.sendBroadcast(intent);
                                                            chamsgDao.addUser2ChatingList(rid, rb.sendid, msg.getNichen(), groupname, msg.getIsGroup(), rb.message, rb.url, rb.datetime);
                                                            sendBorderForChatingFragment();
                                                        }
                                                        Log.i("aaa", "发送消息广播");
                                                    } else if (rb.type.equals("T")) {
                                                        msg.setType(1);
                                                        int code = chamsgDao.insertInfo(msg, 0);
                                                        if (code != -1) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(ChatMsg_Filter);
                                                            intent.putExtra("type", "200");
                                                            intent.putExtra("msg", "有一条消息");
                                                            instance.sendBroadcast(intent);
                                                            chamsgDao.addUser2ChatingList(rid, rb.sendid, msg.getNichen(), groupname, msg.getIsGroup(), rb.message, "", rb.datetime);
                                                            sendBorderForChatingFragment();
                                                        }
                                                        Log.i("aaa", "发送消息广播");
                                                    } else if (rb.type.equals("P")) {
                                                        msg.setType(2);
                                                        msg.setImgPath(rb.message);
                                                        int code = chamsgDao.insertInfo(msg, 0);
                                                        if (code != -1) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(ChatMsg_Filter);
                                                            intent.putExtra("type", "200");
                                                            intent.putExtra("msg", "有一条消息");
                                                            instance.sendBroadcast(intent);
                                                            Log.i("aaa", "发送消息广播");
                                                            chamsgDao.addUser2ChatingList(rid, rb.sendid, msg.getNichen(), groupname, msg.getIsGroup(), "[图片]", rb.photo, rb.datetime);
                                                            sendBorderForChatingFragment();
                                                        }
                                                    } else if (rb.type.equals("S")) {
                                                        msg.setType(3);
                                                        msg.setImgPath(rb.message);
                                                        msg.setTimelong(rb.timelong);
                                                        downloadFile(rb.message, msg, groupname, rb.url, rid, rb.sendid);
                                                    } else if (rb.type.equals("V")) {
                                                        msg.setType(4);
                                                        msg.setImgPath(rb.message);
                                                        downloadFile(rb.message, msg, groupname, rb.url, rid, rb.sendid);
                                                    } else if (rb.type.equals("F")) {
                                                        msg.setType(5);
                                                        msg.setImgPath(rb.message);
                                                        downloadFile(rb.message, msg, groupname, rb.url, rid, rb.sendid);
                                                    }
                                                }
                                            }
                                            // Only the person branch refreshes the chat list once
                                            // more after the whole batch, even when the batch was
                                            // empty.
                                            sendBorderForChatingFragment();
                                        }
                                    } else if ("bbs".equals(type)) {
                                        RChatMsgBeanBBS nmb = gosn.fromJson(jsonObject.toString(), RChatMsgBeanBBS.class);
                                        if (nmb.code == 200) {
                                            ArrayList<RChatMsgBeanBBS.RChatMsgBBS> al = nmb.data.result;
                                            if (al != null && al.size() > 0) {
                                                // 只回执本次取到的消息，其余的留待各自的请求取到后再回执
                                                StringBuffer got = new StringBuffer();
                                                for (RChatMsgBeanBBS.RChatMsgBBS rb : al) {
                                                    got.append(rb.id + ",");
                                                }
                                                backToService(type, got.toString());
                                                for (RChatMsgBeanBBS.RChatMsgBBS rb : al) {
                                                    String gid = rb.bbsid;
                                                    ChatMessageBean msg = new ChatMessageBean(rb.sendid, gid, rb.message, 1, Integer.parseInt(rb.id), rb.datetime, 1, false);
                                                    // Bbs messages use the bbs id as the conversation
                                                    // for the stored message and for the T and P
                                                    // chat-list entries.
                                                    msg.setIsGroup("3");
                                                    msg.setNichen("");
                                                    msg.setHeadUrl("");
                                                    Log.i("lmj", "发送消息广播" + rb.title + ";" + rb.url + ";" + rb.photo);
                                                    msg.setAd_photo(rb.photo);
                                                    msg.setAd_title(rb.title);
                                                    msg.setAd_url(rb.url);
                                                    String groupname = "";
                                                    try {
                                                        msg.setMid(Integer.parseInt(rb.id));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (rb.type.equals("AD")) {
                                                        msg.setType(6);
                                                        int code = chamsgDao.insertInfo(msg, 0);
                                                        if (code != -1) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(ChatMsg_Filter);
                                                            intent.putExtra("type", "200");
                                                            intent.putExtra("msg", "有一条消息");
                                                            instance.sendBroadcast(intent);
                                                            chamsgDao.addUser2ChatingList(rid, rb.sendid, msg.getNichen(), groupname, msg.getIsGroup(), rb.message, rb.url, rb.datetime);
                                                            sendBorderForChatingFragment();
                                                        }
                                                        Log.i("aaa", "发送消息广播");
                                                    } else if (rb.type.equals("T")) {
                                                        msg.setType(1);
                                                        int code = chamsgDao.insertInfo(msg, 0);
                                                        if (code != -1) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(ChatMsg_Filter);
                                                            intent.putExtra("type", "200");
                                                            intent.putExtra("msg", "有一条消息");
                                                            instance.sendBroadcast(intent);
                                                            chamsgDao.addUser2ChatingList(rid, gid, msg.getNichen(), groupname, msg.getIsGroup(), rb.message, "", rb.datetime);
                                                            sendBorderForChatingFragment();
                                                        }
                                                        Log.i("aaa", "发送消息广播");
                                                    } else if (rb.type.equals("P")) {
                                                        msg.setType(2);
                                                        msg.setImgPath(rb.message);
                                                        int code = chamsgDao.insertInfo(msg, 0);
                                                        if (code != -1) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(ChatMsg_Filter);
                                                            intent.putExtra("type", "200");
                                                            intent.putExtra("msg", "有一条消息");
                                                            instance.sendBroadcast(intent);
                                                            Log.i("aaa", "发送消息广播");
                                                            chamsgDao.addUser2ChatingList(rid, gid, msg.getNichen(), groupname, msg.getIsGroup(), "[图片]", rb.photo, rb.datetime);
                                                            sendBorderForChatingFragment();
                                                        }
                                                    } else if (rb.type.equals("S")) {
                                                        msg.setType(3);
                                                        msg.setImgPath(rb.message);
                                                        msg.setTimelong(rb.timelong);
                                                        downloadFile(rb.message, msg, groupname, rb.url, rid, gid);
                                                    } else if (rb.type.equals("V")) {
                                                        msg.setType(4);
                                                        msg.setImgPath(rb.message);
                                                        downloadFile(rb.message, msg, groupname, rb.url, rid, gid);
                                                    } else if (rb.type.equals("F")) {
                                                        msg.setType(5);
                                                        msg.setImgPath(rb.message);
                                                        downloadFile(rb.message, msg, groupname, rb.url, rid, gid);
                                                    }
                                                }
                                            }
                                        }
                                    } else if ("group".equals(type)) {
                                        RChatMsgBeanGroup nmb = gosn.fromJson(jsonObject.toString(), RChatMsgBeanGroup.class);
                                        if (nmb.code == 200) {
                                            ArrayList<RChatMsgBeanGroup.RChatMsgGroup> al = nmb.data.result;
                                            if (al != null && al.size() > 0) {
                                                // 只回执本次取到的消息，其余的留待各自的请求取到后再回执
                                                StringBuffer got = new StringBuffer();
                                                for (RChatMsgBeanGroup.RChatMsgGroup rb : al) {
                                                    got.append(rb.id + ",");
                                                }
                                                backToService(type, got.toString());
                                                for (RChatMsgBeanGroup.RChatMsgGroup rb : al) {
                                                    String gid = rb.groupid;
                                                    ChatMessageBean msg = new ChatMessageBean(rb.sendid, gid, rb.message, 1, Integer.parseInt(rb.id), rb.datetime, 1, false);
                                                    msg.setIsGroup("2");
                                                    msg.setNichen("");
                                                    msg.setHeadUrl("");
                                                    Log.i("lmj", "发送消息广播" + rb.title + ";" + rb.url + ";" + rb.photo);
                                                    msg.setAd_photo(rb.photo);
                                                    msg.setAd_title(rb.title);
                                                    msg.setAd_url(rb.url);
                                                    String groupname = "";
                                                    try {
                                                        msg.setMid(Integer.parseInt(rb.id));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (rb.type.equals("AD")) {
                                                        msg.setType(6);
                                                        int code = chamsgDao.insertInfo(msg, 0);
                                                        if (code != -1) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(ChatMsg_Filter);
                                                            intent.putExtra("type", "200");
                                                            intent.putExtra("msg", "有一条消息");
                                                            instance.sendBroadcast(intent);
                                                            chamsgDao.addUser2ChatingList(rid, rb.sendid, msg.getNichen(), groupname, msg.getIsGroup(), rb.message, rb.url, rb.datetime);
                                                            sendBorderForChatingFragment();
                                                        }
                                                        Log.i("aaa", "发送消息广播");
                                                    } else if (rb.type.equals("T")) {
                                                        msg.setType(1);
                                                        int code = chamsgDao.insertInfo(msg, 0);
                                                        if (code != -1) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(ChatMsg_Filter);
                                                            intent.putExtra("type", "200");
                                                            intent.putExtra("msg", "有一条消息");
                                                            instance.sendBroadcast(intent);
                                                            chamsgDao.addUser2ChatingList(rid, gid, msg.getNichen(), groupname, msg.getIsGroup(), rb.message, "", rb.datetime);
                                                            sendBorderForChatingFragment();
                                                        }
                                                        Log.i("aaa", "发送消息广播");
                                                    } else if (rb.type.equals("P")) {
                                                        msg.setType(2);
                                                        msg.setImgPath(rb.message);
                                                        int code = chamsgDao.insertInfo(msg, 0);
                                                        if (code != -1) {
                                                            Intent intent = new Intent();
                                                            intent.setAction(ChatMsg_Filter);
                                                            intent.putExtra("type", "200");
                                                            intent.putExtra("msg", "有一条消息");
                                                            instance.sendBroadcast(intent);
                                                            Log.i("aaa", "发送消息广播");
                                                            chamsgDao.addUser2ChatingList(rid, gid, msg.getNichen(), groupname, msg.getIsGroup(), "[图片]", rb.photo, rb.datetime);
                                                            sendBorderForChatingFragment();
                                                        }
                                                    } else if (rb.type.equals("S")) {
                                                        msg.setType(3);
                                                        msg.setImgPath(rb.message);
                                                        msg.setTimelong(rb.timelong);

                                                        downloadFile(rb.message, msg, groupname, rb.url, rid, gid);
                                                    } else if (rb.type.equals("V")) {
                                                        msg.setType(4);
                                                        msg.setImgPath(rb.message);
                                                        downloadFile(rb.message, msg, groupname, rb.url, rid, gid);
                                                    } else if (rb.type.equals("F")) {
                                                        msg.setType(5);
                                                        msg.setImgPath(rb.message);
                                                        downloadFile(rb.message, msg, groupname, rb.url, rid, gid);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        try {
                            Log.i("aaa", "请求失败:" + volleyError.getMessage());
                        } catch (Exception e) {

                        }
                    }
                });
        request.setShouldCache(false);
        request.setTag("chatMsg");
        getInstance().addRequestQueue(request);

    }

    // 下载文件
    public synchronized void downloadFile(final String url, final ChatMessageBean msg, final String gname, final String headurl, final String ruid, final String rmid) {
        // Stores a voice, video or file message whose content lives at url, downloading it first
        // when needed. The local name is the last path segment of url under diskCachePath, so
        // ".../media/abc.amr" becomes diskCachePath + "/abc.amr", and two URLs ending in the same
        // name share one file. synchronized serialises the existence check and the start of the
        // download, but the download finishes later in a callback outside the lock.
        try {
            // 下载文件的存储路径
            String filename = diskCachePath + File.separator + url.substring(url.lastIndexOf("/") + 1,
                    url.length());
            final File file = new File(filename);
            // 文件已存在
            if (file.exists()) {
                // A file already on disk is reused without downloading. The message is still
                // inserted, and its chat-list preview follows the same rules as after a download.
                if (chamsgDao.insertInfo(msg, 0) != -1) {
                    // The preview text depends on the stored type: 3 → [语音], 4 → [视频], 5 → [文件].
                    // For isGroup "1" the entry uses the message's own RID and SID. For "2" and
                    // "3" it uses the ruid and rmid passed in, that is, the user and the group or
                    // bbs id.
                    if (msg.getType() == 3) {
                        if ("1".equals(msg.getIsGroup())) {
                            chamsgDao.addUser2ChatingList(msg.getRID(),
                                    msg.getSID(), msg.getNichen(),
                                    gname, msg.getIsGroup(),
                                    "[语音]", headurl, msg.getDate());
                        } else if ("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())) {
                            chamsgDao.addUser2ChatingList(ruid, rmid,
                                    msg.getNichen(), gname,
                                    msg.getIsGroup(), "[语音]", headurl, msg.getDate());
                        }
                    } else if (msg.getType() == 4) {
                        if ("1".equals(msg.getIsGroup())) {
                            chamsgDao.addUser2ChatingList(msg.getRID(),
                                    msg.getSID(), msg.getNichen(),
                                    gname, msg.getIsGroup(),
                                    "[视频]", headurl, msg.getDate());
                        } else if ("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())) {
                            chamsgDao.addUser2ChatingList(ruid, rmid,
                                    msg.getNichen(), gname,
                                    msg.getIsGroup(), "[视频]", headurl, msg.getDate());
                        }
                    } else if (msg.getType() == 5) {
                        if ("1".equals(msg.getIsGroup())) {
                            chamsgDao.addUser2ChatingList(msg.getRID(),
                                    msg.getSID(), msg.getNichen(),
                                    gname, msg.getIsGroup(),
                                    "[文件]", headurl, msg.getDate());
                        } else if ("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())) {
                            chamsgDao.addUser2ChatingList(ruid, rmid,
                                    msg.getNichen(), gname,
                                    msg.getIsGroup(), "[文件]", headurl, msg.getDate());
                        }
                    }
                    Intent intent = new Intent();
                    intent.setAction(ChatMsg_Filter);
                    intent.putExtra("type", "200");
                    intent.putExtra("msg", "有一条消息");
                    instance.sendBroadcast(intent);
                    sendBorderForChatingFragment();
                } else {
                    Toast.makeText(instance, "消息已经存在", Toast.LENGTH_SHORT).show();
                }
                Toast.makeText(this, "文件已经存在", Toast.LENGTH_SHORT).show();
            } else {
                // 文件还不存在，下载文件
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                // 会话Cookie只发给存放聊天文件的上传服务器
                if (Uri.parse(UrlConst.UpLoadUrl).getHost().equals(Uri.parse(url).getHost())) {
                    client.addHeader("Cookie", PreferencesUtil.getString(
                            "Cookie", "PHP="));
                }
                // The request is asynchronous: this method returns right away, and the message is
                // inserted only in onSuccess after the bytes are on disk.
                client.get(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        FileOutputStream oStream = null;
                        try {
                            oStream = new FileOutputStream(
                                    file);
                            oStream.write(responseBody);
                            oStream.flush();
                            oStream.close();
                            // imgPath switches from the remote URL to the local file, so the
                            // stored message points at the downloaded copy.
                            msg.setImgPath(filename);
                            if (chamsgDao.insertInfo(msg, 0) != -1) {
                                if (msg.getType() == 3) {
                                    if ("1".equals(msg.getIsGroup())) {
                                        chamsgDao.addUser2ChatingList(msg.getRID(),
                                                msg.getSID(), msg.getNichen(),
                                                gname, msg.getIsGroup(),
                                                "[语音]", headurl, msg.getDate());
                                    } else if ("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())) {
                                        chamsgDao.addUser2ChatingList(ruid, rmid,
                                                msg.getNichen(), gname,
                                                msg.getIsGroup(), "[语音]", headurl, msg.getDate());
                                    }
                                } else if (msg.getType() == 4) {
                                    if ("1".equals(msg.getIsGroup())) {
                                        chamsgDao.addUser2ChatingList(msg.getRID(),
                                                msg.getSID(), msg.getNichen(),
                                                gname, msg.getIsGroup(),
                                                "[视频]", headurl, msg.getDate());
                                    } else if ("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())) {
                                        chamsgDao.addUser2ChatingList(ruid, rmid,
                                                msg.getNichen(), gname,
                                                msg.getIsGroup(), "[视频]", headurl, msg.getDate());
                                    }
                                } else if (msg.getType() == 5) {
                                    if ("1".equals(msg.getIsGroup())) {
                                        chamsgDao.addUser2ChatingList(msg.getRID(),
                                                msg.getSID(), msg.getNichen(),
                                                gname, msg.getIsGroup(),
                                                "[文件]", headurl, msg.getDate());
                                    } else if ("2".equals(msg.getIsGroup()) || "3".equals(msg.getIsGroup())) {
                                        chamsgDao.addUser2ChatingList(ruid, rmid,
                                                msg.getNichen(), gname,
                                                msg.getIsGroup(), "[文件]", headurl, msg.getDate());
                                    }
                                }
                                Intent intent = new Intent();
                                intent.setAction(ChatMsg_Filter);
                                intent.putExtra("type", "200");
                                intent.putExtra("msg", "有一条消息");
                                instance.sendBroadcast(intent);
                                sendBorderForChatingFragment();
                            } else {
                                Toast.makeText(instance, "消息已经存在", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("lmj", "下载失败");
                            try {
                                if (oStream != null)
                                    oStream.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // A partly written file is removed, because otherwise the exists()
                            // check at the top would treat it as complete and never download it
                            // again.
                            file.delete();
                        }
                    }

                    // On an HTTP or network failure nothing is stored and no file is written. The
                    // receipt for this message was already sent by requestDetailMsg before the
                    // download started.
                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        Log.i("lmj", "下载失败b");
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Broadcasts Receive_Filter with no extras. doNoticeMessage uses the same action with type
     * "delete" for removals.
     */
    public void sendBorderForChatingFragment() {
        Intent intent = new Intent();
        intent.setAction(Receive_Filter);
        instance.sendBroadcast(intent);
    }

    /**
     * Reports a click on message msgID using function Chexin_Click. The token parameter is the
     * literal text "token", not a stored value. Errors are ignored, and the tongjiAds tag lets
     * cancelAllTag drop this request on its own.
     */
    public void sendTongJiAds(String msgID) {
        try {
            String url = "http://api.carapp.example/";
            MyJSONObject params1 = new MyJSONObject();
            params1.put("messageid", msgID);
            params1.put("token", "token");
            MyJSONObject params = new MyJSONObject();
            try {
                params.put("function", "Chexin_Click");
                params.put("parameter", params1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.i("aaa", jsonObject.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    });
            request.setShouldCache(false);
            request.setTag("tongjiAds");
            getInstance().addRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one stats hit as a GET request, with every field in the query string.
     */
    public void getCWTongjiNum(String id, String act, String title, String href, String depth, String isentrance) {
        String ip = GetPhoneIpUtil.getIP(this);
        String l;
        // l is the UID only while logged in, and empty otherwise.
        if (!PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
            l = "";
        } else {
            l = PreferencesUtil.getString(Logininfo.UID);
        }
        // Text fields go through URLEncoder, but ",android" is appended raw between the encoded
        // phoneInfo and VersionName, and longitude, latitude, IMEI and id are added unencoded. For
        // example, phoneInfo "28,X,9" with version "1.2" gives system=28%2CX%2C9,android1.2.
        String url = "http://stats.carapp.example/js.php?" + "act=" + URLEncoder.encode(act) + "&l=" + URLEncoder.encode(l) + "&p=3000" + "&title=" + URLEncoder.encode(title) + "&href=" + URLEncoder.encode(href)
                + "&depth=" + URLEncoder.encode(depth) + "&isentrance=" + URLEncoder.encode(isentrance) + "&item=app&system=" + URLEncoder.encode(phoneInfo) + ",android" + URLEncoder.encode(VersionName) + "&ip=" + URLEncoder.encode(ip)
                + "&longitude=" + MyLon + "&latitude=" + MyLat + "&ime=" + IMEI + "&id=" + id;
        Log.i("lmj", "请求数据:" + url);
        // The request has no tag, so only cancelRequestQueue, not cancelAllTag, removes it. The
        // response is only logged.
        StringRequest sRequest2 = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("aaa", "统计&&&&" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
        sRequest2.setShouldCache(false);
        getInstance().addRequestQueue(sRequest2);
    }


    /**
     * Only while conn is null, starts WebSocketService with an intent that also carries the action
     * com.jaldalia.chexing.tcp, and TcpService with a plain intent. startService on a service that
     * is already running only delivers another start command, so repeated calls do not create
     * second instances.
     */
    public void linkTcp_StartService() {
        try {
            if (conn == null) {
                bindintent = new Intent(
                        "com.jaldalia.chexing.tcp");
                bindintent.setClass(this,
                        WebSocketService.class);
                startService(bindintent);
                startService(new Intent(this, TcpService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 登录后取车信聊天的token和登录信息(Chexin_Token, Chexin_LoginInfo)，凭登录的会话Cookie
     */
    public void getChexinToken() {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                UrlConst.Chexin_GetToken,
                (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Both values are stored only when code is "200". getString also
                            // accepts a numeric 200, because org.json coerces it to text. Any
                            // other code, or a missing field, leaves the previous values in place.
                            if ("200".equals(jsonObject.getString("code"))) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                PreferencesUtil.putString(Logininfo.Chexin_Token, data.getString("token"));
                                PreferencesUtil.putString(Logininfo.Chexin_LoginInfo, data.getString("login"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i("aaa", "Chexin_GetToken:" + volleyError.getMessage());
                    }
                });
        request.setShouldCache(false);
        request.setTag("Chexin_GetToken");
        addRequestQueue(request);
    }

    /**
     * @param friendId 好友ID
     * @param type     1 为个人 2为群
     */
    public static void deleteFriend(String friendId, String type) {

        // Removes the friend or group from the local contacts of the logged-in UID, with the type
        // passed straight through to the DAO.
        String mid = PreferencesUtil.getString(Logininfo.UID);
        chamsgDao.deleteOneUserInfo2Contaxt(mid, friendId, type);
    }

    public String getCurrentUserID() {
        return PreferencesUtil.getString(Logininfo.UID);
    }

    /**
     * UID cached by palyVoice on its first non-empty read. It is reloaded only while this field
     * stays empty.
     */
    private String mid = "";
    /**
     * Time of the last palyVoice call that passed the filters, whether or not it played. It drives
     * the one-second throttle.
     */
    private Long prePlayTime = 0L;


    /**
     * 播放提示声，但要过滤当前正在聊天的窗口
     */
    public void palyVoice(String id) {
        // A sound plays only when all of these hold: the user is known, the per-chat key mid+id is
        // not "1", neither chat screen is showing conversation id, and MainActivity is on top.
        try {
            if (TextUtils.isEmpty(mid)) {
                mid = PreferencesUtil.getString(Logininfo.UID);
            }
            // 消息免打扰
            if (!TextUtils.isEmpty(mid)) {
                if (!"1".equals(PreferencesUtil.getString(mid + id))
                        && !ChatUIActivity.CurrentChatIngID.equals(id)
                        && !CarTeamChatUIActivity.CurrentChatIngID
                        .equals(id) && MyApp.isForeground()) {
                    // 每秒只响一条提示音
                    Long ll = System.currentTimeMillis();
                    // The gap is measured from the last attempt, not the last sound, because
                    // prePlayTime is updated either way. Calls at 0, 600 and 1200 ms play only the
                    // first: 600 is within 1000 of 0, and 1200 is within 1000 of 600. A steady
                    // stream faster than once a second stays silent after its first sound.
                    if (ll - prePlayTime > 1000) {
                        prePlayTime = ll;
                        Ringtone r = RingtoneManager.getRingtone(this,
                                notification);
                        r.play();
                    } else {
                        prePlayTime = ll;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
