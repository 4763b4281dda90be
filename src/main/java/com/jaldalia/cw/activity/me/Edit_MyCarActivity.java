/*
 * Screen for editing the user's car. It binds the car icon, the type, time, mileage and province
 * labels, and a button. It sets the header title with a back action that closes the screen, and
 * opens a dialog showing the chejiahao drawable when mycar_wenhao is tapped. onCreate binds the
 * views before setViewData and setListenner run, because both use them.
 */
package com.jaldalia.cw.activity.me;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

public class Edit_MyCarActivity extends BaseActivity implements
		View.OnClickListener {

	private HeaderView header;
	private ImageView mycar_icon,mycar_wenhao;
	private TextView mycar_type,mycar_time,mycar_mile,mycar_provience;
	private Button mycar_button;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.edit_mycar);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header=(HeaderView)findViewById(R.id.header);
		mycar_icon=(ImageView)findViewById(R.id.mycar_icon);
		mycar_type=(TextView)findViewById(R.id.mycar_type);
		mycar_time=(TextView)findViewById(R.id.mycar_time);
		mycar_mile=(TextView)findViewById(R.id.mycar_mile);
		mycar_provience=(TextView)findViewById(R.id.mycar_provience);
		mycar_button=(Button)findViewById(R.id.mycar_button);
		mycar_wenhao=(ImageView)findViewById(R.id.mycar_wenhao);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setViewData() {
		header.setCenterText("编辑我的车");
		header.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setListenner() {
		// Only mycar_wenhao gets this activity as its click listener, so onClick handles that id
		// alone.
		mycar_wenhao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.mycar_wenhao:
			ImageView imageView=new ImageView(this);
			// The image is capped at 300 by 200 pixels and stretched to fill with FIT_XY, which
			// ignores its aspect ratio.
			imageView.setMaxWidth(300);
			imageView.setMaxHeight(200);
			imageView.setImageResource(R.drawable.chejiahao);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// The dialog has no buttons and is built and shown in one chain.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
				   .setView(imageView)
				   .create()
				   .show();
			break;

		default:
			break;
		}
	}

}
