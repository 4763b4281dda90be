/*
 * Runs a background loop that resends a user's unsent chat messages one at a time and reports each
 * result. A Handler message with what 200 acts as a one-second poll: it reads the failed messages
 * from ChatMessageDAO and passes the first to sendMsg. Text and voice messages are posted directly
 * as JSON through Volley. An image is scaled and uploaded first (UpLoadImage), and a file is
 * uploaded first (uploadFile); each upload then re-enters sendMsg with the returned URL as the
 * message text. Callbacks write status (1 sent, -1 failed), the fail count and the server id back
 * to the DAO, broadcast the change to the UI, and post the next poll.
 */
package com.jaldalia.chexing.tcpserver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.async_http.AsyncHttpClient;
import com.android.async_http.AsyncHttpResponseHandler;
import com.android.async_http.RequestParams;
import com.android.async_http.UploadApi;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.bean.ReceiveUpImgBackBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.ImgTools;
import com.jaldalia.cw.util.PreferencesUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler field is built during construction with no explicit Looper, so its messages run on
 * the thread that creates the service. Both callers of sendMsg then work on that same thread.
 */
public class SendMsgService extends Service {

    /**
     * Used as the log tag and as the Volley request tag, so this service's queued requests share
     * one tag.
     */
    public static String Tag = "SendMsgService";

    /**
     * Extra key the local receiver reads, with -100 as the value when it is absent.
     */
    public static final String SendMsgService_IntentKey = "SendMsgService_IntentKey";

    /**
     * Assigned in onCreate before the first poll is posted; handleMessage and every callback
     * dereference it.
     */
    private ChatMessageDAO chamsgDao;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int status = intent.getIntExtra(SendMsgService_IntentKey, -100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Single-message loop: only what 200 is handled, and every branch either calls sendMsg or
     * posts another 200 one second later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(Tag, "handleMessage");
            // Several failure paths can each post a 200. Clearing the whole queue on entry
            // collapses those duplicates into this one run.
            SendMsgService.this.handler.removeCallbacksAndMessages(null);
            // While the login flag is false, the DAO is never read and the loop just re-polls
            // every second.
            if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
                Log.i(Tag, "handleMessage2");
                ArrayList<ChatMessageBean> cblist;
                String sid;
                try {
                    switch (msg.what) {
                        case 200:
                            Log.i(Tag, "handleMessage3");
                            sid = PreferencesUtil.getString(Logininfo.UID);
                            // Failed messages are looked up for the stored user id, and only index
                            // 0 is sent per poll.
                            cblist = chamsgDao.getSendFailMsg(sid);
                            if (cblist != null && cblist.size() > 0) {
                                // No poll is posted here; the next one comes from the completion
                                // paths of sendMsg or the upload methods.
                                sendMsg(cblist.get(0), false);
                            } else {
                                // Nothing to resend: check again in 1000 ms.
                                handler.sendEmptyMessageDelayed(200, 1 * 1000);
                            }

                            break;
                    }
                } catch (Exception e) {
                    // Any exception in the lookup or send, for example from the DAO, is logged and
                    // the loop retries after a second.
                    e.printStackTrace();
                    handler.sendEmptyMessageDelayed(200, 1 * 1000);
                }


            } else {
                handler.sendEmptyMessageDelayed(200, 1 * 1000);
            }


        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        // Order matters: chamsgDao must be set before the first 200 is posted, because
        // handleMessage uses it immediately.
        super.onCreate();
        Log.i(Tag, "SendMsgService-success");
        registerBoradcastReceiver();
        chamsgDao = ChatMessageDAO.getInstance();
        handler.sendEmptyMessage(200);//开始处理未发送成功消息
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(Tag, "onStart-success");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Listens for the action "com.jaldalia.chexing.sendmsg"; onDestroy unregisters it.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.jaldalia.chexing.sendmsg");
        this.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /** 消息发送
     * 1，调用接口,2，接口回调，对数据库数据更新
     * @param chatmagbean
     */
    public void sendMsg(final ChatMessageBean chatmagbean,boolean isHadUpLoad){
        Log.i(Tag,"sendMsg"+chatmagbean.getDbid());
        String url =  "http://api.chatapp.example/";
        MyJSONObject params1 = new MyJSONObject();
        try {
            String timelong="0";
            // A null or blank duration becomes "0". For example, "  " sends "0" and "12" sends
            // "12".
            if (chatmagbean.getTimelong() != null&&!"".equals(chatmagbean.getTimelong().trim())) {
            	timelong = chatmagbean.getTimelong();
            } else {
                timelong = "0";
            }
            // The uid field is filled from getRID(). Concatenating with "" turns a null into the
            // text "null".
            params1.put("uid", "" + chatmagbean.getRID());
            params1.put("message", "" + chatmagbean.getMsg());
            String type = "";
           switch(chatmagbean.getType()){
               case 1:
                   type="T";
                   break;
               case 2:
                   type="P";
                   // UpLoadImage catches its own exceptions, so the early return is the normal
                   // path. The post happens only on the later call with isHadUpLoad true.
                   if(!isHadUpLoad){
                       try {
                           UpLoadImage(chatmagbean);
                           return;
                       }  catch (Exception e) {
                           e.printStackTrace();
                           handler.sendEmptyMessageDelayed(200, 1000);
                       }
                   }
                   break;
               case 3:
                   type="S";
                   if(!isHadUpLoad){
                       try {
                           // uploadFile reports a missing file itself and returns normally. This
                           // catch covers exceptions it throws, marking the row -1 and skipping
                           // the post.
                           uploadFile(chatmagbean);
                           return;
                       } catch (Exception e) {
                           e.printStackTrace();
                           try {
                               chamsgDao.upDateChatMsgStatus(chatmagbean.getDbid(), -1);
                               chatmagbean.setStatus(-1);
                               sendUImsg(chatmagbean);
                           } catch (Exception e2) {
                               e2.printStackTrace();
                           }
                           handler.sendEmptyMessageDelayed(200, 1000);
                           return;
                       }
                   }
                   break;
               case 4:
                   type="V";
                   break;
           }
            params1.put("type", type);
            params1.put("timelong", "" + timelong);
            String isgroup = chatmagbean.getIsGroup();
            // Only the exact string "0" means a one-to-one chat. Any other value, including null
            // or "2", is sent as "1".
            if ("0".equals(isgroup)) {// 区分是群聊还是单聊 0-单聊 1-群聊
                isgroup = "0";
            } else {
                isgroup = "1";
            }
            params1.put("isgroup", isgroup);
        } catch (JSONException e) {
            // After a JSON error, execution still continues and builds the request from whatever
            // fields were set, besides posting an extra poll.
            e.printStackTrace();
            Log.i(Tag, "sendMsge1.printStackTrace()");
            handler.sendEmptyMessageDelayed(200, 1 * 1000);
        }
        MyJSONObject params = new MyJSONObject();
        try {
            params.put("function", "Chexin_SendMessage");
            params.put("parameter", params1);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(Tag,"sendMsg  paramse.printStackTrace()");
            handler.sendEmptyMessageDelayed(200, 1 * 1000);
        }
        // Volley delivers both listeners on the main thread, so the DAO writes and broadcasts
        // below run there.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try{
                    // getString converts a numeric code to text, so both 200 and "200" count as
                    // success.
                    if (!"200".equals(jsonObject.getString("code"))) {
                        chatmagbean.setStatus(-1);
                        // The new fail count is the bean's in-memory value plus one. A bean loaded
                        // with 2 failures writes 3.
                        chamsgDao.upDateChatMsgSendFailNum(chatmagbean.getDbid(), chatmagbean.getSendFailNum() + 1);
                        chamsgDao.upDateChatMsgStatus(chatmagbean.getDbid(), chatmagbean.getStatus());
                        Log.i(Tag, "消息发送失败" + "Service" + jsonObject.toString());
                    } else {
                        Log.i(Tag, "消息发送成功" + "Service" + jsonObject.toString());
                        chatmagbean.setStatus(1);
                        chatmagbean.setStatus(1);
                        chamsgDao.upDateChatMsgStatus(chatmagbean.getDbid(), chatmagbean.getStatus());
                        // Reads data.result.insertId. If that path is missing, the exception comes
                        // after status 1 was already saved, so the row stays sent without a server
                        // id and the catch only logs.
                        chatmagbean.setMid(jsonObject.getJSONObject("data").getJSONObject("result").getInt("insertId"));
                        chamsgDao.upDateChatMsgServiceID(chatmagbean.getDbid(), chatmagbean.getMid());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i(Tag, "sendMsg  onResponse.printStackTrace()");
                }finally {
                    // Whatever the outcome, the finally block keeps the poll loop alive and pushes
                    // the final status to the UI.
                    handler.sendEmptyMessageDelayed(200, 1 * 1000);
                    sendUImsg(chatmagbean);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    Log.i(Tag, "消息发送失败" + "Service" + volleyError.getMessage());

                    chamsgDao.upDateChatMsgSendFailNum(chatmagbean.getDbid(), chatmagbean.getSendFailNum() + 1);

                    chatmagbean.setStatus(-1);
                    chamsgDao.upDateChatMsgStatus(chatmagbean.getDbid(), chatmagbean.getStatus());

                    // Same broadcast as sendUImsg; with the finally block below, the UI gets this
                    // update twice.
                    Intent intent = new Intent("com.jaldalia.chexing.tcpserver");
                    intent.putExtra("type", "9999");
                    intent.putExtra("id", chatmagbean.getDbid());
                    intent.putExtra("status", chatmagbean.getStatus());
                    sendBroadcast(intent);
                } catch (Exception e){
                    e.printStackTrace();
                    Log.i(Tag, "sendMsg  onErrorResponse.printStackTrace()");
                }finally{
                    handler.sendEmptyMessageDelayed(200, 1 * 1000);
                    sendUImsg(chatmagbean);
                }
            }
        });
        // Caching is off, so each resend of the same body reaches the server.
        request.setShouldCache(false);
        request.setTag(Tag);
        MyApp.getInstance().addRequestQueue(request);
    }

    /**
     * 发送并ChatuiActivity界面,需要更新
     * @param chatmagbean
     */
    public void sendUImsg(ChatMessageBean chatmagbean){
        Intent intent = new Intent("com.jaldalia.chexing.tcpserver");
        intent.putExtra("type", "9999");
        intent.putExtra("id", chatmagbean.getDbid());
        intent.putExtra("status", chatmagbean.getStatus());
        sendBroadcast(intent);
    }

    /**
     * 上传文件至Server的方法
     */
    public void uploadFile(final ChatMessageBean msgbean) throws Exception {

        File file = new File(msgbean.getImgPath());
        // A missing or zero-length file is reported here and the method returns without throwing,
        // so the caller's catch is not run.
        if(!file.exists() || file.length() <= 0){
            Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
            chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
            msgbean.setStatus(-1);
            sendUImsg(msgbean);
            handler.sendEmptyMessageDelayed(200, 1 * 1000);
            return;
        }
        Log.i(Tag, "上传图片uploadFile。。。。");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("file", file);
        client.addHeader("Cookie", PreferencesUtil.getString("Cookie", "PHP="));
        client.post(ChatUIActivity.UpLoadUrl, params, new AsyncHttpResponseHandler() {
            // 上传成功时候调用的
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decoded with the platform default charset.
                    String str = new String(responseBody);
                    Log.i(Tag, "上传图片:"+str);
                    ReceiveUpImgBackBean bean = null;
                    Gson gson = new Gson();
                    bean = gson.fromJson(str, ReceiveUpImgBackBean.class);
                    // An empty body makes Gson return null, and the null bean throws into the
                    // outer catch. That catch handles it the same as a reply with another code.
                    if("1".equals(bean.code)&& bean.url.size() > 0){
                        Log.i(Tag, "上传文件成功:" + bean.url);
                        msgbean.setMsg(bean.url.get(0));
                        // No poll is posted on this path; the Volley callbacks in sendMsg post it
                        // after the message itself is sent.
                        sendMsg(msgbean,true);
                    }else {
                        try {
                            Toast.makeText(SendMsgService.this, "上传文件失败", Toast.LENGTH_LONG).show();
                            chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                            msgbean.setStatus(-1);
                            handler.sendEmptyMessageDelayed(200, 1 * 1000);
                        } catch (Exception e){
                            e.printStackTrace();
                            handler.sendEmptyMessageDelayed(200, 1 * 1000);
                        }finally {
                            sendUImsg(msgbean);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(Tag, "上传图片失败");
                    try {
                        Toast.makeText(SendMsgService.this, "上传文件失败", Toast.LENGTH_LONG).show();
                        chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                        msgbean.setStatus(-1);
                        handler.sendEmptyMessageDelayed(200, 1 * 1000);
                    } catch (Exception e2){
                        e2.printStackTrace();
                        handler.sendEmptyMessageDelayed(200, 1 * 1000);
                    }finally {
                        sendUImsg(msgbean);}
                }
            }

            // 上传失败时，调用的方法
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    Toast.makeText(SendMsgService.this, "上传文件失败", Toast.LENGTH_LONG).show();
                    chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                    msgbean.setStatus(-1);
                    handler.sendEmptyMessageDelayed(200, 1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessageDelayed(200, 1 * 1000);
                }finally {
                    sendUImsg(msgbean);
                }
            }

            // 进度条
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Multiplying by 1.0 forces floating division. For example, 512 of 2048 bytes
                // gives (0.25 × 100) = 25.
                int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
                Log.i(Tag, "上传图片。。。。");
                Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
            }

        });




    }

    /**
     * 上传图片
     */
    public void UpLoadImage(final ChatMessageBean msgbean) {
        try {
            final Response.ErrorListener el = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i("lmj","图片上传:"+volleyError.getMessage());
                    ReceiveUpImgBackBean bean = null;
                    try {
                        Gson gson = new Gson();
                        // A null or non-JSON message gives a null bean or a parse error. Both
                        // reach the catch below and take the failure path.
                        bean = gson.fromJson(volleyError.getMessage(), ReceiveUpImgBackBean.class);
                        if("1".equals(bean.code)&& bean.url.size() > 0){
                            Log.i("lmj", "图片上传:" + bean.url);
                            msgbean.setMsg(bean.url.get(0));
                            sendMsg(msgbean, true);

                        }else {
                            Log.i("lmj","图片上传失败");
                                try {
                                    chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                                    msgbean.setStatus(-1);
                                    handler.sendEmptyMessageDelayed(200, 1 * 1000);
                                } catch (Exception e){
                                    e.printStackTrace();
                                    handler.sendEmptyMessageDelayed(200, 1 * 1000);
                                }finally {
                                    sendUImsg(msgbean);
                                }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("lmj", "图片上传失败");
                        try {
                            chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                            msgbean.setStatus(-1);
                            handler.sendEmptyMessageDelayed(200, 1 * 1000);
                        } catch (Exception e2){
                            e2.printStackTrace();
                            handler.sendEmptyMessageDelayed(200, 1 * 1000);
                        }finally {
                            sendUImsg(msgbean);
                        }

                    }
                }
            };
            // Scaling runs off the handler thread. Only adding the request to the app's queue
            // happens from this worker.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Bitmap headbitmap = ImgTools.ScalePicture2(msgbean.getImgPath(), true);
						Log.i("lmj", "上传图片path:" + headbitmap);
                        UploadApi uploadApi = new UploadApi();
                        Request req = uploadApi.uploadImg(headbitmap, el, ChatUIActivity.UpLoadUrl);
                        req.setShouldCache(false);
                        req.setTag(Tag);
                        MyApp.getInstance().addRequestQueue(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                            msgbean.setStatus(-1);
                            // In this branch sendUImsg runs here and again in finally, so the UI
                            // receives the failed status twice.
                            sendUImsg(msgbean);
                            handler.sendEmptyMessageDelayed(200, 1 * 1000);
                        } catch (Exception e2){
                            e2.printStackTrace();
                            handler.sendEmptyMessageDelayed(200, 1 * 1000);
                        }finally {
                            sendUImsg(msgbean);
                        }

                    }
                }
            };
            thread.start();

        } catch (Exception e) {
            // This catch only covers building the listener and starting the thread. Errors inside
            // run() are handled in the thread's own catch.
            e.printStackTrace();
            Log.i("aaa","图片上传异常");
            try {
                handler.sendEmptyMessageDelayed(200, 1 * 1000);
                chamsgDao.upDateChatMsgStatus(msgbean.getDbid(), -1);
                msgbean.setStatus(-1);
                sendUImsg(msgbean);
            } catch (Exception e2){
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both cleanup calls share one try, so if unregisterReceiver throws, the queued polls are
        // not removed.
        super.onDestroy();
        try {
            this.unregisterReceiver(mBroadcastReceiver);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
