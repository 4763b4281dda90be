/*
 * Shows the signed-in user's group chats in a list, lets the user open a chat or return a chosen
 * group id to the caller, and keeps a local copy of the groups for offline use. getMyGroup posts a
 * JSON request through the app-wide Volley queue; a code "200" reply refills the shared list that
 * backs both the adapter and the item-click handler, and rewrites the group rows in
 * ChatMessageDAO. A network error or any other code calls getNativeGroup, which rebuilds the same
 * list from those stored rows instead. A broadcast on MyGroupActivity_Filter re-runs the request,
 * so other screens can ask for a refresh. Each row draws either one avatar or a grid of up to
 * nine, parsed from the group's header string.
 */
package com.jaldalia.chexing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.BBSInfoBean;
import com.jaldalia.chexing.bean.ChexinBaseBean;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.bean.SearchGroupInfoBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.newbean.MygroupDataBean;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the search button itself; list rows use the separate
 * clickListener field instead.
 */
public class MyGroupActivity extends BaseActivity implements OnClickListener{

	private HeaderView header;
	private TextView myown_group,myjoin_group;
	private ListView group_list;
	private EditText group_search_et;
	private ImageButton group_search_img;
	/**
	 * Backing data for mygroupAdapter and for clickListener, so a row's position is also its index
	 * here; getMyGroup and getNativeGroup both clear and refill it in place rather than replacing
	 * it.
	 */
	private List<BBSInfoBean> list = new ArrayList<BBSInfoBean>();
	private List<BBSInfoBean> list2 = new ArrayList<BBSInfoBean>();
	private List<BBSInfoBean> list3 = new ArrayList<BBSInfoBean>();
	/**
	 * Backing data for mysearchGroupAdapter; it starts empty and nothing in this activity adds to
	 * it.
	 */
	private List<SearchGroupInfoBean> slist = new ArrayList<SearchGroupInfoBean>();
	private mygroupAdapter adapter;
	private String token;
	/**
	 * Read from the launching intent in initData; -100 is the default when no IntentKey extra is
	 * present and selects normal mode, while IntentKey_FromAddCarGroup selects picker mode.
	 */
	private int requestCode = -100;
	/**
	 * Used both as the expected request code extra and as the result code passed to setResult when
	 * a group is picked.
	 */
	public static final int IntentKey_FromAddCarGroup = 101;
	public static final String IntentKey = "IntentKey_requestCode";
	/**
	 * A refresh broadcast must carry BroadCastTypeKey with the value BroadCastType_ReflushUI; any
	 * other or missing value is ignored.
	 */
	public static final String BroadCastTypeKey = "BroadCastTypeKey";
	public static final String BroadCastType_ReflushUI = "BroadCastType_ReflushUI";
	private ChatMessageDAO chamsgDao;
	/**
	 * Action string the receiver is registered for; senders must use exactly this action.
	 */
	public static final String MyGroupActivity_Filter = "com.jaldalia.chexing.mygrouplist";
	/**
	 * User id read once in onCreate; an empty value makes the success path skip parsing and
	 * caching entirely.
	 */
	private String mid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygroup);
        // The DAO must exist before getMyGroup runs, because both response paths write to or read
        // from it.
        chamsgDao = ChatMessageDAO.getInstance();
        mid = PreferencesUtil.getString(Logininfo.UID);
        // The adapter is created before initData, which attaches it to the list, and before
        // getMyGroup, whose callbacks call notifyDataSetChanged on it.
        adapter = new mygroupAdapter();
        // initViews must run first: initData and setListenner use the header, list and search
        // views it looks up, and would hit null references otherwise.
        initViews();
        initData();
        setViewData();
        setListenner();
        // The request is asynchronous, so the list is empty until a callback fills it.
        getMyGroup();
        group_list.setOnItemClickListener(clickListener);
        // Registered here and unregistered in onDestroy, so refresh broadcasts are only handled
        // while the activity exists.
        registerBoradcastReceiver();
    }
    
    /**
     * Registers mBroadcastReceiver for the single MyGroupActivity_Filter action.
     */
    public void registerBoradcastReceiver() {  
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(MyGroupActivity_Filter);  
        registerReceiver(mBroadcastReceiver, myIntentFilter);  
    } 
    
    /**
     * Runs on the main thread, so calling getMyGroup from here can show the dialog and touch the
     * adapter directly.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() { 
        @Override
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();  
            // Compares against the constant with action as the receiver, so an intent without an
            // action would throw here, outside the try block.
            if (action.equals(MyGroupActivity_Filter)){
            	try {
                	Log.i("lmj", "收到消息广播111");
    				String type = intent.getStringExtra(BroadCastTypeKey);
    				// Example: an extra of "BroadCastType_ReflushUI" triggers a reload; an empty
    				// string, null or any other text does nothing.
    				if(!TextUtils.isEmpty(type)){
    					if(BroadCastType_ReflushUI.equals(type)){
    						getMyGroup();
    					}
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            }
        }  
    };
   
	@Override
	protected void initViews() {
		header = (HeaderView)findViewById(R.id.header);
		myown_group = (TextView)findViewById(R.id.myown_group);
		myjoin_group = (TextView)findViewById(R.id.myjoin_group);
		group_list = (ListView)findViewById(R.id.group_list1);
		group_search_et = (EditText)findViewById(R.id.group_search_et);
		group_search_img = (ImageButton)findViewById(R.id.group_search_img);
	}

	@Override
	protected void initData() {
		// The request code travels as an int extra named by IntentKey; callers that want picker
		// mode put 101 there.
		requestCode = this.getIntent().getIntExtra(IntentKey, -100);
		header.setCenterText("我的群");
		header.setBackLnOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyGroupActivity.this.finish();
			}
		});
		// In picker mode the header gets no right-hand button, so the user can only choose an
		// existing group and cannot start creating a new one from here.
		if(IntentKey_FromAddCarGroup != requestCode){
			header.setRightImgSrc(R.drawable.initiate_group_chat_white);
			header.setRightImgOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyGroupActivity.this, AddCarGroupActivity.class);
					// The type value "2802" is passed as a string extra for AddCarGroupActivity to
					// read.
					intent.putExtra("Intent_TypeKey", "2802");
					startActivity(intent);
				}
			});
		}
		// Attaching the adapter here, before getMyGroup, lets the later notifyDataSetChanged calls
		// reach a list that is already bound.
		group_list.setAdapter(adapter);
	}
	
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	try{
    		// unregisterReceiver throws if the receiver is not registered; the exception is
    		// printed and ignored so teardown still completes.
    		unregisterReceiver(mBroadcastReceiver);  
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

	@Override
	protected void setViewData() {
	}

	@Override
	protected void setListenner() {
		
		// Only the search button is wired here; row clicks are set separately in onCreate.
		group_search_img.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_search_img:
			// An empty search box shows a prompt; a non-empty one falls through to break with no
			// further action in this method.
			if(group_search_et.getText().toString().equals(""))
			{
				ToastUtil("请输入要搜索的群名称");
			}
			break;
		default:
			break;
		}
		
	}
	
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {  
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		// Picker mode: the chosen group's id is put on the activity's own intent as "groupid"
    		// and returned with result code 101, then the screen closes.
    		if(IntentKey_FromAddCarGroup == requestCode){
    			setResult(IntentKey_FromAddCarGroup, getIntent().putExtra("groupid", list.get(position).getGroupid()));
    			finish();
    		}else{
    			// Calls equals on ischedui directly, so a row whose ischedui is null would throw
    			// here; getNativeGroup always sets it to "0" or "1".
    			if(list.get(position).ischedui.equals("1")){
    				// Value "1" opens the team chat screen with chattype "3", matching the type
    				// "3" that getMyGroup stores for such groups.
    				Intent intent = new Intent();
    				intent.setClass(MyGroupActivity.this,CarTeamChatUIActivity.class);
    				intent.putExtra("uid", list.get(position).getGroupid());
    				intent.putExtra("chattype", "3");
    				intent.putExtra("tonichen", list.get(position).getGroupName());
    				intent.putExtra("headimg", list.get(position).getHeader());
    				startActivity(intent);
    			} else {
    				// Every other value opens the ordinary group chat with chattype "2" and,
    				// unlike the team chat branch, also passes the member count as "nums".
    				Intent intent = new Intent();
    				intent.setClass(MyGroupActivity.this,ChatUIActivity.class);
    				intent.putExtra("uid", list.get(position).getGroupid());
    				intent.putExtra("chattype", "2");
    				intent.putExtra("tonichen", list.get(position).getGroupName());
    				intent.putExtra("headimg", list.get(position).getHeader());
    				intent.putExtra("nums", list.get(position).nums);
    				startActivity(intent);
    			}
    		}
        }  
    };
	
    /**
     * Same ordinary chat launch as clickListener but indexed into list3; it is never attached to a
     * view in this activity.
     */
    AdapterView.OnItemClickListener clickListener3 = new AdapterView.OnItemClickListener() {  
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	Intent intent = new Intent();
			intent.setClass(MyGroupActivity.this,ChatUIActivity.class);
			intent.putExtra("uid", list3.get(position).getGroupid());
			intent.putExtra("chattype", "2");
			intent.putExtra("tonichen", list3.get(position).getGroupName());
			intent.putExtra("headimg", list3.get(position).getHeader());
			startActivity(intent);
        }  
    };
	
	/**
	 * 获取我的群
	 */
	public void getMyGroup(){
		// The loading dialog is shown before the request and hidden in both the success and error
		// callbacks.
		showDialog(true);
		String url = "http://api.example/";
		MyJSONObject params1 = new MyJSONObject();
		MyJSONObject params = new MyJSONObject();
		try {
			// The body is one JSON object naming the server function, with the stored token and
			// login info, plus an empty "parameter" object as the argument set.
			params.put("function", "Chexin_MyGroups");
			params.put("token", PreferencesUtil.getString("Chexin_Token"));
			params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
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
					public void onResponse(JSONObject arg0) {
					    Log.i("aaa","Chexin_MyGroups"+arg0.toString());
					    hideDialog();
					    // The list is cleared on every reply, before checking the user id or the
					    // code, so a reply never appends to stale rows.
					    list.clear();
						// With no stored user id nothing is parsed or cached, and getNativeGroup
						// is not called either.
						if(!TextUtils.isEmpty(mid)){
							String data = arg0.toString();
							Gson gson = new Gson();
							// The reply is parsed twice: first into ChexinBaseBean just to read
							// the code, then into MygroupDataBean for the group rows.
							ChexinBaseBean cb = gson.fromJson(data, ChexinBaseBean.class);
							// Only "200" counts as success; any other code, such as "500", takes
							// the offline path below.
							if(cb.getCode().equals("200"))
							{
								MygroupDataBean groupdatabean = gson.fromJson(data, MygroupDataBean.class);
								List<BBSInfoBean> liss = groupdatabean.getData().getResult();
								list.addAll(groupdatabean.getData().getResult());
								// The adapter is refreshed before the database write, so rows
								// appear even while the cache is being rebuilt.
								adapter.notifyDataSetChanged();
								// All stored group rows are deleted first, so the cache becomes an
								// exact copy of this reply: groups the user has left disappear
								// from it.
								chamsgDao.deleteAllUserGroup2Contaxt();
								for(BBSInfoBean bb : liss){
									String type;
									// Example: a group with ischedui "1" is stored with type "3",
									// and one with "0" or null with type "2"; getNativeGroup
									// reverses this mapping.
									if("1".equals(bb.ischedui)){
										type = "3";
									}else{
										type = "2";
									}
									ContaxtBean contaxtBean = new ContaxtBean(bb.getHeader(), bb.getGroupName(), bb.getGroupid(), mid, type);
									// The member count is copied separately because it is a public
									// field, not a constructor argument.
									contaxtBean.nums = bb.nums;
									chamsgDao.addUserInfo2Contaxt(contaxtBean);
								}
							}else{
								// A non-200 code falls back to the local copy; the dialog was
								// already hidden at the top of this callback.
								getNativeGroup();
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("aaa","sb");
						// Network failures also fall back to the cached groups, so the user still
						// sees a list while offline, alongside the error toast.
						getNativeGroup();
						hideDialog();
						ToastUtil("网络连接错误");
					}
				});
		// Caching is off so each call, including those triggered by broadcasts, fetches fresh data
		// from the server.
		request.setShouldCache(false);
		// The request is tagged with this activity's TAG so it can be found by that tag in the
		// shared queue.
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
	
	/**
	 * Rebuilds list from the group rows stored for the current user id, the same preference key
	 * that fills mid, then redraws.
	 */
	public void getNativeGroup(){
		List<ContaxtBean> chaxun = chamsgDao.selectUserGroup2Contaxt(PreferencesUtil.getString(Logininfo.UID));
		// Clearing here matters when this is called directly; from the success callback the list
		// is already empty.
		list.clear();
		for(ContaxtBean bb : chaxun){
			// Type "3" in storage becomes ischedui "1"; every other stored type becomes "0", so
			// clicks open the ordinary chat for it.
			String iscargroup = "0";
			if("3".equals(bb.getType())){
				iscargroup = "1";
			}
			// Only the user id, group name, group id, header and car-group flag are restored; the
			// other constructor fields are empty strings because the cache does not hold them.
			BBSInfoBean bbbs = new BBSInfoBean(mid,"","",bb.getNichen(),"",bb.getUid(),"",bb.gettHeadurl(),iscargroup);
			// The member count is restored separately so the ordinary chat launch still receives
			// "nums".
			bbbs.nums = bb.nums;
			list.add(bbbs);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds rows for list; every method reads the outer field live, so after refilling the list
	 * only notifyDataSetChanged is needed.
	 */
	public class mygroupAdapter extends BaseAdapter{
		
		public mygroupAdapter(){
		}

		@Override
		public int getCount() {
			// Returns the list size, which is zero for an empty list.
			return list.size() < 1?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int id) {
			// The row position doubles as the item id.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row inflates the layout and caches all view lookups in a ViewHolder tag; a
			// recycled row reuses them, so every visible field must be reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyGroupActivity.this).inflate(R.layout.contact_itemtwo, null);
				viewHolder = new ViewHolder();
				viewHolder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog1);
				viewHolder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.contactitem_avatar_iv1);
				viewHolder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick1);
				viewHolder.groupHead = convertView.findViewById(R.id.grouphead);
				viewHolder.head1 = (ImageView)convertView.findViewById(R.id.head1);
				viewHolder.head2 = (ImageView)convertView.findViewById(R.id.head2);
				viewHolder.head3 = (ImageView)convertView.findViewById(R.id.head3);
				viewHolder.head4 = (ImageView)convertView.findViewById(R.id.head4);
				viewHolder.head5 = (ImageView)convertView.findViewById(R.id.head5);
				viewHolder.head6 = (ImageView)convertView.findViewById(R.id.head6);
				viewHolder.head7 = (ImageView)convertView.findViewById(R.id.head7);
				viewHolder.head8 = (ImageView)convertView.findViewById(R.id.head8);
				viewHolder.head9 = (ImageView)convertView.findViewById(R.id.head9);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The catalog label is hidden on every row because this list has no section headings.
			viewHolder.tvCatalog.setVisibility(View.GONE);
			String url_list = list.get(position).getHeader();
			Log.i("lmj","sss1--"+url_list);
			String[] headlist = null;
			Gson gson = new Gson();
			// The header holds a JSON-like array of avatar URLs; strip quotes and brackets, then split
			try
			{
				// Example: a header of ["u1","u2","u3"] becomes [u1,u2,u3] after quotes are
				// removed, then u1,u2,u3 once the outer characters are cut, then three URLs after
				// the split.
				url_list = url_list.replaceAll("\"", "");
				Log.i("lmj","sss1111--"+url_list);
				// A string shorter than two characters, or null, throws here; it is caught,
				// headlist stays null, and the single-avatar branch loads whatever url_list holds
				// at that point.
				url_list = url_list.substring(1, url_list.length() - 1);
				Log.i("lmj","sss222--"+url_list);
				headlist = url_list.split(",");
				Log.i("lmj","333--"+headlist.toString());
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Two or more URLs switch the row to the grid view; zero or one shows the single round
			// avatar.
			if((headlist != null) && (headlist.length > 1)){
				viewHolder.groupHead.setVisibility(View.VISIBLE);
				viewHolder.ivAvatar.setVisibility(View.GONE);
	            String errorUrl = "http://www.baidu.com";
	    		// All nine cells are reset first with the default drawable as placeholder and
	    		// error image, so a recycled row cannot keep avatars from a group that had more
	    		// members.
	    		Picasso.with(MyGroupActivity.this).load(errorUrl).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head1);
	    		Picasso.with(MyGroupActivity.this).load(errorUrl).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head2);
	    		Picasso.with(MyGroupActivity.this).load(errorUrl).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head3);
	    		Picasso.with(MyGroupActivity.this).load(errorUrl).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head4);
	    		Picasso.with(MyGroupActivity.this).load(errorUrl).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head5);
	    		Picasso.with(MyGroupActivity.this).load(errorUrl).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head6);
	    		Picasso.with(MyGroupActivity.this).load(errorUrl).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head7);
	    		Picasso.with(MyGroupActivity.this).load(errorUrl).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head8);
	    		Picasso.with(MyGroupActivity.this).load(errorUrl).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head9);
		    	// Each count fills a fixed set of cells, and the rest keep the default image from
		    	// the reset above; more than nine URLs match no case, so all cells stay at the
		    	// default.
		    	switch (headlist.length) {
				    // Two URLs go to head4 and head6.
				    case 2:
				    	Picasso.with(MyGroupActivity.this).load(headlist[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head4);
						Picasso.with(MyGroupActivity.this).load(headlist[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head6);
						break;
				    // Three URLs go to head4, head6 and head5, with the third loaded into head5.
				    case 3:
				    	Picasso.with(MyGroupActivity.this).load(headlist[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head4);
						Picasso.with(MyGroupActivity.this).load(headlist[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head6);
						Picasso.with(MyGroupActivity.this).load(headlist[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head5);
						break;
				    // Four URLs go to head2, head4, head6 and head8.
				    case 4:
				    	Picasso.with(MyGroupActivity.this).load(headlist[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head2);
						Picasso.with(MyGroupActivity.this).load(headlist[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head4);
						Picasso.with(MyGroupActivity.this).load(headlist[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head6);
						Picasso.with(MyGroupActivity.this).load(headlist[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head8);
						break;
				    // Five URLs fill head2, head4, head5, head6 and head8.
				    case 5:
				    	Picasso.with(MyGroupActivity.this).load(headlist[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head2);
						Picasso.with(MyGroupActivity.this).load(headlist[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head4);
						Picasso.with(MyGroupActivity.this).load(headlist[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head5);
						Picasso.with(MyGroupActivity.this).load(headlist[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head6);
						Picasso.with(MyGroupActivity.this).load(headlist[4]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head8);
						break;	
				    // Six URLs fill head1, head3, head4, head5, head6 and head8.
				    case 6:
				    	Picasso.with(MyGroupActivity.this).load(headlist[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head1);
						Picasso.with(MyGroupActivity.this).load(headlist[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head3);
						Picasso.with(MyGroupActivity.this).load(headlist[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head4);
						Picasso.with(MyGroupActivity.this).load(headlist[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head5);
						Picasso.with(MyGroupActivity.this).load(headlist[4]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head6);
						Picasso.with(MyGroupActivity.this).load(headlist[5]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head8);
						break;
				    // Seven URLs fill head1, head3 and head4 through head8.
				    case 7:
				    	Picasso.with(MyGroupActivity.this).load(headlist[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head1);
						Picasso.with(MyGroupActivity.this).load(headlist[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head3);
						Picasso.with(MyGroupActivity.this).load(headlist[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head4);
						Picasso.with(MyGroupActivity.this).load(headlist[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head5);
						Picasso.with(MyGroupActivity.this).load(headlist[4]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head6);
						Picasso.with(MyGroupActivity.this).load(headlist[5]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head7);
						Picasso.with(MyGroupActivity.this).load(headlist[6]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head8);
						break;
				    // Eight URLs fill every cell except head5.
				    case 8:
				    	Picasso.with(MyGroupActivity.this).load(headlist[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head1);
						Picasso.with(MyGroupActivity.this).load(headlist[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head2);
						Picasso.with(MyGroupActivity.this).load(headlist[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head3);
						Picasso.with(MyGroupActivity.this).load(headlist[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head4);
						Picasso.with(MyGroupActivity.this).load(headlist[4]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head6);
						Picasso.with(MyGroupActivity.this).load(headlist[5]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head7);
						Picasso.with(MyGroupActivity.this).load(headlist[6]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head8);
						Picasso.with(MyGroupActivity.this).load(headlist[7]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head9);
						break;
				    // Nine URLs fill head1 through head9 in order.
				    case 9:
				    	Picasso.with(MyGroupActivity.this).load(headlist[0]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head1);
						Picasso.with(MyGroupActivity.this).load(headlist[1]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head2);
						Picasso.with(MyGroupActivity.this).load(headlist[2]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head3);
						Picasso.with(MyGroupActivity.this).load(headlist[3]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head4);
						Picasso.with(MyGroupActivity.this).load(headlist[4]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head5);
						Picasso.with(MyGroupActivity.this).load(headlist[5]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head6);
						Picasso.with(MyGroupActivity.this).load(headlist[6]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head7);
						Picasso.with(MyGroupActivity.this).load(headlist[7]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head8);
						Picasso.with(MyGroupActivity.this).load(headlist[8]).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).resize(100, 100).into(viewHolder.head9);
						break;
					default:
						break;
		    	}
			}else{
				// Showing the single avatar also hides the grid, which a recycled row may still
				// have visible.
				viewHolder.groupHead.setVisibility(View.GONE);
				viewHolder.ivAvatar.setVisibility(View.VISIBLE);
				try {
					// Example: a header of ["u1"] is reduced to u1, which is loaded here; any
					// exception thrown while starting the load is printed and the default drawable
					// stays in place.
					Picasso.with(MyGroupActivity.this).load(url_list).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).into(viewHolder.ivAvatar);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The name is set on every pass, so recycled rows always show the current group's
			// name.
			viewHolder.tvNick.setText(list.get(position).getGroupName());
			
			return convertView;
		}

		/**
		 * Cached view lookups for one row; groupHead holds the nine-cell grid and ivAvatar the
		 * single round avatar.
		 */
		class ViewHolder {
			TextView tvCatalog;// 目录
			CircleImageView ivAvatar;// 头像
			TextView tvNick;// 昵称
			View groupHead;
			ImageView head1;
			ImageView head2;
			ImageView head3;
			ImageView head4;
			ImageView head5;
			ImageView head6;
			ImageView head7;
			ImageView head8;
			ImageView head9;
		}
	}
	
	/**
	 * Builds simpler rows from slist, with one avatar and a name and no grid; it is never attached
	 * to a view in this activity.
	 */
	public class mysearchGroupAdapter extends BaseAdapter{
		
		public mysearchGroupAdapter(){
		}

		@Override
		public int getCount() {
			// Returns the size of slist, which is zero for an empty list.
			return slist.size() < 1?0:slist.size();
		}

		@Override
		public Object getItem(int position) {
			return slist.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyGroupActivity.this).inflate(R.layout.contact_itemtwo, null);
				viewHolder = new ViewHolder();
				viewHolder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog1);
				viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv1);
				viewHolder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvCatalog.setVisibility(View.GONE);
			String url = slist.get(position).getHeader();
			// Calls equals on the header directly, so a null header would throw; an empty one
			// skips loading and leaves whatever image the view already shows.
			if(!url.equals("")){
				try {
					// Errors from starting the load are swallowed without logging.
					Picasso.with(MyGroupActivity.this).load(url).placeholder(R.drawable.mini_avatar_shadow).error(R.drawable.mini_avatar_shadow).into(viewHolder.ivAvatar);
				} catch (Exception e) {
					
				}
			}
			viewHolder.tvNick.setText(slist.get(position).getGroupName());
			
			return convertView;
		}

		/**
		 * Only three views are cached here because these rows never use the avatar grid.
		 */
		class ViewHolder {
			TextView tvCatalog;// 目录
			ImageView ivAvatar;// 头像
			TextView tvNick;// 昵称
		}
	}
	
	/**
	 * Only defers to the base class; the list is refreshed by broadcasts rather than on resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
