/*
 * Feeds a list view with picture folders. Each row shows a cover, the folder name, the picture
 * count and a tick on the marked row. Rows are reused through a ViewHolder kept in the view's tag,
 * so getView only inflates a layout and looks up views when no row is passed in. The caller's list
 * is used as given. setSelectedPos redraws the visible rows so the tick follows the marked
 * position.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalia.cw.bean.PhotoDir;
import com.jaldalia.jxtmobile.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 图片文件夹列表的Adapter：封面、文件夹名、图片数，当前文件夹打勾
 */
public class PhotoDirListAdapter extends BaseAdapter {
	private List<PhotoDir> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so no row is ticked until setSelectedPos is called.
	 */
	private int selectedPos = -1;

	public PhotoDirListAdapter(List<PhotoDir> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/** 标记当前显示的文件夹 **/
	public void setSelectedPos(int selectedPos) {
		this.selectedPos = selectedPos;
		// A redraw is needed because the tick's visibility is set only in getView.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PhotoDir getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place and not the folder.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_photo_dir_list, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.dirNameTv = (TextView) convertView.findViewById(R.id.dirNameTv);
			holder.picCountTv = (TextView) convertView.findViewById(R.id.picCountTv);
			holder.selectedImg = (ImageView) convertView.findViewById(R.id.selectedImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoDir dir = getItem(position);
		holder.dirNameTv.setText(dir.getDirName());
		// A folder of 12 pictures shows "12张".
		holder.picCountTv.setText(dir.getPicCount() + "张");
		// INVISIBLE rather than GONE keeps the tick's space in the row layout when it is hidden.
		holder.selectedImg.setVisibility(position == selectedPos ? View.VISIBLE : View.INVISIBLE);
		// The placeholder shows while the cover loads, as in PhotoGridViewAdapter.
		holder.img.setImageResource(R.drawable.image_default);
		// The cover is read from the local file path and scaled to 200 by 200 pixels with a centre
		// crop. Picasso ties the request to this ImageView, so a reused row ends up showing its
		// current folder's cover.
		Picasso.with(context).load(new File(dir.getFacePicPath())).centerCrop().resize(200, 200).into(holder.img);
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView dirNameTv;
		TextView picCountTv;
		ImageView selectedImg;
	}
}
