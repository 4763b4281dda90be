/*
 * Shows a shop web page in a WebView with pull-to-refresh, and turns link clicks on that page into
 * app screens. onCreateView inflates the layout, wires the views, syncs cookies for the shop URL,
 * then configures the WebView and loads the page. The WebViewClient callbacks share the isFirst
 * and haveError flags. While a page is loading, clicked URLs are left to the WebView; once a page
 * finishes without error, clicks open activities chosen by markers in the URL. Each page start
 * also posts a Handler message that swaps in a bundled failure page if loading is still incomplete
 * twenty seconds later.
 */
package com.jaldalia.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.activity.cct.BJJLForDetailActivity;
import com.jaldalia.cw.activity.cct.GXLKActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.cct.XCJLMainPageActivity;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderViewForMaianPage;
import com.jaldalia.jxtmobile.R;

public class FragmentJXTPage extends BaseFragment {
	private WebView webview;
	private String jxturl = UrlConst.SHOP;
	/**
	 * Set by onReceivedError, then read and cleared in onPageFinished.
	 */
	private boolean haveError = false;
	private Context context;
	private HeaderViewForMaianPage header;
	/**
	 * One Intent is shared by every routed click: setClass changes only the target, and extras
	 * added by earlier clicks stay on the same object.
	 */
	private Intent intent;
	/**
	 * True while a page is loading (set in onPageStarted and on refresh), false after a page
	 * finishes with no error; only when false are clicked URLs routed to activities.
	 */
	private boolean isFirst = true;
	private View view;
	private SwipeRefreshLayout mSwipeRefreshWidget;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_jxtpage, container, false);
		context = getActivity();
		intent = new Intent(context, WebActivity2.class);
		initViews();
		// Cookies are synced before initData calls loadUrl, so the first request carries them.
		MyApp.synCookies(context, jxturl);
		initData();
		return view;
	}


	@Override
	protected void initViews() {
		
		mSwipeRefreshWidget = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_purple,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting isFirst keeps redirects during the reload from being treated as
				// clicks.
				isFirst = true;
				MyApp.synCookies(context, jxturl);
				webview.loadUrl(jxturl);
			}
		});
		
		webview = (WebView) view.findViewById(R.id.jxt_web);

		header = (HeaderViewForMaianPage) view.findViewById(R.id.header);
		initHead(header);
		header.setCenterText("商城");
		header.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).openleftMenu();
			}
		});
	}

	@Override
	protected void setAllTag() {
	}

	public void initHead(View view) {
			// On API 19 and above, the header gets a top margin equal to the status bar height;
			// the new params are LinearLayout params, so the header's parent is expected to be a
			// LinearLayout.
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						view.getLayoutParams());
				lp.setMargins(0, getStatusBarHeight(), 0, 0);
				view.setLayoutParams(lp);
				Log.i(TAG, "height" + getStatusBarHeight());
			}
	}

	/**
	 * Looks up the system "status_bar_height" dimen and returns its size in pixels, or 0 when
	 * getIdentifier finds no such resource.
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

	@Override
	protected void initData() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true); // 实现对js的支持
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				boolean isRightUrl=true;
				try {
					// The checks run in order and the first substring match wins; for example
					// "...?toapp=warningtwo" opens BJJLForDetailActivity with type 11.
					if (!isFirst&&!url.contains("www.needreflush.com")) {
						Log.i("lmj", url);
						  if (url.contains("toapp=warningone")) {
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
						}else if(url.contains("toapp=weizhifuwu")){
							intent.setClass(context, GXLKActivity.class);
						}else if(url.contains("toapp=zuorishouru")){
							intent.setClass(context, IncomeListActivity.class);
						}else if(url.contains("toapp=setcctbyindex")){
							// Without the login flag, only a toast is shown, and returning true
							// keeps the WebView from loading the URL.
							if(!PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
								ToastUtil(context, "请先登录");
								return true;
							}else{
								intent.setClass(context, MyOBD_Manger.class);
							}
						}else if(url.contains("cachelost.html")){
						      if(PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
									ToastUtil(context, "登录超时，请重新登录");
								}else{
									ToastUtil(context, "请登录");
								}
							// This local Intent shadows the shared field, so the login screen
							// starts in a cleared task and the shared intent is left as it was.
							Intent intent = new Intent(context, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							String[] ss = null;
							// split on "backurl=" turns "a?backurl=b" into ["a","b"], so tourl is
							// "b". "a?backurl=" gives ["a"], because split drops trailing empty
							// strings, so no tourl is added.
							if (url.contains("backurl=")) {
								ss = url.split("backurl=");
							}
							try {
								if (ss != null && ss.length == 2&&!"".equals(ss[1])) {
									intent.putExtra("tourl", ss[1]);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							startActivity(intent);
							
							return true;
						}					      
	                    else if (url.contains("toapp=setcctbyindex")){
							intent.setClass(context, MyOBD_Manger.class);

						}else if(url.contains("toapp=setjiaxuntong")){
							intent.setClass(context, MyJXT_Manger.class);
						}
						else {
							// Any other URL opens in WebActivity2, with the current page title as
							// its title.
							intent.setClass(context, WebActivity2.class);
							intent.putExtra("url", url);
							intent.putExtra("title", view.getTitle());
						}
						startActivity(intent);
					}else if(url.contains("www.needreflush.com")){
						// When checkNetworkState returns 0, only a toast is shown; otherwise
						// cookies are re-synced and the shop page reloads. Either way the marker
						// URL itself is never loaded, because isRightUrl stays true.
						if(Utils.checkNetworkState(context)==0){
							ToastUtil(context, "请检查网络");
						}else{
							MyApp.synCookies(context, jxturl);
							webview.loadUrl(jxturl);
						}
					}else{
						// Returning false lets the WebView load the URL itself, which is what
						// happens while isFirst is true.
						isRightUrl=false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return isRightUrl;
			}

			public void onPageFinished(WebView web, String url) {
				Log.i("lmj", "onPageFinished,haveError" + haveError);
				try {
					hideDialog();
					// After an error, the bundled failure page is loaded instead. That load
					// normally finishes with haveError already cleared, so isFirst then becomes
					// false.
					if (haveError) {
						web.loadUrl("file:///android_asset/failload.html");
					} else {
						isFirst=false;
					}
					haveError = false;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					Log.i("lmj", "onPageStarted" + url);
					Log.i("lmj", "onPageStarted,haveError" + haveError);
					// Removing earlier messages first means only the latest page start's 20000 ms
					// timeout can fire.
					isFirst = true;
					showDialog();
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessageDelayed(1, 20000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				try {
					hideDialog();
					haveError = true;
					Log.i("lmj", "onReceivedError,haveError" + haveError);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		webview.loadUrl(jxturl);
	}
    /** 显示进度条 **/
	public void showDialog() {
		try {
			mSwipeRefreshWidget.setRefreshing(true);
			Log.i("FragmentJXTPage", "mSwipeRefreshWidget.setRefreshing(true)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 隐藏进度条 **/
	@Override
	public void hideDialog() {
		try {
			mSwipeRefreshWidget.setRefreshing(false);
			Log.i("FragmentJXTPage", "mSwipeRefreshWidget.setRefreshing(false)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirming at once and returning true means no alert dialog is shown and the script
			// continues.
			result.confirm();
			return true;
		}
	}

	@Override
	protected void setViewData() {
	}

	@Override
	protected void setListenner() {
	}

	@Override
	protected void setRequestTag() {
		TAG = "FragmentJXTPage";
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private int index = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {

				try {
					// Progress still below 100 when the timeout fires counts as a failed load:
					// loading stops and the bundled failure page is shown.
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
	public void onDestroy() {
		super.onDestroy();
		try {
			// Drops any pending timeout so it cannot touch the WebView after the fragment is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
