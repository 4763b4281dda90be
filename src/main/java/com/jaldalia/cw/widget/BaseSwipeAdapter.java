/*
 * Adapts a list whose rows hold a SwipeLayout: getView builds a row through generateView only when
 * none is recycled, otherwise closes the recycled row's swipe layout, and in both cases binds data
 * with fillValues.
 */
package com.jaldalia.cw.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 带侧滑菜单的列表Adapter：新行由generateView生成，每次显示都由fillValues填数据。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** 行内SwipeLayout的id **/
	public abstract int getSwipeLayoutResourceId(int position);

	/**
	 * The returned row must contain the id from getSwipeLayoutResourceId, or a recycled row is
	 * never closed.
	 */
	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
		} else {
			// A recycled row starts closed, whatever its last row left open.
			SwipeLayout swipe = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
			// A row lacking a view with that id is just filled.
			if (swipe != null) {
				swipe.close();
			}
		}
		fillValues(position, v);
		return v;
	}
}
