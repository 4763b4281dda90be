/*
 * Hosts a web page in a WebView and lets the page drive native screens through the URLs it tries
 * to load. The WebViewClient catches special URL patterns to dial numbers, open native activities,
 * send the user to login, pick or shoot a photo, or reload. It also records each real page in a
 * stack that the header back controls and the hardware back key walk through. A chosen photo is
 * uploaded on a background thread, and the result returns to the main thread as handler message
 * 200, whose image address is then posted as a background setting before the start page reloads.
 * Page scripts can call selectDate through the bridge named demo, and the picked date goes back to
 * the page through fromAppDate, while a 20 second handler timeout started with each load swaps in
 * a bundled failure page if loading has not finished.
 */
package com.jaldalia.cw.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.async_http.AsyncHttpClient;
import com.android.async_http.AsyncHttpResponseHandler;
import com.android.async_http.RequestParams;
import com.jaldalia.chexing.activity.FileUpload;
import com.jaldalia.chexing.activity.SendMindActivity;
import com.jaldalia.chexing.bean.ReceiveUpImgBackBean;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;

 /**
  * Acts as the click listener for the photo source buttons, so onClick must tell them apart by
  * reference.
  */
 public class WebActivity_CYQ extends  BaseActivity implements OnClickListener{

	public WebView  web;
	
	private Bitmap headbitmap;
	
	private HeaderView header;
	
	/**
	 * Fixed file name for camera shots; the 1001 result branch uploads or deletes the file of this
	 * name under ConstantUtil.PHOTO_PATH_DIR.
	 */
	private String imagename = "lmj.jpg";
	private int width = 500;
	private int hight = 500;
	private int size = 200;
	//拦截的地址
	private String lanjie_url = "";
	//需要刷新页面的地址
	private String reflush_url = "";
	//登录地址
	private String LoginUrl = "";
	//日期类型
	private String dateType = "";
	//当前地址
	private String currentUrl = "";
	//第一个地址
	private String firsetUlr = "";
	
	
	
	/**
	 * Counter for message 1. Each message adds one and reschedules itself a second later until the
	 * count passes 2, then resets to 0. Traced from 0: it goes to 1 and 2 with a resend each time,
	 * then 3 stops it, so one message 1 is handled three times.
	 */
	private int time = 0;
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there; the
	 * upload thread and the date listener post to it for UI work.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				time++;
				if(time > 2){
					handler.removeMessages(1);
					time = 0;
				}else{
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			// Upload result: a non-empty url is forwarded to sendHostBg, and an empty one, which
			// UpLoadImage sends on any failure, shows a network error toast.
			case 200:
				try {
					hideDialog();
					String s = (String) msg.getData().get("data");
					String up_result = (String) msg.getData().get("url");
					if(TextUtils.isEmpty(up_result)){
						Toast.makeText(WebActivity_CYQ.this, "网络异常", Toast.LENGTH_SHORT).show();
					}else{
						sendHostBg(up_result);
					}
					
				} catch (Exception e) {
					Toast.makeText(WebActivity_CYQ.this, "网络异常", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			case 400:
				//加载超时，显示失败页面
				try {
					// Progress below 100 means the load started 20 seconds earlier is still
					// running; a finished page ignores this message.
					if(web.getProgress() < 100){
						hideDialog();
						web.stopLoading();
						web.loadUrl("file:///android_asset/failload.html");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_pyq);
		initViews();
		initData();
		setViewData();
	}
	private DatePickerDialog dd;
	private Calendar calendar;
	@Override
	protected void initViews() {
		web = (WebView) findViewById(R.id.webview);
		header = (HeaderView) findViewById(R.id.header);
		calendar = Calendar.getInstance();
		
		
		
		
		
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setColorSchemeResources(android.R.color.holo_purple,  android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull to refresh reloads curentUrl, the last finished page, after MyApp.synCookies runs
        // for it; this is a separate field from currentUrl, which onPageStarted sets.
        mSwipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	try {
            		 MyApp.synCookies(WebActivity_CYQ.this, curentUrl);
                     web.loadUrl(curentUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
        
        
        
        
	}
	@SuppressLint("JavascriptInterface")
	@Override
	protected void initData() {
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		web.setWebChromeClient(new MyWebChromeClient());
		web.getSettings().setJavaScriptEnabled(true);//启用javascript
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置让js代码自动打开一个窗口
		// Makes selectDate callable from page scripts as window.demo.selectDate.
		web.addJavascriptInterface(new SelectDateJavaScriptInterface(), "demo");
		web.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				try {
					String url_ = URLDecoder.decode(url);
					Log.i("lmj", "加载url:" + url_);
					// A url under four characters makes substring throw; the outer catch then
					// leads to return false, so the WebView loads it itself.
					if("tel:".equals(url.substring(0, 4))){
						//拨号
						String tel = url.substring(url.startsWith("tel://") ? 6 : 4, url.length());
						Intent intent = new Intent(Intent.ACTION_DIAL);  
						Uri data2 = Uri.parse("tel:" + tel);  
						intent.setData(data2);  
						WebActivity_CYQ.this.startActivity(intent);  
						return true;
					}
					if(url.contains("functionbyphone")){
						// Keeps the decoded request in lanjie_url and opens the photo source
						// dialog instead of loading the page.
						lanjie_url = url_;
						showSelectPhotoDialog();
						return true;
					}
					if(url.contains("nosession")){
						// Session loss goes to LoginUrl only when it holds text; otherwise the
						// user is only told to re-enter.
						if(!("".equals(LoginUrl))){
							web.loadUrl(LoginUrl);
						}else{
							Toast.makeText(WebActivity_CYQ.this, "时间过长，请重新进入", Toast.LENGTH_SHORT).show();
						}
						return true;
					}
					if(url.contains("toapp=background")){
						showSelectPhotoDialog();
						return true;
					}
					if(url.contains("cachelost.html")){
						//登录缓存超时,或未登录,进入登录页面
						String s = URLDecoder.decode(url);  
						
						// The stored login flag only chooses the toast text; both cases open
						// LoginActivity and close this screen.
						if(PreferencesUtil.getBoolean(Logininfo.LoginFlag)){
							
							Toast.makeText(WebActivity_CYQ.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(WebActivity_CYQ.this, "请登录", Toast.LENGTH_SHORT).show();
						}
						Intent intent = new Intent(WebActivity_CYQ.this, LoginActivity.class);
						String[] s_arr = null;
						// A return address is passed only when backurl= appears once with text
						// after it. For a url ending in cachelost.html?backurl=page2 the split
						// gives two parts and tourl is page2; two occurrences give three parts and
						// nothing is passed.
						if(s.contains("backurl=")){
							s_arr = s.split("backurl=");
						}
						try {
							if(s_arr != null && s_arr.length == 2 && !"".equals(s_arr[1])){
								//解析回调网址
								intent.putExtra("tourl", s_arr[1]);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						startActivity(intent);
						// This screen is closed after login is started, so backing out of the
						// login screen does not return here.
						finish();
						return true;
					}
					// Marker url used to reload. With network state 0 nothing is loaded; otherwise
					// currentUrl, the last real page started, is reloaded. onPageStarted never
					// stores this marker in currentUrl, so the reload cannot land on it.
					if(url.contains("www.needreflush.com")){
						//网络异常
						if(Utils.checkNetworkState(WebActivity_CYQ.this) == 0){
							Toast.makeText(WebActivity_CYQ.this,"请检查网络", Toast.LENGTH_SHORT).show();
							return true;
						}
							
						MyApp.synCookies(WebActivity_CYQ.this,currentUrl);
						view.loadUrl(currentUrl);
						return true;
					}
					
					if(url.contains("toapp=setcctbyindex")){
						//跳转至查询OBD界面
						Intent intent= new Intent();  
		                intent.setClass(WebActivity_CYQ.this, MyOBD_Manger.class);  
		                startActivity(intent);
		                return true;
					}
					if(url.contains("toapp=setjiaxuntong")){
						//驾讯通界面设置
						Intent intent= new Intent();  
		                intent.setClass(WebActivity_CYQ.this, MyJXT_Manger.class);  
		                startActivity(intent);
		                return true;
					}
					
					if(url.contains("toapp=incomelist")){
						//我的收益
						Intent intent= new Intent();  
		                intent.setClass(WebActivity_CYQ.this, IncomeListActivity.class);  
		                startActivity(intent);
		                return true;
					}
					
					
					
					// If nothing follows toapp=tel&body=, s_arr[1] throws, the catch logs it, and
					// the method falls through to return false so the WebView loads the url.
					if(url.contains("toapp=tel")){
						//拨打电话
						try {
							String[] s_arr = url.split("toapp=tel&body=");
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + s_arr[1]));
							startActivity(intent);
							return true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(url.contains("toapp=pengyouquan")){
						//发布朋友圈
						try {
							Intent intent = new Intent();
							intent.setClass(WebActivity_CYQ.this, SendMindActivity.class);
							// Request code 101 pairs with the check at the end of
							// onActivityResult, which reloads the first page when the publish
							// screen answers with result 101.
							startActivityForResult(intent, 101);
							return true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				return false;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					super.onPageFinished(view, url);
					// Stores every finished page for pull to refresh, including the failure and
					// marker pages that onPageStarted leaves out.
					curentUrl = url;
					view.invalidate();
					
					// Titles over ten characters are replaced with a fixed title; shorter ones are
					// shown as they are.
					if(web.getTitle().length() > 10){
						header.setCenterText("畅网");
					}else {
						header.setCenterText(web.getTitle());
					}
					
					mSwipeRefreshWidget.setRefreshing(false);
					hideDialog();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				try {
					
					// Only real pages are tracked: the bundled failure page and the reload marker
					// stay out of currentUrl and the back stack. A url equal to the stack top is
					// not pushed again, so a reload or the load started by going back leaves the
					// stack as it is; visiting A, then B, then A gives A, B, A.
					if(!url.contains("android_asset") && !url.contains("www.needreflush.com")){
						currentUrl = url;
						if(sk_urls.isEmpty()){
							sk_urls.push(url);
						}else{
							if(!url.equals(sk_urls.peek())){
								sk_urls.push(url);
							}
						}
					}
					Log.i("lmj", "aaa" + url);
					showDialog();
					// Clears every pending message of the handler, not only the earlier timeout,
					// then starts a fresh 20 second timeout for this load; a message 200 or 1 not
					// yet handled is removed as well.
					handler.removeCallbacksAndMessages(null);
					handler.sendEmptyMessageDelayed(400, 20000);
					
					super.onPageStarted(view, url, favicon);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
				try {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// Any reported load error replaces the page with the bundled failure page,
					// which onPageStarted keeps out of the back stack.
					view.loadUrl("file:///android_asset/failload.html");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	
	   /**
	    * Confirms each alert at once and returns true, so no alert dialog appears and the page
	    * script continues as if OK were pressed.
	    */
	   final class MyWebChromeClient extends WebChromeClient {
	       @Override
	       public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	           result.confirm();

	           return true;
	       }
	   
	   }
	
	
	/**
	 * Address from the starting intent; sendHostBg reloads it after the background is saved.
	 */
	private String IntentUrl;
	public static final String TYPE_FriendCircle = "TYPE_FriendCircle";
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * Serves both as the intent value that turns on friend circle mode and as the result code from
	 * the publish screen that triggers a reload.
	 */
	public  static  final int TYPE_FriendCircle_Value = 101;
	private  int  intentType;
	@Override
	protected void setViewData() {

		IntentUrl = getIntent().getStringExtra("url");
		// curentUrl starts at the intent url so pull to refresh has a target before the first page
		// finishes.
		curentUrl = IntentUrl;
		
		String title = getIntent().getStringExtra("title");
		// A missing title becomes empty, and one longer than five characters is replaced by a
		// fixed title.
		if(title == null){
			title = "";
		}else if(title.length()>5){
			title="畅网";
		}
		header.setCenterText(title);
		
		// -23232 is the value when the extra is absent. 101 selects friend circle mode with a
		// publish button, absence selects normal mode with a close label, and any other value sets
		// no header listeners.
		intentType = getIntent().getIntExtra(TYPE_FriendCircle, -23232);

		if(TYPE_FriendCircle_Value==intentType){
			header.setCenterText("车友圈");
			header.setRightImgSrc(R.drawable.publish_dynamic);//发布 右边图片
			header.setRightImgOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(WebActivity_CYQ.this, SendMindActivity.class);
					startActivityForResult(intent, 101);
				}
			});
			setListennerForFriendsCircle();
		}else if(-23232==intentType){
			header.setRightText("关闭");
			setListenner();
		}

		
		
		// Without a url there is nothing to show, so a toast appears and the screen closes before
		// any cookie sync or load.
		if(IntentUrl != null && (!"".equals(IntentUrl))){
		}else{
			Toast.makeText(this, "访问异常", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		currentUrl = IntentUrl;
		// firsetUlr keeps the start page for the reload after publishing; MyApp.synCookies runs
		// with the url before the first load, as it does before each reload here.
		firsetUlr = IntentUrl;
		MyApp.synCookies(this, IntentUrl);
		web.loadUrl(IntentUrl);
	}
	/**
	 * History of real page urls, newest on top; onPageStarted pushes and each back control pops.
	 */
	private Stack<String> sk_urls = new Stack<String>();
	/**
	 * Back text, back area and hardware back share one rule: pop the current page and load the one
	 * below it, or finish when nothing is left. With stack A, B, back pops B and loads A, which
	 * onPageStarted does not push again because it equals the top; a second back pops A and
	 * finishes.
	 */
	@Override
	protected void setListenner() {
		
		
		header.setLeftTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(sk_urls.isEmpty()){
						finish();
					}else{
						sk_urls.pop();
						if(sk_urls.isEmpty()){
							finish();
						}else{
							web.loadUrl(sk_urls.peek());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		header.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(sk_urls.isEmpty()){
						finish();
					}else{
						sk_urls.pop();
						if(sk_urls.isEmpty()){
							finish();
						}else{
							web.loadUrl(sk_urls.peek());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The right text, set to a close label in this mode, finishes at once whatever the history
		// holds.
		header.setRightTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
	}

	/**
	 * Friend circle mode uses the same back rule but leaves the right side to the publish image
	 * listener set in setViewData.
	 */
	public void setListennerForFriendsCircle() {
		header.setLeftTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(sk_urls.isEmpty()){
						finish();
					}else{
						sk_urls.pop();
						if(sk_urls.isEmpty()){
							finish();
						}else{
							web.loadUrl(sk_urls.peek());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		header.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(sk_urls.isEmpty()){
						finish();
					}else{
						sk_urls.pop();
						if(sk_urls.isEmpty()){
							finish();
						}else{
							web.loadUrl(sk_urls.peek());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
   
	/**
	 * The loading indicator is the pull to refresh spinner; showDialog and hideDialog only toggle
	 * it.
	 */
	public void showDialog() {
		try {
			mSwipeRefreshWidget.setRefreshing(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideDialog() {
		try {
			mSwipeRefreshWidget.setRefreshing(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			 if(keyCode == KeyEvent.KEYCODE_BACK)
			    {
				//返回上一个访问过的页面，没有则关闭
				try {
					if(sk_urls.isEmpty()){
						finish();
					}else{
						sk_urls.pop();
						if(sk_urls.isEmpty()){
							finish();
						}else{
							web.loadUrl(sk_urls.peek());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			    }
		}
		
		
		// Returning true for the back key, on both down and up, keeps the default back handling
		// from finishing the activity and leaves it to the stack rule above; other keys go to
		// super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	private PopupWindow popupWindow;
	/**
	 * Builds the popup on first use; a touch that dismisses it also clears the field, so the next
	 * call builds a fresh one.
	 */
	private PopupWindow getPopupWindow(){
		if(popupWindow == null){
			initPopuptWindow();
		}
		return popupWindow;
	}

	
	private DialogBuilder mSelectPhotoDialogBuilder;
	private View mCancleDialogBtn;
	private View mSelectFromPhotoGalleryBtn;
	private View mTakePhotoBtn;
	private void showSelectPhotoDialog(){
		// The dialog and its three buttons are built once and kept, since onClick identifies the
		// buttons by these saved references.
		if(mSelectPhotoDialogBuilder==null){
				mSelectPhotoDialogBuilder = new DialogBuilder(this);
				View dialogView = LayoutInflater.from(this).inflate(R.layout.select_img_from_,null);
				mSelectPhotoDialogBuilder.setContentView(dialogView).setWidthMatchParent().setGravity(Gravity.BOTTOM).setAnimStyle(R.style.dialog_anim);
				mTakePhotoBtn = dialogView.findViewById(R.id.takePhoto);
				mSelectFromPhotoGalleryBtn = dialogView.findViewById(R.id.images);
				mCancleDialogBtn = dialogView.findViewById(R.id.cancel);
				mTakePhotoBtn.setOnClickListener(this);
				mSelectFromPhotoGalleryBtn.setOnClickListener(this);
				mCancleDialogBtn.setOnClickListener(this);
		}
		mSelectPhotoDialogBuilder.show();
	}
	
	
	protected void initPopuptWindow(){
			View popupWindow_view = getLayoutInflater().inflate(
					R.layout.select_img_from_, null, false);
			TextView from_takephoto = (TextView) popupWindow_view
					.findViewById(R.id.takePhoto);
			TextView from_imgs = (TextView) popupWindow_view
					.findViewById(R.id.images);
			TextView cancel = (TextView) popupWindow_view
					.findViewById(R.id.cancel);

			from_takephoto.setOnClickListener(this);
			from_imgs.setOnClickListener(this);
			cancel.setOnClickListener(this);

			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(popupWindow_view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			// 设置PopuWindow的风格
			popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
			
			
			
			// Any touch on the popup content dismisses it, restores full window opacity and drops
			// the reference; returning false lets the touched view still handle the event.
			popupWindow_view.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						backgroundAlpha(1f);
						popupWindow = null;
					}
					return false;
				}
			});

	}
	
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	

	@Override
	public void onClick(View v) {
		// Only the three dialog buttons saved in showSelectPhotoDialog are matched; any other view
		// does nothing here.
		if(v == mTakePhotoBtn){
			mSelectPhotoDialogBuilder.dismiss();
			// Camera results return as request 1001 and gallery picks as 1002.
			ChoicePic(imagename, 1001);
			return;
		}
		if(v == mSelectFromPhotoGalleryBtn){
			mSelectPhotoDialogBuilder.dismiss();
			ChoicePicFromSDcard();
			return;
		}
		if(v == mCancleDialogBtn){
			mSelectPhotoDialogBuilder.dismiss();
			return;
		}
	}
	
	private void ChoicePic(String photoName,int type) {

		Intent intent_gallery = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = null;
		try {
			uri = Uri.fromFile(new FileUtil().createFileInSDCard(photoName, "/"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent_gallery.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent_gallery, type);
	}
	
	
	
	private void ChoicePicFromSDcard() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1002);
	}
	
	
	
	
	
	private String picturePath;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		switch (requestCode) {
		case 1001:
			// On success the fixed camera file is uploaded; on any other result the file is
			// deleted.
			if (resultCode == Activity.RESULT_OK) {
			try {
					List<File> list = new ArrayList<File>();
					list.add(new File(ConstantUtil.PHOTO_PATH_DIR + "/" + imagename));
					UpLoadImage(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/" + imagename);
			}
			
			break;
		case 1002:
			if(resultCode != Activity.RESULT_OK){
				return;
			}
			Uri selectedImage = data.getData();
			if(selectedImage == null){
				return;
			}
			String uri_str = selectedImage.toString();
			if(uri_str != null && uri_str.contains("file:")){
				
				try {
					picturePath = uri_str.split("file:")[1];
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
			}else{
				
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// A null cursor or an empty result ends handling without an upload; the finally
				// block closes the cursor on each path after the query, early return included.
				if(cursor == null){
					return;
				}
				try {
					if(!cursor.moveToFirst()){
						return;
					}
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
				
			}
			
			try {
							List<File> list = new ArrayList<File>();
							list.add(new File(picturePath));
							UpLoadImage(list);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		
		// Checked after the switch for request 101 from the publish screen: result 101 reloads the
		// first page. The early returns in case 1002 do not skip it, since they happen only for
		// request 1002.
		if(requestCode==101&&resultCode==TYPE_FriendCircle_Value){
            web.loadUrl(firsetUlr);

        }



	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	try {
    		 // Drops the load timeout and any queued upload result so none of them runs after the
    		 // activity is gone.
    		 handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
   
    
    
	/**
	 * Encodes as JPEG at quality 100 and holds the whole image in memory.
	 */
	private InputStream Bitmap2IS(Bitmap bm) {  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());  
		return sbs;  
	}  
	  
	
	public byte[] Bitmap2Bytes(Bitmap bm) {  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		// PNG is lossless, so the quality value 100 has no effect here.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		return baos.toByteArray();  
	}  
	
	/**
	 * Runs the upload off the main thread and posts each outcome to the handler as message 200:
	 * the first returned image url when the code is "1", and an empty url for another code or any
	 * exception. The handler then decides what to show.
	 */
	public void UpLoadImage(final List<File> filepath) {
		
		try {
			
			showDialog();
			new Thread(){
				@Override
				public void run() {
					try {
						try {
							String response = FileUpload.post("http://source.vendor.example/resource/Index/uploadAction", filepath,null,null);

							Gson gson = new Gson();
							ReceiveUpImgBackBean bb = gson.fromJson(response,
									ReceiveUpImgBackBean.class);

							hideDialog();
							if("1".equals(bb.code)){
							Message msg = handler.obtainMessage();
							msg.what = 200;
							Bundle bd = new Bundle();
							bd.putString("data", "");
							bd.putString("url", bb.url.get(0));
							msg.setData(bd);
							handler.sendMessage(msg);}else{
								Message msg = handler.obtainMessage();
								msg.what = 200;
								Bundle bd = new Bundle();
								bd.putString("url", "");
								bd.putString("data", "网络异常");
								msg.setData(bd);
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							hideDialog();
							Message msg = handler.obtainMessage();
							msg.what = 200;
							Bundle bd = new Bundle();
							bd.putString("url", "");
							bd.putString("data", "网络异常");
							msg.setData(bd);
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("aaa","异常");
					}
				}
			}.start();
			
		} catch (Exception e1) {
			// Reached only if starting the thread throws; it reports failure in the same message
			// 200 form.
			Message msg = handler.obtainMessage();
			msg.what = 200;
			Bundle bd = new Bundle();
			bd. putString("data", "网络异常");
			bd.putString("url", "");
			msg.setData(bd);
			handler.sendMessage(msg);
			Log.i("aaa","异常");
		}
	
	}

	/**
	 * Today's date as yyyy-MM-dd, four digit year and two digit month and day, in the device time
	 * zone.
	 */
	public String getDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}
	
	/**
	 * Saves the uploaded image url as the background for the stored uid, sending the stored Cookie
	 * header or PHP= when none is saved. On success the start page is reloaded; failures are only
	 * logged.
	 */
	public void sendHostBg(final String bgpath) {

		try {
			AsyncHttpClient client = new AsyncHttpClient(); // 实例化对象
			String url = "http://cxmoments.vendor.example/Home/Data/background";
			client.addHeader("Cookie", PreferencesUtil.getString("Cookie", "PHP="));
			RequestParams params = new RequestParams();// 创建一个httpclient的传参对象
			params.put("uid", PreferencesUtil.getString(Logininfo.UID));
			params.put("background", bgpath);
			Log.i("lmj", "background:" + bgpath);
			
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					try {
						web.loadUrl(IntentUrl);
						Log.i("lmj", "responseBody:"
								+ (new String(responseBody).toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					error.printStackTrace();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
   /**
    * Last finished page, set in setViewData and onPageFinished and read only by pull to refresh;
    * currentUrl instead tracks started real pages.
    */
   private String curentUrl = "";
   
   /**
    * Bridge object registered as demo; only methods with the JavascriptInterface annotation are
    * callable from the page.
    */
   final class SelectDateJavaScriptInterface {  
   	private DatePickerDialog dd;
	private Object dialog;
          
         
       public SelectDateJavaScriptInterface() {  
       }  
   	
       @JavascriptInterface
       public void selectDate(final String type){
    	   // 页面脚本在JavaScript桥的线程上调用，对话框要在界面线程上创建和显示
    	   runOnUiThread(new Runnable() {
    		   @Override
    		   public void run() {
    			   // dateType is kept so the listener can hand the same type back to the page with
    			   // the picked date. The picker opens on the date in calendar, taken once in
    			   // initViews and not changed by picks.
    			   dateType = type;
    			   dd = new DatePickerDialog(WebActivity_CYQ.this, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    			   dd.show();
    		   }
    	   });
       }
   
    
   }
   
   private OnDateSetListener listener = new OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker arg0, final int y, final int m, final int d) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// The picker's month is zero based, so m + 1 is sent, and values are not
					// padded: month index 2 and day 5 end in -3-5. The call goes through the
					// handler, which runs on the main thread.
					web.loadUrl("javascript:fromAppDate('"+y+"-"+(m+1)+"-"+d+"','"+dateType+"')");
				}
			});
			
		}
	};


}
