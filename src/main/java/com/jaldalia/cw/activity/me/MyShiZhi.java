/*
 * Shows a settings screen that reads four on/off switches from the server, lets the user change
 * them, opens the password and block-list screens, and logs the user out through a bottom popup.
 * onCreate binds the views first and then queues four getWarningSwitch GET requests. Each reply
 * sets one index field and its switch image. Taps go through the shared onClick, which flips the
 * index and image and sends a setWarningSwitch request with the new value. The xxmdr switch
 * (simageview4) acts as a master: changing it sets all four indexes and images together. Logout
 * tells the server first, then clears the stored login data and restarts the task at
 * LoginActivity.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.chexing.activity.MyBlackListActivity;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaoJingBJTSBean;
import com.jaldalia.cw.newbean.BaoJingCanShuBean;
import com.jaldalia.cw.newbean.BaoJingfwxxBaseBean;
import com.jaldalia.cw.newbean.BaoJingjxttsxxfwBean;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 设置界面
 */
public class MyShiZhi extends BaseActivity implements OnClickListener {

    /**
     * Title bar whose back control finishes this activity; its text is set in setViewData.
     */
    private HeaderView header;

    /**
     * Logout popup, built lazily by getPopupWindow. The touch handler and dismissPopupWindow set
     * it back to null, so the next getPopupWindow call inflates a new one.
     */
    private PopupWindow popupWindow;


    /**
     * Button that opens the logout popup; it is handled in onClick under R.id.excit_btn.
     */
    private Button excite;

    /**
     * Rows that open MySheZhi_ChangePwd, MyBlackListActivity and MySheZhi_PersonalPWD.
     */
    private RelativeLayout rl_psw1, rl_myblack, rl_psw2;
    /**
     * Switch images, each tied to one warningtype: 1 is bjsstsfw, 2 is jxttsxxfw, 3 is fwxx and 4
     * is xxmdr, the master switch.
     */
    private ImageView simageview1, simageview2, simageview3, simageview4;
    /**
     * State of each switch, where 1 is on and 0 is off, paired by digit with simageview1 to
     * simageview4. Each is sent unchanged as the isopen parameter. Each starts at 1 until its
     * fetch reply sets it.
     */
    private int index1 = 1, index2 = 1, index3 = 1, index4 = 1;
    private String isonline = "1";
	/**
	 * Overwritten with the server value when the getWarningTypexxmdr reply has code "1".
	 */
	private String xxmdr = "1";// 信息免打扰 1:开 0：关

    /**
     * These hold the last fetched value of each switch type. Each is compared only with "1", so
     * any other string counts as off.
     */
    private String bjsstsfw = "1";
    private String jxttsxxfw = "1";
    private String fwxx = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shezhi);
        // Sends a fixed set of arguments through MyApp.getCWTongjiNum each time this screen is
        // created. Logout uses the same call with other arguments.
        MyApp.getInstance().getCWTongjiNum("308366","show","设置","设置","2","0");

        initViews();
        // The four requests are queued independently and may complete in any order. Each reply
        // touches only its own index and image.
        getWarningTypexxmdr();
        getWarningTypebjsstsfw();
        getWarningTypejxttsxxfw();
        getWarningTypefwxx();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {
        // Every view field used later is bound here. setViewData, setListenner and the fetch
        // callbacks depend on these being non-null.
        header = (HeaderView) findViewById(R.id.header);
        excite = (Button) findViewById(R.id.excit_btn);
        rl_psw1 = (RelativeLayout) findViewById(R.id.rl_psw1);
        rl_myblack = (RelativeLayout) findViewById(R.id.rl_myblack);
        rl_psw2 = (RelativeLayout) findViewById(R.id.rl_psw2);
        simageview1 = (ImageView) findViewById(R.id.simageview1);
        simageview2 = (ImageView) findViewById(R.id.simageview2);
        simageview3 = (ImageView) findViewById(R.id.simageview3);
        simageview4 = (ImageView) findViewById(R.id.simageview4);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setViewData() {
        // The title shown in the header.
        header.setCenterText("设置");
    }

    @Override
    protected void setListenner() {
        // Back in the header only finishes this screen and sends nothing to the server.
        header.setBackLnOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MyShiZhi.this.finish();
            }
        });

        // All eight views share this activity's onClick, which dispatches by view id. The two
        // popup items are attached the same way in initPopuptWindow.
        excite.setOnClickListener(this);
        rl_psw1.setOnClickListener(this);
        rl_myblack.setOnClickListener(this);
        rl_psw2.setOnClickListener(this);
        simageview1.setOnClickListener(this);
        simageview2.setOnClickListener(this);
        simageview3.setOnClickListener(this);
        simageview4.setOnClickListener(this);

    }

    /**
     * Overwrites each stored login field with an empty string rather than removing the key. The
     * loginflag boolean is cleared separately by the caller in onClick.
     */
    private void clearUserInfo() {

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
        // The cookie keeps its "PHP=" prefix with an empty value, as on logout.
        PreferencesUtil.putString("Cookie", "PHP=");
        PreferencesUtil.putString("is_open_jxt", "");
        PreferencesUtil.putString("obd_id", "");
    }

    /**
     * 通知服务器退出登录
     */
    public void clearAppOut() {
        // Tells the server about the logout: who leaves (uid) from which phone (ime).
        showDialog(true);
        // The uid is read from preferences at this point. The caller must therefore run this
        // before clearUserInfo blanks it.
        HashMap<String, String> newParms = new HashMap();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        newParms.put("ime", MyApp.IMEI);
        // Builds the full request URL from the method name and the parameter map. Every request in
        // this screen builds its URL through this same helper.
        String url = EncryptionParams.getEncryptionParameters("appOut", newParms);

        // The listener runs later, after onClick has already cleared the stored data and finished
        // this activity. The handler therefore only shows a toast and, on success, makes the extra
        // getCWTongjiNum call.
        StringRequest sRequest = new StringRequest(Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    Gson gson = new Gson();

                    RemoveBindBean data = gson.fromJson(response, RemoveBindBean.class);
                    // Code "1" is treated as success. The server message is shown as a toast in
                    // either case.
                    if ("1".equals(data.getCode())) {
                        MyApp.getInstance().getCWTongjiNum("308371","show","退出","退出","1","0");
                    }
                    ToastUtil(data.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        // With caching off, Volley does not answer from its cache, so every call reaches the
        // server. The TAG groups the request for tag-based cancellation on the queue.
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        HashMap<String, String> newParms = new HashMap<String, String>();
        switch (v.getId()) {
            // Master switch. Turning it off sets all four indexes to 0, shows four off images and
            // disables switches 1 to 3 so they cannot be tapped. Turning it on restores all four
            // to 1 and re-enables them. Only xxmdr is sent either way; for example, with index4 at
            // 1 a tap sends isopen=0, and the three other types are not sent.
            case R.id.simageview4:
                if (index4 == 1) {
                    index4 = 0;
                    index1 = 0;
                    index2 = 0;
                    index3 = 0;
                    simageview4.setImageResource(R.drawable.switch_off);
                    simageview2.setImageResource(R.drawable.switch_off);
                    simageview1.setImageResource(R.drawable.switch_off);
                    simageview3.setImageResource(R.drawable.switch_off);
                    simageview1.setEnabled(false);
                    simageview2.setEnabled(false);
                    simageview3.setEnabled(false);
                    // Sends the new index4, which is 0 in this branch and 1 in the else branch.
                    setOBDWarnInfoxxmdr(index4);

                } else {
                    index4 = 1;
                    index1 = 1;
                    index2 = 1;
                    index3 = 1;
                    simageview4.setImageResource(R.drawable.switch_on);
                    simageview1.setImageResource(R.drawable.switch_on);
                    simageview2.setImageResource(R.drawable.switch_on);
                    simageview3.setImageResource(R.drawable.switch_on);
                    simageview1.setEnabled(true);
                    simageview2.setEnabled(true);
                    simageview3.setEnabled(true);
                    setOBDWarnInfoxxmdr(index4);
                }
                break;

            case R.id.rl_psw1:
                // Opens the change-password screen. This screen stays on the back stack.
                intent.setClass(this, MySheZhi_ChangePwd.class);
                startActivity(intent);
                break;
            case R.id.rl_psw2:
                intent.setClass(this, MySheZhi_PersonalPWD.class);
                startActivity(intent);
                break;
            case R.id.rl_myblack:

                intent.setClass(this, MyBlackListActivity.class);
                startActivity(intent);
                break;
            // The image flips before the request goes out, and no response handler below sets it
            // back. The same applies to simageview2 and simageview3.
            case R.id.simageview1:
                if (index1 == 1) {
                    index1 = 0;
                    simageview1.setImageResource(R.drawable.switch_off);
                } else {
                    index1 = 1;
                    simageview1.setImageResource(R.drawable.switch_on);
                }
                // Sends 0 or 1 for the bjsstsfw type.
                setOBDWarnInfobjsstsfw(index1);
                break;
            case R.id.simageview2:
                if (index2 == 1) {
                    index2 = 0;
                    simageview2.setImageResource(R.drawable.switch_off);

                } else {
                    index2 = 1;
                    simageview2.setImageResource(R.drawable.switch_on);
                }
                // Sends 0 or 1 for the jxttsxxfw type.
                setOBDWarnInfojxttsxxfw(index2);
                break;
            case R.id.simageview3:
                if (index3 == 1) {
                    index3 = 0;
                    simageview3.setImageResource(R.drawable.switch_off);
                } else {
                    index3 = 1;
                    simageview3.setImageResource(R.drawable.switch_on);
                }
                // Sends 0 or 1 for the fwxx type.
                setOBDWarnInfofwxx(index3);
                break;
            case R.id.excit_btn:
                // Anchors the popup at the bottom of the root view R.id.main and then dims this
                // window to half opacity. The cancel item and the dismiss listener restore full
                // opacity.
                getPopupWindow().showAtLocation((View) findViewById(R.id.main),
                        Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);
                break;
            // The order is: the server is told (while the uid is still stored), then the login
            // flag and stored user data are cleared and the Cookie is blanked before LoginActivity opens.
            case R.id.tuichudenglu:
                // clearAppOut reads the uid while building its parameters, before clearUserInfo
                // below blanks it. In the reverse order the logout request would carry an empty
                // uid.
                clearAppOut();
                PreferencesUtil.putBoolean("loginflag", false);
                clearUserInfo();

                PreferencesUtil.putString("Cookie", "PHP=");
                intent.setClass(this, LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the existing activities in the task,
                // so Back from the login screen cannot return to this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.shizhi_cancel:
                // Dismissing also fires the popup's OnDismissListener, which sets the opacity back
                // to 1 as well.
                getPopupWindow().dismiss();
                backgroundAlpha(1);
                break;
        }
    }

    //获取报警设置---------bjsstsfw 报警时是否推送
    public void getWarningTypebjsstsfw() {

        // Fetches the bjsstsfw switch and applies it to index1 and simageview1.
        showDialog(true);
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        newParms.put("ime", MyApp.IMEI);
        // May be an empty string if the package lookup in getVersionName fails.
        newParms.put("version", getVersionName());
        newParms.put("warningtype", "bjsstsfw");

        // getWarningSwitch returns one switch, chosen by the warningtype value. The four fetch
        // methods differ only in that value, the response bean and the switch they update.
        String url = EncryptionParams.getEncryptionParameters("getWarningSwitch", newParms);
        Log.i("lmj", "请求参数：" + url);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    Gson gson = new Gson();
                    // A reply without a data object, or without the field, throws a
                    // NullPointerException on the next lines. The catch below reports it as
                    // "请求失败".
                    BaoJingBJTSBean data = gson.fromJson(response, BaoJingBJTSBean.class);
                    if ("1".equals(data.getCode())) {
                        bjsstsfw = data.getData().getBjsstsfw();
                        Log.i("lmj", isonline + "***");
                        // Only the exact string "1" turns the switch on. For example, "0" or ""
                        // gives index1 = 0 and the off image.
                        if (bjsstsfw.equals("1")) {
                            index1 = 1;
                            simageview1.setImageResource(R.drawable.switch_on);

                        } else {
                            index1 = 0;
                            simageview1.setImageResource(R.drawable.switch_off);
                        }
                    } else {
                        // When the code is not "1", the switch keeps its current index and image
                        // and only the message is shown.
                        ToastUtil(data.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }


    //获取报警设置---------xxmdr 信息免打扰
    public void getWarningTypexxmdr() {

        // Fetches the master xxmdr switch. Its reply sets only index4 and simageview4; unlike a
        // tap, it does not change or disable the other three switches.
        showDialog(true);
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        newParms.put("ime", MyApp.IMEI);
        newParms.put("version", getVersionName());
        newParms.put("warningtype", "xxmdr");

        String url = EncryptionParams.getEncryptionParameters("getWarningSwitch", newParms);
        Log.i("lmj", "请求参数：" + url);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    Gson gson = new Gson();
                    BaoJingCanShuBean data = gson.fromJson(response, BaoJingCanShuBean.class);
                    if ("1".equals(data.getCode())) {
                        xxmdr = data.getData().getXxmdr();
                        Log.i("lmj", isonline + "***");
                        // Any value other than "1" turns the master switch off.
                        if (xxmdr.equals("1")) {
                            index4 = 1;
                            simageview4.setImageResource(R.drawable.switch_on);

                        } else {
                            index4 = 0;
                            simageview4.setImageResource(R.drawable.switch_off);
                        }
                    } else {
                        ToastUtil(data.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    //获取报警设置--------jxttsxxfw 交信通提示信息服务
    public void getWarningTypejxttsxxfw() {

        // Fetches the jxttsxxfw switch and applies it to index2 and simageview2.
        showDialog(true);
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        newParms.put("ime", MyApp.IMEI);
        newParms.put("version", getVersionName());
        newParms.put("warningtype", "jxttsxxfw");

        String url = EncryptionParams.getEncryptionParameters("getWarningSwitch", newParms);
        Log.i("lmj", "请求参数：" + url);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    Gson gson = new Gson();
                    BaoJingjxttsxxfwBean data = gson.fromJson(response, BaoJingjxttsxxfwBean.class);
                    if ("1".equals(data.getCode())) {
                        jxttsxxfw = data.getData().getJxttsxxfw();
                        Log.i("lmj", isonline + "***");
                        // "1" means on; any other value means off.
                        if (jxttsxxfw.equals("1")) {
                            index2 = 1;
                            simageview2.setImageResource(R.drawable.switch_on);

                        } else {
                            index2 = 0;
                            simageview2.setImageResource(R.drawable.switch_off);
                        }
                    } else {
                        ToastUtil(data.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }


    //获取报警设置---------fwxx 服务信息
    public void getWarningTypefwxx() {

        // Fetches the fwxx switch and applies it to index3 and simageview3.
        showDialog(true);
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        newParms.put("ime", MyApp.IMEI);
        newParms.put("version", getVersionName());
        newParms.put("warningtype", "fwxx");

        String url = EncryptionParams.getEncryptionParameters("getWarningSwitch", newParms);
        Log.i("lmj", "请求参数：" + url);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    Gson gson = new Gson();
                    BaoJingfwxxBaseBean data = gson.fromJson(response, BaoJingfwxxBaseBean.class);
                    if ("1".equals(data.getCode())) {
                        fwxx = data.getData().getFwxx();
                        Log.i("lmj", isonline + "***");
                        // "1" means on; any other value means off.
                        if (fwxx.equals("1")) {
                            index3 = 1;
                            simageview3.setImageResource(R.drawable.switch_on);

                        } else {
                            index3 = 0;
                            simageview3.setImageResource(R.drawable.switch_off);
                        }
                    } else {
                        ToastUtil(data.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    //车载报警参数设置------------xxmdr 信息免打扰
    public void setOBDWarnInfoxxmdr(int isOpen) {
        // Sends the new xxmdr state as isopen, the int turned into a string, so 0 becomes "0".
        // Unlike the fetches, it also sends client "a".
        showDialog(true);
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        newParms.put("ime", MyApp.IMEI);
        newParms.put("client", "a");
        newParms.put("version", getVersionName());
        newParms.put("warningtype", "xxmdr");
        newParms.put("isopen", isOpen + "");
        String url = EncryptionParams.getEncryptionParameters("setWarningSwitch", newParms);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    Gson gson = new Gson();
                    RemoveBindBean data = gson.fromJson(response, RemoveBindBean.class);
                    if ("1".equals(data.getCode())) {
                    }
                    // The message is shown whatever the code is. No local index or image is
                    // changed by the reply.
                    ToastUtil(data.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }


    //车载报警参数设置------------bjsstsfw 报警时是否推送
    public void setOBDWarnInfobjsstsfw(int isOpen) {
        // Same request as setOBDWarnInfoxxmdr with warningtype bjsstsfw, called with index1.
        showDialog(true);
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        newParms.put("ime", MyApp.IMEI);
        newParms.put("client", "a");
        newParms.put("version", getVersionName());
        newParms.put("warningtype", "bjsstsfw");
        newParms.put("isopen", isOpen + "");
        String url = EncryptionParams.getEncryptionParameters("setWarningSwitch", newParms);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    Gson gson = new Gson();
                    RemoveBindBean data = gson.fromJson(response, RemoveBindBean.class);
                    if ("1".equals(data.getCode())) {

                    }
                    // The message is shown whatever the code is, and local state is left
                    // unchanged.
                    ToastUtil(data.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }


    //车载报警参数设置------------jxttsxxfw 交信通提示信息服务
    public void setOBDWarnInfojxttsxxfw(int isOpen) {
        // Same request with warningtype jxttsxxfw, called with index2.
        showDialog(true);
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        newParms.put("ime", MyApp.IMEI);
        newParms.put("client", "a");
        newParms.put("version", getVersionName());
        newParms.put("warningtype", "jxttsxxfw");
        newParms.put("isopen", isOpen + "");
        String url = EncryptionParams.getEncryptionParameters("setWarningSwitch", newParms);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    Gson gson = new Gson();
                    RemoveBindBean data = gson.fromJson(response, RemoveBindBean.class);
                    if ("1".equals(data.getCode())) {
                    }
                    // The message is shown whatever the code is, and local state is left
                    // unchanged.
                    ToastUtil(data.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }

    //车载报警参数设置------------fwxx 服务信息
    public void setOBDWarnInfofwxx(int isOpen) {
        // Same request with warningtype fwxx, called with index3.
        showDialog(true);
        HashMap<String, String> newParms = new HashMap<String, String>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        newParms.put("ime", MyApp.IMEI);
        newParms.put("client", "a");
        newParms.put("version", getVersionName());
        newParms.put("warningtype", "fwxx");
        newParms.put("isopen", isOpen + "");
        String url = EncryptionParams.getEncryptionParameters("setWarningSwitch", newParms);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    Log.i("lmj", "修改报警设置:" + response);
                    Gson gson = new Gson();
                    RemoveBindBean data = gson.fromJson(response, RemoveBindBean.class);
                    if ("1".equals(data.getCode())) {
                    }
                    // The message is shown whatever the code is, and local state is left
                    // unchanged.
                    ToastUtil(data.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil("请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lmj", "修改报警设置失败");
                hideDialog();
                ToastUtil("网络异常");
            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }


    /**
     * Inflates the logout popup and routes its two items, logout and cancel, to this activity's
     * onClick.
     */
    protected void initPopuptWindow() {

        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.shezhi_select_img_from_, null, false);

        TextView tuichudenglu = (TextView) popupWindow_view
                .findViewById(R.id.tuichudenglu);
        TextView shizhi_cancel = (TextView) popupWindow_view
                .findViewById(R.id.shizhi_cancel);


        // These ids reach onClick as the cases tuichudenglu and shizhi_cancel.
        tuichudenglu.setOnClickListener(this);
        shizhi_cancel.setOnClickListener(this);


        // Full width and content height. The final true makes the popup focusable, so it takes key
        // input such as Back.
        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
        // Restores full opacity however the popup is closed, including Back and
        // dismissPopupWindow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        // A touch that reaches this listener dismisses the popup and sets the field to null, so
        // the next getPopupWindow call builds a new popup. Returning false leaves the event
        // unconsumed.
        popupWindow_view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    backgroundAlpha(1.0f);
                    popupWindow = null;
                }
                return false;
            }
        });

    }

    /**
     * Creates the popup on first use or after the field was set to null. Callers never receive
     * null.
     */
    private PopupWindow getPopupWindow() {
        if (null == popupWindow) {
            initPopuptWindow();
        }
        return popupWindow;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. 0.5 dims it behind the popup and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        // Closes a popup that is still showing before the activity goes away, since a window left
        // open on a destroyed activity is leaked.
        dismissPopupWindow();
        super.onDestroy();
    }

    private void dismissPopupWindow() {
        // Setting the field to null lets the old popup and its inflated views be collected.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * 版本名
     */
    private String getVersionName() {
        // Returns the versionName from the package manager, or the empty string if the lookup
        // throws. The flag 0 asks for no extra package details.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}
