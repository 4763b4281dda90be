// Stand-in for the Baidu navigation SDK's BaiduNaviManager: no engine; answers the caller's callbacks on
// the main looper. The key check has no service to ask, so it is always refused.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public void setNativeLibraryPath(String path) {
	}

	public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener,
			BNOuterTTSPlayerCallback ttsCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.initStart();
				listener.onAuthResult(1, "no key service");
				listener.initSuccess();
			}
		});
	}

	public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			final RoutePlanListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (nodes != null && nodes.size() >= 2) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return true;
	}
}
