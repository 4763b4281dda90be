/*
 * Hosts five tab fragments under a bottom row of five radio buttons and routes notification
 * intents to other screens. onCreate binds the views, builds the fragment array, picks the
 * starting tab from intent extras, wires the click listeners, then passes the launching intent to
 * doReceiver; onNewIntent passes later intents there too. The selected tab is tracked by
 * currentTabIndex (0-based) and mirrored on the buttons by currentClick (1-based), and onClick
 * switches tabs by hiding the current fragment and showing the chosen one. onResume shows or hides
 * one bottom item from a stored flag and resets the stored cookie when not logged in.
 */
package com.jaldalia.cw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.me.MeMessageCenterActivity;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.jxtmobile.R;

public class MainActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Intent extra key read by initdata: Type2, Type3 and Type4 open fragments 1, 2 and 3, while
	 * Type1, Type5 or any other value fall through to the later checks.
	 */
	public static final String Type = "intentfrom";
	public static final String Type1 = "1";
	public static final String Type2 = "2";
	public static final String Type3 = "3";
	public static final String Type4 = "4";
	public static final String Type5 = "5";
	/**
	 * Target tab chosen in onClick, as a 0-based index into fragments.
	 */
	private int index;
	/**
	 * 0-based index of the fragment now shown; currentClick takes this value plus one.
	 */
	private int currentTabIndex = 0;
	/**
	 * Order matches the buttons, so fragments[i] belongs to rbtab(i+1); onClick maps
	 * rbtab1..rbtab5 to 0..4.
	 */
	private Fragment[] fragments;
	private FragmentHomePage fragmenthomepage;
	private FragmentCXTPage2 fragmentcxtpage;
	private FragmentJXTPage fragmentjxtpage;
	private FragmentFindPage fragmentfindpage;
	private FragmentChat fragmentchatpage;

	private RadioButton rbtab1;
	private RadioButton rbtab2;
	private RadioButton rbtab3;
	private RadioButton rbtab4;
	private RadioButton rbtab5;
	private LinearLayout bottomItemCurrentBg3;
	private Context context;
	/**
	 * Extra keys and type values read by doReceiver; ReceiverType_JxtWF_Msg holds the same string
	 * as ReceiverType_AdsMsg, so it takes the message-center branch.
	 */
	public static final String ReceiverTypeKey = "ReceiverType";//标题类型
	public static final String ReceiverTitleKey = "ReceiverTitleKey";// 标题
	public static final String ReceiverContentKey = "ReceiverContentKey";// 内容
	public static final String ReceiverType_SysMsg = "ReceiverType_SysMsg";// 警示通消息
	public static final String ReceiverType_JxtWF_Msg = "ReceiverType_AdsMsg";// 警示通消息
	public static final String ReceiverType_AdsMsg = "ReceiverType_AdsMsg";// 营销消息
	public static final String ReceiverType_Url_Msg = "ReceiverType_Url_Msg";// 外部链接消息
	public static final String ReceiverType_CX_Msg = "ReceiverType_CX_Msg";// 创喜消息
	public static final String ReceiverType_OBD_Msg = "ReceiverType_OBD_Msg";// OBD消息
	public static final String ReceiverType_Road_Msg = "ReceiverType_Road_Msg";// 路况通消息
	private ImageLoader imageLoader;
	private ImageListener listener;
	private String p1;
	private String p2;
	private String p3;
	private String p4;

	/**
	 * Built on the first initDialog call and reused afterwards; before that call it is null, so
	 * showQingKongDialog and dismissQingKongDialog only print the caught exception.
	 */
	private AlertDialog ad_qingkong;
	private TextView ad_qingkong_title;
	private TextView ad_qingkong_content;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Clearing the bundle before super.onCreate leaves the framework no saved state to
		// restore, so the tab fragments come only from initdata.
		if(savedInstanceState != null){
			savedInstanceState.clear();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setTranslucent(this);
		// initView must run before initdata, because initdata calls currentClick on the rbtab
		// fields; context is set before doReceiver, which uses it to start activities.
		initView();
		initEvents();
		initdata();
		setListener();
		context = this;
		Log.i("lmj", "MainActivity--onCreate");
		doReceiver(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("lmj", "MainActivity--onNewIntent");
		doReceiver(intent);
	}

	/**
	 * Dispatches on the ReceiverTypeKey extra: a system message opens the tips dialog, an ads
	 * message opens the message center, a URL message opens WebActivity2 with the content as
	 * "url", and a road message opens GXLKActivity. A null, empty or unmatched type does nothing,
	 * and any exception is printed and swallowed.
	 */
	public void doReceiver(Intent intent) {
		try {
			String rtype = intent.getStringExtra(ReceiverTypeKey);
			Intent intent_to = new Intent();
			if (!TextUtils.isEmpty(rtype)) {
				if (ReceiverType_SysMsg.equals(rtype)) {// 警示通消息处理
					String title = intent.getStringExtra(ReceiverTitleKey);
					String content = intent.getStringExtra(ReceiverContentKey);
					initDialog(title, content);
				} else if (ReceiverType_AdsMsg.equals(rtype)) {// 营销消息处理
					startActivity(intent_to.setClass(context,MeMessageCenterActivity.class));
				} else if (ReceiverType_AdsMsg.equals(rtype)) {// 营销消息处理
					startActivity(intent_to.setClass(context,MeMessageCenterActivity.class));
				} else if (ReceiverType_Url_Msg.equals(rtype)) {// 活动推送处理
					intent_to.setClass(context, WebActivity2.class);
					intent_to.putExtra("url",intent.getStringExtra(ReceiverContentKey));
					startActivity(intent_to);
				}  else if (ReceiverType_Road_Msg.equals(rtype)) {// 路况通推送处理
					// The content reaches GXLKActivity through its static field, set before the
					// activity starts, and not as an intent extra.
					GXLKActivity.cpushContent = intent.getStringExtra(ReceiverContentKey); 
					intent_to.setClass(context, GXLKActivity.class);
					intent_to.setFlags(335544320);
					context.startActivity(intent_to);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * On the first call it inflates the layout, wires both buttons to dismiss, and builds the
	 * dialog; on later calls it only replaces the title and content text in the same views.
	 */
	public void initDialog(String title, String content) {
		if (ad_qingkong == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_tips,
					null);
			ad_qingkong_title = (TextView) view.findViewById(R.id.dialog_title);
			ad_qingkong_content = (TextView) view
					.findViewById(R.id.dialog_content);
			ad_qingkong_title.setText(title);
			ad_qingkong_content.setText(content);
			TextView right = (TextView) view.findViewById(R.id.right_tv);
			right.setTextColor(getResources().getColor(R.color.base_blue));
			right.setText("取消");
			right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ad_qingkong.isShowing())
						ad_qingkong.dismiss();
				}
			});
			TextView left = (TextView) view.findViewById(R.id.left_tv);
			left.setTextColor(getResources().getColor(R.color.base_blue));
			left.setText("我知道了");
			left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ad_qingkong.isShowing())
						ad_qingkong.dismiss();
				}
			});
			Builder builder = new Builder(this);
			builder.setView(view);
			ad_qingkong = builder.create();
		} else {
			ad_qingkong_title.setText(title);
			ad_qingkong_content.setText(content);
		}
		// If the dialog is already on screen it is dismissed and shown again, so a second message
		// reuses the same dialog with the new text.
		if (ad_qingkong.isShowing())
			ad_qingkong.dismiss();
		ad_qingkong.show();
	}

	public void showQingKongDialog() {
		try {
			ad_qingkong.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissQingKongDialog() {
		try {
			ad_qingkong.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置沉浸式状态栏
	 * 
	 * @param activity
	 *            该Activity
	 */
	public static void setTranslucent(Activity activity) {
		// Only on KitKat or later; on older versions the window is left as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 透明
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 设置状态栏颜色
	 * 
	 * @param activity
	 *            该Activity
	 * @param color
	 *            颜色值
	 */
	public static void setColor(Activity activity, int color) {
		// Overlays a status-bar-height view in the given color on the decor view, then makes the
		// first child of the content view fit system windows so its content is padded below the
		// bar. A content view must already be set, or getChildAt(0) returns null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View statusView = createStatusView(activity, color);

			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			decorView.addView(statusView);
			ViewGroup rootView = (ViewGroup) ((ViewGroup) activity
					.findViewById(android.R.id.content)).getChildAt(0);
			rootView.setFitsSystemWindows(true);
			rootView.setClipToPadding(true);
		}
	}

	/**
	 * 生成一个和状态栏大小相同的矩形条
	 * 
	 * @param activity
	 *            该activity
	 * @param color
	 *            状态栏颜色值
	 * @return 状态栏矩形条
	 */
	private static View createStatusView(Activity activity, int color) {
		// 获得状态栏高度
		int resourceId = activity.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// If the "status_bar_height" dimension is not found, getIdentifier returns 0 and
		// getDimensionPixelSize throws Resources.NotFoundException.
		int statusBarHeight = activity.getResources().getDimensionPixelSize(
				resourceId);

		// 绘制一个和状态栏一样高的矩形
		View statusView = new View(activity);
		// LayoutParams here is LinearLayout.LayoutParams, from the imports.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				statusBarHeight);
		statusView.setLayoutParams(params);
		statusView.setBackgroundColor(color);
		return statusView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initdata() {
		fragmenthomepage = new FragmentHomePage();
		fragmentcxtpage = new FragmentCXTPage2();
		fragmentjxtpage = new FragmentJXTPage();
		fragmentfindpage = new FragmentFindPage();
		fragmentchatpage = new FragmentChat();

		fragments = new Fragment[] { fragmenthomepage, fragmentcxtpage,
				fragmentjxtpage, fragmentfindpage, fragmentchatpage };
		p1 = fragmenthomepage.toString();
		getPersonInfo();
		// Home is checked first, and the branches below may move the check to another tab.
		currentClick(1);
		String ss = getIntent().getStringExtra(Type);
		// Example: an extra of "3" sets currentTabIndex to 2, replaces the container with
		// fragments[2] and checks rbtab3, and the method returns before the home fragment is
		// added.
		if(ss != null && !"".equals(ss)){
			if(Type2.equals(ss)){
				currentTabIndex = 1 ;
				initFragment(1);
				return ;
			}else if(Type3.equals(ss)){
				currentTabIndex = 2 ;
				initFragment(2);
				return ;
			}else if(Type4.equals(ss)){
				currentTabIndex = 3 ;
				initFragment(3);
				return ;
			}
		}
		
		
		try {
			// If the "index" extra equals "2", fragments[1] is shown and rbtab2 is checked. When
			// the intent has no extras, getExtras() returns null and the exception is swallowed,
			// so control falls through to the home fragment.
			if (getIntent().getExtras().get("index") != null && getIntent().getExtras().get("index").equals("2")) {
				currentClick(2);
				index = 1;
				currentTabIndex = index;
				FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
				trx.replace(R.id.fragmentRoot, fragments[index]).commit();
				return ;
			}
		} catch (Exception e) {

		}
		// Default start: the home fragment is added, matching currentTabIndex 0.
		getSupportFragmentManager().beginTransaction().add(R.id.fragmentRoot, fragmenthomepage).commit();
	}

	private void initEvents() {

	}

	private void initView() {
		rbtab1 = (RadioButton) findViewById(R.id.rbtab1);
		rbtab2 = (RadioButton) findViewById(R.id.rbtab2);
		rbtab3 = (RadioButton) findViewById(R.id.rbtab3);
		rbtab4 = (RadioButton) findViewById(R.id.rbtab4);
		rbtab5 = (RadioButton) findViewById(R.id.rbtab5);
		bottomItemCurrentBg3 = ((LinearLayout) findViewById(R.id.bottomItemCurrentBg3));
	}

	private void setListener() {
		rbtab1.setOnClickListener(this);
		rbtab2.setOnClickListener(this);
		rbtab3.setOnClickListener(this);
		rbtab4.setOnClickListener(this);
		rbtab5.setOnClickListener(this);
	}

	public void getPersonInfo() {
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		// Each case only sets the target index; the shared block after the switch performs the
		// switch itself.
		switch (v.getId()) {
		case R.id.rbtab1: // 首页
			currentClick(1);
			index = 0;
			if (currentTabIndex != index) {
			}
			break;
		case R.id.rbtab2: // 出行
			index = 1;
			if (currentTabIndex != index) {
			}
			break;
		case R.id.rbtab3:
			index = 2;
			if (currentTabIndex != index) {
			}
			break;
		case R.id.rbtab5: // 我的，需要先登录
			// Not logged in: the check is put back on the current tab (currentTabIndex + 1 in
			// currentClick's 1-based numbering) and the login screen opens, while index and
			// currentTabIndex stay unchanged.
			if (!PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
				currentClick(currentTabIndex + 1);
				Intent intent22 = new Intent();
				intent22.setClass(this, LoginActivity.class);
				startActivity(intent22);
				return ;
			}
			index = 4;
			break;
		case R.id.rbtab4: // 发现
			index = 3;
			break;

		default:
			break;
		}
		// Switching hides the old fragment and shows the new one, adding it on first use, so
		// fragments that have been opened stay in the manager. Example: going from home to rbtab4
		// hides fragments[0], adds and shows fragments[3], sets currentTabIndex to 3 and calls
		// currentClick(4).
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragmentRoot, fragments[index]);
			}
			trx.show(fragments[index]).commit();
			currentTabIndex = index;
			currentClick(index + 1);

		}
	}

	/**
	 * Relies on fragmentfindpage, which is only created in initdata.
	 */
	public void myclick(View view) {
		fragmentfindpage.myclick(view);
	}

	/**
	 * Takes a 0-based index, replaces the container's content instead of hiding and showing, and
	 * updates the buttons with the 1-based index + 1; callers set currentTabIndex themselves.
	 */
	public void initFragment(int index) {
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.replace(R.id.fragmentRoot, fragments[index]).commit();
		currentClick(index+1);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		getPersonInfo();
		// The bottom item's visibility is updated only when a stored HPHMS value is present;
		// otherwise it keeps its current visibility.
		String carno = PreferencesUtil.getString(Logininfo.HPHMS);
		if(carno == null || "".equals(carno)){
		}else{
			if (isShowJxt()) {
				hideJXT(false); // 显示了交信通
			} else {
				hideJXT(true);
			}
		}
		// When logged out, the stored Cookie is reset to "PHP=", so later requests carry no
		// session value.
		if (!PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
			PreferencesUtil.putString("Cookie", "PHP=");
		}
		super.onResume();
	}

	/**
	 * Returns true when "is_open_jxt" is missing, empty or "1", and false for any other stored
	 * value.
	 */
	public boolean isShowJxt() {
		String isopen = PreferencesUtil.getString("is_open_jxt");
		if (isopen == null || "".equals(isopen) || "1".equals(isopen)) { // 缺省情况也显示
			return true;
		} else
			return false;
	}

	/**
	 * true hides the item (GONE) and false shows it; the null check covers calls made before
	 * initView has bound the view.
	 */
	public void hideJXT(boolean bl) {
		if (bottomItemCurrentBg3 != null) {
			if (bl) {
				bottomItemCurrentBg3.setVisibility(View.GONE);
			} else {
				bottomItemCurrentBg3.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Takes a 1-based tab number, checks exactly that button, colors it base_blue and colors the
	 * other four tab_normal; values outside 1..5 change nothing.
	 */
	public void currentClick(int currentItem) {
		switch (currentItem) {
		case 1:
			rbtab1.setChecked(true);
			rbtab2.setChecked(false);
			rbtab3.setChecked(false);
			rbtab4.setChecked(false);
			rbtab5.setChecked(false);
			rbtab1.setTextColor(getResources().getColor(R.color.base_blue));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab5.setTextColor(getResources().getColor(R.color.tab_normal));
			break;
		case 2:
			rbtab1.setChecked(false);
			rbtab2.setChecked(true);
			rbtab3.setChecked(false);
			rbtab4.setChecked(false);
			rbtab5.setChecked(false);
			rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab2.setTextColor(getResources().getColor(R.color.base_blue));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab5.setTextColor(getResources().getColor(R.color.tab_normal));
			break;
		case 3:
			rbtab1.setChecked(false);
			rbtab2.setChecked(false);
			rbtab3.setChecked(true);
			rbtab4.setChecked(false);
			rbtab5.setChecked(false);
			rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab3.setTextColor(getResources().getColor(R.color.base_blue));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab5.setTextColor(getResources().getColor(R.color.tab_normal));
			break;
		case 4:
			rbtab1.setChecked(false);
			rbtab2.setChecked(false);
			rbtab3.setChecked(false);
			rbtab4.setChecked(true);
			rbtab5.setChecked(false);
			rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab4.setTextColor(getResources().getColor(R.color.base_blue));
			rbtab5.setTextColor(getResources().getColor(R.color.tab_normal));
			break;
		case 5:
			rbtab1.setChecked(false);
			rbtab2.setChecked(false);
			rbtab3.setChecked(false);
			rbtab4.setChecked(false);
			rbtab5.setChecked(true);
			rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab5.setTextColor(getResources().getColor(R.color.base_blue));
			break;
		default:
			break;
		}
	}

	public void openleftMenu() {
	}
	
}
