/*
 * Lists vehicle plate numbers, each with a button that opens MyJXT_CarNum to enter or edit that
 * vehicle's details. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.cw.activity.me.MyJXT_CarNum;
import com.jaldalia.cw.newbean.JXTCarHphmInfoBean;
import com.jaldalia.jxtmobile.R;

import java.util.List;

public class JXTCarhphmAdapter extends BaseAdapter {
	private List<JXTCarHphmInfoBean> list;
	private Context context;

	class ViewHolder {
		LinearLayout hasbind;
		TextView jxt_carnum;
		Button jxt_input_info;
	}

	public JXTCarhphmAdapter(Context context, List<JXTCarHphmInfoBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Equivalent to list.size(), since an empty list yields 0 either way.
		return list.size() < 1 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_jxt_manager_item, null);
			viewHolder.jxt_carnum = (TextView) convertView
					.findViewById(R.id.jxt_carnum);
			viewHolder.jxt_input_info = (Button) convertView
					.findViewById(R.id.jxt_input_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.jxt_carnum.setText(list.get(position).getCarnumber());

		// An empty plate means nothing has been entered yet, so the button offers input; otherwise
		// it offers to modify.
		if (list.get(position).getCarnumber().toString().equals("")) {
			viewHolder.jxt_input_info.setText("输入车辆信息");
		} else {
			viewHolder.jxt_input_info.setText("修改车辆信息");
		}

		viewHolder.jxt_input_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyJXT_CarNum.class);

				intent.putExtra("carnum", list.get(position).getCarnumber());
				intent.putExtra("driverliscense",
						list.get(position).getDriverliscense());
				intent.putExtra("id", list.get(position).getId());
				// When no vehicle type is stored, the editor gets the default code "02" with its
				// label; otherwise the record's own code and label are passed.
				if (list.get(position).getCartype().equals("")) {
					intent.putExtra("cartype", "02");
					intent.putExtra("cartypec", "小型汽车");
				} else {
					intent.putExtra("cartype", list.get(position).getCartype());
					intent.putExtra("cartypec", list.get(position)
							.getCartypec());
				}
				// The remaining fields are forwarded unchanged so the editor can prefill them. The
				// captured position matches the row because the listener is replaced on every
				// bind.
				intent.putExtra("isobdjxt", list.get(position).getIsobdjxt());
				intent.putExtra("dabh", list.get(position).getDabh());
				intent.putExtra("clsbdh", list.get(position).getClsbdh());

				context.startActivity(intent);

			}
		});

		return convertView;
	}

}
