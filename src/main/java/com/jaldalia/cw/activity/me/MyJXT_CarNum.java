/*
 * Collects and submits the vehicle details (plate number, vehicle type, six-character chassis
 * number, driving licence and archive number) for one bound record. The record's current values
 * and its id come from the launching intent's extras, and the isobdjxt flag decides whether plate,
 * type and chassis can be edited. Vehicle type is picked in MyJXT_CarTypeList through
 * startActivityForResult, and onActivityResult turns the returned list position into a type code
 * through mIndex. The save button checks the inputs and then sends them to the "editjxtuserinfo"
 * endpoint as a Volley GET request, showing the server's message as a toast.
 */
package com.jaldalia.cw.activity.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.RemoveBindBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 输入车辆信息
 */
public class MyJXT_CarNum extends BaseActivity implements View.OnClickListener {

	private HeaderView header;
	private LinearLayout ll_cartypechoose;
	private EditText jxt_carnum;// 车牌号
	private EditText jxt_chejianum;// 车架号
	private TextView jxt_cartype;// 车型
	private Button jxt_save_btn;// 保存
	private ImageView wenhao;// 车架号示例图标
	/**
	 * Last list position returned by MyJXT_CarTypeList, used only as the lookup index into mIndex.
	 */
	private int index;
	private EditText jxt_jiashizheng;
	private EditText jxt_danannum;
	private String carnum = "";// 车牌号
	private String id = "";// id
	private String driverliscense = "";
	private String dabh = "";// 档案编号
	private String clsbdh = "";// 车架号
	/**
	 * Vehicle type code that gets sent to the server; it starts as the intent's value and is
	 * replaced by the mIndex lookup after a pick.
	 */
	private String cartype = "";
	/**
	 * Display name of the vehicle type, shown in jxt_cartype.
	 */
	private String cartypec = "";
	private String isobdjxt = "";// 是否属于OBD绑定
	private ImageView jxt_jt;// 车型

	// 车型代码，与车型列表的顺序对应
	String[] mIndex = { "01", "02", "05", "06", "13", "26", "03", "04", "07", "08", "09", "10", "11", "12", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "99" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jxt_inputcarinfo);
		MyApp.getInstance().getCWTongjiNum("308360", "show", "输入车辆信息", "输入车辆信息", "3", "0");
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	/***
	 * 初始化控件
	 */
	@Override
	protected void initViews() {
		ll_cartypechoose = (LinearLayout) findViewById(R.id.ll_cartypechoose);
		jxt_cartype = (TextView) findViewById(R.id.jxt_cartype);
		jxt_carnum = (EditText) findViewById(R.id.jxt_carnum);
		jxt_chejianum = (EditText) findViewById(R.id.jxt_chejianum);
		jxt_jiashizheng = (EditText) findViewById(R.id.jxt_jiashizheng);
		jxt_danannum = (EditText) findViewById(R.id.jxt_danannum);
		// Puts each cursor at the end of whatever text the layout holds; initData later places the
		// plate cursor again after filling it in.
		jxt_carnum.setSelection(jxt_carnum.getText().length());
		jxt_chejianum.setSelection(jxt_chejianum.getText().length());
		jxt_jiashizheng.setSelection(jxt_jiashizheng.getText().length());
		jxt_danannum.setSelection(jxt_danannum.getText().length());
		wenhao = (ImageView) findViewById(R.id.wenhao);
		jxt_jt = (ImageView) findViewById(R.id.jxt_jt);
		jxt_save_btn = (Button) findViewById(R.id.jxt_save_btn);
		header = (HeaderView) findViewById(R.id.header);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	/***
	 * 初始化数据
	 */
	protected void initData() {
		// Each extra is cast straight to String, so the launching intent must carry extras;
		// isobdjxt and carnum are dereferenced below and must be non-null.
		carnum = (String) this.getIntent().getExtras().get("carnum");// 接收传递的车牌号
		id = (String) this.getIntent().getExtras().get("id");// 接收传递的id
		driverliscense = (String) this.getIntent().getExtras().get("driverliscense");// 接收传递的驾驶证
		dabh = (String) this.getIntent().getExtras().get("dabh");// 接收传递的档案编号
		clsbdh = (String) this.getIntent().getExtras().get("clsbdh");// 接收传递的车架号
		cartype = (String) this.getIntent().getExtras().get("cartype");// 接收传递的车型
		cartypec = (String) this.getIntent().getExtras().get("cartypec");// 接收传递的车型汉字
		isobdjxt = (String) this.getIntent().getExtras().get("isobdjxt");// 接收传递的是否属于OBD绑定
		// A value of "1" locks plate, type arrow, type text and chassis and greys them; any other
		// value leaves them editable.
		if (isobdjxt.toString().equals("1")) {
			// OBD绑定时车牌号、车型、车架号不可编辑
			jxt_carnum.setText(carnum);
			jxt_carnum.setSelection(carnum.length());
			jxt_cartype.setText(cartypec);
			jxt_jt.setEnabled(false);
			jxt_cartype.setEnabled(false);
			jxt_cartype.setTextColor(getResources().getColor(R.color.base_gray_line));
			jxt_carnum.setEnabled(false);
			jxt_chejianum.setEnabled(false);
			jxt_carnum.setTextColor(getResources().getColor(R.color.base_gray_line));
			jxt_chejianum.setTextColor(getResources().getColor(R.color.base_gray_line));
		} else {
			// 否则可编辑
			jxt_carnum.setText(carnum);
			jxt_carnum.setSelection(carnum.length());
			jxt_cartype.setText(cartypec);
			jxt_jt.setEnabled(true);
			jxt_cartype.setEnabled(true);
			jxt_cartype.setTextColor(getResources().getColor(R.color.base_black));
			jxt_carnum.setEnabled(true);
			jxt_chejianum.setEnabled(true);
			jxt_carnum.setTextColor(getResources().getColor(R.color.base_black));
			jxt_chejianum.setTextColor(getResources().getColor(R.color.base_black));
		}
		Log.v("this", "cartypehanzi" + cartypec);
		// Chassis, licence and archive number are filled in both modes; licence and archive number
		// always stay editable.
		jxt_chejianum.setText(clsbdh);
		jxt_jiashizheng.setText(driverliscense);
		jxt_danannum.setText(dabh);

	}

	@Override
	/***
	 * 设置页面元素
	 */
	protected void setViewData() {
		header.setCenterText("输入车辆信息");

	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		jxt_save_btn.setOnClickListener(this);
		ll_cartypechoose.setOnClickListener(this);
		jxt_jt.setOnClickListener(this);
		jxt_cartype.setOnClickListener(this);
		wenhao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the type text or the arrow opens the same list with request code 101, which
		// onActivityResult matches.
		case R.id.jxt_cartype:
			Intent intent = new Intent(MyJXT_CarNum.this, MyJXT_CarTypeList.class);
			Bundle bundle = new Bundle();
			intent.putExtra("info", bundle);
			// The list reads this 101 from the "info" bundle and returns it as its result code.
			bundle.putInt("resultCode", 101);
			startActivityForResult(intent, 101);
			break;
		case R.id.jxt_jt:
			Intent intent1 = new Intent(MyJXT_CarNum.this, MyJXT_CarTypeList.class);
			Bundle bundle2 = new Bundle();
			intent1.putExtra("info", bundle2);
			bundle2.putInt("resultCode", 101);
			startActivityForResult(intent1, 101);
			break;
		case R.id.wenhao:

			// Shows the chassis-number sample image (chejiahao) in a dialog with no buttons,
			// capped at 300x200 px and stretched with FIT_XY.
			ImageView imageView = new ImageView(MyJXT_CarNum.this);
			imageView.setMaxWidth(300);
			imageView.setMaxHeight(200);
			imageView.setImageResource(R.drawable.chejiahao);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			AlertDialog.Builder builder = new AlertDialog.Builder(MyJXT_CarNum.this);

			builder.setView(imageView).create().show();

			break;
		case R.id.jxt_save_btn:
			// The checks run in order; the first one that fails shows a toast and returns before
			// any request is built.
			if (jxt_cartype.getText().equals("")) {
				ToastUtil("请选择车型");
				return;
			}
			// The chassis number must be exactly 6 characters, so "12345" and "1234567" are both
			// rejected.
			if (!jxt_chejianum.getText().equals("") && jxt_chejianum.getText().toString().length() == 6) {
			} else {
				ToastUtil("请正确输入车架号");
				return;
			}
			// Licence and archive number are copied from their fields into the fields that are
			// sent; otherwise the intent's values are kept.
			if (!jxt_jiashizheng.getText().equals("")) {
				driverliscense = jxt_jiashizheng.getText().toString();
			}

			if (!jxt_cartype.getText().equals("")) {
				dabh = jxt_danannum.getText().toString();

			}
			// The plate is checked last, after the licence and archive values have already been
			// copied.
			if (jxt_carnum.getText().toString().equals("")) {
				ToastUtil("请输入车牌号");
				return;
			}

			// The progress dialog is hidden again in both the success and the error listener.
			showDialog(true);
			HashMap<String, String> newParms = new HashMap<String, String>();
			newParms.put("mobile", PreferencesUtil.getString(Logininfo.PHONE));
			newParms.put("id", id);
			// Type and plate are sent only when isobdjxt is exactly "0"; with "1" those fields are
			// locked and left out of the request.
			if (isobdjxt.toString().equals("0")) {
				newParms.put("cartype", cartype);
				newParms.put("carnumber", jxt_carnum.getText().toString());
			}
			// The record id, chassis number, licence and archive number are always sent, along
			// with the fixed remark "车牌修改".
			newParms.put("code", jxt_chejianum.getText().toString());
			newParms.put("remark", "车牌修改");
			newParms.put("driverliscense", driverliscense);
			newParms.put("dabh", dabh);
			// EncryptionParams builds the full request URL from the method name and the parameter
			// map, and the URL is then sent as a GET.
			String url = EncryptionParams.getEncryptionParameters("editjxtuserinfo", newParms);
			Log.i("lmj", "请求数据:" + url);
			Log.i("lmj", "cartype:" + cartype);
			Log.i("lmj", "jxt_carnum:" + jxt_carnum.getText().toString());
			Log.i("lmj", "jxt_chejianum:" + jxt_chejianum.getText().toString());
			Log.i("lmj", "driverliscense:" + driverliscense);
			Log.i("lmj", "dabh:" + dabh);
			StringRequest request = new StringRequest(Method.GET, url, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.v("this", response);
					Gson gson = new Gson();
					hideDialog();
					BaseBean baseBean = gson.fromJson(response, BaseBean.class);
					// An outer code of "1" means the body is parsed again as RemoveBindBean; in
					// every case the server's message is shown and the page stays open.
					if (baseBean.getCode().equals("1")) {
						RemoveBindBean info = gson.fromJson(response, RemoveBindBean.class);
						if ("1".equals(info.getCode())) {
							ToastUtil(info.getMessage());

						} else {
							ToastUtil(info.getMessage());
						}
					} else {
						ToastUtil(baseBean.getMessage());
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					hideDialog();
					ToastUtil("网络异常");
				}
			});

			// Caching is off, so each save reaches the server; the request is tagged with TAG and
			// added to the app-wide queue.
			request.setShouldCache(false);
			request.setTag(TAG);
			MyApp.getInstance().addRequestQueue(request);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so a result is handled whatever its result code.
		if (requestCode == 101) {
			String[] mm;
			// If the list closes through its back button, data is null and the exception is
			// swallowed, leaving the shown type and the code as they were.
			try {
				// 返回内容格式为 "车型名称#序号"
				mm = data.getStringExtra("newContent").split("#");
				jxt_cartype.setText(mm[0]);
				index = Integer.valueOf(mm[1]);
				// mIndex and the list's name array both have 27 entries in matching order, so
				// index 1 gives code "02" and index 4 gives "13".
				cartype = mIndex[index];
			} catch (Exception e) {
			}

		}
	}
}
