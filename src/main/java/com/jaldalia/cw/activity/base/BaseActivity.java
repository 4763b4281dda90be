/*
 * Base for the app's screens. It shares the app-wide bitmap caches, owns one progress dialog, and
 * labels Volley requests with the class's simple name in TAG. onDestroy dismisses the dialog,
 * cancels every request queued under TAG and drops the cache references.
 */
package com.jaldalia.cw.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.LruCache;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.jaldalia.cw.app.MyApp;

/**
 * 所有界面的基类。子类在自己的onCreate中setContentView后依次调用initViews、initData、setViewData、setListenner。
 */
public abstract class BaseActivity extends Activity {
	private ProgressDialog baseProgressDialog;
	// 每个界面一个Volley标记，onDestroy时按它取消请求
	public String TAG = getClass().getSimpleName();
	protected LruCache<String, Bitmap> lruCache;
	protected ImageLoader.ImageCache imageCache;

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void setViewData();

	protected abstract void setListenner();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lruCache = MyApp.lruCache;
		imageCache = MyApp.imageCache;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog before the window is torn down, so it does not outlive the screen.
		hideDialog();
		MyApp.getInstance().cancelAllTag(TAG);
		imageCache = null;
		lruCache = null;
	}

	/**
	 * 显示网络加载progressDialog
	 * 
	 * @param cancelable
	 *            为false时重新创建对话框
	 */
	public void showDialog(boolean cancelable) {
		try {
			if (baseProgressDialog != null && !cancelable) {
				hideDialog();
				baseProgressDialog = null;
			}
			if (baseProgressDialog == null) {
				baseProgressDialog = new ProgressDialog(this);
				baseProgressDialog.setMessage("正在进行中...");
			}
			// A dialog that is already showing is left alone, so repeated calls open only one.
			if (!baseProgressDialog.isShowing()) {
				baseProgressDialog.show();
			}
		} catch (Exception e) {
			// Any failure while building or showing the dialog is printed, not thrown to the
			// caller.
			e.printStackTrace();
		}
	}

	/**
	 * 关闭网络progressDialog
	 */
	public void hideDialog() {
		try {
			if (baseProgressDialog != null) {
				baseProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * toast提示语
	 */
	public void ToastUtil(String content) {
		try {
			Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查网络连接
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected; no active network gives false.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideJianPan(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// v only supplies the window token, so any view attached to this window works.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
