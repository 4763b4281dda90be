/*
 * Shows a web page in a WebView and turns certain links the page follows into native actions:
 * dialing, picking and uploading a photo, going to login, reloading, and opening native screens.
 * onCreate runs initViews, then initData, which sets up the WebView and its link handling, and
 * then setViewData, which reads the intent extras, sets up the header and loads the first URL. A
 * photo upload goes in steps: a "functionbyphone" link is stored in lanjie_url and opens a popup,
 * the user takes or picks a picture, onActivityResult reads the upload address and image limits
 * from lanjie_url, and UpLoadImage posts the image on a worker thread. The handler receives the
 * upload result and also runs the 20-second page-load timeout and the double-press back exit. Page
 * script can open a native date picker through the "demo" bridge and gets the chosen date back
 * through fromAppDate.
 */
package com.jaldalia.cw.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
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

import com.jaldalia.chexing.activity.SendMindActivity;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.activity.cct.IncomeListActivity;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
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

/**
 * Its fields are state shared across several steps: the WebView callbacks set them, the popup and
 * onActivityResult read them, and the handler's messages connect these steps.
 */
public class WebActivity2 extends BaseActivity implements OnClickListener {
	/**
	 * This intent extra key and its value 101 turn on friend-circle mode; 101 is also the request
	 * code for SendMindActivity and the result code that makes the page reload.
	 */
	public final static String TYPE_FriendCircle = "TYPE_FriendCircle";
	public final static int TYPE_FriendCircle_Value = 101;
	public WebView web;
	private HeaderView header;
	private PopupWindow popupWindow;
	private Bitmap headbitmap;
	/**
	 * The camera is asked to write to this file name, and the 1001 branch of onActivityResult
	 * reads it back from ConstantUtil.PHOTO_PATH_DIR.
	 */
	private String imagename = "lmj.jpg";
	/**
	 * Default image limits given to ImgTools.getimage; before each upload they are replaced by
	 * imgwidth, imgheight and filesize from lanjie_url's JSON, unless that JSON fails to parse.
	 */
	private int width = 500;
	private int hight = 500;
	private int size = 200;
	/**
	 * Holds the URL-decoded upload link; the substring calls in onActivityResult expect it to
	 * contain "?json" and an "=" in front of the JSON.
	 */
	private String lanjie_url = "";
	private String reflush_url = "";
	/**
	 * When it is not empty, a "nosession" link loads this URL; when it is empty, a toast is shown
	 * instead.
	 */
	private String LoginUrl = "";
	/**
	 * Counts the one-second ticks of message 1 after a back press at the root page; a value of 1
	 * or 2 means a second press will close the activity.
	 */
	private int time = 0;
	private Calendar calendar;
	private DatePickerDialog dd;
	private String picturePath;
	private String dateType = "";
	private String currentUrl = "";
	/**
	 * The URL the activity was opened with; it is reloaded when SendMindActivity returns result
	 * 101.
	 */
	private String firsetUlr = "";
	private int intentType;

	/** 处理事件 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Upload result. The "data" value is the server body, an empty string, or the error
			// text; any of these that is not JSON ends in the generic toast. Only a status of 1
			// reloads the refresh URL.
			case 200:
				hideDialog();
				String up_result = (String) msg.getData().get("data");
				String reflush_url = (String) msg.getData().get("url");
				try {
					JSONObject json = new JSONObject(up_result);
					int code = json.getInt("status");
					String msg_result = json.getString("msg");
					if (code == 1) {
						web.loadUrl(reflush_url);
						web.loadUrl(reflush_url);
						Toast.makeText(WebActivity2.this, msg_result,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(WebActivity2.this, msg_result,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(WebActivity2.this, "网络异常",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				break;
			// Load timeout. onPageStarted queues this 20 seconds after each page start; if the
			// page is still below 100% by then, loading stops and the failload asset page is
			// shown.
			case 400:
				try {
					int progess = web.getProgress();
					if (progess < 100) {
						hideDialog();
						web.stopLoading();
						web.loadUrl("file:///android_asset/failload.html");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Back-exit window. Each tick adds one and queues the next tick for 1 s later. For
			// example, a press at 0 s gives time=1, then time=2 at 1 s, then time=3 at 2 s, which
			// resets it to 0, so the window is about two seconds.
			case 1:
				time++;
				if (time <= 2) {
					handler.sendEmptyMessageDelayed(1, 1000);
				} else {
					handler.removeMessages(1);
					time = 0;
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
		setContentView(R.layout.activity_web);
		initViews();
		initData();
		setViewData();
	}

	@Override
	protected void initViews() {
		web = (WebView) findViewById(R.id.webview);
		header = (HeaderView) findViewById(R.id.header);
		// This Calendar is taken once, when the activity is created; every date picker opens on
		// that date.
		calendar = Calendar.getInstance();
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void initData() {
		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// The progress dialog is shown before the first load; onPageFinished, the timeout and the
		// error paths hide it.
		showDialog(true);
		web.setWebChromeClient(new WebChromeClient());
		// 支持JavaScript
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Page script can reach the bridge object as "demo", for example demo.selectDate(type).
		web.addJavascriptInterface(new SelectDateJavaScriptInterface(), "demo");
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {

					// The decoded copy is used for logging and for lanjie_url; all the matching
					// below uses the raw url.
					String url_ = URLDecoder.decode(url);
					Log.i("lmj", "加载url:" + url_);
					// A URL shorter than four characters makes substring throw, and the outer
					// catch then lets the WebView load it.
					if ("tel:".equals(url.substring(0, 4))) {
						String tel = url.substring(url.startsWith("tel://") ? 6 : 4, url.length());
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + tel);
						intent.setData(data);
						startActivity(intent);
						return true;
					} else if (url.contains("functionbyphone")) {
						// The link is stored decoded so its JSON part can be parsed later in
						// onActivityResult.
						lanjie_url = url_;
						getPopupWindow().showAtLocation(
								(View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
						// Dims the window behind the popup; the popup's dismiss listener sets the
						// alpha back to 1.
						backgroundAlpha(0.5f);
						return true;
					} else if (url.contains("nosession")) {
						if (!"".equals(LoginUrl)) {
							web.loadUrl(LoginUrl);
						} else {
							Toast.makeText(WebActivity2.this, "时间过长，请重新进入",
									Toast.LENGTH_SHORT).show();
						}
						return true;
					} else if (url.contains("cachelost.html")) {
						String s = URLDecoder.decode(url);
						if (PreferencesUtil
								.getBoolean(Logininfo.LoginFlag) == true) {
							Toast.makeText(WebActivity2.this, "登录超时，请重新登录",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(WebActivity2.this, "请登录",
									Toast.LENGTH_SHORT).show();
						}
						Intent intent = new Intent(WebActivity2.this,
								LoginActivity.class);
						String[] ss = null;
						if (s.contains("backurl=")) {
							ss = s.split("backurl=");
						}
						try {
							if (ss != null && ss.length == 2) {
								if (!"".equals(ss[1])) {
									intent.putExtra("tourl", ss[1]);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						startActivity(intent);
						finish();
						return true;
					} else if (url.contains("www.needreflush.com")) {
						// A network state of 0 is treated as no network. Otherwise cookies are
						// synced again before currentUrl is reloaded.
						if (Utils.checkNetworkState(WebActivity2.this) == 0) {
							Toast.makeText(WebActivity2.this, "请检查网络",
									Toast.LENGTH_SHORT).show();
						} else {
							MyApp.synCookies(WebActivity2.this, currentUrl);
							view.loadUrl(currentUrl);
						}
						return true;
					} else if (url.contains("toapp=setcctbyindex")) {
						Intent intent = new Intent();
						intent.setClass(WebActivity2.this, MyOBD_Manger.class);
						startActivity(intent);
						return true;
					} else if (url.contains("toapp=setjiaxuntong")) {
						Intent intent = new Intent();
						intent.setClass(WebActivity2.this, MyJXT_Manger.class);
						startActivity(intent);
						return true;
					} else if (url.contains("toapp=incomelist")) {
						Intent intent = new Intent();
						intent.setClass(WebActivity2.this,
								IncomeListActivity.class);
						startActivity(intent);
						return true;

					} else if (url.contains("toapp=tel")) {
						try {

							// Example: "...toapp=tel&body=555" gives ss[1] = "555". Without
							// "&body=" the array has one element, the index throws, and after the
							// catch the link loads normally.
							String[] ss = url.split("toapp=tel&body=");
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + ss[1]));
							startActivity(intent);
							return true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					super.onPageFinished(view, url);
					view.invalidate();
					if (web.getTitle().length() > 10) {
						header.setCenterText("畅网");
					} else {
						header.setCenterText(web.getTitle());
					}
					hideDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				try {
					if (!url.contains("android_asset")
							&& !url.contains("www.needreflush.com")) {
						currentUrl = url;
					}
					Log.i("lmj", "aaa" + url);
					showDialog(true);
					// This clears every pending message, so the previous timeout is cancelled; a
					// pending message 1 or 200 is dropped along with it.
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
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					view.loadUrl("file:///android_asset/failload.html");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void setViewData() {
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		if (title == null) {
			title = "";
		} else if (title.length() > 5) {
			title = "畅网";
		}

		header.setCenterText(title);
		intentType = getIntent().getIntExtra(TYPE_FriendCircle, -23232);
		// Friend-circle mode puts an add image on the right that opens SendMindActivity with
		// request 101. Without the extra, a right-side close text is used. Any other extra value
		// gets neither set of header listeners.
		if (TYPE_FriendCircle_Value == intentType) {
			header.setCenterText("车友圈");
			header.setRightImgSrc(R.drawable.add);
			header.setRightImgOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(WebActivity2.this, SendMindActivity.class);
					startActivityForResult(intent, TYPE_FriendCircle_Value);
				}
			});
			setListennerForFriendsCircle();
		} else if (-23232 == intentType) {
			header.setRightText("关闭");
			setListenner();
		}

		// A missing or empty URL shows a toast and closes the activity. Otherwise cookies are
		// synced before the first load, so the page gets the app's session.
		if (url != null && !"".equals(url)) {
			currentUrl = url;
			firsetUlr = url;
			MyApp.synCookies(this, url);
			web.loadUrl(url);
		} else {
			Toast.makeText(this, "访问异常", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void setListenner() {
		header.setLeftTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
			}
		});
		header.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
			}
		});
		header.setRightTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The same back handling as setListenner, without the right-text close, because friend-circle
	 * mode uses the right image instead.
	 */
	public void setListennerForFriendsCircle() {
		header.setLeftTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
			}
		});
		header.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键在这里处理，其余按键（如音量键）交给系统
		boolean flag = keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		// 是否触发按键为back键
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			if (web.canGoBack()) {
				web.goBack();
			} else {
				if (time > 0 && time <= 2) {
					handler.removeMessages(1);
					finish();
				} else {
					Toast.makeText(WebActivity2.this, "再点击一次退出",
							Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(1);
				}
			}

		}
		return flag;
	}

	private PopupWindow getPopupWindow() {
		// The popup is created on first use; touch dismissal sets the field to null, so the next
		// call inflates a new one.
		if (null == popupWindow) {
			initPopuptWindow();
		}
		return this.popupWindow;
	}

	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.select_img_from_, null, false);
		TextView from_takephoto = (TextView) popupWindow_view
				.findViewById(R.id.takePhoto);
		TextView from_imgs = (TextView) popupWindow_view
				.findViewById(R.id.images);
		TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
		from_takephoto.setOnClickListener(this);
		from_imgs.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// The last argument makes the popup focusable while it is shown.
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		// A touch that reaches the popup's root view dismisses it and clears the field.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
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

	/**
	 * The whole window's alpha is used to dim the activity: 0.5 while the popup is shown and 1
	 * afterwards.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = WebActivity2.this.getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		WebActivity2.this.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// Each button dismisses the popup and restores the alpha first. Taking a photo uses
		// request 1001 and choosing from the gallery uses request 1002.
		switch (v.getId()) {
		case R.id.takePhoto:// 调用拍照获取头像
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			ChoicePic(imagename, 1001);
			break;
		case R.id.images:// 调用相册获取头像
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			ChoicePicFromSDcard();
			break;
		case R.id.cancel:// 取消
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			break;
		default:
			break;
		}
	}

	/**
	 * If the file cannot be created, uri stays null and the camera intent is still started with
	 * that extra.
	 */
	private void ChoicePic(String photoName, int type) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = null;
		try {
			uri = Uri.fromFile(new FileUtil().createFileInSDCard(photoName,
					"/"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, type);
	}

	private void ChoicePicFromSDcard() {
		// The picked image comes back in onActivityResult under request 1002.
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1002);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
			if (resultCode == RESULT_OK) {
				try {
					// 上传地址
					String url_upload = lanjie_url.substring(0,
							lanjie_url.indexOf("?json"));
					// json 串参数
					String json_str = lanjie_url.substring(lanjie_url
							.indexOf("=") + 1);

					String url_to = "";
					try {
						JSONObject json = new JSONObject(json_str);
						url_to = json.getString("refreshurl");
						width = json.getInt("imgwidth");
						hight = json.getInt("imgheight");
						size = json.getInt("filesize");
						String type = URLEncoder.encode(json.getString("type"));
						String uid = URLEncoder.encode(json.getString("uid"));
						url_upload = url_upload + "?type=" + type + "&uid="
								+ uid;
						Log.i("lmj", "url_upload:" + url_upload);
						Log.i("lmj", "json_str:" + json_str);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					headbitmap = ImgTools.getimage(
							ConstantUtil.PHOTO_PATH_DIR + "/" + imagename,
							width, hight, size);
					UpLoadImage(headbitmap, url_upload, url_to);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// When the camera is cancelled, the temporary photo file is deleted.
				ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/"
						+ imagename);
			}

			break;
		case 1002:
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				if (selectedImage == null) {
					return;
				}

				String uri_str = selectedImage.toString();

				if (uri_str != null && uri_str.contains("file:")) {
					try {
						picturePath = uri_str.split("file:")[1];
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

				} else {
					// Other URIs are resolved through the media DATA column; the finally block
					// closes the cursor even when the query returns no row.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					if (cursor == null) {
						return;
					}
					try {
						if (!cursor.moveToFirst()) {
							return;
						}
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}
				}
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				String url_upload = lanjie_url.substring(0,
						lanjie_url.indexOf("?json"));
				String json_str = lanjie_url.substring(lanjie_url.indexOf("=") + 1);
				Log.i("lmj", "url_upload:" + url_upload);
				Log.i("lmj", "json_str:" + json_str);
				String url_to = "";
				try {
					JSONObject json = new JSONObject(json_str);
					url_to = json.getString("refreshurl");
					width = json.getInt("imgwidth");
					hight = json.getInt("imgheight");
					size = json.getInt("filesize");
					String type = URLEncoder.encode(json.getString("type"));
					String uid = URLEncoder.encode(json.getString("uid"));
					url_upload = url_upload + "?type=" + type + "&uid=" + uid;
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					headbitmap = ImgTools.getimage(picturePath, width, hight,
							size);
					UpLoadImage(headbitmap, url_upload, url_to);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		default:
			break;
		}
		// This check runs after the switch for any request; both the request code and the result
		// code must be 101 before the first URL reloads.
		if (requestCode == TYPE_FriendCircle_Value
				&& resultCode == TYPE_FriendCircle_Value) {
			web.loadUrl(firsetUlr);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Messages still queued are dropped, so no timeout, tick or upload result runs after
			// the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes the bitmap as JPEG at quality 100 in memory and returns a stream over those bytes.
	 */
	private InputStream Bitmap2IS(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		return sbs;
	}

	/**
	 * Encodes the bitmap as lossless PNG; UpLoadImage sends these bytes as the request body.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 上传图片
	 * 
	 * @param bitmap
	 *            位图
	 * @param uploadurl
	 *            上传地址
	 */
	public void UpLoadImage(final Bitmap bitmap, final String uploadurl,
			final String refresh_url) {
		// The network work runs on a new thread. The raw PNG bytes are sent as a POST body with a
		// 6-second connect timeout. Every outcome is sent to the handler as message 200 along with
		// the refresh URL.
		try {
			showDialog(true);
			new Thread() {
				@Override
				public void run() {
					try {
						Log.i("lmj", "上传url" + uploadurl);
						URL url = new URL(uploadurl);
						byte[] bb = Bitmap2Bytes(bitmap);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setConnectTimeout(6000);
						conn.setDoOutput(true);
						conn.setUseCaches(false);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.setRequestProperty("Charset", "UTF-8");
						conn.setRequestProperty("Content-Length",
								String.valueOf(bb.length));
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
						OutputStream os = conn.getOutputStream();
						os.write(bb);
						os.flush();
						os.close();
						int code = conn.getResponseCode();
						String sb = "";
						// The body is read only on HTTP 200; any other code leaves sb empty, and
						// the handler then shows the generic toast.
						if (HttpURLConnection.HTTP_OK == code) {
							// 获取服务器返回的字符串
							InputStream is = conn.getInputStream();
							ByteArrayOutputStream bais = new ByteArrayOutputStream();
							byte[] buff = new byte[1024];
							int bytesRead = 0;
							// Reads 1 KB at a time until read returns -1, collects the whole body
							// in memory, and decodes it as UTF-8.
							bytesRead = is.read(buff, 0, buff.length);
							while (-1 != bytesRead) {
								bais.write(buff, 0, bytesRead);
								bytesRead = is.read(buff, 0, buff.length);
							}
							byte[] br = bais.toByteArray();
							sb = new String(br, "utf-8");
							is.close();
							bais.close();
						}
						Log.i("aaa", "code" + code);
						conn.disconnect();
						Message msg = handler.obtainMessage();
						msg.what = 200;
						Bundle bd = new Bundle();
						bd.putString("data", sb.toString());
						bd.putString("url", refresh_url);
						msg.setData(bd);
						handler.sendMessage(msg);
						WebActivity2.this.hideDialog();
					} catch (Exception e) {
						e.printStackTrace();
						hideDialog();

						// On failure the error text is sent as the data; it is not JSON, so the
						// handler shows its generic toast.
						Message msg = handler.obtainMessage();
						msg.what = 200;
						Bundle bd = new Bundle();
						bd.putString("url", refresh_url);
						bd.putString("data", "网络异常");
						msg.setData(bd);
						handler.sendMessage(msg);
						Log.i("aaa", "异常");
					}
				}
			}.start();
		} catch (Exception e1) {
			Message msg = handler.obtainMessage();
			msg.what = 200;
			Bundle bd = new Bundle();
			bd.putString("data", "网络异常");
			bd.putString("url", refresh_url);
			msg.setData(bd);
			handler.sendMessage(msg);
			Log.i("aaa", "异常");
		}

	}

	public String getDate() {
		// Returns the current date formatted as yyyy-MM-dd.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	private static String toJsStringLiteral(String value) {
		return JSONObject.quote(value == null ? "null" : value).replace("%",
				"\\u0025");
	}

	/**
	 * Runs when the user confirms the date picker and hands the date and dateType back to the
	 * page's fromAppDate.
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, final int y, final int m,
				final int d) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The picker's months start at zero, so 0 becomes 1; the parts are not
					// zero-padded, so a single-digit month or day stays one digit.
					web.loadUrl("javascript:fromAppDate('" + y + "-" + (m + 1)
							+ "-" + d + "'," + toJsStringLiteral(dateType) + ")");
				}
			});
		}
	};

	final class SelectDateJavaScriptInterface {
		private Object dialog;
		private DatePickerDialog dd;

		@JavascriptInterface
		public void selectDate(final String type) {
			// 页面脚本在JavaScript桥的线程上调用，对话框要在界面线程上创建和显示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The type is kept in dateType so that the listener can hand it back to
					// fromAppDate along with the date.
					dateType = type;
					dd = new DatePickerDialog(WebActivity2.this, listener,
							calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH));
					dd.show();
				}
			});
		}
	}

	/**
	 * Confirms every JavaScript alert right away without showing it; returning true tells the
	 * WebView the alert has been handled.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		/**
		 * 当JS中有alert信息的时候，触发这个函数
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			result.confirm();
			return true;
		}

	}

}
