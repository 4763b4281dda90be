/*
 * A gender picker with two rows, each with its own check mark. Tapping a row shows its mark, hides
 * the other and records "男" or "女" in sexnewContent. Save refuses while nothing is chosen.
 * Otherwise it returns the choice as the extra "sexnewContent", with the result code read from
 * "sexresultCode" in the caller's "sexinfo" bundle.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

public class MyUpdateInfoSex  extends BaseActivity implements View.OnClickListener {
	private HeaderView header;
	private RelativeLayout rll_sex_b,rll_sex_g;
	private Intent sex;
	private Bundle bundle1;
	private ImageView checky_sex_b,checky_sex_g;
	/**
	 * Starts empty, with no preselection from the caller, and stays empty until a row is tapped.
	 * An empty value is what makes save prompt for a choice.
	 */
	String sexnewContent="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_infosex);
		initViews();
		initData();
		setViewData();
		setListenner();
		
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		rll_sex_b= (RelativeLayout) findViewById(R.id.rll_sex_b);
		rll_sex_g = (RelativeLayout) findViewById(R.id.rll_sex_g);
		checky_sex_b=(ImageView)findViewById(R.id.checky_sex_b);
		checky_sex_g=(ImageView)findViewById(R.id.checky_sex_g);
	}

	@Override
	protected void initData() {
		sex=getIntent();
		bundle1 = sex.getBundleExtra("sexinfo");
	}

	@Override
	protected void setViewData() {
		header.setRightText("保存");
		header.setCenterText("性别");
	}

	@Override
	protected void setListenner() {
		header.setLeftTextOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyUpdateInfoSex.this.finish();
			}
		});
		header.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyUpdateInfoSex.this.finish();
			}
		});
		header.setRightTextOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Save checks only this field, so the choice has to come from tapping a row on
				// this screen.
				if("".equals(sexnewContent)){
					ToastUtil("请选择性别");
				}
				else{
					// Returns the launching intent with the choice added and finishes. The caller
					// tells the result apart by the code it sent in.
					setResult(bundle1.getInt("sexresultCode"),getIntent().putExtra("sexnewContent", sexnewContent));
					MyUpdateInfoSex.this.finish();}
				
			}
		});
		rll_sex_b.setOnClickListener(this);
		rll_sex_g.setOnClickListener(this);


	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rll_sex_b:
			// The reset is overwritten a few lines below, so after this case the field holds "男".
			sexnewContent="";
			checky_sex_b.setVisibility(View.VISIBLE);
			checky_sex_g.setVisibility(View.GONE);
			sexnewContent="男";
			break;
		case R.id.rll_sex_g:
			sexnewContent="";
			checky_sex_b.setVisibility(View.GONE);
			checky_sex_g.setVisibility(View.VISIBLE);
			sexnewContent="女";
			break;
		}
	}
}
