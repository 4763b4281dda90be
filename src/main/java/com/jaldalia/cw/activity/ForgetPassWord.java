/*
 * Screen where a user types a mobile number, asks the server action changappgetverifyNew for a
 * reply, then submits a new password together with the yanzhengma text. onCreate wires the views,
 * reads the launching Intent's "type" extra and registers click handlers. onClick then drives two
 * Volley GET requests whose URLs EncryptionParams builds. A reply with code "1" to the first
 * request blocks further requests and starts a one-second Timer that counts down on the
 * sendYanZhengma label. The password request goes out only when the "type" extra was "2", and a
 * success reply closes the screen.
 */
package com.jaldalia.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.ForgetPasswordBean;
import com.jaldalia.cw.newbean.YZMLoginBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码activity
 * */
public class ForgetPassWord extends BaseActivity implements View.OnClickListener {

    /* 倒计时秒数 */
    private int count = 60;

    /*是否可以发送验证码*/
    private boolean isSendYZY = true;

    /**
     * Clickable label (R.id.getverifynum) that sends the changappgetverifyNew request and shows
     * the countdown text while it runs.
     */
    private TextView sendYanZhengma;
    private EditText reg_mobile_number, yanzhengma, reg_pwd1, reg_pwd2;
    private ImageView back_img;

    private Button register_next_btn;

    private String yanzhengmastr = "";

    private Context context;

    //找回密码和注册标记
    private String flag="1";

    /**
     * Stored by initData for setViewData to read, so initData must run first.
     */
    private Intent intent;
    /**
     * Raw "type" extra; null when the Intent carries none.
     */
    private String falgtemp = null;
    private HeaderView header;
    ;

    /**
     * Order matters: initViews finds the views that setViewData and setListenner use, and initData
     * stores the Intent that setViewData reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        context = this;
        initViews();
        initData();
        setViewData();
        setListenner();
        // Calls MyApp's getCWTongjiNum with fixed arguments each time the screen is created.
        MyApp.getInstance().getCWTongjiNum("308373", "show", "注册", "注册", "2", "0");
    }

    protected void initViews() {
        sendYanZhengma = (TextView) findViewById(R.id.getverifynum);
        reg_mobile_number = (EditText) findViewById(R.id.reg_mobile_number);
        yanzhengma = (EditText) findViewById(R.id.yanzhengma);
        reg_pwd1 = (EditText) findViewById(R.id.reg_pwd1);
        reg_pwd2 = (EditText) findViewById(R.id.reg_pwd2);
        register_next_btn = (Button) findViewById(R.id.register_next_btn);
        header = (HeaderView) findViewById(R.id.header);
    }


    protected void initData() {
        intent = getIntent();
    }

    /**
     * flag keeps its default "1" unless the extra is exactly "2"; the header title is set either
     * way.
     */
    protected void setViewData() {
        falgtemp = intent.getStringExtra("type");
        if (falgtemp != null && "2".equals(falgtemp)) {
            flag = falgtemp;
        }

        header.setCenterText("找回密码");
    }

    ;

    /**
     * The header's back control only finishes the activity.
     */
    protected void setListenner() {
        sendYanZhengma.setOnClickListener(this);
        register_next_btn.setOnClickListener(this);
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    ;

    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int codeflag = msg.what;
        }

    };

    /**
     * Each call makes its own Handler and Timer. The Handler binds to the calling thread's looper,
     * the main thread when called from a Volley listener, so setText runs there while the
     * TimerTask runs on the Timer's own background thread.
     */
    private void startCount() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                sendYanZhengma.setText((String) msg.obj);
            }
        };
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // Trace from count 60: the first tick shows the regetverifynum string plus 60, the
                // following ticks show 59 down to 1, and the tick that sees 0 restores the label,
                // allows sending again and cancels the timer.
                if (count > 0) {
                    // Only the finished text crosses to the Handler; no view is touched on the
                    // Timer thread.
                    handler.sendMessage(handler.obtainMessage(0, getResources().getString(R.string.regetverifynum) + count));
                } else {
                    isSendYZY = true;
                    handler.sendMessage(handler.obtainMessage(0, getResources().getString(R.string.getverifynum)));
                    timer.cancel();
                    count = 60;
                }
                count--;
            }
        };
        // Zero delay makes the first tick run at once, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Handles the getverifynum label and the register_next_btn button; any other id falls through
     * to default and does nothing.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.getverifynum:
                // Only the length is checked: any 11 characters pass, digits or not, while the
                // value sent below is trimmed.
                if (!(reg_mobile_number.getText().toString().length() == 11)) {// 手机号码不正确
                    ToastUtil(getResources().getString(R.string.error_mobilenumber));
                    return;
                } else {
                    if (!isNetworkConnected()) {
                        ToastUtil(getResources().getString(R.string.not_net));
                        return;
                    } else {
                        // While a countdown runs isSendYZY is false, so taps are ignored without
                        // any message.
                        if (isSendYZY) {
                            showDialog(true);
                            HashMap<String, String> newParms = new HashMap<String, String>();
                            newParms.put("mobile", reg_mobile_number.getText().toString().trim());
                            // Repeats the check from setViewData; flag plays no part in this
                            // request.
                            if (falgtemp != null && "2".equals(falgtemp)) {
                                flag = falgtemp;
                            }
                            // EncryptionParams turns the action name and parameter map into the
                            // full GET URL.
                            String url = EncryptionParams.getEncryptionParameters("changappgetverifyNew", newParms);
                            Log.i("lmj", "请求数据:");
                            StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    Log.i("lmj", response);
                                    // The dialog is hidden before parsing, so it closes whatever
                                    // code comes back.
                                    hideDialog();
                                    Gson gson = new Gson();
                                    YZMLoginBean info = gson.fromJson(response, YZMLoginBean.class);
                                    // Code "1" shows the message, blocks new requests and starts
                                    // the countdown; "-1" only shows the message; any other code
                                    // gives no feedback.
                                    if ("1".equals(info.getCode())) {
                                        ToastUtil(info.getMessage());
                                        isSendYZY = false;
                                        startCount();
                                    } else if ("-1".equals(info.getCode())) {
                                        ToastUtil(info.getMessage());

                                    } else {
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError arg0) {
                                    Log.i("lmj", "失败");
                                    hideDialog();
                                    ToastUtil("网络异常");
                                }
                            });
                            // Caching is off so each tap reaches the server, and the TAG lets
                            // Volley's queue cancel this screen's requests by tag.
                            sRequest.setShouldCache(false);
                            sRequest.setTag(TAG);
                            MyApp.getInstance().addRequestQueue(sRequest);
                        }
                    }

                }
                break;
            case R.id.register_next_btn:
                // Checks run in order and stop at the first failure: network, an 11-character
                // number, each password at least 6 characters after trimming, then both equal.
                if (!isNetworkConnected()) {
                    ToastUtil(getResources().getString(R.string.not_net));
                    return;
                } else {
                    if (!(reg_mobile_number.getText().toString().length() == 11)) {// 手机号码不正确
                        ToastUtil("注册手机号码格式不正确");
                        return;
                    } else {
                        if (reg_pwd1.getText().toString().trim().length() < 6) {
                            ToastUtil("密码不能低于6位");
                            return;
                        } else if (reg_pwd2.getText().toString().trim().length() < 6) {
                            ToastUtil("确认密码不能低于6位");
                            return;
                        } else if (!(reg_pwd1.getText().toString().trim().equals(reg_pwd2.getText().toString().trim()))) {
                            ToastUtil("两次密码不一致");
                            return;
                        } else {
                            showDialog(true);
                            // Disabled so a second tap can't send a duplicate request; both
                            // listeners below enable it again.
                            register_next_btn.setEnabled(false);
                            // Only the "2" case sends a request; for any other flag the dialog and
                            // the disabled button stay as set above.
                            if ("2".equals(flag)) {//忘记密码
                                // Both password fields are equal at this point, so encoding the
                                // second one equals encoding the first.
                                String pwd = Utils.encode(reg_pwd2.getText().toString().trim());
                                HashMap<String, String> newParms = new HashMap<String, String>();
                                newParms.put("newPassword", pwd);
                                newParms.put("verify", yanzhengma.getText().toString().trim());
                                newParms.put("mobile", reg_mobile_number.getText().toString().trim());
                                String url = EncryptionParams.getEncryptionParameters("changappforgetpwd", newParms);
                                Log.i("lmj", "请求数据:");
                                StringRequest sRequest = new StringRequest(
                                        Request.Method.GET, url, new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                        Log.v("this", response);
                                        hideDialog();
                                        register_next_btn.setEnabled(true);
                                        Gson gson = new Gson();
                                        ForgetPasswordBean info = gson
                                                .fromJson(response,
                                                        ForgetPasswordBean.class);
                                        // Code "1" shows the server message and closes the screen;
                                        // any other code shows the message and leaves the form
                                        // filled in for another try.
                                        if ("1".equals(info.getCode())) {
                                            ToastUtil(info.getMessage());
                                            finish();
                                        } else {
                                            ToastUtil(info.getMessage());
                                        }
                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError arg0) {
                                        Log.i("lmj", "失败");
                                        hideDialog();
                                        register_next_btn.setEnabled(true);
                                        ToastUtil("网络异常");
                                    }
                                });
                                sRequest.setShouldCache(false);
                                sRequest.setTag(TAG);
                                MyApp.getInstance().addRequestQueue(sRequest);
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    ;

    /**
     * Sends the stored user id and MyApp.IMEI to the setJpushUser action with fixed client, action
     * and remark values; the reply and any error are ignored.
     */
    public void bindPushByImei() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("userid", PreferencesUtil.getString(Logininfo.UID));
        parms.put("ime", MyApp.IMEI);
        parms.put("client", "a");
        parms.put("action", "1");
        parms.put("remark", "");
        String url = EncryptionParams.getEncryptionParameters("setJpushUser", parms);
        StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
        sRequest.setShouldCache(false);
        sRequest.setTag(TAG);
        MyApp.getInstance().addRequestQueue(sRequest);
    }


    private class sendImei extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("jaldalia", "loadingSendImei:" + result);
        }
    }
}
