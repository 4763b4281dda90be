/*
 * Grid adapter over local image file paths that lets the user pick several images, up to maxSize.
 * The selection list comes from the caller and is kept and returned as the same instance, so the
 * caller sees every change. Tapping a cell's selectedLayout toggles its path in that list and
 * reports the new count to the optional listener. It then redraws the grid so each cell's check
 * icon follows list membership.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldalia.chexing.util.ToastUtil;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.jxtmobile.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择GrideView的Adapter
 */
public class PhotoGridViewAdapter extends BaseAdapter {

    /**
     * Upper bound on the selection; a new pick is refused once the list size equals it.
     */
    private int maxSize;

    public interface OnImgSelectedChangeListener {
        void onImgSelectedChange(int selectedCount);
    }

    private OnImgSelectedChangeListener onImgSelectedChangeListener;

    /**
     * Membership is by path value, so duplicate paths in picPathList share one selection state.
     */
    private ArrayList<String> mCheckedImgPaths;

    public ArrayList<String> getmCheckedImgPaths() {
        return mCheckedImgPaths;
    }

    private Context context;

    private List<String> picPathList;
    private LayoutInflater inflater;

    public PhotoGridViewAdapter(List<String> picPathList, Context context, int maxSize, ArrayList<String> mCheckedImgPaths) {
        this.picPathList = picPathList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mCheckedImgPaths = mCheckedImgPaths;
        this.maxSize = maxSize;
        initImageLoader();
    }

    private void initImageLoader() {
    }

    /**
     * Selections are kept even when their paths are absent from the new list, so they still count
     * toward maxSize.
     */
    public void setDatas(List<String> picPathList) {
        this.picPathList = picPathList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return picPathList.size();
    }

    @Override
    public String getItem(int position) {
        return picPathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo_gridview, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.selectedImg = (ImageView) convertView.findViewById(R.id.selectedImg);
            holder.selectedLayout = convertView.findViewById(R.id.selectedLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String path = getItem(position);

        // The placeholder is set first so a recycled cell does not show its previous image while
        // Picasso loads the new one.
        holder.img.setImageResource(R.drawable.image_default);
        // Loads the file scaled into a 300x300 box; Picasso replaces any earlier pending load for
        // the same ImageView.
        Picasso.with(MyApp.getInstance()).load(new File(path)).centerInside().resize(300,300).into(holder.img);

        // Example with maxSize 9: at 9 selected, tapping an unselected cell only shows the toast
        // and leaves the listener uncalled. Tapping a selected cell removes it, reports 8 and
        // redraws.
        holder.selectedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String path = getItem(position);
                if (mCheckedImgPaths.contains(path)) {
                    mCheckedImgPaths.remove(getItem(position));
                } else {
                    if (mCheckedImgPaths.size() == maxSize) {
                        ToastUtil.show(context, "最多只能选择" + maxSize + "张图片哦~");
                        return;
                    }
                    mCheckedImgPaths.add(getItem(position));
                }
                if (null != onImgSelectedChangeListener) {
                    onImgSelectedChangeListener.onImgSelectedChange(mCheckedImgPaths.size());
                }
                notifyDataSetChanged();
            }
        });

        // Recomputed on every bind from the shared list, so the icon is right after recycling or
        // after the caller edits the selection.
        if (mCheckedImgPaths.contains(path)) {
            holder.selectedImg.setImageResource(R.drawable.icon_check);
        } else {
            holder.selectedImg.setImageResource(R.drawable.icon_circle);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        ImageView selectedImg;
        View selectedLayout;
    }

    /**
     * Optional; with no listener set, taps still change the selection but report nothing.
     */
    public void setOnImgSelectedChangeListener(OnImgSelectedChangeListener onImgSelectedChangeListener) {
        this.onImgSelectedChangeListener = onImgSelectedChangeListener;
    }
}
