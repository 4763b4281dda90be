/*
 * Picks the first screen. With no network, or when MyApp reports the app has been used before, it
 * goes straight to LoadingActivity and finishes; otherwise it shows a three-page image guide. On
 * the guide the start button appears only on the last page, and tapping it records first use
 * through MyApp.saveIsFirstUse before moving on to LoadingActivity. SDKReceiver listens for two
 * broadcast actions and shows a toast for the network one.
 */
package com.jaldalia.cw.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.jxtmobile.R;

public class SplashActivity extends BaseActivity{
	private static final String LTAG = SplashActivity.class.getSimpleName();
	AnimationDrawable ad;
	int widthScreen;
	int heightScreen;
	private ImageView yingdao_img;
	private ViewPager viewpager;
	private Button btn_start;
	private ViewPagerAdapter adapter;
	private boolean isNewFirst;
	private SDKReceiver mReceiver;
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		int network_type = Utils.checkNetworkState(getApplicationContext());
		
		// Type 0 is taken as no connection; the receiver is then never registered, so onDestroy
		// must check mReceiver for null before unregistering.
		if (network_type == 0) {
			ToastUtil("请检查网络");
			Intent intent = new Intent(context,LoadingActivity.class);
			startActivity(intent);
			finish();
		}else{
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("permission check error");
			iFilter.addAction("network error");
			mReceiver = new SDKReceiver();
			registerReceiver(mReceiver, iFilter);
			initViews();
		}
		
	}

	@Override
	protected void initViews() {
		isNewFirst = PreferencesUtil.getBoolean("isFirst", true);
		// Only this MyApp flag decides between skipping the guide and showing it.
		if(MyApp.getNotFirstUse()){
			Intent intent = new Intent(this,LoadingActivity.class);
			startActivity(intent);
			finish();
		}else{
			// 安装程序统计
			MyApp.getInstance().getCWTongjiNum("308379", "show", "初次安装", "初次安装", "1", "1");
			btn_start = (Button) findViewById(R.id.btn_start);
			viewpager = (ViewPager) findViewById(R.id.viewpager);
			// A limit of 0 is below ViewPager's minimum, so ViewPager falls back to its default of
			// one page kept on each side.
			viewpager.setOffscreenPageLimit(0);
			adapter = new ViewPagerAdapter();
			viewpager.setAdapter(adapter);
			viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageSelected(int position) {
					// Page 2 is the last of the adapter's three pages, the only one that shows the
					// start button.
					if (position == 2) {
						btn_start.setVisibility(View.VISIBLE);
					} else {
						btn_start.setVisibility(View.GONE);
					}
				}
			});
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			int height = wm.getDefaultDisplay().getHeight();
			
			// Only the height is stored; it is read through the older Display API, hence the
			// suppressed deprecation warning.
			heightScreen = height;
			
			setListenner();
			initData();
		}
		
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setViewData() {
		
	}

	@Override
	protected void setListenner() {
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the last-page guard before saving first use, so a tap on any other page
				// does nothing.
				if(viewpager.getCurrentItem() == 2){
					MyApp.saveIsFirstUse();
					Intent intent = new Intent(SplashActivity.this,LoadingActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}
	
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	private String getVersion() {
		// Falls back to this error string when the package lookup fails.
		String st = getResources().getString(R.string.Version_number_is_wrong);
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
			st = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return st;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 退出时注销广播接收器
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	
	/**
	 * 引导页
	 */
	class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// 有多少个切换页
			return 3;
		}

		// 做了两件事，第一：将当前视图添加到container中，第二：返回当前View
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ImageView added to the container and returned as its own key,
			// which isViewFromObject and destroyItem rely on.
			ImageView imgView = new ImageView(SplashActivity.this);
			switch (position) {
			case 0:
				imgView.setBackgroundResource(R.drawable.daohang1);
				break;
			case 1:
				imgView.setBackgroundResource(R.drawable.daohang2);
				break;
			case 2:
				imgView.setBackgroundResource(R.drawable.daohang3);
				break;
			default:
				break;
			}
			container.addView(imgView);
			return imgView;
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned as the key for this position.
			container.removeView((View) object);
		}
	}
	
	public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String s = intent.getAction();
        	Log.d(LTAG, "action: " + s);
            // The permission action is only logged above; just the network action shows a toast.
            if (s.equals("permission check error")) {
            }else if (s.equals("network error")) {
            	ToastUtil( "网络出错");
            }
        }
    }
}
