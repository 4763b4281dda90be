/*
 * Shows one of two screens chosen from stored preferences: when the login flag is set and ISOBD is
 * "1", a native panel with summary counters plus the webView page; otherwise the separate
 * web_notOBD page. onCreateView binds the views, setViewData makes the first choice, and
 * swipe-to-refresh, onResume and onHiddenChanged repeat the same check so a change in login or OBD
 * state switches the panel. requestData fills the counters through a Volley request, while each
 * WebView has its own client that tracks load failures in fields (isLoadFail, notObdURLLoadError,
 * isFirstNoObdWebLoad) shared between its callbacks. A 20-second Handler timeout swaps the
 * have-OBD page for a bundled failure page, and one ProgressDialog field is reused by requestData,
 * showDialog and hideDialog.
 */
package com.jaldalia.cw.activity;

import android.app.ProgressDialog;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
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
import com.jaldalia.cw.newbean.XCJLMainPageBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderViewForMaianPage;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Acts as the click listener for the seven tiles registered in setListenner; onClick dispatches on
 * view id.
 */
public class FragmentCXTPage extends BaseFragment implements View.OnClickListener {
	private Context context;
	private HeaderViewForMaianPage header;
	private ImageLoader imageLoader;
	private ImageLoader.ImageListener listener;
	private ImageView user_head_cricleimg;
	private TextView jrxc_tv;
	private TextView xcjl_tv;
	private TextView before_tj_hours;
	private TextView fdbj_tx_number_tv;
	private TextView cgbj_tx_number_tv;
	private TextView tcbj_tx_number_tv;
	private TextView bj_numbers;
	private LinearLayout xc_ll;
	private LinearLayout bj_ll;
	private LinearLayout tj_ll;
	private LinearLayout fdbj_rl;
	private LinearLayout cgbj_rl;
	private LinearLayout tcbj_rl;
	private LinearLayout myshouru_ll;
	private LinearLayout haveobd_sv;
	private ImageView coverImg;
	/**
	 * Reused by the three alarm-tile clicks, which only change its class and "type" extra. The
	 * no-OBD WebView client replaces this field with a new Intent carrying "url" and "title"
	 * extras, and later tile clicks reuse that replaced object.
	 */
	private Intent intent = new Intent();
	private WebView webView;
	private View view;
	private String haveObdURL="";
	private TextView all_xc_tv;
	private ProgressDialog progressDialog;
	private WebView web_notOBD;
    /**
     * While true, shouldOverrideUrlLoading lets ordinary links load inside web_notOBD. It is set
     * back to true at every page start and on refresh, resume and unhide, and becomes false only
     * when a page finishes without a recorded error. After that, links open in WebActivity2.
     */
    private boolean isFirstNoObdWebLoad = true;
	/**
	 * Boxed; it is re-read from preferences before every branch that unboxes it in the && check,
	 * and before loadHaveObdWebView reads it.
	 */
	private Boolean loginflag;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * Starts as null; onPageStarted sets it to false before onPageFinished unboxes it, and
	 * onReceivedError sets it to true in between.
	 */
	private Boolean isLoadFail;
	/**
	 * Set by onReceivedError and consumed by the next onPageFinished, which loads the failure page
	 * and then resets it to false.
	 */
	private boolean notObdURLLoadError = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.fragment_cxtpage,
				container, false);
		 // Order matters: setViewData uses header, both WebViews and the swipe widget bound here,
		 // and it relies on context being set by initData.
		 initViews();
		 initData();
		 setViewData();
		 setListenner();
		 inithaveObdWeb();
		 initNotHaveObdWeb();

        // Runs each time the fragment's view is created, not only on the first launch.
        MyApp.getInstance().getCWTongjiNum("308378", "show","初次安装","初次安装","1","1");
        return view;
	}

	@Override
	protected void initViews() {
		header = (HeaderViewForMaianPage) view.findViewById(R.id.header);
        initHead(header);
		// The cast assumes the hosting activity is MainActivity; any other host would throw
		// ClassCastException on tap.
		header.setLeftImageOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).openleftMenu();
			}
		});
		haveobd_sv = (LinearLayout) view.findViewById(R.id.haveobd_sv);
		coverImg = (ImageView) view.findViewById(R.id.coverImg);
		webView = (WebView) view.findViewById(R.id.webView);
		jrxc_tv = (TextView) view.findViewById(R.id.jrxc_tv);
		before_tj_hours = (TextView) view.findViewById(R.id.before_tj_hours);

		bj_numbers = (TextView) view.findViewById(R.id.bj_numbers);
		fdbj_rl = (LinearLayout) view.findViewById(R.id.fdbj_rl);
		cgbj_rl = (LinearLayout) view.findViewById(R.id.cgbj_rl);
		tcbj_rl = (LinearLayout) view.findViewById(R.id.tcbj_rl);
		fdbj_tx_number_tv = (TextView) view
				.findViewById(R.id.fdbj_tx_number_tv);
		cgbj_tx_number_tv = (TextView) view
				.findViewById(R.id.cgbj_tx_number_tv);
		tcbj_tx_number_tv = (TextView) view
				.findViewById(R.id.tcbj_tx_number_tv);
		xc_ll = (LinearLayout) view.findViewById(R.id.xc_ll);
		bj_ll = (LinearLayout) view.findViewById(R.id.bj_ll);
		tj_ll = (LinearLayout) view.findViewById(R.id.tj_ll);
		myshouru_ll = (LinearLayout) view.findViewById(R.id.myshouru_ll);
		web_notOBD = (WebView) view.findViewById(R.id.web_notOBD);
		mSwipeRefreshWidget=(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_widget);
		mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Re-reads the flags so a pull refresh can switch panels. The have-OBD branch
				// reloads the page and the counters with a visible dialog. The other branch resets
				// isFirstNoObdWebLoad so the reload's redirects stay inside the view.
				loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
				if("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))&&loginflag){
					web_notOBD.setVisibility(View.GONE);
					haveobd_sv.setVisibility(View.VISIBLE);
					loadHaveObdWebView();
					requestData(true);
				}else{
					web_notOBD.setVisibility(View.VISIBLE);
					haveobd_sv.setVisibility(View.GONE);
					isFirstNoObdWebLoad = true;
					loadNotHaveObdWebView();
				}
				// Reloads the avatar into the header's left image; the listener shows repair_user
				// while loading and on error. Exceptions are only logged, so a bad stored URL
				// doesn't abort the refresh.
				imageLoader=new ImageLoader(MyApp.getInstance().getRequestQueue(), MyApp.imageCache);
				listener = ImageLoader.getImageListener(
						header.leftImg,R.drawable.repair_user,
						R.drawable.repair_user);
				String headUrl=PreferencesUtil.getString(Logininfo.HEADURL);
				try {
					imageLoader.get(headUrl, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        });
    }

    /*
    * 根据状态栏高度，设置头布局的位置
    * @param view 需要设置位置的布局
     */
    public void initHead(View view){
        // From API 19 on, pushes the header down by the status-bar height with a top margin. The
        // new params are LinearLayout ones, so the header's parent must be a LinearLayout.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    view.getLayoutParams());
            lp.setMargins(0, getStatusBarHeight(), 0, 0);
            view.setLayoutParams(lp);
            Log.i(TAG, "height"+ getStatusBarHeight() );

        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; an id of 0 means it was not found
        // and the method returns 0, which leaves no margin.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

	@Override
	protected void setAllTag() {
	}

	@Override
	protected void initData() {
		context=getActivity();
	}

	/**
	 * Pull refresh and first display pass true. onResume and onHiddenChanged pass false, so a
	 * silent background update doesn't pop a dialog.
	 */
	public void requestData(boolean isShowProgress) {
		if(isShowProgress){
			try {
				// Created once, then reshown; the title, message and cancelable settings from
				// whichever call first created it persist for both requestData and showDialog.
				if(progressDialog==null){
					progressDialog = ProgressDialog.show(context, "提示",
							"正在加载，请稍等..", true, true);
				}else{
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sends the stored plate and uid; EncryptionParams turns them and the "cct_index" action
		// into the full GET URL.
		HashMap<String, String> parms = new HashMap<>();
		parms.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
		parms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		String url = EncryptionParams.getEncryptionParameters("cct_index",
				parms);
		StringRequest sRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if(progressDialog!=null){
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						Gson gson = new Gson();
						try {
							// Stopped before parsing, so the spinner ends even when the body fails
							// to parse.
							mSwipeRefreshWidget.setRefreshing(false);
							XCJLMainPageBean xcjl = gson.fromJson(response,
									XCJLMainPageBean.class);
							// A code of "1" is success; any other code shows the server's message
							// instead.
							if ("1".equals(xcjl.code)) {
								jrxc_tv.setText(xcjl.gettoday_mile());
								before_tj_hours.setText(xcjl.gettolast_time());
								// parseInt throws on null or non-numeric counts; the outer catch
								// then shows a generic toast, and the badges keep their previous
								// state.
								int fb = Integer.parseInt(xcjl.getfdbj());
								int cg = Integer.parseInt(xcjl.getcgbj());
								int tc = Integer.parseInt(xcjl.gettcbj());
								// The three badge counts are summed only to decide whether to hide
								// all badges. Example: fb=2, cg=0, tc=1 gives all=3, so the first
								// badge shows "2", the second is hidden and the third shows "1".
								// bj_numbers comes from today_alarm, not from this sum.
								int all = fb + cg + tc;
								bj_numbers.setText(xcjl.gettoday_alarm());
								if (all == 0) {
									fdbj_tx_number_tv.setVisibility(View.GONE);
									cgbj_tx_number_tv.setVisibility(View.GONE);
									tcbj_tx_number_tv.setVisibility(View.GONE);
								} else {
									if (fb == 0) {
										fdbj_tx_number_tv.setVisibility(View.GONE);
									} else {
										fdbj_tx_number_tv.setText(xcjl.getfdbj());
										fdbj_tx_number_tv.setText(fb + "");
										fdbj_tx_number_tv.setVisibility(View.VISIBLE);
									}
									if (cg == 0) {
										cgbj_tx_number_tv.setVisibility(View.GONE);
									} else {
										cgbj_tx_number_tv.setText(cg + "");
										cgbj_tx_number_tv.setVisibility(View.VISIBLE);
									}
									if (tc == 0) {
										tcbj_tx_number_tv.setVisibility(View.GONE);
									} else {
										tcbj_tx_number_tv.setVisibility(View.VISIBLE);
										tcbj_tx_number_tv.setText(tc + "");
									}
								}
							} else {
								// A duration of 0 is Toast.LENGTH_SHORT.
								Toast.makeText(context, xcjl.message, 0).show();
							}
						} catch (Exception e) {
							Toast.makeText(context, "数据异常", 0).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog and spinner are cleared silently, and the
						// counters keep their previous values.
						try {
							if (progressDialog!=null) {
								progressDialog.dismiss();
							}
							mSwipeRefreshWidget.setRefreshing(false);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// Caching is off, so every call reaches the server.
		sRequest.setShouldCache(false);
		// setRequestTag sets TAG to an empty string; this overwrites it with the class name on
		// every request, so these requests share one tag in the queue.
		TAG="FragmentCXTPage";
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}

	@Override
	protected void setViewData() {
		header.setCenterText((String)context.getResources().getText(R.string.cct));

		// Same branch as the refresh listener, except isFirstNoObdWebLoad is left at its initial
		// true.
		loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
		if("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))&&loginflag){
			web_notOBD.setVisibility(View.GONE);
			haveobd_sv.setVisibility(View.VISIBLE);
			loadHaveObdWebView();
			requestData(true);
		}else{
			web_notOBD.setVisibility(View.VISIBLE);
			haveobd_sv.setVisibility(View.GONE);
			loadNotHaveObdWebView();
		}
		imageLoader=new ImageLoader(MyApp.getInstance().getRequestQueue(), MyApp.imageCache);
		listener = ImageLoader.getImageListener(
				header.leftImg,R.drawable.repair_user,
				R.drawable.repair_user);
		String headUrl=PreferencesUtil.getString(Logininfo.HEADURL);
		try {
			imageLoader.get(headUrl, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListenner() {
		// All seven tiles route to onClick; the ids there must match these views.
		fdbj_rl.setOnClickListener(this);
		cgbj_rl.setOnClickListener(this);
		tcbj_rl.setOnClickListener(this);
		tj_ll.setOnClickListener(this);
		bj_ll.setOnClickListener(this);
		xc_ll.setOnClickListener(this);
		myshouru_ll.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each alarm tile first hides its own badge through setBjNumbers(n, 0), then opens the
			// detail screen with a type code of 10, 11 or 12.
			case R.id.fdbj_rl:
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
			case R.id.tj_ll:
				// The remaining tiles build fresh intents, so they are not affected by the shared
				// intent field.
				startActivity(new Intent(context, CarDoctorActivity.class));
				break;
			case R.id.myshouru_ll:
				startActivity(new Intent(context, IncomeListActivity.class));
				break;
			case R.id.xc_ll:
				startActivity(new Intent(context, XCJLMainPageActivity.class));
				break;
			case R.id.bj_ll:
				startActivity(new Intent(context, BJJLMainPageActivity.class));
				break;
		default:
			break;
		}
	}

	/**
	 * type 1 to 3 picks a badge, and other values do nothing. A size below 1 hides the badge;
	 * otherwise it shows the count. Example: setBjNumbers(2, 5) shows "5" on the second badge, and
	 * setBjNumbers(2, 0) hides it.
	 */
	public void setBjNumbers(int type, int size) {
		switch (type) {
		case 1:
			if (size < 1) {
				fdbj_tx_number_tv.setVisibility(View.GONE);
			} else {
				fdbj_tx_number_tv.setVisibility(View.VISIBLE);
				fdbj_tx_number_tv.setText(size + "");
			}
			break;
		case 2:
			if (size < 1) {
				cgbj_tx_number_tv.setVisibility(View.GONE);
			} else {
				cgbj_tx_number_tv.setVisibility(View.VISIBLE);
				cgbj_tx_number_tv.setText(size + "");
			}
			break;
		case 3:
			if (size < 1) {
				tcbj_tx_number_tv.setVisibility(View.GONE);
			} else {
				tcbj_tx_number_tv.setVisibility(View.VISIBLE);
				tcbj_tx_number_tv.setText(size + "");
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the fragment reloads the avatar and repeats the panel choice without a
		// dialog. The whole sequence is in one try, so a failure is only logged.
		imageLoader=new ImageLoader(MyApp.getInstance().getRequestQueue(), MyApp.imageCache);
		listener = ImageLoader.getImageListener(
				header.leftImg,R.drawable.repair_user,
				R.drawable.repair_user);
		String headUrl=PreferencesUtil.getString(Logininfo.HEADURL);
		try {
			imageLoader.get(headUrl, listener);
			loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
			if("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))&&loginflag){
				web_notOBD.setVisibility(View.GONE);
				haveobd_sv.setVisibility(View.VISIBLE);
				loadHaveObdWebView();
				requestData(false);
			}else{
				web_notOBD.setVisibility(View.VISIBLE);
				haveobd_sv.setVisibility(View.GONE);
				isFirstNoObdWebLoad = true;
				loadNotHaveObdWebView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Switching fragments with show/hide does not call onResume, so becoming visible repeats
		// the same reload here; hiding does nothing.
		if(!hidden){
			loginflag = PreferencesUtil.getBoolean(Logininfo.LoginFlag);
			if("1".equals(PreferencesUtil.getString(Logininfo.ISOBD))&&loginflag){
				web_notOBD.setVisibility(View.GONE);
				haveobd_sv.setVisibility(View.VISIBLE);
				loadHaveObdWebView();
				requestData(false);
			}else{
				web_notOBD.setVisibility(View.VISIBLE);
				haveobd_sv.setVisibility(View.GONE);
				isFirstNoObdWebLoad = true;
				loadNotHaveObdWebView();
			}
		}
	}

	public void inithaveObdWeb(){
		// Only zoom is configured here; JavaScript is not enabled on this view, unlike web_notOBD.
		webView.getSettings().setSupportZoom(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Defaults to consumed. Only the final else lets the WebView load the URL itself,
                // and an exception leaves it true, so the navigation is dropped.
                boolean result = true;
                try {
                    String url_ = url;
                    try {
                        // The decoded form is only logged; every check below uses the raw url.
                        // Malformed percent escapes throw IllegalArgumentException, and the raw
                        // url is then logged instead.
                        url_ = URLDecoder.decode(url);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    Log.i("cxtweb", "url:" + url_);
                    // A cachelost page means the session is missing. The toast depends on whether
                    // the app thinks it is logged in, and the login screen is then opened on top
                    // of a cleared task stack.
                    if (url.contains("cachelost.html")) {
                        if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) //如果已经登录了但是返回cookie失效的界面，就是登陆超时了
                            Toast.makeText(context, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(context, "请登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        String[] ss = null;
                        // Example: "...cachelost.html?backurl=page" splits into two parts, so
                        // "page" is passed as tourl. With no backurl, an empty tail, or a second
                        // "backurl=", no tourl is added.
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
                    } else if (url.contains("new=target")) {
                        // Marked links open in WebActivity2, titled with the current page's title,
                        // instead of navigating this view.
                        Intent intent = new Intent(context, WebActivity2.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", view.getTitle());
                        startActivity(intent);
                    } else {
                        result = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            //开始载入页面时调用，启动超时检测
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                try {
                    Log.d("cxtweb", "车保:" + url);
                    // Each page start clears the fail flag and any earlier timeout, then schedules
                    // message 1 after 20000 ms; handleMessage then checks whether the page reached
                    // 100% progress.
                    isLoadFail = false;
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(1, 20000);
                    super.onPageStarted(view, url, favicon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //在页面加载结束时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    super.onPageFinished(view, url);
                    // Success shows the WebView and hides coverImg; a recorded error keeps the
                    // view hidden behind coverImg. If this callback throws, coverImg is still
                    // shown.
                    mSwipeRefreshWidget.setRefreshing(false);
                    if (!isLoadFail) {
                        webView.setVisibility(View.VISIBLE);
                        webView.invalidate();
                        coverImg.setVisibility(View.GONE);
                    } else {
                        webView.setVisibility(View.GONE);
                        coverImg.setVisibility(View.VISIBLE);
                    }
                    Log.d("cxtweb", "加载完成");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        coverImg.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            //加载页面的服务器出现错误时（如404）调用。
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                try {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Log.d("cxtweb", "加载失败");
                    // Only records the failure; onPageFinished, which follows, applies the
                    // visibility change.
                    isLoadFail=true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

	}

	/**
	 * Confirms any JavaScript alert at once without showing it; returning true tells the WebView
	 * the alert was handled.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			result.confirm();
			return true;
		}
	}

	public void initNotHaveObdWeb(){
		// JavaScript is enabled only on this no-OBD page.
		web_notOBD.getSettings().setJavaScriptEnabled(true);
        web_notOBD.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A needreflush URL is always intercepted: offline it only toasts, online it syncs
                // cookies and reloads the no-OBD page. Other URLs load in place while the
                // first-load flag is true. Once it is false, every other link opens in
                // WebActivity2, so the toapp check below is reached only during a first load.
                if (isFirstNoObdWebLoad||url.contains("www.needreflush.com")) {
                    if (url.contains("www.needreflush.com")) {
                        // A state of 0 is treated as no network, so no reload is attempted.
                        if (Utils.checkNetworkState(context) == 0)
                            Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
                        else {
                            MyApp.synCookies(context, UrlConst.CCT_notObd);
                            view.loadUrl(UrlConst.CCT_notObd);
                        }
                        return true;
                    }
                } else {
                    //点击页面的链接时在新页面中打开
                    intent = new Intent(context,
                            WebActivity2.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", view.getTitle());
                    startActivity(intent);
                    return true;
                }
                // Starts the OBD manager screen but still returns false, so the WebView also loads
                // the URL.
                if(url.contains("toapp=setcctbyindex")) {
                    intent = new Intent(context, MyOBD_Manger.class);
                    startActivity(intent);
                }
                return false;
            }

            //在页面加载结束时调用
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    super.onPageFinished(view, url);
                    mSwipeRefreshWidget.setRefreshing(false);
                    hideDialog();
                    // After an error this loads the bundled failure page; that load's own finish
                    // sees the flag already reset, so isFirstNoObdWebLoad becomes false only then.
                    if (notObdURLLoadError) {
                        view.loadUrl("file:///android_asset/failload.html");
                    } else {
                        isFirstNoObdWebLoad = false;
                    }

                    notObdURLLoadError = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //开始载入页面时调用，显示加载框
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    Log.i("cxtweb", "aaa" + url);
                    // Set true on every start so redirects during a load stay inside the view, and
                    // the shared dialog is shown until finish or error.
                    isFirstNoObdWebLoad=true;
                    showDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            //加载页面的服务器出现错误时（如404）调用。
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                try {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    hideDialog();
                    // Consumed by the next onPageFinished, which swaps in the failure page.
                    notObdURLLoadError=true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
	}

    //加载车保H5(已有obd车)
    public void loadHaveObdWebView(){
        // No load is started when checkNetworkState returns 0. Cookies are synced for the URL
        // before loadUrl so the page request carries the app's session.
        if(Utils.checkNetworkState(context)!=0){
            if(loginflag){
                MyApp.synCookies(context, UrlConst.chebao2);
                webView.loadUrl(UrlConst.chebao2);
            }else {
                MyApp.synCookies(context, UrlConst.chebao2);
                webView.loadUrl(UrlConst.chebao2);
            }
        }
    }

	public void loadNotHaveObdWebView(){
		// No network or cookie step here; a failed load is handled by the client's onReceivedError
		// and onPageFinished.
		web_notOBD.loadUrl(UrlConst.CCT_notObd);
	}

	@Override
	protected void setRequestTag() {
		TAG = "";
	}

	/**
	 * Shares progressDialog with requestData. If requestData created it first, this reshows that
	 * dialog with its loading text and indeterminate setting, and the reverse holds too.
	 */
	public void showDialog() {
		try {
			if(progressDialog==null){
				progressDialog = ProgressDialog.show(context, "提示",
						"正在进行中...", false, true);
			}else{
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void hideDialog(){
		try {
			if (progressDialog!=null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Drops a pending timeout so it cannot fire after destruction and touch webView.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    // 页面加载超时后显示失败页
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                try {
                    if(webView.getProgress()<100){
                        hideDialog();
                        webView.stopLoading();
                        webView.loadUrl("file:///android_asset/failload.html");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
