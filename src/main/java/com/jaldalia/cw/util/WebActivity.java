/*
 * Shows a web page in a WebView under a header bar, loading the intent's "url" only when the
 * stored "loginflag" is set. The WebViewClient catches three kinds of links: "tel:" links open the
 * dialer, links containing "functionbyphone" open a camera or gallery popup, and links containing
 * "nosession" load LoginUrl. After an image is picked, onActivityResult reads the upload
 * parameters from the caught link and builds a bitmap with ImgTools.getimage. UpLoadImage then
 * posts it on a worker thread, and the handler reads the JSON reply and reloads the refresh URL on
 * success. A JavaScript bridge named "demo" lets the page open a date picker whose result is sent
 * back to the page script. The same handler also times a double press of the back key to exit.
 */
package com.jaldalia.cw.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements View.OnClickListener{

	private HeaderView header;
	/**
	 * Static, so every instance of this activity shares one reference, and each initViews call
	 * replaces it; the handler, the date listener and the WebView callbacks all go through it.
	 */
	public static WebView web;
	private Bitmap headbitmap;
	/**
	 * The camera result for request 1001 is read from ConstantUtil.PHOTO_PATH_DIR + "/" + this
	 * name, and the same path is deleted when the capture is cancelled.
	 */
	private String imagename = "xyz.jpg";
	private String picturePath; 
	private PopupWindow popupWindow;

	/**
	 * Fallback image limits passed to ImgTools.getimage; a JSONException partway through parsing
	 * the link's JSON leaves these at their defaults or at the values from an earlier upload.
	 */
	private int width = 500;
	private int hight = 500;
	private int size = 200;

	/**
	 * Decoded URL of the last "functionbyphone" link; onActivityResult takes the upload base from
	 * the part before "?json" and the JSON from the part after the first "=".
	 */
	private String lanjie_url = "";
	private String reflush_url = "" ; //刷新地址
	
	/**
	 * When non-empty, a "nosession" link loads this URL; otherwise only a toast is shown.
	 */
	private String LoginUrl = ""; //重新登陆的时候使用
	
	/**
	 * Set by selectDate and passed back unchanged as the second argument of fromAppDate, so the
	 * page can tell which field the date belongs to.
	 */
	private String dateType = "";
	
	/**
	 * Counts handler ticks for message 1 since the first back press; a second press while it is 1
	 * or 2 closes the activity.
	 */
	private int time = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		web = (WebView) findViewById(R.id.webview);
		header = (HeaderView) findViewById(R.id.header);
		header.setRightText("关闭");
		
		calendar = Calendar.getInstance();
		
	}
	
	@SuppressLint("JavascriptInterface")
	@Override
	protected void initData() {
		
		WebSettings webSettings = web.getSettings();
		// 让webView能够执行javaScript
		webSettings.setJavaScriptEnabled(true);
		// 不支持缩放
		webSettings.setSupportZoom(false);
		// Created and shown once here; onPageStarted shows it again for each load, and
		// onPageFinished or onReceivedError hides it.
		progressDialog = ProgressDialog.show(WebActivity.this,"提示","正在进行中...", false);
		web.setWebChromeClient(new MyWebChromeClient());
		web.getSettings().setJavaScriptEnabled(true);  
		// Page scripts reach the bridge as window.demo; only methods marked @JavascriptInterface
		// can be called from them.
		web.addJavascriptInterface(new SelectDateJavaScriptInterface(), "demo");
        web.setWebViewClient(new WebViewClient() {  
  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            	// Returning true stops the WebView from loading the URL itself; false lets every
            	// other link load normally.
            	boolean b = true;
                // The decoded copy is what gets stored in lanjie_url, so its JSON is readable; the
                // link checks below still test the raw URL.
                String url_ = URLDecoder.decode(url);
                Log.i("xyz", "url:"+url_);
                if("tel:".equals(url.substring(0, 4))){
					String tel = url.substring(url.startsWith("tel://") ? 6 : 4, url.length());
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + tel);
					intent.setData(data);
					startActivity(intent);
				}else if(url.contains("functionbyphone")){
					lanjie_url = url_;
					//弹出一个框，用来选择如何获取图片
					getPopupWindow().showAtLocation((View) WebActivity.this.findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
					backgroundAlpha(0.5f);
				}else if(url.contains("nosession")){
					if(!"".equals(LoginUrl)){
						web.loadUrl(LoginUrl);
					}else{
						Toast.makeText(WebActivity.this, "时间过长，请重新进入", Toast.LENGTH_SHORT).show();
					}
				}else {
					b= false;
				}
                return b;  
            }
            @Override  
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	view.invalidate();
            	// The loaded page's own title replaces the title taken from the intent.
            	header.setCenterText(web.getTitle());
            	progressDialog.dismiss();
            } 
            
            @Override  
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	
            	Log.i("xyz", "aaa"+url);
            	progressDialog.show();
            	super.onPageStarted(view, url, favicon);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	super.onReceivedError(view, errorCode, description, failingUrl);
            	progressDialog.dismiss();
            	// On a load error the view steps back in history if it can; otherwise the activity
            	// closes with a toast.
            	if(web.canGoBack()){
					web.goBack();
				}else{
					WebActivity.this.finish();
					Toast.makeText(WebActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
            }
            
        });  
	}

	@Override
	protected void setViewData() {
		// A missing title falls back to a fixed text, while a missing or empty url closes the
		// activity at once.
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		if(title == null){
			title = "中国好司机";
		}
		header.setCenterText(title);
		if(url==null || "".equals(url)){
			Toast.makeText(WebActivity.this, "访问异常", Toast.LENGTH_SHORT).show();
			WebActivity.this.finish();
		}else{
				// Without the login flag the user is sent to LoginActivity marked with "101", and
				// this activity finishes without loading anything.
				if(!PreferencesUtil.getBoolean("loginflag")){
					Intent it = new Intent();
					it.setClass(WebActivity.this, LoginActivity.class);
					it.putExtra("intentfrom", "101");
					startActivity(it);
					finish();
				}else{
					// Runs before loadUrl, so whatever it sets up for this URL is in place before
					// the first request.
					MyApp.synCookies(WebActivity.this, url);
					web.loadUrl(url);
				}
			
		}
	}

	@Override
	protected void setListenner() {
		header.setLeftText("返回");
		header.setLeftTextOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The left button walks back through page history, while the right button below
				// closes at once whatever the history holds.
				if(web.canGoBack()){
					web.goBack();
				}else{
					WebActivity.this.finish();
				}
			}
		});
		
		
		header.setRightTextOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					WebActivity.this.finish();
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {  
             if (web.canGoBack()) {  
                 web.goBack();  
             } else {
            	 // Trace: the first press at time 0 shows a toast and sends message 1, and the
            	 // handler raises time to 1 and then to 2 a second later; one more second later it
            	 // reaches 3 and resets to 0. That gives about two seconds for a second press to
            	 // exit.
            	 if(time > 0 && time <= 2){
 	           		handler.removeMessages(1);
 	           		WebActivity.this.finish();
            	 }else{
					Toast.makeText(WebActivity.this, "再点击一次退出", Toast.LENGTH_SHORT).show();
					 //开始计时，两秒内再次按返回键则退出
					handler.sendEmptyMessage(1);
            	 }
                 
             }  
             // Back key events are always consumed here, so the default back handling never runs
             // for them.
             return true;
         }else{
        	 return super.onKeyDown(keyCode, event);
         }
		
	}
	
	/**
	 * Confirms every JavaScript alert at once and reports it handled, so no dialog appears and the
	 * page script carries on.
	 */
	final class MyWebChromeClient extends WebChromeClient {  
        @Override  
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
            //确定按钮  
            result.confirm();  
              return true;  
        }  
    } 
	
	//popupwindow
	private PopupWindow getPopupWindow() {
		// Built on first use; the touch listener sets the field back to null after dismissing, so
		// the next call builds a new popup.
		if (popupWindow == null) {
			initPopuptWindow();
		}
		return popupWindow;
	}
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.select_img_from_, null, false);
		
		TextView from_takephoto = (TextView) popupWindow_view.findViewById(R.id.takePhoto);
		TextView from_imgs = (TextView) popupWindow_view.findViewById(R.id.images);
		TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
		
		// All three options are routed to this activity's onClick, which tells them apart by view
		// id.
		from_takephoto.setOnClickListener(this);
		from_imgs.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		// 触摸时关闭弹框并恢复背景透明度
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					backgroundAlpha(1f);
					popupWindow = null;
				}

				// Returning false leaves the touch event unconsumed, so the view can still handle
				// it normally.
				return false;
			}
		});

	}
	
	// 设置窗口透明度 0.0-1.0
	public void backgroundAlpha(float bgAlpha) {
		// Changes the opacity of the whole activity window, which gives the dim effect while the
		// popup is open.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takePhoto://调用拍照

			// Each option closes the popup and restores full opacity before starting another
			// activity; the camera uses request code 1001 and the gallery uses 1002.
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			ChoicePic(imagename, 1001);
			
			break;
		case R.id.images:
			
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			ChoicePicFromSDcard();
			
			break;
		case R.id.cancel:
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 获取相机
	 * 
	 * @param photoName
	 * @param type
	 */
	private void ChoicePic(String photoName, int type) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = null;
		try {
			// If creating the file throws, uri stays null and the capture intent is still sent
			// with a null output.
			uri = Uri.fromFile(new FileUtil().createFileInSDCard(photoName, "/"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, type);
	}
	
	/**
	 * 从本地图库获取
	 */
	private void ChoicePicFromSDcard() {
		Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1002);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 1001:
				
				// A cancelled or failed capture removes the image file, and no upload takes place.
				if (resultCode != RESULT_OK) {
					ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR+"/"+imagename);
					return ;
				}
				
				try {
					// If the link has no "?json", indexOf returns -1, substring throws, and the
					// outer catch drops the upload.
					String url_upload = lanjie_url.substring(0,lanjie_url.indexOf("?json"));
					String json_str = lanjie_url.substring(lanjie_url.indexOf("=")+1);
					String url_to = "" ;
					JSONObject json = null ;
					try {
						json = new JSONObject(json_str);
						url_to = json.getString("refreshurl"); //需要刷新的Url
						width = json.getInt("imgwidth");
						hight = json.getInt("imgheight");
						size = json.getInt("filesize");
						String type = URLEncoder.encode(json.getString("type"));
						String uid = URLEncoder.encode(json.getString("uid"));
						url_upload += "?type="+ type +"&uid="+uid;
						Log.i("xyz", "url_upload:"+url_upload);
						Log.i("xyz", "json_str:"+json_str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
					
					headbitmap = ImgTools.getimage(ConstantUtil.PHOTO_PATH_DIR+"/"+imagename,width,hight,size);
					UpLoadImage(headbitmap,url_upload,url_to);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
	
			case 1002://本地图库				
				
				if (resultCode == RESULT_OK) {
					// Turns the picked content URI into a file path through the MediaStore DATA
					// column; a null cursor or an empty result leaves the switch without
					// uploading.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					if (cursor == null) {
						break;
					}
					try {
						if (!cursor.moveToFirst()) {
							break;
						}
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

						picturePath = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					String url_upload = lanjie_url.substring(0,lanjie_url.indexOf("?json"));
					String json_str = lanjie_url.substring(lanjie_url.indexOf("=")+1);
					Log.i("xyz", "url_upload:"+url_upload);
					Log.i("xyz", "json_str:"+json_str);
					String url_to = "" ;
					JSONObject json = null ;
					try {
						json = new JSONObject(json_str);
						url_to = json.getString("refreshurl"); //需要刷新的Url
						width = json.getInt("imgwidth");
						hight = json.getInt("imgheight");
						size = json.getInt("filesize");
						String type = URLEncoder.encode(json.getString("type"));
						String uid = URLEncoder.encode(json.getString("uid"));
						url_upload += "?type="+ type +"&uid="+uid;
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Same parsing as the camera case, except the image comes from the gallery
					// path instead of the camera file.
					headbitmap = ImgTools.getimage(picturePath,width,hight,size);
					UpLoadImage(headbitmap,url_upload,url_to);
				}
	
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * 将BitMap转换成InputStream
	 * 
	 * @param bm
	 * @return
	 */
	private InputStream Bitmap2IS(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at full quality, written into memory and wrapped as a stream over the resulting
		// bytes.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		return sbs;
	} 
	//bitmap转换成byte
	public  byte[] Bitmap2Bytes(Bitmap bm){
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // PNG is lossless, so the quality argument has no effect here; UpLoadImage sends these
		    // bytes.
		    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		    return baos.toByteArray();
	}

	ProgressDialog progressDialog;
	private DatePickerDialog dd ;
	private Calendar calendar ;
	/**
	 * 上传头像
	 * 
	 * @param bitmap
	 */
	public void UpLoadImage(final Bitmap bitmap,final String uploadurl,final String refresh_url) {
		
		try {
			// The dialog is shown on the calling thread, while the network work runs on a new
			// thread so it does not block the UI.
			progressDialog.show();
			new Thread(){
				@Override
				public void run() {
					try {
						Log.i("xyz", "上传url"+uploadurl);
						URL url = new URL(uploadurl);
						// The whole encoded image is the request body, and Content-Length is set
						// to its exact byte count.
						byte[] bb = Bitmap2Bytes(bitmap);
						HttpURLConnection conn = (HttpURLConnection)url.openConnection();
						conn.setConnectTimeout(6000);
						conn.setDoOutput(true);
						conn.setUseCaches(false);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");
						conn.setRequestProperty("Content-Length", String.valueOf(bb.length));
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream os = conn.getOutputStream();
						os.write(bb);
						os.flush();
						os.close();
						int i = conn.getResponseCode();
						
						String sb="";
						// Only a 200 reply body is read; for any other code sb stays "", the
						// handler's JSONObject("") throws, and the user sees a network error
						// toast.
						if(200 == i){
							InputStream is = conn.getInputStream();
							ByteArrayOutputStream bais = new ByteArrayOutputStream();
							byte[] buff = new byte[1024];
							int bytesRead = is.read(buff, 0, buff.length);
							while(-1 != bytesRead){
								bais.write(buff,0,bytesRead);
								bytesRead = is.read(buff, 0, buff.length);
							}
							byte[] br = bais.toByteArray();
							sb = new String(br,"utf-8");
							is.close();
							bais.close();
						}
						Log.i("aaa", "code"+i);
						conn.disconnect();
						
						// The result goes back to the handler with what = 200, carrying the reply
						// text and the page URL to reload.
						Message msg = handler.obtainMessage();
						msg.what =200;
						Bundle bd = new Bundle();
						bd.putString("data",sb.toString());
						bd.putString("url", refresh_url);
						msg.setData(bd);
						handler.sendMessage(msg);
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.dismiss();
						Message msg = handler.obtainMessage();
						msg.what =200;
						Bundle bd = new Bundle();
						bd.putString("url", refresh_url);
						// This text is not JSON, so it also ends in the handler's JSONException
						// branch and its network error toast.
						bd.putString("data","网络异常");
						msg.setData(bd);
						handler.sendMessage(msg);
						Log.i("aaa", "异常");
					}
					
				}
			}.start();
		} catch (Exception e1) {
			Message msg = handler.obtainMessage();
			msg.what =200;
			Bundle bd = new Bundle();
			bd.putString("data","网络异常");
			bd.putString("url", refresh_url);
			msg.setData(bd);
			handler.sendMessage(msg);
			Log.i("aaa", "异常");
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg){
			switch (msg.what) {
				case 200:
					progressDialog.dismiss();
					String up_result = (String) msg.getData().get("data");
					String reflush_url = (String) msg.getData().get("url");
					try {
						JSONObject json = new JSONObject(up_result);
						int code = json.getInt("status");
						String msg_result = json.getString("msg");
						// Status 1 means success: the refresh URL is reloaded and the server's
						// message is shown; any other status only shows the message.
						if(code==1){
							web.loadUrl(reflush_url);
							Toast.makeText(WebActivity.this, msg_result, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(WebActivity.this, msg_result, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						Toast.makeText(WebActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
					
					break;
				case 1:
					time ++;
					// Stops ticking after the third tick and resets the counter, which ends the
					// exit window.
					if(time>2){
						handler.removeMessages(1);
						time = 0;
						
					}else{
						handler.sendEmptyMessageDelayed(1, 1000);
					}
			}
				
			super.handleMessage(msg);
		}
	};
	
	public String getDate(){
		// Today's date in the default time zone, formatted as a four-digit year, then month, then
		// day, joined by hyphens.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String rDate = sdf.format(date);
		return rDate;
	}
	
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker picker, int y, int m, int d) {
			// Posted to the handler so loadUrl runs on the main thread, where the WebView lives.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// DatePicker months start at zero, hence m+1; picking March 5 gives m=2 and
					// the string "Y-3-5", with no zero padding.
					web.loadUrl("javascript:fromAppDate('"+y+"-"+(m+1)+"-"+d+"','"+dateType+"')");
					
				}
			});
		}};
	

	/**
	 * Bridge object exposed to page scripts as "demo". selectDate records the requested type and
	 * opens a DatePickerDialog set to the calendar taken in initViews, so it starts on the date of
	 * the activity's creation, not the date last picked. The chosen date then goes through
	 * listener back into the page.
	 */
	final class SelectDateJavaScriptInterface{
	    @JavascriptInterface
	    public void selectDate(final String type) {
	    	// 页面脚本在JavaScript桥的线程上调用，对话框要在界面线程上创建和显示
	    	runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			dateType = type;
	    			dd = new DatePickerDialog(WebActivity.this,listener, calendar.get(Calendar.YEAR), calendar.get(
							Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	    			dd.show();
	    		}
	    	});
	    }
	 }
}
