/*
 * Lets the user build a vehicle plate string on two on-screen grids, one of province characters
 * and one of digits and letters, then return it to the caller. The field chepai holds the plate
 * being built, and et always shows it or its first seven characters. A province tap starts a new
 * plate and switches to the alphanumeric grid, and each alphanumeric tap appends one character.
 * The llll toggle, tracked by index, swaps the grids and reloads the plate from tv1. Delete
 * shortens the plate, and Save hands et's text back as "newContent".
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;

public class MyOBD_ChePaiChoose extends BaseActivity implements OnClickListener {

	HeaderView header;

	// 初始化数据
	List<String> shengshi = new ArrayList<String>();
	List<String> zimu = new ArrayList<String>();

	/**
	 * Plate being built, written by the grid taps, the toggle and delete. Because appending is
	 * unchecked it can grow past seven characters while et shows only the first seven.
	 */
	String chepai = "";

	/**
	 * Filled in onCreate before initViews, because both adapters size each cell from it.
	 */
	public DisplayMetrics metrics = new DisplayMetrics();

	GridView gridView1, gridView2;

	TextView et, tv1;
	RelativeLayout changyongchepai_rl;// 常用车牌层

	LinearLayout llll;
	Button cp_delete_btn;
	/**
	 * State of the llll toggle: 1 while the alphanumeric grid and checky are shown, 0 while the
	 * province grid is shown.
	 */
	private int index = 1;
	ImageView checky;

	/**
	 * Source for shengshi, which backs gridView1.
	 */
	String[] ss = new String[] { "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪",
			"苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝",
			"川", "黔", "云", "藏", "陕", "甘", "青", "宁", "新", "港", "澳", "台" };

	/**
	 * Digits then letters, copied into zimu, which backs gridView2.
	 */
	String[] mm = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
			"0", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_obd_chepai);
		
		MyApp.getInstance().getCWTongjiNum("308331", "show", "选择车牌", "选择车牌",
				"6", "0");
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initViews();
		initData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		et = (TextView) findViewById(R.id.input_cp);
		tv1 = (TextView) findViewById(R.id.CYCP);
		llll = (LinearLayout) findViewById(R.id.lllll);
		changyongchepai_rl = (RelativeLayout) findViewById(R.id.changyongchepai_rl);
		checky = (ImageView) findViewById(R.id.checky);
		gridView1 = (GridView) findViewById(R.id.shengshi);
		gridView2 = (GridView) findViewById(R.id.zimu);
		cp_delete_btn = (Button) findViewById(R.id.cp_delete_btn);
		header.setCenterText("选择车牌");
		header.setRightText("保存");
		// The plate starts from whatever text the layout gives tv1.
		chepai = (String) tv1.getText();
		et.setText(chepai);

		for (int i = 0; i < ss.length; i++) {
			shengshi.add(ss[i]);
		}

		for (int i = 0; i < mm.length; i++) {
			zimu.add(mm[i]);
		}

		// These starting visibilities match index = 1.
		gridView1.setVisibility(View.GONE);
		gridView2.setVisibility(View.VISIBLE);
		changyongchepai_rl.setVisibility(View.GONE);
		// Both branches reload chepai from tv1, so switching grids drops any characters typed
		// since.
		llll.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (index == 1) {
					index = 0;
					checky.setVisibility(View.GONE);
					changyongchepai_rl.setVisibility(View.VISIBLE);
					chepai = "";
					chepai = tv1.getText().toString();
					et.setText(chepai);
					gridView1.setVisibility(View.VISIBLE);
					gridView2.setVisibility(View.GONE);
				} else {
					index = 1;
					checky.setVisibility(View.VISIBLE);
					changyongchepai_rl.setVisibility(View.GONE);
					chepai = "";
					chepai = tv1.getText().toString();
					et.setText(chepai);
					gridView1.setVisibility(View.GONE);
					gridView2.setVisibility(View.VISIBLE);
				}

			}
		});

		gridView1.setVerticalSpacing(20);
		gridView1.setAdapter(new BaseAdapter() {

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView com = new TextView(MyOBD_ChePaiChoose.this);

				com.setGravity(Gravity.CENTER);
				// Square cells one eighth of the screen width, e.g. 1080 px wide gives 135 px
				// cells.
				com.setLayoutParams(new AbsListView.LayoutParams(metrics.widthPixels / 8,
						metrics.widthPixels / 8));
				com.setBackgroundResource(R.drawable.select_btn);

				com.setText(shengshi.get(position));
				com.setPadding(3, 3, 3, 3);
				return com;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return shengshi.get(position);
			}

			@Override
			public int getCount() {
				return shengshi.size();
			}
		});

		gridView2.setVerticalSpacing(20);
		gridView2.setAdapter(new BaseAdapter() {

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView com = new TextView(MyOBD_ChePaiChoose.this);

				com.setGravity(Gravity.CENTER);
				com.setLayoutParams(new AbsListView.LayoutParams(metrics.widthPixels / 8,
						metrics.widthPixels / 8));

				com.setText(zimu.get(position));
				com.setBackgroundResource(R.drawable.select_btn);
				com.setPadding(3, 3, 3, 3);
				return com;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return zimu.get(position);
			}

			@Override
			public int getCount() {
				return zimu.size();
			}
		});

		gridView1.setOnItemClickListener(clickListener1);
		gridView2.setOnItemClickListener(clickListener2);

	}

	/**
	 * Replaces the whole plate with the tapped character, so choosing a province restarts the
	 * plate. index is left unchanged.
	 */
	OnItemClickListener clickListener1 = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			checky.setVisibility(View.GONE);
			changyongchepai_rl.setVisibility(View.VISIBLE);
			chepai = "";
			chepai = shengshi.get(position);
			et.setText(chepai);

			gridView1.setVisibility(View.GONE);
			gridView2.setVisibility(View.VISIBLE);
		}
	};

	OnItemClickListener clickListener2 = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Example: "京A1234" plus "5" gives seven characters, shown in full. A further "6"
			// gives eight, raises the toast and shows only the first seven, while chepai keeps all
			// eight.
			chepai += zimu.get(position);
			if (chepai.length() > 7) {
				ToastUtil("车牌号过长，请检查");
				String last = chepai.substring(0, 7);
				et.setText(last);
			} else {
				et.setText(chepai);
			}
		}
	};

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
	}

	@Override
	protected void setListenner() {
		cp_delete_btn.setOnClickListener(this);
		header.setLeftTextOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setBackLnOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result code comes from the "resultCode" extra of the starting intent, and
				// that same intent carries the result back. The saved value is et's text, so an
				// over-long plate is saved truncated to seven characters.
				setResult(getIntent().getExtras().getInt("resultCode"),
						getIntent().putExtra("newContent", et.getText().toString()));
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cp_delete_btn:

			// Trims first so delete works on the displayed text, e.g. an eight-character plate
			// becomes seven, then six.
			if (chepai.length() > 7) {
				chepai = (String) chepai.subSequence(0, 7);
			}
			if (chepai.length() > 1) {
				int len = chepai.length();
				len -= 1;
				chepai.substring(0, len);
				chepai = chepai.substring(0, len);
				et.setText(chepai);
			} else {
				index = 0;
				checky.setVisibility(View.GONE);
				gridView2.setVisibility(View.GONE);
				gridView1.setVisibility(View.VISIBLE);
				et.setText("");
			}

			break;
		default:
			break;
		}

	}

}
