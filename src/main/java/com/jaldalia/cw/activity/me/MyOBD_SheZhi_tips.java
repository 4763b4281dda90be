/*
 * Shows a tips screen in the binding flow. It reads device_id and mobilephone from the launching
 * intent and, when next is tapped, passes them unchanged to MyOBD_SheZhi_GetCarInfo. Both header
 * back controls finish the screen.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

public class MyOBD_SheZhi_tips extends BaseActivity implements OnClickListener {
	private HeaderView header;
	private Button next;
	private String device_id,mobilephone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_obd_bind_tips);
        MyApp.getInstance().getCWTongjiNum("308328","show","车畅通设置","车畅通设置","4","0");
		// getExtras() is null when the launching intent carries no extras, so getString would
		// throw here. The caller must supply them.
		device_id=getIntent().getExtras().getString("device_id");
		mobilephone=getIntent().getExtras().getString("mobilephone");
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		next = (Button) findViewById(R.id.next);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
		header.setCenterText("车畅通设置");
	}

	@Override
	protected void setListenner() {
		header.setLeftTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only next is registered with this listener, so the view id is not checked. This screen
		// is not finished and stays on the back stack.
		Intent intent = new Intent();
        intent.setClass(MyOBD_SheZhi_tips.this, MyOBD_SheZhi_GetCarInfo.class);
        intent.putExtra("device_id", device_id);
        intent.putExtra("mobilephone", mobilephone);
        startActivity(intent);   
	}
}
