/*
 * Shows one picture full screen from the path or address in the "url" extra. A path naming an
 * existing file is decoded by ImgTools, capped at 2560 by 2560. Anything else is loaded through
 * Picasso, skipping its memory cache, resized into a square whose area matches the screen and
 * shown centered, with the default image as placeholder and on error. Back returns RESULT_OK to
 * the caller only when isDownloaded is set.
 */
package com.jaldalia.chexing.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.util.ImgTools;
import com.jaldalia.jxtmobile.R;
import com.easemob.util.PathUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Map;

public class ShowBigImage extends BaseActivity {
	private static final String TAG = "ShowBigImage";
	private ProgressDialog pd;
	/**
	 * Intent extra key under which the caller passes the image path or address.
	 */
	public static String param_URL="url";
	public static String isSend="isSend";
	
	private ProgressBar loadLocalPb;
	private boolean isDownloaded;
	private String localFilePath;
	private int default_res =  R.drawable.default_image;
	private ImageView image;//在这个里面显示图片
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_big_image);
		super.onCreate(savedInstanceState);
		try {
			image = (ImageView) findViewById(R.id.image);
			loadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);
			
			String path = getIntent().getStringExtra(param_URL);
			
			// A missing or empty extra leaves the image view as laid out.
			if (path != null&&!"".equals(path)) {
				WindowManager wm = (WindowManager)this.getSystemService(this.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				//下面得到的屏幕宽高相对精确点
				Point displySize = getDisplaySize(getWindowManager().getDefaultDisplay());
				// Example: a 1080 by 1920 screen has area 2073600, whose square root is 1440, so
				// the picture is fitted into 1440 by 1440.
				int size = (int)Math.ceil(Math.sqrt(displySize.x*displySize.y));//与屏幕面积相等的正方形边长
				File file = new File(path);
				if(file.exists()){
					image.setImageBitmap(ImgTools.getScaleBitmap(file, 2560, 2560));
				}else {
					Picasso.with(this).load(path).skipMemoryCache().placeholder(default_res)
					.resize(size, size).centerInside()//图片居中，大了或小了都居中显示
					.error(default_res).into(image);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 得到屏幕尺寸，真实的
	 * @param display
	 * @return
	 */
	public Point getDisplaySize(Display display){     
	    final Point point = new Point();     
	    // Display.getSize arrived in API 13; older versions fall back to the deprecated getWidth
	    // and getHeight.
	    if(Build.VERSION.SDK_INT >= 13 ){             
	        display.getSize(point);     
	    }else{     
	        point.x = display.getWidth();     
	        point.y = display.getHeight();     
	    }     
	    return point;   
	}
	
	/**
	 * Maps an address to a file in the PathUtil image folder named by the text after the last
	 * slash, e.g. "a/b/c.png" gives the folder plus "/c.png"; text without a slash is used whole.
	 */
	public String getLocalFilePath(String remoteUrl){
		
		String localPath;
		if(remoteUrl.contains("/")){
			localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"+ remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		}else{
			localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"+ remoteUrl;
		}
		return localPath;
	}

	private void downloadImage(final String remoteFilePath, Map<String, String> headers) {
		
	}

	@Override
	public void onBackPressed() {
		if (isDownloaded) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setViewData() {
		
	}

	@Override
	protected void setListenner() {
		
	}
}
