/*
 * Shows the logged-in user's server-side message list, with an unread marker per row, a link
 * pulled out from between <url> tags, a multi-select delete mode and an ignore-all action.
 * onCreate builds the views, the header popup menu and the ignore dialog, then requests the list
 * through getCollectionItem. The response fills infolist and a parallel selectedItem array with
 * one flag per row, and the list adapter, the header's select-all toggle and the delete button all
 * index both by row position. Read, ignore and delete changes are applied to the local list and
 * also sent as setMessageById requests; getMessageByUid rebuilds the whole list.
 */
package com.jaldalia.cw.activity.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.bean.MessageCenterInfoBean;
import com.jaldalia.cw.bean.MessageCenterInfoBeanList;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.util.DensityUtil;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.TimeSwitchUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 消息中心
 * 
 */
public class MeMessageCenterActivity extends BaseActivity implements
		OnClickListener {
	private HeaderView header;
	private ListView mListView;
	private ListPopupWindow myPopupMenu;
	private ArrayList<String> item_names;
	private ArrayList<Integer> item_images;
	private ImageLoader imageLoader;
	static ImageCache cache;
	/**
	 * List adapter, created in onCreate; the list response arrives later and attaches it to
	 * mListView only when rows exist.
	 */
	private getAllItem adapter;
	/**
	 * Rows from the last successful fetch, or null before one. Positions here match selectedItem
	 * and the list view.
	 */
	private List<MessageCenterInfoBean> infolist;
	private LinearLayout ll_none;
	private Handler handler = new Handler();
	public DisplayMetrics metrics = new DisplayMetrics();
	private ImageListener listener;
	private String TAG = "MeMessageCenterActivity";

	private int screenWidth;
	private int screenHeight;
	/**
	 * Checkbox state per row, the same length as infolist; null when the last fetch returned no
	 * rows, which the delete button reports as no data.
	 */
	private boolean[] selectedItem;
	private Button delete_btn;
	/**
	 * Ignore-all confirmation, built once in initDialog and reused by showQingKongDialog.
	 */
	private AlertDialog ad_qingkong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_messagecenter);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initViews();
		initData();
		setViewData();
		setListenner();
		// The request is only queued here; its response is delivered after onCreate returns, so
		// adapter assigned on the next line exists by then.
		getCollectionItem();
		adapter = new getAllItem();
		cache = imageCache;
		MyApp.getInstance().getCWTongjiNum("308382", "show", "消息中心", "消息中心",
				"1", "0");
		initPopup();
		initDialog();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("lmj","新消息。。。。。");
		// Re-requests the whole list when the activity receives a new intent, so a newly arrived
		// message appears and all checkbox selections are reset.
		getCollectionItem();
	}
	
	public void initPopup() {
		Resources res = getResources();
		myPopupMenu = new ListPopupWindow(this);
		myPopupMenu.setBackgroundDrawable(res
				.getDrawable(R.drawable.menu_bg));
		myPopupMenu.setWidth(DensityUtil.dip2px(MeMessageCenterActivity.this,
				150));
		myPopupMenu.setHeight(LayoutParams.WRAP_CONTENT);

		// item_images and item_names must stay aligned: entry 0 is delete and entry 1 is
		// ignore-all, matching the switch cases below.
		item_images = new ArrayList<Integer>();
		item_images.add(R.drawable.delete_message);
		item_images.add(R.drawable.ignore_all);
		item_names = new ArrayList<String>();
		item_names.add("删除消息");
		item_names.add("忽略所有");
		BodyAdapter bodyAdapter = new BodyAdapter(this, item_names, item_images);
		myPopupMenu.setAdapter(bodyAdapter);
		myPopupMenu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				// Enters delete mode: rows show checkboxes, and the right header text becomes the
				// word the right-text listener checks to leave this mode.
				case 0:
					adapter.setDeleteBtn(true);
					adapter.notifyDataSetChanged();
					header.setRightTextStyle("完成");
					header.setLeftText("全选");
					delete_btn.setVisibility(View.VISIBLE);
					break;
				case 1:
					showQingKongDialog();
					break;
				}
				myPopupMenu.dismiss();
				// Undoes the 0.5 dimming applied when the menu was opened from the header.
				backgroundAlpha(1f);
			}
		});
		// 弹窗关闭时恢复背景透明度
        myPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {     
            @Override   
            public void onDismiss() {     
            	backgroundAlpha(1f);
            }     
        });  
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		mListView = (ListView) findViewById(R.id.xListView);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		ll_none = (LinearLayout) findViewById(R.id.ll_none);
		ll_none.setVisibility(View.GONE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
		header.setCenterText("消息中心");
		header.setRightTextStyle("...");
	}
	
	public void initDialog(){
		// The two buttons close over ad_qingkong, which is assigned at the end of this method,
		// before the dialog can be shown.
		View dialog_view = LayoutInflater.from(MeMessageCenterActivity.this).inflate(R.layout.dialog_cancel, null);
		TextView dialog_title = (TextView)dialog_view.findViewById(R.id.dialog_title);
		dialog_title.setText("忽略未读消息");
		TextView dialog_content = (TextView)dialog_view.findViewById(R.id.dialog_content);
		dialog_content.setText("确定要忽略所有未读消息吗?");
		TextView right_tv = (TextView)dialog_view.findViewById(R.id.right_tv);
		right_tv.setTextColor(getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ad_qingkong.isShowing())
					ad_qingkong.dismiss();
			}
		});
		TextView left_tv = (TextView)dialog_view.findViewById(R.id.left_tv);
		left_tv.setTextColor(getResources().getColor(R.color.base_blue));
		left_tv.setText("忽略");
		left_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ad_qingkong.isShowing())
					ad_qingkong.dismiss();
				// With isAll true the id argument is not sent; only uid and ignore=1 go to the
				// server.
				setInfoIsClick("11",true);
				// Marks every local row as read so the unread dots disappear without another
				// fetch.
				if (infolist != null)
				for (MessageCenterInfoBean mc:infolist) {
					mc.isclick = "1";
				}
				adapter.notifyDataSetChanged();
			}
		});
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setView(dialog_view);
		ad_qingkong = alert.create();
	}
	
	/**
	 * Any exception from show() is only printed.
	 */
	public void showQingKongDialog(){
		try {
			ad_qingkong.show();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}
	
	public void dismissQingKongDialog(){
		try {
			ad_qingkong.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * Changes the alpha of the whole activity window: 0.5 dims it while the popup is open, and 1
	 * restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the "完成" state reacts here; it leaves delete mode but keeps selectedItem,
				// so earlier checks reappear the next time delete mode is entered.
				if ("完成".equals(header.getRightText())) {
					Log.i("lmj",
							"onClick...:2" + header.getRightText());
					adapter.setDeleteBtn(false);
					header.setRightTextStyle("...");
					adapter.notifyDataSetChanged();
					delete_btn.setVisibility(View.GONE);
					header.setLeftText("");
				}
			}
		});
		header.setRightTextOnClickListener2(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myPopupMenu.setAnchorView(v);
				myPopupMenu.show();
				backgroundAlpha(0.5f);
			}
		});
		header.setLeftTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left text doubles as the toggle state: "全选" checks every row and switches to
				// "取消", and any other text clears every row.
				if ("全选".equals(header.getLeftText())) {
					header.setLeftText("取消");
					if (selectedItem != null) {
						for (int i = 0; i < selectedItem.length; i++) {
							selectedItem[i] = true;
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					header.setLeftText("全选");
					if (selectedItem != null) {
						for (int i = 0; i < selectedItem.length; i++) {
							selectedItem[i] = false;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		delete_btn.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try{
					// In delete mode a row tap does nothing here; selection goes through the row
					// checkbox instead. Exceptions such as a stale position are only printed.
					if (adapter.getIsShowDeleteBtn()==false) {
						// The read flag is set locally first so the dot hides at once, then the
						// server call follows with only this row's ID.
						infolist.get(arg2).isclick="1";
						adapter.notifyDataSetChanged();
						setInfoIsClick(infolist.get(arg2).ID,false);
						//click解析URL
						String url=infolist.get(arg2).getMsgurl_lmj();
						// Only rows whose content had a <url>…</url> pair carry a link, so other
						// rows are only marked as read.
						if (url!=null && !"".equals(url.trim())) {
							Intent intent = new Intent();
							intent.putExtra("url", url);
							intent.setClass(MeMessageCenterActivity.this,WebActivity2.class);
							startActivity(intent);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
	}

	public void deleteItem() {
		adapter.notifyDataSetChanged();
	}

	public void deleteAllItem() {
	}

	/**
	 * 获取消息列表
	 */
	public void getCollectionItem() {
		// The loading dialog is hidden in both callbacks; a response that fails parsing still
		// hides it because hideDialog runs first.
		showDialog(true);
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));

		String url = EncryptionParams.getEncryptionParameters(
				"getMessageByUid", newParms);
		StringRequest sRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try{
							hideDialog();
							Log.i("lmj", "消息中心" + response);
							//解析数据
							Gson gson = new Gson();
							// The body is parsed twice: first to read the status code, where "1"
							// means success, then as the list type to get data.
							BaseBean bean = gson.fromJson(response ,BaseBean.class);
							if("1".equals(bean.getCode())){
								MessageCenterInfoBeanList mcib = gson.fromJson(response ,MessageCenterInfoBeanList.class);
								infolist = mcib.data;
								if(infolist!=null && infolist.size()>=1){
									ll_none.setVisibility(View.GONE);
									// A fresh all-false array sized to the new list, so every
									// successful fetch clears all selections.
									selectedItem = new boolean[infolist.size()];
									mListView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									for (MessageCenterInfoBean mc:infolist) {
										Log.i("lmj", "数据返回"+mc.content);
										// Extraction example: content "see <url>a.cn/x</url> now"
										// splits to "a.cn/x", which a row tap later opens in
										// WebActivity2.
										if(mc.content.contains("<url>") && mc.content.contains("</url>")){
											try{
												mc.setMsgurl_lmj(mc.content.split("<url>")[1].split("</url>")[0]);
											}catch(Exception e){
												e.printStackTrace();
											}
										}
									}
								}else {
									// An empty or missing list shows the empty-state view and
									// detaches the adapter, clearing any rows shown before.
									mListView.setAdapter(null);
									selectedItem = null;
									ll_none.setVisibility(View.VISIBLE);
									ToastUtil("没有数据");
								}
							}else{
								ToastUtil(bean.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						hideDialog();
						// Only timeouts show a toast; other Volley errors just close the loading
						// dialog.
						if(arg0 instanceof TimeoutError){
							ToastUtil("网络连接超时");
						}
					}
				});
		// 设置不需要缓存
		sRequest.setShouldCache(false);
		// The list, read and delete requests all carry this same tag and skip the Volley cache, so
		// each call goes to the network.
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}
	
	/**
	 * 传ID isClick=1,ignore=1 
	 */
	public void setInfoIsClick(final String id,boolean isAll) {
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		if(isAll){
			newParms.put("ignore", "1");
		}else{
			newParms.put("isclick", "1");
			newParms.put("id", id);
		}
		String url = EncryptionParams.getEncryptionParameters(
				"setMessageById", newParms);
		StringRequest sRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, id+"setInfoIsClick:" + response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}

	/**
	 * Reads infolist and selectedItem straight from the activity; isShowDeleteBtn decides whether
	 * each row's checkbox column is visible.
	 */
	public class getAllItem extends BaseAdapter {
		private boolean isShowDeleteBtn = false;

		public void setDeleteBtn(Boolean b) {
			isShowDeleteBtn = b;
		}

		public boolean getIsShowDeleteBtn() {
			return isShowDeleteBtn;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MeMessageCenterActivity.this)
						.inflate(R.layout.activity_my_messagecenter_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.msg = (TextView) convertView.findViewById(R.id.msg);
				holder.cb = (CheckBox) convertView
						.findViewById(R.id.checked_button);
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.checked_ll);
				holder.isnew = convertView.findViewById(R.id.isnew);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.title.setText(infolist.get(position).title);
			// "0" means unread and shows the dot; any other value hides it while keeping its space
			// in the row.
			if(infolist.get(position).isclick.equals("0")){
				holder.isnew.setVisibility(View.VISIBLE);
			}else{
				holder.isnew.setVisibility(View.INVISIBLE);
			}
			try{
				// createDateTime is treated as epoch milliseconds; a parse failure is only
				// printed.
				holder.date.setText(TimeSwitchUtil.longToString("yyyy/MM/dd", Long.parseLong(infolist.get(position).createDateTime)));
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if (isShowDeleteBtn == true) {
					holder.ll.setVisibility(View.VISIBLE);
				} else {
					holder.ll.setVisibility(View.GONE);
				}
				Log.i(TAG,
						"selectedItem-isChecked"
								+ selectedItem[position] + ",position" + position);
				// The listener is replaced before setChecked below, so a recycled row's old
				// listener cannot write this row's state into its previous position.
				holder.cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.i(TAG,
								"onCheckedChanged-isChecked"
										+ isChecked + ",position" + position);
						if (isChecked) {
							selectedItem[position] = true;
						} else {
							selectedItem[position] = false;
						}
					}
				});
				if (selectedItem[position]) {
					holder.cb.setChecked(true);
				} else {
					holder.cb.setChecked(false);
				}
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
				String ct = infolist.get(position).content.replace("http://", "");
				Log.i("lmj","ct:"+ct);
				int s = ct.indexOf("<url>");
				int e = ct.indexOf("</url>");
				ct = ct.replace("<url>", "").replace("</url>", "");
				SpannableStringBuilder builder = new SpannableStringBuilder(ct);
				builder.setSpan(blueSpan,s,e-5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				Log.i("lmj","builder:"+builder.toString());
				holder.msg.setText(builder);
			}catch(Exception e){
				// Content without the tags gives s=-1, so setSpan throws and the row shows the
				// plain content instead.
				e.printStackTrace();
				holder.msg.setText(infolist.get(position).content);
			}
			
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position
				
				) {
			return infolist.get(position);
		}

		@Override
		public int getCount() {
			// Called only while the adapter is attached, which getCollectionItem does only after
			// assigning a non-empty infolist.
			return infolist.size();
		}

		class ViewHolder {
			public TextView title;
			public TextView date;
			public TextView msg;
			public CheckBox cb;
			public LinearLayout ll;
			public View isnew;
		}
	}

	class BodyAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> item_names;
		private List<Integer> item_images;

		public BodyAdapter(Context mContext, List<String> item_names,
				List<Integer> item_images) {
			super();
			this.mContext = mContext;
			this.item_names = item_names;
			this.item_images = item_images;
		}

		@Override
		public int getCount() {
			// The row count comes from item_images, so item_names must hold at least as many
			// entries.
			return item_images.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = inflater.inflate(
						R.layout.popupwindow_listview_viewgroup_item, parent,
						false);
			}
			TextView title = (TextView) view.findViewById(R.id.tv);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			title.setText(item_names.get(position));
			img.setImageResource(item_images.get(position));
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn:
			if (selectedItem == null) {
				ToastUtil("没有数据");
			} else {
				int p=0;
				for (int j = 0; j < selectedItem.length; j++) {
					if(selectedItem[j]){
						p++;
					}
				}
				if (p == 0) {
					ToastUtil("没有选中项");
				} else {
					//拼凑需要删除ID
					String id="";
					int num=0;
					for (int i = 0; i < selectedItem.length; i++) {
						if (selectedItem[i]) {
							num++;
							MessageCenterInfoBean bean = infolist.get(i);
							id += bean.ID+",";
						}
					}
					if(id.length()>1){
						id = id.substring(0, id.length()-1);
					}
					final String last=id;
					View dialog_view = LayoutInflater.from(MeMessageCenterActivity.this).inflate(R.layout.dialog_delete_message, null);
					TextView delete_num = (TextView)dialog_view.findViewById(R.id.delete_num);
					// num is the count of checked rows shown in the confirmation text.
					delete_num.setText(""+num);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setView(dialog_view)
						   .setNegativeButton("取消", new DialogInterface.OnClickListener() {
						               public void onClick(DialogInterface dialog, int id) {
						               }
						   }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
							   @Override
							   public void onClick(DialogInterface dialog, int which) {
								   showDialog(false);
									HashMap<String, String> newParms = new HashMap<String, String>();
									// Unlike the read and ignore requests, this one sends no uid,
									// only the joined IDs and isdeleted=1.
									newParms.put("id", last);
									newParms.put("isdeleted", "1");
									String url = EncryptionParams.getEncryptionParameters(
											"setMessageById", newParms);
									StringRequest sRequest = new StringRequest(Method.GET, url,
											new Response.Listener<String>() {
												@Override
												public void onResponse(String response) {
													hideDialog();
													//解析数据
													Gson gson = new Gson();
													BaseBean bean = gson.fromJson(response ,BaseBean.class);
													if("1".equals(bean.getCode())){
														ToastUtil("删除成功");
														Log.i("aaa","infolist"+infolist.size());
														Log.i("aaa","selectedItem"+selectedItem.length);
														// Each removal shifts later rows left by one, so t
														// offsets the index. With flags [F,T,F,T], index 1
														// is removed first and then index 3-1=2.
														int t=0;
														for (int i = 0; i < selectedItem.length; i++) {
															if (selectedItem[i]) {
																infolist.remove(i-t);
																t++;
															}
														}
														// Reallocated to the shorter length, so the new
														// flags stay aligned with infolist. Delete mode
														// itself stays on.
														selectedItem = new boolean[infolist.size()];
														adapter.notifyDataSetChanged();
													}else{
														ToastUtil(bean.getMessage());
													}
												}
											}, new Response.ErrorListener() {
												@Override
												public void onErrorResponse(VolleyError arg0) {
													if(arg0 instanceof TimeoutError){
														ToastUtil("网络连接超时");
													}
													hideDialog();
												}
											});
									// 设置不需要缓存
									sRequest.setShouldCache(false);
									sRequest.setTag(TAG);
									MyApp.getInstance().addRequestQueue(sRequest);
								}
						   });
					builder.create().show();
				}
			}
			break;
		}

	}
}
