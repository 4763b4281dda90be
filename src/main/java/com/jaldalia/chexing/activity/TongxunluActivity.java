/*
 * Shows the signed-in user's contact list, with four fixed shortcut rows on top, followed by
 * friends sorted and grouped by the upper-cased spelling of their names. Opening the screen posts
 * a friend-list request, then a second request for those friends' details; the result is merged
 * with each friend's remark, sorted, shown and cached through ChatMessageDAO. Any request failure,
 * or an empty friend list, falls back to that cached copy instead. All paths rebuild the shared
 * lists nick, lastList and lastList_temp, and the adapter renders lastList_temp, which the search
 * box narrows. A broadcast on the filter action re-reads the badge counts and can trigger a fresh
 * fetch.
 */
package com.jaldalia.chexing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.KeyboardUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.RedTipView;
import com.jaldalia.jxtmobile.R;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Badge counts come from preferences and are reset when the matching shortcut row is opened.
 */
public class TongxunluActivity extends BaseActivity implements View.OnClickListener {
	private Context context;

	private HeaderView headView;
	ContactAdapter adapter;
	/**
	 * Pixel size passed to Picasso resize for friend avatars; the shortcut icons are loaded
	 * without resizing.
	 */
	private int headImgHeight = 80;
	private int headImgWidth = 80;
	private ListView lvContact;
	private EditText chat_search_et;
	private ImageView chat_search_img;
	private TextView cancel_tv;
	private ChatMessageDAO chatmessage;
	/**
	 * Holds the same DAO instance as chatmessage; it is assigned in onCreate.
	 */
	private ChatMessageDAO chamsgDao;
	private boolean isreceive = false;

	/**
	 * Unsorted contacts from the server or the local cache, before sorting.
	 */
	private List<TongXunLuListBean> nick = new ArrayList<TongXunLuListBean>();
	/**
	 * Distinct sorted name spellings, used as group keys while building lastList.
	 */
	private List<String> additem = new ArrayList<String>();
	/**
	 * Full display list: the four shortcut rows at indexes 0 to 3, then contacts in sorted order.
	 */
	private List<TongXunLuListBean> lastList = new ArrayList<TongXunLuListBean>();
	/**
	 * List the adapter actually shows: a copy of lastList, or only the search matches while
	 * searching.
	 */
	private List<TongXunLuListBean> lastList_temp = new ArrayList<TongXunLuListBean>();
	private List<BaseTongxunResultInfoBean> info = new ArrayList<BaseTongxunResultInfoBean>();// 好友id 集合
	private List<FriendInfoResultInfoBean> msglist = new ArrayList<FriendInfoResultInfoBean>();// 用来保存好友id获取 的信息
	private Map<String, String> Fmap = new HashMap<String, String>();// 用来保存 id
																	// 和 备注
																	// 根据 id

	public static final String BroadCastTypeKey = "BroadCastTypeKey";
	public static final String TongxunluActivity_Filter = "com.jaldalia.chexing.tongxunlulist"; // 接收广播名字
	public static final String BroadCastType_ReflushUI_FriendsInfo = "BroadCastType_ReflushUI_FriendsInfo"; // 接收获取好友列表接口的广播Type
	public static final String BroadCastType_ReflushUI_Tips = "BroadCastType_ReflushUI_Tips"; // 接收获取验证/"关注我的的"Tips的广播Type

	/**
	 * Current user's uid; cached contacts are written only when it is non-blank.
	 */
	private String mid = "";
	private int tipsNum_yanzheng = 0;
	private int tipsNum_fellow = 0;
	/**
	 * True while the search box holds non-blank text; it changes how positions map to shortcut
	 * rows.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before setViewData and setListenner, because both use the views it
		// looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongxunlu_main_n);
		chatmessage = ChatMessageDAO.getInstance();
		this.chamsgDao = this.chatmessage;
		context = this;
		mid = PreferencesUtil.getString(Logininfo.UID);
		
		// Runs before the adapter exists, so the notify calls inside getTips throw into their
		// catch blocks; the parsed counts are already stored and are drawn once the adapter is
		// created.
		getTips();
		initViews();
		initData();
		setViewData();
		setListenner();
		registerBoradcastReceiver();
	}
	
	/**
	 * Each count is parsed on its own, so a missing or non-numeric value leaves only that count
	 * unchanged and does not block the other.
	 */
	public void getTips(){
		try {
			tipsNum_yanzheng = Integer.parseInt(PreferencesUtil
					.getString("Tips_yanzheng"));
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
		try {
			tipsNum_fellow = Integer.parseInt(PreferencesUtil
					.getString("Tips_fellowMe"));
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 广播接收器
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(TongxunluActivity_Filter);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception here is caught and printed, so a bad broadcast does not crash the
			// screen.
			if(intent.getAction().equals(TongxunluActivity_Filter)) {
				try {
					Log.i("lmj", "收到消息广播TongxunluActivity");
					
					// Tip counts are re-read on every broadcast, whatever its type; only the
					// friends-info type also refetches the list.
					getTips();

					String type = intent.getStringExtra(BroadCastTypeKey);
					if (!TextUtils.isEmpty(type)) {
						// 刷新界面 通讯录
						if (BroadCastType_ReflushUI_FriendsInfo.equals(type)) { // 获取好友列表
							textshuju();
						} 
					}

					TongxunluActivity.this.adapter.notifyDataSetChanged();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void initViews() {
		// The search icon is hidden; searching runs as the text changes, not on tapping an icon.
		headView = (HeaderView) findViewById(R.id.header);
		lvContact = (ListView) findViewById(R.id.lvContact);
		chat_search_et = (EditText) findViewById(R.id.search_et);
		chat_search_img = (ImageView) findViewById(R.id.search_carno);
		chat_search_img.setVisibility(View.GONE);
		cancel_tv = (TextView) findViewById(R.id.cancel_tv);

		chat_search_et
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean result = false;
						// Matching actions are consumed by returning true, so the keyboard action
						// does nothing further; the search itself runs from the text watcher
						// below.
						if (actionId == 4
								|| (event != null && event.getKeyCode() == 66)) {
							String searchContext = chat_search_et.getText()
									.toString().trim();
							if (TextUtils.isEmpty(searchContext)) {
							}
							result = true;
						}
						return result;
					}
				});

		//  EditText 监听
        chat_search_et.addTextChangedListener(new TextWatcher() { 
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
            	// Blank or whitespace-only text counts as no search: the cancel button hides and
            	// the full list is restored through search("").
            	if (TextUtils.isEmpty(s.toString().trim())) {
					cancel_tv.setVisibility(View.GONE);
					isSearch = false;
				} else {
					cancel_tv.setVisibility(View.VISIBLE);
					isSearch = true;
				}
            	
            	//  根据EditText值搜索
            	search(isSearch ? s.toString() : "");
            }
        });
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering is wrapped because unregisterReceiver throws if the receiver is not
		// registered; the keyboard close has its own catch so its failure is only logged.
		super.onDestroy();
		
		try {
			unregisterReceiver(mBroadcastReceiver);
			try {
				KeyboardUtil.closeKeyboard(TongxunluActivity.this, chat_search_et); // 隐藏键盘
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void search(String keyword){
		// Runs only once the four fixed rows have been built; otherwise the shown list is left as
		// it is.
		if(lastList != null && lastList.size() >= mm1.length){
			lastList_temp.clear();
			// Matching is a case-sensitive substring test on the shown name or the uid, and
			// shortcut rows (uid "-110") never match. For example, keyword "12" keeps a friend
			// whose uid is "5123" even if the name lacks it.
			if (TextUtils.isEmpty(keyword)) {
				lastList_temp.addAll(lastList);
			}else{
				int count = 0;
				for(TongXunLuListBean tb : lastList){
					count ++ ;
					if(!tb.getUid().equals("-110")){
						boolean tBoolean = tb.gettName().contains(keyword) || tb.getUid().contains(keyword);
						if(tBoolean){
							lastList_temp.add(tb);
						}
					}
					
				}
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	

	@Override
	protected void initData() {

	}

	@Override
	protected void setViewData() {
		// textshuju starts an asynchronous request, so the adapter created just after it is in
		// place before the response callbacks call notifyDataSetChanged.
		headView.setCenterText("通讯录");
		headView.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TongxunluActivity.this.finish();
			}
		});
		headView.setRightImgSrc(R.drawable.tongxulu_add_carfriend);

		textshuju();

		adapter = new ContactAdapter();
		lvContact.setAdapter(adapter);
	}

	@Override
	protected void setListenner() {
		headView.setRightImgOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context,
						SearchFriendActivity.class);
				startActivity(intent);
			}
		});
		
		chat_search_et.setOnClickListener(this);
		cancel_tv.setOnClickListener(this);

		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();

				// While searching, lastList_temp holds only contacts, so every position opens a
				// chat; otherwise positions 0 to 3 are the shortcut rows.
				if (position <= mm1.length - 1 && !isSearch) {
					if (position == 0) {// 车友/群验证
						intent.setClass(context,
								YanZhengActivity.class);
						startActivity(intent);
						
						// Opening the verification or follow-me page clears its badge in
						// preferences and in memory, then redraws so the red tip disappears at
						// once.
						PreferencesUtil.putString("Tips_yanzheng", 0 + "");
						tipsNum_yanzheng = 0;
						TongxunluActivity.this.adapter.notifyDataSetChanged();
					} else if (position == 1) {
						intent.setClass(context,
								MyFellowActivity.class);
						intent.putExtra("IntentTypeKey", "IntentTypeFellowMe");
						startActivity(intent);
						
						PreferencesUtil.putString("Tips_fellowMe", 0 + "");
						tipsNum_fellow = 0;
						TongxunluActivity.this.adapter.notifyDataSetChanged();

					} else if (position == 2) {
						intent.setClass(context,
								MyFellowActivity.class);
						intent.putExtra("IntentTypeKey", "IntentTypeMyFellow");
						startActivity(intent);

					}else if (position == 3) {
						intent.setClass(context,
								MyGroupActivity.class);
						startActivity(intent);

					}
				} else {
					intent.setClass(context,
							ChatUIActivity.class);
					// Position indexes lastList_temp, the list the adapter is showing, so it stays
					// right both while searching and when not.
					intent.putExtra("uid", lastList_temp.get(position).getUid());
					intent.putExtra("headimg", lastList_temp.get(position)
							.gettHeadurl());
					intent.putExtra("chattype", "1");
					intent.putExtra("tonichen", lastList_temp.get(position)
							.gettName());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Icons for the four shortcut rows; its length is the number of fixed rows that search, click
	 * handling and getView test against.
	 */
	static int[] mm1 = { R.drawable.icon_verification, R.drawable.pay_attention_me,
										R.drawable.im_concerned,R.drawable.my_group};

	public void textshuju() {
		// nick is cleared before the request, so the rebuild in the response starts from an empty
		// contact list.
		nick.clear();
		showDialog(true);
		String url = "http://api.example/";
		MyJSONObject params1 = new MyJSONObject();
		MyJSONObject params = new MyJSONObject();
		try {
			params.put("function", "Chexin_myfriends");
			params.put("token", PreferencesUtil.getString("Chexin_Token"));
			params.put("login",
					PreferencesUtil.getString("Chexin_LoginInfo"));
			params.put("parameter", params1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.i("aaa", "Chexin_myfriends" + jsonObject.toString());
						info.clear();
						String response = jsonObject.toString();
						Gson gson = new Gson();
						ChexinBaseBean bean = gson.fromJson(response,
								ChexinBaseBean.class);// 返回code码 再更新
						// Runs before the code check, so the shortcut rows are rebuilt on every
						// response, even one that fails.
						tongxunlupaixu();// 列表加入车友验证等固定选项
						if (bean.getCode().equals("200")) {

							BaseTongxunDataBean dataBean = gson.fromJson(
									response, BaseTongxunDataBean.class);
							// An empty friend list falls back to the locally cached contacts
							// instead of making the details request.
							if (dataBean.getData().getResult().size() == 0) {
								getNativeContaxt();
							} else {
								info = dataBean.getData().getResult();

								for (int i = 0; i < info.size(); i++) {
									// Maps each friend id to its remark; getUserInfo uses this
									// both to pick which returned users to keep and to prefer the
									// remark over the nickname.
									Fmap.put(info.get(i).getId(), info.get(i)
											.getRemark());
									
								}

								// Joins the ids with commas for a single details request. For
								// example ids 12, 34 and 56 give "12,34,56", and one id gives just
								// "12".
								String buffer = "";
								if (info.size() > 1) {
									for (int i = 0; i < info.size(); i++) {
										if (i == info.size() - 1) {
											buffer += info.get(i).getId() ;
										} else {
											buffer += info.get(i).getId() + ",";
										}
									}
								} else {
									buffer = info.get(0).getId();
								}
								getUserInfo(buffer);

							}

						} else {
							ToastUtil(bean.getTxt());
							getNativeContaxt();
						}
						hideDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("aaa", "sb");
						hideDialog();
						ToastUtil("网络连接错误");
						getNativeContaxt();
					}
				});
		// Caching is off so each refresh gets current data; the tag groups the request under this
		// screen's TAG.
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}

	// 获取本地联系人
	public void getNativeContaxt() {
		// Reads the contacts cached by getUserInfo for the current uid and rebuilds the list from
		// them.
		List<ContaxtBean> chaxun = chatmessage
				.selectUserInfo2Contaxt(PreferencesUtil
						.getString(Logininfo.UID));

		nick.clear();
		for (ContaxtBean cb : chaxun) {
			TongXunLuListBean tb = new TongXunLuListBean(cb.gettHeadurl(),
					cb.getNichen(), cb.getUid());
			nick.add(tb);
		}
		
		// The sort also re-adds the shortcut rows, so they appear even when the cache is empty.
		tongxunlupaixu();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Despite its name this returns the whole upper-cased spelling, not only the first letter.
	 * Tokens of the spelling type add their target text and others keep their source text, so
	 * "abc" gives "ABC". With no tokens the result is "".
	 */
	public static String converterToFirstSpell(String chines) {
		String pinyinName = "";
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(chines);
		StringBuilder sb = new StringBuilder();

		if (tokens != null && tokens.size() > 0) {
			for (HanziToPinyin.Token token : tokens) {
				// 2: 拼音类型
				if (2 == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		pinyinName = sb.toString().toUpperCase();

		return pinyinName;
	}

	/**
	 * 根据id获取用户详细信息
	 */
	public void getUserInfo(String id) {
		// Sends the comma-joined id string from textshuju as the single "id" parameter.
		showDialog(true);
		String url = "http://api.example/";
		MyJSONObject params1 = new MyJSONObject();

		try {
			params1.put("id", id);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		MyJSONObject params = new MyJSONObject();
		try {
			params.put("function", "Chexin_Userinfos");
			params.put("token", PreferencesUtil.getString("Chexin_Token"));
			params.put("login",
					PreferencesUtil.getString("Chexin_LoginInfo"));
			params.put("parameter", params1);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.i("aaa", "Chexin_Userinfos" + jsonObject.toString());
						hideDialog();
						// nick is cleared here as well, so friends from this response replace any
						// list built earlier.
						nick.clear();
						msglist.clear();
						String response = jsonObject.toString();
						Gson gson = new Gson();
						ChexinBaseBean bean = gson.fromJson(response,
								ChexinBaseBean.class);
						if (bean.getCode().equals("200")) {

							FriendInfoDataBean dataBean = gson.fromJson(
									response, FriendInfoDataBean.class);

							msglist.addAll(dataBean.getData().getResult());
							
							// Each returned user is checked against every key in Fmap, so a user
							// whose id is not a key is left out.
							for (int i = 0; i < msglist.size(); i++) {
								Set<String> ddd = Fmap.keySet();

								for (String key : ddd) {
									// Only friends listed in Fmap are added; a non-empty remark is
									// shown in place of the nickname.
									if (msglist.get(i).getId().equals(key)) {
										TongXunLuListBean listBean;
										if (!TextUtils.isEmpty(Fmap.get(key))) {

											listBean = new TongXunLuListBean(
													msglist.get(i).getHead(),
													Fmap.get(key), msglist
															.get(i).getId());
										} else {
											listBean = new TongXunLuListBean(
													msglist.get(i).getHead(),
													msglist.get(i)
															.getNickname(),
													msglist.get(i).getId());
										}
										nick.add(listBean);
									}
								}

							}
							// Sorting adds the shortcut rows and refreshes lastList_temp before
							// the adapter is told to redraw.
							tongxunlupaixu();
							adapter.notifyDataSetChanged();

							// The cache is cleared and then rewritten with the fresh list, so
							// getNativeContaxt later sees only this response's friends; with a
							// blank uid the cache is left empty.
							chamsgDao.deleteAllUserInfo2Contaxt();
							if (!"".equals(mid.trim())) {
								for (TongXunLuListBean nn : nick) {
									chamsgDao.addUserInfo2Contaxt(new ContaxtBean(nn.gettHeadurl(), nn.gettName(), nn.getUid(), mid,"1"));
								}
							}

						} else {
							// A non-200 code shows the server text and shows the cached contacts
							// instead.
							ToastUtil(bean.getTxt());
							getNativeContaxt();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("aaa", "sb");
						hideDialog();
						ToastUtil("网络连接错误");
						getNativeContaxt();
					}
				});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}

	/**
	 * 排序
	 */
	public void tongxunlupaixu() {
		lastList_temp.clear();
		lastList.clear();
		additem.clear();
		if (nick.size() != 0) {
			List<TongXunLuListBean> Nicks = nick;
			List<String> nlist = new ArrayList<String>();
			for (int i = 0; i < Nicks.size(); i++) {
				// Each spelling is computed from nick, so nlist lines up index by index with nick.
				nlist.add(converterToFirstSpell(nick.get(i).gettName()));
			}

			String[] mNicks = nlist.toArray(new String[nlist.size()]);
			// Orders the spellings with PinyinComparator; the loop after it drops repeats, so
			// additem holds each spelling once.
			Arrays.sort(mNicks, new PinyinComparator());
			for (int i = 0; i < mNicks.length; i++) {
				if (!additem.contains(mNicks[i])) {
					additem.add(mNicks[i]);
				}
			}
			// For each distinct spelling in order, every contact with that spelling is appended.
			// Two friends both spelled "ZHANGSAN" end up next to each other, in their order in
			// nick, and neither is added twice.
			for (int i = 0; i < additem.size(); i++) {
				for (int j = 0; j < nick.size(); j++) {
					if (additem.get(i).toString()
							.equals(converterToFirstSpell(nick.get(j)
									.gettName()))) {
						lastList.add(nick.get(j));
					}
				}
			}

		}
		
		// Shortcut rows store their icon resource id as text in the avatar field and use uid
		// "-110", which search relies on to skip them.
		TongXunLuListBean bean1 = new TongXunLuListBean(mm1[0] + "", "车友/群验证", "-110");
		lastList.add(0, bean1);
		TongXunLuListBean bean2 = new TongXunLuListBean(mm1[1] + "", "关注我的", "-110");
		lastList.add(1, bean2);
		TongXunLuListBean bean3 = new TongXunLuListBean(mm1[2] + "", "我关注的", "-110");
		lastList.add(2, bean3);
		TongXunLuListBean bean4 = new TongXunLuListBean(mm1[3] + "", "我的群", "-110");
		lastList.add(3, bean4);
		
		// Starts the shown list as the full list, which also ends any earlier search result.
		lastList_temp.addAll(lastList);
	}


	class ContactAdapter extends BaseAdapter implements SectionIndexer {
		@Override
		public int getCount() {
			// Returns the list size in both branches, so an empty list gives 0.
			return lastList_temp.size() < 1 ? 0 : lastList_temp.size();
		}

		@Override
		public Object getItem(int position) {
			return lastList_temp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// catagory:相同的内容，合为一项
			String nickName = lastList_temp.get(position).gettName();
			Log.i("aaa", "cgccccc****" + lastList_temp.size());

			final ViewHolder viewHolder;
			if (convertView == null) {
				// Views are inflated once and reused through the ViewHolder in the tag; every
				// field is reset below because a reused row may have shown a different kind of
				// entry.
				convertView = LayoutInflater.from(MyApp.instance).inflate(
						R.layout.contact_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvCatalog = (TextView) convertView
						.findViewById(R.id.contactitem_catalog);
				viewHolder.ivAvatar = (CircleImageView) convertView
						.findViewById(R.id.friend_head_cricleimg);
				viewHolder.tvNick = (TextView) convertView
						.findViewById(R.id.contactitem_nick);
				
				viewHolder.tips = (RedTipView)convertView.findViewById(R.id.tips_number);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Hidden first so a recycled row never keeps a badge; only rows 0 and 1 turn it back
			// on.
			viewHolder.tips.setVisibility(View.GONE);

			if (position < mm1.length && !isSearch) {
				if (position == 0) {
					
					if (tipsNum_yanzheng > 0) {
						viewHolder.tips.setVisibility(View.VISIBLE);
						viewHolder.tips.setText(tipsNum_yanzheng + "");
					}else{
						viewHolder.tips.setVisibility(View.GONE);
					}
					
				}
				if (position == 1) {
					if (tipsNum_fellow > 0) {
						viewHolder.tips.setVisibility(View.VISIBLE);
						viewHolder.tips.setText(tipsNum_fellow + "");
					}else{
						viewHolder.tips.setVisibility(View.GONE);
					}
				}
				
				 viewHolder.tvCatalog.setVisibility(View.GONE);
				 
			try {
				// The avatar field of a shortcut row holds a drawable id, so it is parsed back
				// into an int and loaded as a resource.
				Picasso.with(MyApp.instance)
				.load(Integer.valueOf(lastList_temp.get(position).gettHeadurl()))
				.placeholder(R.drawable.default_headerimg)
				.error(R.drawable.default_headerimg)
				.into(viewHolder.ivAvatar);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			} else {
				// 判断是不是字母
				String catalog = converterToFirstSpell(nickName)
						.substring(0, 1);
				Pattern p = Pattern.compile("[a-zA-Z]");
				Matcher m = p.matcher(catalog);
				if (!m.matches()) {
					catalog = "#";
				}

				// The first contact row always shows its letter: index 4 normally, after the four
				// shortcut rows, or index 0 while searching, when no shortcut rows are present.
				if ((position == mm1.length && !isSearch) || (position == 0 && isSearch)) {
					viewHolder.tvCatalog.setVisibility(View.VISIBLE);
					viewHolder.tvCatalog.setText(catalog);
				} else {
					// Other rows show a letter only when it differs from the previous row's
					// letter. For example "LISI" then "LIU" share "L", so the second row hides its
					// header.
					String lastCatalog = converterToFirstSpell(
							lastList_temp.get(position - 1).gettName())
							.substring(0, 1);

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
				
				try {
					// Friend avatars load from the stored URL, resized to headImgWidth by
					// headImgHeight, with the default head image used as placeholder and on error.
					Picasso.with(MyApp.instance)
					.load(lastList_temp.get(position).gettHeadurl())
					.resize(headImgWidth, headImgHeight)
					.placeholder(R.drawable.default_headerimg)
					.error(R.drawable.default_headerimg)
					.into(viewHolder.ivAvatar);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			viewHolder.tvNick.setText(nickName);
			return convertView;
		}

		class ViewHolder {
			TextView tvCatalog;// 目录
			TextView tvNick;// 昵称
			CircleImageView ivAvatar;// 头像
			RedTipView tips;
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < lastList_temp.size(); i++) {
				String l = converterToFirstSpell(lastList_temp.get(i).gettName())
						.substring(0, 1);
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.cancel_tv:
			cancel_tv.setVisibility(View.GONE);
			// Clearing the text fires afterTextChanged, which hides the button again and restores
			// the full list through search("").
			chat_search_et.setText("");
			isSearch = false;
			break;

		default:
			break;
		}
		
	}

}
