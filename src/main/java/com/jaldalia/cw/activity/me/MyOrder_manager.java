/*
 * Shows the signed-in user's orders in two tab-switched lists and runs the actions the server
 * attaches to each order. getOrderlist fetches every order for the stored uid, splits them by
 * status into orderlist1 and orderlist2, and binds myOrderAdapte to the first list view. The two
 * tab buttons, handled in onClick, swap which list view is visible and bind a fresh adapter over
 * the matching list. Each row shows up to three server-defined buttons that either open
 * WebActivity2 on a URL or, after a confirm dialog, call that URL through qingQiuUrl or
 * qingQiuUrltwo; on success these clear both lists and refetch. Returning to the screen after a
 * pause also clears and refetches, and every request shows whichever dialog the progressDialog
 * field holds.
 */
package com.jaldalia.cw.activity.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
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
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.OrderListBean;
import com.jaldalia.cw.newbean.OrderListButtonsBean;
import com.jaldalia.cw.newbean.OrderListInfoBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.WebActivity2;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is itself the click listener for both tab buttons, so onClick dispatches on view
 * id. The two inner adapters read the activity's lists, metrics and image loader directly.
 */
public class MyOrder_manager extends BaseActivity implements OnClickListener{
	/**
	 * Created in initData and replaced by each qingQiuUrl or qingQiuUrltwo call. getOrderlist and
	 * every response handler use whichever instance it holds at that moment, and onDestroy
	 * dismisses only that one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Filled from the default display in onCreate; both adapters size each order image from its
	 * width and height.
	 */
	public DisplayMetrics metrics = new DisplayMetrics();
	private HeaderView header;
	private Button has_orderd;
	private Button no_orderd;
	private ListView order_listview1;
	private ListView order_listview2;
	/**
	 * Created only when has_orderd is clicked, so it stays null until then and notifyOrderAdapters
	 * skips it.
	 */
	public myAdapterTwo adapterTwo;
	/**
	 * Recreated on each successful order fetch and on each no_orderd click, always over
	 * orderlist1.
	 */
	public myOrderAdapte adapte1;
	/**
	 * Overwritten on every getView; each value serves only the image request made in that same
	 * call.
	 */
	private ImageListener listener;
	/**
	 * Built lazily on the first getView of either adapter and then shared by both, using the app's
	 * request queue and the static cache.
	 */
	private ImageLoader imageLoader;
	/**
	 * Static, so all instances share the value assigned most recently in onCreate; the ImageLoader
	 * reads it once, when it is first built.
	 */
	static ImageCache cache;
	/**
	 * Orders whose status is "1"; order_listview1 shows them through myOrderAdapte.
	 */
	List<OrderListInfoBean> orderlist1 = new ArrayList<OrderListInfoBean>();
	/**
	 * Every other order; order_listview2 shows them through myAdapterTwo.
	 */
	List<OrderListInfoBean> orderlist2= new ArrayList<OrderListInfoBean>();
	/**
	 * Set in onPause and consumed in onResume, so the first onResume after onCreate does not start
	 * a second fetch.
	 */
	private boolean paused;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orderlist);
		// Sends a show event for this screen through MyApp with fixed arguments.
		MyApp.getInstance().getCWTongjiNum("308361", "show", "订单管理", "订单管理", "2", "0");
		// Must run before any row is drawn, because the image size in both adapters is derived
		// from these metrics.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// imageCache is copied into the static cache here, before any adapter exists, because the
		// ImageLoader is built from cache on the first getView.
		cache = imageCache;
		// initViews must come first: setViewData, setListenner and the fetch's response handler
		// all dereference the views it looks up.
		initViews();
		// initData has to precede getOrderlist, which calls show on the progressDialog that
		// initData creates.
		initData();
		// The response arrives asynchronously, so setViewData and setListenner below run before
		// any rows exist.
		getOrderlist();
		setViewData();
		setListenner();
	}
	@Override
	protected void onPause() {
		// The refetch waits until the screen returns, for example from WebActivity2.
		paused = true;
		super.onPause();
	}
	@Override
	protected void onResume() {
		// onResume also runs right after onCreate; paused is still false then, so the fetch
		// already started in onCreate is not repeated.
		super.onResume();
		if (paused) {
			paused = false;
			// Both lists are cleared before the refetch because the response handler only appends.
			// Without this, each return would add a second copy of every order.
			orderlist1.clear();
			orderlist2.clear();
			// The list views learn about the emptied lists before the request goes out, so they
			// never lay out against a stale item count while waiting.
			notifyOrderAdapters();
			getOrderlist();
		}
	}
	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing keeps it from outliving the activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	/**
	 * Refreshes only the adapters that exist. Each stays null until it is first created, in the
	 * fetch's response handler or in a tab click.
	 */
	private void notifyOrderAdapters() {
		if (adapte1 != null) {
			adapte1.notifyDataSetChanged();
		}
		if (adapterTwo != null) {
			adapterTwo.notifyDataSetChanged();
		}
	}

	@Override
	protected void initViews() {
		// Looks up the two tab buttons, the two list views and the header; every later method
		// relies on these being set.
		has_orderd = (Button) findViewById(R.id.has_orderd);
		no_orderd = (Button) findViewById(R.id.no_orderd);
		order_listview1=(ListView)findViewById(R.id.order_listview1);
		order_listview2=(ListView)findViewById(R.id.order_listview2);
		header=(HeaderView)findViewById(R.id.header);
	}
	@Override
	protected void initData() {
		// ProgressDialog.show creates and displays the dialog at once, indeterminate and
		// cancelable. The cancel listener is empty, so cancelling hides the dialog but does not
		// stop any request.
		progressDialog = ProgressDialog.show(this, "提示", "正在进行中...",true,true,new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
	}
	@Override
	protected void setViewData() {
			header.setCenterText("订单管理");
			
	}
	@Override
	protected void setListenner() {
		// The header's back control closes the screen with finish.
		header.setBackLnOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		
				
		});
		// Both tab buttons route to this activity's onClick.
		has_orderd.setOnClickListener(this);
		no_orderd.setOnClickListener(this);
		
	}
	public void getOrderlist(){
		
		// Requires the progressDialog from initData; after a dismiss, show displays the same
		// instance again.
		progressDialog.show();
		HashMap<String, String> newParms = new HashMap<String, String>();
		// The only parameter is the uid stored in preferences under Logininfo.UID.
		newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
		// EncryptionParams turns the method name getOrderByUser and the parameter map into the
		// full request URL.
		String url = EncryptionParams.getEncryptionParameters("getOrderByUser", newParms);
		StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// The dialog is dismissed before parsing, so it also closes when the server
					// reports a failure code.
					progressDialog.dismiss();
							Log.v("aaa", "&&&&&&" + response);
														Gson gson = new Gson();
														// The whole response maps onto OrderListBean. Code
														// "1" marks success; any other code shows the
														// server's message as a toast.
														OrderListBean bean = gson.fromJson(response, OrderListBean.class);
														if("1".equals(bean.getCode())){

															// Orders are appended without clearing the lists
															// first, so every caller that refetches empties both
															// lists beforehand to keep rows from doubling.
															List<OrderListInfoBean> orderlist = bean.getData();

																// status "1" goes to the first list, everything else to the second
																for (int i = 0; i <orderlist.size(); i++) {
																	
																	// Example: statuses "1", "2", "1" put the first and
																	// third orders in orderlist1 and the second in
																	// orderlist2. The test is exact string equality, so
																	// "01" goes to orderlist2.
																	if(orderlist.get(i).getStatus().equals("1")){
																		
																		orderlist1.add(orderlist.get(i));
																	}else {
																	
																		orderlist2.add(orderlist.get(i));
																	}
																}
																orderlist1.size();
																// A fresh adapter is bound to order_listview1 on
																// every successful fetch, so the first list shows
																// the new data even if no tab was clicked.
																// order_listview2 keeps whatever adapter it has.
																adapte1 = new myOrderAdapte();
																adapte1.notifyDataSetChanged();
																order_listview1.setAdapter(adapte1);
																// Also refreshes adapterTwo if an earlier has_orderd
																// click already bound it to order_listview2.
																notifyOrderAdapters();
															
														}else {
															
															Toast.makeText(MyOrder_manager.this, bean.getMessage(),Toast.LENGTH_SHORT).show();
													}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// Only a timeout shows a message. Any other network or server error just
					// closes the dialog and leaves the lists unchanged.
					progressDialog.dismiss();
					if (arg0 instanceof TimeoutError) {
						Toast.makeText(MyOrder_manager.this, "网络连接超时",Toast.LENGTH_SHORT).show();
					}
				}
			});
		// Caching is off, so every call reaches the server, including the refetches that follow an
		// action.
		sRequest.setShouldCache(false);
		// Tagging with TAG lets the request queue cancel this request by tag.
		sRequest.setTag(TAG);
		// MyApp owns the request queue; the listeners above run when the queue delivers a result
		// or an error.
		MyApp.getInstance().addRequestQueue(sRequest);
		
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// no_orderd shows order_listview1 (status "1" orders) and has_orderd shows
		// order_listview2. The clicked button gets the gray border with blue text, and the other
		// gets the blue fill with white text.
		switch (v.getId()) {
		case R.id.no_orderd:
			no_orderd.setBackgroundResource(R.drawable.rectborder_gray);
			no_orderd.setTextColor(getResources().getColor(R.color.base_blue));
			has_orderd.setBackgroundResource(R.drawable.rect_blue_shape);
			has_orderd.setTextColor(getResources().getColor(R.color.white));
			order_listview1.setVisibility(View.VISIBLE);
			// A new adapter is bound on each click. It reads orderlist1 directly, so it shows the
			// list's current contents.
			adapte1 = new myOrderAdapte();
			adapte1.notifyDataSetChanged();
			order_listview1.setAdapter(adapte1);
			order_listview2.setVisibility(View.GONE);
			break;
		case R.id.has_orderd:
			no_orderd.setBackgroundResource(R.drawable.rect_blue_shape);
			no_orderd.setTextColor(getResources().getColor(R.color.white));
			has_orderd.setBackgroundResource(R.drawable.rectborder_gray);
			has_orderd.setTextColor(getResources().getColor(R.color.base_blue));
			order_listview2.setVisibility(View.VISIBLE);
			// adapterTwo is created here and nowhere else, so order_listview2 has no adapter until
			// has_orderd is first clicked.
			adapterTwo = new myAdapterTwo();
			adapterTwo.notifyDataSetChanged();
			order_listview2.setAdapter(adapterTwo);
			order_listview1.setVisibility(View.GONE);
			
			break;
		
		default:
			break;
		}
	}
	/**
	 * Backs order_listview2 from orderlist2. Button actions confirmed in its rows go through
	 * qingQiuUrltwo.
	 */
	public class myAdapterTwo extends BaseAdapter{

		@Override
		public int getCount() {
			
			// Evaluates to orderlist2.size() in every case, since a size below 1 can only be 0.
			return orderlist2.size()<1?0:orderlist2.size();
		}
		@Override
		public Object getItem(int position) {
			return orderlist2.get(position);
		
		}
		@Override
		public long getItemId(int position) {
			// The position also serves as the id; the orders carry no id used here.
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Uses the view-holder pattern: a new row is inflated and its views looked up once,
			// then reused through the view's tag when ListView recycles the row.
			ViewHold viewHold = null;
			if(convertView ==null){
				viewHold = new ViewHold();
				// With a null parent, the layout root's own layout parameters are not applied to
				// the inflated row.
				convertView = LayoutInflater.from(MyOrder_manager.this).inflate(R.layout.my_orderlist_itemtwo, null);
				viewHold.titile_name = (TextView)convertView.findViewById(R.id.titile_name2);
				viewHold.shangpin_name = (TextView)convertView.findViewById(R.id.shangpin_name2);
				viewHold.shangpin_bianhao= (TextView)convertView.findViewById(R.id.shangpin_bianhao2);
				viewHold.dingdan_data= (TextView)convertView.findViewById(R.id.dingdan_data2);
				viewHold.shangpin_num= (TextView)convertView.findViewById(R.id.shangpin_num2);
				viewHold.zhifu_style2= (TextView)convertView.findViewById(R.id.zhifu_style2);
				viewHold.choose_btn1= (Button)convertView.findViewById(R.id.choose_btn1);
				viewHold.choose_btn2= (Button)convertView.findViewById(R.id.choose_btn2);
				viewHold.choose_btn3= (Button)convertView.findViewById(R.id.choose_btn3);
				viewHold.order_image=(ImageView)convertView.findViewById(R.id.order_image2);
				convertView.setTag(viewHold);
				
			}
			else{
				viewHold=(ViewHold)convertView.getTag();
			}
		
			// The list is final so the click listeners below can capture it. A null or empty list
			// hides all three buttons.
			final List<OrderListButtonsBean> buttonsBeans= orderlist2.get(position).getButtons();
			// Each branch sets every button's visibility explicitly, because a recycled row may
			// still show buttons left over from the order it displayed before.
			if(buttonsBeans==null||buttonsBeans.size()==0){
				viewHold.choose_btn1.setVisibility(View.GONE);
				viewHold.choose_btn2.setVisibility(View.GONE);
				viewHold.choose_btn3.setVisibility(View.GONE);
			}
			else if (buttonsBeans.size()==1) {
				viewHold.choose_btn1.setVisibility(View.VISIBLE);
				viewHold.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
				viewHold.choose_btn2.setVisibility(View.GONE);
				viewHold.choose_btn3.setVisibility(View.GONE);
			}else if(buttonsBeans.size()==2){
				viewHold.choose_btn1.setVisibility(View.VISIBLE);
				viewHold.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
				viewHold.choose_btn2.setVisibility(View.VISIBLE);
				viewHold.choose_btn2.setText(buttonsBeans.get(1).getBtnname());
				viewHold.choose_btn3.setVisibility(View.GONE);
			}else if(buttonsBeans.size()==3){
				viewHold.choose_btn1.setVisibility(View.VISIBLE);
				viewHold.choose_btn1.setText(buttonsBeans.get(0).getBtnname());
				viewHold.choose_btn2.setVisibility(View.VISIBLE);
				viewHold.choose_btn2.setText(buttonsBeans.get(1).getBtnname());
				viewHold.choose_btn3.setVisibility(View.VISIBLE);
				viewHold.choose_btn3.setText(buttonsBeans.get(2).getBtnname());
			}
			
				
			viewHold.titile_name.setText(orderlist2.get(position).getRemark());
			viewHold.shangpin_name.setText(orderlist2.get(position).getOrdername());
			viewHold.shangpin_bianhao.setText(orderlist2.get(position).getOrderno());
			viewHold.dingdan_data.setText(orderlist2.get(position).getCreate_time());
			// Example: a totalcount of 3 and a price of 9.9 give "共3件商品，共9.9元". The values are
			// concatenated as returned, with no formatting.
			viewHold.shangpin_num.setText("共"+orderlist2.get(position).getTotalcount()+"件商品，共"+orderlist2.get(position).getPrice()+"元");

			viewHold.zhifu_style2.setText(orderlist2.get(position).getStatus_content());
			// Example: a 1080 by 1920 display gives a 216 by 213 pixel box, after integer
			// division. FIT_XY then stretches the picture to that box whatever its aspect ratio.
			LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels/5, metrics.heightPixels/9);
			viewHold.order_image.setScaleType(ScaleType.FIT_XY);
			viewHold.order_image.setLayoutParams(params);
			// Cancelling the recycled row's pending image request keeps an earlier order's picture
			// from arriving in this row.
			if (viewHold.imageContainer != null) {
				viewHold.imageContainer.cancelRequest();
			}
			// ic_launcher is shown both while the image loads and if loading fails.
			listener =ImageLoader.getImageListener(viewHold.order_image, R.drawable.ic_launcher, R.drawable.ic_launcher);
			// Built once, on first use, and then shared by both adapters through the activity
			// field.
			if (imageLoader == null) {
				imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), cache);
			}
			// The container is kept on the holder so the next reuse of this row can cancel it.
			viewHold.imageContainer = imageLoader.get(orderlist2.get(position).getPic(),listener);
			 // Listeners are set anew on every getView, so a recycled row's buttons act on this
			 // position's buttons list and not on the one the row showed earlier.
			 viewHold.choose_btn1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Nothing happens unless isclick is "1". Both iscut branches end the same way:
					// isapi "0" opens WebActivity2 on the button's URL, and any other value asks
					// for confirmation and then calls the URL through qingQiuUrltwo.
					if(buttonsBeans.get(0).getIsclick().equals("1")){
						if(buttonsBeans.get(0).getIscut().equals("0")){
							if(buttonsBeans.get(0).getIsapi().equals("0")){
								Intent intent = new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(0).getUrl());
								startActivity(intent);
								
							}else{
								  // The message is the server-supplied cutalert. Only the positive
								  // button sends the request; the negative button just closes the
								  // dialog.
								  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
								  builder.setMessage(buttonsBeans.get(0).getCutalert());
						          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						                public void onClick(DialogInterface dialog, int which) {
						                	qingQiuUrltwo(buttonsBeans.get(0).getUrl());
						                }
						            });
						            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						                public void onClick(DialogInterface dialog, int which) {
						                }
						            });
						        builder.create().show(); 
							}
						}else if (buttonsBeans.get(0).getIsapi().equals("0")){
							Intent intent = new Intent();
							intent.setClass(MyOrder_manager.this, WebActivity2.class);
							intent.putExtra("url", buttonsBeans.get(0).getUrl());
							startActivity(intent);
						}else{
							  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
							  builder.setMessage(buttonsBeans.get(0).getCutalert());
					          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                	qingQiuUrltwo(buttonsBeans.get(0).getUrl());
					                }
					            });
					            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                }
					            });
					        builder.create().show(); 
						}
					}
				}
			}); 
			 // Same decision chain as the first button, applied to the second entry of the list.
			 viewHold.choose_btn2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(buttonsBeans.get(1).getIsclick().equals("1")){
							if(buttonsBeans.get(1).getIscut().equals("0")){
								if(buttonsBeans.get(1).getIsapi().equals("0")){
									Intent intent = new Intent();
									intent.setClass(MyOrder_manager.this, WebActivity2.class);
									intent.putExtra("url", buttonsBeans.get(1).getUrl());
									startActivity(intent);
									
								}else{
									  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
									  builder.setMessage(buttonsBeans.get(1).getCutalert());
							          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                	qingQiuUrltwo(buttonsBeans.get(1).getUrl());
							                }
							            });
							            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                }
							            });
							        builder.create().show(); 
								}
							}else if (buttonsBeans.get(1).getIsapi().equals("0")){
								Intent intent = new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(1).getUrl());
								startActivity(intent);
							}else{
								  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
								  builder.setMessage(buttonsBeans.get(1).getCutalert());
						          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						                public void onClick(DialogInterface dialog, int which) {
						                	qingQiuUrltwo(buttonsBeans.get(1).getUrl());
						                }
						            });
						            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						                public void onClick(DialogInterface dialog, int which) {
						                }
						            });
						        builder.create().show(); 
							}
						}
					}
				}); 
			 // Same decision chain, applied to the third entry.
			 viewHold.choose_btn3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
							if(buttonsBeans.get(2).getIsclick().equals("1")){
								if(buttonsBeans.get(2).getIscut().equals("0")){
									if(buttonsBeans.get(2).getIsapi().equals("0")){
										Intent intent = new Intent();
										intent.setClass(MyOrder_manager.this, WebActivity2.class);
										intent.putExtra("url", buttonsBeans.get(2).getUrl());
										startActivity(intent);
										
									}else{
										  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
										  builder.setMessage(buttonsBeans.get(2).getCutalert());
								          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								                public void onClick(DialogInterface dialog, int which) {
								                	qingQiuUrltwo(buttonsBeans.get(2).getUrl());
								                }
								            });
								            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								                public void onClick(DialogInterface dialog, int which) {
								                }
								            });
								        builder.create().show(); 
									}
								}else if (buttonsBeans.get(2).getIsapi().equals("0")){
									Intent intent = new Intent();
									intent.setClass(MyOrder_manager.this, WebActivity2.class);
									intent.putExtra("url", buttonsBeans.get(2).getUrl());
									startActivity(intent);
								}else{
									  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
									  builder.setMessage(buttonsBeans.get(2).getCutalert());
							          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                	qingQiuUrltwo(buttonsBeans.get(2).getUrl());
							                }
							            });
							            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                }
							            });
							        builder.create().show(); 
								}
							}
						}
						
				}); 
			 // Tapping anywhere else on the row opens the order's detail page. The URL is
			 // front_url plus "?orderno=" plus orderno, so a front_url of /detail and an orderno
			 // of A1 give /detail?orderno=A1.
			 convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url=orderlist2.get(position).getFront_url()+"?orderno=";
					 url=url+orderlist2.get(position).getOrderno();
					Intent intent = new Intent();
					intent.setClass(MyOrder_manager.this, WebActivity2.class);
					intent.putExtra("url", url);
					// A fixed title is passed along with the URL.
					intent.putExtra("title", "商品详情");
					
					startActivity(intent);
					
				}
			});
			return convertView;
		}
		
		/**
		 * Holds one row's views and its in-flight image request; stored as the row view's tag.
		 */
		class ViewHold{
			TextView titile_name,shangpin_name,shangpin_bianhao,dingdan_data,shangpin_num,zhifu_style2;
			Button choose_btn1,choose_btn2,choose_btn3;
			ImageView order_image;
			ImageLoader.ImageContainer imageContainer;
		}
	}
	
	
	/**
	 * Backs order_listview1 from orderlist1. It matches myAdapterTwo except for its layout and
	 * view ids, its status text view and its use of qingQiuUrl for confirmed actions.
	 */
	public class myOrderAdapte extends BaseAdapter{

		@Override
		public int getCount() {
			// Equal to orderlist1.size() for every size.
			return orderlist1.size()<1?0:orderlist1.size();
		}

		@Override
		public Object getItem(int position) {
			return orderlist1.get(position);
		
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHold viewHold = null;
			if(convertView ==null){
				viewHold = new ViewHold();
				// Inflates my_orderlist_item, whose view ids lack the 2 suffix used in the second
				// adapter's layout.
				convertView = LayoutInflater.from(MyOrder_manager.this).inflate(R.layout.my_orderlist_item, null);
				viewHold.titile_name = (TextView)convertView.findViewById(R.id.titile_name);
				viewHold.zhifu_style = (TextView)convertView.findViewById(R.id.zhifu_style);
				viewHold.shangpin_name = (TextView)convertView.findViewById(R.id.shangpin_name);
				viewHold.shangpin_bianhao= (TextView)convertView.findViewById(R.id.shangpin_bianhao);
				viewHold.dingdan_data= (TextView)convertView.findViewById(R.id.dingdan_data);
				viewHold.shangpin_num= (TextView)convertView.findViewById(R.id.shangpin_num);
				viewHold.choose_btnone= (Button)convertView.findViewById(R.id.choose_btnone);
				viewHold.choose_btntwo= (Button)convertView.findViewById(R.id.choose_btntwo);
				viewHold.choose_btnthree= (Button)convertView.findViewById(R.id.choose_btnthree);
				viewHold.order_image=(ImageView)convertView.findViewById(R.id.order_image);
				convertView.setTag(viewHold);
				
			}
			else{
				viewHold=(ViewHold)convertView.getTag();
			}
			// A null or empty list hides all three buttons. As in the other adapter, every branch
			// resets all visibilities so recycled rows show no stale buttons.
			final List<OrderListButtonsBean> buttonsBeans= orderlist1.get(position).getButtons();
			if(buttonsBeans==null||buttonsBeans.size()==0){
				viewHold.choose_btnone.setVisibility(View.GONE);
				viewHold.choose_btntwo.setVisibility(View.GONE);
				viewHold.choose_btnthree.setVisibility(View.GONE);
			}
			else if (buttonsBeans.size()==1) {
				viewHold.choose_btnone.setVisibility(View.VISIBLE);
				viewHold.choose_btnone.setText(buttonsBeans.get(0).getBtnname());
				viewHold.choose_btntwo.setVisibility(View.GONE);
				viewHold.choose_btnthree.setVisibility(View.GONE);
			}else if(buttonsBeans.size()==2){
				viewHold.choose_btnone.setVisibility(View.VISIBLE);
				viewHold.choose_btnone.setText(buttonsBeans.get(0).getBtnname());
				viewHold.choose_btntwo.setVisibility(View.VISIBLE);
				viewHold.choose_btntwo.setText(buttonsBeans.get(1).getBtnname());
				viewHold.choose_btnthree.setVisibility(View.GONE);
			}else if(buttonsBeans.size()>=3){
				viewHold.choose_btnone.setVisibility(View.VISIBLE);
				viewHold.choose_btnone.setText(buttonsBeans.get(0).getBtnname());
				viewHold.choose_btntwo.setVisibility(View.VISIBLE);
				viewHold.choose_btntwo.setText(buttonsBeans.get(1).getBtnname());
				viewHold.choose_btnthree.setVisibility(View.VISIBLE);
				viewHold.choose_btnthree.setText(buttonsBeans.get(2).getBtnname());
			}
			viewHold.titile_name.setText(orderlist1.get(position).getRemark());
			viewHold.shangpin_name.setText(orderlist1.get(position).getOrdername());
			viewHold.shangpin_bianhao.setText(orderlist1.get(position).getOrderno());
			viewHold.dingdan_data.setText(orderlist1.get(position).getCreate_time());
			viewHold.shangpin_num.setText("共"+orderlist1.get(position).getTotalcount()+"件商品，共"+orderlist1.get(position).getPrice()+"元");

			viewHold.zhifu_style.setText(orderlist1.get(position).getStatus_content());
			// Same image sizing as the second list: a fifth of the display width by a ninth of its
			// height.
			LayoutParams params = new LinearLayout.LayoutParams(metrics.widthPixels/5, metrics.heightPixels/9);
			viewHold.order_image.setScaleType(ScaleType.FIT_XY);
			viewHold.order_image.setLayoutParams(params);
			// Cancels the image request a recycled row still has pending, so it cannot land in
			// this row.
			if (viewHold.imageContainer != null) {
				viewHold.imageContainer.cancelRequest();
			}
			listener =ImageLoader.getImageListener(viewHold.order_image, R.drawable.ic_launcher, R.drawable.ic_launcher);
			if (imageLoader == null) {
				imageLoader = new ImageLoader(MyApp.getInstance().getRequestQueue(), cache);
			}
			// The container is saved so the next reuse of this row can cancel it.
			viewHold.imageContainer = imageLoader.get(orderlist1.get(position).getPic(),listener);
			 viewHold.choose_btnone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same decision chain as in myAdapterTwo, except that a confirmed action goes
					// through qingQiuUrl.
					if(buttonsBeans.get(0).getIsclick().equals("1")){
						if(buttonsBeans.get(0).getIscut().equals("0")){
							if(buttonsBeans.get(0).getIsapi().equals("0")){
								Intent intent = new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(0).getUrl());
								startActivity(intent);
								
							}else{
								  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
								  builder.setMessage(buttonsBeans.get(0).getCutalert());
						          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						                public void onClick(DialogInterface dialog, int which) {
						                	qingQiuUrl(buttonsBeans.get(0).getUrl());
						                }
						            });
						            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						                public void onClick(DialogInterface dialog, int which) {
						                }
						            });
						        builder.create().show(); 
							}
						}else if (buttonsBeans.get(0).getIsapi().equals("0")){
							Intent intent = new Intent();
							intent.setClass(MyOrder_manager.this, WebActivity2.class);
							intent.putExtra("url", buttonsBeans.get(0).getUrl());
							startActivity(intent);
						}else{
							  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
							  builder.setMessage(buttonsBeans.get(0).getCutalert());
					          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                	qingQiuUrl(buttonsBeans.get(0).getUrl());
					                }
					            });
					            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                }
					            });
					        builder.create().show(); 
						}
					}
				}
			}); 
			 viewHold.choose_btntwo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(buttonsBeans.get(1).getIsclick().equals("1")){
							if(buttonsBeans.get(1).getIscut().equals("0")){
								if(buttonsBeans.get(1).getIsapi().equals("0")){
									Intent intent = new Intent();
									intent.setClass(MyOrder_manager.this, WebActivity2.class);
									intent.putExtra("url", buttonsBeans.get(1).getUrl());
									startActivity(intent);
									
								}else{
									  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
									  builder.setMessage(buttonsBeans.get(1).getCutalert());
							          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                	qingQiuUrl(buttonsBeans.get(1).getUrl());
							                }
							            });
							            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                }
							            });
							        builder.create().show(); 
								}
							}else if (buttonsBeans.get(1).getIsapi().equals("0")){
								Intent intent = new Intent();
								intent.setClass(MyOrder_manager.this, WebActivity2.class);
								intent.putExtra("url", buttonsBeans.get(1).getUrl());
								startActivity(intent);
							}else{
								  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
								  builder.setMessage(buttonsBeans.get(1).getCutalert());
						          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						                public void onClick(DialogInterface dialog, int which) {
						                	qingQiuUrl(buttonsBeans.get(1).getUrl());
						                }
						            });
						            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						                public void onClick(DialogInterface dialog, int which) {
						                }
						            });
						        builder.create().show(); 
							}
						}
					}
				}); 
			 viewHold.choose_btnthree.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
							if(buttonsBeans.get(2).getIsclick().equals("1")){
								if(buttonsBeans.get(2).getIscut().equals("0")){
									if(buttonsBeans.get(2).getIsapi().equals("0")){
										Intent intent = new Intent();
										intent.setClass(MyOrder_manager.this, WebActivity2.class);
										intent.putExtra("url", buttonsBeans.get(2).getUrl());
										startActivity(intent);
										
									}else{
										  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
										  builder.setMessage(buttonsBeans.get(2).getCutalert());
								          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								                public void onClick(DialogInterface dialog, int which) {
								                	qingQiuUrl(buttonsBeans.get(2).getUrl());
								                }
								            });
								            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								                public void onClick(DialogInterface dialog, int which) {
								                }
								            });
								        builder.create().show(); 
									}
								}else if (buttonsBeans.get(2).getIsapi().equals("0")){
									Intent intent = new Intent();
									intent.setClass(MyOrder_manager.this, WebActivity2.class);
									intent.putExtra("url", buttonsBeans.get(2).getUrl());
									startActivity(intent);
								}else{
									  AlertDialog.Builder builder=new AlertDialog.Builder(MyOrder_manager.this);
									  builder.setMessage(buttonsBeans.get(2).getCutalert());
							          builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                	qingQiuUrl(buttonsBeans.get(2).getUrl());
							                }
							            });
							            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                }
							            });
							        builder.create().show(); 
								}
							}
						}
						
				}); 
			 // Row taps build the same detail URL from front_url and orderno as in the second
			 // list.
			 convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url=orderlist1.get(position).getFront_url()+"?orderno=";
					 url=url+orderlist1.get(position).getOrderno();
					Intent intent = new Intent();
					intent.setClass(MyOrder_manager.this, WebActivity2.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "商品详情");
					startActivity(intent);
					
				}
			});
			return convertView;
		}
		
		/**
		 * One row's views plus its pending image request, kept as the row view's tag.
		 */
		class ViewHold{
			TextView titile_name,shangpin_name,shangpin_bianhao,dingdan_data,shangpin_num,zhifu_style;
			Button choose_btnone,choose_btntwo,choose_btnthree;
			ImageView order_image;
			ImageLoader.ImageContainer imageContainer;
		}
	}
	/**
	 * Calls the action URL of a confirmed button in the first list and refetches on success;
	 * qingQiuUrltwo does the same for the second list.
	 */
	public void qingQiuUrl(String url1){
		
		// A new dialog replaces the field's instance and shows at once, so the show call after it
		// changes nothing. onDestroy and the later getOrderlist then use this new instance.
		progressDialog = ProgressDialog.show(this, "提示", "正在进行中...",true,true,new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
		progressDialog.show();
		HashMap<String, String> newParms = new HashMap<String, String>();
		String url = url1;
		// The URL is requested exactly as the server supplied it, with no added parameters.
		StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// Dismissed before parsing, so every response closes the dialog, including
					// responses that cannot be parsed.
					progressDialog.dismiss();
							Log.v("this", "&&&&&&" + response);
														Gson gson = new Gson();
														 BaseBean bean = null;
														// A body that is not valid JSON is logged and leaves
														// bean null; Gson also returns null for an empty
														// body.
														try {
															bean = gson.fromJson(response, BaseBean.class);
														} catch (JsonParseException e) {
															Log.v("this", "parse failed", e);
														}
														// Returning here skips both the toast and the
														// refetch.
														if (bean == null) {
															return;
														}
														// On code "1" the server message is shown, both
														// lists are emptied and the list views notified,
														// then getOrderlist reloads the lists so the rows
														// reflect the action.
														if("1".equals(bean.getCode())){
														
															Toast.makeText(MyOrder_manager.this, bean.getMessage(),Toast.LENGTH_SHORT).show();
															
														orderlist1.clear();
														orderlist2.clear();
														notifyOrderAdapters();
															getOrderlist();
														}else {
															
															// Other codes only show the message; the lists stay
															// as they were.
															Toast.makeText(MyOrder_manager.this, bean.getMessage(),Toast.LENGTH_SHORT).show();
													}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					progressDialog.dismiss();
					// Only a timeout gets a message; other errors just close the dialog.
					if (arg0 instanceof TimeoutError) {
						Toast.makeText(MyOrder_manager.this, "网络连接超时",Toast.LENGTH_SHORT).show();
					}
				}
			});
		// No caching, so repeating an action always reaches the server.
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
		
	}
	
	/**
	 * Works like qingQiuUrl but serves the second list's buttons. Clearing orderlist2 before
	 * orderlist1 makes no difference, because both are emptied before any adapter is notified.
	 */
	public void qingQiuUrltwo(String url1){
		
		// Replaces the dialog held in the field, as qingQiuUrl does, and shows the new one at
		// once.
		progressDialog = ProgressDialog.show(this, "提示", "正在进行中...",true,true,new DialogInterface.OnCancelListener() {
		            
		            @Override
		            public void onCancel(DialogInterface arg0) {
		            }
		        });
				progressDialog.show();
				HashMap<String, String> newParms = new HashMap<String, String>();
				String url = url1;
				StringRequest sRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
		
						@Override
						public void onResponse(String response) {
							progressDialog.dismiss();
									Log.v("this", "&&&&&&" + response);
																Gson gson = new Gson();
																 BaseBean bean = null;
																try {
																	// A parse failure is logged and leaves bean null,
																	// which ends the handler below without a toast.
																	bean = gson.fromJson(response, BaseBean.class);
																} catch (JsonParseException e) {
																	Log.v("this", "parse failed", e);
																}
																if (bean == null) {
																	return;
																}
																// Success shows the message, empties both lists,
																// notifies the adapters and refetches the orders.
																if("1".equals(bean.getCode())){
																	Toast.makeText(MyOrder_manager.this, bean.getMessage(),Toast.LENGTH_SHORT).show();
																orderlist2.clear();
																orderlist1.clear();
																notifyOrderAdapters();
																
																	getOrderlist();
																}else {
																	
																	Toast.makeText(MyOrder_manager.this, bean.getMessage(),Toast.LENGTH_SHORT).show();
															}
						}
					}, new Response.ErrorListener() {
		
						@Override
						public void onErrorResponse(VolleyError arg0) {
							progressDialog.dismiss();
							// Only a timeout gets a message; other errors just close the dialog.
							if (arg0 instanceof TimeoutError) {
								Toast.makeText(MyOrder_manager.this, "网络连接超时",Toast.LENGTH_SHORT).show();
							}
						}
					});
				sRequest.setShouldCache(false);
				sRequest.setTag(TAG);
				MyApp.getInstance().addRequestQueue(sRequest);
		}
}
