/*
 * Base class for fragments: it declares six setup hooks that subclasses implement, and on create
 * it picks up the app-wide image caches from MyApp. On destroy it cancels queued requests under
 * TAG and drops its cache references. It also offers helpers for one reusable progress dialog,
 * short toasts, field error hints and a network check.
 */
package com.jaldalia.cw.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.jaldalia.cw.app.MyApp;

public abstract class BaseFragment extends Fragment {
	private ProgressDialog baseProgressDialog;
	/**
	 * Passed to cancelAllTag in onDestroy, so it must match the tag put on this fragment's
	 * requests for them to be cancelled.
	 */
	public String TAG = "";
	protected LruCache<String, Bitmap> lruCache;
	protected ImageLoader.ImageCache imageCache;

	protected abstract void initViews();

	protected abstract void setViewData();

	protected abstract void setListenner();

	protected abstract void initData();

	protected abstract void setAllTag();

	protected abstract void setRequestTag();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are references to MyApp's static caches, shared with the rest of the app, so
		// nulling them in onDestroy drops only this fragment's reference.
		lruCache = MyApp.lruCache;
		imageCache = MyApp.imageCache;
		Log.i("aaa", "tag" + TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("aaa", "onDestroy");
		MyApp.getInstance().cancelAllTag(TAG);
		imageCache = null;
		lruCache = null;
	}

	// 设置Error的错误信息
	protected void setErrorMethod(View focus, String errorMsg) {
		// Only TextView and its subclasses such as EditText can show the hint; any other view is
		// ignored silently. The message is wrapped in white font HTML.
		if (focus instanceof TextView) {
			((TextView) focus).setError(Html.fromHtml("<font color=#FFFFFF>" + errorMsg+ "</font>"));
			
		}
	}

	/**
	 * 显示网络加载progressDialog
	 * 
	 * @param cancelable
	 *            为false时重新创建对话框
	 */
	public void showDialog(Context context, boolean cancelable) {
		try {
			// On the first call a dialog is built from the given context. Later calls with
			// cancelable false dismiss it and build a new one, while true reuses the existing
			// dialog and only shows it if hidden. Exceptions are printed and swallowed.
			if (baseProgressDialog == null) {
				baseProgressDialog = new ProgressDialog(context);
		    baseProgressDialog.setMessage("正在进行中...");
				if (!baseProgressDialog.isShowing()) {
					baseProgressDialog.show();
				}
			} else {
				if (!cancelable) {
					hideDialog();
					baseProgressDialog = new ProgressDialog(context);
					baseProgressDialog.setMessage("正在进行中...");
				}

				if (!baseProgressDialog.isShowing()) {
					baseProgressDialog.show();
				}
			}
		} catch(Exception e){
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
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * toast提示语
	 * 
	 * @param content
	 *            内容
	 */
	public void ToastUtil(Context context,String content) {
		try {
			Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	 
	/**
	 * 检查网络连接
	 */
	public boolean isNetworkConnected(Context context) {
		// A null context gives false; otherwise true only when an active network exists and is
		// connected or connecting.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni != null && ni.isConnectedOrConnecting();
		}
		return false;
	}
 
}
