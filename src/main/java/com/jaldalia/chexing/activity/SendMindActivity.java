/*
 * Lets the user write a post of text plus pictures, or text over a video thumbnail when the
 * launching intent's "type" extra is "video", and publishes it. Pictures come from a bottom dialog
 * that either starts the camera, which writes to a timestamp-named file whose name survives
 * recreation, or opens PhotoSelectActivity; onActivityResult adds the results to a grid adapter
 * created with a limit of 9. Pressing post shows a progress dialog and starts a worker thread.
 * That thread uploads each picture in turn, collects the returned paths in data_url, then sends
 * one JSON request with the text and those paths. Results come back as messages to the main-thread
 * handler, which hides the dialog and either finishes with result 101 or shows a failure toast.
 */
package com.jaldalia.chexing.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.PhotoSelectedGridViewAdapter;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.newbean.SendMindImgBean;
import com.jaldalia.cw.util.ConstantUtil;
import com.jaldalia.cw.util.DialogBuilder;
import com.jaldalia.cw.util.FileUtil;
import com.jaldalia.cw.util.KeyboardUtil;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMindActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	/**
	 * Request codes that let onActivityResult tell a camera capture from a gallery pick.
	 */
	private static final int REQUEST_CODE_CAMER = 1;
	private static final int REQUEST_CODE_PHOTO_GALLERY = 2;
	
	private PhotoSelectedGridViewAdapter mAdapter;
	private GridView mGridView;
	private LinearLayout mIndicatorContainer;
	
	private EditText mEt;
	private View mCancleBtn;
	private View mPostBtn;
	private DialogBuilder mSelectPhotoDialogBuilder;
	private View mTakePhotoBtn;
	private View mSelectFromPhotoGalleryBtn;
	private View mCancleDialogBtn;
	private View mVedioLayout;
	private ImageView mVedioThumbImg;
	/**
	 * Value of the intent's "type" extra; "video" switches both the layout built in initViews2 and
	 * the branch taken in sendPost.
	 */
	private String mPostType;
	private Bitmap mThumbBitmap;
	private View mFaceLayout;
	private boolean mIsShowFace;
	private Uri photoUri;
	private ViewPager mViewPager;
	
	/**
	 * One entry per selected picture, each a single-element list because FileUpload.post takes a
	 * list of files; refilled by sendPicPost and cleared again once the publish request answers.
	 */
	private ArrayList<List<File>> data_files=new ArrayList<List<File>>();//图片文件
	/**
	 * Paths returned by the upload endpoint, in picture order, which sendMind sends as "imgs"; it
	 * is cleared before each attempt and after each result so paths from one attempt never leak
	 * into the next.
	 */
	private ArrayList<String> data_url=new ArrayList<String>();//图片保存位置
	/**
	 * Name of the file the camera is told to write, set by getRandomImageName and saved in
	 * onSaveInstanceState; the activity may be destroyed while the camera app is in front, and
	 * onActivityResult needs this name to rebuild the path.
	 */
	private String curentRandomImageName="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera file name after recreation; without it a photo taken before
		// the restart would be added without its file name.
		if(savedInstanceState != null && savedInstanceState.getString("curentRandomImageName") != null){
			curentRandomImageName = savedInstanceState.getString("curentRandomImageName");
		}
		setContentView(R.layout.activity_send_post);
		initViews2();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("curentRandomImageName", curentRandomImageName);
	}
	
	private void initViews2() {
		initTitle();
		mEt = (EditText) findViewById(R.id.et);
		mEt.setOnClickListener(this);
		mPostType = getIntent().getStringExtra("type");
		if("video".equals(mPostType)){
			mVedioLayout = findViewById(R.id.vedioLayout);
			mVedioLayout.setVisibility(View.VISIBLE);
			mVedioLayout.setOnClickListener(this);
			mVedioThumbImg = (ImageView) findViewById(R.id.vedioThumbImg);
			// Kind 1 is MediaStore.Images.Thumbnails.MINI_KIND; the thumbnail is made from the
			// path in the "file" extra and kept in mThumbBitmap.
			mThumbBitmap = ThumbnailUtils.createVideoThumbnail(getIntent().getStringExtra("file"), 1);
			mVedioThumbImg.setImageBitmap(mThumbBitmap);
		}else{
			mGridView = (GridView) findViewById(R.id.gridView);
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setOnItemClickListener(this);
			// Only picture mode creates the adapter; its limit of 9 matches the "maxsize" passed
			// to the gallery picker.
			mAdapter = new PhotoSelectedGridViewAdapter(this, 9);
			mGridView.setAdapter(mAdapter);
		}
	}
	
	private void initTitle() {
		mCancleBtn = findViewById(R.id.cancleBtn);
		mPostBtn = findViewById(R.id.postBtn);
		mCancleBtn.setOnClickListener(this);
		mPostBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == mTakePhotoBtn){
			mSelectPhotoDialogBuilder.dismiss();
			selectPicFromCamera();
			
		}else if(v == mSelectFromPhotoGalleryBtn){
			mSelectPhotoDialogBuilder.dismiss();
			Intent intent = new Intent(this,PhotoSelectActivity.class);
	 		// The current selection is handed over as "data" so the picker starts from it; the
	 		// picker's "paths" result is appended through addDatas.
	 		intent.putExtra("maxsize", 9);
	 		Bundle bundle = new Bundle();
	 		bundle.putStringArrayList("data", (ArrayList<String>) mAdapter.getDatas());
	 		intent.putExtra("data", bundle);
	        startActivityForResult(intent,REQUEST_CODE_PHOTO_GALLERY);
	        
		}else if(v == mCancleDialogBtn){
			mSelectPhotoDialogBuilder.dismiss();
			
		}else if(v == mCancleBtn){
			onBackPressed();
			
		}else if(v == mPostBtn){
			// The short-content check only applies in picture mode, where mAdapter exists: zero
			// pictures and empty text gives a toast and no post, while one picture without text,
			// or text without a picture, goes through.
			if(mAdapter!=null&&mAdapter.getDatas().size() < 1&&mEt.getText().toString().length() < 1){
				ToastUtil("您输入的内容太少");
				return;
			}
			sendPost();
		} else if(v == mEt){
			if(mIsShowFace)
				KeyboardUtil.closeKeyboard(this, mEt);
		}
	}
	
	private void selectPicFromCamera() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
        	Intent intent=new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        	Uri photoUri = null;
        	try {
				// If the file cannot be created, the exception is only printed and photoUri stays
				// null when it is put as EXTRA_OUTPUT.
				photoUri =Uri.fromFile(new FileUtil().createFileInSDCard(getRandomImageName(), "/")) ;
			} catch (Exception e) {
				e.printStackTrace();
			} 
            intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
            startActivityForResult(intent, REQUEST_CODE_CAMER);  
        } else {  
            ToastUtil("外部存储不可用");  
            return;
        }  
    }
	
	/**
	 * 获取一个随机更新的图片的名称
	 * @return
	 */
	public String getRandomImageName(){
		// Millisecond time stamp, e.g. 1234567 gives "1234567.jpg"; the call also overwrites
		// curentRandomImageName, so it has to run just before the camera starts.
		curentRandomImageName = System.currentTimeMillis()+".jpg";
		return curentRandomImageName;
	}
	
	/**
	 * 发送小视频
	 */
	private void sendVideoPost() {
		
	}
	
	/**
	 * Runs on the worker thread started by sendPost, which keeps the blocking uploads off the UI
	 * thread; with no pictures it goes straight to sendMind with the text only.
	 */
	private void sendPicPost(HashMap<String, String> map, String context) {
		List<String> pathList = mAdapter.getDatas();
		if(pathList.size()<1){
			sendMind(context);
			return;
		}
		//进来要先清空
		data_url.clear();
		data_files.clear();
		
				// Each path becomes its own one-file list, so each upload call carries exactly one
				// picture.
				for(int i=0;i< pathList.size();i++){
					List<File> files=new ArrayList<File>();
					File file = new File(pathList.get(i));
					files.add(file);
					data_files.add(files);
				}
				try {
					boolean iserror=false;//记录是否上传失败
					int i = 0;
					// Uploads in order and stops at the first reply whose code is not "1"; e.g.
					// with three pictures where the second fails, data_url holds one path, is then
					// cleared, and no text is posted.
					for(i=0;i<data_files.size();i++){
						// FileUpload.post returns the response body, which is parsed as
						// SendMindImgBean; its data field is the stored path added to data_url.
						String response = FileUpload.post("http://feed.example/Home/Publish/uplodeImg", data_files.get(i), map, null);
						Log.i("SendMind", "上传图片:"+i+"--"+response);
						SendMindImgBean bb = new Gson().fromJson(response, SendMindImgBean.class);
						if("1".equals(bb.getCode())){
							data_url.add(bb.data);//吧路经保存到全局变量中
						}else {
							iserror = true;
							break;
						}
					}
					if(iserror == true){//有一个上传失败，本次发布失败，
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putString("data", "发布失败");
						// What-code 1 equals MSG_FAILED, so the handler shows the bundled text.
						msg.what = 1;
						msg.setData(bundle);
						handler.sendMessage(msg);
						data_url.clear();
						return;
					}
					// Every upload succeeded, so the publish request carries all collected paths.
					sendMind(context);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception during upload or parsing sends MSG_FAILED without a bundle, so
					// the handler falls back to its default failure text.
					handler.sendEmptyMessage(MSG_FAILED);
					data_url.clear();
				}
	}
	
	private void sendPost() {
		// The progress dialog stays up until the handler calls hideDialog on a result message.
		showDialog(true);
		new Thread(){
			@Override
			public void run() {
				if("video".equals(mPostType)){
					sendVideoPost();
				}else {
					HashMap<String, String> map = new HashMap<String, String>();
					// The text is read on the worker thread and used both as the "contents" upload
					// field and as the post text.
					map.put("contents", mEt.getEditableText().toString());
					sendPicPost(map,mEt.getEditableText().toString());
				}
			};
		}.start();
	}
	
	private void showSelectPhotoDialog() {
		// The dialog and its three buttons are built once and reused; onClick tells them apart by
		// comparing against these fields, which stay null until this first runs.
		if(mSelectPhotoDialogBuilder == null){
			mSelectPhotoDialogBuilder = new DialogBuilder(this);
			View dialogView = LayoutInflater.from(this).inflate(R.layout.select_img_from_, null);
			mSelectPhotoDialogBuilder.setContentView(dialogView)
				.setWidthMatchParent()
				.setGravity(Gravity.BOTTOM)
				.setAnimStyle(R.style.dialog_anim);
			mTakePhotoBtn = dialogView.findViewById(R.id.takePhoto);
			mSelectFromPhotoGalleryBtn = dialogView.findViewById(R.id.images);
			mCancleDialogBtn = dialogView.findViewById(R.id.cancel);
			
			mTakePhotoBtn.setOnClickListener(this);
			mSelectFromPhotoGalleryBtn.setOnClickListener(this);
			mCancleDialogBtn.setOnClickListener(this);
		}
		mSelectPhotoDialogBuilder.show();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture returns another result code and changes nothing.
		if(requestCode == REQUEST_CODE_PHOTO_GALLERY && resultCode == RESULT_OK){
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			mAdapter.addDatas(paths);
			
		}else if(requestCode == REQUEST_CODE_CAMER && resultCode == RESULT_OK){
			// The path is rebuilt from ConstantUtil.PHOTO_PATH_DIR and the saved name, so it must
			// name the same file createFileInSDCard gave the camera.
			String path = ConstantUtil.PHOTO_PATH_DIR+"/"+curentRandomImageName;
			mAdapter.addData(path);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//类型1的格子用于添加图片
		if(mAdapter.getItemViewType(position) == 1){
			showSelectPhotoDialog();
			KeyboardUtil.closeKeyboard(this, mEt);
		}
		
	}
	
	/**
	 * Writes the bitmap as a quality-100 JPEG under the external cache's photos folder, named by
	 * the current millisecond time, creating parent folders first; returns that path, or "" if the
	 * file cannot be opened.
	 */
	public String fromBitmapGetFile(Bitmap bitmap){   
	    FileOutputStream fos = null;   
	    String newPath = this.getExternalCacheDir().getAbsolutePath() + File.separator +"photos"+ File.separator+ System.currentTimeMillis()+".jpg"; 
	    File newFile = new File(newPath);
	    if (!newFile.getParentFile().exists()) {
			newFile.getParentFile().mkdirs();
		}
	    try {   
	        fos = new FileOutputStream(newFile);  
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	    } catch (FileNotFoundException e) {   
	        e.printStackTrace();  
	        return "";
	    } finally {   
	        // Closes the stream whether or not compress ran; a close failure is only printed.
	        if (fos != null) {   
	            try {   
	                fos.close();   
	            } catch (IOException e) {   
	                e.printStackTrace();   
	            }   
	        }   
	    }   
	    
	    return newPath; 
	}
	
	private void showFaceLayout() {
	}
	private void hideFaceLayout() {
		mFaceLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed while mIsShowFace is true; otherwise normal back handling runs.
		if(!mIsShowFace){
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// closeKeyboard runs inside try so a failure there cannot break teardown.
		try {
			KeyboardUtil.closeKeyboard(SendMindActivity.this, mEt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty; this screen does its setup in onCreate through initViews2.
	 */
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
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper; the worker thread and request listeners post results here to reach the UI.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Every message hides the progress dialog first, whatever its code.
			hideDialog();
			switch (msg.what) {
			case MSG_SUCCESS:
				ToastUtil("发布成功！");
				KeyboardUtil.closeKeyboard(SendMindActivity.this, mEt);
				// Result code 101 tells the caller a post was published.
				setResult(101);
				finish();
				break;
			case MSG_FAILED:
				try {
					// Reads the text the sender bundled; messages from sendEmptyMessage carry no
					// "data", so the null check supplies the default text.
					String str = msg.getData().getString("data");
					if(str == null || "".equals(str))
						str = "发布失败";
					ToastUtil(str);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil("发布失败！");
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * What-codes the handler switches on; senders that use the literal 1 are sending MSG_FAILED.
	 */
	private static final int MSG_SUCCESS = 0;//成功
	private static final int MSG_FAILED = 1;//失败
	/**
	 * 发布文字消息
	 * @param context
	 */
	public void sendMind(final String context) {
		try {
			String url = "http://feed.example/Home/Publish/index";
			//定义一个JSONObject对象
			MyJSONObject params = new MyJSONObject();
			try {
				params.put("contents", context);
				// data_url is put as an object so the body carries, as "imgs", whatever uploaded
				// paths it holds at this moment.
				params.put("imgs", (Object) data_url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//定义一个POST请求，返回的response是一个JSONObject对象
			JsonObjectRequest request = new JsonObjectRequest(Method.POST,url,params,new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					try {
						data_url.clear();
						// Server code 1 means published; any other code shows the server's
						// "message" text through the failure branch of the handler.
						if(jsonObject.getInt("code") == 1){
							Log.i("SendMind", "发送朋友圈"+jsonObject.toString());
							handler.sendEmptyMessage(MSG_SUCCESS);
							data_files.clear();
							data_url.clear();
							
						}else {
							Message msg = Message.obtain();
							Bundle bundle = new Bundle();
							bundle.putString("data", jsonObject.getString("message"));
							msg.what = 1;
							msg.setData(bundle);
							handler.sendMessage(msg);
							data_files.clear();
							data_url.clear();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					try {
						// A network or HTTP failure clears both lists and reports a fixed failure
						// text.
						data_files.clear();
						data_url.clear();
						Message msg = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putString("data", "发布失败");
						msg.what = 1;
						msg.setData(bundle);
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			//设置tag标识
			request.setShouldCache(false);
			// Caching is off so each publish reaches the server; the tag labels the request inside
			// the queue.
			request.setTag("Chexin_GetToken");
			//添加请求到请求队列
			MyApp.getInstance().addRequestQueue(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
