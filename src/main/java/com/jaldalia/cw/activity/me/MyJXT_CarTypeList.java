/*
 * Shows a fixed list of 27 vehicle type names and lets the user mark one of them. A row tap
 * records its position and a "name#position" string, then redraws the list so that only that row
 * shows its check image. The header's "保存" action sends the string back to the caller under
 * "newContent", using the result code that the caller put in the "info" bundle, and closes the
 * screen.
 */
package com.jaldalia.cw.activity.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;

public class MyJXT_CarTypeList extends BaseActivity {

	private HeaderView header;
	/**
	 * The caller's "info" bundle; its "resultCode" int becomes the result code when the screen
	 * returns.
	 */
	private Bundle bundle;
	private ListView listview;
	private ImageView imageView;
	// 车型名称集合
	String[] cartype = { "大型车辆", "小型车辆", "境外汽车", "外籍汽车", "农用运输车", "货运汽车", "使馆汽车", "领馆汽车", "两、三轮摩托车", "轻便摩托车", "使馆摩托车", "领馆摩托车", "境外摩托车", "外籍摩托车", "拖拉机", "挂车号牌", "教练汽车号牌", "教练摩托车", "试验汽车", "试验摩托车", "临时入境汽车", "临时入境摩托车", "临时行驶车", "警用汽车", "警用摩托车",
			"两三轮摩托车", "其他类型" };
	/**
	 * Holds the value returned to the caller, for example "农用运输车#4" after the fifth row is tapped;
	 * it stays "" if no row was tapped.
	 */
	String cartypeName = "";
	/**
	 * -1 means no row is selected, so no check image is shown.
	 */
	private int selectedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jxt_cartypelist);
		initViews();
		initData();
		setViewData();
		setListenner();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tapped position is both the array index and the number after '#', and the
				// caller uses it to index its code table.
				selectedPosition = arg2;
				cartypeName = cartype[arg2] + "#" + arg2;
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initViews() {
		listview = (ListView) findViewById(R.id.jxt_cartype_list);
		header = (HeaderView) findViewById(R.id.header);
	}

	@Override
	protected void initData() {
		bundle = this.getIntent().getBundleExtra("info");
	}

	@Override
	protected void setViewData() {
		header.setCenterText("选择车型");
		header.setRightText("保存");
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// Saving returns the activity's own launching intent with "newContent" added, so an empty
		// selection returns "".
		header.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回所选车型
				setResult(bundle.getInt("resultCode"), getIntent().putExtra("newContent", cartypeName));
				finish();
			}

		});

	}

	/**
	 * Each row inflates a new item view and shows the check image only on the row whose position
	 * equals selectedPosition.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(MyJXT_CarTypeList.this).inflate(R.layout.jxt_cartype_item, null);
			TextView textview = (TextView) view.findViewById(R.id.cartype_item);
			imageView = (ImageView) view.findViewById(R.id.cartype_image);
			textview.setText(cartype[position]);
			if (selectedPosition == position) {

				imageView.setVisibility(View.VISIBLE);

			} else {
				imageView.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return cartype[position];
		}

		@Override
		public int getCount() {
			return cartype.length;
		}
	};
}
