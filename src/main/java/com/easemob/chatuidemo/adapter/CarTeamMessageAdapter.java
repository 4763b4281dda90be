/*
 * Feeds a team-chat ListView with message rows of six types: text, picture, voice, video, file and
 * ad, each with a sent and a received layout. getView builds a ViewHolder once per row and then
 * binds the shared parts: the timestamp, the send status, the avatar and the sender's nickname. It
 * then binds the type-specific content and starts a disk-cache download for media still given as
 * an http URL. Voice playback keeps one MediaPlayer plus isPlaying, playingID, currentplaymsg and
 * voiceIconView in step, so that the redraws from notifyDataSetChanged can re-animate the playing
 * row. Refresh requests go through a Handler so they are applied in the order they were posted.
 */
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.async_http.AsyncHttpClient;
import com.android.async_http.AsyncHttpResponseHandler;
import com.android.async_http.RequestParams;
import com.jaldalia.chexing.activity.CarTeamChatUIActivity;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.activity.FriendInfoActivity;
import com.jaldalia.chexing.activity.ShowBigImage;
import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.TimeSwitchUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.jxtmobile.R;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

import org.apache.http.Header;

/**
 * 消息列表适配器
 */
public class CarTeamMessageAdapter extends BaseAdapter {

    /**
     * Handler message codes. REFRESH_LIST redraws, SELECT_LAST scrolls to the final row, and
     * SEEK_TO scrolls to the position carried in arg1.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    /**
     * Rows read from this list. The constructor and addMsgReflush assign it, sometimes to the
     * caller's own list object.
     */
    private ArrayList<ChatMessageBean> msg_list = new ArrayList<ChatMessageBean>();
    private LayoutInflater inflater;
    private String username;
    private Context context;
    /**
     * The constructor casts its context to this type, so building the adapter from any other
     * Context throws ClassCastException.
     */
    private CarTeamChatUIActivity activity;
    //语音播放
    private ImageView voiceIconView;
    private Map<String, Timer> timers = new Hashtable<String, Timer>();
    private String toUserHeadUrl = "";
    private String meHeadUrl = "";
    /**
     * Avatar size in pixels, passed to Picasso resize for both own and received avatars.
     */
    private int headImgHeight = 80;
    private int headImgWidth = 80;
    /**
     * The 300 default is replaced in the constructor by 160dp converted to pixels for the current
     * screen density.
     */
    private int chaImgHeight = 300;
    private int chaImgwidth = 300;
    /**
     * Messages whose download downFile has already started, so repeated binds of the same row
     * don't issue a second request; onFailure takes a message out again so it can be retried.
     */
    private ArrayList<ChatMessageBean> cmb_list = new ArrayList<ChatMessageBean>();
    /**
     * Clients with a request still in flight. downFile refuses new downloads while 50 are listed,
     * and cancelAllDownFile cancels and clears them.
     */
    private ArrayList<AsyncHttpClient> AsyncHttpClient_list = new ArrayList<AsyncHttpClient>();
    /**
     * Video thumbnails keyed by file path, sized by bitmap byte count in sizeOf.
     */
    private LruCache<String, Bitmap> lruCache;
    /**
     * Every key sizeOf has ever measured, kept so recycleLurBitmap can walk the cache. Keys are
     * never removed, so entries here may already have been evicted.
     */
    private ArrayList<String> keys = new ArrayList<String>();

    //  语音播放
    public boolean isPlaying = false;
    private MediaPlayer mediaPlayer = null;
    /**
     * toString() of the message now playing, or "-1" when nothing plays; playVoice compares it to
     * decide between stopping and switching.
     */
    private String playingID = "-1";
    private ChatMessageBean currentplaymsg = null;
    private AnimationDrawable voiceAnimation = null;
    /**
     * Largest gap between two neighbouring messages' dates, in the units
     * TimeSwitchUtil.stringToLong returns, for which the later row hides its timestamp.
     */
    private int paramData_TimeSpace = 300;
    private String currentUserID = "";
    /**
     * When true, the end of one voice message starts the next unplayed received voice; autoPlay
     * turns it back on.
     */
    private boolean isAutoPlay = true;

    public CarTeamMessageAdapter(Context context, ArrayList<ChatMessageBean> list, String toUserHeadUrl) {
        this.context = context;
        this.toUserHeadUrl = toUserHeadUrl;
        chaImgHeight = DensityUtil.dip2px(context, 160);
        chaImgwidth = DensityUtil.dip2px(context, 160);
        meHeadUrl = PreferencesUtil.getString(Logininfo.HEADURL);
        inflater = LayoutInflater.from(context);
        activity = (CarTeamChatUIActivity) context;
        // A list longer than 3000 is cut to its first 3000 entries in a new list: with 5000
        // messages, rows 0 to 2999 are kept. A shorter list is used as the same object, so the
        // caller's later edits appear after a refresh.
        if (list != null && list.size() > 3000) {
            msg_list = new ArrayList<ChatMessageBean>(list.subList(0, 3000));
        } else {
            msg_list = list;
        }
        currentUserID = PreferencesUtil.getString(Logininfo.UID);
        //分配内存
        final int memory = 1024 * 1024;
        //设置内存大小
        lruCache = new LruCache<String, Bitmap>(memory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // LruCache measures entries on both put and removal, so the same key can arrive
                // more than once; the contains check keeps it listed once. The lock matters
                // because thumbnails are put from the AsyncTask thread.
                synchronized (keys) {
                    if (!keys.contains(key))
                        keys.add(key);
                }
                return value.getByteCount();
            }

            // Only entries removed outright are recycled here. Evicted or replaced bitmaps may
            // still be shown, so they are left to the garbage collector.
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                if (oldValue != null && !evicted && newValue == null)
                    oldValue.recycle();
            }
        };
    }

    /**
     * Only stops or allows chaining from one finished voice to the next; it doesn't start or stop
     * playback by itself.
     */
    public void setAutoPlay(boolean AutoPlay) {
        isAutoPlay = AutoPlay;
    }

    /**
     * Only the first bitmap stored for a key is kept; a later bitmap for the same path is ignored
     * instead of replacing the cached one.
     */
    public void addVideoThumbToCache(String key, Bitmap value) {
        //判断缓存中是否存在，如果不存在则添加到缓存中。
        if (getVideoThumbToCache(key) == null)
            lruCache.put(key, value);
    }

    /**
     * Works from a copy of the key list taken under its lock, so a background sizeOf adding keys
     * can't disturb the loop. The recycled bitmaps stay in the cache as entries.
     */
    public void recycleLurBitmap() {
        ArrayList<String> snapshot;
        synchronized (keys) {
            snapshot = new ArrayList<String>(keys);
        }
        for (String k : snapshot) {
            // 已被移出缓存的key取不到图片
            Bitmap cached = lruCache.get(k);
            if (cached != null)
                cached.recycle();
        }
        Log.i("lmj", "清空lruCache缓存");
    }

    public Bitmap getVideoThumbToCache(String key) {
        return lruCache.get(key);
    }

    /**
     * On a cache hit the thumbnail is set at once. On a miss a MyBobAsynctack decodes it off the
     * main thread and sets it only if the view's tag still equals this path.
     */
    public void showThumbByAsynctack(String path, ImageView imgview) {
        if (getVideoThumbToCache(path) == null) {
            new MyBobAsynctack(imgview, path).execute(path);
        } else imgview.setImageBitmap(getVideoThumbToCache(path));


    }

    /**
     * The list is replaced only when it is shorter than ChatUIActivity.maxLength_Msg; a null or
     * longer list is ignored with no refresh. After replacing it, the view scrolls to the last
     * row.
     */
    public void addMsgReflush(ArrayList<ChatMessageBean> list) {
        if (list != null && list.size() < ChatUIActivity.maxLength_Msg) {
            msg_list = list;
            notifyDataSetChanged();
            activity.getListView().setSelection(list.size() - 1);
        }
    }

    /**
     * Built without a Looper argument, so it runs on the thread that created the adapter. Messages
     * are handled in posting order, which lets a refresh finish before the scroll that follows it.
     */
    Handler handler = new Handler() {
        private void refreshList() {
            notifyDataSetChanged();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    refreshList();
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    // Skips the scroll for an empty list, where size() - 1 would be -1.
                    if (msg_list.size() > 0)
                        activity.getListView().setSelection(msg_list.size() - 1);
                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    activity.getListView().setSelection(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Coalesces bursts: while a refresh is still queued, further calls add nothing, so many calls
     * in a row cause one notifyDataSetChanged.
     */
    public void refresh() {
        if (!handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
            handler.sendMessage(msg);
        }
    }

    /**
     * Queues the refresh and then the scroll with no coalescing, so the scroll runs against the
     * updated row count.
     */
    public void refreshSelectLast() {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
    }

    /**
     * Same order as refreshSelectLast, but the scroll target travels in arg1.
     */
    public void refreshSeekTo(int position) {
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    @Override
    public int getCount() {
        return msg_list.size();
    }

    /**
     * Out-of-range positions give null instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        Object o = null;
        try {
            o = msg_list.get(position);
        } catch (Exception e) {
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 18;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView keeps no scrap views for these
        // rows. Each getView then inflates a layout matching its own message type, and the holder
        // fields taken by type always belong to that layout.
        return -1;

    }

    /**
     * Message type codes are 1 text, 2 picture, 3 voice, 4 video, 5 file and 6 ad, and isSend
     * picks the sent or received layout. Any other type code returns null.
     */
    private View createViewByMessage(ChatMessageBean message) {
        View m = null;
        switch (message.getType()) {
            case 1:
                if (message.isSend())
                    m = inflater.inflate(R.layout.row_sent_message, null);
                else {
                    m = inflater.inflate(R.layout.row_received_message, null);
                }
                break;
            case 2:
                if (message.isSend())
                    m = inflater.inflate(R.layout.row_sent_picture, null);
                else {
                    m = inflater.inflate(R.layout.row_received_picture, null);
                }
                break;

            case 3:
                if (message.isSend())
                    m = inflater.inflate(R.layout.row_sent_voice, null);
                else {
                    m = inflater.inflate(R.layout.row_received_voice, null);
                }
                break;


            case 4:
                if (message.isSend())
                    m = inflater.inflate(R.layout.row_sent_video, null);
                else {
                    m = inflater.inflate(R.layout.row_received_video, null);
                }
                break;
            case 5:
                if (message.isSend())
                    m = inflater.inflate(R.layout.row_sent_file, null);
                else {
                    m = inflater.inflate(R.layout.row_received_file, null);
                }
                break;
            case 6:
                if (message.isSend()) {
                    m = inflater.inflate(R.layout.row_sent_ads, null);
                } else
                    m = inflater.inflate(R.layout.row_received_ads, null);
                break;
            default:
                break;
        }
        return m;
    }

    /**
     * 获取item视图
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Creates and fills the holder only when there is no view to reuse, then binds in order:
        // timestamp, nickname, send status or avatar source, avatar click, type-specific content,
        // and finally a download for remote media.
        final ChatMessageBean msg = msg_list.get(position);
        ViewHolder holder = null;
        // Click listeners attached in this branch capture this position's msg. Because rows are
        // not recycled, they stay tied to the right message.
        if (convertView == null) {
            holder = new ViewHolder();
            //get item View
            convertView = createViewByMessage(msg_list.get(position));
            holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            switch (msg.getType()) {
                case 1://文本

                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
                    break;
                case 2: //图片
                    holder.iv = ((ImageView) convertView.findViewById(R.id.iv_sendPicture));
                    Log.i("lmj", "" + convertView + "--convertView");
                    holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
                    // Opens ShowBigImage with the message's path and direction, so a local or
                    // remote picture can be shown full size.
                    holder.iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            intent = new Intent(activity, ShowBigImage.class);
                            intent.putExtra(ShowBigImage.param_URL, msg.getImgPath());
                            intent.putExtra(ShowBigImage.isSend, msg.isSend());
                            activity.startActivity(intent);
                        }
                    });
                    break;

                case 3://语音
                    holder.iv = ((ImageView) convertView.findViewById(R.id.iv_voice));
                    holder.iv_voice_fl = (RelativeLayout) convertView.findViewById(R.id.iv_voice_fl);
                    holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                    // The unread marker exists only in the received voice layout; the binding
                    // below reads holder.isPlay only for received messages, so it is never null
                    // there.
                    if (!msg.isSend()) {
                        holder.isPlay = convertView.findViewById(R.id.isplay_view);
                    }
                    break;
                case 4: //视频
                    holder.iv = ((ImageView) convertView.findViewById(R.id.chatting_content_iv));
                    holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.size = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                    holder.timeLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                    holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
                    holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
                    holder.tv_usernick = (TextView) convertView.findViewById(R.id.tv_userid);
                    // Opens the video file with ACTION_VIEW. The MIME type comes from the text
                    // after the last dot: "/cache/a.mp4" gives "mp4", which gives "video/mp4". Any
                    // failure, such as a null path, is caught and printed.
                    holder.iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String path = msg.getImgPath();
                                File f = new File(path);
                                Intent intent = new Intent();
                                // Lets the viewer start as a new task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Intent.ACTION_VIEW);
                                String type = path.substring(path.lastIndexOf(".") + 1, path.length());
                                intent.setDataAndType(Uri.fromFile(f), getMimeType(type));
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;


                case 5://文件

                    holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
                    holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
                    holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.tv_file_download_state = (TextView) convertView.findViewById(R.id.tv_file_state);
                    holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
                    try {
                        String path = msg.getImgPath();

                        holder.tv_file_name.setText(path.substring(path.lastIndexOf("/") + 1, path.length()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.ll_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String path = msg.getImgPath();
                                // Only local paths open; while the path still starts with "http"
                                // because the download hasn't finished, tapping does nothing.
                                if (!path.startsWith("http")) {
                                    File f = new File(path);
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    String type = path.substring(path.lastIndexOf(".") + 1, path.length());
                                    intent.setDataAndType(Uri.fromFile(f), getMimeType(type));
                                    context.startActivity(intent);
                                    Log.i("lmj", "跳转文件夹：" + type + "," + path);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.tv = (TextView) convertView.findViewById(R.id.percentage);
                    break;
                case 6:
                    holder.iv_avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
                    holder.ad_img = (ImageView) convertView.findViewById(R.id.img_ad);
                    holder.ad_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.ad_content = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.ad_title.setText(msg.getAd_title());
                    Log.i("lmj", "标题：" + msg.getAd_title());
                    holder.ad_content.setText(msg.getMsg());

                    // skipMemoryCache makes Picasso fetch the ad image without reading or writing
                    // its memory cache; the avatar shadow drawable fills in while loading and on
                    // error.
                    try {
                        Picasso.with(context)
                                .load(msg.getAd_photo())

                                .skipMemoryCache()
                                .placeholder(R.drawable.mini_avatar_shadow)
                                .error(R.drawable.mini_avatar_shadow)
                                .into(holder.ad_img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Opens WebActivity2 with the ad URL and an empty title, then passes the
                    // message id to MyApp.sendTongJiAds.
                    holder.ll_container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent();
                                intent.setClass(context, WebActivity2.class);
                                intent.putExtra("url", msg.getAd_url());
                                intent.putExtra("title", "");
                                context.startActivity(intent);
                                MyApp.getInstance().sendTongJiAds(msg.getMid() + "");
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            //如果是群聊，显示接收到的发言来源于
            if (!activity.chattype.equals("1") && !msg.isSend()) {
                holder.nichen = (TextView) convertView.findViewById(R.id.tv_nichen);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //与上一条消息的时间间隔超过paramData_TimeSpace时显示时间

        if (position == 0) {
            holder.timestamp.setVisibility(View.VISIBLE);
            holder.timestamp.setText(TimeSwitchUtil.minToFor(msg.getDate()));

        } else {

            if (isShowTime(msg.getDate(), msg_list.get(position - 1).getDate())) {
                //时间间隔大于paramData_TimeSpace，显示时间文字。
                holder.timestamp.setVisibility(View.VISIBLE);
                String date = TimeSwitchUtil.minToFor(msg.getDate());
                // A date that formats to empty text hides the timestamp instead of showing a blank
                // line.
                if (TextUtils.isEmpty(date)) {
                    holder.timestamp.setVisibility(View.GONE);
                } else holder.timestamp.setText(date);
            } else {
                //时间间隔不大于paramData_TimeSpace，不显示时间
                holder.timestamp.setVisibility(View.GONE);
            }
        }
        //如果是群聊，显示接收到的发言来源于
        if (!activity.chattype.equals("1") && !msg.isSend() && holder.nichen != null) {
            holder.nichen.setVisibility(View.VISIBLE);
            holder.nichen.setText(msg.getNichen());
        }
        //判断消息方向，是收到的消息还是发出的消息
        if (msg.isSend()) {
            try {
                //点击发送状态图标重新发送
                holder.staus_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            msg_list.get(position).setStatus(0);
                            notifyDataSetChanged();
                            activity.sendMsgAgain(msg_list.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Status -1 (failed) shows the tappable resend icon, 0 (sending) shows the
                // progress bar, and 1 (sent) hides both. Any other value leaves the layout's
                // defaults.
                switch (msg_list.get(position).getStatus()) {
                    case -1:
                        holder.pb.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        holder.staus_iv.setVisibility(View.GONE);
                        holder.pb.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.pb.setVisibility(View.GONE);
                        holder.staus_iv.setVisibility(View.GONE);
                        break;
                }
                //显示自己头像
                if (meHeadUrl != null && !"".equals(meHeadUrl.trim())) {
                    Picasso.with(MyApp.instance).load(meHeadUrl).resize(headImgWidth, headImgHeight)
                            .placeholder(R.drawable.default_headerimg)
                            .error(R.drawable.default_headerimg).into(holder.iv_avatar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            //显示头像
            try {
                // Received avatars: a message to or from this fixed ID loads a fixed address with
                // the launcher icon as placeholder and error image. With chattype "1" every row
                // uses toUserHeadUrl, and otherwise each message's own head URL is used.
                if ((msg.getRID().equals("962666") || msg.getSID().equals("962666"))) {
                    Picasso.with(MyApp.instance).load("www.baidu.com").resize(headImgWidth, headImgHeight)
                            .placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(holder.iv_avatar);
                } else if (activity.chattype.equals("1"))
                    Picasso.with(MyApp.instance).load(toUserHeadUrl).resize(headImgWidth, headImgHeight)
                            .placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).into(holder.iv_avatar);
                else {
                    {
                        Picasso.with(MyApp.instance).load(msg.getHeadUrl()).resize(headImgWidth, headImgHeight)
                                .placeholder(R.drawable.default_headerimg)
                                .error(R.drawable.default_headerimg).into(holder.iv_avatar);
                    }
                }
                Log.i("lmj", "adapterurl:" + activity.headUrls.get(msg.getSID()));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Both sent and received rows open FriendInfoActivity with the message's sender id (SID).
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(context, FriendInfoActivity.class);
                    intent.putExtra("IntentType_FriendIDKey", msg.getSID());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        switch (msg.getType()) {
            case 1: //文本消息处理
                // SmileUtils turns the text into a Spannable, which is set with
                // BufferType.SPANNABLE so its spans are kept.
                Spannable span = SmileUtils.getSmiledText(context, msg_list.get(position).getMsg());
                // 设置内容
                holder.tv.setText(span, TextView.BufferType.SPANNABLE);
                break;

            case 2:
                try {
                    Log.i("lmj", "图片地址" + msg.getImgPath());
                    // Remote images load by URL and local ones from a File. Both are resized into
                    // the 160dp box with centerInside, which keeps the aspect ratio.
                    if (msg.getImgPath().startsWith("http")) {
                        Picasso.with(context)
                                .load(msg.getImgPath())

                                .resize(chaImgwidth, chaImgHeight)
                                .centerInside()
                                .into(holder.iv);
                    } else {
                        Picasso.with(context)
                                .load(new File(msg.getImgPath()))

                                .resize(chaImgwidth, chaImgHeight)
                                .centerInside()
                                .into(holder.iv);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // The tag records which path this view wants, so a thumbnail task that finishes
                // late can check it before setting its bitmap.
                holder.iv.setTag(msg.getImgPath());
                holder.playBtn.setImageResource(R.drawable.video_download_btn_nor);
                showThumbByAsynctack(msg.getImgPath(), holder.iv);
                break;
            case 3:
                // The duration is shown with a trailing quote mark.
                holder.tv.setText(msg.getTimelong() + "\"");
                holder.iv_voice_fl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the playing message again stops it; tapping another one switches
                        // to it.
                        playVoice(msg.getImgPath(), msg);
                        // The redraw lets getView make this row's icon voiceIconView and start its
                        // animation.
                        notifyDataSetChanged();
                    }
                });
                Log.i("lmj", "adapteid" + msg.getMid());
                // Playing rows are matched by msg.toString() against playingID. The match takes
                // over voiceIconView and restarts the animation, and every other row shows the
                // static icon for its direction.
                if (isPlaying && playingID.equals(msg.toString())) {
                    voiceIconView = holder.iv;
                    showAnimation(msg);
                } else {
                    holder.iv.clearAnimation();
                    if (!msg.isSend()) {
                        holder.iv.setImageResource(R.drawable.chatfrom_voice_playing);
                    } else {
                        holder.iv.setImageResource(R.drawable.chatto_voice_playing);
                    }
                }
                if (!msg.isSend()) {
                    // Received voices show the unread marker until their isPlay becomes "1".
                    if (msg.getIsPlay().equals("1")) {
                        holder.isPlay.setVisibility(View.GONE);
                    } else holder.isPlay.setVisibility(View.VISIBLE);
                }

                break;
        }

        try {

            //如果为语音、视频、文件等
            if (msg.getType() > 2 && msg.getImgPath().startsWith("http")) {
                downFile(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Returns true, meaning show the time, when either date is null or either fails to parse.
     * Otherwise it returns true only when the absolute difference exceeds paramData_TimeSpace: a
     * gap of 300 hides the time and 301 shows it. Because of Math.abs, the order of the two dates
     * doesn't matter.
     */
    public boolean isShowTime(String beginDate, String endDate) {
        boolean flag = true;
        if (beginDate != null && endDate != null) {
            try {
                Long d1 = TimeSwitchUtil.stringToLong("yyyy-MM-dd HH:mm:ss", beginDate);
                Long d2 = TimeSwitchUtil.stringToLong("yyyy-MM-dd HH:mm:ss", endDate);
                Long days = Math.abs(d1 - d2);
                //两次时间相差大于paramData_TimeSpace的就返回true 反之为false
                if (days <= paramData_TimeSpace) flag = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Skips messages already started and stops at 50 active clients. The local name is
     * diskCachePath plus the URL's last path segment, for example ".../voice/123.amr" becomes
     * diskCachePath/123.amr, so it depends only on that segment.
     */
    public void downFile(final ChatMessageBean cmb) {
        if (!cmb_list.contains(cmb) && AsyncHttpClient_list.size() < 50)
            try {
                final String url = cmb.getImgPath();
                Log.i("lmj", "开始下载10" + url);
                final String filename = MyApp.diskCachePath + File.separator + url.substring(url.lastIndexOf("/") + 1, url.length());
                final File file = new File(filename);
                // A file already on disk needs no request: the bean and its database row are
                // pointed at it and the list redraws. After that the path is no longer http, so
                // getView stops calling downFile for it.
                if (file.exists()) {
                    cmb.setImgPath(filename);
                    MyApp.chamsgDao.upDateChatMsgFilePath(cmb.getDbid() + "", filename);
                    notifyDataSetChanged();
                } else {
                    final AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    // The request sends the stored "Cookie" preference, or "PHP=" when none is
                    // stored, only to the upload host that serves the chat's files.
                    if (Uri.parse(UrlConst.UpLoadUrl).getHost().equals(Uri.parse(url).getHost())) {
                        client.addHeader("Cookie", PreferencesUtil.getString("Cookie", "PHP="));
                    }
                    client.get(url, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            FileOutputStream oStream = null;
                            try {
                                Log.i("lmj", "开始下载112" + filename);
                                // The whole body is written in one call. Only after a successful
                                // write are the bean path and the database row changed, the list
                                // redrawn and the client dropped from the active list.
                                oStream = new FileOutputStream(file);
                                oStream.write(responseBody);
                                oStream.flush();
                                oStream.close();
                                cmb.setImgPath(filename);
                                MyApp.chamsgDao.upDateChatMsgFilePath(cmb.getDbid() + "", filename);
                                notifyDataSetChanged();
                                Log.i("lmj", "下载成功" + filename);
                                AsyncHttpClient_list.remove(client);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("lmj", "下载失败");
                                try {
                                    if (oStream != null)
                                        oStream.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                file.delete();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Takes out both the client and the message, so the next bind of that
                            // row tries the download again.
                            Log.i("lmj", "下载失败b");
                            try {
                                if (AsyncHttpClient_list != null)
                                    AsyncHttpClient_list.remove(client);
                                cmb_list.remove(cmb);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                        }

                    });
                    // Registered after the request is issued. The 50-client cap counts this client
                    // until its success or failure callback removes it.
                    AsyncHttpClient_list.add(client);
                    cmb_list.add(cmb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        else {
            Log.i("neicun", "包含:" + cmb.getImgPath());
        }
    }

    public void cancelAllDownFile() {
        try {
            for (AsyncHttpClient ac : AsyncHttpClient_list) {
                // Cancels each client's requests for this context with interruption allowed.
                // cmb_list is left as is, so the messages involved still count as started.
                ac.cancelRequests(context, true);
                ac.clearBasicAuth();
            }
            AsyncHttpClient_list.clear();
            Log.i("lmj", "清空下载队列");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes an extension without the dot: "pdf" gives "application/pdf". MimeTypeMap returns null
     * for extensions it doesn't know.
     */
    public static String getMimeType(String fileExtension) {
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        return myMime.getMimeTypeFromExtension(fileExtension);

    }

    private void handleTextMessage(ChatMessageBean message, ViewHolder holder, final int position) {
        Spannable span = SmileUtils.getSmiledText(context, message.getMsg());
        // 设置内容
        holder.tv.setText(span, TextView.BufferType.SPANNABLE);
    }

    public void jisuan() {

    }

    /**
     * 停止语音播放
     */
    public synchronized void stopPlayVoice() {
        // Resets all playback state: it stops the animation, restores the static icon of the
        // message that was playing, stops and releases the player, clears the flags, and redraws
        // so getView animates no row.
        try {
            if (voiceAnimation != null)
                voiceAnimation.stop();
            playingID = "-1";
            // The icon can only be restored when both the message and its view are known;
            // otherwise the redraw sets the static icon.
            if (currentplaymsg != null && voiceIconView != null) {
                //如果消息方向是发送，那么设置为自己的 is_playing 的icon；否则为别人的 is playing 的 icon
                if (!currentplaymsg.isSend()) {
                    voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
                } else {
                    voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
                }
            }
            currentplaymsg = null;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            isPlaying = false;
            voiceIconView = null;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops anything playing, enables chaining, and plays the first received voice in list order
     * whose isPlay isn't "1". For [sent voice, received voice played, received voice unplayed],
     * the third one plays.
     */
    public void autoPlay() {
        stopPlayVoice();
        isAutoPlay = true;
        for (ChatMessageBean mm : msg_list) {
            if (mm.getType() == 3 && !mm.isSend() && !mm.getIsPlay().equals("1") && isAutoPlay) {
                playVoice(mm.getImgPath(), mm);
                break;
            }
        }
    }

    /**
     * 语音播放
     *
     * @param filePath 语音的文件路径
     */
    public synchronized void playVoice(String filePath, ChatMessageBean message) {
        //播放语音时，如果当前voice未读，则设置为已读
        if (!message.getIsPlay().equals("1")) {
            // The message is marked as played, in memory and in ChatMessageDAO, before the file
            // check, so even a missing file clears the unread marker.
            message.setIsPlay("1");
            ChatMessageDAO.getInstance().setVoiceMsgIsPlayed(message.getMid() + "");
            notifyDataSetChanged();
        }
        // A missing local file only shows a toast; playback state is left unchanged.
        if (!(new File(filePath).exists())) {
            ToastUtil.show(context, "文件不存在");
            return;
        }
        // The earlier playback is always stopped first; when it was this same message, nothing
        // restarts, so a second tap acts as a stop.
        if (isPlaying) {
            //如果用于点击按钮的id不是-1， 并且点击的ID与正在播放的ID一致
            if (!playingID.equals("-1") && playingID.equals(message.toString())) {
                stopPlayVoice();
                return;
            } else {
                stopPlayVoice();
            }
        }
        currentplaymsg = message;
        playingID = message.toString();
        // Routes sound through the speaker in normal mode. Of the two stream-type calls, the later
        // STREAM_MUSIC one is the one in effect.
        AudioManager audioManager = (AudioManager) MyApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(filePath);
            // On completion the finished message already has isPlay "1", so with autoplay on, the
            // loop picks the next unplayed received voice in list order. The chain ends when none
            // is left or chaining is turned off.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing and clearing the field first makes stopPlayVoice skip stop() on
                    // this finished player.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice(); // stop animation
                    if (isAutoPlay) {
                        for (ChatMessageBean mm : msg_list) {
                            if (mm.getType() == 3 && !mm.isSend() && !mm.getIsPlay().equals("1") && isAutoPlay) {
                                playVoice(mm.getImgPath(), mm);
                                break;
                            }
                        }
                    }

                }

            });
            isPlaying = true;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // The player starts only if it is still the current one, so a player that was
                    // replaced before its prepared callback stays silent.
                    if (mp == mediaPlayer) {
                        mediaPlayer.start();
                    }
                }
            });
            try {
                // A failed prepare releases the player, clears the playing state and returns
                // before any animation; the message stays marked as played.
                mediaPlayer.prepare();
            } catch (Exception pe) {
                pe.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                isPlaying = false;
                playingID = "-1";
                currentplaymsg = null;
                return;
            }
            showAnimation(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // show the voice playing animation
    private synchronized void showAnimation(ChatMessageBean message) {
        // play voice, and start animation
        if (!message.isSend()) {
            // Swaps in the animated drawable for the message's direction and starts it. The cast
            // needs those resources to be animation lists, and voiceIconView must already hold the
            // playing row's icon.
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    /**
     * Views looked up once when a row is built; which fields are filled depends on the message
     * type and direction, and the rest stay null.
     */
    public class ViewHolder {
        CircleImageView iv_avatar; //用户头像
        TextView tv_usernick;// 用户昵称
        ImageView iv;
        TextView tv;
        ProgressBar pb;
        ImageView staus_iv;//消息发送状态
        ImageView iv_read_status;// 显示此消息是否为已读
        TextView timestamp;// 时间戳

        LinearLayout tvList;
        TextView tvTitle;
        /**
         * 文件大小
         */
        TextView tv_file_size;
        /**
         * 文件名
         */
        TextView tv_file_name;
        /**
         * 普通文件消息状态
         */
        TextView tv_file_download_state;
        /**
         * 广告图片
         */
        ImageView ad_img;

        ImageView playBtn;
        TextView timeLength;
        TextView size;

        /**
         * Unread marker for received voice messages; getView hides it once the message is marked
         * as played.
         */
        View isPlay;
        LinearLayout container_status_btn;
        LinearLayout ll_container;
        // 显示已发送回执
        TextView tv_ack;
        // 显示已送达回执
        TextView tv_delivered;
        RelativeLayout iv_voice_fl;
        TextView nichen;
        TextView ad_title;
        TextView ad_content;
    }

    /**
     * 定义加载缩略图线程
     */
    class MyBobAsynctack extends AsyncTask<String, Void, Bitmap> {
        private String path;
        private ImageView imgView;

        public MyBobAsynctack(ImageView imgview, String path) {
            this.imgView = imgview;
            this.path = path;
        }

        /**
         * Builds the thumbnail from the video file with the kind argument given and caches it
         * under path, which equals params[0] because the task is executed with path. If no
         * thumbnail can be made, LruCache.put rejects the null value, the catch runs, and null is
         * returned.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            //加载出缩略图
            Bitmap bitmap = null;
            try {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, 3);
                if (getVideoThumbToCache(params[0]) == null)
                    addVideoThumbToCache(path, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Sets the bitmap only if the view's tag still names this path; a null result leaves
            // the view unchanged.
            if (bitmap != null && imgView.getTag().equals(path))
                imgView.setImageBitmap(bitmap);
        }
    }
}
