/*
 * Lets the user send a bug report. The text from bug_etd, the stored username unless the anonymous
 * option is on, and the app's version name are sent as URL-encoded query parameters in one GET
 * request. The JSON reply decides whether the screen closes. The index field is shared by onClick,
 * which toggles it and the checkbox image, and by the submit handler, which reads it to choose the
 * username. A progress dialog is shown from sending until the reply or error arrives.
 */
package com.jaldalia.cw.activity.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BugTiJiaoBean;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeHuBUG extends BaseActivity implements View.OnClickListener{

	private HeaderView header;
	private EditText bug_etd;
	private ImageView icon_check_btn;
	private TextView nimin_tv;
	
	/**
	 * 1 means anonymous (checked icon, empty username sent); 0 means the stored username is sent.
	 * It starts at 1.
	 */
	private int index=1;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_tijiaobug);
		initViews();
		initData();
		setViewData();
		setListenner();
	}
	
	@Override
	protected void initViews() {
		header=(HeaderView)findViewById(R.id.header);
		bug_etd=(EditText)findViewById(R.id.bug_etd);
		icon_check_btn=(ImageView)findViewById(R.id.icon_check_btn);
		nimin_tv=(TextView)findViewById(R.id.nimin_tv);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setViewData() {
		header.setCenterText("提交bug");
		header.setRightText("提交");
	}

	@Override
	protected void setListenner() {
		icon_check_btn.setOnClickListener(this);
		header.setBackLnOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		nimin_tv.setOnClickListener(this);
		
		header.setRightTextOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an exactly empty text is refused; text made only of whitespace is still
				// sent.
				if(bug_etd.getText().toString().equals("")){
					ToastUtil("请输入提交内容");
					return;
				}else{
					showDialog(true);
					String username="";
					// phone is never filled, so the phone parameter is always sent empty.
					String phone="";
					if(index==1){
						username="";
					}else{
						username=PreferencesUtil.getString(Logininfo.USERNAME);
					}
					String url = null;
					try {
						// Each value is UTF-8 encoded so that Chinese text, spaces or '&' in the
						// description cannot break the query string.
						url="http://bugs.example/BugCtor/addBugInfo?"
								+"descr="+URLEncoder.encode(bug_etd.getText().toString(),"UTF-8")
								+"&phone="+URLEncoder.encode(phone,"UTF-8")
								+"&username="+URLEncoder.encode(username,"UTF-8")
								+"&version="+URLEncoder.encode(getVersionName(),"UTF-8")
								+"&project="+URLEncoder.encode("畅网app","UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.i("lmj", "请求数据:"+url);
					
					StringRequest sRequest2 = new StringRequest(Request.Method.GET, url,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String arg0) {
									Log.v("this", arg0);
									hideDialog();
									
									Gson gson = new Gson();
									// The reply must be JSON matching BugTiJiaoBean. Only a result
									// of exactly the string "true" closes the screen, and the
									// server's msg is toasted in both cases.
									BugTiJiaoBean info = gson.fromJson(arg0, BugTiJiaoBean.class);
									if("true".equals(info.getResult())){
										finish();
									}
									ToastUtil(info.getMsg());
								}

							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
									Log.i("lmj","失败");
									hideDialog();
									ToastUtil("网络异常");

								}
							});
					// Caching is off so every submission reaches the server instead of being
					// answered from a cached reply.
					sRequest2.setShouldCache(false);
					// Tagging with TAG lets this screen's requests be cancelled together by that
					// tag.
					sRequest2.setTag(TAG);
					MyApp.getInstance().addRequestQueue(sRequest2);
					
				}
			}
		});
		
	}
	
	/**
	 * Returns true only for exactly 11 ASCII digits, because the ^ and $ anchors make find match
	 * the whole string. "1380013800" (10 digits) and "138-0013-8000" both fail.
	 */
	public boolean isMobileNO(String mobiles) {
		String regExp = "^[0-9]{11}$"; 
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(mobiles);
		return m.find();
	}
	/**
	 * Reads versionName from this app's own package info and returns "" if the package lookup
	 * fails.
	 */
	private String getVersionName() {    
	    // 获取packagemanager的实例    
	    String versionName="";
	    try {  
	        PackageManager packageManager = getPackageManager();    
	        // getPackageName()是你当前类的包名
	        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);    
	        versionName = packInfo.versionName;    
	    } catch (PackageManager.NameNotFoundException e) {  
	        e.printStackTrace();  
	    }
	    return versionName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the icon or its label nimin_tv flips index between 1 and 0 and swaps between
		// icon_check and icon_circle to match.
		case R.id.icon_check_btn:
		case R.id.nimin_tv:
			if(index==1){
				index=0;
				icon_check_btn.setImageResource(R.drawable.icon_circle);   
			}else{
				index=1;
				icon_check_btn.setImageResource(R.drawable.icon_check); 
			}
			break;

		default:
			break;
		}
	}
	
}
