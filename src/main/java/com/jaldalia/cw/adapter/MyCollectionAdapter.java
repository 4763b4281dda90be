/*
 * Shows collected products, each with a name, current price, struck-through old price, picture and
 * buy-now button that opens the product's detail page in WebActivity. Pictures load through
 * Volley's ImageLoader backed by a static image cache shared by all instances. Each recycled row
 * cancels its previous image request before starting a new one, so a late response cannot fill the
 * wrong row.
 */
package com.jaldalia.cw.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.newbean.CollectionIndexInfoBean;
import com.jaldalia.cw.util.WebActivity;
import com.jaldalia.jxtmobile.R;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter{
	private Context context;
	private List<CollectionIndexInfoBean> list;
	private ImageLoader imageLoader;
    private ImageLoader.ImageListener listener;
    /**
     * Static, so each call to the full constructor replaces the cache used by every instance of
     * this adapter.
     */
    static ImageLoader.ImageCache cache;
    
    public DisplayMetrics metrics;
	
	class ViewHold{
		TextView collection_name;
		TextView collection_price;
		TextView old_price;
		Button collection_buynow;
		
		ImageView image_pic;
		ImageLoader.ImageContainer imageRequest;
		
	}
	
	 public MyCollectionAdapter() {    
	   }
	    
	
	public MyCollectionAdapter(Context context, List<CollectionIndexInfoBean> list,ImageLoader imageLoader, ImageLoader.ImageCache cache, DisplayMetrics metrics) {
		super();
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		MyCollectionAdapter.cache = cache;
		this.metrics = metrics;
	}



	public int getCount() {
		return list.size() < 1 ? 0 : list.size();
	}


	public Object getItem(int position) {
		return list.get(position);
	}


	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHold holder;
		if(convertView == null){
			holder = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_collection_item, null);
			holder.collection_name = (TextView) convertView.findViewById(R.id.collection_name);
			holder.collection_price = (TextView) convertView.findViewById(R.id.collection_price);
			holder.old_price = (TextView) convertView.findViewById(R.id.old_price);
			holder.collection_buynow = (Button) convertView.findViewById(R.id.collection_buynow);
			holder.image_pic = (ImageView) convertView.findViewById(R.id.image_pic);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHold) convertView.getTag();
		}
		holder.collection_name.setText(list.get(position).getName());
		holder.collection_price.setText("¥"+list.get(position).getPrice());
		holder.old_price.setText("¥"+list.get(position).getOld_price());
		// Adds strike-through to the existing paint flags. It runs on every bind
		// because row views are recycled.
		holder.old_price.getPaint().setFlags(holder.old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
		
		// Sizes each picture to a third of the screen width and a sixth of its height; for
		// example, 1080x1920 pixels gives 360x320. FIT_XY then stretches the image to fill that
		// box.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels/3, metrics.heightPixels/6);
		holder.image_pic.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.image_pic.setLayoutParams(params);
		
		// The launcher icon serves both as the placeholder while loading and as the image shown on
		// error.
		listener = ImageLoader.getImageListener(holder.image_pic, R.drawable.ic_launcher, R.drawable.ic_launcher); 
        imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), cache);
        // A recycled row still holds the request for its previous item, and cancelling it stops
        // that image from arriving after the new one.
        if (holder.imageRequest != null) {
            holder.imageRequest.cancelRequest();
        }
        holder.imageRequest = imageLoader.get(list.get(position).getPic(),listener);
        
		holder.collection_buynow.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(context,WebActivity.class);
				// The page opens at the item's detail URL and uses the item's name as its title.
				intent.putExtra("url", list.get(position).getDetail_url());
				intent.putExtra("title", list.get(position).getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

}
