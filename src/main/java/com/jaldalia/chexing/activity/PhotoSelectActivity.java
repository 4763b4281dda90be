/*
 * Lets the user pick up to a capped number of images from device storage, grouped by folder, and
 * returns the chosen paths to the caller. onCreate builds the views, starts a background
 * MediaStore query, and reads the cap and any earlier selection from the intent. The query thread
 * fills mDirs and posts to the main-thread handler, which builds the grid adapter for the starting
 * folder. A popup lists the folders, and picking one swaps the grid's data. The grid adapter
 * reports the selection count back, which sets the OK button's label, and OK returns the checked
 * paths under "paths".
 */
package com.jaldalia.chexing.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldalia.chexing.util.Screen;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.PhotoDirListAdapter;
import com.jaldalia.cw.adapter.PhotoGridViewAdapter;
import com.jaldalia.cw.bean.PhotoDir;
import com.jaldalia.jxtmobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoGridViewAdapter.OnImgSelectedChangeListener {
    private static final int MSG_QUERY_COMPLETE = 1;
    private ListView mListView;//弹出窗口的listView
    private View mChooseDirView;//选择目录的View
    private TextView mDirNameTv;
    private GridView mGridView;
    private View mBack;
    //适配器
    private PhotoDirListAdapter mListAdapter;
    private PhotoGridViewAdapter mPhotoGridViewAdapter;
    //弹出窗口
    private PopupWindow mChooseDirPop;
    private Window mAtyWindow;
    private WindowManager.LayoutParams mAtyWindowParams;
    /**
     * Two thirds of the screen height, computed the first time the popup is built.
     */
    private int mPopHeight;
    
    /**
     * Set by the handler once the first image is found; while it is null the folder popup will not
     * open.
     */
    private String initDirName;
    
    private int maxSize;
    
    
    /**
     * Screen size from Screen.getScreenWH; only the second element is read, and it is used as the
     * height.
     */
    private int size[];
    
    private Button mOkBtn;
    
    /**
     * Replaced in onCreate by the list the caller passed in, which may be null.
     */
    private ArrayList<String> selectedImgPath = new ArrayList<String>();
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        initViews();
        initQuery();
        // The cap defaults to 9 when the caller gives none.
        maxSize = getIntent().getIntExtra("maxsize",9);
        Bundle bundle = getIntent().getBundleExtra("data");
        selectedImgPath = bundle.getStringArrayList("data");
        if ( selectedImgPath == null || selectedImgPath.size() == 0 ) {
        	mOkBtn.setEnabled(false);
        	mOkBtn.setText("完成");
        } else {
        	mOkBtn.setEnabled(true);
        	// Shows the count against the cap, for example 3 of 9 when three paths came in and no
        	// cap was given.
        	mOkBtn.setText(String.format(getString(R.string.complete2), selectedImgPath.size(), maxSize));
        }
    }
    
    private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_QUERY_COMPLETE:
					// Opens on a folder named "Camera" if one exists, otherwise on the all-images
					// bucket.
					if ( mDirs.containsKey("Camera") ) {
						initDirName = "Camera";
					} else {
						initDirName = "所有图片";
					}
					mPhotoGridViewAdapter = new PhotoGridViewAdapter(mDirs.get(initDirName), PhotoSelectActivity.this, maxSize, selectedImgPath);
					mGridView.setAdapter(mPhotoGridViewAdapter);
					mDirNameTv.setText(initDirName);
					mPhotoGridViewAdapter.setOnImgSelectedChangeListener(PhotoSelectActivity.this);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning false lets the Handler's own handleMessage run as well; the base Handler
			// does nothing there.
			return false;
		}
    });
    
    // The query thread adds to the map and its lists while the main thread reads them, so both are concurrent kinds.
    private ConcurrentHashMap<String, List<String>> mDirs = new ConcurrentHashMap<String, List<String>>();//存储图片目录

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		initTitle();
		mGridView = (GridView)findViewById(R.id.photoGridView);
		mDirNameTv = (TextView) findViewById(R.id.dirNameTv);
        mChooseDirView = findViewById(R.id.chooseDirView);
        mChooseDirView.setOnClickListener(this);
	}

	private void initTitle() {
		mBack = findViewById(R.id.title_backImg);
		mOkBtn = (Button) findViewById(R.id.okBtn);
		mOkBtn.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
	
	private void initQuery() {
		new Thread() {

			@Override
			public void run() {
				ContentResolver cr = getContentResolver();
				// Sorted by modification time, newest first, so each folder's list starts with its
				// newest image, and that image becomes its cover in the popup.
				Cursor c = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						null, null, MediaStore.Images.Media.DATE_MODIFIED+" desc");
				// The all-images bucket is created before the loop so the lookup after each image
				// always finds it.
				mDirs.put("所有图片", new CopyOnWriteArrayList<String>());
				while (c.moveToNext()) {
					String path = c.getString(c
							.getColumnIndex(MediaStore.Images.Media.DATA));
					File pFile = new File(path);
					// Paths whose file no longer exists are skipped and go into no list.
					if(pFile.exists()){
						// Only the parent folder's name is the key, so folders with the same name
						// in different places share one entry.
						String dirPath = pFile.getParentFile().getName();
						if (!mDirs.containsKey(dirPath)) {
							List<String> imgPathList = new CopyOnWriteArrayList<String>();
							imgPathList.add(path);
							mDirs.put(dirPath, imgPathList);//新建目录
						} else {
							List<String> imgPathList = mDirs.get(dirPath);
							imgPathList.add(path);
						}
						List<String> imgPathList = mDirs.get("所有图片");
						imgPathList.add(path);
						// Sent once for each image kept, so the handler rebuilds the grid adapter
						// with each message as the lists grow.
						handler.sendEmptyMessage(MSG_QUERY_COMPLETE);
					}
				}
				c.close();
			}
		}.start();
	}
	@Override
	protected void setViewData() {
	}

	@Override
	protected void setListenner() {
	}

	@Override
	public void onClick(View v) {
		if ( v == mChooseDirView) {
			showChooseDirPop();
		} else if ( v == mOkBtn ) {
			// Before the first image is found there is no grid yet; the caller's selection is returned as it came.
			ArrayList<String> list = mPhotoGridViewAdapter == null ? selectedImgPath : mPhotoGridViewAdapter.getmCheckedImgPaths();
			StringBuffer sb = new StringBuffer();
			for (String string : list) {
				sb.append(string + "\n");
			}
			Intent intent = new Intent();
			intent.putStringArrayListExtra("paths", list);
			setResult(RESULT_OK, intent);
			finish();
		} else if ( v == mBack ) {
			onBackPressed();
		}
	}
	
	private void showChooseDirPop() {
		// No folder is known until the first image is found.
		if ( initDirName == null ) {
			return;
		}
		// The popup and its folder list are built only on the first opening; folders found after
		// that are not added to the list.
		if ( mChooseDirPop == null ) {
			size = Screen.getScreenWH(this);
			mPopHeight = size[1]*2/3;
			mChooseDirPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, mPopHeight);
			View v = LayoutInflater.from(this).inflate(R.layout.v_choose_dir_pop, null);
			mChooseDirPop.setContentView(v);
			mChooseDirPop.setFocusable(true);
			// A non-null background lets the popup close on an outside touch or the back key.
			mChooseDirPop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
			mChooseDirPop.setAnimationStyle(R.style.pop_anim);
			mChooseDirPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					// Restores the brightness that was dimmed to half when the popup opened.
					mAtyWindowParams.alpha = 1.0f;
					mAtyWindow.setAttributes(mAtyWindowParams);
				}
			});
			// These window params are kept so the same object is used both to dim and to restore.
			mAtyWindow = getWindow();
			mAtyWindowParams = mAtyWindow.getAttributes();
			
			mListView = (ListView)v.findViewById(R.id.listView);
			List<PhotoDir> list = new ArrayList<PhotoDir>();
			Set<String> dirNames = mDirs.keySet();
			// The all-images entry goes first; the other folders follow in the map's iteration
			// order.
			PhotoDir p = new PhotoDir();
			p.setDirName("所有图片");
			p.setPicCount(mDirs.get("所有图片").size());
			p.setFacePicPath(mDirs.get("所有图片").get(0));
			list.add(p);
			
			for ( String dirName : dirNames ) {
				if ( dirName.equals("所有图片") ) {
					continue;
				}
				PhotoDir pd = new PhotoDir();
				pd.setDirName(dirName);
				pd.setPicCount(mDirs.get(dirName).size());
				pd.setFacePicPath(mDirs.get(dirName).get(0));
				list.add(pd);
			}
			
			mListAdapter = new PhotoDirListAdapter(list, this);
			mListView.setAdapter(mListAdapter);
			mListView.setOnItemClickListener(this);
			// Highlights the folder the grid opened on.
			for (int i = 0; i < list.size(); i++) {
				if ( initDirName.equals(list.get(i).getDirName()) ) {
					mListAdapter.setSelectedPos(i);
					break;
				}
			}
		}
		// The y offset is minus the popup height plus the anchor height; with a 1280 popup and a
		// 120 anchor it is -1400, so the popup sits just above the anchor.
		mChooseDirPop.showAsDropDown(mChooseDirView, 0, -mPopHeight-mChooseDirView.getHeight());
		mAtyWindowParams.alpha = 0.5f;
		mAtyWindow.setAttributes(mAtyWindowParams);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if ( parent == mListView ) {
			mChooseDirPop.dismiss();
			mListAdapter.setSelectedPos(position);
			PhotoDir p = mListAdapter.getItem(position);
			String dirName = p.getDirName();
			// Scrolls the grid back to the top before its data is replaced.
			mGridView.setSelection(0);
			// The grid adapter is kept and only its data changes.
			mPhotoGridViewAdapter.setDatas(mDirs.get(dirName));
			mDirNameTv.setText(dirName);
		}
	}

	@Override
	public void onImgSelectedChange(int selectedCount) {
		// With nothing selected, OK is disabled and its label loses the count.
		if ( selectedCount == 0 ) {
			mOkBtn.setEnabled(false);
			mOkBtn.setText("完成");
		} else {
			mOkBtn.setEnabled(true);
			mOkBtn.setText(String.format(getString(R.string.complete2), selectedCount, maxSize));
		}
	}
	
}
