/*
 * Chat screen for one conversation, picked by the uid and chattype extras; it is used directly for
 * car-team chat and through ChatUIActivity for single and group chat. msgList is filled page by
 * page from ChatMessageDAO by loadHistory and appended to by the broadcast receiver, and addMsgs
 * keeps it free of duplicate dbids. sendMsg stores outgoing text, pictures and voice as pending
 * rows for SendMsgService. The service's result comes back as a broadcast that updates the
 * message's status.
 */
package com.jaldalia.chexing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.easemob.chatuidemo.adapter.CarTeamMessageAdapter;
import com.google.gson.Gson;
import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.bean.GroupInfoList;
import com.jaldalia.chexing.bean.GroupMemberInfo;
import com.jaldalia.chexing.bean.RecordVoiceBean;
import com.jaldalia.chexing.db.ChatMessageDAO;
import com.jaldalia.chexing.tcpserver.SendMsgService;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.chexing.util.VoiceUtil;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车队聊天。ChatUIActivity（单聊、群聊）继承此类，CarTeamMessageAdapter把context当作本类使用。
 * extras: uid 好友或群ID, chattype 1单聊 2群聊 3车队, tonichen 标题, headimg 对方头像, nums 群人数
 */
public class CarTeamChatUIActivity extends BaseActivity implements OnClickListener {

	/** 正在聊天的ID，MyApp据此不响提示音 */
	public static String CurrentChatIngID = "";
	/**
	 * Request code matched against the picture picker result in onActivityResult.
	 */
	private static final int REQUEST_CODE_PHOTO = 1;
	/**
	 * Number of messages read per history page.
	 */
	private static final int pageSize = 20;

	/**
	 * "1" is single chat; other values are stored as the message's isgroup and decide the argument
	 * order of the read and unread queries.
	 */
	public String chattype = "";
	/** 发送者ID对应的头像 */
	public HashMap<String, String> headUrls = new HashMap<String, String>();
	protected String uid, tonichen, headimg, nums, myID;
	private HeaderView header;
	private ListView listView;
	private EditText et_sendmessage;
	private Button btn_send, btn_picture, btn_speak;
	/**
	 * Displayed messages in ascending order: older pages are inserted at index 0 and new messages
	 * are appended at the end.
	 */
	private ArrayList<ChatMessageBean> msgList = new ArrayList<ChatMessageBean>();
	private CarTeamMessageAdapter adapter;
	private ChatMessageDAO chamsgDao;
	private VoiceUtil voiceUtil = new VoiceUtil();
	/**
	 * True only between a successful startRecord and the next release, cancel or onPause, so a
	 * release without a started recording does nothing.
	 */
	private boolean isRecording = false;
	/**
	 * hasMore becomes false once a page comes back empty or the message cap is reached, which
	 * stops further scroll-triggered loads.
	 */
	private boolean hasMore = true;
	/**
	 * The next history page to read, starting at 1 for the newest messages.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_ui);
		uid = getIntent().getStringExtra("uid");
		chattype = getIntent().getStringExtra("chattype");
		// Both extras are required. Returning here skips view setup and receiver registration,
		// which is why onDestroy only unregisters when adapter exists.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(chattype)) {
			finish();
			return;
		}
		tonichen = getIntent().getStringExtra("tonichen");
		headimg = getIntent().getStringExtra("headimg");
		nums = getIntent().getStringExtra("nums");
		myID = PreferencesUtil.getString(Logininfo.UID);
		chamsgDao = ChatMessageDAO.getInstance();
		initViews();
		initData();
		setViewData();
		setListenner();
		// 待发消息由SendMsgService从数据库取出发送
		startService(new Intent(this, SendMsgService.class));
		// The receiver is registered for the whole life of the activity, so send results still
		// arrive while it is paused; on API 33 and later it is not exported, so other apps cannot
		// deliver to it.
		IntentFilter filter = new IntentFilter(MyApp.ChatMsg_Filter);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		listView = (ListView) findViewById(R.id.chat_list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_picture = (Button) findViewById(R.id.btn_picture);
		btn_speak = (Button) findViewById(R.id.btn_speak);
	}

	@Override
	protected void initData() {
		// The adapter must exist before the first loadHistory, because addMsgs notifies it.
		adapter = new CarTeamMessageAdapter(this, msgList, headimg);
		listView.setAdapter(adapter);
		// 单聊按(对方,我)，群和车队按(我,群)标记已读
		if ("1".equals(chattype)) {
			chamsgDao.setAllMsgIsRead(uid, myID, chattype);
		} else {
			chamsgDao.setAllMsgIsRead(myID, uid, chattype);
		}
		loadHistory();
		// Single chats have no member list, so only groups and teams load members.
		if (!"1".equals(chattype)) {
			loadMembers();
		}
	}

	/** 群和车队：群成员存入非好友表，消息据此显示发送者的昵称和头像，存好后重新显示已加载的消息 */
	private void loadMembers() {
		MyJSONObject params = new MyJSONObject();
		MyJSONObject params1 = new MyJSONObject();
		try {
			params.put("function", "Chexin_GroupMember");
			params.put("token", PreferencesUtil.getString(Logininfo.Chexin_Token));
			params.put("login", PreferencesUtil.getString(Logininfo.Chexin_LoginInfo));
			params1.put("groupid", uid);
			params.put("parameter", params1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.carsocial.example/", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					if ("200".equals(jsonObject.getString("code"))) {
						// Only the member list of the first data entry is read.
						GroupInfoList npl = new Gson().fromJson(jsonObject.toString(), GroupInfoList.class);
						for (GroupMemberInfo gmi : npl.data.get(0).mumber) {
							// 没有头像的成员同群成员表一样显示默认头像
							String head = TextUtils.isEmpty(gmi.userheader) ? "http://www.baidu.com" : gmi.userheader;
							// Each member is saved locally under myID, so later messages from that
							// sender can show a nickname and head image.
							chamsgDao.addUserInfo2UnFriendContaxt(new ContaxtBean(head, gmi.usernick, gmi.mid, myID, "1"));
						}
						// The list is cleared before reloading because addMsgs skips dbids already
						// present, so the old beans would otherwise never be replaced.
						msgList.clear();
						pageNum = 1;
						hasMore = true;
						loadHistory();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		MyApp.getInstance().addRequestQueue(request);
	}

	@Override
	protected void setViewData() {
		// Example: tonichen "Team" and nums "8" give "Team(8)"; the count is left out when nums is
		// empty.
		header.setCenterText(TextUtils.isEmpty(nums) ? tonichen : tonichen + "(" + nums + ")");
		// The details entry is hidden only for this one fixed conversation ID.
		if (!"962666".equals(uid)) {
			header.setRightText("详情");
		}
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(this);
		header.setRightTextOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_picture.setOnClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到顶部加载更早的消息
				if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && hasMore) {
					// hasMore stops repeated queries once the history is used up.
					loadHistory();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		btn_speak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press starts recording and release sends it. Returning true consumes every
				// event, so the button still receives the UP or CANCEL that ends the gesture.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try {
						voiceUtil.startRecord();
						isRecording = true;
						btn_speak.setText("松开 发送");
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil("录音失败");
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (isRecording) {
						isRecording = false;
						btn_speak.setText("按住 说话");
						RecordVoiceBean rvb = voiceUtil.stopRecord();
						// The recording is discarded when stopRecord returns null, when the length
						// is below 1 (e.g. 0), or when the gesture was cancelled rather than
						// released.
						if (rvb == null || rvb.getLength() < 1 || event.getAction() == MotionEvent.ACTION_CANCEL) {
							voiceUtil.discardRecoding();
							ToastUtil("录音时间太短");
						} else {
							// Voice messages are type 3 with empty text, the file path as path and
							// the length as the timelong string.
							sendMsg(3, "", rvb.getPath(), rvb.getLength() + "");
						}
					}
					break;
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftImg:
			finish();
			break;
		case R.id.righttext:
			Intent intent = new Intent();
			// Details opens the friend profile for single chat and the group info screen for
			// groups and teams.
			if ("1".equals(chattype)) {
				intent.setClass(this, FriendInfoActivity.class);
				intent.putExtra(FriendInfoActivity.IntentType_FriendIDKey, uid);
			} else {
				intent.setClass(this, GroupInfoActivity.class);
				intent.putExtra(GroupInfoActivity.IntentKey_GroupID, uid);
			}
			startActivity(intent);
			break;
		case R.id.btn_send:
			String text = et_sendmessage.getText().toString();
			// Whitespace-only input is rejected, but the untrimmed text is what gets sent.
			if (TextUtils.isEmpty(text.trim())) {
				ToastUtil("请输入内容");
				return;
			}
			sendMsg(1, text, "", "0");
			et_sendmessage.setText("");
			break;
		case R.id.btn_picture:
			Intent photo = new Intent(this, PhotoSelectActivity.class);
			// The picker allows up to 9 images and starts with an empty preselection list.
			photo.putExtra("maxsize", 9);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("data", new ArrayList<String>());
			photo.putExtra("data", bundle);
			startActivityForResult(photo, REQUEST_CODE_PHOTO);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PHOTO && resultCode == RESULT_OK && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			if (paths != null) {
				for (String path : paths) {
					// Each picked image becomes its own type 2 message, with the path used as both
					// text and image path.
					sendMsg(2, path, path, "0");
				}
			}
		}
	}

	/**
	 * 存为待发消息(status 0, mid 1不查重)，SendMsgService上传文件并发送，结果以9999广播回来。
	 * isgroup: 0单聊，群和车队存chattype
	 */
	private void sendMsg(int type, String text, String path, String timelong) {
		String date = Utils.getCurrentTimeOnSeconds();
		ChatMessageBean cmb = new ChatMessageBean(myID, uid, text, type, 1, date, 0, true);
		cmb.setImgPath(path);
		cmb.setTimelong(timelong);
		cmb.setHeadUrl(PreferencesUtil.getString(Logininfo.HEADURL));
		cmb.setIsPlay("1");
		// Single chats are stored with isgroup "0"; groups and teams store their own chattype,
		// e.g. "3" for a team.
		cmb.setIsGroup("1".equals(chattype) ? "0" : chattype);
		int dbid = chamsgDao.insertInfo(cmb, 1);
		// A -1 row id means the insert failed, so nothing is shown and the service never sees the
		// message.
		if (dbid == -1) {
			ToastUtil("发送失败");
			return;
		}
		// The row id is kept on the bean so the 9999 broadcast can find this message in msgList.
		cmb.setDbid(dbid);
		msgList.add(cmb);
		adapter.notifyDataSetChanged();
		listView.setSelection(msgList.size() - 1);
		// The conversation list entry gets a preview: the text itself, or a fixed label for
		// pictures and voice.
		chamsgDao.addUser2ChatingList(myID, uid, tonichen, tonichen, chattype,
				type == 1 ? text : (type == 2 ? "[图片]" : "[语音]"), headimg, date);
		MyApp.getInstance().sendBorderForChatingFragment();
	}

	/** 失败消息重发：置回待发，SendMsgService会再取到 */
	public void sendMsgAgain(ChatMessageBean msg) {
		// Only the database row changes here; the status on screen changes when the service
		// broadcasts its next result.
		chamsgDao.upDateChatMsgStatus(msg.getDbid(), 0);
	}

	public ListView getListView() {
		return listView;
	}

	/** 往前加载一页历史(按最新往前分页) */
	private void loadHistory() {
		// The cap is read from ChatUIActivity's static field, so it applies to team chats as well.
		if (msgList.size() >= ChatUIActivity.maxLength_Msg) {
			hasMore = false;
			return;
		}
		ArrayList<ChatMessageBean> page = chamsgDao.getInfo(myID, uid, pageSize, pageNum, chattype);
		if (page.size() < 1) {
			hasMore = false;
			return;
		}
		// On the first page (pageNum is then 2) the list scrolls to the newest message. On later
		// pages it scrolls to n, the first message that was already shown, keeping the view in
		// place; e.g. 20 older messages inserted selects position 20.
		pageNum++;
		int n = addMsgs(0, page);
		listView.setSelection(pageNum == 2 ? msgList.size() - 1 : n);
	}

	/** 新消息使分页窗口后移，已在列表中的(dbid相同)不再加入 */
	private int addMsgs(int index, List<ChatMessageBean> list) {
		// ids.add returns false for a dbid already seen, which drops both messages already listed
		// and repeats within the incoming list.
		HashSet<Integer> ids = new HashSet<Integer>();
		for (ChatMessageBean m : msgList) {
			ids.add(m.getDbid());
		}
		ArrayList<ChatMessageBean> news = new ArrayList<ChatMessageBean>();
		for (ChatMessageBean m : list) {
			if (ids.add(m.getDbid())) {
				news.add(m);
				// The sender's head URL is recorded; a later message from the same sender
				// overwrites it.
				headUrls.put(m.getSID(), m.getHeadUrl());
			}
		}
		// Index 0 prepends older history and msgList.size() appends new messages; the returned
		// count is how many were really inserted.
		msgList.addAll(index, news);
		adapter.notifyDataSetChanged();
		return news.size();
	}

	/** 记下正在聊天的对象，ChatUIActivity记在自己的CurrentChatIngID */
	protected void setChatingID(String id) {
		// ChatUIActivity overrides this to write its own static field, so each class's
		// CurrentChatIngID only reflects screens of that class.
		CurrentChatIngID = id;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on resume and cleared in onPause, so the ID names a conversation only while its
		// screen is in the foreground.
		setChatingID(uid);
	}

	@Override
	protected void onPause() {
		super.onPause();
		setChatingID("");
		// A recording still running when the screen leaves is stopped and thrown away, not sent.
		if (isRecording) {
			isRecording = false;
			btn_speak.setText("按住 说话");
			voiceUtil.stopRecord();
			voiceUtil.discardRecoding();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter is null only when onCreate returned early, and then no receiver was registered.
		if (adapter != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Voice playback and file downloads held by the adapter are stopped along with the
			// screen.
			adapter.stopPlayVoice();
			adapter.cancelAllDownFile();
		}
	}

	/**
	 * MyApp.ChatMsg_Filter: 200 MyApp存了新消息；9999 SendMsgService发送结果(id=dbid,status)；
	 * 3333 备注/群名(remark,nums)；6666 群人数(nums)；4444 删好友/退群(data)；5555 清空聊天(data)
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String type = intent.getStringExtra("type");
				// Unread messages are fetched with the same argument order as the read marking and
				// marked read right away, so the next 200 does not return them again.
				if ("200".equals(type)) {
					ArrayList<ChatMessageBean> list;
					if ("1".equals(chattype)) {
						list = chamsgDao.getInfoUnRead(uid, myID, chattype);
						chamsgDao.setAllMsgIsRead(uid, myID, chattype);
					} else {
						list = chamsgDao.getInfoUnRead(myID, uid, chattype);
						chamsgDao.setAllMsgIsRead(myID, uid, chattype);
					}
					// The list scrolls to the bottom only if something new was actually added.
					if (addMsgs(msgList.size(), list) > 0) {
						listView.setSelection(msgList.size() - 1);
					}
				} else if ("9999".equals(type)) {
					// When id is missing, -1 matches no stored message's dbid.
					int id = intent.getIntExtra("id", -1);
					for (ChatMessageBean m : msgList) {
						if (m.getDbid() == id) {
							m.setStatus(intent.getIntExtra("status", -1));
						}
					}
					adapter.notifyDataSetChanged();
				} else if ("3333".equals(type) || "6666".equals(type)) {
					if (intent.hasExtra("remark")) {
						tonichen = intent.getStringExtra("remark");
					}
					if (intent.hasExtra("nums")) {
						nums = intent.getStringExtra("nums");
					}
					setViewData();
				} else if ("4444".equals(type) && uid.equals(intent.getStringExtra("data"))) {
					finish();
				} else if ("5555".equals(type) && uid.equals(intent.getStringExtra("data"))) {
					// Only the displayed list is emptied here.
					msgList.clear();
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				// Any failure while handling a broadcast is logged and swallowed.
				e.printStackTrace();
			}
		}
	};
}
