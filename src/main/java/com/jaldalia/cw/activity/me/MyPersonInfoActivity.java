/*
 * Shows the signed-in user's profile, lets each field be edited, and saves the whole profile back
 * to the server. On creation, initViews binds the header and text views, and initData fills them
 * from values cached in PreferencesUtil. Tapping a row opens an editor activity under a request
 * code from 101 to 109, or 144 for sex; onActivityResult writes the returned text into the
 * matching view. The avatar comes from the camera (1001) or the gallery (1002) and is held in
 * headbitmap. The header's save button sends every view's text, uploading the image as well when
 * headbitmap is set, and on code "1" writes the reply back into the preferences and finishes.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.async_http.UploadApi;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.GetPersonDetaiIndexlInfo;
import com.jaldalia.cw.newbean.SaveInfoBean;
import com.jaldalia.cw.newbean.SaveInfoIndexBean;
import com.jaldalia.cw.util.ConstantUtil;
import com.jaldalia.cw.util.DateTimePickDialogUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.FileUtil;
import com.jaldalia.cw.util.ImgTools;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 个人信息主界面
 * 
 */
public class MyPersonInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shared by every text-row tap in updatePersonInfo, so the same intent and bundle are reused
	 * and their keys are overwritten on each tap.
	 */
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();

	/** 头部 */
	private HeaderView header;
	private TextView me_info_xm; // 姓名
	private TextView me_info_xb; // 性别
	private TextView me_info_address_city;// 所在城市
	private TextView me_info_lxdz; // 联系地址
	private TextView me_info_sz; // 生辰
	private TextView me_info_xz; // 星座
	private TextView me_info_zy; // 职业
	private TextView me_info_gs; // 公司
	private TextView me_info_xx; // 学校
	private TextView me_info_xqah; // 兴趣爱好
	private TextView me_info_ccmd; // 常出没地
	private TextView me_info_grsm; // 个人说明
	private CircleImageView user_head_cricleimg;

	List<GetPersonDetaiIndexlInfo> list1;
	private Object progressDialog;

	/**
	 * Set only by the camera or gallery result; while it is non-null, saving takes the
	 * image-upload path instead of the plain GET, and onDestroy recycles it.
	 */
	private Bitmap headbitmap; // 单独的头像
	private PopupWindow popupWindow; // 弹出
	private String picturePath; // 图库图片地址

	// 图片加载
	private ImageLoader imageLoader;
	private ImageLoader.ImageListener listener;

	private String newName = ""; // 新名字
	private String newSex = ""; // 新性别
	private String newCity = ""; // 新所在地
	private String newAdddress = ""; // 新联系地址
	private String newHeadImage = ""; // 新头像

	private String newSign = ""; // 新个人说明
	private String headImgBase64 = ""; // 头像

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData, because initData writes into the views that
		// initViews looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_personinfo);

		MyApp.getInstance().getCWTongjiNum("308357", "show",
				"个人信息", "个人信息", "2", "0");
		initViews();
		initData();
		setViewData();
		setListenner();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		header.setCenterText("个人信息");
		header.setLeftTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		header.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		header.setRightText("保存");
		header.setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress dialog opened here is closed by hideDialog in each network
				// callback, on both success and failure.
				showDialog(true);

				HashMap<String, String> newParms = new HashMap<String, String>();
				newParms.put("uid",
						PreferencesUtil.getString(Logininfo.UID));
				newParms.put("name", me_info_xm.getText().toString().trim());
				newParms.put("city", me_info_address_city.getText().toString().trim());
				newParms.put("addr", me_info_lxdz.getText().toString().trim());
				newParms.put("app_zhiye", me_info_zy.getText().toString().trim());
				newParms.put("app_gongsi", me_info_gs.getText().toString()
						.trim());
				newParms.put("app_xuexiao", me_info_xx.getText().toString()
						.trim());
				newParms.put("app_xingqu", me_info_xqah.getText().toString()
						.trim());
				newParms.put("app_chumodi", me_info_ccmd.getText().toString()
						.trim());
				newParms.put("signInfo", me_info_grsm.getText().toString()
						.trim());
				newParms.put("constellation", me_info_xz.getText().toString()
						.trim());
				try {
					// The birthday text is expected as year-month-day; if it does not split into
					// exactly three parts, the three birth keys are left out of the request.
					String[] arr = me_info_sz.getText().toString().trim().split("-");
					if(arr.length == 3) {
						newParms.put("birth_date", arr[0]);
						newParms.put("month", arr[1]);
						newParms.put("day", arr[2]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Anything other than "男", including an empty label, is sent as "2".
				if (me_info_xb.getText().toString().equals("男".toString())) {
					newParms.put("sex", "1");
				} else {
					newParms.put("sex", "2");
				}
				// Every field is packed into a single encrypted URL for "modifyappuserinfo", which
				// both the upload and the GET branch send.
				String url = EncryptionParams
						.getEncryptionParameters("modifyappuserinfo",
								newParms);
				if (headbitmap != null) {
// 图片上传
					Response.ErrorListener el = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hideDialog();
							Log.i("lmj", "图片上传:" + error.getMessage());
							try {
								Gson gson = new Gson();
								SaveInfoBean data = gson.fromJson(
										error.getMessage(),
										SaveInfoBean.class);
								SaveInfoIndexBean bean = data.getData();
								if ("1".equals(data.getCode())) {
									// On code "1", each returned value is written to the same
									// preference keys that initData reads, so the next visit shows
									// the saved profile.
									ToastUtil("修改成功");
									//缓存数据
									PreferencesUtil.putString(Logininfo.USERNAME,
											bean.getNickname().toString());
									PreferencesUtil.putString(Logininfo.HEADURL,
											bean.getPicUrl().toString());
									PreferencesUtil.putString(Logininfo.SEX,
											bean.getSex().toString());
									PreferencesUtil.putString(Logininfo.City, bean.city);
									PreferencesUtil.putString(Logininfo.ADDR, bean.addr);
									PreferencesUtil.putString("birth_date",bean.birth_date);
									PreferencesUtil.putString("month",bean.month);
									PreferencesUtil.putString("day",bean.day);
									PreferencesUtil.putString("app_zhiye",bean.app_zhiye);
									PreferencesUtil.putString("app_gongsi",bean.app_gongsi);
									PreferencesUtil.putString("app_xuexiao",bean.app_xuexiao);
									PreferencesUtil.putString("app_xingqu",bean.app_xingqu);
									PreferencesUtil.putString("app_chumodi",bean.app_chumodi);
									PreferencesUtil.putString(Logininfo.SIGN,
											bean.getSign());
									finish();
								} else {
									ToastUtil("修改失败");
								}
							} catch (Exception e) {
								// Reached when the message is not valid JSON or a returned field
								// is null; hideDialog has already run at the top of this callback.
								hideDialog();
								e.printStackTrace();
								ToastUtil("请求失败");
							}
						}
					};
					// The avatar is compressed with a factor of 15 before upload; the original
					// headbitmap is kept for display and later recycling.
					Bitmap newBitmap = ImgTools.compressImage(headbitmap, 15);
					UploadApi uploadApi = new UploadApi();
					Request req = uploadApi.uploadImg(newBitmap, el, url);
					req.setShouldCache(false);
					req.setTag(TAG);
					MyApp.getInstance().addRequestQueue(req);
				} else {
					StringRequest sRequest = new StringRequest(
							Request.Method.GET,
							url,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// The dialog is closed before parsing, so a parse failure
									// still leaves the screen usable.
									hideDialog();
									try {
										Log.i("lmj", "修改密码:" + response);
										Gson gson = new Gson();
										SaveInfoBean data = gson.fromJson(
												response,
												SaveInfoBean.class);
										SaveInfoIndexBean bean = data.getData();
										if ("1".equals(data.getCode())) {
											ToastUtil("修改成功");
											//缓存数据
											PreferencesUtil.putString(Logininfo.USERNAME,
													bean.getNickname().toString());
											PreferencesUtil.putString(Logininfo.HEADURL,
													bean.getPicUrl().toString());
											PreferencesUtil.putString(Logininfo.SEX,
													bean.getSex().toString());
											PreferencesUtil.putString(Logininfo.City, bean.city);
											PreferencesUtil.putString(Logininfo.ADDR, bean.addr);
											PreferencesUtil.putString("birth_date",bean.birth_date);
											PreferencesUtil.putString("month",bean.month);
											PreferencesUtil.putString("day",bean.day);
											PreferencesUtil.putString("app_zhiye",bean.app_zhiye);
											PreferencesUtil.putString("app_gongsi",bean.app_gongsi);
											PreferencesUtil.putString("app_xuexiao",bean.app_xuexiao);
											PreferencesUtil.putString("app_xingqu",bean.app_xingqu);
											PreferencesUtil.putString("app_chumodi",bean.app_chumodi);
											PreferencesUtil.putString(Logininfo.SIGN,
													bean.getSign());
											finish();
										} else {
											ToastUtil("修改失败");
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastUtil("请求失败");
									}
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(
										VolleyError arg0) {
									Log.i("lmj", "个人信息请求失败");
									hideDialog();
									ToastUtil("网络异常");
								}
							});
					sRequest.setShouldCache(false);
					sRequest.setTag(TAG);
					MyApp.getInstance().addRequestQueue(sRequest);
				}
			}
		});

		me_info_xm = (TextView) findViewById(R.id.me_info_xm);
		me_info_xb = (TextView) findViewById(R.id.me_info_xb);
		me_info_address_city = (TextView) findViewById(R.id.me_info_address_city);
		me_info_lxdz = (TextView) findViewById(R.id.me_info_lxdz);
		user_head_cricleimg = (CircleImageView) findViewById(R.id.user_head_cricleimg);

		me_info_sz = (TextView) findViewById(R.id.me_info_sz); // 生辰
		me_info_xz = (TextView) findViewById(R.id.me_info_xz); // 星座
		me_info_zy = (TextView) findViewById(R.id.me_info_zy); // 职业
		me_info_gs = (TextView) findViewById(R.id.me_info_gs); // 公司
		me_info_xx = (TextView) findViewById(R.id.me_info_xx); // 学校
		me_info_xqah = (TextView) findViewById(R.id.me_info_xqah); // 兴趣爱好
		me_info_ccmd = (TextView) findViewById(R.id.me_info_ccmd); // 常出没地
		me_info_grsm = (TextView) findViewById(R.id.me_info_grsm);	// 个人说明
	}

	/**
	 * Picks the sign by month: index starts at the month number, and a day before that month's
	 * cutoff moves it back one. For example, month 3 and day 10 give 10 < 21, so index 2, which is
	 * 双鱼座. Month 12 and day 25 give 25 ≥ 22, so index 12, which is why 摩羯座 appears at both ends of
	 * the array. Month 1 and day 5 give index 0.
	 */
	private String getAstro(int pmonth, int pday) {
		String[] astro = new String[]{"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
		int[] arr = new int[]{20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
		int index = pmonth;
		if (pday < arr[pmonth - 1]) {
			index = index - 1;
		}
		return astro[index];
	}
	/**
	 * A month or day that is not a number, or a month outside 1–12, throws inside the try; the
	 * exception is swallowed and the constellation text stays as it was.
	 */
	public void setXingZuo(String pmonth,String pday){
		try {
			int month = Integer.parseInt(pmonth);
			int day = Integer.parseInt(pday);
			me_info_xz.setText(getAstro(month, day));
		}  catch (Exception e){

		}
	}
	@Override
	protected void initData() {
		// 个人信息
		me_info_gs.setText(PreferencesUtil.getString("app_gongsi"));
		me_info_zy.setText(PreferencesUtil.getString("app_zhiye"));
		me_info_xx.setText(PreferencesUtil.getString("app_xuexiao"));
		me_info_xqah.setText(PreferencesUtil.getString("app_xingqu"));
		me_info_ccmd.setText(PreferencesUtil.getString("app_chumodi"));
		me_info_grsm.setText(PreferencesUtil.getString(Logininfo.SIGN));

		// The constellation is worked out from the cached month and day instead of being read from
		// a stored sign.
		String month = PreferencesUtil.getString("month");
		String day = PreferencesUtil.getString("day");
		setXingZuo(month,day);

		// The birthday is shown only when the cached day is neither "0" nor empty; otherwise
		// me_info_sz keeps its layout default.
		if (!"0".equals(PreferencesUtil.getString("day")) && !"".equals(PreferencesUtil.getString("day"))) {
			me_info_sz.setText(PreferencesUtil.getString("birth_date") + "-" +
					PreferencesUtil.getString("month") + "-" +
					PreferencesUtil.getString("day"));
		}

		me_info_xm.setText(PreferencesUtil.getString(Logininfo.USERNAME));
		// The server codes sex as "1" for 男 and "2" for 女, matching the mapping used when saving;
		// any other value shows a blank label.
		if("1".equals(PreferencesUtil.getString(Logininfo.SEX))){
			me_info_xb.setText("男");
		}else if("2".equals(PreferencesUtil.getString(Logininfo.SEX))){
			me_info_xb.setText("女");
		}else{
			me_info_xb.setText("");
		}
		me_info_address_city.setText(PreferencesUtil.getString(Logininfo.City));
		me_info_lxdz.setText(PreferencesUtil.getString(Logininfo.ADDR));

		// Shows default_headerimg while the cached head URL loads and also when the load fails.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(user_head_cricleimg,
				R.drawable.default_headerimg, R.drawable.default_headerimg);
		imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(),
				imageCache);
		imageLoader.get(PreferencesUtil.getString(Logininfo.HEADURL)
				, listener);

		imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(),
				imageCache);
	}

	@Override
	protected void setViewData() {

	}

	@Override
	protected void setListenner() {
		user_head_cricleimg.setOnClickListener(this);
	}

	public void setNewInfo() {
	}

	/**
	 * 更新个人信息
	 * @param view
	 */
	public void updatePersonInfo(View view) {
		intent.setClass(this, MyUpdateInfo.class);
		intent.putExtra("info", bundle);

		switch (view.getId()) {
		case R.id.me_info_xm_ll:
			bundle.putString("title", "姓名");
			bundle.putString("content", me_info_xm.getText().toString().trim());
			bundle.putInt("resultCode", 101);
			startActivityForResult(intent, 101);
			break;

		// Sex uses its own editor and a fresh bundle under the keys "sexinfo" and "sexresultCode",
		// with code 144.
		case R.id.me_info_xb_ll: {
			Intent sex = new Intent(this, MyUpdateInfoSex.class);
			Bundle bundle1 = new Bundle();
			sex.putExtra("sexinfo", bundle1);
			bundle1.putInt("sexresultCode", 144);
			startActivityForResult(sex, 144);
			break;
		}

		case R.id.me_info_address_city_ll:
			bundle.putString("title", "居住地城市");
			bundle.putString("content", me_info_address_city.getText().toString().trim());
			bundle.putInt("resultCode", 102);
			startActivityForResult(intent, 102);
			break;

		case R.id.me_info_lxdz_ll:
			bundle.putString("title", "联系地址");
			bundle.putString("content", me_info_lxdz.getText().toString().trim());
			bundle.putInt("resultCode", 103);
			startActivityForResult(intent, 103);
			break;

		// The birthday needs no editor activity: the picker writes straight into me_info_sz.
		case R.id.me_info_sz_ll:
			showDatedialog();
			break;
		case R.id.me_info_zy_ll:
			bundle.putString("title", "职业");
			bundle.putString("content", me_info_zy.getText().toString().trim());
			bundle.putInt("resultCode", 104);
			startActivityForResult(intent, 104);
			break;
		case R.id.me_info_gs_ll:
			bundle.putString("title", "公司");
			bundle.putString("content", me_info_gs.getText().toString().trim());
			bundle.putInt("resultCode", 105);
			startActivityForResult(intent, 105);
			break;
		case R.id.me_info_xx_ll:
			bundle.putString("title", "学校");
			bundle.putString("content", me_info_xx.getText().toString().trim());
			bundle.putInt("resultCode", 106);
			startActivityForResult(intent, 106);
			break;
		case R.id.me_info_xqah_ll:
			bundle.putString("title", "兴趣爱好");
			bundle.putString("content", me_info_xqah.getText().toString().trim());
			bundle.putInt("resultCode", 107);
			startActivityForResult(intent, 107);
			break;
		case R.id.me_info_ccmd_ll:
			bundle.putString("title", "常出没地");
			bundle.putString("content", me_info_ccmd.getText().toString().trim());
			bundle.putInt("resultCode", 108);
			startActivityForResult(intent, 108);
			break;
		case R.id.me_info_grsm_ll:
			bundle.putString("title", "个人说明");
			bundle.putString("content", me_info_grsm.getText().toString().trim());
			bundle.putInt("resultCode", 109);
			startActivityForResult(intent, 109);
			break;
		}
	}

	private void showDatedialog() {
		String date = "";
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
				this, date);
		dateTimePicKDialog.dateTimePicKDialog(new DateTimePickDialogUtil.ConfirmOnClick() {
			// Once the picker has written its year-month-day text, the constellation is recomputed
			// from the month and day parts.
			@Override
			public void onCofirmClick() {
				try {
					String[] arr = me_info_sz.getText().toString().trim().split("-");
					if(arr.length == 3) {
						setXingZuo(arr[1], arr[2]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},me_info_sz,0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each text case is wrapped in a try because data is null when the editor closes without a
		// result, and calling getStringExtra on it throws; the view then keeps its old text.
		switch (requestCode) {
		case 101:
			try {
				newName = data.getStringExtra("newContent");
				me_info_xm.setText(newName);
			} catch (Exception e) {
			}
			break;
		case 102:
			try {
				newCity = data.getStringExtra("newContent");
				me_info_address_city.setText(newCity);
			} catch (Exception e) {
			}
			break;
		case 103:
			try {
				newAdddress = data.getStringExtra("newContent");//返回Info里的结果
				me_info_lxdz.setText(newAdddress);
			} catch (Exception e) {
			}
			break;
		case 104:
			try {
				me_info_zy.setText(data.getStringExtra("newContent"));
			}catch (Exception e){
			}
			break;
		case 105:
			try {
				me_info_gs.setText(data.getStringExtra("newContent"));
			}catch (Exception e){
			}
			break;
		case 106:
			try {
				me_info_xx.setText(data.getStringExtra("newContent"));
			}catch (Exception e){
			}
			break;
		case 107:
			try {
				me_info_xqah.setText(data.getStringExtra("newContent"));
			}catch (Exception e){
			}
			break;
		case 108:
			try {
				me_info_ccmd.setText(data.getStringExtra("newContent"));
			}catch (Exception e){
			}
			break;
		case 109:
			try {
				me_info_grsm.setText(data.getStringExtra("newContent"));
			}catch (Exception e){
			}
			break;
		case 144:
			try {
				// An empty returned sex is ignored, so backing out keeps the current label.
				if(!"".equals(data.getStringExtra("sexnewContent"))) {
					newSex = data.getStringExtra("sexnewContent");
					me_info_xb.setText(newSex);
				}
			} catch (Exception e) {
				Log.i("aaa", "me_info_xb" + e);
			}
			break;
		// 相机返回
		case 1001:
			// A resultCode of -1 is Activity.RESULT_OK; any other result deletes the capture file
			// instead of showing it.
			if (resultCode == -1) {
				try {
					// The photo is loaded back from the fixed file headimage.jpg under
					// PHOTO_PATH_DIR and shown at once; a load failure is only logged, and
					// headbitmap keeps its previous value.
					headbitmap = ImgTools
							.ScalePicture(
									ConstantUtil.PHOTO_PATH_DIR + "/headimage.jpg",
									true);
					Log.i("lmj","头像地址："+ConstantUtil.PHOTO_PATH_DIR + "/headimage.jpg");
					user_head_cricleimg.setImageBitmap(headbitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				//未返回删除头像文件
				ImgTools.deletedFile(ConstantUtil.PHOTO_PATH_DIR + "/headimage.jpg");
			}
			break;
		// 图库返回
		case 1002:
			if (resultCode == -1) {
				Uri selectedImage = data.getData();
				// Resolves the picked content URI to a file path through the media store's DATA
				// column.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// A null cursor, an empty result or a null path each leave the loop without
				// changing the avatar; the finally block closes the cursor even on the early
				// break.
				if (cursor == null) {
					break;
				}
				try {
					if (!cursor.moveToFirst()) {
						break;
					}
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
				if (picturePath == null) {
					break;
				}
				ImageLoader.getImageListener(user_head_cricleimg,
						R.drawable.default_headerimg,
						R.drawable.default_headerimg);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				int outWidth = 200;
				int outHeight = 200;
				int quality = 20;
				// The gallery image is decoded at a 200×200 target with quality 20, so it arrives
				// smaller than the camera image.
				headbitmap = ImgTools.getimage(picturePath, outWidth, outHeight,
						quality);

				user_head_cricleimg.setImageBitmap(headbitmap);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before the activity is torn down so that its window is not left
		// attached.
		dismissPopupWindow();
		super.onDestroy();
		try {
			// headbitmap is null when no new avatar was chosen; the resulting NullPointerException
			// is caught here.
			headbitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出照片源选择窗口
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.select_img_from_, null, false);
		TextView from_takephoto = (TextView) popupWindow_view
				.findViewById(R.id.takePhoto);
		TextView from_imgs = (TextView) popupWindow_view
				.findViewById(R.id.images);
		TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);

		from_takephoto.setOnClickListener(this);
		from_imgs.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// pop窗口
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.selectimg_popwin_anim_style);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// 触摸弹出窗口时关闭
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					backgroundAlpha(1f);
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * Builds the popup lazily on first use and again after it has been cleared by a touch or by
	 * dismissPopupWindow.
	 */
	private PopupWindow getPopupWindow() {
		if (null == popupWindow) {
			initPopuptWindow();
		}
		return popupWindow;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.user_head_cricleimg:
			// The sheet is anchored to the bottom of the root view R.id.main, and the rest of the
			// window is dimmed to half opacity while it is shown.
			getPopupWindow().showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM, 0, 0);
			backgroundAlpha(0.5f);
			break;
		case R.id.takePhoto:
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			// Request code 1001 is the one that onActivityResult treats as a camera result.
			ChoicePic("headimage.jpg", 1001);
			break;
		case R.id.images:
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			ChoicePicFromSDcard();
			break;
		case R.id.cancel:
			getPopupWindow().dismiss();
			backgroundAlpha(1f);
			break;
		default:
			break;
		}
	}

	// 调用相机上传图片
	private void ChoicePic(String photoName, int type) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = null;
		try {
			// If creating the file throws, the camera is still started, with a null output URI.
			uri = Uri.fromFile(new FileUtil().createFileInSDCard(photoName, "/"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		this.startActivityForResult(intent, type);
	}

	// 调用图库上传图片
	private void ChoicePicFromSDcard() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 1002);
	}


	/**
	 * Sets the alpha of the whole activity window: 0.5 dims it behind the popup, and 1 restores
	 * it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
}
