/*
 * A screen for turning a four-digit private password on or off and for setting it. The field index
 * mirrors the switch (1 on, 0 off), and initData seeds it from the stored NEED preference. Tapping
 * the switch asks for the login password, which is compared with the stored PASSWD. Switching on
 * only changes the UI here, while switching off calls switchOOff(0) at once. The confirm button
 * validates the new code and calls switchOOff(1, code). On success that call chains into
 * updatePersonPwd, which stores the new flags and closes the screen.
 */
package com.jaldalia.cw.activity.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;

public class MySheZhi_PersonalPWD extends BaseActivity implements View.OnClickListener{
	private HeaderView header;
	private ImageView pwd_door;
	private EditText start_input,new_input,re_new_input;
	private Button pwd_queding;
	/**
	 * Holds 1 while the switch shows on and 0 while it shows off. It is changed by initData and by
	 * the two confirm dialogs.
	 */
	private int index=1;
	private LinearLayout ll_switch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalpwd_change);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		pwd_door= (ImageView) findViewById(R.id.pwd_door);
		start_input = (EditText) findViewById(R.id.start_input);
		new_input = (EditText) findViewById(R.id.new_input);
		re_new_input = (EditText) findViewById(R.id.re_new_input);
		pwd_queding = (Button) findViewById(R.id.pwd_queding);
		ll_switch=(LinearLayout)findViewById(R.id.ll_switch);
	}

	@Override
	protected void initData() {
		// Only the stored value "1" means on; any other string is treated as off and hides the
		// input area.
		if((PreferencesUtil.getString(Logininfo.NEED)).equals("1")){
			pwd_door.setImageResource(R.drawable.switch_on);
			index=1;
			ll_switch.setVisibility(View.VISIBLE);
		}
		else{
			pwd_door.setImageResource(R.drawable.switch_off);
			index=0;
			ll_switch.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setViewData() {
		header.setCenterText("个人隐私密码");
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MySheZhi_PersonalPWD.this.finish();
			}
		});
		pwd_queding.setOnClickListener(this);
		pwd_door.setOnClickListener(this);
	}
	/**
	 * 
	 * 开启隐私密码和关闭密码函数（有网络请求）
	 */
	public void switchOOff(final int index,final String  newpwd){
		showDialog(false);
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("action", "switch");	// 待签名参数
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		newParms.put("pwd_type", "OBD");
		// The int becomes the string "0" or "1".
		newParms.put("need",index+"");
		// 执行 getEncryptionParameters 方法, 返回签名后参数
		String url = EncryptionParams.getEncryptionParameters("doPersonalPwd", newParms);
		Log.i("lmj", url);
		StringRequest sRequest = new StringRequest(Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideDialog();
				Gson gson=new Gson();
				RemoveBindBean bean =gson.fromJson(response, RemoveBindBean.class);
				if("1".equals(bean.getCode())){
					ToastUtil(bean.getMessage());
					// NEED is written only after the server accepts. Until then it keeps the
					// previous state, which the failure branches rebuild from.
					PreferencesUtil.putString(Logininfo.NEED,index+"");
					if(index==1){
						updatePersonPwd(newpwd);
					}
				}
				else{
					ToastUtil(bean.getMessage());
					// Only a failed switch-off is rolled back: initData redraws the switch from
					// the unchanged NEED, and confirm becomes clickable again.
					if(index==0){initData();pwd_queding.setClickable(true);}
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				
				hideDialog();
				ToastUtil("网络连接超时");
				if(index==0){initData();pwd_queding.setClickable(true);}
			}
		});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.pwd_door:
			// A fresh masked field is built on every tap and shown inside the dialog.
			final EditText editText = new EditText(this);
			editText.setHint("请输入登录密码");
			editText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			editText.setBackgroundResource(R.drawable.rectborder_gray);
			// Switching on with the correct password only flips the UI and shows the input area.
			// The server is told later, when confirm succeeds.
			if(index==0){
			new AlertDialog.Builder(this).setTitle("确认登录密码").setView(editText).setPositiveButton(
					"确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The raw, untrimmed text must equal PASSWD exactly.
							if(editText.getText().toString().equals(PreferencesUtil.getString(Logininfo.PASSWD))){
								pwd_door.setImageResource(R.drawable.switch_on);
								index=1;
								pwd_queding.setClickable(true);
								ll_switch.setVisibility(View.VISIBLE);
								}
							else{
								ToastUtil("请输入正确的登录密码");
							}
						}
					}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create().show();
			}
			else{
				new AlertDialog.Builder(this).setTitle("确认登录密码").setView(editText).setPositiveButton(
						"确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(editText.getText().toString().equals(PreferencesUtil.getString(Logininfo.PASSWD))){
									pwd_door.setImageResource(R.drawable.switch_off);
									// The UI is switched off and confirm is blocked before the
									// request, and switchOOff restores both if the request fails.
									index=0;
									pwd_queding.setClickable(false);
									switchOOff(index,"");//点击改变状态，关闭隐私密码
									ll_switch.setVisibility(View.GONE);
									}
								else{
									ToastUtil("请输入正确的登录密码");
								}
							}
						}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).create().show();
				
			}
			break;
		case R.id.pwd_queding:
		{								
			String nn =start_input.getText().toString().trim();//输入密码
			String bb =PreferencesUtil.getString(Logininfo.PWD);//原密码
			// Validation runs in order: the login password must match PASSWD, both new fields must
			// be non-empty, the new code must differ from the trimmed login password, both fields
			// must be exactly 4 characters, and the two must match. For example, login "abc123"
			// with "1234" typed twice calls switchOOff(1, "1234").
			if(!start_input.getText().toString().equals(PreferencesUtil.getString(Logininfo.PASSWD))){
				ToastUtil("请输入正确的登录密码");
			}else if(!"".equals(new_input.getText().toString())&&!"".equals(re_new_input.getText().toString())){
				if(start_input.getText().toString().trim().equals(new_input.getText().toString())){
					ToastUtil("新密码不能与原密码相同");
				}
				else if(new_input.getText().toString().length()!=4||re_new_input.getText().toString().length()!=4){
					ToastUtil("请确认密码长度");
				}
				else{
				if(new_input.getText().toString().equals(re_new_input.getText().toString())){
					switchOOff(1, new_input.getText().toString());
				}
				else{
					ToastUtil("请确认两次输入密码是否一致");
				}
				}				
			}
			else {
				ToastUtil("请输入新密码");
			}
		}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Sends action "set" with the raw new code. On code "1" it marks ISFIRST "0" and NEED "1",
	 * stores PWD, and closes the screen.
	 */
	public void updatePersonPwd(final String npwd){
		showDialog(false);
		HashMap<String, String> newParms1 = new HashMap<String, String>();
		newParms1.put("uid", PreferencesUtil.getString(Logininfo.UID));
		newParms1.put("action","set");	// 待签名参数
		newParms1.put("pwd_type", "OBD");
		newParms1.put("pwd", npwd);
		// 执行 getEncryptionParameters 方法, 返回签名后参数
		String url1 = EncryptionParams.getEncryptionParameters("doPersonalPwd", newParms1);
		StringRequest sRequest1 = new StringRequest(Method.GET, url1, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					hideDialog();
					Gson gson=new Gson();
					RemoveBindBean bean =gson.fromJson(response, RemoveBindBean.class);
					if("1".equals(bean.getCode())){
						ToastUtil("个人隐私密码设置成功");
						PreferencesUtil.putString(Logininfo.ISFIRST,"0");
						PreferencesUtil.putString(Logininfo.NEED,"1");
						// PWD is the encoding of the field's current text with "2015" appended.
						// For example, "1234" is stored as encode("12342015").
						PreferencesUtil.putString(Logininfo.PWD,Utils.encode(new_input.getText().toString()+"2015"));
					finish();
					}
					else{
						ToastUtil(bean.getMessage());
					}
				}
				
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					
					hideDialog();
					ToastUtil("网络连接超时");
				}
			});
			sRequest1.setShouldCache(false);
			sRequest1.setTag(TAG);
			MyApp.getInstance().addRequestQueue(sRequest1);
	}
}
