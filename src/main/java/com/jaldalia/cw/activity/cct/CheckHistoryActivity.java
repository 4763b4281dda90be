/*
 * Shows a vehicle's past diagnostic check results for the plate number stored in preferences, one
 * check date at a time. onCreate reads the stored state, binds the views and then calls
 * getCheckHistoryDate, which fetches the list of check dates. On success it fills two parallel
 * date lists, builds the wheel picker popup and calls requestCarDoctorInfo for the date at index.
 * The left and right arrows (which wrap around) and the wheel picker change index and request
 * again. Each result is shown either as a per-category breakdown when no faults were found, or as
 * a numbered fault list with advice and recommended suppliers.
 */
package com.jaldalia.cw.activity.cct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.CarDoctor;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MyPositionInfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCT_CheckedDateList;
import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResult;
import com.jaldalia.cw.newbean.CCT_TJ_AllCheckResultItem;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.WheelView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckHistoryActivity extends BaseActivity implements View.OnClickListener{
	private HeaderView header;
	
	/**
	 * Plate number(s) read from preferences in initData and sent as the hphm parameter of both
	 * requests.
	 */
	private String hphms;
	private Context context;
	/**
	 * Volley image loader built in initData over the app request queue; showRecommendInfo uses it
	 * to load supplier avatars.
	 */
	ImageLoader imageLoader;
	/**
	 * One map per recommended supplier, keyed by supplier_name, easemob_id, user_img, supplier_id,
	 * user_name and supplier_phone; rebuilt on each detail response.
	 */
	List<Map<String, String>> listRecommend;
	/**
	 * Category key to list of bad-item texts, read by addBadInfo; a new empty map is made on each
	 * detail response.
	 */
	Map<String, List<String>> mapBad;

	//检测信息
	private LinearLayout badInfoLl;
	private ImageView powerResultImg;
	private LinearLayout powerResultLl;
	private ImageView bottomResultImg;
	private LinearLayout bottomResultLl;
	private ImageView carbodyResultImg;
	private LinearLayout carbodyResultLl;
	private ImageView communicateResultImg;
	private PopupWindow popupWindow;
	private PopupWindow popupWindow2;

	private LinearLayout communicateResultLl;
	private LinearLayout recommendLl;
	private LinearLayout recommendItemLl;
	private LinearLayout left_ll;
	private LinearLayout right_ll;
	private TextView date_tv;
	private LinearLayout haveError_show_ll;
	private TextView show_errorSize_tv,show_error_tv,show_jianyi_tv;

    /**
     * Display labels for the check dates, at the same positions as date_biaozhu, so one index
     * selects both.
     */
    private ArrayList<String> date_str=new ArrayList<>();
    /**
     * Raw check dates as returned by the server; the entry at index is sent as the time parameter
     * of the detail request.
     */
    private ArrayList<String> date_biaozhu=new ArrayList<>();
	private String arrDate[];
    /**
     * index is the currently shown date position and size is the number of dates; size stays 0
     * until the date list loads with at least one entry.
     */
    private int index=0,size=0;
    /**
     * Position last picked on the wheel; it is copied into index only when the picker's finish
     * button is pressed.
     */
    private int wheel_index=0;

	private View loading_in;
	/**
	 * Numbered fault text built on each detail response, one line per fault.
	 */
	private StringBuffer guzhang_bufer=new StringBuffer();
	/**
	 * Reset to 0 on each detail response and incremented by addBadInfo once for each bad-item row
	 * it adds.
	 */
	int badTotal = 0;
	private LinearLayout nohistory_ll;
	private ScrollView havehistory_sl;
	private LinearLayout havehistory_ll;
	/**
	 * Views are bound before the history request is sent, because its asynchronous response writes
	 * to loading_in, date_tv and the history layouts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_history);

		// Reports a page-show statistic through the app singleton.
		MyApp.getInstance().getCWTongjiNum("308350", "show", "检测历史", "检测历史", "3", "0");//统计：历史检测数据
        context=this;
		initData();
		initViews();
		getCheckHistoryDate();
        setListenner();

	}
    @Override
	protected void initViews() {
		header= (HeaderView) findViewById(R.id.header);
		header.setCenterText("检测历史");
		badInfoLl = (LinearLayout) findViewById(R.id.badInfoLl);
		powerResultImg = (ImageView) findViewById(R.id.powerResultImg);
		powerResultLl = (LinearLayout) findViewById(R.id.powerResultLl);
		bottomResultImg = (ImageView) findViewById(R.id.bottomResultImg);
		bottomResultLl = (LinearLayout) findViewById(R.id.bottomResultLl);
		carbodyResultImg = (ImageView) findViewById(R.id.carbodyResultImg);
		carbodyResultLl = (LinearLayout) findViewById(R.id.carbodyResultLl);
		communicateResultImg = (ImageView) findViewById(R.id.communicateResultImg);
		communicateResultLl = (LinearLayout) findViewById(R.id.communicateResultLl);

		recommendLl = (LinearLayout) findViewById(R.id.recommendLl);
		recommendItemLl = (LinearLayout) findViewById(R.id.recommendItemLl);
        left_ll= (LinearLayout) findViewById(R.id.left_ll);
        right_ll= (LinearLayout) findViewById(R.id.right_ll);
        date_tv= (TextView) findViewById(R.id.date_tv);
		haveError_show_ll= (LinearLayout) findViewById(R.id.haveError_show_ll);
        show_errorSize_tv= (TextView) findViewById(R.id.show_errorSize_tv);
        show_error_tv= (TextView) findViewById(R.id.show_error_tv);
		show_jianyi_tv= (TextView) findViewById(R.id.show_jianyi_tv);
		badInfoLl.setVisibility(View.GONE);
        haveError_show_ll.setVisibility(View.GONE);
		nohistory_ll= (LinearLayout) findViewById(R.id.nohistory_ll);
		havehistory_sl= (ScrollView) findViewById(R.id.havehistory_sl);
		havehistory_ll= (LinearLayout) findViewById(R.id.havehistory_ll);
		loading_in=findViewById(R.id.loading_in);
	}
	@Override
	protected void initData() {
        hphms=PreferencesUtil.getString(Logininfo.HPHMS);
        // imageCache is the cache this loader uses for the images it fetches.
        imageLoader=new ImageLoader(MyApp.getInstance().getRequestQueue(), imageCache);
    }

	@Override
	protected void setViewData() {
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(this);
		header.setLeftTextOnClickListener(this);
		header.setRightTextOnClickListener(this);
        left_ll.setOnClickListener(this);
        right_ll.setOnClickListener(this);
        date_tv.setOnClickListener(this);

    }
    /**
     * Fetches the list of dates on which checks were recorded; the parameters are encrypted into
     * the request URL by EncryptionParams.
     */
    public void getCheckHistoryDate(){
        HashMap<String, String> newParms = new HashMap<>();
        newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        newParms.put("hphm", hphms);
		newParms.put("version", "0");
        newParms.put("isgetjxt", PreferencesUtil.getString(Logininfo.ISJXT));
        String url = EncryptionParams.getEncryptionParameters("getObdCheckHistoryTime", newParms);
		Log.i("lmj","请求数据:");
		StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			private ImageLoader imageLoader;
			@Override
			public void onResponse(String response) {
				loading_in.setVisibility(View.GONE);
				try {
					Gson gson=new Gson();
					// The response is parsed twice: first as a BaseBean to check the code, then as
					// the full date list.
					BaseBean ba=gson.fromJson(response, BaseBean.class);
					if ("1".equals(ba.getCode())) {
						CCT_CheckedDateList cct=gson.fromJson(response, CCT_CheckedDateList.class);
						if ("1".equals(cct.code)) {
							if (cct.data != null && cct.data.size() >= 1) {
                                // Each date goes into both parallel lists: as is, and as a label
                                // built by Utils.tihuan plus the day of the week.
                                for (String da : cct.data) {
									date_biaozhu.add(da);
                                    String ss = Utils.tihuan(1, da) + " " + Utils.getDayOfWeek(da);
                                    date_str.add(ss);
                                }
								size = cct.data.size();
                                // index is still 0 here, so the first returned date is shown
                                // first.
                                date_tv.setText(date_str.get(index));
                                // The wheel is given the raw dates, and its positions match index
                                // positions in both lists.
                                initPopuptWindow2(date_biaozhu);
								if (size<1){
									nohistory_ll.setVisibility(View.VISIBLE);
									havehistory_sl.setVisibility(View.GONE);
									havehistory_ll.setVisibility(View.GONE);
								}else {
									nohistory_ll.setVisibility(View.GONE);
									havehistory_sl.setVisibility(View.VISIBLE);
									havehistory_ll.setVisibility(View.VISIBLE);
								}
                            } else {
								nohistory_ll.setVisibility(View.VISIBLE);
								havehistory_sl.setVisibility(View.GONE);
								havehistory_ll.setVisibility(View.GONE);
							}
                        }else {
							nohistory_ll.setVisibility(View.VISIBLE);
							havehistory_sl.setVisibility(View.GONE);
							havehistory_ll.setVisibility(View.GONE);
                            ToastUtil(cct.message);
                        }
                        // The detail request is sent only once at least one date has loaded.
                        if (size > 0) {
                            requestCarDoctorInfo();
                        }
                    }else {
						havehistory_ll.setVisibility(View.GONE);
                        nohistory_ll.setVisibility(View.VISIBLE);
						havehistory_sl.setVisibility(View.GONE);
					}
				}catch (Exception e){
					e.printStackTrace();
					hideDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loading_in.setVisibility(View.GONE);
				hideDialog();
				Log.i("lmj","失败");
			}
		});
		// Responses are not cached, so each call fetches fresh data; the request is tagged with
		// TAG when queued.
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
    }

    /**
     * Loads the check result for the date at index, together with the current stored position, and
     * renders it into the result views.
     */
    private void requestCarDoctorInfo() {
        // Both result panels are hidden while loading; only the branch taken in the response shows
        // one again.
        hideAllView();
        showDialog(true);
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("uid", PreferencesUtil.getString(Logininfo.UID));
        parms.put("hphm", hphms);
        parms.put("time", date_biaozhu.get(index));
        parms.put("lat", PreferencesUtil.getString(MyPositionInfo.LAT));
        parms.put("lng", PreferencesUtil.getString(MyPositionInfo.LNG));
        String url = EncryptionParams.getEncryptionParameters("carDoctor", parms);
		StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
            public void onResponse(String response) {
				mapBad=new HashMap<>();
				listRecommend=new ArrayList<>();
				Log.i("lmj","体检历史:"+response);
				// Clears the rows added for the previous date before new ones are appended.
				resetData();
                Gson gson = new Gson();
                CCT_TJ_AllCheckResult cr = gson.fromJson(response, CCT_TJ_AllCheckResult.class);
                CCT_TJ_AllCheckResultItem ci = cr.getData();
                if (cr.getCode().equals("1")) {
					String jianyi = ci.jianyi;
					badTotal = 0;
                    int index_error = 0;
                    guzhang_bufer = new StringBuffer();
                    // total counts malfunction entries across the four categories and is shown as
                    // the number of items checked, while index_error counts result entries and is
                    // shown as the number of faults.
                    int total = ci.dongli.malfunction.size() + ci.dipan.malfunction.size() +
                            ci.cheshen.malfunction.size() + ci.shebei.malfunction.size();
                    for (String ss : ci.dongli.result) {
                        index_error++;
                        guzhang_bufer.append(index_error + "、" + ss + "\n");
                    }
                    for (String ss : ci.dipan.result) {
                        index_error++;
                        guzhang_bufer.append(index_error + "、" + ss + "\n");
                    }
                    for (String ss : ci.cheshen.result) {
                        index_error++;
                        guzhang_bufer.append(index_error + "、" + ss + "\n");
                    }
                    for (String ss : ci.shebei.result) {
                        index_error++;
                        guzhang_bufer.append(index_error + "、" + ss + "\n");
                    }
                    ArrayList<CCT_TJ_AllCheckResultItem.TuiJianItem> tuiss = ci.tuijian;
                    for (int i1 = 0; i1 < tuiss.size(); i1++) {
                        HashMap<String, String> tmap = new HashMap<String, String>();
                        tmap.put("supplier_name", tuiss.get(i1).supplier_name);
                        tmap.put("easemob_id", tuiss.get(i1).easemob_id);
                        tmap.put("user_img", tuiss.get(i1).user_img);
                        tmap.put("supplier_id", tuiss.get(i1).supplier_id);
                        tmap.put("user_name", tuiss.get(i1).user_name);
                        tmap.put("supplier_phone", tuiss.get(i1).supplier_phone);
                        listRecommend.add(tmap);
                    }
                    // With no result entries in any category, the per-category breakdown is shown
                    // instead of the fault list.
                    if (index_error == 0) {// 车辆完好
                        badInfoLl.setVisibility(View.VISIBLE);
                        haveError_show_ll.setVisibility(View.GONE);
                        showBadInfo();
                    } else {
						badInfoLl.setVisibility(View.GONE);
                        haveError_show_ll.setVisibility(View.VISIBLE);
                        show_errorSize_tv.setText("检测" + total + "项目," + "共发现" + index_error + "项目故障");
                        show_error_tv.setText(guzhang_bufer);
						show_jianyi_tv.setText(jianyi);
						if (listRecommend != null && listRecommend.size() > 0) {
                            showRecommendInfo();
                        } else {
                            recommendLl.setVisibility(View.GONE);
                        }
                    }
                }
                // The dialog is hidden on every parsed response, including a non-1 code, which
                // leaves both result panels hidden.
                hideDialog();
            }
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Only a timeout shows a message; other errors just close the dialog.
				if (arg0 instanceof TimeoutError) {
					ToastUtil("网络连接超时");
				}
				hideDialog();
			}
		});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);

    }
	/**
	 * Returns today's date in the default time zone as yyyy-MM-dd.
	 */
	public String getDate(){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	/**
	 * Fills one category row: if mapBad has a list for the type, it sets the bad icon and adds one
	 * text row per entry, counting each into badTotal; otherwise it adds a single "完美" row with
	 * the good icon.
	 */
	private void addBadInfo(String type, ImageView img, LinearLayout ll) {
		// A missing map or a missing key both take the good branch.
		if (mapBad!=null&&mapBad.get(type)!=null) {
			img.setImageResource(R.drawable.result_bad);
			List<String> list = mapBad.get(type);
			for (String text : list) {
				View view = LayoutInflater.from(context).inflate(R.layout.item_car_doctor_check_result, null);
				TextView textView = (TextView) view.findViewById(R.id.textView);
				textView.setText(text);
				// Rows are appended after the layout's existing first child, which resetData
				// keeps.
				ll.addView(view);
				badTotal++;
			}
		}else{
			View view = LayoutInflater.from(context).inflate(R.layout.item_car_doctor_check_result, null);
			TextView textView = (TextView) view.findViewById(R.id.textView);
			textView.setText("完美");
			img.setImageResource(R.drawable.result_good);
			ll.addView(view);
		}
	}
	/**
	 * Renders all four categories in a fixed order, then the recommendation list if there is one.
	 */
	private void showBadInfo() {
		badInfoLl.setVisibility(View.VISIBLE);
		addBadInfo(CarDoctor.DONGLI, powerResultImg, powerResultLl);
		addBadInfo(CarDoctor.DIPAN, bottomResultImg, bottomResultLl);
		addBadInfo(CarDoctor.CHESHEN, carbodyResultImg, carbodyResultLl);
		addBadInfo(CarDoctor.SHEBEI, communicateResultImg, communicateResultLl);
		if(listRecommend!=null&&listRecommend.size()>0){
			showRecommendInfo();
		} else {
			recommendLl.setVisibility(View.GONE);
		}
	}
	/**
	 * 展示推荐内容
	 */
	private void showRecommendInfo() {
		recommendLl.setVisibility(View.VISIBLE);
		for (final Map<String, String> map : listRecommend) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_check_result_recommend, null);
			ImageView headImg = (ImageView) view.findViewById(R.id.recommendImg);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView company = (TextView) view.findViewById(R.id.company);
			LinearLayout consultLl = (LinearLayout) view.findViewById(R.id.consultLl);
			// The launcher icon is shown both while the avatar loads and if loading fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(headImg, R.drawable.ic_launcher, R.drawable.ic_launcher);
			imageLoader.get(map.get("user_img"), listener);
			name.setText(map.get("user_name"));
			company.setText(map.get("supplier_name"));
			consultLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tel=map.get("supplier_phone");
					// ACTION_DIAL opens the dialer with the number filled in; the user still has
					// to place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + tel);
					intent.setData(data);
					startActivity(intent);
				}
			});
			// Rows go into recommendItemLl, which resetData empties before each new result.
			recommendItemLl.addView(view);
		}
	}
	/**
	 * Sets the whole window's alpha, from 0.0 (transparent) to 1.0 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	public void hideAllView() {
        haveError_show_ll.setVisibility(View.GONE);
		badInfoLl.setVisibility(View.GONE);
	}
	/**
	 * Removes every child after the first in the four category layouts, and all recommendation
	 * rows.
	 */
	private void resetData() {
		// Only the power layout's count is checked; addBadInfo adds rows to all four layouts
		// together, so they grow together.
		if (powerResultLl.getChildCount() > 1) {
			powerResultLl.removeViews(1, powerResultLl.getChildCount() - 1);
			bottomResultLl.removeViews(1, bottomResultLl.getChildCount() - 1);
			carbodyResultLl.removeViews(1, carbodyResultLl.getChildCount() - 1);
			communicateResultLl.removeViews(1, communicateResultLl.getChildCount() - 1);
		}
		recommendItemLl.removeAllViews();
	}
	@Override
	public void onClick(View v) {
		ArrayList<String> al = new ArrayList<>();
		switch (v.getId()) {
		case R.id.leftText:
		case R.id.leftImg://返回
			finish();
			break;
		// Moves to the previous date, wrapping from the first to the last. For example, with size
		// 3, index goes from 0 to 2.
		case R.id.left_ll:
			//查看历史检测
			if (size>0) {
				if (index == 0) {
					index = size - 1;
				} else {
					index = index - 1;
				}
				date_tv.setText(date_str.get(index));
				requestCarDoctorInfo();
			}
			break;
		// Moves to the next date, wrapping from the last to the first. With size 3, index goes
		// from 2 to 0.
		case R.id.right_ll:
			if (size>0){
				if (index==(size-1)){
					index=0;
				}else {
					index=index+1;
				}
				date_tv.setText(date_str.get(index));
				requestCarDoctorInfo();
			}
			break;
		case R.id.date_tv:
			try {
				// The picker exists only after the date list has loaded; before that a tap on the
				// date does nothing.
				if (popupWindow2!=null){
					popupWindow2.showAtLocation((View) findViewById(R.id.main),Gravity.BOTTOM,0,0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

    /**
     * Builds the bottom wheel popup for choosing a check date; a scroll only records wheel_index,
     * and pressing finish applies it and reloads.
     */
    protected void initPopuptWindow2(List<String> list) {
        View popupWindow_view = ((Activity) context).getLayoutInflater().inflate(R.layout.me_wheel_view,null, false);
        popupWindow2 = new PopupWindow(popupWindow_view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow2.setAnimationStyle(R.style.selectimg_popwin_anim_style);

		TextView tv = (TextView) popupWindow_view.findViewById(R.id.finish);
		final WheelView wv = (WheelView) popupWindow_view.findViewById(R.id.wv);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow2.dismiss();
				try {
					// The picked position indexes date_str and date_biaozhu because the wheel was
					// filled from the same date list in the same order.
					index = wheel_index;
					date_tv.setText((CharSequence) date_str.get(wheel_index));
					requestCarDoctorInfo();
				} catch (Exception e) {

				}
			}
		});
		// setOffset(1) sets the wheel's offset and setSelection(0) starts it on the first date,
		// matching wheel_index's starting value of 0.
		wv.setOffset(1);
		wv.setItems(list);
		wv.setSelection(0);
		wv.setOnWheelPickerListener(new WheelView.OnWheelPickerListener() {
			@Override
			public void wheelSelect(int position, String content) {
				wheel_index=position;
			}
		});
		// Any touch on the popup view dismisses it.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow2 != null && popupWindow2.isShowing()) {
					popupWindow2.dismiss();
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}});
    }
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Popups are dismissed before the activity is torn down, so none is still attached to its
		// window afterwards.
		dismissPopupWindow();
		super.onDestroy();
	}
	/**
	 * popupwindow消失
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (popupWindow2 != null) {
			popupWindow2.dismiss();
			popupWindow2 = null;
		}
	}
}
