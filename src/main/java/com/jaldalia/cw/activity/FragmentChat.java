/*
 * Shows the signed-in user's conversation list, read from a local chat-message store, under a
 * header row of shortcuts and a header-bar popup menu of actions. onCreateView registers a
 * broadcast receiver, builds the views and attaches charAdapter over the chatlist1 field, then
 * loads the list with chatShuju; onResume loads it again. When a stored conversation has no type,
 * chatShuju starts a chain of POST requests: getTongxunlu, then getUserInfo, then getMyGroup. Each
 * step rewrites contact rows in the store and reloads chatlist1, so rows can be titled and drawn
 * by type "1", "2" or "3". The receiver reloads the list only while the fragment is resumed (the
 * static isreceive flag), and it removes a conversation when a broadcast asks for a delete.
 */
package com.jaldalia.cw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.chexing.activity.AddCarGroupActivity;
import com.jaldalia.chexing.activity.CarTeamChatUIActivity;
import com.jaldalia.chexing.activity.ChatUIActivity;
import com.jaldalia.chexing.activity.NearGroupActivity;
import com.jaldalia.chexing.activity.NearPersonActivity;
import com.jaldalia.chexing.activity.SearchFriendActivity;
import com.jaldalia.chexing.activity.TongxunluActivity;
import com.jaldalia.chexing.bean.BBSInfoBean;
import com.jaldalia.chexing.bean.ChatingMsgBean;
import com.jaldalia.chexing.bean.ChexinBaseBean;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.bean.TongXunLuListBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.newbean.BaseTongxunDataBean;
import com.jaldalia.chexing.newbean.BaseTongxunResultInfoBean;
import com.jaldalia.chexing.newbean.FriendInfoDataBean;
import com.jaldalia.chexing.newbean.FriendInfoResultInfoBean;
import com.jaldalia.chexing.newbean.MygroupDataBean;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.chexing.util.PinyinComparator;
import com.jaldalia.chexing.util.SideBar;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.activity.cct.SelectCarTypeActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarTypeBean;
import com.jaldalia.cw.bean.CarTypeBeanList;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.TimeSwitchUtil;
import com.jaldalia.cw.util.WebActivity_CYQ;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.RedTipView;
import com.jaldalia.jxtmobile.R;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.util.HanziToPinyin;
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
 * Implements View.OnClickListener so the three shortcuts in the list header row share the single
 * onClick below.
 */
public class FragmentChat extends BaseFragment implements View.OnClickListener {
	private View view;
	private HeaderView header;
	/**
	 * Popup of five actions anchored to the header's right text; initPopup must run before the
	 * click listener that shows it.
	 */
	private ListPopupWindow myPopupMenu;
	/**
	 * item_names and item_images are parallel lists: index i in both describes popup row i, and
	 * the switch in initPopup dispatches on that same index.
	 */
	private ArrayList<String> item_names;
	private ArrayList<Integer> item_images;
	private Context context;
	private ListView chexin_list;
	private RelativeLayout cheyouquan_rl, chedui_rl, changwang_rl;
	/**
	 * charAdapter reads the chatlist1 field on every call, so after chatlist1 is reassigned a
	 * notifyDataSetChanged is enough to show the new list.
	 */
	charAdapter adapter2;
	private int index = 0;
	/**
	 * Friends parsed from the Chexin_Userinfos response, in server order; cleared at the start of
	 * each response and used as input to tongxunlupaixu.
	 */
	private List<TongXunLuListBean> nick = new ArrayList<TongXunLuListBean>();
	/**
	 * Pinyin keys of the friends in nick, after sorting with PinyinComparator; rebuilt by
	 * tongxunlupaixu.
	 */
	private List<String> additem = new ArrayList<String>();
	/**
	 * Rows for ContactAdapter: three fixed entries at positions 0 to 2, then the friends ordered
	 * by their pinyin key.
	 */
	private List<TongXunLuListBean> lastList = new ArrayList<TongXunLuListBean>();
	private WindowManager mWindowManager;
	private TextView mDialogText;
	/**
	 * 我的好友的列表
	 */
	private List<BaseTongxunResultInfoBean> info = new ArrayList<BaseTongxunResultInfoBean>();
	/**
	 * Store singleton; chamsgDao is set to this same instance in onCreateView, so both fields
	 * refer to one object.
	 */
	private ChatMessageDAO chatmessage;
	/**
	 * Conversation rows drawn by charAdapter; reloads assign a new list from the store rather than
	 * filling the old one.
	 */
	private ArrayList<ChatingMsgBean> chatlist1 = new ArrayList<ChatingMsgBean>();
	/**
	 * Friend id to remark, filled by getTongxunlu; a repeated id keeps the last remark it
	 * received.
	 */
	private Map<String, String> Fmap = new HashMap<String, String>();
	/**
	 * Read once in onCreateView and used only for the unread count of the fixed helper
	 * conversation in chatShuju.
	 */
	private String myUid = "";
	private ChatMessageDAO chamsgDao;
	static int number;
	myReceivebrocastReceive myReceive;
	/**
	 * Empty-state placeholder, shown when chatlist1 has no rows after a load or a delete.
	 */
	private LinearLayout noChatMsg_ll;
	private RelativeLayout tongxunlu_rl;
	private SideBar sidebar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		view = inflater.inflate(R.layout.fragment_chatpage, null);
		context = getActivity();
		chatmessage = ChatMessageDAO.getInstance();
		// Registered before the views exist. A receiver registered without a Handler runs on the
		// main thread, so onReceive cannot run before this method returns and adapter2 is set.
		myReceive = new myReceivebrocastReceive();
		myregisterBoradcastReceiver();
		
		// initViews must come before setListenner, which attaches listeners to views that
		// initViews looks up.
		initViews();
		initData();
		setListenner();
		myUid = PreferencesUtil.getString(Logininfo.UID);
		adapter2 = new charAdapter();
		chexin_list.setAdapter(adapter2);
		// The list carries a header row, so both item listeners subtract 1 to turn a list position
		// into a chatlist1 index.
		chexin_list.setOnItemClickListener(chatitem);
		chexin_list.setOnItemLongClickListener(chatlongitem);
		chamsgDao = chatmessage;
		// mid is the stored UID; it is used as the owner of contact rows and as the suffix of the
		// "Tips_pengyouquan" preference key, and onHiddenChanged refreshes it.
		mid = PreferencesUtil.getString(Logininfo.UID);
		// First load; it needs adapter2 and noChatMsg_ll, which are both set above.
		chatShuju();
		return view;
	}

	/**
	 * On API 19 and above, pushes the given view down by the status-bar height with a top margin.
	 * The new LinearLayout params copy only the width and height of the current params, so any
	 * earlier margins are replaced.
	 */
	public void initHead(View view) {
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					view.getLayoutParams());
			lp.setMargins(0, getStatusBarHeight(), 0, 0);
			view.setLayoutParams(lp);
			Log.i(TAG, "height" + getStatusBarHeight());

		}

	}

	/**
	 * 获取通知栏的高度
	 * 
	 * @return
	 */
	public int getStatusBarHeight() {
		// getIdentifier returns 0 when the platform has no dimension of that name, so the result
		// stays 0 and initHead adds no margin.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Pixel size that single avatars are resized to, in both charAdapter and ContactAdapter.
	 */
	private static int headImgWidth = 80;
	private static int headImgHeight = 80;

	@SuppressLint("InflateParams") @Override
	protected void initViews() {
		// 标题栏
		header = (HeaderView) view.findViewById(R.id.header);
		header.setCenterText("车信");
		header.SetHideBack();
		

		// Must follow the header lookup above, since it reads and replaces the header's layout
		// params.
		initHead(header);

		initPopup();

		header.setRightTextStyle("...");
		header.setRightImgSrc2(R.drawable.icon_maillist);
		header.setRightTextOnClickListener2(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Anchors the popup to the tapped text and dims the whole window to half opacity;
				// the dismiss listener and the item handler both restore it to 1.
				myPopupMenu.setAnchorView(v);
				myPopupMenu.show();
				backgroundAlpha(0.5f);
			}
		});
		header.setRightImgOnClickListener2(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right image opens the contacts screen directly, with no network call first.
				startActivity(new Intent(context, TongxunluActivity.class));
			}
		});
		chexin_list = (ListView) view.findViewById(R.id.chexin_list);
		// The msg_top layout becomes list position 0, which is why the item listeners shift
		// positions by one.
		View view_head = LayoutInflater.from(context).inflate(
				R.layout.msg_top, null);
		tips_cheyouquan = view_head.findViewById(R.id.tips_cheyouquan);
		tips_changwang = view_head.findViewById(R.id.tips_changwang);
		cheyouquan_rl = (RelativeLayout) view_head
				.findViewById(R.id.cheyouquan_rl);
		chedui_rl = (RelativeLayout) view_head.findViewById(R.id.chedui_rl);
		changwang_rl = (RelativeLayout) view_head
				.findViewById(R.id.changwang_rl);
		// Added here, before onCreateView calls setAdapter; on Android versions before KitKat,
		// header views must be added before an adapter is set.
		chexin_list.addHeaderView(view_head);

		tongxunlu_rl = (RelativeLayout) view.findViewById(R.id.tongxunlu_rl);
		
		chat_swipe_layout1 = (SwipeRefreshLayout) view.findViewById(R.id.chat_swipe_layout1);
        chat_swipe_layout1.setColorSchemeResources(android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light, 
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
       chat_swipe_layout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms on the main thread, then asks MyApp for new messages and stops the
                // spinner; this runnable does not touch chatlist1 itself.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    	// 延迟 1s 后请求新消息并结束刷新状态
            			MyApp.getInstance().requestMsg("", "new", 0, "");
                        chat_swipe_layout1.setRefreshing(false);
                    }
                }, 1000);
            }
        });
		
		// These lines reassign both tips fields with lookups from the fragment's root view,
		// replacing the values found on view_head; the values returned here are the ones onClick,
		// chatShuju and the receiver later use.
		tips_changwang = view.findViewById(R.id.tips_changwang);
		tips_cheyouquan = view.findViewById(R.id.tips_cheyouquan);
		
		noChatMsg_ll = (LinearLayout)view.findViewById(R.id.noChatMsg_ll);

	}

	public void initPopup() {
		Resources res = this.getResources();
		myPopupMenu = new ListPopupWindow(context);
		myPopupMenu.setBackgroundDrawable(res.getDrawable(R.drawable.menu_bg));
		// 150 dp is converted to pixels for the current screen density.
		myPopupMenu.setWidth(DensityUtil.dip2px(context, 150));
		myPopupMenu.setHeight(ListPopupWindow.WRAP_CONTENT);
		item_images = new ArrayList<Integer>();
		item_images.add(R.drawable.initiate_group_chat);
		item_images.add(R.drawable.concern_models);
		item_images.add(R.drawable.add_riders);
		item_images.add(R.drawable.people_nearby);
		item_images.add(R.drawable.eearby_group);

		item_names = new ArrayList<String>();
		item_names.add("发起群聊");
		item_names.add("关注车型");
		item_names.add("添加车友");
		item_names.add("附近的人");
		item_names.add("附近的群");
		BodyAdapter bodyAdapter = new BodyAdapter(context, item_names,
				item_images);
		myPopupMenu.setAdapter(bodyAdapter);

		// Positions 0 to 4 match the order in which item_names and item_images were filled above.
		myPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				switch (position) {
				case 0:
					intent.setClass(context, AddCarGroupActivity.class);
					// Opens the same screen as the chedui_rl shortcut, but with a different
					// Intent_TypeKey value ("2802" here, "2801" there).
					intent.putExtra("Intent_TypeKey", "2802");
					context.startActivity(intent);
					break;
				case 1:
					// Makes a network call first; the car-type screen is opened from its response.
					getGuanZhu();
					break;
				case 2:
					intent.setClass(context, SearchFriendActivity.class);
					context.startActivity(intent);
					break;
				case 3:
					intent.setClass(context, NearPersonActivity.class);
					context.startActivity(intent);
					break;
				case 4:
					intent.setClass(context, NearGroupActivity.class);
					context.startActivity(intent);
					break;
				}

				// The window alpha is restored here and also in onDismiss, so either path leaves
				// the window fully opaque.
				myPopupMenu.dismiss();
				backgroundAlpha(1f);
			}
		});
		myPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * Changes the alpha of the hosting activity's whole window; context is getActivity(), so the
	 * cast holds while the fragment is attached.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		((Activity) context).getWindow().setAttributes(lp);
	}

	@Override
	protected void setAllTag() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setViewData() {

	}

	@Override
	protected void setListenner() {
		cheyouquan_rl.setOnClickListener(this);
		chedui_rl.setOnClickListener(this);
		changwang_rl.setOnClickListener(this);
		
		// The swipe-to-refresh gesture is turned on only while the list is scrolled to its very
		// top.
		chexin_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				 // Enabled only when position 0 (the header row) is first visible and its top is
				 // at 0. For example, a header scrolled up by 20 px has a top of -20, so the swipe
				 // is disabled. An empty list with no children also leaves it disabled.
				 boolean enable = false;
		            if(chexin_list != null && chexin_list.getChildCount() > 0){
		                // 检查ListView的第一个Item是否完全显示
		                boolean firstItemVisible = chexin_list.getFirstVisiblePosition() == 0;
		                // 检查ListView Item Top
		                boolean topOfFirstItemVisible = chexin_list.getChildAt(0).getTop() == 0;
		                // 开启或者关闭刷新
		                enable = firstItemVisible && topOfFirstItemVisible;
		            }
		        chat_swipe_layout1.setEnabled(enable);
			}
		});
	}

	@Override
	protected void setRequestTag() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Moments shortcut: opens the web page, clears the "Tips_pengyouquan"+mid flag to "0" and
		// hides its dot, then sends a receipt request. The receiver shows the dot again only when
		// that flag reads "1".
		case R.id.cheyouquan_rl:
			Intent intent = new Intent();
			intent.setClass(context, WebActivity_CYQ.class);
			intent.putExtra("url", "http://moments.example/");
			intent.putExtra("title", "车友圈");
			intent.putExtra("TYPE_FriendCircle", 101);
			startActivity(intent);
			PreferencesUtil.putString("Tips_pengyouquan" + mid, "0");
			tips_cheyouquan.setVisibility(View.GONE);
			rebackPengyouQuan();
			break;
		case R.id.chedui_rl:
			// Uses the same activity as popup item 0, with Intent_TypeKey "2801".
			startActivity(new Intent(context, AddCarGroupActivity.class).putExtra("Intent_TypeKey", "2801"));
			break;
		case R.id.changwang_rl:
			// Opens a one-to-one chat (chattype "1") with the fixed uid "962666"; chatShuju counts
			// unread messages for that same uid to drive the tips_changwang dot.
			Intent intent3 = new Intent();
			intent3.setClass(context, ChatUIActivity.class);
			intent3.putExtra("uid", "962666");
			intent3.putExtra("headimg", "http://www.baidu.com");
			intent3.putExtra("tonichen", "畅网小助手");
			intent3.putExtra("chattype", "1");
			startActivity(intent3);
			break;
		default:
			break;
		}

	}

	private String mid = "";

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-reads the stored UID on every hidden-state change, so later preference keys and
		// network callbacks use the current value.
		mid = PreferencesUtil.getString(Logininfo.UID);
		
	}

	/**
	 * 朋友圈回执
	 */
	public void rebackPengyouQuan() {
		// Sends function Chexin_groupssendshen with an empty parameter object; the success and
		// error responses are only logged.
		String url = "http://api.example/";
		
		MyJSONObject params1 = new MyJSONObject();
		
		MyJSONObject params = new MyJSONObject();
		try {
			params.put("function", "Chexin_groupssendshen");
			params.put("parameter", params1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.i("aaa", "朋友圈回执" + jsonObject.toString());

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("aaa", "sb");
					}
				});
		// Caching is off so each call reaches the server; the TAG tag groups this request with the
		// fragment's other requests in the Volley queue.
		request.setShouldCache(false);
		request.setTag(TAG);

		MyApp.getInstance().addRequestQueue(request);

	}

	/**
	 * 获取好友信息
	 * 
	 * @param id
	 */
	public void getUserInfo(String id) {
		// id is the comma-joined friend id string built by getTongxunlu, for example "11,12,13".
		String url = "http://api.example/";
		
		MyJSONObject params1 = new MyJSONObject();
		try {
			params1.put("id", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	

		MyJSONObject params = new MyJSONObject();
		try {
			params.put("function", "Chexin_Userinfos");
			params.put("parameter", params1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.i("aaa", "Chexin_Userinfos" + jsonObject.toString());
						// Cleared before parsing, so nick holds only the friends from this
						// response.
						nick.clear();
						FriendInfoDataBean dataBean;
						
						String response = jsonObject.toString();
						Gson gson = new Gson();
						// The response is parsed twice: first into ChexinBaseBean to check the
						// code, and only on "200" into the typed FriendInfoDataBean.
						ChexinBaseBean bean = gson.fromJson(response,ChexinBaseBean.class);
						if(bean.getCode().equals("200")){
							dataBean = gson.fromJson(response,
									FriendInfoDataBean.class);
							// All user contact rows are dropped before the new ones are written,
							// so the contact table mirrors this response.
							chamsgDao.deleteAllUserInfo2Contaxt();
							List<FriendInfoResultInfoBean> msglist = dataBean
									.getData().getResult();
							// Rows are written only when mid is non-blank, because mid is stored
							// as the owner of each ContaxtBean.
							if (!"".equals(mid.trim())) {
								for (int i = 0; i < msglist.size(); i++) {
									TongXunLuListBean listBean = new TongXunLuListBean(
											msglist.get(i).getHead(),
											msglist.get(i).getNickname(),
											msglist.get(i).getId());
									nick.add(listBean);
								}
								for (TongXunLuListBean nn : nick) {
									// Type "1" marks a one-to-one contact; charAdapter and the
									// item click listener use that value to title and open the
									// conversation.
									chamsgDao.addUserInfo2Contaxt(new ContaxtBean(
											nn.gettHeadurl(), nn.gettName(),
											nn.getUid(), mid, "1"));
								}
								
								
								// 刷新界面
									chatlist1.clear();
									// The list is reloaded from the store after the contact rows
									// change, then getMyGroup continues the chain with the group
									// rows.
									chatlist1 = chatmessage
											.getChatingListInfo(PreferencesUtil
													.getString(Logininfo.UID));
									
									adapter2.notifyDataSetChanged();
									getMyGroup();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("aaa", "sb");
					}
				});
		request.setShouldCache(false);
		request.setTag(TAG);

		MyApp.getInstance().addRequestQueue(request);

	}

	/**
	 * 聊天的列表
	 */
	public void chatShuju() {
		// Reloads the conversation list from the store for the stored UID, then hides rows whose
		// type is empty.
		chatlist1.clear();
		chatlist1 = chatmessage.getChatingListInfo(PreferencesUtil
				.getString(Logininfo.UID));
		
		// 移除没有类型的会话，并重新获取通讯录
		boolean isNOinfo = false;
		// Rows with no type are only removed from the in-memory list here; getMyGroup, at the end
		// of the chain getTongxunlu starts, deletes those still untyped from the store. For
		// example, 5 stored rows with 1 untyped show 4 rows and start one getTongxunlu request.
		ArrayList<ChatingMsgBean> noInfoList = new ArrayList<ChatingMsgBean>();
		for(ChatingMsgBean cmb : chatlist1){
				if(TextUtils.isEmpty(cmb.getType())){
					noInfoList.add(cmb);
					isNOinfo = true;
				}
		}
		chatlist1.removeAll(noInfoList);
		if(isNOinfo){
			getTongxunlu();
		}
		try {
			// The dot is hidden first and shown again only when the fixed uid "962666" has at
			// least one unread message. The try keeps a failure here from skipping the empty-state
			// update below.
			tips_changwang.setVisibility(View.GONE);
			tips_changwang_Num = chatmessage.getInfoUnReadInBackgroud("962666",
					myUid, "1").size();
			if (tips_changwang_Num > 0) {
				tips_changwang.setVisibility(View.VISIBLE);
				adapter2.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The placeholder depends only on the rows left after untyped ones are removed.
		if(chatlist1.size()>0){
			noChatMsg_ll.setVisibility(View.GONE);
		}else{
			noChatMsg_ll.setVisibility(View.VISIBLE);
		}

		adapter2.notifyDataSetChanged();
	}

	/**
	 * Builds lastList from nick: it computes each name's pinyin key, sorts the keys, and for each
	 * distinct key appends every friend with that key in nick order. For example, keys LI, WANG,
	 * LI sort to LI, LI, WANG; the second LI is skipped, so the result is both LI friends and then
	 * the WANG friend. Three fixed rows are then inserted at the front.
	 */
	public void tongxunlupaixu() {
		lastList.clear();
		additem.clear();
		if (nick.size() != 0) {
			List<TongXunLuListBean> Nicks = (List<TongXunLuListBean>) nick;
			List<String> nlist = new ArrayList<String>();
			for (int i = 0; i < Nicks.size(); i++) {
				nlist.add(converterToFirstSpell(nick.get(i).gettName()));
			}
			String[] mNicks = new String[nlist.size()];
			mNicks = nlist.toArray(mNicks);
			Arrays.sort(mNicks, new PinyinComparator());

			for (int i = 0; i < mNicks.length; i++) {
				additem.add(mNicks[i]);
			}
			for (int i = 0; i < additem.size(); i++) {
				// indexOf returns the first index of an equal key, so a repeated key is skipped;
				// the inner loop already added every friend with that key.
				if (additem.indexOf(additem.get(i)) != i) {
					continue;
				}
				for (int j = 0; j < nick.size(); j++) {
					if (additem.get(i).toString()
							.equals(converterToFirstSpell(nick.get(j).gettName()))) {
						lastList.add(nick.get(j));
					}
				}
			}
		}
		// The fixed rows store a drawable resource id, written as a string, in the head-url slot,
		// plus uid "0"; ContactAdapter turns it back into an int with Integer.valueOf for
		// positions 0 to 2. The first three rowIcons entries are used, one per fixed row.
		TongXunLuListBean bean1 = new TongXunLuListBean(rowIcons[0] + "",
				" 添加车友", "0");
		lastList.add(0, bean1);
		TongXunLuListBean bean2 = new TongXunLuListBean(rowIcons[1] + "",
				" 群聊", "0");
		lastList.add(1, bean2);
		TongXunLuListBean bean3 = new TongXunLuListBean(rowIcons[2] + "",
				" 讨论组", "0");
		lastList.add(2, bean3);

	}

	/**
	 * 汉字转换成拼音
	 */
	public static String converterToFirstSpell(String chines) {
		// Builds the full pinyin of each Chinese token plus the source text of any other token,
		// then upper-cases the result. For example, "张三" gives "ZHANGSAN" and "Tom" gives "TOM";
		// when there are no tokens the result is "".
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(chines);
		StringBuilder sb = new StringBuilder();
		if (tokens != null && tokens.size() > 0) {
			for (HanziToPinyin.Token token : tokens) {
				if (HanziToPinyin.Token.PINYIN == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * Draws each chatlist1 row: an avatar, or a nine-cell group mosaic for types "2" and "3", plus
	 * title, last message, time and an unread badge.
	 */
	class charAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return chatlist1.size() < 1 ? 0 : chatlist1.size();
		}

		@Override
		public Object getItem(int position) {
			return chatlist1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Any drawn row hides the empty placeholder, covering updates that add rows without
			// going through chatShuju.
			noChatMsg_ll.setVisibility(View.GONE);

			ViewHolder viewHolder;
			// Holder pattern: the child views are looked up once per inflated row, and a reused
			// row is cleared by resetViewHolder so no text or avatar from its previous position
			// shows.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyApp.instance).inflate(
						R.layout.chat_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.chat_ico_img = (CircleImageView) convertView
						.findViewById(R.id.chat_ico_img);
				viewHolder.chat_titile = (TextView) convertView
						.findViewById(R.id.chat_titile);
				viewHolder.chat_content = (TextView) convertView
						.findViewById(R.id.chat_content);
				viewHolder.chat_time = (TextView) convertView
						.findViewById(R.id.chat_time);
				viewHolder.center_text = (TextView) convertView
						.findViewById(R.id.center_text);
				viewHolder.message_num = (RedTipView) convertView
						.findViewById(R.id.message_num);
				viewHolder.groupHead = (View) convertView
						.findViewById(R.id.grouphead);
				viewHolder.head1 = (ImageView) convertView
						.findViewById(R.id.head1);
				viewHolder.head2 = (ImageView) convertView
						.findViewById(R.id.head2);
				viewHolder.head3 = (ImageView) convertView
						.findViewById(R.id.head3);
				viewHolder.head4 = (ImageView) convertView
						.findViewById(R.id.head4);
				viewHolder.head5 = (ImageView) convertView
						.findViewById(R.id.head5);
				viewHolder.head6 = (ImageView) convertView
						.findViewById(R.id.head6);
				viewHolder.head7 = (ImageView) convertView
						.findViewById(R.id.head7);
				viewHolder.head8 = (ImageView) convertView
						.findViewById(R.id.head8);
				viewHolder.head9 = (ImageView) convertView
						.findViewById(R.id.head9);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				resetViewHolder(viewHolder);
			}
			try {
			// Types "2" and "3" store their member avatars as one bracketed list of quoted URLs in
			// headurl.
			if(chatlist1.get(position).getType().equals("2") || chatlist1.get(position).getType().equals("3")) {
				String url_list = chatlist1.get(position).getHeadurl();
				Log.i("lmj", "sss1--" + url_list);
				String[] headlist = null;
				Gson gson = new Gson();
				try{
					// Strips every double quote, drops the first and last characters (the
					// brackets) and splits on commas. For example, ["a","b"] becomes [a,b], then
					// a,b, then {a, b}. A null or too-short string throws, which is caught here,
					// leaving headlist null.
					url_list= url_list.replaceAll("\"","");
					Log.i("lmj", "sss1111--" + url_list);
					url_list = url_list.substring(1, url_list.length() - 1);
					Log.i("lmj", "sss222--" + url_list);
					headlist = url_list.split(",");
					Log.i("lmj", "333--" + headlist.toString());
				}catch(Exception e){
					e.printStackTrace();
				}
				// Zero or one URL shows the single round avatar, loaded from the stripped string;
				// for example, ["x"] loads x.
				if (headlist == null || headlist.length <= 1) {
					viewHolder.groupHead.setVisibility(View.GONE);
					viewHolder.chat_ico_img.setVisibility(View.VISIBLE);
					try{
					Picasso.with(context).load(url_list)
							.placeholder(R.drawable.default_headerimg)
							.error(R.drawable.default_headerimg)
							.into(viewHolder.chat_ico_img);
					}catch(Exception e){e.printStackTrace();}
				} else {
					// All nine cells are first loaded from a fixed URL with the default image as
					// placeholder and error image. Cells that the switch below does not pick for
					// this member count therefore keep no avatar from a recycled row.
					String errorUrl="http://www.baidu.com";
					viewHolder.groupHead.setVisibility(View.VISIBLE);
					viewHolder.chat_ico_img.setVisibility(View.GONE);
					Picasso.with(context).load(errorUrl)
					.placeholder(R.drawable.default_headerimg)
					.error(R.drawable.default_headerimg).resize(100, 100)
					.into(viewHolder.head1);
					Picasso.with(context).load(errorUrl)
							.placeholder(R.drawable.default_headerimg)
							.error(R.drawable.default_headerimg).resize(100, 100)
							.into(viewHolder.head2);
					Picasso.with(context).load(errorUrl)
							.placeholder(R.drawable.default_headerimg)
							.error(R.drawable.default_headerimg).resize(100, 100)
							.into(viewHolder.head3);
					Picasso.with(context).load(errorUrl).placeholder(R.drawable.default_headerimg)
							.error(R.drawable.default_headerimg).resize(100, 100)
							.into(viewHolder.head4);
					Picasso.with(context).load(errorUrl)
							.placeholder(R.drawable.default_headerimg)
							.error(R.drawable.default_headerimg).resize(100, 100)
							.into(viewHolder.head5);
					Picasso.with(context).load(errorUrl)
							.placeholder(R.drawable.default_headerimg)
							.error(R.drawable.default_headerimg).resize(100, 100)
							.into(viewHolder.head6);
					Picasso.with(context).load(errorUrl)
							.placeholder(R.drawable.default_headerimg)
							.error(R.drawable.default_headerimg).resize(100, 100)
							.into(viewHolder.head7);
					Picasso.with(context).load(errorUrl)
							.placeholder(R.drawable.default_headerimg)
							.error(R.drawable.default_headerimg).resize(100, 100)
							.into(viewHolder.head8);
					Picasso.with(context).load(errorUrl)
							.placeholder(R.drawable.default_headerimg)
							.error(R.drawable.default_headerimg).resize(100, 100)
							.into(viewHolder.head9);
					// The URL count chooses which cells are filled: 2 fills head4 and head6; 3
					// fills head4, head6, head5; 4 fills head2, head4, head6, head8; 5 adds head5
					// to that set; 6 to 9 fill more cells; a count above 9 matches no case, so
					// only the defaults show.
					switch (headlist.length) {
					case 2:
						
						Picasso.with(context).load(headlist[0]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head4);
						
						Picasso.with(context).load(headlist[1]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head6);
						break;
					case 3:
						Picasso.with(context).load(headlist[0]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head4);
						
						Picasso.with(context).load(headlist[1]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head6);
						
						Picasso.with(context).load(headlist[2]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head5);
						break;
					case 4:
						Picasso.with(context).load(headlist[0]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head2);
						
						Picasso.with(context).load(headlist[1]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head4);
						
						Picasso.with(context).load(headlist[2]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head6);
						
						Picasso.with(context).load(headlist[3]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head8);
						break;
					case 5:
						Picasso.with(context).load(headlist[0]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head2);
						
						Picasso.with(context).load(headlist[1]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head4);
						
						Picasso.with(context).load(headlist[2]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head5);
						
						Picasso.with(context).load(headlist[3]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head6);
						
						Picasso.with(context).load(headlist[4]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head8);
						break;
					case 6:
						Picasso.with(context).load(headlist[0]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head1);
						
						Picasso.with(context).load(headlist[1]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head3);
						
						Picasso.with(context).load(headlist[2]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head4);
						
						Picasso.with(context).load(headlist[3]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head5);
						
						Picasso.with(context).load(headlist[4]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head6);
						
						Picasso.with(context).load(headlist[5]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head8);
						break;
					case 7:
						Picasso.with(context).load(headlist[0]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head1);
						
						Picasso.with(context).load(headlist[1]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head3);
						
						Picasso.with(context).load(headlist[2]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head4);
						
						Picasso.with(context).load(headlist[3]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head5);
						
						Picasso.with(context).load(headlist[4]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head6);
						
						Picasso.with(context).load(headlist[5]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head7);
						
						Picasso.with(context).load(headlist[6]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head8);
						break;
					case 8:
						Picasso.with(context).load(headlist[0]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head1);
						
						Picasso.with(context).load(headlist[1]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head2);
						
						Picasso.with(context).load(headlist[2]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head3);
						
						Picasso.with(context).load(headlist[3]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head4);
						
						Picasso.with(context).load(headlist[4]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head6);
						
						Picasso.with(context).load(headlist[5]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head7);
						
						Picasso.with(context).load(headlist[6]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head8);
						
						Picasso.with(context).load(headlist[7]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head9);
						break;
					case 9:
						Picasso.with(context).load(headlist[0]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head1);
						
						Picasso.with(context).load(headlist[1]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head2);
						
						Picasso.with(context).load(headlist[2]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head3);
						
						Picasso.with(context).load(headlist[3]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head4);
						
						Picasso.with(context).load(headlist[4]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head5);
						
						Picasso.with(context).load(headlist[5]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head6);
						
						Picasso.with(context).load(headlist[6]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head7);
						
						Picasso.with(context).load(headlist[7]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head8);
						
						Picasso.with(context).load(headlist[8]).placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).resize(100, 100)
						.into(viewHolder.head9);
						break;	
					}
				}
			}else{
				// One-to-one rows and other types always show the single avatar resized to
				// headImgWidth by headImgHeight and hide the group mosaic.
				viewHolder.chat_ico_img.setVisibility(View.VISIBLE);
				viewHolder.groupHead.setVisibility(View.GONE);
				Picasso.with(MyApp.instance).load(chatlist1.get(position).getHeadurl())
				.resize(headImgWidth, headImgHeight)
				.placeholder(R.drawable.default_headerimg)
				.error(R.drawable.default_headerimg)
				.into(viewHolder.chat_ico_img);
			}
			Log.i("lmj", "chaturl:" + chatlist1.get(position).getHeadurl());
			}catch(Exception e){
				e.printStackTrace();
			}
			// Converts the smiley codes in the message text into image spans, hence the SPANNABLE
			// buffer type.
			Spannable span = SmileUtils.getSmiledText(context, chatlist1.get(position).getMsg());
			
			viewHolder.chat_content.setText(span, TextView.BufferType.SPANNABLE);
			viewHolder.chat_time.setText(TimeSwitchUtil
					.minToFor(chatlist1.get(position).getDate()));
			// Type "1" titles with the contact nickname and types "2" and "3" with the group name;
			// any other type leaves the title that resetViewHolder cleared, or the layout's text
			// on a new row.
			if(chatlist1.get(position).getType().equals("1")){
				viewHolder.chat_titile.setText(chatlist1.get(position).getNichen());
			}else if(chatlist1.get(position).getType().equals("2")) {
				viewHolder.chat_titile.setText(chatlist1.get(position).getGnichen());
			}else if(chatlist1.get(position).getType().equals("3")){
				viewHolder.chat_titile.setText(chatlist1.get(position).getGnichen());
			}
			// A sum of 0 hides the badge; any other value is shown as its decimal text.
			if(chatlist1.get(position).getSum() != 0){
				viewHolder.message_num.setVisibility(View.VISIBLE);
				viewHolder.message_num.setText(chatlist1.get(position).getSum() + "");
			}else {
				viewHolder.message_num.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		class ViewHolder {
			CircleImageView chat_ico_img;
			TextView chat_titile;
			TextView chat_content;
			TextView chat_time;
			TextView center_text;
			RedTipView message_num;
			View groupHead;
			ImageView head1,head2,head3,head4,head5,head6,head7,head8,head9;
		}

		/**
		 * Clears only text and the single avatar; the visibility of groupHead and the nine cells
		 * is set again in getView on each call.
		 */
		protected void resetViewHolder(ViewHolder viewHolder) {
			viewHolder.chat_titile.setText("");
			viewHolder.chat_time.setText("");
			viewHolder.chat_content.setText("");
			viewHolder.chat_ico_img.setImageDrawable(null);
			viewHolder.message_num.setText("");
			viewHolder.center_text.setText("");
		}
	}

	/**
	 * 图标
	 */
	static int[] rowIcons = { R.drawable.default_fmessage,
			R.drawable.default_chatroom, R.drawable.default_chatroom,R.drawable.ic_launcher };

	/**
	 * ListView 的Item 的点击事件
	 */
	AdapterView.OnItemClickListener chatitem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracting 1 maps the header row to -1, which the range check rejects, so tapping
			// the header does nothing here.
			position = position -1;
			if(position > -1 && position < chatlist1.size()){
				if(chatlist1.get(position).getType().equals("1")){
				// 传过去当前的头像
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatUIActivity.class);
				intent.putExtra("chattype", chatlist1.get(position).getType());
				intent.putExtra("uid", chatlist1.get(position).getUid());
				intent.putExtra("tonichen", chatlist1.get(position).getNichen());
				intent.putExtra("headimg", chatlist1.get(position).getHeadurl());
				
				startActivity(intent);
			}else if(chatlist1.get(position).getType().equals("2")){
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatUIActivity.class);
				intent.putExtra("chattype", chatlist1.get(position).getType());
				intent.putExtra("uid", chatlist1.get(position).getUid());
				intent.putExtra("tonichen", chatlist1.get(position).getNichen());
				intent.putExtra("headimg", chatlist1.get(position).getHeadurl());
				intent.putExtra("nums", chatlist1.get(position).nums);
				
				startActivity(intent);
			}else if(chatlist1.get(position).getType().equals("3")){
				Intent intent = new Intent();
				intent.setClass(getActivity(), CarTeamChatUIActivity.class);
				intent.putExtra("chattype", chatlist1.get(position).getType());
				intent.putExtra("uid", chatlist1.get(position).getUid());
				intent.putExtra("tonichen", chatlist1.get(position).getNichen());
				intent.putExtra("headimg", chatlist1.get(position).getHeadurl());
				startActivity(intent);
			}
			}
			
		}
	};
	/**
	 * ListView 的Item 的长按点击事件
	 */
	AdapterView.OnItemLongClickListener chatlongitem = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Captured as final for the dialog callback, with the same shift of 1 for the header
			// row.
			final int positon = position - 1;
			new AlertDialog.Builder(getActivity())
			.setMessage("确定要删除对话吗？")
			.setNegativeButton("取消",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							})
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Bounds are checked again when confirm is pressed, because
									// chatlist1 may have been reloaded while the dialog was open.
									if(positon > -1 && positon < chatlist1.size()){
									// The conversation is deleted from the store and from the list
									// in memory, and the empty state is updated without a full
									// reload.
									chamsgDao
									.deleteUser2ChatingList(
											PreferencesUtil
													.getString(Logininfo.UID),
													chatlist1.get(positon)
													.getUid());
							chatlist1.remove(positon);
							if(chatlist1.size()>0){
								noChatMsg_ll.setVisibility(View.GONE);
							}else{
								noChatMsg_ll.setVisibility(View.VISIBLE);
							}
							adapter2.notifyDataSetChanged();
									}

								}
							}).create().show();
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	/**
	 * 通信录
	 */
	class ContactAdapter extends BaseAdapter implements SectionIndexer {
		@Override
		public int getCount() {
			// ContactAdapter draws lastList with an optional letter header above a row; the header
			// shows only when the row's first letter differs from the row above it.
			return lastList.size() < 1 ? 0 : lastList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			String nickName = lastList.get(position).gettName();
			Log.i("aaa", "cgccccc****" + lastList.size());
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyApp.instance).inflate(
						R.layout.contact_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvCatalog = (TextView) convertView
						.findViewById(R.id.contactitem_catalog);// 目录
				viewHolder.ivAvatar = (CircleImageView) convertView
						.findViewById(R.id.friend_head_cricleimg);// 头像这个事圆角的
				viewHolder.tvNick = (TextView) convertView
						.findViewById(R.id.contactitem_nick);// 名字

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Positions 0 to 2 are the fixed rows from tongxunlupaixu: they have no letter header,
			// and their avatar is a drawable id parsed from the head-url string.
			if (position < 3) {
				viewHolder.tvCatalog.setVisibility(View.GONE);
				try{
					Picasso.with(MyApp.instance).load(Integer.valueOf(lastList.get(position).gettHeadurl()))
					.placeholder(R.drawable.mini_avatar_shadow)
					.error(R.drawable.mini_avatar_shadow)
					.into(viewHolder.ivAvatar);
				}catch(Exception e){e.printStackTrace();}
				
			} else {
				// The header letter is the first character of the name's pinyin; anything that is
				// not A to Z becomes "#". For example, "ZHANGSAN" gives "Z" and "123" gives "#".
				String catalog = converterToFirstSpell(nickName).substring(0, 1);
				Pattern p = Pattern.compile("[a-zA-Z]");
				Matcher m = p.matcher(catalog);
				if (!m.matches()) {
					catalog = "#";
				}
				// Position 3 is the first friend row, so it always shows its letter.
				if (position == 3) {
					viewHolder.tvCatalog.setVisibility(View.VISIBLE);
					viewHolder.tvCatalog.setText(catalog);
				} else {
					String lastCatalog = converterToFirstSpell(lastList.get(position - 1).gettName()).substring(0,
							1);
					Pattern p1 = Pattern.compile("[a-zA-Z]");
					Matcher m1 = p1.matcher(lastCatalog);
					if (!m1.matches()) {
						lastCatalog = "#";
					}
					if (catalog.equals(lastCatalog)) {
						viewHolder.tvCatalog.setVisibility(View.GONE);
					} else {
						viewHolder.tvCatalog.setVisibility(View.VISIBLE);
						viewHolder.tvCatalog.setText(catalog);
					}
				}
				try{
					Picasso.with(MyApp.instance).load(lastList.get(position).gettHeadurl())
							.resize(headImgWidth, headImgHeight)
							.placeholder(R.drawable.mini_avatar_shadow)
							.error(R.drawable.mini_avatar_shadow)
							.into(viewHolder.ivAvatar);
				}catch(Exception e){e.printStackTrace();}
			}
			viewHolder.tvNick.setText(nickName);

			return convertView;
		}

		class ViewHolder {
			CircleImageView ivAvatar;
			TextView tvNick;
			TextView tvCatalog;
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < lastList.size(); i++) {
				String spell = converterToFirstSpell(lastList.get(i).gettName()).substring(0, 1);
				char firstChar = spell.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}
	}

	/**
	 * popupList 适配器
	 * 
	 */
	class BodyAdapter extends BaseAdapter {
		/**
		 * Adapter over the popup's two parallel lists; getCount uses item_images, so item_names
		 * must have at least as many entries.
		 */
		private Context mContext;
		private List<String> item_names;
		private List<Integer> item_images;

		public BodyAdapter(Context context, List<String> item_names,
				List<Integer> item_images) {
			mContext = context;
			this.item_names = item_names;
			this.item_images = item_images;
		}

		@Override
		public int getCount() {
			return item_images.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = convertView;
			// A recycled row view is reused, and its title and icon are always set again below.
			if (view == null) {
				view = inflater.inflate(
						R.layout.popupwindow_listview_viewgroup_item, parent,
						false);
			}
			TextView title = (TextView) view.findViewById(R.id.tv);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			title.setText(item_names.get(position));
			img.setImageResource(item_images.get(position));
			return view;
		}
	}

	/**
	 * 获取关注的车型列表
	 */
	

	public void getGuanZhu() {
		// Runs only when the login flag is set; otherwise this method does nothing. It shows a
		// progress dialog and sends an encrypted GET carrying the stored uid.
		if( PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
			showDialog(context, true);
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String url = EncryptionParams.getEncryptionParameters(
				"getFocusedCarByUid", newParms);
		StringRequest sRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// The dialog is hidden before parsing, so it closes on both the "-1"
							// path and the list path.
							hideDialog();
							Log.i("lmj", response);
							// 返回 -1 表示没有关注的车型数据
							Gson gson = new Gson();
							BaseBean bean = gson.fromJson(response, BaseBean.class);
							// Code "-1" opens the car-type screen with no preselected names.
							if( "-1".equals(bean.getCode())){
								Intent intent = new Intent();
								intent.setClass(context, SelectCarTypeActivity.class);
								startActivity(intent);
								return;
							}
							CarTypeBeanList carTypeList = gson.fromJson(
									response, CarTypeBeanList.class);
							ArrayList<CarTypeBean> allCarType = carTypeList.data;
							StringBuffer buffer = new StringBuffer();
							// The focus_name values are copied in order into an array of the same
							// size and passed as IntentKey_SelectedCars.
							String[] ids = new String[allCarType.size()];
							int i = 0;
							for (CarTypeBean car : allCarType) {
								ids[i] = car.focus_name;
								i++;
							}

							Intent intent = new Intent();
							intent.setClass(context, SelectCarTypeActivity.class);
							intent.putExtra("IntentKey_SelectedCars", ids);
							startActivity(intent);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("lmj", "VolleyError");
						// On error only the dialog is closed; no screen is opened.
						hideDialog();
					}
				});
		sRequest.setShouldCache(false);
		sRequest.setTag("SelectCarTypeActivity");
		MyApp.getInstance().addRequestQueue(sRequest);
		}
	}

	/**
	 * 获取通讯录
	 */

	public void getTongxunlu() {
		// Posts Chexin_myfriends with the stored token and login. On "200" with friends, it
		// records remarks and passes the comma-joined ids to getUserInfo, which in turn calls
		// getMyGroup; with no friends it goes straight to getMyGroup.
		String url = "http://api.example/";
		
		MyJSONObject params1 = new MyJSONObject();
	

		MyJSONObject params = new MyJSONObject();
		try {
			params.put("function", "Chexin_myfriends");
			params.put("token", PreferencesUtil.getString("Chexin_Token"));
			params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			params.put("parameter", params1);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.i("aaa", "我的好友" + jsonObject.toString());
						
						try {
							BaseTongxunDataBean dataBean;
							String response = jsonObject.toString();
							Gson gson = new Gson();
							ChexinBaseBean bean = gson.fromJson(response,ChexinBaseBean.class);
							if(bean.getCode().equals("200")){
								dataBean = gson.fromJson(response,
										BaseTongxunDataBean.class);
								if (dataBean.getData().getResult().size() != 0) {
									info = dataBean.getData().getResult();
									for (int i = 0; i < info.size(); i++) {
										Fmap.put(info.get(i).getId(), info
												.get(i).getRemark());
									}
									
									String buffer = "";
									// Joins ids with commas and none after the last; for example,
									// ids 11, 12, 13 give "11,12,13", and a single friend gives
									// just "11".
									if(info.size()>1){
										for (int i = 0; i < info.size(); i++) {
											if(i == info.size() - 1){
												buffer = buffer + info.get(i).getId();
											}else{
												buffer = buffer + info.get(i).getId() + ",";
											}
										}
									}else{
										buffer = info.get(0).getId();
									}
									// 保存到数据库
									getUserInfo(buffer);

								}else{
									getMyGroup();
								}
							
							
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("aaa", "sb");
					}
				});
		request.setShouldCache(false);
		request.setTag(TAG);

		MyApp.getInstance().addRequestQueue(request);

	}

	/**
	 * 获取我的群和讨论组
	 */
	public void getMyGroup() {
		// Posts Chexin_MyGroups with the stored token and login; the response is used only when
		// mid is non-empty and the code is "200".
		String url = "http://api.example/";
		
		MyJSONObject params1 = new MyJSONObject();
		MyJSONObject params = new MyJSONObject();
		try {
			params.put("function", "Chexin_MyGroups");
			params.put("token", PreferencesUtil.getString("Chexin_Token"));
			params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			params.put("parameter", params1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
						Log.i("aaa", "我的群" + jsonObject);
						
						if(!TextUtils.isEmpty(mid)){
						String response = jsonObject.toString();
						Gson gson = new Gson();
						ChexinBaseBean bean = gson.fromJson(response,ChexinBaseBean.class);
						if(bean.getCode().equals("200")){
							MygroupDataBean bean2 = gson.fromJson(response, MygroupDataBean.class);
							List<BBSInfoBean> result = bean2.getData().getResult();
							String type ="";
							
							// All group contact rows are dropped and rewritten from this response.
							chamsgDao.deleteAllUserGroup2Contaxt();
							
							for(BBSInfoBean nn : result){
								// A group whose ischedui is "1" is stored as type "3" and any
								// other as type "2"; this matches the branches in charAdapter and
								// the item click listener.
								if("1".equals(nn.ischedui)){
									type = "3";
								}else{
									type = "2";
								}
								ContaxtBean cb = new ContaxtBean(nn.getHeader(),nn.getGroupName(),nn.getGroupid(),mid,type);
										cb.nums = nn.nums;
								Log.i("login","id" + nn.getGroupid() +"nums" + cb.nums);
								chamsgDao.addUserInfo2Contaxt(cb);
							}
							
							//刷新界面
							chatlist1.clear();
							chatlist1 = chatmessage.getChatingListInfo(PreferencesUtil.getString(Logininfo.UID));
							
							// Unlike chatShuju, this step deletes conversations that are still
							// untyped from the store as well as from the list, so they do not
							// trigger another contact fetch.
							ArrayList<ChatingMsgBean> noInfoList = new ArrayList<ChatingMsgBean>();
							for(ChatingMsgBean cmb : chatlist1){
									if(TextUtils.isEmpty(cmb.getType())){
										noInfoList.add(cmb);
										chamsgDao.deleteUser2ChatingList(mid, cmb.getUid());
									}
							}
							chatlist1.removeAll(noInfoList);
							adapter2.notifyDataSetChanged();
						
							}
						}
					
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("aaa", "sb");
					}
				});
		request.setShouldCache(false);
		request.setTag(TAG);

		MyApp.getInstance().addRequestQueue(request);

	}

	@Override
	public void onResume() {
		super.onResume();
		// isreceive is set before the reload, so broadcasts arriving from now on also reload the
		// list.
		isreceive = true;
		chatShuju();
	}
	
	public void myregisterBoradcastReceiver() {
        // 注册广播
		
		IntentFilter myIntentFilter = new IntentFilter();
        // Only this action reaches the receiver; onReceive checks the action again before
        // reloading.
        myIntentFilter.addAction("com.jaldalia.chexing.receive");
        // 注册广播
        if (Build.VERSION.SDK_INT >= 33) {
            // On API 33 and above the receiver is registered as not exported, so it does not
            // receive broadcasts sent by other apps.
            getActivity().registerReceiver(myReceive, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(myReceive, myIntentFilter);
        }
        
	}
	

	@Override
	public void onPause() {
		// Cleared while paused, so broadcasts still update the dot and handle deletes but skip
		// reloading the list.
		isreceive = false;
		super.onPause();
	}

	/**
	 * Static, so the flag is shared by every instance of this fragment.
	 */
	private static boolean isreceive = false;

	public class myReceivebrocastReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				Log.i("myapp", "有朋友圈动态" + "myReceive"+ mid);
				// The dot is shown when the preference flag for the current mid is "1"; the
				// Moments shortcut sets it back to "0". The try keeps a failure here from stopping
				// the rest of onReceive.
				if("1".equals(PreferencesUtil.getString("Tips_pengyouquan"+mid))){
					tips_cheyouquan.setVisibility(View.VISIBLE);
					Log.i("myapp", "有朋友圈动态" + "VISIBLE" + mid);
					
					adapter2.notifyDataSetChanged();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			Log.i("myapp", "isreceive");
			
			if(isreceive){
				Log.i("myapp", "isreceive2");
				String action = intent.getAction();
				if("com.jaldalia.chexing.receive".equals(action)) {
					Log.i("myapp", "isreceive3");
					chatShuju();
				}
			}
			
			// A delete request carries type "delete" and the conversation id in "id", and it is
			// handled whether or not the fragment is resumed.
			String idflag = intent.getStringExtra("type");
			if("delete".equals(idflag)){
				final String id = intent.getStringExtra("id");
				Log.i("myapp", "delete");
				
				for(ChatingMsgBean cmb : chatlist1){
					if(cmb.getUid().equals(id)){
						chamsgDao.deleteUser2ChatingList(PreferencesUtil.getString(Logininfo.UID),id);
						// The loop breaks right after the removal, so the for-each iterator never
						// steps over the changed list; only the first match is removed.
						chatlist1.remove(cmb);
						adapter2.notifyDataSetChanged();
						Log.i("myapp", "deleteid:" + id);
						break;
					}
				}
			}
			
		}
	};

	@Override
	public void onDestroy() {
		try {
			hideDialog();
			// Unregistering throws if the receiver is not registered or the activity is gone; the
			// empty catch lets super.onDestroy still run.
			getActivity().unregisterReceiver(myReceive);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 朋友圈的红点提示
	 */
	private View tips_cheyouquan;
	/**
	 * Red dot on the helper shortcut; tips_changwang_Num holds the last unread count that
	 * chatShuju computed.
	 */
	private View tips_changwang;
	private int tips_changwang_Num = 0;
	
	/**
	 * Set in initViews; the scroll listener enables the refresh gesture only at the top of the
	 * list.
	 */
	private SwipeRefreshLayout chat_swipe_layout1;

}
