/*
 * A screen for consultation suggestions that only sets up its header. Back closes the activity,
 * and the pencil image on the right opens MyFaBiaoZiXun for writing a new post. The activity is
 * registered as its own click listener, but no view is attached to it.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

public class MyZiXunJanYi  extends BaseActivity implements View.OnClickListener{
	private HeaderView header;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_zixunjianyi);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);	
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setViewData() {
		header.setCenterText("咨询建议");
		// This image is the entry point wired below in setListenner.
		header.setRightImgSrc(R.drawable.edit_address);
	}

	@Override
	protected void setListenner() {
		// 返回
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyZiXunJanYi.this.finish();
			}
		});
		//发帖子
		header.setRightImgOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(MyZiXunJanYi.this, MyFaBiaoZiXun.class);
				startActivity(intent);
			}
		});
		
	}

	/**
	 * No view calls this listener, so taps on the screen's body do nothing.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
