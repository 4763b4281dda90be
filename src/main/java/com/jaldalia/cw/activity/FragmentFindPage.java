/*
 * Fragment that inflates fragment_me_new, moves its tv_me title below the status bar on API 19 and
 * later, and on every resume fills the name and avatar from PreferencesUtil and asks the server
 * for a new-message count. The count request runs only when the stored login flag is set, and it
 * shows the red_chat image for a positive count and hides it otherwise. myclick maps the view
 * passed to it onto a target screen, either a local activity or WebActivity2 with a URL extra.
 * When the login flag is false it opens LoginActivity instead, whatever view was tapped.
 */
package com.jaldalia.cw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseFragment;
import com.jaldalia.cw.activity.me.MeMessageCenterActivity;
import com.jaldalia.cw.activity.me.MyCollectionManeger;
import com.jaldalia.cw.activity.me.MyJXT_Manger;
import com.jaldalia.cw.activity.me.MyKeHuFuWu_Activity;
import com.jaldalia.cw.activity.me.MyOBD_Manger;
import com.jaldalia.cw.activity.me.MyOfflineMap;
import com.jaldalia.cw.activity.me.MyPersonInfoActivity;
import com.jaldalia.cw.activity.me.MyShiZhi;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.UrlConst;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.jxtmobile.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;

public class FragmentFindPage extends BaseFragment{

	private View view;
	private Context context;
	/**
	 * Serves as both the log tag and the Volley request tag for this fragment.
	 */
	private  String TAG="FragmentFindPage";
	

    //头像
    private CircleImageView headView;
    //姓名
    private TextView nameView;
    private ImageView msgCenter_img;
    
    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when
     * none exists, so the result stays 0.
     */
    public int getStatusBarHeight() { 
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	} 
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container adds the returned view itself.
		view = inflater.inflate(R.layout.fragment_me_new, container, false);
		context = getActivity();
		// Runs after inflation because initViews searches inside view.
		initViews();
		initData();
		TextView tv=(TextView) view.findViewById(R.id.tv_me);
		initHead(tv);
		
		return view;
	}
	
	public void initHead(View view){
		// Below API 19 the title keeps its layout unchanged.
		if (Build.VERSION.SDK_INT >= 19) { 
		    // The ViewGroup.LayoutParams overload carries over only width and height; the margins
		    // are then set to the status bar height on top and zero on the other sides.
		    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    view.getLayoutParams());
		    lp.setMargins(0, getStatusBarHeight(), 0, 0);
		    view.setLayoutParams(lp);
		    Log.i(TAG, "height"+getStatusBarHeight());
	    }
	}
	
  

    /**
     * When not logged in no request is made and msgCenter_img keeps whatever visibility it had.
     */
    public void getIsHaveNewMessageCenter() {
        if (PreferencesUtil.getBoolean(Logininfo.LoginFlag)) {
            HashMap<String, String> newParms = new HashMap<>();
            newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
            String url = EncryptionParams.getEncryptionParameters("getNewMessageCount", newParms);
            StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject dataObject = object.getJSONObject("data");
                        // Expects a "data" object holding an int "count"; bad JSON or a missing
                        // key goes to the catch and leaves the image unchanged. A count of 3 shows
                        // it; 0 or a negative count hides it.
                        int count = dataObject.getInt("count");
                        if (count > 0) {
                            msgCenter_img.setVisibility(View.VISIBLE);
                        } else {
                            msgCenter_img.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Network errors are ignored, so the image keeps its last state.
                @Override
                public void onErrorResponse(VolleyError arg0) {
                }
            });

            sRequest.setShouldCache(false);
            sRequest.setTag(TAG);
            MyApp.getInstance().addRequestQueue(sRequest);
        }
    }

    /**
     * One Intent is built per tap; without login, every view leads to LoginActivity.
     */
    public void myclick(View view) {
        Intent intent = new Intent();
        if (!getIsLogin()) {
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        } else {
            // lxdt and khfw are tested before the switch and match none of its cases, so each tap
            // still starts at most one activity.
            if (view.getId() == R.id.lxdt) {
                intent.setClass(context, MyOfflineMap.class);
                startActivity(intent);
            } else if (view.getId() == R.id.khfw) {
                intent.setClass(context, MyKeHuFuWu_Activity.class);
                startActivity(intent);
            }
            switch (view.getId()) {
                case R.id.user_head_cricleimg:
                    intent.setClass(context, MyPersonInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.cct:
                    intent.setClass(context, MyOBD_Manger.class);
                    startActivity(intent);
                    break;
                case R.id.jxt:
                    intent.setClass(context, MyJXT_Manger.class);
                    startActivity(intent);
                    break;
                case R.id.xxzx:
                    intent.setClass(context, MeMessageCenterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.wdc:
                    intent.setClass(context, WebActivity2.class);
                    intent.putExtra("url", UrlConst.MyCar);
                    intent.putExtra("title", "我的车");
                    startActivity(intent);
                    break;
                case R.id.ddgl:
                    intent.setClass(context, WebActivity2.class);
                    intent.putExtra("url", UrlConst.OrderManger);
                    intent.putExtra("title", "订单管理");
                    startActivity(intent);
                    break;
                // Unlike wdc and ddgl, no title extra is passed to WebActivity2 here.
                case R.id.zhgl:
                    intent.setClass(context, WebActivity2.class);
                    intent.putExtra("url", UrlConst.ZhangHu);
                    startActivity(intent);
                    break;
                case R.id.scj:
                    intent.setClass(context, MyCollectionManeger.class);
                    startActivity(intent);
                    break;
                case R.id.sz:
                    intent.setClass(context, MyShiZhi.class);
                    startActivity(intent);
                    break;
                case R.id.wb:
                    intent.setClass(context, WebActivity2.class);
                    intent.putExtra("url", "http://192.168.1.89:9555/test.html");
                    startActivity(intent);
                    break;
            }
        }
    }

	/**
	 * Reads the LoginFlag boolean from PreferencesUtil on every call, so it reflects logins or
	 * logouts made in other screens.
	 */
	public boolean getIsLogin()
	{
		return PreferencesUtil.getBoolean(Logininfo.LoginFlag);
	}
	
	
	private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    	    	super.handleMessage(msg);
    	    	if(msg.what==1)
    	    	{
    	    		
    	    	}
    	}
    };
    
	@Override
	protected void setAllTag() {
		
	}

	@Override
	protected void initViews() {
		headView=(CircleImageView)view.findViewById(R.id.user_head_cricleimg);
        nameView=(TextView)view.findViewById(R.id.person_tv);
        msgCenter_img=(ImageView)view.findViewById(R.id.red_chat);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
		
	}

	@Override
	protected void setListenner() {

	}

	@Override
	protected void setRequestTag() {
		
	}
	
	/**
	 * Runs on every return to this fragment, so a name, avatar or message change made elsewhere
	 * shows up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getIsLogin()) {
            nameView.setText(PreferencesUtil.getString(Logininfo.USERNAME));
            // The avatar is set only when a non-blank head URL is stored.
            if (PreferencesUtil.getString(Logininfo.HEADURL) != null && !"".equals(PreferencesUtil.getString(Logininfo.HEADURL).trim())) {
                // The application instance is the Picasso context; the user drawable shows while
                // the image loads and if it fails.
                Picasso.with(MyApp.instance)
                        .load(PreferencesUtil.getString(Logininfo.HEADURL))
                        .placeholder(R.drawable.user)
                        .error(R.drawable.user)
                        .into(headView);
            }
		}
        // Called whether or not the user is logged in; the method checks the login flag itself.
        getIsHaveNewMessageCenter();
	}
}
