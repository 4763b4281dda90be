/*
 * Shows driving statistics for the logged-in user's plate over a date range: run, idle, stop and
 * moving times, mileage and speeds, fuel use, harsh acceleration and braking counts, and alarm
 * count. onCreate binds views and reads the plate from preferences. It sets the range to a single
 * day, then sends a Volley GET whose reply fills thirteen tiles. The tabs and date pickers rewrite
 * the shared start_time and end_time fields and then request again, and the same two fields are
 * passed to the track and alarm-detail screens. A loading dialog is shown before each request and
 * hidden on every response or error path.
 */
package com.jaldalia.cw.activity.cct;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.JXTXCJLMile;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.modle.ReponseData;
import com.jaldalia.cw.newbean.CCT_QBXJBean;
import com.jaldalia.cw.util.DateTimePickDialogUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.WheelView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 我的车辆出行记录--行车记录--全部行程
 */
public class XCJLForAllActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds this activity itself and is used as the Context for intents, dialogs and adapters.
	 */
	private Context context;
	private boolean loginflag = false;
	private ImageView cursor;
	/**标题栏*/
	private HeaderView header;
	/**车牌号*/
	private String hphm = "";
	/**车牌号*/
	private TextView carno;
	/**
	 * Raw dates chosen for the start and end fields; start_time and end_time take their values
	 * from these.
	 */
	private String sdate_str,edate_str;
	private TextView sdate_tv,edate_tv;
	private LinearLayout btnLook;
	/**车牌号上方 “星期/月/今日/选择日期”选择区域*/
	private RelativeLayout selectRight;
	/**行车轨迹*/
	private Button btnXcgj;
	private TextView week,month,today,selectDate;
	private TextView calendar;
	/**总运行时长/怠速时长/停留时长/在速时长*/
	private LinearLayout timeLong1,timeLong2,timeLong3,timeLong4;
	/**总行驶里程/行驶时长平均时速/点火时长平均时速/最高时速*/
	private LinearLayout speed1,speed2,speed3,speed4;
	/**耗油量/百公里油耗/急加速/急减速*/
	private LinearLayout diagnosis1,diagnosis2,diagnosis3,diagnosis4;
	/**报警次数*/
	private LinearLayout warnning;
	private PopupWindow popupWindow;
	/** 当前选中的Tab */
	private int currentTab = 1;//1:今天,	2:星期,	3:月,	4:选择日期
	/**
	 * The range sent with every request and passed as extras to XCGJActivity and
	 * BJJLForDetailActivity.
	 */
	private String start_time;
	private String end_time;
	int pos;
	/**
	 * 1 means the start field's picker is open and 2 means the end field's; it is set in onClick
	 * before the picker opens and read in its confirm callback, while 0 updates neither bound.
	 */
	private int date_index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_jxt_xcjl);
		MyApp.getInstance().getCWTongjiNum("308375", "show",
				"全部行程","全部行程","3","0");
		context = XCJLForAllActivity.this;
		
		// Order matters: initData writes into calendar, sdate_tv and edate_tv, so the views must
		// be bound first. initViewData and requestMileData read the hphm and range that initData
		// fills.
		initViews();
		initData();
		initViewData();
		setListenner();
		requestMileData();	
	}
	/**
	 * 初始化所有View
	 */
	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		header.setCenterText("全部行程");
		
		carno = (TextView) findViewById(R.id.carno);
		selectRight = (RelativeLayout) findViewById(R.id.selectRight);
		btnXcgj = (Button) findViewById(R.id.btnXcgj);
		week = (TextView) findViewById(R.id.week);
		month = (TextView) findViewById(R.id.month);
		today = (TextView) findViewById(R.id.today);
		selectDate = (TextView) findViewById(R.id.selectDate);
		calendar = (TextView) findViewById(R.id.calendar);
		
		/**总运行时长/怠速时长/停留时长/在速时长*/
		timeLong1 = (LinearLayout) findViewById(R.id.timeLong1);
		timeLong2 = (LinearLayout) findViewById(R.id.timeLong2);
		timeLong3 = (LinearLayout) findViewById(R.id.timeLong3);
		timeLong4 = (LinearLayout) findViewById(R.id.timeLong4);
		/**总行驶里程/行驶时长平均时速/点火时长平均时速/最高时速*/
		speed1 = (LinearLayout) findViewById(R.id.speed1);
		speed2 = (LinearLayout) findViewById(R.id.speed2);
		speed3 = (LinearLayout) findViewById(R.id.speed3);
		speed4 = (LinearLayout) findViewById(R.id.speed4);
		/**耗油量/百公里油耗/急加速/急减速*/
		diagnosis1 = (LinearLayout) findViewById(R.id.diagnosis1);
		diagnosis2 = (LinearLayout) findViewById(R.id.diagnosis2);
		diagnosis3 = (LinearLayout) findViewById(R.id.diagnosis3);
		diagnosis4 = (LinearLayout) findViewById(R.id.diagnosis4);
		/**报警次数*/
		warnning = (LinearLayout) findViewById(R.id.warnning);
		
		btnLook = (LinearLayout) findViewById(R.id.btnLook);
		sdate_tv = (TextView) findViewById(R.id.sdate_tv);
		edate_tv = (TextView) findViewById(R.id.edate_tv);
	}

	/**
	 * 覆写initData()初始化数据，不在子线程中初始化，所以不要写耗时和阻塞线程的操作
	 */
	@Override
	protected void initData() {
		loginflag = PreferencesUtil.getBoolean("loginflag", false);
		// The request reads this same preference key again, so the server always gets the stored
		// plate rather than carno's text.
		hphm = PreferencesUtil.getString(Logininfo.HPHMS);
		// Today as yyyy-MM-dd, used for the calendar label.
		Calendar c = Calendar.getInstance();
	    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
	    start_time = f.format(c.getTime());
	    end_time = start_time;
	    calendar.setText(start_time);
	    	//当前日期
			sdate_str = Utils.getCurrentTime();
			edate_str = Utils.getCurrentTime();
			start_time = sdate_str;
			end_time = sdate_str;
			//转换日期显示格式
			sdate_tv.setText(Utils.tihuan(2, sdate_str));
			edate_tv.setText(Utils.tihuan(2, sdate_str));
	}

	protected void initViewData() {
		carno.setText(hphm);
	}
	
	/**
	 * 设置所有监听
	 */
	@Override
	protected void setListenner() {
		// onClick finishes the activity for the leftImg and leftText ids; only ids with a case
		// there react.
		header.setBackLnOnClickListener(this);
		header.setLeftTextOnClickListener(this);
		header.setRightTextOnClickListener(this);
		selectRight.setOnClickListener(this);
		btnXcgj.setOnClickListener(this);
		week.setOnClickListener(this);
		month.setOnClickListener(this);
		today.setOnClickListener(this);
		selectDate.setOnClickListener(this);
		calendar.setOnClickListener(this);
		btnLook.setOnClickListener(this);
		sdate_tv.setOnClickListener(this);
		edate_tv.setOnClickListener(this);
	}
	
	/**
	 * 里程情况view
	 * 
	 */
	private void setViewMileData(Map<String, String> map){
		
		/**总运行时长/怠速时长/停留时长/在速时长*/
		TextView content = (TextView) timeLong1.findViewById(R.id.content);
		// Each tile is a LinearLayout with children named content and title, plus img for the
		// diagnosis and alarm tiles. Looking them up through the tile rather than the activity
		// picks the child of that tile, since all tiles reuse the same ids.
		TextView title = (TextView) timeLong1.findViewById(R.id.title);
		// Values are shown exactly as the server sent them, with no unit or formatting added here.
		content.setText(map.get(JXTXCJLMile.DRIVERLONG));
		title.setText("总运行时长");
		content = (TextView) timeLong2.findViewById(R.id.content);
		 title = (TextView) timeLong2.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.WAITELONG));
		title.setText("怠速时长");
		content = (TextView) timeLong3.findViewById(R.id.content);
		title = (TextView) timeLong3.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.STOPLONG));
		title.setText("停留时长");
		content = (TextView) timeLong4.findViewById(R.id.content);
		title = (TextView) timeLong4.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.ROUTELONG));
		title.setText("在速时长");
		//总行驶里程
		content = (TextView) speed1.findViewById(R.id.content);
		title = (TextView) speed1.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.MILEAGE));
		title.setText("总行驶里程");
		content = (TextView) speed2.findViewById(R.id.content);
		title = (TextView) speed2.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.AVGDRIVERSPEED));
		title.setText("行驶时长平均时速");
		content = (TextView) speed3.findViewById(R.id.content);
		title = (TextView) speed3.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.AVGHOTSPEED));
		title.setText("点火时长平均时速");
		content = (TextView) speed4.findViewById(R.id.content);
		title = (TextView) speed4.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.HIGHSPEED));
		title.setText("最高时速");
		
		/**耗油量/百公里油耗/急加速/急减速*/
		content = (TextView) diagnosis1.findViewById(R.id.content);
		// The fuel, alarm and harsh-driving tiles also get an icon; both harsh acceleration and
		// harsh braking use brake_times.
		ImageView img = (ImageView) diagnosis1.findViewById(R.id.img);
		title = (TextView) diagnosis1.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.OIL));
		img.setImageResource(R.drawable.oil);
		title.setText("耗油量");
		content = (TextView) diagnosis2.findViewById(R.id.content);
		 img = (ImageView) diagnosis2.findViewById(R.id.img);
		 title = (TextView) diagnosis2.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.AVERAGEYH));
		img.setImageResource(R.drawable.avgoil);
		title.setText("百公里油耗");
		content = (TextView) diagnosis3.findViewById(R.id.content);
		img = (ImageView) diagnosis3.findViewById(R.id.img);
		title = (TextView) diagnosis3.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.SPEEDUPTIMES));
		img.setImageResource(R.drawable.brake_times);
		title.setText("急加速");
		content = (TextView) diagnosis4.findViewById(R.id.content);
		img = (ImageView) diagnosis4.findViewById(R.id.img);
		title = (TextView) diagnosis4.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.SPEEDDOWNTIMES));
		img.setImageResource(R.drawable.brake_times);
		title.setText("急减速");
		
		/**报警次数*/
		content = (TextView) warnning.findViewById(R.id.content);
		img = (ImageView) warnning.findViewById(R.id.img);
		title = (TextView) warnning.findViewById(R.id.title);
		content.setText(map.get(JXTXCJLMile.COUNT));
		img.setImageResource(R.drawable.warnning2);
		title.setText("报警次数");
	}
	
	/**
	 * 请求后台数据
	 * 
	 */
	private void requestMileData() {
		// Shown before the request is queued; each callback below ends by calling hideDialog.
		showDialog(true);
		
		HashMap<String, String> newParms = new HashMap<String, String>();
		// uid and plate are read from preferences at request time, while the range comes from the
		// fields set by the tabs and pickers.
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		newParms.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
		newParms.put("start_time", start_time);
		newParms.put("end_time", end_time);
		// EncryptionParams turns the method name and parameter map into the full GET URL, so the
		// parameters travel in the URL and not in a body.
		String url = EncryptionParams.getEncryptionParameters("getObdHistory",newParms);
		StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				@SuppressWarnings("unused")
				ReponseData responseData = new ReponseData();
				Gson gson = new Gson();
	        	CCT_QBXJBean cct = null;
	        	// A malformed reply is swallowed and leaves cct null. The next check then stops
	        	// quietly with the dialog hidden and no message.
	        	try {
	        		cct = gson.fromJson(response, CCT_QBXJBean.class);
	        	} catch (JsonParseException e) {
	        	}
	        	if (cct == null) {
	        		hideDialog();
	        		return;
	        	}
				// Only code "1" with a non-empty data list counts as success, and only the first
				// element is shown; any other parsed reply toasts the server message and leaves the
				// previous figures on screen.
				if("1".equals(cct.getCode()) && cct.data != null && cct.data.size() > 0){
					// Copies thirteen fields of the first element under the JXTXCJLMile keys that
					// setViewMileData reads back.
					Map<String, String> map = new HashMap<String, String>();
					map.put(JXTXCJLMile.DRIVERLONG, cct.data.get(0).getDriverLong());
					map.put(JXTXCJLMile.WAITELONG, cct.data.get(0).getWaiteLong());
					map.put(JXTXCJLMile.STOPLONG, cct.data.get(0).getStopLong());
					map.put(JXTXCJLMile.ROUTELONG, cct.data.get(0).getRouteLong());
					map.put(JXTXCJLMile.MILEAGE, cct.data.get(0).getMileage());
					map.put(JXTXCJLMile.AVGDRIVERSPEED, cct.data.get(0).getAvgDriverSpeed());
					map.put(JXTXCJLMile.AVGHOTSPEED, cct.data.get(0).getAvgHotSpeed());
					map.put(JXTXCJLMile.HIGHSPEED, cct.data.get(0).getHighSpeed());
					map.put(JXTXCJLMile.OIL, cct.data.get(0).getOil());
					map.put(JXTXCJLMile.AVERAGEYH, cct.data.get(0).getAverageYh());
					map.put(JXTXCJLMile.SPEEDUPTIMES, cct.data.get(0).getSpeedUpTimes());
					map.put(JXTXCJLMile.SPEEDDOWNTIMES, cct.data.get(0).getSpeedDownTimes());
					map.put(JXTXCJLMile.COUNT, cct.data.get(0).getCount());
					setViewMileData(map);
				}else {
					ToastUtil(cct.getMessage());
				}
				hideDialog();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a timeout produces a message; other errors just close the dialog and leave
				// the previous figures.
				if(error instanceof TimeoutError){
					ToastUtil("网络连接超时");
				}
				hideDialog();
			}
		});
		// With Volley's cache off, repeating a range that was already loaded still goes to the
		// server.
		sRequest.setShouldCache(false);
		// Tagging lets queued requests of this screen be cancelled together by TAG.
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void setViewData() {
		
	}
	
	@Override
	public void onClick(View v) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		switch (v.getId()) {
		case R.id.leftImg:
		case R.id.leftText:
			finish();
			break;
		case R.id.btnXcgj:
			// The plate comes from carno's text and is put as a CharSequence extra, unlike
			// btnLook, which passes a String.
			Intent intent = new Intent(context, XCGJActivity.class);
			intent.putExtra("hphm", carno.getText());
			intent.putExtra("start_time", start_time);
			intent.putExtra("end_time", end_time);
			startActivity(intent);
			break;
		case R.id.today:
			
			// Tapping the tab that is already active does nothing, so no duplicate request is
			// sent.
			if( currentTab != 1 ){
				clickTab(1);
				currentTab = 1;
				// Both bounds are the same yyyy-MM-dd string, giving a one-day range.
				Calendar c = Calendar.getInstance();
			    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			    start_time = f.format(c.getTime());
			    end_time = f.format(c.getTime());
			    calendar.setText(start_time);
			    requestMileData();
			}
			break;
		case R.id.week: {
			if( currentTab != 2 ){
				clickTab(2);
				currentTab = 2;
				Map<String, String> map = new HashMap<String, String>();
				// Utils.getWeekDay supplies the bounds under keys mon and sun, and the label shows
				// them joined by a tilde.
				Map<String, String> map1 = Utils.getWeekDay();
				start_time = map1.get("mon");
				end_time = map1.get("sun");
				calendar.setText(start_time +"~"+ end_time);
				requestMileData();
			}
			break;
		}
		case R.id.month: {
			if( currentTab != 3 ){
				clickTab(3);
				currentTab = 3;
				Map<String, String> map = new HashMap<String, String>();
				// Same pattern as the week tab, with the keys monthF and monthL.
				Map<String, String> map1 = Utils.getMonthDate();
				start_time = map1.get("monthF");
				end_time = map1.get("monthL");
				calendar.setText(start_time +"~"+ end_time);
				requestMileData();
			}
			break;
		}
			
		case R.id.selectDate:
			// The select-date tab is highlighted and becomes the current tab.
			clickTab(4);
			currentTab = 4;
			showDatedialog();
			break;
			
		case R.id.calendar:
			// Opens the same single-day picker without changing the highlighted tab.
			showDatedialog();
			break;
		case R.id.sdate_tv:
			// date_index must be set before the picker opens, because the shared confirm callback
			// reads it to pick which bound to update.
			date_index = 1;
			showDatedialog(sdate_tv);
			break;
		case R.id.edate_tv:
			date_index = 2;
			showDatedialog(edate_tv);
			break;
		case R.id.btnLook://查看
			// The alarm detail screen gets the current range and the plate text as a String.
			Intent i = new Intent(context,BJJLForDetailActivity.class);
			i.putExtra("start_time", start_time);
			i.putExtra("end_time", end_time);
			i.putExtra("hphm", carno.getText().toString());
			startActivity(i);
			break;
		}
	}
	
	/**
	 * Colours the tab whose code matches in base_blue and the other three in text_color_6; a code
	 * outside 1 to 4 leaves the colours unchanged.
	 */
	private void clickTab(int where) {
		switch (where) {
		case 1:
			today.setTextColor(getResources().getColor(R.color.base_blue));
			week.setTextColor(getResources().getColor(R.color.text_color_6));
			month.setTextColor(getResources().getColor(R.color.text_color_6));
			selectDate.setTextColor(getResources().getColor(R.color.text_color_6));
			break;
		case 2:
			today.setTextColor(getResources().getColor(R.color.text_color_6));
			week.setTextColor(getResources().getColor(R.color.base_blue));
			month.setTextColor(getResources().getColor(R.color.text_color_6));
			selectDate.setTextColor(getResources().getColor(R.color.text_color_6));
			break;
		case 3:
			today.setTextColor(getResources().getColor(R.color.text_color_6));
			week.setTextColor(getResources().getColor(R.color.text_color_6));
			month.setTextColor(getResources().getColor(R.color.base_blue));
			selectDate.setTextColor(getResources().getColor(R.color.text_color_6));
			break;
		case 4:
			week.setTextColor(getResources().getColor(R.color.text_color_6));
			month.setTextColor(getResources().getColor(R.color.text_color_6));
			today.setTextColor(getResources().getColor(R.color.text_color_6));
			selectDate.setTextColor(getResources().getColor(R.color.base_blue));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each map in data must hold its label under the key item. Picking a row writes that label
	 * into carno and requests again, but the request still sends the plate from preferences, so
	 * the chosen label only reaches the track and alarm screens.
	 */
	private void showCarNoChioceDialog(final List<Map<String, String>> data) {
		View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_xcjl_list_select, null);
		// The dialog is shown first and its list is filled right after, in the same call.
		final Dialog dialog = new Dialog(context, R.style.dialog_half_tansparent); // 创建自定义样式dialog
		dialog.setContentView(view); // 设置布局
		dialog.show();
		SimpleAdapter adapter = new SimpleAdapter(context, data,
				R.layout.dialog_xcjl_list_select_item, new String[]{ "item"},
				new int[]{R.id.text });
		ListView listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				carno.setText(data.get(position).get("item"));
				dialog.dismiss();
				requestMileData();
			}
		});
	} 
	
	/**
	 * The confirm callback takes both bounds from whatever text calendar holds when confirm fires,
	 * so the range becomes that single day.
	 */
	private void showDatedialog() {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, "");
		dateTimePicKDialog.dateTimePicKDialog(new DateTimePickDialogUtil.ConfirmOnClick() {
			
			@Override
			public void onCofirmClick() {
				start_time = calendar.getText().toString();
				end_time = calendar.getText().toString();
				requestMileData();
			}
		},calendar,0);
	}
	
	/**
	 * Updates only one bound, chosen by date_index. For example, tapping sdate_tv sets date_index
	 * to 1, and on confirm start_time takes the picked text while end_time keeps its old value.
	 * The field is then redrawn in display form, and the request covers start_time to end_time.
	 */
	private void showDatedialog(final TextView cView) {
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, "");
		dateTimePicKDialog.dateTimePicKDialog(new DateTimePickDialogUtil.ConfirmOnClick() {
			
			@Override
			public void onCofirmClick() {
				switch (date_index) {
				case 1:
					sdate_str = cView.getText().toString();
					start_time = sdate_str;
					//转换日期显示格式
					cView.setText(Utils.tihuan(2, sdate_str));
					break;
				case 2:
					edate_str = cView.getText().toString();
					end_time = edate_str;
					//转换日期显示格式
					cView.setText(Utils.tihuan(2, edate_str));
					break;
				default:
					break;
				}
				
				requestMileData();
			}
		},cView,0);
	}
	
	/**
	 * Builds a focusable full-width wheel popup. Scrolling records the position in pos, the finish
	 * button dismisses it and requests again, and a touch on its root view dismisses it.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.me_obd_cartypelist_popupwindow, null, false);
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
		WheelView wheelView = (WheelView) popupWindow_view.findViewById(R.id.wv);
		TextView finish = (TextView) popupWindow_view.findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing here keeps popupWindow set, so getPopupWindow reuses this instance
				// next time.
				popupWindow.dismiss();
				backgroundAlpha(1f);
				/**
				 * 刷新数据
				 */
				requestMileData();
			}
		});
		
		wheelView.setOffset(1);
		wheelView.setSelection(3);
		
		wheelView.setOnWheelPickerListener(new WheelView.OnWheelPickerListener() {

			@Override
			public void wheelSelect(int position, String content) {
				pos = position;
			}
		});
		
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        		if(null!=popupWindow && popupWindow.isShowing()){
		        			backgroundAlpha(1f);
		        			popupWindow.dismiss();
		        			// Clearing the field makes getPopupWindow build a new popup on its
		        			// next call.
		        			popupWindow =null;
		        		}
		        return false;
			}
		});
	}
	
	/**
	 * Creates the popup lazily on first use or after the touch handler has cleared it.
	 */
	private PopupWindow getPopupWindow(){
		if(null==popupWindow){
			initPopuptWindow();
		}
		return popupWindow;
	}
	
	/**
	 * 背景透明度设置，当前为空实现
	 * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
	 */
	public void backgroundAlpha(float bgAlpha)
	{
	}
	
}
