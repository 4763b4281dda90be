/*
 * Shows the home screen as a JavaScript-enabled WebView with a swipe-to-refresh and a header. Its
 * WebViewClient turns link clicks into launches of native screens, chosen by markers in the URL.
 * The isFirst flag tracks whether a page load is still running, and only clicks made after a load
 * finishes are intercepted. The haveError flag and a 20-second handler timeout replace a failed or
 * stalled page with a bundled failure page. Two Volley GET requests run beside the page: one fills
 * the header's right text on create, refresh and re-show. The other runs only for logged-in users
 * and opens a car type selection screen when the server answers code -1.
 */
package com.jaldalia.cw.activity;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.cct.SelectCarTypeActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.HomeXianXingBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderViewForMaianPage;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;

public class FragmentHomePage extends BaseFragment {
	private View view;
	private WebView webview;
	private Context context;
	private HeaderViewForMaianPage header;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	private String homeurl = UrlConst.HomePageUrl;
	/**
	 * True while a page is loading, so shouldOverrideUrlLoading lets URLs load in the WebView
	 * instead of intercepting them; it becomes false only in onPageFinished after an error-free
	 * load.
	 */
	private boolean isFirst = true;
	private AlertDialog ad_qingkong;
	/**
	 * Created once and reused for every launch; setClass and putExtra change this same object, so
	 * extras such as "type" or "url" stay on it until they are overwritten or cleared.
	 */
	private Intent intent;
	/**
	 * Set by onReceivedError, then read and reset in onPageFinished, so each error affects only
	 * the load that raised it.
	 */
	private boolean haveError = false;
	private ImageLoader.ImageListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_homepage, container, false);
		context = getActivity();
		intent = new Intent(context, WebActivity2.class);
		initViews();
		initData();
		setRequestTag();
		requestData();
		MyApp.synCookies(context, homeurl);
		return view;
	}

	@Override
	protected void initViews() {
		webview = (WebView) view.findViewById(R.id.home_webview);
		header = ((HeaderViewForMaianPage) view.findViewById(R.id.header));
		initHead(header);
		header.setCenterText("首页");
		header.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).openleftMenu();
			}
		});
		getGuanZhu();

	}

	public void initHead(View view) {

		// Above API level 18 the header gets a top margin equal to the status bar height. Its
		// current params are copied into LinearLayout params, so the header's parent must accept
		// LinearLayout.LayoutParams.
		if (Build.VERSION.SDK_INT> 18) {
			ViewGroup.LayoutParams layoutParams = view
					.getLayoutParams();

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					layoutParams);
			lp.setMargins(0, getStatusBarHeight(), 0, 0);
			view.setLayoutParams(lp);
			Log.i(TAG, "height" + getStatusBarHeight());
		}
		
	}

	/**
	 * Looks up the platform's status_bar_height dimen by name; returns 0 when the identifier is
	 * not found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}


	
	public void getGuanZhu() {
		
		// Does nothing for a user who is not logged in.
		if(PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
			HashMap<String, String> newParms = new HashMap<String, String>();
			newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));

			final String url = EncryptionParams.getEncryptionParameters("getFocusedCarByUid",
					newParms);

			Response.Listener<String> listener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						Log.i("lmj", response);
						Gson gson = new Gson();
						BaseBean bb = gson.fromJson(response, BaseBean.class);
						// Only code "-1" leads to the car type screen; other codes, and responses
						// that fail to parse, are ignored.
						if ("-1".equals(bb.getCode())) {
							Intent intent = new Intent();
							intent.setClass(context, SelectCarTypeActivity.class);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Log.i("lmj", "VolleyError");
				}
			};

			StringRequest sRequest = new StringRequest(Request.Method.GET, url,
					listener, errorListener);
			sRequest.setShouldCache(false);
			sRequest.setTag("SelectCarTypeActivity");
			MyApp.getInstance().addRequestQueue(sRequest);
		}
	}
	
	
	@Override
	protected void setAllTag() {

	}

	@Override
	protected void initData() {

		mSwipeRefreshWidget = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_purple,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefreshWidget
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						MyApp.synCookies(context, homeurl);
						// Marks a load as in progress before reloading the home page, then
						// re-requests the header text alongside it.
						isFirst = true;
						webview.loadUrl(homeurl);
						requestData();
					}
				});

		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = true;
				try {
					// Interception applies only after a finished load and never to the
					// refresh-marker host. For example, once the page is loaded, a click on a URL
					// containing "toapp=xingchejilu" opens XCJLMainPageActivity. Returning true
					// cancels the WebView's own navigation.
					if (!isFirst && !url.contains("www.needreflush.com")) {
						Log.i("lmj", url);
						// A URL with needobd=1 is gated: a logged-out user gets a login toast, and
						// a logged-in user whose stored ISOBD is not "1" gets the dialog, which is
						// built on first use. In both cases nothing is launched.
						if (url.contains("needobd=1")) {
							if (!PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
								ToastUtil(context, "请先登录");
								return true;
							} else {
								if (!"1".equals(PreferencesUtil
										.getString(Logininfo.ISOBD))) {
									if (ad_qingkong == null) {
										initDialog();
									}
									showQingKongDialog();
									return true;
								}
							}
						}
						// The markers are tested in order with contains, so the first match wins.
						// Any URL with no marker opens in WebActivity2, with the URL and the
						// current page title as extras.
						if (url.contains("toapp=index_Vehicle_alarm")) {
							intent.setClass(context, BJJLMainPageActivity.class);
						} else if (url.contains("toapp=index_Vehicle_detection")) {
							intent.setClass(context, CarDoctorActivity.class);
						} else if (url.contains("toapp=warningone")) {
							intent.setClass(context, BJJLForDetailActivity.class);
							intent.putExtra("type", 10);
						} else if (url.contains("toapp=warningtwo")) {
							intent.setClass(context, BJJLForDetailActivity.class);
							intent.putExtra("type", 11);
						} else if (url.contains("toapp=warningthree")) {
							intent.setClass(context, BJJLForDetailActivity.class);
							intent.putExtra("type", 12);
						} else if (url.contains("toapp=xingchejilu")) {
							intent.setClass(context, XCJLMainPageActivity.class);
						} else if (url.contains("toapp=weizhifuwu")
								|| url.contains("toapp=index_My_position")) {
							intent.setClass(context, GXLKActivity.class);
						} else if (url.contains("toapp=zuorishouru")) {
							intent.setClass(context, IncomeListActivity.class);
						} else if (url.contains("toapp=setcctbyindex")) {
							if (!PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
								ToastUtil(context, "请先登录");
								return true;
							} else {
								intent.setClass(context, MyOBD_Manger.class);
							}
						} else if (url.contains("cachelost.html")) {
							if(PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
								ToastUtil(context, "登录超时，请重新登录");
							}else{
								ToastUtil(context, "请登录");
							}
							// This local intent shadows the shared field, so the field keeps its
							// current class and extras.
							Intent intent = new Intent(context, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							String[] ss = null;
							if (url.contains("backurl=")) {
								ss = url.split("backurl=");
							}
							try {
								if (ss != null && ss.length == 2 && !"".equals(ss[1])) {
									intent.putExtra("tourl", ss[1]);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							startActivity(intent);
							return true;
						} else if (url.contains("toapp=setcctbyindex")) {
							intent.setClass(context, MyOBD_Manger.class);
						} else if (url.contains("toapp=setjiaxuntong")) {
							intent.setClass(context, MyJXT_Manger.class);
						} else {
							intent.setClass(context, WebActivity2.class);
							intent.putExtra("url", url);
							intent.putExtra("title", view.getTitle());
						}
						startActivity(intent);
					} else {
						// The refresh-marker host reloads the home page, with cookies synced
						// first, whenever the network check does not return 0; a result of 0 only
						// shows a toast. Any other URL during a load returns false, so the WebView
						// loads it itself.
						if (url.contains("www.needreflush.com")) {
							if (Utils.checkNetworkState(context) == 0) {
								ToastUtil(context, "请检查网络");
							} else {
								MyApp.synCookies(context, homeurl);
								webview.loadUrl(homeurl);
							}
						} else {
							flag = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stays true unless the pass-through branch cleared it, including when an
				// exception was caught.
				return flag;
			}

			@Override
			public void onPageFinished(WebView web, String url) {
				try {
					super.onPageFinished(web, url);
					hideDialog();
					mSwipeRefreshWidget.setRefreshing(false);
					Log.i("FragmentHomePage", "mSwipeRefreshWidget.setRefreshing(false)");
					// After an error, the asset failure page is loaded. haveError is then reset,
					// so that page's own finish sets isFirst to false and its links become
					// interceptable.
					if (haveError) {
						web.loadUrl("file:///android_asset/failload.html");
					} else {
						isFirst = false;
					}
					haveError = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					Log.i("lmj", "aaa"+url);
					// Every page start, including the failure page, resets isFirst and the refresh
					// spinner.
					isFirst = true;
					mSwipeRefreshWidget.setRefreshing(true);
					Log.i("FragmentHomePage", "mSwipeRefreshWidget.setRefreshing(true)");
					// restart the load timeout
					handler.removeCallbacksAndMessages(null);
					// Only the latest load is timed: earlier pending messages are dropped, and
					// message 1 fires 20000 ms later.
					handler.sendEmptyMessageDelayed(1, 20000);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				try {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					hideDialog();
					haveError = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		webview.loadUrl(homeurl);

		
	}

	// Shows the failure page when a load has not completed before the timeout
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					// A load still under 100 percent progress when the timeout fires is stopped
					// and replaced by the failure page. A completed page is left alone.
					if (webview.getProgress() < 100) {
						hideDialog();
						webview.stopLoading();
						webview.loadUrl("file:///android_asset/failload.html");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	};

	@Override
	protected void setViewData() {

	}

	@Override
	protected void setListenner() {

	}

	@Override
	protected void setRequestTag() {
		TAG = "FragmentHomePage";
	}

	public void requestData() {
		Log.i("lmj", "requestData-------------------");
		HashMap<String, String> parms = new HashMap<String, String>();

		final String url = EncryptionParams.getEncryptionParameters("getXianxingInfo", parms);
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				final Gson gson = new Gson();
				try {
					HomeXianXingBean hb = gson.fromJson(response,
							HomeXianXingBean.class);
					// Code "1" puts the data string in the header's right text; any other code
					// shows the server message as a toast.
					if ("1".equals(hb.code)) {
						header.setRightText(hb.data);
					} else {
						ToastUtil(context, hb.message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		StringRequest sRequest = new StringRequest(Request.Method.GET, url,
				listener, errorListener);
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible again, the header text is re-requested.
		if (!hidden) {
			requestData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Drops any pending timeout message so the handler does not act on the WebView after
			// the fragment is destroyed.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dialog once and keeps it in ad_qingkong; the needobd gate calls this only while
	 * that field is null.
	 */
	public void initDialog() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_cancel, null);
		TextView tv1 = (TextView) layout.findViewById(R.id.dialog_title);
		tv1.setVisibility(View.GONE);
		TextView tv2 = (TextView) layout.findViewById(R.id.dialog_content);
		tv2.setTextColor(getResources().getColor(R.color.base_gray2));
		tv2.setGravity(Gravity.LEFT);
		tv2.setText("亲爱的车友:\n\n您的车辆当前未获取/绑定车畅通，为了您的安全，请即时处理!");
		TextView right = (TextView) layout.findViewById(R.id.right_tv);
		right.setTextColor(getResources().getColor(R.color.base_blue));
		right.setText("获取车畅通");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_qingkong.dismiss();
				// Clears extras left on the shared intent by earlier launches before setting the
				// page URL.
				intent.replaceExtras((Bundle) null).setClass(context, WebActivity2.class);
				intent.putExtra("url", "http://mall.carshop.example/index/details2?id=166");
				startActivity(intent);
			}
		});
		TextView left = (TextView) layout.findViewById(R.id.left_tv);
		left.setTextColor(getResources().getColor(R.color.base_blue));
		left.setText("绑定车畅通");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the shared intent without clearing it, so any extras from earlier
				// launches go along to the OBD management screen.
				intent.setClass(context, MyOBD_Manger.class);
				startActivity(intent);
				ad_qingkong.dismiss();
			}
		});

		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setView(layout);
		ad_qingkong = ad.create();
	}

	public void showQingKongDialog() {
		try {
			// Expects initDialog to have run first; any exception from show is caught and only
			// printed.
			ad_qingkong.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
