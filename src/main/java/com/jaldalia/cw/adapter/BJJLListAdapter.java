/*
 * Binds alarm records to swipeable rows: generateView builds each row and its swipe delete menu,
 * and fillValues fills in the record and wires up its checkbox and location button. Batch-delete
 * selection lives in isSelect, one flag per position, so it must be resized or rebuilt whenever
 * the list length changes. Switches into and out of edit mode, and deletes, are reported to the
 * host through DeleteBjjl.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.activity.jxt.QuickLocationActivity;
import com.jaldalia.cw.bean.BJJLInfo;
import com.jaldalia.cw.newbean.CCT_BJItemBean;
import com.jaldalia.cw.widget.BaseSwipeAdapter;
import com.jaldalia.cw.widget.SimpleSwipeListener;
import com.jaldalia.cw.widget.SwipeLayout;
import com.jaldalia.jxtmobile.R;

import java.util.HashMap;
import java.util.List;

/**
 * 报警记录adapter
 *
 */
public class BJJLListAdapter extends BaseSwipeAdapter {
	private List<CCT_BJItemBean> list;
	private Context mContext;
	private DeleteBjjl deleteBjjl;
	/**
	 * One entry per list position: 1 means checked for batch delete and 0 means not. fillValues
	 * indexes it directly by position, so its length must be at least the list size.
	 */
	private int[] isSelect;
	private boolean isBatchDelete = false;

	public BJJLListAdapter(Context mContext, List<CCT_BJItemBean> list,
			DeleteBjjl deleteBjjl) {
		this.mContext = mContext;
		this.list = list;
		this.deleteBjjl = deleteBjjl;
		this.isSelect = new int[list.size()];
	}

	public void setList(List<CCT_BJItemBean> list) {
		this.list = list;
		// Keeps the flags of positions that still exist. With 5 old flags and a new list of 3,
		// flags 0 to 2 survive; growing to 7 leaves positions 5 and 6 at 0.
		this.isSelect = copyOf(this.isSelect, list.size());
	}

	public int[] getIsSelect() {
		return isSelect;
	}

	public boolean isBatchDelete() {
		return isBatchDelete;
	}

	public void setIsSelect() {
		// Clears every selection by allocating a fresh zeroed array sized to the current list.
		this.isSelect = new int[list.size()];
	}

	// 进入编辑
	public void onClickEdit() {
		isBatchDelete = true;
		// Flag 1 asks the host to show its delete button, and onClickEditTwice sends 0 to hide it.
		// The refresh makes fillValues show or hide each checkbox.
		deleteBjjl.onShowOrHideDeleteBtn(1);
		notifyDataSetChanged();
	}

	// 非编辑
	public void onClickEditTwice() {
		isBatchDelete = false;
		deleteBjjl.onShowOrHideDeleteBtn(0);
		notifyDataSetChanged();
	}

	public interface DeleteBjjl {
		public void onShowOrHideDeleteBtn(int i);

		public void onDeleteBtnClick(int position);
	}

	/**
	 * Returns a new array of newLength that holds the overlapping prefix and is zero-filled after
	 * it; the original array is not modified.
	 */
	public int[] copyOf(int[] original, int newLength) {
		int[] copy = new int[newLength];
		System.arraycopy(original, 0, copy, 0,
				Math.min(original.length, newLength));
		return copy;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		Log.i("aaa", "生存view");
		final View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_bjjl, parent, false);
		final SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.addSwipeListener(new SimpleSwipeListener() {

			@Override
			public void onOpen(SwipeLayout layout) {

			}

		});
		v.setTag(position);
		v.findViewById(R.id.ll_menu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						try {
							Log.i("aaa", "adapter删除：" + position);
							// Reads the tag instead of the captured position because fillValues
							// sets the tag of the view it binds, so the reported index follows
							// that binding.
							deleteBjjl.onDeleteBtnClick((Integer) v.getTag());
							swipeLayout.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		return v;
	}

	/**
	 * Sets every flag to data, where 1 selects all rows and 0 clears them, then redraws so the
	 * checkboxes match.
	 */
	public void setAllSelect(int data) {
		for (int i = 0; i < isSelect.length; i++) {
			isSelect[i] = data;
		}
		notifyDataSetChanged();
	}

	@Override
	public void fillValues(final int position, View convertView) {
		convertView.setTag(position);
		ViewHold viewHold = new ViewHold();
		viewHold.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		viewHold.title = (TextView) convertView.findViewById(R.id.title);
		viewHold.btnQuick = (Button) convertView.findViewById(R.id.btnQuick);
		viewHold.carno = (TextView) convertView.findViewById(R.id.carno);
		viewHold.date = (TextView) convertView.findViewById(R.id.date);
		viewHold.address = (TextView) convertView.findViewById(R.id.address);

		// if isBatchDelete is true, show checkbox, else hide checkbox    显示隐藏编辑
		if (isBatchDelete) {
			viewHold.checkBox.setVisibility(View.VISIBLE);
			if (isSelect[position] == 1) {
				viewHold.checkBox.setChecked(true);
			} else {
				viewHold.checkBox.setChecked(false);
			}
		} else {
			viewHold.checkBox.setVisibility(View.GONE);
		}


		viewHold.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles only the stored flag. The checkbox flips its own checked state, so no
				// refresh is needed here.
				if (isSelect[position] == 1) {
					isSelect[position] = 0;
				} else {
					isSelect[position] = 1;
				}
			}
		});
		
		CCT_BJItemBean map = list.get(position);
		
		// Numbers rows from 1, so position 0 shows as "(1)" followed by the alarm type.
		viewHold.title.setText("(" + (position + 1) + ")" + map.getType());
		viewHold.carno.setText(map.getHphm());
		viewHold.date.setText(map.getCreate_time());
		String addressStr = map.getAddr();
		Log.i("aaa", "地址："+position +","+addressStr);
		viewHold.address.setText(addressStr == null || addressStr.isEmpty() ? "报警位置未知" : addressStr);

		viewHold.btnQuick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If either coordinate is an empty string, the location is unknown and a toast is
				// shown. Otherwise latitude, longitude and type go to QuickLocationActivity in a
				// HashMap under the "data" extra.
				if (list.get(position).getLat().isEmpty()
						|| list.get(position).getLng().isEmpty()){
					ToastUtil.show(mContext, "报警位置未知");
				} else {
					Intent intent = new Intent(mContext,
							QuickLocationActivity.class);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(BJJLInfo.LAT, list.get(position).getLat());
					map.put(BJJLInfo.LNG, list.get(position).getLng());
					map.put(BJJLInfo.TYPE, list.get(position).getType());
					intent.putExtra("data", map);
					mContext.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record; callers that need the bean must read
		// it from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHold {
		CheckBox checkBox;
		TextView title;
		Button btnQuick;
		TextView carno;
		TextView date;
		TextView address;
	}

}
