/*
 * Keeps a Socket.IO connection to a push server open while the service runs, logs the user in over
 * it and uploads stored error logs. onCreate registers a broadcast receiver and calls link, which
 * builds the socket, attaches the event listeners and connects; if building the socket throws, the
 * handler retries link after two seconds unless a restrict-login event has cleared canLink. On
 * connect, and when the app broadcasts a login, attemptSend emits a login payload built from
 * stored preferences, and upLoadErrorLog sends one stored error file per call. mSocket, canLink
 * and errorlogpath are shared by the listeners, the receiver and the handler.
 */
package com.jaldalia.chexing.tcpserver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.jaldalia.chexing.newbean.ErrorLogBean;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.TcpLoginBean;
import com.jaldalia.cw.util.PreferencesUtil;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.FileInputStream;

/**
 * @ClassName WebSocketService
 *
 * @Description websocket服务
 *
 */
public class WebSocketService extends Service {
    /**
     * 错误日志的路径
     */
    private String errorlogpath;

    /**
     * Returns null, so clients cannot bind; the service is only started, and its connection lives
     * from onCreate to onDestroy.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(Tag, "onCreate");
        registerBoradcastReceiver();
        // The connection starts here rather than in onStartCommand, so it happens once per service
        // instance, after the receiver is registered.
        link();
    }

    @Override
    public void onDestroy() {
        // 停止重连，注销广播并关闭链接，再次创建服务时重新注册和链接
        handler.removeMessages(250);
        unregisterReceiver(mBroadcastReceiver);
        if (mSocket != null) {
            // mSocket is still null if IO.socket threw on the first link attempt.
            mSocket.close();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 判断当前是否能重新链接server
     */
    private boolean canLink = true;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the service, the main thread. Only code 250 triggers a reconnect, and only while canLink is
     * true; other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == 250 && canLink) {
                Log.i(Tag, "Handler-link");
                link();
            }
        }
    };

    /**
     * 用户登录广播
     */
    public final static String WebSocket_IntentKey = "WebSocket_IntentKey";
    public final static int param_UpError = 400;
    /**
     * 登录成功
     */
    public final static int param_login = 200;

    /**
     * 注册接收广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only this action reaches mBroadcastReceiver, and only an extra of param_login under
        // WebSocket_IntentKey makes it do anything.
        myIntentFilter.addAction("com.jaldalia.chexing.websocketreceive");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    //广播接收器
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra gives -100, which matches no code, so such a broadcast is
                // ignored.
                int currentTab = intent.getIntExtra(WebSocket_IntentKey, -100);
                if (currentTab == param_login) {
                    Log.i(Tag, "用户登录了。。。");
                    attemptSend();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private String Tag = "WebSocketService";
    private Socket mSocket;

    private final String URL = "http://push.example:13003";
    /**
     * Each call builds a new socket object and assigns it to mSocket, so every listener must be
     * attached again before connect is called.
     */
    public void link() {
        try {
            Log.i(Tag, "[*]linkST");
            mSocket = IO.socket(URL);
            mSocket.on("connect_error", onConnectError);
            mSocket.on("connect_timeout", onConnectError_timeout);
            mSocket.on("connect", onConnect);
            mSocket.on("disconnect", onConnectError_distanct);
            mSocket.on("reconnect_error", onConnectError_distanctRECONNECT_ERROR);
            mSocket.on("reconnect_failed", onConnectError_distanctRECONNECT_FAILED);
            mSocket.on("reconnect_attempt", onConnectError_distanctRECONNECT_ATTEMPT);
            mSocket.on("reconnecting", onConnectError_distanctRECONNECTING);
            mSocket.on("ping", onConnectError_distanctPING);
            mSocket.on("pong", onConnectError_distanctPONG);
            mSocket.on("private message", onNewMessage);
            mSocket.on("islogin", onUserJoined);
            mSocket.on("unlinkFile", errorLogUp);
            mSocket.on("user left", onUserLeft);
            mSocket.on("typing", onTyping);
            mSocket.on("stop typing", onStopTyping);
            mSocket.on("restrict login", restrictlogin);
            // connect returns at once; the result arrives later through the connect and
            // connect_error listeners.
            mSocket.connect();
            Log.i(Tag, "[*]linkED");
        } catch (Exception e) {
            e.printStackTrace();
            // The retry goes through the handler, so it is skipped if canLink is false by then or
            // onDestroy has removed the pending message.
            Log.i(Tag, "[*]linkException");
            //失败2s后重连
            handler.sendEmptyMessageDelayed(250, 2000);
        }
    }


    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "onConnect-success");
            // send has an empty body, so this call has no effect.
            WebSocketService.this.send("success");
            // Login is tried only when the stored login flag is set; attemptSend checks the flag
            // again together with the uid.
            if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
                //链接成功后先登录
                attemptSend();
            }
            //检查是否有上次没上传的错误日志
            upLoadErrorLog();
        }
    };

    public void sendMsg(View view) {
        mSocket.emit("private message", ed.getText().toString());
    }

    //连接失败
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "onConnectError");
        }
    };
    //连接超时
    private Emitter.Listener onConnectError_timeout = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "onConnectError_timeout");
        }
    };
    //已断开连接
    private Emitter.Listener onConnectError_distanct = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "onConnectError_distanct");
        }
    };
    //重连错误
    private Emitter.Listener onConnectError_distanctRECONNECT_ERROR = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "RECONNECT_ERROR");
        }
    };
    //重连失败
    private Emitter.Listener onConnectError_distanctRECONNECT_FAILED = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "RECONNECT_FAILED");
        }
    };
    //开始重连
    private Emitter.Listener onConnectError_distanctRECONNECT_ATTEMPT = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "RECONNECT_ATTEMPT");
        }
    };
    //重连开始
    private Emitter.Listener onConnectError_distanctRECONNECTING = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "RECONNECTING");
        }
    };
    //ping
    private Emitter.Listener onConnectError_distanctPING = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "PING");
        }
    };
    //pong
    private Emitter.Listener onConnectError_distanctPONG = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "PONG");
        }
    };
    /**
     * The payload text picks the reaction: a "login fail" message waits one second and logs in
     * again, a session-invalid message hands over to MyApp.loginAgin, and anything else only falls
     * through.
     */
    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                Log.i(Tag, "onNewMessage" + args[0]);
                try {
                    if (args[0].toString().contains("login fail")) {
                        // This sleep blocks the thread delivering the event for one second before
                        // the retry.
                        Thread.sleep(1000);
                        attemptSend();
                        Log.i(Tag, "onNewMessage重新登录" + args[0]);
                    } else if (args[0].toString().contains("login session uneffect -1688")) {
                        MyApp.loginAgin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The inner try keeps a failed retry from skipping this request; only an empty
                // args array, which throws at the log line above, skips it.
                MyApp.getInstance().requestMsg("", "new", 0, "");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(Tag, "onNewMessageException");
            }
        }
    };
    private Emitter.Listener restrictlogin = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // Clearing canLink stops any pending or later handler retry from calling link;
                // nothing in this class sets it back to true, so only a new service instance
                // connects again.
                canLink = false;
                Log.i(Tag, "restrictlogin");
                mSocket.close();
                Log.i(Tag, "restrictloginclose");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(Tag, "restrictloginException");
            }
        }
    };
    private Emitter.Listener onUserJoined = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                Log.i(Tag, "onUserJoined" + args[0]);

                Message msg = Message.obtain();
                Bundle bun = new Bundle();
                bun.putString("data", args[0] + "");
                msg.setData(bun);
                // Message.obtain leaves what at 0, which handleMessage does not act on.
                handler.sendMessage(msg);
                send(args[0] + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Emitter.Listener errorLogUp = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The event argument is only logged; the upload takes whatever file upLoadErrorLog
            // lists first, not the named one.
            Log.i(Tag, "错误日志name:" + args[0]);
            // The directory path is set once, when empty, and upLoadErrorLog reuses whichever
            // value is stored first.
            if (TextUtils.isEmpty(errorlogpath)){
                errorlogpath = MyApp.getInstance().getDiskCachePath()+ File.separator+"error";
            }
            if (!TextUtils.isEmpty(errorlogpath))
                upLoadErrorLog();
        }
    };
    private Emitter.Listener onUserLeft = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "onUserLeft" + args[0]);
        }
    };
    private Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "onTyping" + args[0]);
        }
    };
    private Emitter.Listener onStopTyping = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i(Tag, "onStopTyping" + args[0]);
        }
    };

    private EditText ed;

    /**
     * Emits the login only when the login flag is set and a non-blank uid is found.
     */
    private void attemptSend() {



        String uid = PreferencesUtil.getString("Cookie_only");
        Log.i(Tag, "attemptSend--1");

        if (TextUtils.isEmpty(uid)) {
            try {
                // Falls back to characters 4 to 35 of the trimmed cookie: a 40-character cookie
                // gives a 32-character uid, while one shorter than 36 characters throws inside the
                // try and leaves uid as read from "Cookie_only".
                uid = PreferencesUtil.getString("Cookie").trim().substring(4, 36);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //是否登录 and session
        if (PreferencesUtil.getBoolean(Logininfo.LoginFlag) && uid != null && !"".equals(uid.trim())) {
            TcpLoginBean tlb = new TcpLoginBean(uid);
            Gson gson = new Gson();
            // The uid is wrapped in TcpLoginBean and sent as a JSON string on the "login" event.
            mSocket.emit("login", gson.toJson(tlb));

            Log.i(Tag, "attemptSend--login");

        }
    }

    public void send(String args) {
    }

    /**
     * 检测错误日志
     */
    public synchronized void upLoadErrorLog() {
        try {
            Log.i(Tag, "检测错误日志1");
            if (TextUtils.isEmpty(errorlogpath)){
                errorlogpath = MyApp.getInstance().getDiskCachePath()+ File.separator+"error"+File.separator;
            }
            if (!TextUtils.isEmpty(errorlogpath)) {
                Log.i(Tag, "检测错误日志2");
                File root = new File(errorlogpath);
                if (!root.exists()) {
                    Log.i(Tag, "检测错误日志--不存在");
                } else {
                    Log.i(Tag, "遍历错误日志");
                    //遍历错误日志;

                    File file_error;
                    File[] files = root.listFiles();
                    if (files != null && files.length > 0) {
                        file_error = files[0];
                        // The int cast is safe for any file that gets read, because the check
                        // below sends only files under 20480 bytes.
                        int length = (int) file_error.length();
                        // Empty files and files of 20480 bytes (1024 * 20) or more are deleted
                        // without upload; e.g. a 25 KB log is dropped, a 5 KB log is sent.
                        if (length <= 0 || length >= 1024 * 20) {
                            file_error.delete();
                        } else {
                            //处理错误日志内容
                            FileInputStream fis = new FileInputStream(file_error);
                            byte[] bys = new byte[length];
                            fis.read(bys);
                            fis.close();
                            // The bytes are decoded with the platform default charset.
                            String errorInfo = new String(bys);
                            Log.i(Tag, "上传报错的日志信息" + errorInfo);
                            ErrorLogBean elb = new ErrorLogBean();
                            elb.errcode = errorInfo;
                            elb.uid = PreferencesUtil.getString(Logininfo.UID);
                            elb.os = "android:" + MyApp.getInstance().phoneInfo;
                            elb.path = errorlogpath;
                            elb.project = "cwapp"+ MyApp.getInstance().VersionName;
                            elb.filename = file_error.getName();
                            Gson gson = new Gson();
                            Log.i(Tag, gson.toJson(elb));
                            // The bean goes out as a JSON string on the "tryCatch" event.
                            mSocket.emit("tryCatch", gson.toJson(elb));
                            // The file is deleted right after emit returns, so each file is sent
                            // at most once.
                            file_error.delete();

                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
