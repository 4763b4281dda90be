/*
 * A fragment for a vehicle dashboard screen with four tiles (check, trip, alarm, income), a row of
 * three alarm badges, an embedded web page and a swipe-to-refresh spinner. onCreateView wires the
 * views, reads the login flag and the ISOBD preference, and then loads the page; signed-in users
 * with ISOBD equal to "1" also get Volley requests that fill the tiles. That preference decides
 * which of each pair of tile layouts is shown, and clicks are gated on the same two settings. The
 * refresh spinner is the only progress indicator. A Handler enforces a 20-second timeout on web
 * page loads, and the WebViewClient callbacks choose between the web view and a cover image.
 */
package com.jaldalia.cw.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.activity.cct.BJJLForDetailActivity;
import com.jaldalia.cw.activity.cct.BJJLMainPageActivity;
import com.jaldalia.cw.activity.cct.CarDoctorActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.IncomeTotalList;
import com.jaldalia.cw.newbean.XCJLMainPageBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderViewForMaianPage;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Implements OnClickListener so every tile and alarm row shares one onClick, which checks login
 * and binding state before dispatching by view id.
 */
public class FragmentCXTPage2 extends BaseFragment implements View.OnClickListener
{
	private Context context;
	/**
	 * One Intent is shared by several click paths; setClass swaps the target, but extras put on it
	 * earlier (such as "type" or "url") stay attached for later launches.
	 */
	private Intent intent = new Intent();
	private HeaderViewForMaianPage header;
	private View view;
	/**
	 * Boxed flag re-read from preferences at each entry point; loadHaveObdWebView unboxes it, so
	 * it has to be assigned before that method first runs.
	 */
	private Boolean loginflag;
	private LinearLayout haveobd_sv;
	private WebView webView;
	/**
	 * Built lazily by initDialog on the first click from a signed-in user whose ISOBD preference
	 * is not "1", then reused for later clicks.
	 */
	private android.app.AlertDialog ad_qingkong;
	private ImageLoader imageLoader;
	private ImageView coverImg;
	/**
	 * Cleared in onPageStarted and set in onReceivedError; onPageFinished reads it to choose
	 * between the web view and the cover image.
	 */
	private Boolean isLoadFail;
	private LinearLayout fdbj_rl,cgbj_rl,tcbj_rl;
	private TextView fdbj_tx_number_tv,cgbj_tx_number_tv,tcbj_tx_number_tv;
	/**
	 * Each include_itemN is the unbound tile and include_itemN_1 its bound variant; changeView
	 * shows one of each pair, and requestCarMoneyData also toggles the item 4 pair.
	 */
	private View include_item1,include_item1_1,include_item2,include_item2_1,include_item3,include_item3_1,include_item4,include_item4_1;
	private ImageView item_icon1;
	private TextView before_tj_hours,jrxc_tv,bj_numbers;
	private TextView item1_text1,item1_text2,item2_text1,item2_text2,item3_text1,item3_text2,item4_text1,item4_text2,
					 item1_text1_1,item2_text1_1,item3_text1_1,item4_text1_1,
					 item4_text3,item4_text4;
	private TextView showNum_tj,showNum_xc,showNum_bj,showNum_money;
	private LinearLayout bj_ll,tj_ll,xc_ll,myshouru_ll;
	private TextView all_xc_tv,xcjl_tv;
	private ImageView user_head_cricleimg;
	private boolean haveError = false;
	private String haveObdURL = "";
	private boolean isFirstNoObdWebLoad = true;
	private boolean notObdURLLoadError = false;
	/**
	 * Its spinner doubles as the loading indicator: showDialog and hideDialog only toggle
	 * setRefreshing.
	 */
	private SwipeRefreshLayout mSwipeRefreshWidget;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		// The order matters: initViews supplies every view, initData sets the context that
		// setViewData uses, and setViewData assigns loginflag before changeView reaches
		// loadHaveObdWebView.
		view = inflater.inflate(R.layout.fragment_cctpage2, container, false);
		initViews();
		initData();
		setViewData();
		setListenner();
		inithaveObdWeb();
		changeView();
		return view;
	}
	@Override
	protected void initViews()
	{
		header = (HeaderViewForMaianPage) view.findViewById(R.id.header);
		initHead(header);
		coverImg = (ImageView)view.findViewById(R.id.coverImg);
		webView = (WebView) view.findViewById(R.id.webView);		
		fdbj_rl = (LinearLayout) view.findViewById(R.id.fdbj_rl);
		cgbj_rl = (LinearLayout) view.findViewById(R.id.cgbj_rl);
		tcbj_rl = (LinearLayout) view.findViewById(R.id.tcbj_rl);
		fdbj_tx_number_tv = (TextView) view.findViewById(R.id.fdbj_tx_number_tv);
		cgbj_tx_number_tv = (TextView) view.findViewById(R.id.cgbj_tx_number_tv);
		tcbj_tx_number_tv = (TextView) view.findViewById(R.id.tcbj_tx_number_tv);
		include_item1 = view.findViewById(R.id.include_item1);
		include_item1_1 = view.findViewById(R.id.include_item1_1);
		include_item2 = view.findViewById(R.id.include_item2);
		include_item2_1 = view.findViewById(R.id.include_item2_1);
		include_item3 = view.findViewById(R.id.include_item3);
		include_item3_1 = view.findViewById(R.id.include_item3_1);
		include_item4 = view.findViewById(R.id.include_item4);
		include_item4_1 = view.findViewById(R.id.include_item4_1);
		
		// Each bound variant holds its own view with id showNum, so the lookup is scoped to the
		// included layout; a search from the root view would return the same first match for all
		// four.
		showNum_tj = (TextView) include_item1_1.findViewById(R.id.showNum);
		showNum_xc = (TextView) include_item2_1.findViewById(R.id.showNum);
		showNum_bj = (TextView) include_item3_1.findViewById(R.id.showNum);
		showNum_money = (TextView) include_item4_1.findViewById(R.id.showNum);
		showNum_tj.setTextColor(getResources().getColor(R.color.cct_tijian));
		item_icon1 = (ImageView) include_item1.findViewById(R.id.item_icon);
		((ImageView) include_item2.findViewById(R.id.item_icon)).setImageResource(R.drawable.today_trip);
		((ImageView) include_item3.findViewById(R.id.item_icon)).setImageResource(R.drawable.today_alarm);
		((ImageView) include_item4.findViewById(R.id.item_icon)).setImageResource(R.drawable.my_income);
		((ImageView) include_item2_1.findViewById(R.id.item_icon)).setImageResource(R.drawable.today_trip);
		((ImageView) include_item3_1.findViewById(R.id.item_icon)).setImageResource(R.drawable.today_alarm);
		((ImageView) include_item4_1.findViewById(R.id.item_icon)).setImageResource(R.drawable.my_income);
		
		// The item_number views of the unbound tiles 1 to 3 receive the same values that
		// requestData writes into the showNum views of the bound tiles.
		before_tj_hours = (TextView) include_item1.findViewById(R.id.item_number);
		jrxc_tv = (TextView) include_item2.findViewById(R.id.item_number);
		bj_numbers = (TextView) include_item3.findViewById(R.id.item_number);
		before_tj_hours.setTextColor(getResources().getColor(R.color.cct_tijian));
		bj_numbers.setTextColor(getResources().getColor(R.color.cct_baojing));
		showNum_bj.setTextColor(getResources().getColor(R.color.cct_baojing));
		jrxc_tv.setTextColor(getResources().getColor(R.color.cct_xincheng));
		showNum_xc.setTextColor(getResources().getColor(R.color.cct_xincheng));
		showNum_money.setTextColor(getResources().getColor(R.color.cct_money));
		
		item1_text1 = (TextView) include_item1.findViewById(R.id.item_text1);
		item1_text2 = (TextView) include_item1.findViewById(R.id.item_text2);
		item2_text1 = (TextView) include_item2.findViewById(R.id.item_text1);
		item2_text2 = (TextView) include_item2.findViewById(R.id.item_text2);
		item3_text1 = (TextView) include_item3.findViewById(R.id.item_text1);
		item3_text2 = (TextView) include_item3.findViewById(R.id.item_text2);
		item4_text1 = (TextView) include_item4.findViewById(R.id.item_text1);
		item4_text2 = (TextView) include_item4.findViewById(R.id.item_text2);
		item4_text3 = (TextView) include_item4.findViewById(R.id.item_text3);
		item4_text4 = (TextView) include_item4.findViewById(R.id.item_text4);
		
		item1_text1_1 = (TextView) include_item1_1.findViewById(R.id.item_text1);
		item2_text1_1 = (TextView) include_item2_1.findViewById(R.id.item_text1);
		item3_text1_1 = (TextView) include_item3_1.findViewById(R.id.item_text1);
		item4_text1_1 = (TextView) include_item4_1.findViewById(R.id.item_text1);
		
		coverImg = (ImageView)view.findViewById(R.id.coverImg);
		webView = (WebView) view.findViewById(R.id.webView);
		
		mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull always reloads the web page. Only signed-in users with ISOBD "1" also refetch
        // dashboard data. With no network the spinner is hidden here, since no page load will end
        // it. Otherwise onPageFinished or onReceivedError stops it.
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
        	@Override
        	public void onRefresh()
        	{
        		loadHaveObdWebView();
        		loginflag=PreferencesUtil.getBoolean(Logininfo.LoginFlag);
        		if("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))&&loginflag)
        		{
        			requestData(true);
        		}	
        		else if (Utils.checkNetworkState(context) == 0)
        		{
        			hideDialog();
        		}
        	}
        });
	}
	public void initHead(View view)
    {
    	// On API 19 and above the header gets a top margin equal to the status bar height. Only
    	// the width and height from its old params are copied into the new LinearLayout params
    	// before the margin is set.
    	if (Build.VERSION.SDK_INT >= 19) 
    	{
    		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(view.getLayoutParams());
    		lp.setMargins(0,getStatusBarHeight(),0,0);
    		view.setLayoutParams(lp);
    		Log.i(TAG, "height"+getStatusBarHeight());
    	}
    }
    public int getStatusBarHeight()
    { 
        int result = 0;
        // Looks up the platform dimension by name; when the id is 0 (not found), the height stays
        // 0 and the header gets no extra margin.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) 
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result; 
    }
	@Override
	protected void setAllTag()
	{}
	@Override
	protected void initData()
	{
		context=getActivity();
	}
	/**
	 * Queues two independent requests: total income through requestCarMoneyData, and the dashboard
	 * summary for the stored plate and uid. The spinner is shown only when isShowProgress is true;
	 * only the dashboard response stops it.
	 */
	public void requestData(boolean isShowProgress)
	{
		if (isShowProgress)
		{
			showDialog();
		}
		requestCarMoneyData();
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
		parms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String url = EncryptionParams.getEncryptionParameters("cct_index", parms);
		StringRequest sRequest = new StringRequest(Request.Method.GET, url,
			new Response.Listener<String>() 
			{
				@Override
				public void onResponse(String response) 
				{
					hideDialog();
					Gson gson = new Gson();
					try 
					{
						// The spinner is stopped before parsing, so a malformed response still
						// ends the refresh and then falls into the catch, which shows a generic
						// data-error toast.
						mSwipeRefreshWidget.setRefreshing(false);
						XCJLMainPageBean xcjl = gson.fromJson(response,
								XCJLMainPageBean.class);
						if ("1".equals(xcjl.code)) 
						{
							jrxc_tv.setText(xcjl.gettoday_mile());
							showNum_xc.setText(xcjl.gettoday_mile());
							before_tj_hours.setText(xcjl.gettolast_time());
							showNum_tj.setText(xcjl.gettolast_time());
							// Mileage and check-time text are already set before these parses, so
							// a non-numeric count leaves those values on screen and only skips the
							// alarm section. Example: fdbj "2", cgbj "0", tcbj "1" give all = 3,
							// so the fdbj badge shows 2, cgbj is hidden and tcbj shows 1.
							int fb = Integer.parseInt(xcjl.getfdbj());
							int cg = Integer.parseInt(xcjl.getcgbj());
							int tc = Integer.parseInt(xcjl.gettcbj());
							int all = fb + cg + tc;
							bj_numbers.setText(xcjl.gettoday_alarm());
							showNum_bj.setText(xcjl.gettoday_alarm());
							// A total of 0 hides all three badges at once; otherwise each badge is
							// shown only when its own count is nonzero.
							if (all == 0)
							{
								fdbj_tx_number_tv.setVisibility(View.GONE);
								cgbj_tx_number_tv.setVisibility(View.GONE);
								tcbj_tx_number_tv.setVisibility(View.GONE);
							}
							else 
							{
								if (fb == 0) 
								{
									fdbj_tx_number_tv.setVisibility(View.GONE);
								}
								else 
								{
									fdbj_tx_number_tv.setText(xcjl.getfdbj());
									fdbj_tx_number_tv.setText(fb+"");
									fdbj_tx_number_tv.setVisibility(View.VISIBLE);
								}
								if (cg == 0) 
								{
									cgbj_tx_number_tv.setVisibility(View.GONE);
								} 
								else 
								{
									cgbj_tx_number_tv.setText(cg+"");
									cgbj_tx_number_tv.setVisibility(View.VISIBLE);
								}
								if (tc == 0) 
								{
									tcbj_tx_number_tv.setVisibility(View.GONE);
								} 
								else 
								{
									tcbj_tx_number_tv.setVisibility(View.VISIBLE);
									tcbj_tx_number_tv.setText(tc+"");
								}
							}
						} 
						else
						{
							ToastUtil(context, xcjl.message);
						}
					} 
					catch (Exception e) 
					{
						ToastUtil(context, "数据异常");
					}
				}
			},
			new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{	
					// On a network error only the spinner stops; values from the previous load
					// stay displayed and no message is shown.
					try 
					{
						mSwipeRefreshWidget.setRefreshing(false);				
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
		sRequest.setShouldCache(false);
		// requestCarMoneyData was queued at the top of this method, before this assignment, so its
		// request carries whatever TAG held at that moment.
		TAG = "FragmentCXTPage";
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
	@Override
	protected void setViewData()
	{
		// Sets the title, then does the first data load with the spinner, but only for a signed-in
		// user whose ISOBD preference is "1".
		header.setCenterText((String) context.getResources().getText(R.string.cct));
		loginflag=PreferencesUtil.getBoolean(Logininfo.LoginFlag);
		if("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))&&loginflag)
		{
			requestData(true);
		}	
	}
	@Override
	protected void setListenner() 
	{
		fdbj_rl.setOnClickListener(this);
		cgbj_rl.setOnClickListener(this);
		tcbj_rl.setOnClickListener(this);
		include_item1.setOnClickListener(this);
		include_item2.setOnClickListener(this);
		include_item3.setOnClickListener(this);
		include_item4.setOnClickListener(this);
		include_item1_1.setOnClickListener(this);
		include_item2_1.setOnClickListener(this);
		include_item3_1.setOnClickListener(this);
		include_item4_1.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		// There are three outcomes. A signed-out user goes to the login screen. A signed-in user
		// with ISOBD other than "1" sees the binding prompt. Only a signed-in user with ISOBD "1"
		// reaches the per-view dispatch below.
		if(!PreferencesUtil.getBoolean(Logininfo.LoginFlag))
		{
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		}
		else if((PreferencesUtil.getBoolean(Logininfo.LoginFlag)&&!"1".equals(PreferencesUtil.getString(Logininfo.ISOBD))))
		{
			if(ad_qingkong==null)
			{
				initDialog();
			}
			showQingKongDialog();
		}
		else
		{
			switch (v.getId()) 
			{
			case R.id.fdbj_rl:
				// setBjNumbers(1, 0) hides this badge because 0 < 1; the detail screen then opens
				// with type 10, and the other two rows pass 11 and 12.
				setBjNumbers(1, 0);
				intent.setClass(context, BJJLForDetailActivity.class);
				intent.putExtra("type", 10);
				startActivity(intent);
				break;
			case R.id.cgbj_rl:
				setBjNumbers(2, 0);
				intent.setClass(context, BJJLForDetailActivity.class);
				intent.putExtra("type", 11);
				startActivity(intent);
				break;
			case R.id.tcbj_rl:
				setBjNumbers(3, 0);
				intent.setClass(context, BJJLForDetailActivity.class);
				intent.putExtra("type", 12);
				startActivity(intent);
				break;
			case R.id.include_item1:
			case R.id.include_item1_1:
				startActivity(new Intent(context,CarDoctorActivity.class));
				break;
			case R.id.include_item3:
			case R.id.include_item3_1:
				startActivity(new Intent(context,BJJLMainPageActivity.class));
				break;
			case R.id.include_item2:
			case R.id.include_item2_1:
				startActivity(new Intent(context,XCJLMainPageActivity.class));
				break;
			case R.id.include_item4:
			case R.id.include_item4_1:
				// The income tile does not open a screen directly; it first asks the server
				// whether the user has joined, then chooses the destination.
				getIsHaveCheBao();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Sends uid, the device id stored under "obd_id" and the plate. A code of "1" opens the income
	 * list; any other code opens the purchase page in WebActivity2. A signed-out user is sent to
	 * login instead.
	 */
	public void getIsHaveCheBao()
	{
		if (PreferencesUtil.getBoolean(Logininfo.LoginFlag))
		{
			mSwipeRefreshWidget.setRefreshing(true);
			HashMap<String, String> newParms = new HashMap<String, String>();
			newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
			newParms.put("device_id", PreferencesUtil.getString("obd_id"));
			newParms.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
			String url = EncryptionParams
					.getEncryptionParameters("getBoolJoinAqkc", newParms);
			StringRequest sRequest = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>()
					{
						public void onResponse(String response) 
						{
							try 
							{
								// On success the spinner stops here before parsing; the catch and
								// error branches stop it through hideDialog.
								mSwipeRefreshWidget.setRefreshing(false);
								BaseBean bb = new Gson()
										.fromJson(response, BaseBean.class);
								if ("1".equals(bb.getCode())) 
								{
									startActivity(new Intent(context,
											IncomeListActivity.class));
								}
								else
								{
									Intent intent = new Intent(context,WebActivity2.class);
									intent.putExtra("url", UrlConst.BuyCheBao);
									startActivity(intent);
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
								hideDialog();
							}
						}
					}, new Response.ErrorListener() 
					{
						public void onErrorResponse(VolleyError arg0) 
						{
							hideDialog();
						}
					});
			sRequest.setShouldCache(false);
			sRequest.setTag(TAG);
			MyApp.getInstance().addRequestQueue(sRequest);
		} 
		else
		{
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Inflates the dialog layout, hides its title and left-aligns the message. The right button
	 * opens a web page in WebActivity2. The left button opens MyOBD_Manger. Each handler also
	 * calls dismiss.
	 */
	public void initDialog() 
	{
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_cancel, null);
		TextView tv = (TextView) view.findViewById(R.id.dialog_title);
		tv.setVisibility(View.GONE);
		TextView tv2 = (TextView) view.findViewById(R.id.dialog_content);
		tv2.setTextColor(getResources().getColor(R.color.base_gray2));
		tv2.setGravity(Gravity.LEFT);
		tv2.setText("亲爱的车友:\n\n您的车辆当前未获取/绑定车畅通，为了您的安全，请即时处理!");
		TextView right = (TextView) view.findViewById(R.id.right_tv);
		right.setTextColor(getResources().getColor(R.color.base_blue));
		right.setText("获取车畅通");
		right.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// ad_qingkong is read when the button is clicked, by which time the builder result
				// has been assigned to it.
				ad_qingkong.dismiss();
				intent.setClass(context, WebActivity2.class);
				intent.putExtra("url", "http://shop.example/index/details2?id=166");
				startActivity(intent);
			}
		});
		
		TextView left = (TextView) view.findViewById(R.id.left_tv);
		left.setTextColor(getResources().getColor(R.color.base_blue));
		left.setText("绑定车畅通");
		left.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				intent.setClass(context, MyOBD_Manger.class);
				startActivity(intent);
				ad_qingkong.dismiss();
			}
		});
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				context);
		builder.setView(view);
		ad_qingkong = builder.create();
	}
	/**
	 * Any exception from show is printed and swallowed, so a failed display simply leaves the
	 * click without visible effect.
	 */
	public void showQingKongDialog()
	{
		try 
		{
			try 
			{
				ad_qingkong.show();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		} 
		finally
		{	
		}
	}
	/**
	 * type 1, 2 and 3 select the fdbj, cgbj and tcbj badges; any other type does nothing. A size
	 * below 1 hides the badge. For example, setBjNumbers(2, 5) shows "5" on the cgbj badge.
	 */
	public void setBjNumbers(int type, int size) 
	{
		switch (type) 
		{
		case 1:
				if (size < 1) 
				{
					fdbj_tx_number_tv.setVisibility(View.GONE);
				} 
				else 
				{
					fdbj_tx_number_tv.setVisibility(View.VISIBLE);
					fdbj_tx_number_tv.setText(size + "");
				}
			break;
		case 2:	
			if (size < 1) 
			{
				cgbj_tx_number_tv.setVisibility(View.GONE);
			} 
			else 
			{
				cgbj_tx_number_tv.setVisibility(View.VISIBLE);
				cgbj_tx_number_tv.setText(size + "");
			}
		    break;
		case 3:
		    if (size < 1) 
		    {
			 tcbj_tx_number_tv.setVisibility(View.GONE);
		    } 
		    else 
		    {
			 tcbj_tx_number_tv.setVisibility(View.VISIBLE);
				tcbj_tx_number_tv.setText(size + "");
		    }       	
		    break;
		default:
					break;
		}
	}
	@Override
	public void onResume() {
	    super.onResume();
	}
	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		super.onHiddenChanged(hidden);
		if (!hidden) 
		{
			loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
			if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))
					&& loginflag) 
			{
				changeView();
				loadHaveObdWebView();
				requestData(false);
			}
		}
	}
	/**
	 * Starts the web page load, then picks tile variants from ISOBD alone, not from login. The
	 * bound branch leaves the item 4 pair unchanged; requestCarMoneyData switches it when its
	 * response arrives. The unbound branch shows all four plain tiles and clears their numbers.
	 */
	public void changeView() 
	{
		loadHaveObdWebView();
		if ("1".equals(PreferencesUtil.getString(Logininfo.ISOBD)))
		{
			item4_text1.setText("");
			item4_text2.setText("我的收入(元)");
			item4_text3.setText("安全开车赚钱");
			item4_text4.setText("绿色出行");
			
			item1_text1_1.setText("距您上次车检(h)");
			item2_text1_1.setText("今日行程(km)");
			item3_text1_1.setText("今日报警(次)");
			item4_text1_1.setText("我的收入(元)");
			
			include_item1_1.setVisibility(View.VISIBLE);
			include_item1.setVisibility(View.GONE);
			include_item2_1.setVisibility(View.VISIBLE);
			include_item2.setVisibility(View.GONE);
			include_item3_1.setVisibility(View.VISIBLE);
			include_item3.setVisibility(View.GONE);
			
		}
		else
		{
			include_item1_1.setVisibility(View.GONE);
			include_item1.setVisibility(View.VISIBLE);
			include_item2_1.setVisibility(View.GONE);
			include_item2.setVisibility(View.VISIBLE);
			include_item3_1.setVisibility(View.GONE);
			include_item3.setVisibility(View.VISIBLE);
			include_item4_1.setVisibility(View.GONE);
			include_item4.setVisibility(View.VISIBLE);
			
			
			before_tj_hours.setText("");
			showNum_tj.setText("");
			jrxc_tv.setText("");
			bj_numbers.setText("");
			
			item1_text1.setText("车况检测");
			item1_text2.setText("未绑定车畅通,请获取");
			item2_text1.setText("行车记录");
			item2_text2.setText("记录您人生路");
			item3_text1.setText("报警记录");
			item3_text2.setText("安全出行,快乐回家");
			item4_text1.setText("我的收入");
			item4_text2.setText("安全开车赚钱");
			item4_text3.setText("");
			item4_text4.setText("");

		}
	}
	public void inithaveObdWeb() 
	{
		// JavaScript is enabled and zoom disabled; all navigation passes through the client below,
		// which also drives the cover image and the load timeout.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				boolean flag = true;
				try 
				{
					Log.i("lmj", "url:" + url);
					if (url.contains("cachelost.html")) 
					{
						if (PreferencesUtil
								.getBoolean(Logininfo.LoginFlag)) 
						{
							ToastUtil(context, "登录超时，请重新登录");
						} 
						else 
						{
							ToastUtil(context, "请登录");
						}
						Intent intent = new Intent(context,
								LoginActivity.class);
						// NEW_TASK with CLEAR_TASK clears the existing task, so the login screen
						// becomes the root activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						String[] ss = null;
						if (url.contains("backurl=")) 
						{
							// Only a split into exactly two parts is used:
							// "x/cachelost.html?backurl=y" gives ["x/cachelost.html?", "y"], so
							// tourl is "y". A URL ending in "backurl=" yields one element, because
							// split drops trailing empty strings, and no extra is added.
							ss = url.split("backurl=");
						}
						try 
						{
							if (ss != null && ss.length == 2) 
							{
								if (!"".equals(ss[1])) 
								{
									intent.putExtra("tourl", ss[1]);
								}
							}
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						startActivity(intent);
					} 
					else if (url.contains("new=target")) 
					{
						Intent intent = new Intent(context,
								WebActivity2.class);
						intent.putExtra("url", url);
						intent.putExtra("title", view.getTitle());
						startActivity(intent);
					}
					else
					{
						flag = false;
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				return flag;
			}
			@Override
			public void onPageFinished(WebView view, String url)
			{
				try 
				{
					super.onPageFinished(view, url);
					mSwipeRefreshWidget.setRefreshing(false);
					
					// onReceivedError fires before onPageFinished for the same load, so a failed
					// page shows the cover image instead of the error content.
					if (!isLoadFail) 
					{
						webView.setVisibility(View.VISIBLE);
						webView.invalidate();
						coverImg.setVisibility(View.GONE);
					}
					else 
					{
						webView.setVisibility(View.GONE);
						coverImg.setVisibility(View.VISIBLE);
					}
					Log.d("lmj", "加载完成");
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					try 
					{
						coverImg.setVisibility(View.VISIBLE);
					} 
					catch (Exception e2) 
					{
						e2.printStackTrace();
					}
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				try 
				{
					Log.d("lmj", "车保:"+url);
					isLoadFail=false;
					// restart the load timeout checked by the handler
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessageDelayed(1, 20000);
					super.onPageStarted(view, url, favicon);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			@SuppressLint("Override")
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) 
			{
				try 
				{
					// Marking the failure here is what makes the following onPageFinished hide the
					// web view and show the cover image.
					super.onReceivedError(view, errorCode, description, failingUrl);
					Log.d("lmj", "加载失败");
					mSwipeRefreshWidget.setRefreshing(false);
					isLoadFail=true;
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});
	}
	public void loadHaveObdWebView() 
	{
		// Nothing loads when the network state is 0. Otherwise cookies are synced for the page URL
		// before loadUrl, so the web session matches the app's.
		if (Utils.checkNetworkState(context) != 0) 
		{
			if (loginflag) 
			{
				MyApp.synCookies(context, UrlConst.chebao3);
				webView.loadUrl(UrlConst.chebao3);
			} 
			else 
			{
				MyApp.synCookies(context, UrlConst.chebao3);
				webView.loadUrl(UrlConst.chebao3);
			}
		}
	}
	
	@Override
	protected void setRequestTag()
	{
		TAG = "";
	}
	/**
	 * No dialog is involved: only the refresh spinner is turned on, and any exception is printed
	 * and ignored.
	 */
	public void showDialog()
	{
		try 
		{
			mSwipeRefreshWidget.setRefreshing(true);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	@Override
	public void hideDialog()
	{
		try 
		{
			mSwipeRefreshWidget.setRefreshing(false);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	// shows the local failure page if the web page has not finished loading in time
	 private Handler handler = new Handler()
	 {
		 public void handleMessage(Message msg) 
		 {
			super.handleMessage(msg);
			if(msg.what==1)
			{
				try 
				{
					// A progress below 100 after 20 s means the page is still loading, so the load
					// is stopped and the bundled failure page is loaded. That load fires
					// onPageStarted again, which restarts the 20-second timer.
					if(webView.getProgress()<100)
					{
						hideDialog();
						webView.stopLoading();
						webView.loadUrl("file:///android_asset/failload.html");
					}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		 }
	 };
	
	@Override
	public void onDestroy()
	{	
		super.onDestroy();
		try 
		{
			// Drops the pending timeout message so the handler does not touch the web view after
			// the fragment is destroyed.
			handler.removeCallbacksAndMessages(null);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Fetches the total income for the stored uid. Code "1" shows the amount at 50dip; any other
	 * code shows a short placeholder at 14dip. Both branches switch item 4 to its bound variant.
	 * Network errors are ignored, so the tile keeps its current state.
	 */
	public void requestCarMoneyData() 
	{
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String url = EncryptionParams.getEncryptionParameters("getTotalIncome",parms);
		StringRequest sRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() 
				{
					@Override
					public void onResponse(String response) 
					{
						Log.i("lmj", "开车赚钱" + response);
						Gson gson = new Gson();
						try 
						{
							BaseBean bb = gson.fromJson(response,BaseBean.class);
							if ("1".equals(bb.getCode())) 
							{
								include_item4_1.setVisibility(View.VISIBLE);
								include_item4.setVisibility(View.GONE);
								// The response is parsed twice, first as BaseBean for the code and
								// then as IncomeTotalList for the amount; a missing data object
								// throws into the catch after the tiles have already been
								// switched.
								IncomeTotalList itl = gson.fromJson(response, IncomeTotalList.class);
								showNum_money.setText(itl.data.totalIncome);
								showNum_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP,50);
							} 
							else 
							{
								showNum_money.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
								showNum_money.setText("安全开车赚钱");
								include_item4_1.setVisibility(View.VISIBLE);
								include_item4.setVisibility(View.GONE);
							}
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() 
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
					}
				});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
	
	/**
	 * Confirms every JavaScript alert immediately without showing it; returning true tells the
	 * WebView the alert has been handled.
	 */
	final class MyWebChromeClient extends WebChromeClient 
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) 
		{
			result.confirm();
			return true;
		}
	}
}
