/*
 * Shows the details screen for a group chat and carries out the member actions offered there.
 * onCreate reads the group id and optional distance from the launching intent and the user id from
 * preferences, then getGroupInfo posts a Volley request and, on success, fills the screen and
 * works out the viewer's role in MyType: non-member, member or owner. That role decides which
 * sections are visible and whether the member grid ends with an extra "add" cell. Rename, notice,
 * own-nickname, invite, kick and transfer go through helper activities whose result codes
 * onActivityResult routes into updateGroupMember, which posts the matching server function.
 * Leaving or dissolving, and clearing the chat, go through one reused confirmation dialog.
 * Successful changes are also pushed out as broadcasts and written to the local chat database.
 */
package com.jaldalia.chexing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.bean.GroupInfo;
import com.jaldalia.chexing.bean.GroupInfoList;
import com.jaldalia.chexing.bean.GroupMemberInfo;
import com.jaldalia.chexing.bean.TongXunLuListBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.activity.me.MyUpdateInfo;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.MyGridView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊信息界面
 */
public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate before any view setup, and used afterwards for intents and
     * by the grid adapter to inflate cells.
     */
    private Context context;
    private LinearLayout groupleader_ll; //群主
    private LinearLayout hadgroup_ll;  //群
    private LinearLayout deleteGroup_ll; //删除并且退出
    private LinearLayout addGroup_ll;   //加为好友


    private MyGridView groupPerson;   //群行人
    private TextView allMember_tv;    //显示全部群成员
    private TextView groupName;       //群名称
    private TextView groupGongGao;    //群公告
    private TextView userNiChen;     //个人昵称
    private LinearLayout allMember_ll;

    private LinearLayout zhuanrang_ll; //转让ll
    private LinearLayout tiren_ll; //踢人ll

    private LinearLayout groupSign_ll; //群公告
    private LinearLayout groupName_ll;//群名称

    private LinearLayout myGroupNickName_ll;
    private ImageView simageview4;
    private  LinearLayout clear_chat;

    private HeaderView header;
    /**
     * Used in the request body, as part of the mute preference key, and as the group key in the
     * local chat database and the tcpserver broadcasts.
     */
    private String groupID = "";
    /**
     * Current user's id from Logininfo.UID. It is compared with member mids and createrid to work
     * out the role, and prefixes the mute preference key.
     */
    private String mid;
    /**
     * Only passed on to AddFriendActivity. onCreate turns a missing extra into "".
     */
    private String groupDistance = "";
    /**
     * Stays null until the first successful fetch. onClick ignores every click while it is null,
     * so nothing can act on a group that has not loaded.
     */
    private GroupInfo groupInfo;       //群信息
    public static final String IntentKey_GroupID = "IntentKey_GroupID";
    public static final String IntentKey_GroupDistance = "IntentKey_GroupDistance";
    /**
     * Full member list from the last response. It gives the counts shown in the header and labels,
     * and the group size sent with a join request.
     */
    private ArrayList<GroupMemberInfo> data_groupMember = new ArrayList<GroupMemberInfo>();
    /**
     * Backing list of the grid: at most maxSize members, plus one empty GroupMemberInfo appended
     * at the end for members and owners to act as the add cell.
     */
    private ArrayList<GroupMemberInfo> data_groupMember_show = new ArrayList<GroupMemberInfo>();
    /**
     * Set in getGroupInfo's success path. It is read by the grid click handler, by the adapter to
     * decide whether the last cell is the add cell, and by the leave/dissolve choice.
     */
    private int MyType = -1;  //-1未知 1非群成员 2群成员 3群主
    /**
     * The counter in getGroupInfo starts at 1 and keeps members while i <= 39, so at most 39
     * members are shown. With the add cell, a member or owner sees at most 40 grid items.
     */
    private int maxSize = 39;
    /**
     * Head image of the member whose iscreater is "1". It is sent as the head image when asking to
     * join the group.
     */
    private String leaderHeadImg = "";
    
    private TextView userNiChen_s;
    private TextView groupName_s;

    /**
     * One contact bean per member, including the current user and any member beyond the grid cap.
     * The creator's entry has isClick set to false. The whole list is handed to
     * AddCarGroupActivity for viewing, inviting, kicking and transferring.
     */
    private ArrayList<TongXunLuListBean> data_txl_haveSelf=new ArrayList<TongXunLuListBean>(); //添加分组时用的联系人列表
    /**
     * Request code 2000 is shared by invite, kick and transfer. onActivityResult tells them apart
     * by result code, not by this value.
     */
    private int requestCode = 2000;
    /**
     * These three codes are also sent to MyUpdateInfo in its bundle as "resultCode".
     * onActivityResult handles 30, 31 and 32 as result codes for name, notice and own nickname.
     */
    private int requestCode_upDateGroupName = 30;
    private int requestCode_upDateGroupSign = 31;
    private int requestCode_upDateInGroupName = 32;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupinfo_madd);
        clear_chat= (LinearLayout) findViewById(R.id.clear_chat);
        simageview4=(ImageView)findViewById(R.id.simageview4);
        // This may be null when the extra is absent. The isEmpty check below closes the screen in
        // that case.
        groupID = getIntent().getStringExtra(IntentKey_GroupID);
        groupDistance = getIntent().getStringExtra(IntentKey_GroupDistance);

        if (groupDistance == null) {
            groupDistance = "";
        }
        mid= PreferencesUtil.getString(Logininfo.UID);

        // Without a group id or user id the activity closes and the setup below is skipped.
        if (TextUtils.isEmpty(groupID) || TextUtils.isEmpty(mid)) {
            this.finish();
            return;
        }
        //以mid和groupID组成键，读取屏蔽消息开关的状态
        if(!TextUtils.isEmpty(mid)){
            // For example, user "12" in group "34" reads key "1234". A value of "1" shows
            // switch_on, and anything else shows switch_off.
            if(PreferencesUtil.getString(mid+groupID).equals("1")){
                simageview4.setImageResource(R.drawable.switch_on);
            }else{
                simageview4.setImageResource(R.drawable.switch_off);
            }
        }

        // Views, listeners and the fetch all come after this assignment because the adapter and
        // the click handlers use context.
        context = this;

        initViews();
        initData();
        setViewData();
        setListenner();
        // The fetch runs last, after listeners are attached. Clicks made before the response
        // arrives are dropped by onClick's groupInfo check.
        getGroupInfo();
    }

    /**
     * 设置屏蔽消息的开关
     */
    public void setPingBi(){
        if(PreferencesUtil.getString(mid+groupID).equals("1")){
            simageview4.setImageResource(R.drawable.switch_off);
            PreferencesUtil.putString(mid+groupID,"0");
        }else{
            simageview4.setImageResource(R.drawable.switch_on);
            PreferencesUtil.putString(mid+groupID, "1");
        }
    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        groupleader_ll = (LinearLayout) findViewById(R.id.groupleader_ll); //群主
        hadgroup_ll = (LinearLayout) findViewById(R.id.hadgroup_ll); //群
        deleteGroup_ll = (LinearLayout) findViewById(R.id.deleteGroup_ll); //删除并且退出
        addGroup_ll = (LinearLayout) findViewById(R.id.addGroup_ll);   //加为好友

        groupPerson = (MyGridView) findViewById(R.id.groupPerson);   //群行人
        allMember_tv = (TextView) findViewById(R.id.allMember_tv);    //显示全部群成员
        groupName = (TextView) findViewById(R.id.groupName);       //群名称
        groupGongGao = (TextView) findViewById(R.id.groupGongGao);  //群公告
        userNiChen = (TextView) findViewById(R.id.userNiChen);     //个人昵称

        allMember_ll= (LinearLayout) findViewById(R.id.allMember_ll);

        zhuanrang_ll = (LinearLayout) findViewById(R.id.zhuanrang_ll); //转让ll
        tiren_ll = (LinearLayout) findViewById(R.id.tiren_ll); //踢人ll

        groupSign_ll= (LinearLayout) findViewById(R.id.groupSign_ll); //群公告
        groupName_ll= (LinearLayout) findViewById(R.id.groupName_ll); //群名称

        myGroupNickName_ll= (LinearLayout) findViewById(R.id.myGroupNickName_ll);//我的群昵称
        userNiChen_s= (TextView) findViewById(R.id.userNiChen_s);
        groupName_s= (TextView) findViewById(R.id.groupName_s);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setViewData() {
        // The header's back area closes the screen without returning any result.
        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupInfoActivity.this.finish();
            }
        });
    }

    @Override
    protected void setListenner() {
        allMember_ll.setOnClickListener(this);
        zhuanrang_ll.setOnClickListener(this);  //转让
        tiren_ll.setOnClickListener(this);  // 踢人
        addGroup_ll.setOnClickListener(this);
        deleteGroup_ll.setOnClickListener(this);
        groupSign_ll.setOnClickListener(this);
        groupName_ll.setOnClickListener(this);
        simageview4.setOnClickListener(this);
        myGroupNickName_ll.setOnClickListener(this);
        clear_chat.setOnClickListener(this);

        // Positions index data_groupMember_show directly, because the adapter's getItem returns
        // null.
        groupPerson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Non-members get no add cell, so every position is a real member and opens that
                // member's profile by mid.
                if (MyType == 1) {
                    intent.setClass(context, FriendInfoActivity.class);
                    intent.putExtra("IntentType_FriendIDKey", data_groupMember_show.get(position).mid);
                    startActivity(intent);
                } else {
                    // For members and owners the last position is the appended empty entry. It
                    // opens AddCarGroupActivity in invite mode "2804" with the full contact list,
                    // and the outcome comes back through onActivityResult.
                    if (position == (data_groupMember_show.size() - 1)) {
                        intent.setClass(context, AddCarGroupActivity.class);
                        intent.putExtra("Intent_TypeKey", "2804");
                        intent.putExtra("Intent_DataKey", data_txl_haveSelf);
                        startActivityForResult(intent, requestCode);
                    } else {
                        intent.setClass(context, FriendInfoActivity.class);
                        intent.putExtra("IntentType_FriendIDKey", data_groupMember_show.get(position).mid);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not on requestCode. 2804, 2805 and 2806 carry member data in
        // "Intent_DataKey" and map to update types 1 to 3. 30, 31 and 32 carry text in
        // "newContent" and map to types 4 to 6. Any other result code, including a cancel, does
        // nothing.
        switch (resultCode) {
            case 2804:    //邀人
                updateGroupMember(1,data.getStringExtra("Intent_DataKey"));
                break;
            case 2805: //踢人
                updateGroupMember(2,data.getStringExtra("Intent_DataKey"));
                break;
            case 2806: //转让
                updateGroupMember(3,data.getStringExtra("Intent_DataKey"));
                break;
            case 30: //修改群名称
                String newName = data.getStringExtra("newContent");
                updateGroupMember(4, newName);
                break;
            case 31: //修改群公告
                String newName2 = data.getStringExtra("newContent");
                updateGroupMember(5, newName2);
                break;
            case 32: //修改个人昵称
                String newName3 = data.getStringExtra("newContent");
                updateGroupMember(6, newName3);
                break;
            default:
                break;
        }
    }

    /**
     * 获取群信息及群成员
     */
    public void getGroupInfo() {
        // Posts a body of function, token and login, with the group id nested under "parameter".
        // The loading dialog shown here is hidden in both the success and the error listener.
        try {
            showDialog(false);
            String url = "https://api.carsocial.example/";

            MyJSONObject params = new MyJSONObject();
            MyJSONObject params1 = new MyJSONObject();
            try {
                params.put("function", "Chexin_GroupMember");
                params.put("token", PreferencesUtil.getString("Chexin_Token"));
                params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
                params1.put("groupid", groupID);
                params.put("parameter", params1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            };

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        hideDialog();
                        Log.i("lmj", "Chexin_GroupMember" + jsonObject.toString());
                        // Anything other than code "200" shows the server's "txt" message and
                        // leaves the screen unchanged.
                        if ("200".equals(jsonObject.getString("code"))) {
                            Gson gson = new Gson();
                            // The whole response is parsed with Gson, and only the first entry of
                            // its data list is used as this group.
                            GroupInfoList npl = gson.fromJson(jsonObject.toString(), GroupInfoList.class);
                            groupInfo = npl.data.get(0);

                            data_groupMember = groupInfo.mumber;
                            String  myID = (String) PreferencesUtil
                                    .getString(Logininfo.UID);
                            // Both derived lists are cleared before refilling. This method runs
                            // again after invite, kick and transfer, and without the clear it
                            // would duplicate entries.
                            data_txl_haveSelf.clear();
                            data_groupMember_show.clear();
                            // An empty member list skips every update below, so no role, labels or
                            // grid adapter are set.
                            if(data_groupMember.size()>0){
                                int i = 1;
                                for (GroupMemberInfo gmi : data_groupMember) {
                                    // Finding the user's mid among the members marks them as at
                                    // least a member.
                                    if(gmi.mid.equals(myID)){
                                        MyType=2;
                                    }
                                    if (i <= maxSize) {
                                        data_groupMember_show.add(gmi);
                                    }
                                    if (gmi.iscreater.equals("1")) {
                                        leaderHeadImg = gmi.userheader;
                                    }
                                    i++;
                                    // Every member goes into the contact list, including those
                                    // beyond the 39 shown in the grid.
                                    TongXunLuListBean txlBean = new TongXunLuListBean(gmi.userheader, gmi.usernick, gmi.mid);
                                    if (gmi.iscreater.equals("1")) {
                                        txlBean.isClick = false;
                                    }
                                    data_txl_haveSelf.add(txlBean);
                                }
                                // A value still at -1 after the loop means the user was not
                                // matched, so they become a non-member. Otherwise the role is
                                // raised to owner (3) when createrid equals the user id.
                                if(MyType==-1){
                                    MyType=1;
                                }else{
                                    //如果是自己，再进行判断是不是群主
                                    if(groupInfo.createrid.equals(myID)){
                                        MyType=3;
                                    }
                                }
                                if (groupInfo.iscargroup.equals("1")) {
                                    // The label counts the full list, not the capped grid. For
                                    // example, 45 members show "(45)" while the grid holds 39
                                    // members plus the add cell.
                                    allMember_tv.setText("全部车队成员(" + data_groupMember.size() + ")");
                                } else {
                                    allMember_tv.setText("全部群成员(" + data_groupMember.size() + ")");
                                }


                                userNiChen.setText(groupInfo.remark);//个人昵称
                                GroupInfoActivity.this.header.setCenterText("聊天信息(" + data_groupMember.size() + ")");
                                //调用广播 更新群列表
                                Intent intent01 = new Intent("com.jaldalia.chexing.mygrouplist");
                                intent01.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
                                sendBroadcast(intent01);
                                Intent intent02 = new Intent("com.jaldalia.chexing.tcpserver");
                                intent02.putExtra("type", "6666");
                                intent02.putExtra("nums",""+groupInfo.mumber.size());
                                sendBroadcast(intent02);
                                ContaxtBean cb = new ContaxtBean("", "", groupID, mid, "");
                                cb.nums=""+data_groupMember.size();
                                ChatMessageDAO.getInstance().updateGroupPresonNums2Contaxt(cb);
                                // For fleet groups ("1") the role is forced to 2 after the owner
                                // check, so fleet owners get the member layout. Leaving versus
                                // dissolving for them is decided by comparing createrid with mid
                                // in onClick and updateGroupMember.
                                if(groupInfo.iscargroup.equals("1")) {
                                    MyType = 2;
                                    userNiChen_s.setText("我在本车队的昵称");
                                    groupName_s.setText("车队名称");
                                }
                                // Roles 2 and 3 append an empty GroupMemberInfo as the trailing
                                // add cell. Role 1 hides the member sections, shows the join row,
                                // and replaces the member-count title set above.
                                switch (MyType){
                                    case 1:
                                        groupleader_ll.setVisibility(View.GONE);
                                        hadgroup_ll.setVisibility(View.GONE);
                                        deleteGroup_ll.setVisibility(View.GONE);
                                        addGroup_ll.setVisibility(View.VISIBLE);
                                        GroupInfoActivity.this.header.setCenterText("查看群资料");
                                        break;
                                    case 2: // 不是群主邀请人
                                        groupleader_ll.setVisibility(View.GONE);
                                        hadgroup_ll.setVisibility(View.VISIBLE);
                                        deleteGroup_ll.setVisibility(View.VISIBLE);
                                        addGroup_ll.setVisibility(View.GONE);
                                        data_groupMember_show.add(data_groupMember_show.size(), new GroupMemberInfo());
                                        break;
                                    case 3:
                                        groupleader_ll.setVisibility(View.VISIBLE);
                                        hadgroup_ll.setVisibility(View.VISIBLE);
                                        deleteGroup_ll.setVisibility(View.VISIBLE);
                                        addGroup_ll.setVisibility(View.GONE);
                                        data_groupMember_show.add(data_groupMember_show.size(), new GroupMemberInfo());
                                        break;
                                }
                                if (TextUtils.isEmpty(groupInfo.name)) {
                                    groupName.setText("未命名");
                                } else {
                                    groupName.setText(groupInfo.name);
                                }
                                if (TextUtils.isEmpty(groupInfo.sign)) {
                                    groupGongGao.setText("未设置");
                                } else {
                                    groupGongGao.setText(groupInfo.sign);
                                }


                                // A new adapter is set on each successful fetch, so the grid
                                // reflects the freshly rebuilt list.
                                groupPerson.setAdapter(new HomeAdapter());
                            }



                        } else {
                            ToastUtil(jsonObject.getString("txt"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        hideDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Caching is turned off so each call reaches the server. The tag is the same one
            // updateGroupMember uses.
            request.setShouldCache(false);
            request.setTag("Chexin_GetToken");
            MyApp.getInstance().addRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every button does nothing until the first successful fetch has set groupInfo.
        if (groupInfo != null) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.allMember_ll:
                    // Mode "2803" only shows all members, so it is started without expecting a
                    // result.
                    intent.setClass(context, AddCarGroupActivity.class);
                    intent.putExtra("Intent_DataKey",data_txl_haveSelf);
                    intent.putExtra("Intent_TypeKey","2803");
                    startActivity(intent);
                    break;
                case R.id.groupName_ll://更改群名称
                    // MyUpdateInfo gets a title that depends on whether this is a fleet, the
                    // current value, and the code it is expected to return. A returned 30 becomes
                    // update type 4.
                    Intent intent3 = new Intent(context, MyUpdateInfo.class);
                    Bundle bundle3 = new Bundle();
                    if(groupInfo.iscargroup.equals("1")){
                        bundle3.putString("title", "更改车队名称");
                    }else{
                        bundle3.putString("title", "更改群名称");
                    }
                    bundle3.putString("content", groupInfo.name + "");
                    bundle3.putInt("resultCode", requestCode_upDateGroupName);
                    intent3.putExtra("info", bundle3);
                    startActivityForResult(intent3, requestCode_upDateGroupName);
                    break;
                case R.id.groupSign_ll://更改群公告
                    Intent intent2 = new Intent(context, MyUpdateInfo.class);
                    Bundle bundle = new Bundle();
                    if(groupInfo.iscargroup.equals("1")){
                        bundle.putString("title", "更改车队公告");
                    }else{
                        bundle.putString("title", "更改群公告");
                    }
                    bundle.putString("content", groupInfo.sign + "");
                    bundle.putInt("resultCode", requestCode_upDateGroupSign);
                    intent2.putExtra("info", bundle);
                    startActivityForResult(intent2, requestCode_upDateGroupSign);
                    break;
                case R.id.myGroupNickName_ll: //更改个人昵称
                    Intent intent4 = new Intent(context, MyUpdateInfo.class);
                    Bundle bundle4 = new Bundle();
                    if(groupInfo.iscargroup.equals("1")){
                        bundle4.putString("title", "更改车队昵称");
                    }else{
                        bundle4.putString("title", "更改群昵称");
                    }
                    bundle4.putString("content", groupInfo.remark + "");
                    bundle4.putInt("resultCode", requestCode_upDateInGroupName);
                    intent4.putExtra("info", bundle4);
                    startActivityForResult(intent4, requestCode_upDateInGroupName);
                    break;
                // Transfer ("2806") and kick ("2805") both send the full contact list and share
                // request code 2000. Their result codes pick the update type.
                case R.id.zhuanrang_ll://转让
                    intent.setClass(context, AddCarGroupActivity.class);
                    intent.putExtra("Intent_DataKey",data_txl_haveSelf);
                    intent.putExtra("Intent_TypeKey","2806");
                    startActivityForResult(intent, requestCode);
                    break;
                case R.id.tiren_ll://踢人
                    intent.setClass(context, AddCarGroupActivity.class);
                    intent.putExtra("Intent_DataKey",data_txl_haveSelf);
                    intent.putExtra("Intent_TypeKey","2805");
                    startActivityForResult(intent, requestCode);
                    break;
                case R.id.simageview4:
                    setPingBi();
                    break;
                // The prompt contains "清空" and none of the leave words, so confirming takes the
                // clear-history branch in initDialog.
                case R.id.clear_chat:
                    //清除聊天记录
                    showDeleteFrind("确定清空吗?");
                    break;
                case R.id.addGroup_ll://添加为好友
                    // A join request carries the group's name, notice, id, the leader's head
                    // image, the full member count and the distance passed in at launch.
                    intent.setClass(context, AddFriendActivity.class);
                    intent.putExtra("IntentKey_Type", "IntentType_Group");
                    intent.putExtra("IntentKey_Nichen", groupInfo.name);
                    intent.putExtra("IntentKey_Sign", groupInfo.sign);
                    intent.putExtra("IntentKey_FriendID", groupInfo.id);
                    intent.putExtra("IntentKey_HeadURL", leaderHeadImg);
                    intent.putExtra("IntentKey_GroupSize", data_groupMember.size());
                    intent.putExtra("IntentKey_Distance", groupDistance);
                    startActivity(intent);
                    break;
                // A fleet picks its prompt by comparing createrid with mid, and a normal group by
                // role 3. Each of the four prompts contains "解散" or "退出", so confirming any of
                // them calls updateGroupMember type 7.
                case R.id.deleteGroup_ll://界面 删除并且解散
                    if(groupInfo!=null){
                        if(groupInfo.iscargroup.equals("1")){
                            if(groupInfo.createrid.equals(mid)){//群主删除并且解散
                                showDeleteFrind("您是该车队的队长，您确定解散该车队吗？ ");
                            }else{
                                showDeleteFrind("退出后不会通知车队中其他成员，且不会再接受此车队消息");
                            }
                        }else{
                            if(MyType==3){//群主删除并且解散
                                showDeleteFrind("您是该群的群主，您确定解散该群吗？");
                            }else{
                                showDeleteFrind("退出后不会通知车友群中其他成员，且不会再接受此车友群消息");
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     *
     * @param type // 1邀人，2踢人，3群转让 4群名称，5群公告，6个人昵称    7群解散或退出
     * @param str 成员id、新内容或群id
     */
    public void updateGroupMember(final int type,final String str) {
        // Only "function" and the nested "parameter" depend on type. Types 1 to 6 read
        // groupInfo.id, so they assume a group is loaded. Type 7 takes its group id from str.
        showDialog(false);
        String url = "https://api.carsocial.example/";
        MyJSONObject params = new MyJSONObject();
        MyJSONObject params1 = new MyJSONObject();
        try {
            params.put("token", PreferencesUtil.getString("Chexin_Token"));
            params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
            switch (type){
                case 1:
                    params.put("function", "Chexin_pullmember");
                    // Inviting is the only call that also sends iscargroup along with the member
                    // ids.
                    params1.put("iscargroup",groupInfo.iscargroup);
                    params1.put("memberid", str);
                    params1.put("groupid",groupInfo.id);
                    break;
                case 2:
                    params.put("function", "Chexin_EliminateGroup");
                    params1.put("memberid", str);
                    params1.put("groupid", groupInfo.id);
                    break;
                case 3:
                    params.put("function","Chexin_GroupTransfer");
                    // Transfer names the new owner under "uid" instead of "memberid".
                    params1.put("uid",str);
                    params1.put("groupid",groupInfo.id);
                    break;
                case 4://修改群名称
                    params.put("function", "Chexin_editgroupname");
                    params1.put("name", str);
                    params1.put("groupid", groupInfo.id);
                    break;
                case 5://修改群公告
                    params.put("function", "Chexin_groupcontent");
                    params1.put("content", str);
                    params1.put("groupid", groupInfo.id);
                    break;
                case 6://修改个人昵称
                    params.put("function", "Chexin_groupnickname");
                    params1.put("remark", str);
                    params1.put("groupid", groupInfo.id);
                    break;
                case 7:
                    //解散车队
                    if(MyType==3 || groupInfo.createrid.equals(mid)){////群主删除并且解散
                        params.put("function", "Chexin_DissolutionGroup");
                    }else{
                        params.put("function", "Chexin_OutGroup");
                    }

                    params1.put("groupid", str);
                    break;

            }

            params.put("parameter", params1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    hideDialog();
                    Log.i("lmj", "Chexin_GroupMember" + jsonObject.toString());
                    if ("200".equals(jsonObject.getString("code"))) {
                        //如果是 1邀人，2踢人，3群转让重新获取数据
                        if(type<=3){
                            getGroupInfo();
                        }else{
                            switch (type){
                                case 4:
                                    // Besides the label, a rename refreshes the group list, sends
                                    // tcpserver type "3333" with the new name as remark and the
                                    // member count, and writes the name into the local contact
                                    // record.
                                    groupName.setText(str);//改变UI显示
                                    groupInfo.name = str;
                                    Intent intent01 = new Intent("com.jaldalia.chexing.mygrouplist");
                                    intent01.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
                                    sendBroadcast(intent01);
                                    //通知服务更新群名称
                                    Intent intent = new Intent("com.jaldalia.chexing.tcpserver");
                                    intent.putExtra("type", "3333");
                                    intent.putExtra("remark",str);
                                    intent.putExtra("nums", ""+groupInfo.mumber.size());
                                    sendBroadcast(intent);
                                    //更新本地数据库的显示
                                    ChatMessageDAO.getInstance().updateUserRemark2Contaxt(new ContaxtBean("", str, groupID, mid, ""));
                                    break;
                                case 5:
                                    groupGongGao.setText(str);
                                    // Changing the notice or the nickname only updates this screen
                                    // and groupInfo. No broadcast or database write follows.
                                    groupInfo.sign = str;
                                    break;
                                case 6:
                                    userNiChen.setText(str);
                                    groupInfo.remark = str;
                                    break;
                                case 7: //解散车队
                                    //调用广播 更新群列表
                                    Intent intent2 = new Intent("com.jaldalia.chexing.mygrouplist");
                                    intent2.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI");
                                    sendBroadcast(intent2);
                                    //改变与服务器的链接，用于退出群聊移除群ID
                                    Intent intent3 = new Intent("com.jaldalia.chexing.tcpserver");
                                    intent3.putExtra("type", "4444");
                                    intent3.putExtra("data", groupID);
                                    sendBroadcast(intent3);
                                    GroupInfoActivity.this.finish();
                                    break;
                            }
                        }
                    } else {
                        ToastUtil(jsonObject.getString("txt"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                try {
                    hideDialog();
                    // Unlike getGroupInfo's error path, a failed update also tells the user the
                    // network failed.
                    ToastUtil("网络异常");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.setShouldCache(false);
        request.setTag("Chexin_GetToken");
        MyApp.getInstance().addRequestQueue(request);
    }

    /**
     * Grid adapter over data_groupMember_show. The last position reports TYPE_ADD, but it is drawn
     * as the add cell only when the user is a member or owner.
     */
    class HomeAdapter extends BaseAdapter {

        public static final int TYPE_PHOTO = 0;
        public static final int TYPE_ADD = 1;

        @Override
        public int getCount() {
            return data_groupMember_show.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId are placeholders. The click listener reads the backing list by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused through a Holder stored in the view's tag, so the views are looked
            // up only when a cell is first inflated.
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grouppersion, parent, false);
                holder = new Holder();
                holder.headimg = (CircleImageView) convertView.findViewById(R.id.headimg);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.leader = (ImageView) convertView.findViewById(R.id.leader);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // For members and owners the last item is the appended empty entry, so it gets no name
            // and shows add_team_members as both placeholder and error image. For non-members the
            // last position falls through and shows a real member.
            if((MyType==2||MyType==3)&&getItemViewType(position) == HomeAdapter.TYPE_ADD){
                holder.name.setText("");
                try {
                    Picasso.with(MyApp.instance).load("http://www.baidu.com").placeholder(R.drawable.add_team_members).error(R.drawable.add_team_members).into(holder.headimg);
                } catch (Exception e) {
                }
            }else{
                GroupMemberInfo mi = data_groupMember_show.get(position);
                holder.name.setText(mi.usernick);      //赋值
                // The creator gets a badge: the captain image for fleets and the group-leader logo
                // otherwise. All other cells hide the badge, which matters because cells are
                // reused.
                if (mi.iscreater.equals("1")) {//如果是群主
                    holder.leader.setVisibility(View.VISIBLE);
                    if(groupInfo.iscargroup.equals("1")){
                        holder.leader.setBackgroundResource(R.drawable.captain_identification);
                    }else{
                        holder.leader.setBackgroundResource(R.drawable.groupleader_logo);
                    }
                } else {
                    holder.leader.setVisibility(View.GONE);
                }
                // An empty head image is replaced with a fixed address and written back into the
                // member, so the load below always gets a non-empty path. default_headerimg shows
                // while loading and on failure.
                if (TextUtils.isEmpty(mi.userheader)) {
                    mi.userheader = "http://www.baidu.com";
                }
                try {

                    Picasso.with(MyApp.instance).load(mi.userheader).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).into(holder.headimg);
                } catch (Exception e) {
                }
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {

            // For example, with 40 items, position 39 is TYPE_ADD and positions 0 to 38 are
            // TYPE_PHOTO.
            return position == getCount() - 1 ? TYPE_ADD : TYPE_PHOTO;
        }

        class Holder {
            CircleImageView headimg;
            TextView name;
            ImageView leader;
        }
    }


    /**
     * Built once by initDialog and reused for both the clear prompt and the leave/dissolve prompt.
     * dialog_view holds the prompt that decides what confirming does.
     */
    private android.app.AlertDialog ad_qingkong;
    private TextView dialog_view;

    /**
     * Builds the dialog with an empty title. The right button cancels and the left button
     * confirms. Both dismiss the dialog first.
     */
    public void initDialog(final String content) {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_cancel, null);

        TextView dialog_title = (TextView) v.findViewById(R.id.dialog_title);
        dialog_title.setText("");

        dialog_view = (TextView) v.findViewById(R.id.dialog_content);
        dialog_view.setText(content);

        TextView right = (TextView) v.findViewById(R.id.right_tv);
        right.setTextColor(this.getResources().getColor(R.color.base_blue));
        right.setText("取消");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismissDeleteFrind();
            }
        });

        TextView left = (TextView) v.findViewById(R.id.left_tv);
        left.setTextColor(this.getResources().getColor(R.color.base_blue));
        left.setText("确定");
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dismissDeleteFrind();
                //对话框会被复用，按当前显示的内容判断
                String shown = dialog_view.getText().toString();
                // The action depends on the prompt wording: leave or dissolve, or clear.
                if(shown.contains("删除") || shown.contains("解散") || shown.contains("退出")){
                    // groupInfo.id is sent as the group id, and the success path of type 7 closes
                    // this screen.
                    updateGroupMember(7,groupInfo.id);//删除并且解散群
                }else if(shown.contains("清空")){
                    //首先清除客户端记录
                    ChatMessageDAO.getInstance().deleteUserChat(mid,groupID,"2");
                    //再通知服务
                    Intent intent2 = new Intent("com.jaldalia.chexing.tcpserver");
                    intent2.putExtra("type", "5555");
                    intent2.putExtra("data", groupID);
                    sendBroadcast(intent2);
                }

            }
        });

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setView(v);
        // The dialog is only created here. showDeleteFrind is what shows it.
        ad_qingkong = builder.create();
    }

    /*********************  显示确认对话框  ***********************/
    public void showDeleteFrind(String content) {
        // The dialog is built on the first call only. The text is set on every call because the
        // same dialog carries different prompts.
        if (ad_qingkong == null)
            initDialog(content);

        dialog_view.setText(content);

        try {
            ad_qingkong.show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }

    }

    public void dismissDeleteFrind() {
        // Exceptions from checking or dismissing the dialog are logged and not rethrown, so the
        // button handlers carry on after calling this.
        try {
            if (ad_qingkong.isShowing())
                ad_qingkong.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
    }
}
