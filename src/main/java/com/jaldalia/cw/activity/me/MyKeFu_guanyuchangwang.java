/*
 * Chooses a title and shows or hides a QR-code block based on the launching Intent's "style"
 * extra, then lets two buttons switch between two panels. onCreate calls initViews, initData,
 * setViewData and setListenner in that order, so the fields are bound before anything reads them.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

public class MyKeFu_guanyuchangwang extends BaseActivity implements View.OnClickListener {
	private HeaderView header;
	private LinearLayout erweima;
	private RelativeLayout find1;
	private LinearLayout find2;
	private LinearLayout btn1;
	private TextView btn2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_khfw);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	/* 获取控件*/
	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		find1 = (RelativeLayout) findViewById(R.id.find_rl);
		find2 = (LinearLayout) findViewById(R.id.find_rl2);
		erweima = (LinearLayout) findViewById(R.id.erweima);
		btn1 = (LinearLayout) findViewById(R.id.find_btn1);
		btn2 = (TextView) findViewById(R.id.find_btn2);
	}

	/* 数据加工处理*/
	@Override
	protected void initData() {
		// The launching Intent must carry a "style" extra. A value of "1" gives the 关于畅网 title
		// with the QR block visible, and any other value gives 使用说明 with the block removed from
		// layout.
		if (getIntent().getExtras().get("style").equals("1")) {
			header.setCenterText("关于畅网");
			erweima.setVisibility(View.VISIBLE);
		} else {
			header.setCenterText("使用说明");
			erweima.setVisibility(View.GONE);
		}
	}

	/* 页面控件*/
	@Override
	protected void setViewData() {

	}

	/* 控件监听*/
	@Override
	protected void setListenner() {

		// Only the header's back area closes the screen. Other taps on the header do nothing.
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each button hides one panel and shows the other. After a click, exactly one of find1 and
		// find2 is visible.
		switch (view.getId()) {
			case R.id.find_btn1:
				find1.setVisibility(View.GONE);
				find2.setVisibility(View.VISIBLE);
				break;
			case R.id.find_btn2:
				find2.setVisibility(View.GONE);
				find1.setVisibility(View.VISIBLE);
				break;
		}
	}
}
