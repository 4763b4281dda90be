/*
 * Shows place search suggestions, one row per map. The "key" value goes on the first line and the
 * "city" and "district" values are joined on the second. setList swaps in a new list and redraws.
 * Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地点搜索建议列表的Adapter，每项为city、district、key的Map
 */
public class SuggestionAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 before the first setList.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private LayoutInflater inflater;

	public SuggestionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** 换成新的建议列表（调用者的列表，不复制） **/
	public void setList(List<Map<String, String>> list) {
		// The list must not be null, since getCount and getItem call it directly.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_suggestion, parent, false);
			holder = new ViewHolder();
			holder.key = (TextView) convertView.findViewById(R.id.tv_name);
			holder.area = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = getItem(position);
		holder.key.setText(map.get("key"));
		// City and district may be missing from a suggestion; a null shows as nothing.
		holder.area.setText(text(map.get("city")) + text(map.get("district")));
		return convertView;
	}

	/**
	 * Turns null into "" so the concatenation never prints the word "null".
	 */
	private static String text(String s) {
		return s == null ? "" : s;
	}

	private class ViewHolder {
		TextView key;
		TextView area;
	}
}
