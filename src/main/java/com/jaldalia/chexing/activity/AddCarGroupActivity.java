package com.jaldalia.chexing.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.jaldalia.chexing.bean.ChexinBaseBean;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.bean.TongXunLuListBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.newbean.BaseTongxunDataBean;
import com.jaldalia.chexing.newbean.BaseTongxunResultInfoBean;
import com.jaldalia.chexing.newbean.FriendInfoDataBean;
import com.jaldalia.chexing.newbean.FriendInfoResultInfoBean;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.chexing.util.PinyinComparator;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.SuggestionAdapter;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Gps;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.util.PositionUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.RedTipView;
import com.jaldalia.jxtmobile.R;
import com.easemob.util.HanziToPinyin;
import com.easemob.util.HanziToPinyin.Token;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three listener interfaces so the selectAgroup row can route its click to onClick,
 * and so the address dialog's PoiSearch and SuggestionSearch can deliver results straight to this
 * activity.
 */
public class AddCarGroupActivity extends BaseActivity implements OnClickListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    /**
     * The same key is used both ways: on the way in it carries a serializable
     * List<TongXunLuListBean> of current members, and on the way back it carries the selected uids
     * joined with commas.
     */
    public static final String Intent_DataKey = "Intent_DataKey";
    public static final String Intent_TypeKey = "Intent_TypeKey";
    /**
     * For the add, remove and leader modes, the value returned through setResult is the same
     * number as these type strings, so the caller can match the result code against the mode it
     * launched.
     */
    public static final String Type_AddGroupMember = "2804";
    public static final String Type_RemoveGroupMember = "2805";
    public static final String Type_ShowGroupMember = "2803";
    public static final String Type_StartCarGroup = "2801";
    public static final String Type_StartGroupChat = "2802";
    public static final String Type_UpdateGroupLeader = "2806";

    private EditText edittext;

    private HeaderView headView;

    private ListView lvContact;

    ContactAdapter adapter;

    /**
     * Both lists are static, so every instance of this activity shares them. info is replaced
     * wholesale by each successful friend-list response, and msglist is cleared at the start of
     * each profile response.
     */
    private static List<BaseTongxunResultInfoBean> info = new ArrayList<BaseTongxunResultInfoBean>();
    private static List<FriendInfoResultInfoBean> msglist = new ArrayList<FriendInfoResultInfoBean>();

    LocationClient mLocClient;
    /**
     * Reads selected_friendlist directly, so it must be notified whenever that list changes.
     */
    private RecycleViewAdapter_selectFriend adapter_recycle;
    private LinearLayout selectAgroup, addfriend_ll, selectAddress_ll;
    private PoiSearch mPoiSearch;
    private ListView listView;
    private LatLng mlocation;
    private String city;
    private SuggestionSearch mSuggestionSearch;
    private AutoCompleteTextView endWorldsView;
    private SuggestionAdapter suggestionAdapter;
    private Button cancle;
    private TextView address_pre;
    private RecyclerView mRecyclerView_selectedFriend;
    private Context context;
    /**
     * Pixel size passed to Picasso's resize for both the contact-row avatars and the
     * selected-friend avatars.
     */
    private int headImgHeight = 80;
    private int headImgWidth = 80;
    /**
     * Both fields hold the same DAO singleton assigned in onCreate; each is used interchangeably
     * for reading and writing the contact cache.
     */
    private ChatMessageDAO chamsgDao;
    private ChatMessageDAO chatmessage;
    private boolean isreceive = false;
    /**
     * The full source list for the current mode. It is either loaded from the server or cache, or
     * taken from the intent. search filters it and tongxunlupaixu sorts it.
     */
    private List<TongXunLuListBean> nick = new ArrayList<TongXunLuListBean>();
    /**
     * Members already in the group, passed in only in add mode; tongxunlupaixu uses it to mark
     * those friends as not selectable.
     */
    private List<TongXunLuListBean> nick_intent = new ArrayList<TongXunLuListBean>();
    /**
     * Scratch list of sorted spelling keys, rebuilt by every tongxunlupaixu call.
     */
    private List<String> additem = new ArrayList<String>();
    /**
     * The sorted rows currently on screen. ContactAdapter and the item-click handler both index it
     * by position, so it must only be rebuilt through tongxunlupaixu, which notifies the adapter
     * afterwards.
     */
    private List<TongXunLuListBean> lastList = new ArrayList<TongXunLuListBean>();
    private List<TongXunLuListBean> nick_temp = new ArrayList<TongXunLuListBean>();
    /**
     * Beans the user has ticked, in tap order. The confirm button, the confirm dialog and the
     * avatar strip all read it.
     */
    private List<TongXunLuListBean> selected_friendlist = new ArrayList<TongXunLuListBean>();
    /**
     * Maps friend id to the remark returned by the friend-list call. getUserInfo uses it both to
     * keep only real friends and to prefer a remark over a nickname.
     */
    private Map<String, String> Fmap = new HashMap<String, String>();
    /**
     * Current user's uid, read from preferences. The contact cache is only refilled when it is
     * non-blank.
     */
    private String mid = "";
    private List<Map<String, String>> listSuggest;
    /**
     * Tells the suggestion click handler which of the two address fields to fill; selectAddress
     * sets it before each dialog opens.
     */
    private SelectType selectType = SelectType.startAddress;
    private TextView address_start, address_end;
    /**
     * Coordinates as "lat,lon" strings, parsed from the chosen suggestion's point.
     */
    private String lanlon_start, lanlon_end;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Overwritten in initData by the intent extra, which may be null.
     */
    private String activity_type = "2801";

    private enum SelectType {
        startAddress,
        endAddress
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because initData hides layouts and sets titles on
        // the views found there. The listeners are attached last, once the adapters exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcar_group);
        chatmessage = ChatMessageDAO.getInstance();
        chamsgDao = chatmessage;
        context = this;
        mid = PreferencesUtil.getString(Logininfo.UID);
        initViews();
        initData();
        setViewData();
        setListenner();
    }

    @Override
    protected void initViews() {
        selectAddress_ll = (LinearLayout) findViewById(R.id.selectAddress_ll);
        addfriend_ll = (LinearLayout) findViewById(R.id.addfriend_ll);
        headView = (HeaderView) findViewById(R.id.header);
        lvContact = (ListView) findViewById(R.id.tongxunlu);
        edittext = (EditText) findViewById(R.id.search_et);
        // 输入框文字变化事件
        edittext.addTextChangedListener(new TextWatcher() {

            // Every edit re-filters and re-sorts the list, using the trimmed text.
            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        selectAgroup = (LinearLayout) findViewById(R.id.selectAgroup);
        address_start = (TextView) findViewById(R.id.address_start);
        address_end = (TextView) findViewById(R.id.address_end);
        mRecyclerView_selectedFriend = (RecyclerView) findViewById(R.id.id_recyclerview);
        // One row laid out horizontally, so the selected avatars scroll sideways in a single
        // strip.
        mRecyclerView_selectedFriend.setLayoutManager(new StaggeredGridLayoutManager(1, OrientationHelper.HORIZONTAL));


    }

    @Override
    protected void initData() {
        // The adapter has to exist before any tongxunlupaixu call below, because that method ends
        // with adapter.notifyDataSetChanged().
        adapter = new ContactAdapter();
        lvContact.setAdapter(adapter);
        /** 启动类型 */
        activity_type = getIntent().getStringExtra(Intent_TypeKey);
        // finish() only schedules the close; the rest of this method still runs. A null or empty
        // type equals none of the constants, so no mode branch below is taken.
        if (TextUtils.isEmpty(activity_type)) {
            finish();
        }
        // Group-chat mode hides the address and add-friend rows and loads the friend list from the
        // server.
        if (Type_StartGroupChat.equals(activity_type)) {
            selectAddress_ll.setVisibility(View.GONE);
            addfriend_ll.setVisibility(View.GONE);
            headView.setCenterText("发起群聊");
            textshuju();
        }
        // View-only mode lists the members passed in. ContactAdapter hides the tick icon and a tap
        // opens the friend's profile.
        if (Type_ShowGroupMember.equals(activity_type)) {
            selectAddress_ll.setVisibility(View.GONE);
            addfriend_ll.setVisibility(View.GONE);
            selectAgroup.setVisibility(View.GONE);
            headView.setCenterText("全部群成员");
            // Unchecked cast: the caller must put a serializable List<TongXunLuListBean> under
            // Intent_DataKey, or a ClassCastException or a null list follows.
            nick = (List<TongXunLuListBean>) getIntent().getSerializableExtra(Intent_DataKey);
            tongxunlupaixu(nick);
        }
        if (Type_AddGroupMember.equals(activity_type)) {
            selectAddress_ll.setVisibility(View.GONE);
            addfriend_ll.setVisibility(View.GONE);
            selectAgroup.setVisibility(View.GONE);
            headView.setCenterText("邀请好友进群");
            // Unlike the other member modes, the passed members go to nick_intent rather than
            // nick. The selectable list still comes from the server's friend list, and existing
            // members are greyed out during sorting.
            nick_intent = (List<TongXunLuListBean>) getIntent().getSerializableExtra(Intent_DataKey);
            textshuju();
        }
        // Remove and leader modes both pick from the members passed in. They differ in the click
        // handler, where the leader mode allows only one selection, and in the confirm dialog
        // text.
        if (Type_RemoveGroupMember.equals(activity_type)) {
            selectAddress_ll.setVisibility(View.GONE);
            addfriend_ll.setVisibility(View.GONE);
            selectAgroup.setVisibility(View.GONE);
            headView.setCenterText("踢走车友");
            nick = (List<TongXunLuListBean>) getIntent().getSerializableExtra(Intent_DataKey);
            tongxunlupaixu(nick);
        }
        if (Type_UpdateGroupLeader.equals(activity_type)) {
            selectAddress_ll.setVisibility(View.GONE);
            addfriend_ll.setVisibility(View.GONE);
            selectAgroup.setVisibility(View.GONE);
            headView.setCenterText("选择新群主");
            nick = (List<TongXunLuListBean>) getIntent().getSerializableExtra(Intent_DataKey);
            tongxunlupaixu(nick);
        }

        // Car-group mode loads friends and also starts location updates, because the address
        // search dialog needs a known city.
        if (Type_StartCarGroup.equals(activity_type)) {
            textshuju();
            headView.setCenterText("添加车队");

            headView.setRightImgOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The listener stores each fix in preferences and in the city field; showSearchDialog
            // reads both.
            mLocClient = new LocationClient(context);
            mLocClient.registerLocationListener(myListener); // 注册定位监听接口
            // 定位初始化
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); // 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // The scan span is in milliseconds, so after the first fix the client reports again
            // every 600000 ms, which is 10 minutes.
            option.setScanSpan(600000);
            // The address has to be requested, because location.getCity() is what fills the city
            // used for suggestion searches.
            option.setIsNeedAddress(true);
            option.setAddrType("all");
            mLocClient.setLocOption(option);
            mLocClient.start();

        }

        // Created last so every mode gets the avatar strip, whichever branch ran above.
        adapter_recycle = new RecycleViewAdapter_selectFriend();
        mRecyclerView_selectedFriend.setAdapter(adapter_recycle);
    }

    /**
     * description：选择起始地或目的地
     *
     * @param v
     */
    public void selectAddress(View v) {
        // selectType is set before the dialog opens, because the dialog's item click reads it to
        // decide which field to fill.
        switch (v.getId()) {
            case R.id.start_ll:
                selectType = SelectType.startAddress;
                showSearchDialog("起始地");
                break;
            case R.id.end_ll:
                selectType = SelectType.endAddress;
                showSearchDialog("目的地");
                break;
        }
    }

    /**
     * description：搜索符合条件的车友
     *
     * @param key
     */
    public void search(String key) {
        // nick_temp is cleared on every call, so results never build up across keystrokes.
        nick_temp.clear();

        // A non-empty key keeps each friend whose display name contains it as a substring,
        // case-sensitively. For example, "an" matches "Dan" but not "ANNA". An empty key restores
        // the full list.
        if (!"".equals(key)) {
            TongXunLuListBean car;
            for (int i = 0; i < nick.size(); i++) {
                car = nick.get(i);
                // The beans in nick_temp are the same objects as in nick, so tick state set on a
                // filtered row stays when the filter is cleared.
                if (car.gettName().contains(key)) {
                    nick_temp.add(car);
                }
            }
            tongxunlupaixu(nick_temp);

        } else {
            tongxunlupaixu(nick);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void setViewData() {
        // The back arrow closes without setting a result, so the caller receives RESULT_CANCELED.
        headView.setBackLnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightTextOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens with an empty selection. That also guarantees the uid string
                // built below has at least one entry followed by a trailing comma, which substring
                // removes. For example, uids 12 and 34 give "12,34," and then "12,34".
                if (selected_friendlist != null && selected_friendlist.size() > 0) {
                    if (Type_AddGroupMember.equals(activity_type)) {

                        StringBuffer sb = new StringBuffer();

                        for (TongXunLuListBean tb : selected_friendlist) {
                            sb.append(tb.getUid() + ",");
                        }

                        String ids = sb.toString();
                        ids = ids.substring(0, ids.length() - 1);

                        // Returns the launching intent with the uid list added, using result code
                        // 2804, and closes without asking for confirmation.
                        setResult(2804, getIntent().putExtra(Intent_DataKey, ids));
                        finish();
                    } else if (Type_RemoveGroupMember.equals(activity_type)) {
                        // Removal and leader transfer go through the confirm dialog. Its confirm
                        // button builds the uid string and sets the result.
                        showDeleteFrind("确定要移除选中的" + selected_friendlist.size() + "个好友吗?");
                    } else if (Type_UpdateGroupLeader.equals(activity_type)) {
                        // Leader mode keeps at most one selection, so index 0 is the chosen
                        // member.
                        showDeleteFrind("确定要转让群给" + selected_friendlist.get(0).gettName() + "吗?");
                    } else if (Type_StartGroupChat.equals(activity_type)) {
                        StringBuffer sb = new StringBuffer();
                        for (TongXunLuListBean tb : selected_friendlist) {
                            sb.append(tb.getUid() + ",");
                        }
                        String ids = sb.toString();
                        ids = ids.substring(0, ids.length() - 1);
                        // Type 1 posts a group-chat create with no route; the member count is
                        // passed so the chat screen can show it.
                        createGroup(ids, 1, "", "", selected_friendlist.size());
                    } else if (Type_StartCarGroup.equals(activity_type)) {
                        String addr_s = (String) address_start.getText();
                        String addr_e = (String) address_end.getText();
                        // Both route fields must hold text before a car group is created;
                        // otherwise only a toast is shown.
                        if (TextUtils.isEmpty(addr_s)) {
                            ToastUtil("前输入起始地");
                        } else if (TextUtils.isEmpty(addr_e)) {
                            ToastUtil("前输入目的地");
                        } else {
                            StringBuffer sb = new StringBuffer();
                            for (TongXunLuListBean tb : selected_friendlist) {
                                sb.append(tb.getUid() + ",");
                            }
                            String ids = sb.toString();
                            ids = ids.substring(0, ids.length() - 1);
                            createGroup(ids, 2, addr_s, addr_e, selected_friendlist.size());
                        }
                    }

                }
            }
        });
    }

    /**
     * description：创建群聊或车队
     *
     * @param ids
     * @param type
     * @param addr_s
     * @param addr_e
     * @param numbers
     */
    public void createGroup(String ids, int type, String addr_s, String addr_e, int numbers) {
        // Posts a create request and, on success, opens the new conversation. type 1 sends the
        // group-chat function with member ids and a name; type 2 also sends the from and to
        // addresses under a different function name. Any other type sends no function field. The
        // token and login strings are read from preferences on every call. A JSONException while
        // building is only logged, so a partly built body is still sent.
        showDialog(true);
        String httpUrl = "http://cxapi.jaldalia.com/";
        MyJSONObject body2 = new MyJSONObject();
        MyJSONObject bodys = new MyJSONObject();
        try {
            if (type == 1) {//群聊
                bodys.put("function", "Chexin_creategroup");
                body2.put("mems", ids);
                body2.put("name", "群聊");
            } else if (type == 2) {//车队
                bodys.put("function", "Chexin_createcargroup");
                body2.put("mems", ids);
                body2.put("name", "车队");
                body2.put("from", addr_s);
                body2.put("to", addr_e);
            }
            bodys.put("token", PreferencesUtil.getString("Chexin_Token"));
            bodys.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
            bodys.put("parameter", body2);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // The callback runs after the response arrives. hideDialog is called first on both the
        // success and error paths, so the progress dialog opened above is always closed.
        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, httpUrl, bodys, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideDialog();
                Log.i("lmj", response.toString());
                String response2 = response.toString();
                Gson gson = new Gson();
                ChexinBaseBean testjson = gson.fromJson(response2, ChexinBaseBean.class);
                // Only code "200" counts as success; any other code shows the server's txt message
                // and the activity stays open.
                if (testjson.getCode().equals("200")) {
                    if (type == 1) {//群聊
                        // The broadcast asks the group list screen to refresh before the new chat
                        // is opened.
                        Intent intent = new Intent("com.jaldalia.chexing.mygrouplist");
                        intent.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
                        sendBroadcast(intent);
                        ToastUtil("创建群聊成功");

                        // The new group id is read from data[0].insertId. If that path is missing
                        // the exception is caught, the chat is not opened, and the activity still
                        // finishes below.
                        try {
                            Intent intent2 = new Intent();
                            intent2.setClass(AddCarGroupActivity.this,ChatUIActivity.class);
                            intent2.putExtra("uid", response.getJSONArray("data").getJSONObject(0).getString("insertId"));
                            intent2.putExtra("chattype", "2");
                            intent2.putExtra("tonichen", "群聊");
                            // The count is evaluated left to right as an int before the string is
                            // appended, so 3 selected friends give "4", which counts the creator
                            // as well.
                            intent2.putExtra("nums", numbers + 1 +"");
                            intent2.putExtra("headimg", PreferencesUtil.getString(Logininfo.HEADURL));
                            startActivity(intent2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (type == 2) {//车队
                        Intent intent = new Intent("com.jaldalia.chexing.mygrouplist");
                        intent.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
                        sendBroadcast(intent);
                        ToastUtil("创建车队成功");
                        try {

                            Intent teamIntent = new Intent();
                            teamIntent.setClass(AddCarGroupActivity.this,CarTeamChatUIActivity.class);
                            teamIntent.putExtra("uid", response.getJSONArray("data").getJSONObject(0).getString("insertId"));
                            teamIntent.putExtra("chattype", "3");
                            teamIntent.putExtra("tonichen", "车队");
                            teamIntent.putExtra("headimg", PreferencesUtil.getString(Logininfo.HEADURL));
                            startActivity(teamIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Runs for both successful types, so this screen closes whether or not the
                    // chat screen was started.
                    finish();
                } else {
                    ToastUtil(testjson.getTxt());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                ToastUtil("网络连接错误");
            }
        });


        // Caching is off, so each create is always sent to the server; the tag ties the request to
        // this activity's TAG.
        request.setShouldCache(false);
        request.setTag(AddCarGroupActivity.this.TAG);
        MyApp.getInstance().addRequestQueue(request);
    }


    private TextView dialog_view;
    /**
     * Built once by initDialog and reused; showDeleteFrind swaps only the message text.
     */
    private android.app.AlertDialog ad_qingkong;

    /**
     * The confirm button reads selected_friendlist and activity_type when it is tapped, not when
     * the dialog is built, so reusing the dialog after the selection changes still sends the
     * current choice.
     */
    public void initDialog(String contentview) {

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_cancel, null);
        TextView title = (TextView) v.findViewById(R.id.dialog_title);
        title.setText("");
        dialog_view = (TextView) v.findViewById(R.id.dialog_content);
        dialog_view.setText(contentview);
        TextView right = (TextView) v.findViewById(R.id.right_tv);
        right.setTextColor(getResources().getColor(R.color.base_blue));
        right.setText("取消");
        right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDeleteFrind();

            }
        });
        TextView left = (TextView) v.findViewById(R.id.left_tv);
        left.setTextColor(getResources().getColor(R.color.base_blue));
        left.setText("确定");
        left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before finish so it is not left attached to a closing
                // activity.
                dismissDeleteFrind();
                StringBuffer sb = new StringBuffer();
                for (TongXunLuListBean tb : selected_friendlist) {
                    sb.append(tb.getUid() + ",");
                }
                String ids = sb.toString();
                // This dialog is only shown after the confirm button checked for a non-empty
                // selection, so the string ends in a comma that can be stripped.
                ids = ids.substring(0, ids.length() - 1);


                // The result codes mirror the mode numbers: 2805 for removal, 2806 for a leader
                // change.
                if (Type_RemoveGroupMember.equals(activity_type)) {
                    setResult(2805, getIntent().putExtra(Intent_DataKey, ids));
                    finish();
                }
                if (Type_UpdateGroupLeader.equals(activity_type)) {
                    setResult(2806, getIntent().putExtra(Intent_DataKey, ids));
                    finish();
                } else if (Type_StartCarGroup.equals(activity_type)) {

                }
            }
        });
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(v);
        ad_qingkong = builder.create();

    }

    public void showDeleteFrind(String contentview) {
        // Lazy creation on first use. The text is set again below, because on later calls
        // initDialog is skipped and the old message would remain.
        if (ad_qingkong == null) {
            initDialog(contentview);
        }
        dialog_view.setText(contentview);
        try {
            ad_qingkong.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The try also covers a call made before the dialog exists, because the NullPointerException
     * from the null field is caught and only logged.
     */
    public void dismissDeleteFrind() {
        try {
            if (ad_qingkong.isShowing()) {
                ad_qingkong.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListenner() {
        // Rows map to lastList by position, which matches what ContactAdapter draws.
        lvContact.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                try {

                    TongXunLuListBean tb = lastList.get(position);
                    // In view-only mode a tap opens the member's profile instead of selecting.
                    if (Type_ShowGroupMember.equals(activity_type)) {
                        Intent intent = new Intent();
                        intent.setClass(context, FriendInfoActivity.class);
                        intent.putExtra("IntentType_FriendIDKey", tb.getUid());
                        startActivity(intent);
                    } else {
                        // Beans whose isClick is false, meaning existing members in add mode,
                        // ignore taps completely.
                        if (lastList.get(position).isClick) {
                            // Leader mode is single choice: every row is unticked and the
                            // selection list is reset before the tapped member is added. The
                            // avatar strip is not updated in this mode.
                            if (Type_UpdateGroupLeader.equals(activity_type)) {
                                selected_friendlist.clear();
                                for (TongXunLuListBean tbt : lastList) {
                                    tbt.setIsSelected(false);
                                }
                                tb.setIsSelected(true);
                                selected_friendlist.add(tb);
                            } else {
                                // Other modes toggle: a second tap on the same friend unticks it
                                // and removes it from the selection.
                                if (tb.getIsSelected()) {
                                    lastList.get(position).setIsSelected(false);
                                    selected_friendlist.remove(tb);
                                } else {
                                    tb.setIsSelected(true);
                                    selected_friendlist.add(tb);
                                }

                                // The strip is hidden when the selection is empty so it takes no
                                // space; otherwise it is shown and redrawn.
                                if (selected_friendlist.size() == 0) {
                                    mRecyclerView_selectedFriend.setVisibility(View.GONE);
                                } else {
                                    mRecyclerView_selectedFriend.setVisibility(View.VISIBLE);
                                    adapter_recycle.notifyDataSetChanged();
                                }
                            }
                            // The button label carries the count, for example "确定(2)", and it is
                            // cleared when nothing is selected.
                            setRightText(selected_friendlist.size());
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        /** 跳到车友留 */
        selectAgroup.setOnClickListener(this);
    }

    /**
     * Step one of the friend load. It clears nick, asks the server for the friend list, records
     * each id's remark in Fmap, and passes all ids to getUserInfo. The profile response then
     * builds the list shown on screen. On a non-200 code or a network error it falls back to
     * contacts cached for the current uid.
     */
    public void textshuju() {
        nick.clear();
        showDialog(true);
        String httpUrl = "http://cxapi.jaldalia.com/";
        MyJSONObject body2 = new MyJSONObject();
        MyJSONObject bodys = new MyJSONObject();
        try {
            bodys.put("function", "Chexin_MyFriends");
            bodys.put("token", PreferencesUtil.getString("Chexin_Token"));
            bodys.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
            bodys.put("parameter", body2);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, httpUrl, bodys, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("aaa", "Chexin_MyFriends" + response.toString());
                // Cleared before parsing so a failed or empty response leaves no stale ids from an
                // earlier load.
                info.clear();
                String response2 = response.toString();
                Gson gson = new Gson();
                ChexinBaseBean testjson = gson.fromJson(response2, ChexinBaseBean.class);
                // nick is empty at this point, so this call blanks the visible list until the
                // profiles arrive.
                tongxunlupaixu(nick);
                if (testjson.getCode().equals("200")) {
                    BaseTongxunDataBean testjson2 = gson.fromJson(response2, BaseTongxunDataBean.class);
                    // An empty result stops here: no profile request is sent and the list stays
                    // empty.
                    if (testjson2.getData().getResult().size() != 0) {
                        info = testjson2.getData().getResult();


                        for (int i = 0; i < info.size(); i++) {
                            Fmap.put(info.get(i).getId(), info.get(i).getRemark());
                        }

                        String uids = "";
                        // Joins the ids with commas without a trailing one; for example ids 5, 8
                        // and 13 give "5,8,13". A single friend is sent as just its id.
                        if (info.size() > 1) {


                            for (int i = 0; i < info.size(); i++) {
                                if (i == info.size() - 1) {
                                    uids = uids + info.get(i).getId();
                                } else {
                                    uids = uids + info.get(i).getId() + ",";
                                }

                            }
                        } else {
                            uids = info.get(0).getId();
                        }

                        getUserInfo(uids);
                    }
                } else {
                    // Offline fallback: rebuilds nick from the contacts last cached for the
                    // logged-in uid, then sorts and shows them.
                    List<ContaxtBean> contaxt = chatmessage.selectUserInfo2Contaxt(PreferencesUtil
                            .getString(Logininfo.UID));
                    nick.clear();
                    for (ContaxtBean cb : contaxt) {
                        TongXunLuListBean tb = new TongXunLuListBean(
                                cb.gettHeadurl(), cb.getNichen(), cb.getUid());
                        nick.add(tb);
                    }
                    tongxunlupaixu(nick);
                    ToastUtil(testjson.getTxt());
                }
                hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("aaa", "sb");

                hideDialog();
                ToastUtil("网络连接错误");
                nick.clear();
                List<ContaxtBean> contaxt = chatmessage.selectUserInfo2Contaxt(PreferencesUtil
                        .getString(Logininfo.UID));
                for (ContaxtBean cb : contaxt) {
                    TongXunLuListBean tb = new TongXunLuListBean(
                            cb.gettHeadurl(), cb.getNichen(), cb.getUid());
                    nick.add(tb);
                }
                tongxunlupaixu(nick);
            }
        });

        request.setShouldCache(false);
        request.setTag(AddCarGroupActivity.this.TAG);
        MyApp.getInstance().addRequestQueue(request);

    }

    /**
     * Any size below 1 clears the label, and an empty label is what the user sees when nothing is
     * picked.
     */
    public void setRightText(int size) {
        if (size < 1) {
            headView.setRightText("");
        } else {
            headView.setRightText("确定(" + size + ")");
        }
    }

    /**
     * Despite the name, this returns the full spelling rather than initials. Chinese characters
     * become their pinyin and other tokens are kept as written, then everything is uppercased; for
     * example, "张三" gives "ZHANGSAN" and "Tom" gives "TOM". A null or empty token list yields "".
     * Callers use it both as a sort key and, through its first character, as a section letter.
     */
    public static String converterToFirstSpell(String chines) {
        ArrayList<Token> pinyinList = HanziToPinyin.getInstance().get(chines);
        StringBuilder sb = new StringBuilder();
        if (pinyinList != null && pinyinList.size() > 0) {
            for (Token token : pinyinList) {
                if (Token.PINYIN == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }

            }

        }
        return sb.toString().toUpperCase();
    }

    /**
     * 获取用户信息
     *
     * @param uid
     */
    public void getUserInfo(String uid) {
        // Step two of the friend load. It posts the comma-joined ids, merges each returned profile
        // with its remark from Fmap, sorts the result into the visible list, and replaces the
        // contact cache with it.
        showDialog(true);
        String httpUrl = "http://cxapi.jaldalia.com/";
        MyJSONObject body2 = new MyJSONObject();
        try {
            body2.put("id", uid);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MyJSONObject bodys = new MyJSONObject();
        try {
            bodys.put("function", "Chexin_Userinfos");
            bodys.put("token", PreferencesUtil.getString("Chexin_Token"));
            bodys.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
            bodys.put("parameter", body2);
        } catch (JSONException e) {

            e.printStackTrace();
        }


        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, httpUrl, bodys, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("aaa", "Chexin_Userinfos" + response.toString());
                hideDialog();
                // nick and the shared msglist are cleared first, so the new response fully
                // replaces the previous list.
                nick.clear();
                msglist.clear();
                String response2 = response.toString();
                Gson gson = new Gson();
                ChexinBaseBean testjson = gson.fromJson(response2, ChexinBaseBean.class);
                if (testjson.getCode().equals("200")) {
                    FriendInfoDataBean testjson2 = gson.fromJson(response2, FriendInfoDataBean.class);
                    msglist.addAll(testjson2.getData().getResult());


                    // Only profiles whose id is a key in Fmap are kept. A non-empty remark wins
                    // over the nickname; for example, profile 8 with Fmap {"8":"Boss"} shows
                    // "Boss", and with {"8":""} it shows its nickname.
                    for (int i = 0; i < msglist.size(); i++) {
                        for (String key : Fmap.keySet()) {
                            if (msglist.get(i).getId().equals(key)) {

                                TongXunLuListBean xx;
                                if (!TextUtils.isEmpty(Fmap.get(key))) {
                                    xx = new TongXunLuListBean(
                                            msglist.get(i).getHead(),
                                            Fmap.get(key), msglist.get(i)
                                            .getId() + "");

                                } else {
                                    xx = new TongXunLuListBean(
                                            msglist.get(i).getHead(),
                                            msglist.get(i).getNickname(), msglist
                                            .get(i).getId() + "");
                                }

                                nick.add(xx);


                            }
                        }
                    }
                    tongxunlupaixu(nick);

                    // The old cache is deleted even when mid is blank, in which case nothing is
                    // written back; each entry stores the owner uid and a fixed "1".
                    chamsgDao.deleteAllUserInfo2Contaxt();
                    if (!"".equals(mid.trim())) {
                        for (TongXunLuListBean nn : nick) {
                            ContaxtBean contaxtBean = new ContaxtBean(nn.gettHeadurl(), nn
                                    .gettName(), nn.getUid(), mid, "1");
                            chamsgDao.addUserInfo2Contaxt(contaxtBean);
                        }
                    }
                } else {
                    ToastUtil(testjson.getTxt());
                    nick.clear();
                    List<ContaxtBean> contaxt = chatmessage.selectUserInfo2Contaxt(PreferencesUtil
                            .getString(Logininfo.UID));
                    for (ContaxtBean cb : contaxt) {
                        TongXunLuListBean tb = new TongXunLuListBean(
                                cb.gettHeadurl(), cb.getNichen(), cb.getUid());
                        nick.add(tb);
                    }
                    tongxunlupaixu(nick);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i("aaa", "sb");

                hideDialog();
                ToastUtil("网络连接错误");
                nick.clear();
                List<ContaxtBean> contaxt = chatmessage.selectUserInfo2Contaxt(PreferencesUtil
                        .getString(Logininfo.UID));
                for (ContaxtBean cb : contaxt) {
                    TongXunLuListBean tb = new TongXunLuListBean(
                            cb.gettHeadurl(), cb.getNichen(), cb.getUid());
                    nick.add(tb);
                }
                tongxunlupaixu(nick);
            }
        });

        request.setShouldCache(false);
        request.setTag(AddCarGroupActivity.this.TAG);
        MyApp.getInstance().addRequestQueue(request);
    }

    /**
     * 按拼音排序
     *
     * @param nick
     */
    public void tongxunlupaixu(List<TongXunLuListBean> nick) {

        // Add mode only: each friend already in the group is marked non-clickable. Wrapping both
        // sides in commas keeps partial ids from matching; for example, members 3 and 15 give
        // ",3,15,", which contains ",15," but not ",5,".
        if (Type_AddGroupMember.equals(activity_type)) {
            StringBuffer sb = new StringBuffer();
            for (TongXunLuListBean tb : nick_intent) {
                sb.append(tb.getUid() + ",");
            }
            String ids = sb.toString();
            for (TongXunLuListBean tb : nick) {
                if (("," + ids).contains("," + tb.getUid() + ",")) {
                    tb.isClick = false;
                }
            }
        }
        lastList.clear();
        additem.clear();
        // An empty list skips the sort and leaves lastList empty; the adapter is still notified so
        // the screen clears.
        if (nick.size() != 0) {
            List<TongXunLuListBean> Nicks = nick;
            List<String> nlist = new ArrayList<String>();
            for (int i = 0; i < Nicks.size(); i++) {
                nlist.add(AddCarGroupActivity.converterToFirstSpell(nick.get(i)
                        .gettName()));
            }
            String[] mNicks = nlist.toArray(new String[nlist.size()]);
            Arrays.sort(mNicks, new PinyinComparator());
            for (int i = 0; i < mNicks.length; i++) {
                additem.add(mNicks[i]);
            }

            for (int i = 0; i < additem.size(); i++) {
                // indexOf returns the first match, so a repeated key is skipped after its first
                // occurrence. Without this check, a name shared by two friends would add both of
                // them twice.
                if (additem.indexOf(additem.get(i)) != i) {
                    continue;
                }
                for (int j = 0; j < nick.size(); j++) {
                    if (additem.get(i).toString().equals(
                            AddCarGroupActivity.converterToFirstSpell(nick.get(j)
                                    .gettName()))) {
                        lastList.add(nick.get(j));
                    }
                }
            }

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Draws lastList rows with a letter header shown only where the first letter changes, and a
     * tick icon in one of three states. It also implements SectionIndexer, but only the
     * section-to-position lookup is filled in.
     */
    class ContactAdapter extends BaseAdapter implements SectionIndexer {

        @Override
        public int getCount() {
            int i = lastList.size() < 1 ? 0 : lastList.size();
            return i;
        }

        @Override
        public Object getItem(int position) {
            return lastList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            final String nickName = lastList.get(position).gettName();
            Log.i("aaa", "cgccccc****" + lastList.size());
            ViewHolder viewHolder;
            // Recycled rows reuse their ViewHolder, so every field below is set again on each
            // bind; otherwise a recycled row would keep its previous state.
            if (view == null) {

                view = LayoutInflater.from(MyApp.instance).inflate(R.layout.contact_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvCatalog = (TextView) view.findViewById(R.id.contactitem_catalog);
                viewHolder.ivAvatar = (CircleImageView) view.findViewById(R.id.friend_head_cricleimg);
                viewHolder.tvNick = (TextView) view.findViewById(R.id.contactitem_nick);
                viewHolder.tips = (RedTipView) view.findViewById(R.id.tips_number);
                viewHolder.select_img = (ImageView) view.findViewById(R.id.select_img);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The red badge is always hidden on this screen.
            viewHolder.tips.setVisibility(View.GONE);
            if (Type_ShowGroupMember.equals(activity_type)) {
                viewHolder.select_img.setVisibility(View.GONE);
            } else {
                viewHolder.select_img.setVisibility(View.VISIBLE);
            }


            // A non-clickable bean (an existing member in add mode) shows the already-selected
            // icon. Otherwise an empty circle means not ticked and a check means ticked.
            if (!lastList.get(position).isClick) {
                viewHolder.select_img.setBackgroundResource(R.drawable.already_selected);

            } else {
                if (!lastList.get(position).getIsSelected()) {
                    viewHolder.select_img.setBackgroundResource(R.drawable.icon_circle);
                } else {
                    viewHolder.select_img.setBackgroundResource(R.drawable.icon_check);
                }

            }


            viewHolder.tvCatalog.setVisibility(View.VISIBLE);

            // The header is the first letter of the spelling, and any character outside A–Z or a–z
            // becomes "#". The row shows the header only if the previous row's letter differs; for
            // example, rows ANNA, AMY and BOB get headers on the first and third rows only.
            String catalog = AddCarGroupActivity.converterToFirstSpell(nickName)
                    .substring(0, 1);

            Pattern p = Pattern.compile("[a-zA-Z]");
            Matcher m = p.matcher(catalog);
            if (!m.matches()) {
                catalog = "#";
            }
            if (position == 0) {
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(catalog);
            } else {
                String lastCatalog = AddCarGroupActivity.converterToFirstSpell(
                        lastList.get(position - 1).gettName()).substring(0, 1);
                p = Pattern.compile("[a-zA-Z]");
                m = p.matcher(lastCatalog);
                if (!m.matches()) {
                    lastCatalog = "#";
                }

                if (catalog.equals(lastCatalog)) {
                    viewHolder.tvCatalog.setVisibility(View.GONE);
                } else {
                    viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                    viewHolder.tvCatalog.setText(catalog);
                }
            }

            // Loads the avatar scaled to the fixed size, showing the default head image while
            // loading or on error; any exception is caught so one bad URL cannot break the row.
            try {
                Picasso.with(MyApp.instance).load(lastList.get(position).gettHeadurl())
                        .resize(headImgWidth, headImgHeight)
                        .placeholder(R.drawable.default_headerimg)
                        .error(R.drawable.default_headerimg)
                        .into(viewHolder.ivAvatar);
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewHolder.tvNick.setText(nickName);

            return view;
        }

        /**
         * The section value is compared as a character code, so section 'B' (66) returns the first
         * row whose spelling starts with B. The comparison uses the raw first character, not the
         * "#" mapping, and -1 is returned when no row matches.
         */
        @Override
        public int getPositionForSection(int section) {
            int i = 0;
            for (i = 0; i < lastList.size(); i++) {
                String l = AddCarGroupActivity.converterToFirstSpell(
                        lastList.get(i).gettName()).substring(0, 1);
                char firstChar = l.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        class ViewHolder {
            TextView tvCatalog;// 目录
            CircleImageView ivAvatar;// 头像
            TextView tvNick;// 昵称
            RedTipView tips;
            ImageView select_img;//是否选中的图标
        }

    }


    @Override
    public void onClick(View v) {
        // In group-chat mode the group screen is opened plainly. Other modes open it for a result
        // with request code 101, which is also passed as an extra.
        switch (v.getId()) {
            case R.id.selectAgroup:
                Intent intent = new Intent();
                intent.setClass(context, MyGroupActivity.class);
                if(activity_type.equals(Type_StartGroupChat)){
                    startActivity(intent);
                }else{
                    intent.putExtra("IntentKey_requestCode",101);
                    startActivityForResult(intent,101);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);


    }

    /**
     * Builds a fresh address search dialog each time it is called. It needs the saved position in
     * preferences, because parsing a missing or invalid value throws into the catch at the bottom,
     * which shows a toast and closes the whole activity. Earlier PoiSearch and SuggestionSearch
     * instances are destroyed before new ones are created. Results return through
     * onGetSuggestionResult.
     */
    private void showSearchDialog(String addrType) {
        try {
            // The stored point is converted from bd09 to gcj02 coordinates through PositionUtil.
            mlocation = new LatLng(Double.parseDouble(PreferencesUtil.getString(MyPositionInfo.LAT)), Double.parseDouble(PreferencesUtil.getString(MyPositionInfo.LNG)));
            Gps g = PositionUtil.bd09_To_Gcj02(mlocation.latitude, mlocation.longitude);
            mlocation = new LatLng(g.getWgLat(), g.getWgLon());
            View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_daohang_suggestion, null);
            address_pre = (TextView) v.findViewById(R.id.address_pre);
            address_pre.setText(addrType);
            final Dialog dialog = new Dialog(context, R.style.dialog_half_tansparent);
            dialog.setContentView(v);
            dialog.show();
            cancle = (Button) v.findViewById(R.id.cancle);
            cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            listView = (ListView) v.findViewById(R.id.listView);
            suggestionAdapter = new SuggestionAdapter(context);
            listView.setAdapter(suggestionAdapter);

            if (mPoiSearch != null) {
                mPoiSearch.destroy();
            }
            if (mSuggestionSearch != null) {
                mSuggestionSearch.destroy();
            }
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(this);
            mSuggestionSearch = SuggestionSearch.newInstance();
            mSuggestionSearch.setOnGetSuggestionResultListener(this);
            endWorldsView = (AutoCompleteTextView) v.findViewById(R.id.endAddress);


            listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {

                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) listView.getAdapter().getItem(arg2);
                    // The shown address joins city, district and keyword with no separator.
                    String addr = map.get("city") + map.get("district") + map.get("key");
                    switch (selectType) {
                        case startAddress:
                            address_start.setText(addr);
                            address_start.setTextColor(getResources().getColor(R.color.black));
                            if (map.get("lat") != null) {
                                // The stored point string is split on "," and then on ":" to take
                                // each value; for example, "a:1.5,b:2.5" gives "1.5,2.5".
                                // onGetSuggestionResult only stores points that split into exactly
                                // two comma parts.
                                String lat = map.get("lat").split(",")[0].split(":")[1];
                                String lon = map.get("lat").split(",")[1].split(":")[1];
                                lanlon_start = lat + "," + lon;
                            }
                            break;
                        case endAddress:
                            address_end.setText(addr);
                            address_end.setTextColor(getResources().getColor(R.color.black));
                            if (map.get("lat") != null) {
                                String lat = map.get("lat").split(",")[0].split(":")[1];
                                String lon = map.get("lat").split(",")[1].split(":")[1];
                                lanlon_end = lat + "," + lon;
                            }
                            break;
                    }
                    dialog.dismiss();
                }
            });

            endWorldsView.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void onTextChanged(CharSequence cs, int arg1,
                                          int arg2, int arg3) {
                    // Clearing the text below fires this callback again with length 0, which the
                    // length check ignores. Until the first location fix sets city, no search is
                    // sent.
                    if (cs.length() > 0) {
                        if (city == null || "".equals(city)) {
                            ToastUtil("正在定位，请稍等");
                            endWorldsView.setText("");
                        } else {
                            mSuggestionSearch
                                    .requestSuggestion((new SuggestionSearchOption())
                                            .keyword(cs.toString()).city(city));
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil("未获取到定位信息");
            finish();
        }
    }


    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {
    }

    @Override
    public void onGetPoiResult(PoiResult arg0) {
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A null result or a null suggestion list is ignored, so the previous suggestions stay
        // visible.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }

        listSuggest = new ArrayList<Map<String, String>>();
        for (SuggestionInfo info : res.getAllSuggestions()) {
            // Entries without a keyword or point, or whose point does not split into two comma
            // parts, are dropped, so the click handler only ever parses points of that shape.
            if (info.key != null && info.pt != null && info.pt.toString().split(",").length == 2) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("city", info.city);
                map.put("district", info.district);
                map.put("key", info.key);
                map.put("lat", info.pt + "");
                listSuggest.add(map);
            }
        }

        suggestionAdapter.setList(listSuggest);
    }


    /**
     * Every cleanup step is inside the outer try, so an exception there is logged and
     * super.onDestroy() still runs. The location client exists only in car-group mode.
     */
    @Override
    public void onDestroy() {
        try {
            if (mPoiSearch != null) {
                mPoiSearch.destroy();
            }
            if (mPoiSearch != null) {
                mSuggestionSearch.destroy();
            }

            if (mLocClient != null) {
                // 退出时销毁定位
                mLocClient.unRegisterLocationListener(myListener);
                mLocClient.stop();
            }
            try {
                // Hides the soft keyboard that the search box may have opened.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * description：内部类，用来显示选中好友的头像
     */
    class RecycleViewAdapter_selectFriend extends RecyclerView.Adapter<RecycleViewAdapter_selectFriend.MyViewHolder> {
        private LayoutInflater mInflater;

        public RecycleViewAdapter_selectFriend() {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.item_headimg, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            try {
                Picasso.with(MyApp.instance).load(selected_friendlist.get(position).gettHeadurl())
                        .resize(headImgWidth, headImgHeight)
                        .placeholder(R.drawable.default_headerimg)
                        .error(R.drawable.default_headerimg)
                        .into(holder.img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return selected_friendlist.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            CircleImageView img;

            public MyViewHolder(View view) {
                super(view);
                img = (CircleImageView) view.findViewById(R.id.headImg);
            }
        }

    }


    /**
     * Each fix saves latitude and longitude as strings in preferences, where showSearchDialog
     * parses them, and stores the city that enables suggestion searches. It runs on the first fix
     * and then at the configured scan span.
     */
    public class MyLocationListenner implements BDLocationListener {
        private double startLat;
        private double startLon;

        @Override
        public void onReceiveLocation(BDLocation location) {
            startLat = location.getLatitude();
            startLon = location.getLongitude();
            // 马上记录
            PreferencesUtil.putString(MyPositionInfo.LAT, startLat + "");
            PreferencesUtil.putString(MyPositionInfo.LNG, startLon + "");
            city = location.getCity();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}
