/*
 * Shows a setup-complete screen with a five-second countdown. A background thread lowers t once
 * per second and sends it to a main-thread Handler that updates back_home. At zero, the thread
 * opens MainActivity in a cleared task. The volatile flag stops the loop and is cleared by
 * come_cct, goTiJian, the countdown itself and onDestroy. The thread starts at the end of
 * onCreate, after back_home is bound.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldalia.cw.activity.MainActivity;
import com.jaldalia.cw.activity.cct.CarDoctorActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

/**
 * @packagename : com.jaldalia.cw.activity.me
 * @filename : MyOBD_Bind_Success.java
 */
public class MyOBD_Bind_Success extends BaseActivity implements View.OnClickListener {
	private HeaderView header;
	private Button come_cct;
	/**
	 * Volatile so that writes from the UI thread reach the counting thread.
	 */
	volatile Boolean flag = true;
	private TextView back_home;
	/**
	 * Seconds remaining. Only the counting thread changes it.
	 */
	int t = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_obd_bind_success);
		initViews();
		initData();
		setViewData();
		setListenner();
		thread.start();
	}

	/**
	 * 控件
	 */
	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		come_cct = (Button) findViewById(R.id.come_cct);
		back_home = (TextView) findViewById(R.id.back_home);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setViewData() {
		header.setCenterText("设置完成");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.come_cct:
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("index", "2");
				startActivity(intent);
				flag = false;
				finish();
				break;
		}
	}

	@Override
	protected void setListenner() {
		come_cct.setOnClickListener(this);
	}

	/**
	 * This no-argument Handler binds to the Looper of the thread that builds the activity, so
	 * handleMessage runs on that thread. msg.what carries the remaining seconds.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v("this", msg.what + "");
			back_home.setText(msg.what + "");
		}
	};

	Thread thread = new Thread() {
		@Override
		public void run() {
			while (flag) {
				// 每隔一秒发一次消息
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked again after the sleep so that a stop during the sleep skips both the
				// decrement and the navigation.
				if (!flag) {
					break;
				}
				// Trace: t goes 5→4 after 1 s, then 3, 2, 1, and reaches 0 after 5 s, which
				// triggers the navigation.
				t--;
				handler.sendEmptyMessage(t);
				Log.v("this", t + "&&&&&&&&&&&&&");
				if (t == 0) {
					Intent intent = new Intent();
					intent.setClass(MyOBD_Bind_Success.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
					flag = false;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		flag = false;
		// Interrupting wakes the sleep early. The InterruptedException is caught, and the flag
		// check that follows ends the loop.
		thread.interrupt();
		super.onDestroy();
	}

	/**
	 * Passes the launching Intent's "carnumber" extra on to CarDoctorActivity in a cleared task
	 * and stops the countdown.
	 */
	public void goTiJian(View v) {
		Intent intent = new Intent();
		intent.setClass(this, CarDoctorActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		String carnumber = getIntent().getStringExtra("carnumber");
		intent.putExtra("carnumber", carnumber);
		startActivity(intent);
		flag = false;
		finish();
	}
}
