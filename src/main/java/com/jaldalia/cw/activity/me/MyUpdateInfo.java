/*
 * A single-line text editor opened for a result. The caller's "info" bundle supplies the title, a
 * hint taken from "content", and resultCode. Save accepts 1–30 trimmed characters, or at most 20
 * when resultCode is 101. It returns the text as the extra "newContent", with resultCode as the
 * activity result code.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

public class MyUpdateInfo extends BaseActivity{
	private HeaderView header;
	private EditText edittext;
	private Intent intent;
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_updateinfo);
		initViews();
		initData();
		setViewData();
		setListenner();
		
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		edittext = (EditText) findViewById(R.id.edittext);
	}

	@Override
	protected void initData() {
		intent = getIntent();
		bundle = intent.getBundleExtra("info");
	}

	@Override
	protected void setViewData() {
		header.setRightText("保存");
		// Relies on initData having run first; onCreate's order ensures that bundle is loaded
		// here.
		header.setCenterText(bundle.getString("title"));
		edittext.setHint(bundle.getString("content"));
	}
	


	@Override
	protected void setListenner() {
		header.setLeftTextOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyUpdateInfo.this.finish();
			}
		});
		header.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyUpdateInfo.this.finish();
			}
		});
		header.setRightTextOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newContent = edittext.getEditableText().toString().trim();
				// A 25-character entry passes this check. It is then rejected under resultCode 101
				// but returned under any other code.
				if(!"".equals(newContent) && newContent.length()<= 30){
					// 101: nickname edit, limited to 20 characters
					if(101 == bundle.getInt("resultCode") && newContent.length() > 20){
						ToastUtil("名字长度过长");
					}else{
						// The result code comes from the caller's bundle rather than RESULT_OK.
						// The extra is added to the launching intent, which is then returned.
						setResult(bundle.getInt("resultCode"),getIntent().putExtra("newContent", newContent));
						MyUpdateInfo.this.finish();
					}
				}else{
					ToastUtil("输入信息的字数不合法");
				}
			}
		});
	}

}
