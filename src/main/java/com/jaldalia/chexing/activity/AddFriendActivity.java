/*
 * Sends either a friend request or a group join request for one target ID given in the Intent.
 * onCreate calls initViews, initData, setViewData and setListenner in that order, so the extras
 * are read before the views are filled. The send button passes the trimmed message to sendRequest.
 * sendRequest builds a JSON envelope of function, token, login and a nested parameter object, then
 * posts it through the app's Volley queue. A code of 200 closes the screen; any other code shows
 * the server's txt.
 */
package com.jaldalia.chexing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加车友或申请入群：IntentKey_Type为IntentType_Persion时向IntentKey_FriendID发好友申请(Chexin_addfriend)，
 * 为IntentType_Group时申请加入该群(Chexin_addgroup)，验证信息作为content发出
 */
public class AddFriendActivity extends BaseActivity {
	private HeaderView header;
	private CircleImageView headimg;
	private TextView nichen, sign, info;
	private EditText content_et;
	private Button send_btn;

	/**
	 * These are copied from Intent extras in initData; type picks the group or the person flow
	 * through isGroup.
	 */
	private String type, id, head, name, signText, distance;
	/**
	 * Member count shown for groups; it is 0 when the extra is absent.
	 */
	private int groupSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		headimg = (CircleImageView) findViewById(R.id.headimg);
		nichen = (TextView) findViewById(R.id.nichen);
		sign = (TextView) findViewById(R.id.sign);
		info = (TextView) findViewById(R.id.info);
		content_et = (EditText) findViewById(R.id.content_et);
		send_btn = (Button) findViewById(R.id.send_btn);
	}

	@Override
	protected void initData() {
		type = getIntent().getStringExtra("IntentKey_Type");
		id = getIntent().getStringExtra("IntentKey_FriendID");
		head = getIntent().getStringExtra("IntentKey_HeadURL");
		name = getIntent().getStringExtra("IntentKey_Nichen");
		signText = getIntent().getStringExtra("IntentKey_Sign");
		groupSize = getIntent().getIntExtra("IntentKey_GroupSize", 0);
		distance = getIntent().getStringExtra("IntentKey_Distance");
		// Without a target ID there is nothing to request, so the screen is closed.
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	private boolean isGroup() {
		// Any type other than IntentType_Group, including null, is treated as a person request.
		return "IntentType_Group".equals(type);
	}

	@Override
	protected void setViewData() {
		header.setCenterText(isGroup() ? "申请入群" : "添加车友");
		nichen.setText(name == null ? "" : name);
		sign.setText(signText == null ? "" : signText);
		if (isGroup()) {
			// Example: groupSize 35 and distance "2.4" give "35人  2.4km"; an empty distance leaves
			// just "35人".
			info.setText(groupSize + "人" + (TextUtils.isEmpty(distance) ? "" : "  " + distance + "km"));
		} else {
			info.setVisibility(View.GONE);
		}
		// The head image is loaded only when a URL is given; both the placeholder and the error
		// image fall back to the default header image.
		if (!TextUtils.isEmpty(head)) {
			Picasso.with(MyApp.instance).load(head).placeholder(R.drawable.default_headerimg).error(R.drawable.default_headerimg).into(headimg);
		}
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideJianPan(v);
				sendRequest(content_et.getText().toString().trim());
			}
		});
	}

	/**
	 * 发送好友/入群申请
	 */
	public void sendRequest(String content) {
		// The dialog opened here is closed again in both the success listener and the error
		// listener.
		showDialog(false);
		String url = "http://api.example/";
		MyJSONObject parameter = new MyJSONObject();
		MyJSONObject params = new MyJSONObject();
		try {
			// Group requests key the target as groupid and person requests as id; both carry the
			// same content field.
			if (isGroup()) {
				params.put("function", "Chexin_addgroup");
				parameter.put("groupid", id);
			} else {
				params.put("function", "Chexin_addfriend");
				parameter.put("id", id);
			}
			parameter.put("content", content);
			// Session credentials are read from preferences on each request, so they match the
			// current login.
			params.put("token", PreferencesUtil.getString("Chexin_Token"));
			params.put("login", PreferencesUtil.getString("Chexin_LoginInfo"));
			params.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject obj) {
				Log.i("aaa", "申请" + obj.toString());
				hideDialog();
				try {
					// code is compared as a string. A missing code or txt field raises
					// JSONException, which is reported as a network error.
					if ("200".equals(obj.getString("code"))) {
						ToastUtil("申请已发送");
						finish();
					} else {
						ToastUtil(obj.getString("txt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil("网络异常");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideDialog();
				ToastUtil("网络连接错误");
			}
		});
		// Caching is off so each send reaches the server; the TAG groups this request with the
		// activity's other queued requests.
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}
}
