/*
 * Shows another user's profile and lets the viewer follow, unfollow, chat, add, delete, block,
 * report or set a remark on that user. Each onResume posts a request for the profile, parses the
 * reply with Gson into friendInfo, and derives the relation state into intentTpye. That state
 * decides which panels are visible and which header popup the "..." text opens. Relation actions
 * all go through guanZhuOrLahei, which maps a numeric type code to a server function and, on
 * success, updates the layout, broadcasts changes or writes the remark to the local database.
 * Confirmation dialogs are built on first use and kept in fields.
 */
package com.jaldalia.chexing.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.bean.FriendPersionInfo;
import com.jaldalia.chexing.bean.FriendPersionInfoList;
import com.jaldalia.chexing.bean.Visitor;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.activity.me.MyUpdateInfo;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.TimeSwitchUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.MyGridView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks, popups and dialogs read and write the shared fields below on the main thread, so
 * friendInfo and intentTpye always reflect the latest successful profile response.
 */
public class FriendInfoActivity extends BaseActivity implements OnClickListener {
	/**
	 * IntentType_Key names the extra that carries one of the three relation values below, and
	 * IntentType_FriendIDKey names the extra that carries the profile's user id.
	 */
	public static final String IntentType_Key = "IntentType_Key";
	public static final String IntentType_Friend = "IntentType_Friend";
	public static final String IntentType_GuanZhu = "IntentType_GuanZhu";
	public static final String IntentType_NONE = "Type_NONE";
	public static final String IntentType_FriendIDKey = "IntentType_FriendIDKey";
	/**
	 * Read from the launching Intent and sent as "id" in every request this screen makes; an empty
	 * value closes the screen in initData.
	 */
	private String FriendID;
	/**
	 * Null until the first successful profile response, and each menu or action that needs it
	 * checks for null first.
	 */
	private FriendPersionInfo friendInfo;
	/**
	 * Starts empty, is overwritten by the Intent extra, then by every successful profile response;
	 * the header menu chooses its popup from this value.
	 */
	private String intentTpye = "";
	/**
	 * Logged-in user id from preferences, used as the owner when the remark is written to the
	 * local database.
	 */
	private String myID = "";

	private Context context;

	private HeaderView header;
	private CircleImageView headimg;
	private TextView nichen;
	private TextView distance;
	private TextView recentDate;
	private TextView sex;
	private TextView old;
	private TextView address;
	private TextView chexinNumber;
	private TextView nichen2;
	private TextView sign;
	private TextView job;
	private TextView interest;
	private TextView address2;
	/**
	 * Grid of recent visitors, filled from the visitor list in each profile response.
	 */
	private MyGridView recentlyVisitPerson;
	/**
	 * isFriend_ll and notFriend_ll hold the button bars for friends and non-friends; the response
	 * handler shows at most one of them.
	 */
	private LinearLayout isFriend_ll;
	private LinearLayout notFriend_ll;

	/**
	 * These three detail rows are hidden for strangers and shown for followed users, friends and
	 * the viewer's own profile.
	 */
	private LinearLayout ccmd_ll;
	private LinearLayout xqah_ll;
	private LinearLayout zhiye_ll;

	private Button guanzhu_btn;
	private ArrayList<Visitor> visitor;
	private HomeAdapter homeAdapter;

	/**
	 * One popup per relation state: the friend menu has four entries, the stranger menu two.
	 */
	private ListPopupWindow myPopupMenu_Friend;
	private ListPopupWindow myPopupMenu_None;

	/**
	 * Both initPopup methods replace these lists, so after setViewData they hold the friend menu's
	 * data; each BodyAdapter keeps the lists it was given when built.
	 */
	private ArrayList<String> item_names;

	private ArrayList<Integer> item_images;
	private BodyAdapter myPopupAdapter;
	private BodyAdapter myPopupAdapter_None;

	/**
	 * Each dialog stays null until its show method first builds it.
	 */
	private AlertDialog dialog_delete;
	private AlertDialog dialog_lahei;
	private AlertDialog dialog_friend_NotOBD;// 车友未绑定
	private AlertDialog dialog_MySelf_NotOBD;// 自己未绑定

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before setViewData, which uses header and recentlyVisitPerson; the
		// profile itself is not loaded here but in onResume.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carfriend_info);
		context = this;

		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		headimg = (CircleImageView) findViewById(R.id.headimg);
		nichen = (TextView) findViewById(R.id.nichen);
		distance = (TextView) findViewById(R.id.distance);
		recentDate = (TextView) findViewById(R.id.recentDate);
		sex = (TextView) findViewById(R.id.sex);
		old = (TextView) findViewById(R.id.old);
		address = (TextView) findViewById(R.id.address);
		chexinNumber = (TextView) findViewById(R.id.chexinNumber);
		nichen2 = (TextView) findViewById(R.id.nichen2);
		sign = (TextView) findViewById(R.id.sign);
		job = (TextView) findViewById(R.id.job);
		interest = (TextView) findViewById(R.id.interest);
		address2 = (TextView) findViewById(R.id.address2);
		recentlyVisitPerson = (MyGridView) findViewById(R.id.recentlyVisitPerson);
		isFriend_ll = (LinearLayout) findViewById(R.id.isFriend_ll);
		notFriend_ll = (LinearLayout) findViewById(R.id.notFriend_ll);
		ccmd_ll = (LinearLayout) findViewById(R.id.ccmd_ll);
		xqah_ll = (LinearLayout) findViewById(R.id.xqah_ll);
		zhiye_ll = (LinearLayout) findViewById(R.id.zhiye_ll);
		guanzhu_btn = (Button) findViewById(R.id.guanzhu_btn);
	}

	@Override
	protected void initData() {

		try {
			// Both extras may be absent; getStringExtra then yields null.
			FriendID = getIntent().getStringExtra(IntentType_FriendIDKey);
			intentTpye = getIntent().getStringExtra(IntentType_Key);
			myID = PreferencesUtil.getString(Logininfo.UID);
			// TextUtils.isEmpty treats null and "" alike. finish() does not return from this
			// method or from onCreate, so the rest of setup still runs, but a screen finished
			// during onCreate is destroyed without reaching onResume, so no profile request is
			// sent.
			if (TextUtils.isEmpty(FriendID)) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setViewData() {
		// Both popups are built before the header listeners that show them are attached.
		initPopup_Friend();
		initPopup_None();
		header.setCenterText("车友资料");
		header.setRightTextStyle("...");

		header.setBackLnOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The "..." text opens a menu only after a profile has loaded. The choice uses endsWith on
		// intentTpye: after a response marks the user a friend, the four-entry friend menu opens;
		// for a stranger or followed user the two-entry menu opens. The window is dimmed to 0.5
		// and restored when the popup closes.
		header.setRightTextOnClickListener2(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (friendInfo != null) {

					if (intentTpye.endsWith(IntentType_Friend)) {
						myPopupMenu_Friend.setAnchorView(v);
						myPopupMenu_Friend.show();
						backgroundAlpha((float) 0.5);
					} else if (intentTpye.endsWith(IntentType_NONE) || intentTpye.endsWith(IntentType_GuanZhu)) {

						myPopupMenu_None.setAnchorView(v);
						myPopupMenu_None.show();
						backgroundAlpha((float) 0.5);
					}

				}
			}
		});

		// The plain right text is the report link shown to strangers; it opens the report screen
		// with this profile's id.
		header.setRightTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, JvBaoActivity.class);
				intent.putExtra("IntentKey_ID", FriendID);
				startActivity(intent);
			}
		});
		// Tapping a visitor opens a new instance of this screen for that visitor's uid and closes
		// this one, so Back does not return here. The position indexes the visitor list from the
		// latest response.
		recentlyVisitPerson.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					Intent intent = new Intent();
					intent.setClass(context, FriendInfoActivity.class);
					intent.putExtra(IntentType_FriendIDKey, visitor.get(position).uid);
					startActivity(intent);
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning from the remark editor, add-friend or report screens
		// refetches the relation and rebuilds the layout.
		getFriendInfo(FriendID);
	}

	@Override
	protected void setListenner() {

	}

	/**
	 * Takes a View and switches on its id, the shape of a click handler; it covers the add-friend,
	 * chat and follow buttons.
	 */
	public void updateRelation(View view) {

		switch (view.getId()) {

		case R.id.addFriend_btn:

			if (friendInfo != null) {

				// The viewer's own car flag is checked first, so when mycar and iscar are both "0"
				// only the own-car dialog appears; the add-friend screen opens only when neither
				// flag is "0".
				if ("0".equals(friendInfo.mycar)) {
					showMySelfNotOBDDialog();

				} else {
					if ("0".equals(friendInfo.iscar)) {
						showFriendOBDDialog();

					} else {

						// The add-friend screen gets the target's id, avatar, nickname and
						// signature plus a fixed type value, all as string extras.
						Intent intent = new Intent();
						intent.setClass(context, AddFriendActivity.class);
						intent.putExtra("IntentKey_FriendID", friendInfo.uid);
						intent.putExtra("IntentKey_HeadURL", friendInfo.head);
						intent.putExtra("IntentKey_Type", "IntentType_Persion");
						intent.putExtra("IntentKey_Nichen", friendInfo.nickname);
						intent.putExtra("IntentKey_Sign", friendInfo.autograph);
						startActivity(intent);
					}
				}
			}

			break;

		case R.id.chat_btn:

			// Opens a chat with chattype "1", passing the profile's id, nickname and avatar.
			Intent intent2 = new Intent();
			intent2.setClass(context, ChatUIActivity.class);
			intent2.putExtra("chattype", "1");
			intent2.putExtra("uid", FriendID);
			intent2.putExtra("tonichen", friendInfo.nickname);
			intent2.putExtra("headimg", friendInfo.head);
			startActivity(intent2);
			break;

		case R.id.guanzhu_btn:// 取关或关注

			// The button label records the follow state: while it reads "关注" the user is not
			// followed, so type 2 sends follow "1"; otherwise type 1 sends follow "0". The profile
			// and action response handlers set the label.
			if ("关注".equals(guanzhu_btn.getText())) {
				guanZhuOrLahei(2, "");
			} else {
				guanZhuOrLahei(1, "");
			}

			break;

		default:
			break;

		}

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		default:
			break;
		}

	}

	public void getFriendInfo(String id) {
		// The loading dialog is hidden in both the success and error callbacks.
		showDialog(false);

		String url = "http://api.carfriends.example/";

		MyJSONObject parameter = new MyJSONObject();
		try {
			parameter.put("id", id);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Every request here uses the same envelope: a function name, token and login values from
		// preferences, and a nested parameter object carrying the target id.
		MyJSONObject params = new MyJSONObject();
		try {
			params.put("function", "Chexin_Userinfoone");
			params.put("token", PreferencesUtil.getString("Chexin_Token"));
			params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			params.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject obj) {
				try {

					Log.i("aaa", "cgdddd" + obj.toString());
					hideDialog();
					String response = obj.toString();
					// Only a code of "200" counts as success; any other code shows the server's
					// txt field.
					if ("200".equals(obj.getString("code"))) {

						Gson gson = new Gson();
						FriendPersionInfoList bean = gson.fromJson(response, FriendPersionInfoList.class);

						// Only the first element is used; an empty data list throws, which the
						// catch below turns into the network error toast.
						friendInfo = bean.data.get(0);

						// Friend takes precedence over follow: friend "1" with follow "1" gives
						// IntentType_Friend; friend "0" with follow "1" gives IntentType_GuanZhu;
						// anything else gives IntentType_NONE.
						if (friendInfo.friend.equals("1")) {
							intentTpye = IntentType_Friend;
						} else if (friendInfo.follow.equals("1")) {
							intentTpye = IntentType_GuanZhu;
						} else {
							intentTpye = IntentType_NONE;
						}

						// On the viewer's own profile the menu and both button bars are hidden and
						// all detail rows shown, whatever the relation flags say.
						if (FriendID.equals(PreferencesUtil.getString(Logininfo.UID))) {

							header.hideRightText2();

							isFriend_ll.setVisibility(View.GONE);
							notFriend_ll.setVisibility(View.GONE);

							ccmd_ll.setVisibility(View.VISIBLE);
							xqah_ll.setVisibility(View.VISIBLE);
							zhiye_ll.setVisibility(View.VISIBLE);

						} else {
							// Restores the "..." style each time, since an earlier stranger state
							// may have replaced it with the report text.
							header.setRightTextStyle("...");
							
							if (intentTpye.equals(IntentType_NONE)) {// 未关注未添加
								// 取关后，要隐藏更多
								isFriend_ll.setVisibility(View.GONE);
								// The stranger layout shows the non-friend bar and hides the
								// details; the "..." menu is swapped for the plain report text.
								notFriend_ll.setVisibility(View.VISIBLE);
								guanzhu_btn.setText("关注");

								ccmd_ll.setVisibility(View.GONE);
								xqah_ll.setVisibility(View.GONE);
								zhiye_ll.setVisibility(View.GONE);

								header.hideRightText2();
								header.showRightText();
								header.setRightText("举报");

							} else if (intentTpye.equals(IntentType_GuanZhu)) {

								// The followed layout matches the stranger layout's buttons but
								// shows the details, sets the unfollow label and brings back the
								// "..." menu.
								isFriend_ll.setVisibility(View.GONE);
								notFriend_ll.setVisibility(View.VISIBLE);
								guanzhu_btn.setText("取消关注");

								ccmd_ll.setVisibility(View.VISIBLE);
								xqah_ll.setVisibility(View.VISIBLE);
								zhiye_ll.setVisibility(View.VISIBLE);
								header.hideRightText();
								header.setRightTextStyle("...");
							} else if (intentTpye.equals(IntentType_Friend)) {

								// Friends get the friend button bar and all details; the header
								// keeps the "..." style set above.
								isFriend_ll.setVisibility(View.VISIBLE);
								notFriend_ll.setVisibility(View.GONE);

								ccmd_ll.setVisibility(View.VISIBLE);
								xqah_ll.setVisibility(View.VISIBLE);
								zhiye_ll.setVisibility(View.VISIBLE);

							}

						}

						// The top name shows the remark field, while nichen2 below shows the
						// nickname.
						nichen.setText(friendInfo.remak);
						distance.setText(friendInfo.kilometres + "km");
						recentDate.setText(TimeSwitchUtil.minTo(friendInfo.timediff));
						// Only sex "1" shows "男"; any other value, including null, shows "女".
						if ("1".equals(friendInfo.sex)) {
							sex.setText("男");
						} else {
							sex.setText("女");
						}
						// An empty avatar URL skips loading, leaving the layout's own image in
						// place; a failed load falls back to the default avatar.
						if (!TextUtils.isEmpty(friendInfo.head)) {
							Picasso.with(MyApp.instance).load(friendInfo.head).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).into(headimg);
						}

						old.setText(friendInfo.old);
						address.setText(friendInfo.province + friendInfo.city);
						chexinNumber.setText(friendInfo.chexinid);
						nichen2.setText(friendInfo.nickname);
						sign.setText(friendInfo.autograph);
						job.setText(friendInfo.app_zhiye);
						interest.setText(friendInfo.app_xingqu);
						address2.setText(friendInfo.app_chumodi);

						// Kept in a field so the grid's click listener can look up the tapped
						// visitor's uid.
						visitor = bean.data.get(0).visitor;
						homeAdapter = new HomeAdapter(visitor);
						recentlyVisitPerson.setAdapter(homeAdapter);

					} else {

						ToastUtil(obj.getString("txt"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("网络异常");
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A transport failure shows a connection toast and leaves the last loaded profile
				// on screen.
				Log.i("aaa", "sb");
				ToastUtil("网络连接错误");

				hideDialog();
			}
		});

		// Caching is off so each resume fetches fresh relation data; the tag groups this request
		// with others from this screen in the shared queue.
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}

	/**
	 * Inflates a fresh item view on every getView call rather than reusing convertView.
	 */
	class HomeAdapter extends BaseAdapter {

		private ArrayList<Visitor> carlist;

		private HomeAdapter(ArrayList<Visitor> carlist) {
			this.carlist = carlist;
		}

		@Override
		public int getCount() {
			return carlist.size();
		}

		@Override
		public Object getItem(int position) {
			return carlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = LayoutInflater.from(FriendInfoActivity.this).inflate(R.layout.recently_visit_person_item, parent, false);

			TextView tv = (TextView) v.findViewById(R.id.name);
			CircleImageView img = (CircleImageView) v.findViewById(R.id.headimg);
			Visitor car = carlist.get(position);
			// The item's text shows the visitor's logintime field.
			tv.setText(car.logintime);

			if (!TextUtils.isEmpty(car.head)) {
				Picasso.with(MyApp.instance).load(car.head).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).into(img);
			}

			return v;
		}
	}

	/***
	 * 取关，关注，拉黑，删除车友，小秘书提醒，修改备注
	 * 
	 * @param type
	 */
	public void guanZhuOrLahei(final int type, final String newRemark) {
		// Does nothing until a profile has loaded. Type codes map to server functions: 1 and 2
		// send Chexin_follow with follow "0" or "1", 3 Chexin_black, 4 Chexin_DeleteFriend, 5
		// Chexin_littlesecretary with a fixed message, 6 Chexin_EditRemark with newRemark.
		if (friendInfo != null) {
			showDialog(true);

			String url = "http://api.carfriends.example/";

			final MyJSONObject parameter = new MyJSONObject();
			MyJSONObject params = new MyJSONObject();
			try {

				// The first three checks are separate ifs and the last three a chain; each type
				// matches exactly one branch, and types 1 to 3 pass through the chain without a
				// match.
				if (type == 1) {
					params.put("function", "Chexin_follow");
					parameter.put("id", FriendID);
					parameter.put("follow", "0");

				}
				if (type == 2) {
					params.put("function", "Chexin_follow");
					parameter.put("id", FriendID);
					parameter.put("follow", "1");
				}
				if (type == 3) {
					params.put("function", "Chexin_black");
					parameter.put("id", FriendID);
				}
				if (type == 4) {
					params.put("function", "Chexin_DeleteFriend");
					parameter.put("id", FriendID);
				} else if (type == 5) {
					params.put("function", "Chexin_littlesecretary");
					parameter.put("id", FriendID);
					parameter.put("message", "有人想加你为好友，请完善您的资料");
				} else if (type == 6) {
					params.put("function", "Chexin_EditRemark");
					parameter.put("id", FriendID);
					parameter.put("remark", newRemark);
				}

				params.put("token", PreferencesUtil.getString("Chexin_Token"));
				params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
				params.put("parameter", parameter);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject obj) {
					try {

						Log.i("aaa", "cgdddd" + obj.toString());
						hideDialog();
						if ("200".equals(obj.getString("code"))) {

							// On success each type updates state locally instead of refetching;
							// the next onResume recomputes everything from the server.
							switch (type) {
							case 1:// 取关
								// Unfollow applies the stranger layout from getFriendInfo: follow
								// label, details hidden, report text instead of the menu.
								guanzhu_btn.setText("关注");
								ccmd_ll.setVisibility(View.GONE);
								xqah_ll.setVisibility(View.GONE);
								zhiye_ll.setVisibility(View.GONE);

								header.hideRightText2();
								header.showRightText();
								header.setRightText("举报");

								break;

							case 2:// 关注

								// Follow applies the followed-user layout: unfollow label, details
								// shown, "..." menu restored.
								guanzhu_btn.setText("取消关注");

								ccmd_ll.setVisibility(View.VISIBLE);
								xqah_ll.setVisibility(View.VISIBLE);
								zhiye_ll.setVisibility(View.VISIBLE);

								header.hideRightText();
								header.setRightTextStyle("...");

								break;

							case 3:// 拉黑

								break;
							case 4:// 删除

								// 刷新联系人UI
								Intent intent = new Intent("com.jaldalia.chexing.tongxunlulist");
								intent.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI_FriendsInfo");
								sendBroadcast(intent);

								Intent intent3 = new Intent("com.jaldalia.chexing.tcpserver");
								intent3.putExtra("type", "4444");
								intent3.putExtra("data", FriendID);
								sendBroadcast(intent3);

								// finish() only asks for the screen to close, so
								// MyApp.deleteFriend on the next line still runs.
								finish();

								MyApp.deleteFriend(FriendID, "1");

								break;
							case 5:// 小秘书提醒

								break;
							case 6:// 备注
									// 刷新联系人UI
								Intent intent4 = new Intent("com.jaldalia.chexing.tongxunlulist");
								intent4.putExtra("BroadCastTypeKey", "BroadCastType_ReflushUI_FriendsInfo");
								sendBroadcast(intent4);

								Intent intent5 = new Intent("com.jaldalia.chexing.tcpserver");
								intent5.putExtra("type", "3333");
								intent5.putExtra("remark", newRemark);
								sendBroadcast(intent5);

								// 更新数据库
								ChatMessageDAO.getInstance().updateUserRemark2Contaxt(new ContaxtBean("", newRemark, FriendID, myID, ""));

								break;
							}

							// Any successful type shows the same toast, including block and
							// reminder, which change nothing else here.
							ToastUtil("操作成功");

						} else {
							// Unlike getFriendInfo, a non-200 reply here shows a generic failure
							// toast rather than the server's txt.
							ToastUtil("请求失败");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A transport failure only hides the loading dialog; no toast is shown.
					Log.i("aaa", "sb");
					hideDialog();
				}
			});

			request.setShouldCache(false);
			request.setTag(TAG);
			MyApp.getInstance().addRequestQueue(request);
		}
	}

	public void deleteFriendRequest(String id) {

	}

	/***
	 * 陌生人
	 */
	public void initPopup_None() {
		// Menu for non-friends: 150dp wide, sized to its content. Entry order must match the
		// positions handled in the click listener.
		Resources res = getResources();
		myPopupMenu_None = new ListPopupWindow(context);

		myPopupMenu_None.setBackgroundDrawable(res.getDrawable(R.drawable.menu_bg));

		myPopupMenu_None.setWidth(DensityUtil.dip2px(context, 150));
		myPopupMenu_None.setHeight(LayoutParams.WRAP_CONTENT);

		item_images = new ArrayList<Integer>();
		item_images.add(R.drawable.lahei);
		item_images.add(R.drawable.report);

		item_names = new ArrayList<String>();
		item_names.add("拉黑        ");
		item_names.add("举报        ");

		myPopupAdapter_None = new BodyAdapter(context, item_names, item_images);
		myPopupMenu_None.setAdapter(myPopupAdapter_None);

		myPopupMenu_None.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens the block confirmation and position 1 the report screen.
				switch (position) {

				case 0:// 拉黑
					showlaheiDialog();
					break;
				case 1:// 举报
					Intent intent = new Intent();
					intent.setClass(context, JvBaoActivity.class);
					intent.putExtra("IntentKey_ID", FriendID);

					startActivity(intent);
					break;
				default:
					break;
				}

				// Both this path and the dismiss listener reset the alpha, so the window is
				// undimmed however the popup closes.
				myPopupMenu_None.dismiss();
				backgroundAlpha((float) 1);
			}
		});

		myPopupMenu_None.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha((float) 1);
			}
		});
	}

	/***
	 * 车友
	 */
	public void initPopup_Friend() {
		// Menu for friends: positions 0 to 3 are remark, delete, block and report, in the same
		// order as the lists below.
		Resources res = getResources();
		myPopupMenu_Friend = new ListPopupWindow(context);

		myPopupMenu_Friend.setBackgroundDrawable(res.getDrawable(R.drawable.menu_bg));

		myPopupMenu_Friend.setWidth(DensityUtil.dip2px(context, 150));
		myPopupMenu_Friend.setHeight(LayoutParams.WRAP_CONTENT);

		item_images = new ArrayList<Integer>();
		item_images.add(R.drawable.add_remarks);
		item_images.add(R.drawable.delete_carfriend);
		item_images.add(R.drawable.lahei);
		item_images.add(R.drawable.report);

		item_names = new ArrayList<String>();
		item_names.add("添加备注");
		item_names.add("删除车友");
		item_names.add("拉黑        ");
		item_names.add("举报        ");

		myPopupAdapter = new BodyAdapter(context, item_names, item_images);
		myPopupMenu_Friend.setAdapter(myPopupAdapter);

		myPopupMenu_Friend.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:// 添加备注

					// Opens the remark editor with an empty starting text; request code 201 is
					// matched in onActivityResult, which reads the result's newContent extra.
					Intent intent3 = new Intent(context, MyUpdateInfo.class);

					Bundle bundle = new Bundle();
					bundle.putString("title", "备注信息");
					bundle.putString("content", "");
					bundle.putInt("resultCode", 201);

					intent3.putExtra("info", bundle);
					startActivityForResult(intent3, 201);

					break;
				case 1:// 删除车友
					showDeleteDialog();
					break;
				case 2:// 拉黑
					showlaheiDialog();

					break;
				case 3:// 举报
					Intent intent = new Intent();
					intent.setClass(context, JvBaoActivity.class);
					intent.putExtra("IntentKey_ID", FriendID);
					startActivity(intent);
					break;
				default:
					break;
				}
				myPopupMenu_Friend.dismiss();
				backgroundAlpha((float) 1);
			}
		});

		myPopupMenu_Friend.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha((float) 1);
			}
		});
	}

	/**
	 * getCount uses the image list, so the name list must be at least as long; getView reuses
	 * convertView when one is passed and otherwise inflates a new row.
	 */
	class BodyAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> item_names;
		private List<Integer> item_images;

		public BodyAdapter(Context ctx, List<String> fruits, List<Integer> color) {
			mContext = ctx;
			this.item_names = fruits;
			this.item_images = color;
		}

		public int getCount() {
			return item_images.size();
		}

		public Object getItem(int position) {
			// Returns the position itself rather than the row data.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.popupwindow_listview_viewgroup_item, parent, false);
			} else {
				view = convertView;
			}

			TextView title = (TextView) view.findViewById(R.id.tv);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			title.setText(item_names.get(position));
			img.setImageResource(item_images.get(position));
			return view;

		}
	}

	/**
	 * All four dialogs share the dialog_cancel layout: right_tv cancels and left_tv confirms.
	 */
	public void initDialog_FriendNotOBD() {

		LayoutInflater inflater = LayoutInflater.from(context);
		View diaView = inflater.inflate(R.layout.dialog_cancel, null);
		TextView title = (TextView) diaView.findViewById(R.id.dialog_title);
		title.setVisibility(View.GONE);
		TextView content = (TextView) diaView.findViewById(R.id.dialog_content);
		content.setTextColor(getResources().getColor(R.color.base_gray2));
		content.setGravity(Gravity.LEFT);
		content.setText("亲爱的车友:\n\n您添加的车友，还未绑定车辆信息，无法添加，请及时提醒车友完善个人信息!");

		final TextView right_tv = (TextView) diaView.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog_friend_NotOBD.dismiss();
			}
		});

		TextView left_tv = (TextView) diaView.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("提醒");
		left_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_friend_NotOBD.dismiss();
				// The reminder button dismisses first, then sends type 5, which asks the server to
				// send the fixed reminder message to this user.
				guanZhuOrLahei(5, "");
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(diaView);
		dialog_friend_NotOBD = builder.create();
	}

	public void initDialog_MySelfNotOBD() {

		LayoutInflater inflater = LayoutInflater.from(context);
		View diaView = inflater.inflate(R.layout.dialog_cancel, null);
		TextView title = (TextView) diaView.findViewById(R.id.dialog_title);
		title.setVisibility(View.GONE);
		TextView content = (TextView) diaView.findViewById(R.id.dialog_content);
		content.setTextColor(getResources().getColor(R.color.base_gray2));
		content.setGravity(Gravity.LEFT);
		content.setText("亲爱的车友:\n\n您还未绑定自有车辆信息，无法添加车友 ，请完善个人信息，谢谢合作!");

		final TextView right_tv = (TextView) diaView.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog_MySelf_NotOBD.dismiss();
			}
		});

		TextView left_tv = (TextView) diaView.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("完善车辆信息");
		left_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the web screen at UrlConst.MyCar so the viewer can add their car; the
				// dialog closes after launch.
				Intent intent = new Intent();
				intent.setClass(context, WebActivity2.class);

				intent.putExtra("url", UrlConst.MyCar);
				intent.putExtra("title", "我的车");

				startActivity(intent);

				dialog_MySelf_NotOBD.dismiss();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(diaView);
		dialog_MySelf_NotOBD = builder.create();
	}

	/**
	 * Confirming delete sends type 4; on success the screen closes and the contact list is told to
	 * refresh.
	 */
	public void initDeleteDialog() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View diaView = inflater.inflate(R.layout.dialog_cancel, null);
		TextView title = (TextView) diaView.findViewById(R.id.dialog_title);
		title.setText("删除车友");
		TextView content = (TextView) diaView.findViewById(R.id.dialog_content);
		content.setText("确定要删除车友吗?");

		final TextView right_tv = (TextView) diaView.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dismissDeleteDialog();

			}
		});

		TextView left_tv = (TextView) diaView.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("删除");
		left_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDeleteDialog();
				guanZhuOrLahei(4, "");
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(diaView);
		dialog_delete = builder.create();
	}

	/**
	 * Confirming block sends type 3; on success only the toast changes on this screen.
	 */
	public void initlaheiDialog() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View diaView = inflater.inflate(R.layout.dialog_cancel, null);
		TextView title = (TextView) diaView.findViewById(R.id.dialog_title);
		title.setText("拉黑车友");
		TextView content = (TextView) diaView.findViewById(R.id.dialog_content);
		content.setText("确定要拉黑您的车友吗?");

		final TextView right_tv = (TextView) diaView.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dismisslaheiDialog();

			}
		});

		TextView left_tv = (TextView) diaView.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("确定");
		left_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismisslaheiDialog();
				guanZhuOrLahei(3, "");
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(diaView);
		dialog_lahei = builder.create();
	}

	public void showDeleteDialog() {
		// Each show helper builds its dialog on first use and shows it only if it is not already
		// visible, so repeated taps never stack copies; exceptions are printed and swallowed.
		try {
			if (dialog_delete == null) {
				initDeleteDialog();
			}
			if (!dialog_delete.isShowing()) {
				dialog_delete.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each dismiss helper is null-safe, so it can run before the dialog was ever built.
	 */
	public void dismissDeleteDialog() {
		try {
			if (dialog_delete != null && dialog_delete.isShowing()) {
				dialog_delete.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showlaheiDialog() {
		try {
			if (dialog_lahei == null) {
				initlaheiDialog();
			}
			if (!dialog_lahei.isShowing()) {
				dialog_lahei.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismisslaheiDialog() {
		try {
			if (dialog_lahei != null && dialog_lahei.isShowing()) {
				dialog_lahei.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 该弹框是我未完善自己的资料，我的是未绑定的车，想要添加未绑定车友，出现的提醒框
	 */
	public void showMySelfNotOBDDialog() {
		try {
			if (dialog_MySelf_NotOBD == null) {
				initDialog_MySelfNotOBD();
			}
			if (!dialog_MySelf_NotOBD.isShowing()) {
				dialog_MySelf_NotOBD.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissMySelfNotOBDDialog() {
		try {
			if (dialog_MySelf_NotOBD != null && dialog_MySelf_NotOBD.isShowing()) {
				dialog_MySelf_NotOBD.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 该弹框是用户要添加好友，该好友未绑定车辆，出现的提醒框
	 */
	public void showFriendOBDDialog() {
		try {
			if (dialog_friend_NotOBD == null) {
				initDialog_FriendNotOBD();
			}
			if (!dialog_friend_NotOBD.isShowing()) {
				dialog_friend_NotOBD.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissFriendOBDDialog() {
		try {
			if (dialog_friend_NotOBD != null && dialog_friend_NotOBD.isShowing()) {
				dialog_friend_NotOBD.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 弹出popupwindow时设置窗口背景透明度
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.5 dims it behind an open popup and 1
		// restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the request code is checked. If the editor returns no Intent, data is null and the
		// call throws; the catch absorbs this, so no remark request is sent.
		if (requestCode == 201) {
			try {
				
				guanZhuOrLahei(6, data.getStringExtra("newContent"));

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

}
