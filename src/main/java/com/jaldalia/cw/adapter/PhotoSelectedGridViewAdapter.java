/*
 * Backs a grid of picked photo file paths, followed by an add tile while fewer than maxCount paths
 * are held. Callers feed paths through addDatas or addData, and each change calls
 * notifyDataSetChanged, so the grid asks again for getCount, getItemViewType and getView. getView
 * inflates one of two layouts by type, sizes the image to one square shared by all cells, loads
 * photos from disk with Picasso and wires each delete button back to deleteData.
 */
package com.jaldalia.cw.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaldalia.chexing.util.Screen;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.jxtmobile.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片布局的Adapter
 * 
 */
public class PhotoSelectedGridViewAdapter extends BaseAdapter
{

	/**
	 * 用来导入布局
	 */
	private LayoutInflater inflater;
	/**
	 * One square size reused for every cell's image, computed once in the constructor.
	 */
	private FrameLayout.LayoutParams params;
	private Context context;

	/**
	 * 整个显示item的个数 真实个数跟资源有关 总数和maxCount中较小的值
	 */
	private int maxCount;

	public final static int TYPE_PHOTO = 0;
	public final static int TYPE_ADD = 1;

	private List<String> pathList = new ArrayList<String>();

	public PhotoSelectedGridViewAdapter(Context context, int maxCount)
	{
		inflater = LayoutInflater.from(context);
		this.maxCount = maxCount;
		// The context must be an Activity or this cast throws. Width is screen width minus two
		// 10dp and two 5dp gaps, split in three: with 1080px and dip2px giving 30 and 15,
		// (1080-60-30)/3 = 330.
		int w = (Screen.getScreenWH((Activity) context)[0] - DensityUtil.dip2px(context, 10) * 2
				- DensityUtil.dip2px(context, 5) * 2) / 3;
		params = new FrameLayout.LayoutParams(w, w);
		this.context = context;

	}

	/**
	 * Replaces the whole list rather than appending to it.
	 */
	public void addDatas(List<String> data)
	{
		pathList.clear();
		pathList.addAll(data);
		notifyDataSetChanged();
	}

	public void deleteData(int position)
	{
		// Out-of-range positions at or past the size are ignored without a refresh.
		if (pathList != null && pathList.size() > position)
		{
			pathList.remove(position);
			notifyDataSetChanged();
		}
	}
	
	public int getDataSize()
	{
		return pathList == null ? 0 : pathList.size();
	}

	public void addData(String path)
	{
		pathList.add(path);
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// With maxCount 9, 3 paths give 4 cells, the last being the add tile; 9 paths give 9 cells
		// and no add tile.
		return pathList.size() == maxCount ? maxCount : pathList.size() + 1;
	}

	@Override
	public String getItem(int position)
	{
		return pathList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// The type decides which layout is inflated; the add layout has no delete button, so
		// deleteimg stays unset for that holder.
		int type = getItemViewType(position);
		if (type == TYPE_ADD)
		{
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_selected_photo2, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.img.setLayoutParams(params);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

		}
		else
		{

			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_selected_photo, null);

				holder = new ViewHolder();

				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.deleteimg = (ImageView) convertView.findViewById(R.id.deletebtn);
				holder.img.setLayoutParams(params);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

		}
		holder.img.setLayoutParams(params);
		if (type == TYPE_PHOTO)
		{
			// position is captured per bind, so a recycled view's button deletes the row it now
			// shows.
			holder.deleteimg.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					deleteData(position);

				}
			});
			// Decoded to fit within 400x400 with centerInside; the square params then set the
			// displayed size.
			Picasso.with(context)
				.load(new File(getItem(position)))
				.resize(400, 400).centerInside().into(holder.img);

		}
		else
		{
			holder.img.setImageResource(R.drawable.add_mind);

		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position)
	{
		if (pathList.size() == maxCount)
		{
			return TYPE_PHOTO;
		}
		else
		{
			// The add tile, when present, is always the last cell.
			if (position == getCount() - 1)
			{
				return TYPE_ADD;
			}
			else
			{
				return TYPE_PHOTO;
			}

		}

	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	/**
	 * Returns the adapter's own list, so changes made through it do not call notifyDataSetChanged.
	 */
	public List<String> getDatas()
	{
		return pathList;
	}

	private class ViewHolder
	{
		ImageView img;
		ImageView deleteimg;
	}
}
