/*
 * Builds the customer-service menu. It records a "show" event, reads the installed versionName and
 * shows it together with a status label, and sends four rows either to WebActivity2 pages or to
 * KeHuBUG. The status comes from comparing the installed version with a stored "VersionCode", or
 * with the fixed "2.1.0" when nothing is stored. getVersionName has to run before initData,
 * because initData reads the version field.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.MD5;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

public class MyKeHuFuWu_Activity extends BaseActivity implements View.OnClickListener {
	private HeaderView header;
	private RelativeLayout guanyuchangwang;
	private RelativeLayout zixunjianyi;
	private RelativeLayout shiyongshuoming;
	private RelativeLayout bugtijiao;
	private TextView kefu_dangqian;
	private TextView kefu_banbenhao;
	/**
	 * Filled by getVersionName during onCreate. It stays null if the package lookup throws.
	 */
	String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kehufuwu);
		MyApp.getInstance().getCWTongjiNum("308364", "show","客户服务","客户服务", "2","0");
		// The exception is only printed, so the screen still builds when the lookup fails.
		try {
			getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	//获取畅网客服控件
	@Override
	protected void initViews() {
		guanyuchangwang = (RelativeLayout) findViewById(R.id.guanyuchangwang);
		zixunjianyi = (RelativeLayout) findViewById(R.id.zixunjianyi);
		shiyongshuoming = (RelativeLayout) findViewById(R.id.shiyongshuoming);
		bugtijiao = (RelativeLayout) findViewById(R.id.bugtijiao);
		header = (HeaderView) findViewById(R.id.header);
		kefu_dangqian = (TextView) findViewById(R.id.kefu_dangqian);
		kefu_banbenhao = (TextView) findViewById(R.id.kefu_banbenhao);
	}

	/* 数据预处理*/
	@Override
	protected void initData() {
		kefu_banbenhao.setText(version);
		// 值为空情况
		String ver = PreferencesUtil.getString("VersionCode", "");
		if (ver == null || "".equals(ver)) {
			// With no stored value, the installed version is checked against the literal "2.1.0".
			// For example, "2.1.0" shows "(当前已是最新版本)" and "2.0.5" shows "(请更新版本)". Every branch
			// sets blue text and makes the label visible, so only the wording differs.
			if (version.equals("2.1.0")) {
				kefu_dangqian.setText("(当前已是最新版本)");
				kefu_dangqian.setTextColor(Color.BLUE);
				kefu_dangqian.setVisibility(View.VISIBLE);
			} else {
				kefu_dangqian.setText("(请更新版本)");
				kefu_dangqian.setTextColor(Color.BLUE);
				kefu_dangqian.setVisibility(View.VISIBLE);
			}
		} else {
			// This is exact string equality, so "2.1" and "2.1.0" count as different and show the
			// update prompt.
			if (version.equals(ver)) {
				kefu_dangqian.setText("(当前已是最新版本)");
				kefu_dangqian.setTextColor(Color.BLUE);
				kefu_dangqian.setVisibility(View.VISIBLE);
			} else {
				kefu_dangqian.setText("(请更新版本)");
				kefu_dangqian.setTextColor(Color.BLUE);
				kefu_dangqian.setVisibility(View.VISIBLE);
			}
		}
	}

	/* 页面标题*/
	@Override
	protected void setViewData() {
		header.setCenterText("客服服务");
	}

	/* 控件监听*/
	@Override
	protected void setListenner() {
		shiyongshuoming.setOnClickListener(this);
		zixunjianyi.setOnClickListener(this);
		guanyuchangwang.setOnClickListener(this);
		bugtijiao.setOnClickListener(this);
		// The listener sits on the whole header view, so a tap anywhere on the header closes the
		// screen.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	// 获得版本号
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		// Flags of 0 request only the basic PackageInfo, which is enough to read versionName.
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		version = packInfo.versionName;
		return version;
	}

	@Override
	public void onClick(View view) {
		// One Intent per click. Each case sets its own target class and extras.
		Intent intent=new Intent();
		switch(view.getId()){
			case R.id.guanyuchangwang://关于畅网
				// url is declared in the first case but is scoped to the whole switch block, so
				// the later cases assign it without declaring it again.
				String	url="http://app.example/v9.0/wap/about/gycw";
				intent.setClass(this, WebActivity2.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "关于畅网");
				startActivity(intent);
				break;
			case R.id.zixunjianyi://咨询建议
				MD5.toMD5(PreferencesUtil.getString(Logininfo.PASSWD));
				url="http://app.example/v9.0/wap/question";
				intent.setClass(this, WebActivity2.class);
				intent.putExtra("title", "咨询建议");
				intent.putExtra("url", url);
				startActivity(intent);
				break;
			case R.id.shiyongshuoming://使用说明
				// Unlike the other two web pages, no "title" extra is passed here.
				url="http://app.example/v9.0/wap/about/sysm";
				intent.setClass(this, WebActivity2.class);
				intent.putExtra("url", url);
				startActivity(intent);
				break;
			case R.id.bugtijiao://bug提交
				// The bug-report screen opens with no extras.
				intent.setClass(MyKeHuFuWu_Activity.this,KeHuBUG.class);
				startActivity(intent);
				break;
		}
	}
}
