/*
 * A screen for changing the login password. Tapping confirm checks the network, then checks that
 * the two new-password fields are each at least 6 characters after trimming and that they match.
 * It then passes the old, new and confirmation values through Utils.encode and signs them,
 * together with the stored phone number, through EncryptionParams under "changapppwdNew". The
 * result goes out as a GET on the app's shared Volley queue. A reply with code "1" opens
 * LoginActivity and closes this screen; any other reply or a network error re-enables the button
 * and shows a message.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.LoginActivity;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.ForgetPasswordBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;

public class MySheZhi_ChangePwd extends BaseActivity implements View.OnClickListener{
	private HeaderView header;
	private EditText input_oldpwd,input_newpwd,reput_newpwd;
	private Button queren_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_password);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		input_oldpwd= (EditText) findViewById(R.id.input_oldpwd);
		input_newpwd= (EditText) findViewById(R.id.input_newpwd);
		reput_newpwd= (EditText) findViewById(R.id.reput_newpwd);
		queren_btn=(Button)findViewById(R.id.queren_btn);
		header = (HeaderView) findViewById(R.id.header);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setViewData() {
		header.setCenterText("修改登录密码");
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MySheZhi_ChangePwd.this.finish();
			}
		});
		
		queren_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queren_btn:
		{
			//判断网络链接
			if(!isNetworkConnected()){
				ToastUtil(getResources().getString(R.string.not_net));
			}
			else{
			// The checks run in order and the first failure shows its toast and stops. Only the
			// two new-password fields are length-checked, so "  12345 " counts as 5 characters and
			// is rejected.
			if(input_newpwd.getText().toString().trim().length()<6){
				ToastUtil("密码不能低于6位");
			}
			else if(reput_newpwd.getText().toString().trim().length()<6){
				ToastUtil("确认密码不能低于6位");
			}
			else if(!input_newpwd.getText().toString().trim().equals(reput_newpwd.getText().toString().trim())){
				ToastUtil("两次密码不一致");
			}
			else{
				// The dialog and the disabled button block a second tap while the request is in
				// flight. Both the response listener and the error listener undo them.
				showDialog(false);
				queren_btn.setEnabled(false);
				//加密信息
				String newpwd=Utils.encode(input_newpwd.getText().toString().trim());
				String oldpwd=Utils.encode(input_oldpwd.getText().toString().trim());
				String conpwd=Utils.encode(reput_newpwd.getText().toString().trim());
				// 1.进行签名
			    HashMap<String, String> newParms = new HashMap<String, String>();
				newParms.put("newPassword", newpwd);	// 待签名参数
				newParms.put("oldPassword", oldpwd);
				newParms.put("conPassword", conpwd);
				newParms.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
				// 执行 getEncryptionParameters 方法, 返回签名后参数
				String url = EncryptionParams.getEncryptionParameters("changapppwdNew", newParms);
				StringRequest sRequest2 = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.v("this",response);
						hideDialog();
						queren_btn.setEnabled(true);
						Gson gson=new Gson();
						ForgetPasswordBean info=gson.fromJson(response,ForgetPasswordBean.class);
						// The literal is on the left, so a reply whose code is null falls to the
						// else branch instead of throwing.
						if("1".equals(info.getCode())){
								ToastUtil(info.getMessage());
								// On success the user is sent to the login screen, and this
								// activity is finished so back does not return to it.
								Intent intent=new Intent();
								intent.setClass(MySheZhi_ChangePwd.this, LoginActivity.class);
								startActivity(intent);
								finish();
					    }
						else{
							ToastUtil(info.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("lmj", "失败");
						queren_btn.setEnabled(true);
						hideDialog();
						ToastUtil("网络异常");
					}
				});
				// Caching is off so that Volley never answers a repeat change with a stored reply.
				// The TAG groups this request with the activity's other requests.
				sRequest2.setShouldCache(false);
				sRequest2.setTag(TAG);
				MyApp.getInstance().addRequestQueue(sRequest2);

				
			};
			}
		};
		default:
			break;
		}
		
	
	}
	
	
}
