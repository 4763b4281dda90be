/*
 * Shows a vehicle's alarm records in six tabs, each with its own list, adapter, page counter and
 * pending delete state, all kept in parallel fields chosen by daohang_index (1 to 6). onCreate
 * builds the views, reads the intent extras and installs listeners and adapters. It then maps the
 * incoming "type" extra to a server type code and a tab, and fetches page 1. requestWarningData
 * sends a Volley GET for one page; each item in a good response is reverse geocoded in turn by
 * GeoCoderParser, which appends it to its tab's list through addMap. Deletion goes through
 * deleteBjjluData, either for one row from an adapter callback or for a comma-joined batch built
 * from the adapter's selection flags; on success the flagged rows are removed locally.
 */
package com.jaldalia.cw.activity.cct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.BJJLListAdapter;
import com.jaldalia.cw.adapter.BJJLListAdapter.DeleteBjjl;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.newbean.BaseBean;
import com.jaldalia.cw.newbean.CCT_BJItemBean;
import com.jaldalia.cw.newbean.CCT_BJListBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.util.Utils;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.XListView;
import com.jaldalia.cw.widget.XListView.IXListViewListener;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报警记录
 */
public class BJJLForDetailActivity extends BaseActivity implements
		OnClickListener {
	private HeaderView header;
	private Context context;
	/**
	 * Pull-to-refresh list shared by all six tabs; switching tabs swaps which adapter it shows
	 * rather than creating new views.
	 */
	private XListView mListView;

	/**
	 * The labels fd_tv to cs_tv are tabs 1 to 6 in that order; delete opens the batch-delete
	 * confirmation.
	 */
	private TextView delete, fd_tv, cg_tv, tc_tv, gz_tv, bc_tv, cs_tv;
	/**
	 * One backing list per tab. addMap appends rows one at a time as their addresses resolve, and
	 * a tab whose list is not empty is not fetched again when the user switches back to it.
	 */
	private List<CCT_BJItemBean> fd_list, cg_list, tc_list, gz_list, bc_list, cs_list;
	private BJJLListAdapter fdadapter, cgadapter, tcadapter, gzadapter, bcadapter, csadapter;
	/**
	 * batchDelete_ll is the delete bar shown in edit mode; no_ll is the placeholder shown when a
	 * tab has no rows.
	 */
	private LinearLayout batchDelete_ll, no_ll;

	private String hphm, start_time, end_time;
	/**
	 * Selection flags per tab, one int per row position, where 1 marks the row for deletion; they
	 * come from the adapter's getIsSelect and are read again after the server confirms a delete,
	 * to know which rows to drop.
	 */
	private int[] deleteItem_fd, deleteItem_cg, deleteItem_tc, deleteItem_gz, deleteItem_bc, deleteItem_cs;
	/**
	 * Pending comma-separated record ids per tab. deleteBjjluData reads and empties the string for
	 * its tab before sending, so each request carries only the ids collected for it.
	 */
	private String batchDeleteItems_fd = "", batchDeleteItems_cg = "",
			batchDeleteItems_tc = "", batchDeleteItems_bc = "",
			batchDeleteItems_gz = "", batchDeleteItems_cs = "";
	private View fd_line, cg_line, tc_line, gz_line, bc_line, cs_line;
	private ImageView editImg;

	/**
	 * Last page requested per tab, starting at 1. Load-more increments the current tab's counter
	 * before requesting; refresh resets it to 1.
	 */
	private int page_fd = 1;
	private int page_cg = 1;
	private int page_tc = 1;
	private int page_gz = 1;
	private int page_bc = 1;
	private int page_cs = 1;
	/**
	 * Rows asked for per page, sent as the pagesize parameter.
	 */
	private int pagesize = 30;
	/**
	 * One flag shared by all tabs: true makes the next good response clear the requested tab's
	 * list before new rows arrive, false appends them to what is already there.
	 */
	private boolean isRefresh = true;

	private Handler handler;
	/**
	 * Values a caller may put in the "type" intent extra; onCreate maps each to a tab index and a
	 * server type code. TYP_GZ (13) opens tab 4 and TYP_BC (14) opens tab 5.
	 */
	public final static int TYP_FD = 10;
	public final static int TYP_CG = 11;
	public final static int TYP_TC = 12;
	public final static int TYP_BC = 14;
	public final static int TYP_GZ = 13;
	public final static int TYP_CS = 15;
	
	/**
	 * Server type code for the current tab, sent as the type parameter; onCreate and onClick
	 * always change it together with daohang_index.
	 */
	private String bj_type_str = "11";
	
	/**
	 * Current tab, 1 to 6 in the order fd, cg, tc, gz, bc, cs; every per-tab switch in this class
	 * branches on it.
	 */
	private int daohang_index = 1;
	private int black_color, baseblue_color, white_color;

	/**
	 * Date parameter for the query; initData takes it from the intent and falls back to
	 * Utils.getCurrentTime when it is missing or empty.
	 */
	public String date = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_bjjl);
		// The four setup calls run before the type switch, so fdadapter is already on the list
		// when a request for another tab starts; the response attaches that tab's adapter once
		// page 1 arrives.
		context = this;
		initViews();
		initData();
		setListenner();
		setViewData();
		// A missing extra gives 0, which is treated like TYP_FD: tab 1 and code "11". An unknown
		// value hits default, keeps those same initial field values and makes no statistics call.
		int type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 0:
		case TYP_FD:
			bj_type_str = "11";
			daohang_index = 1;
			MyApp.getInstance().getCWTongjiNum("308335", "show", "报警记录",
					"报警记录", "2", "0");
			break;
		case TYP_CG:
			bj_type_str = "09";
			daohang_index = 2;
			MyApp.getInstance().getCWTongjiNum("308337", "show", "报警记录",
					"报警记录", "2", "0");
			break;
		case TYP_TC:
			bj_type_str = "14";
			daohang_index = 3;
			MyApp.getInstance().getCWTongjiNum("308338", "show", "报警记录",
					"报警记录", "2", "0");
			break;
		case TYP_GZ:
			bj_type_str = "gz";
			daohang_index = 4;
			MyApp.getInstance().getCWTongjiNum("308354", "show", "报警记录",
					"报警记录", "2", "0");
			break;
		case TYP_BC:
		    bj_type_str = "05";
			daohang_index = 5;
			MyApp.getInstance().getCWTongjiNum("308356", "show", "报警记录",
					"报警记录", "2", "0");
			break;
		case TYP_CS:
		    bj_type_str = "07";
			daohang_index = 6;
			MyApp.getInstance().getCWTongjiNum("308355", "show", "报警记录",
					"报警记录", "2", "0");
			break;
		default:
			break;
		}
		// Highlight the chosen tab before fetching its first page.
		setDaoHang(daohang_index);
		requestWarningData(1, bj_type_str);
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		header.setCenterText(getResources().getString(R.string.me_bjjl_title));
		header.setRightImgSrc(R.id.editImg);
		editImg = (ImageView) findViewById(R.id.editImg);
		mListView = (XListView) findViewById(R.id.xListView);
		// Both pull gestures start enabled; closeListLoad turns them off while edit mode is on.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Only the current tab's page counter is reset; the other tabs keep theirs.
				switch (daohang_index) {
				case 1:
					page_fd = 1;
					break;
				case 2:
					page_cg = 1;
					break;
				case 3:
					page_tc = 1;
					break;
				case 4:
					page_gz = 1;
					break;
				case 5:
					page_bc = 1;
					break;
				case 6:
					page_cs = 1;
					break;
				default:
					break;
				}
				isRefresh = true;
				// Always asks for page 1 with the current type; isRefresh makes the response clear
				// the list first.
				requestWarningData(1, bj_type_str);
			}

			@Override
			public void onLoadMore() {
				// isRefresh false means the response appends to the tab's list. Example: on tab 2
				// after page 1, page_cg becomes 2 and page 2 is requested with code "09".
				isRefresh = false;
				switch (daohang_index) {
				case 1:
					page_fd++;
					requestWarningData(page_fd, bj_type_str);
					break;
				case 2:
					page_cg++;
					requestWarningData(page_cg, bj_type_str);
					break;
				case 3:
					page_tc++;
					requestWarningData(page_tc, bj_type_str);
					break;
				case 4:
					page_gz++;
					requestWarningData(page_gz, bj_type_str);
					break;
				case 5:
					page_bc++;
					requestWarningData(page_bc, bj_type_str);
					break;
				case 6:
					page_cs++;
					requestWarningData(page_cs, bj_type_str);
					break;
				default:
					break;
				}
			}
		});

		batchDelete_ll = (LinearLayout) findViewById(R.id.batchDelete_ll);
		delete = (TextView) findViewById(R.id.delete);
		fd_tv = (TextView) findViewById(R.id.fd_tv);
		cg_tv = (TextView) findViewById(R.id.cg_tv);
		tc_tv = (TextView) findViewById(R.id.tc_tv);
		gz_tv = (TextView) findViewById(R.id.gz_tv);
		bc_tv = (TextView) findViewById(R.id.bc_tv);
		cs_tv = (TextView) findViewById(R.id.cs_tv);
		fd_line = (View) findViewById(R.id.fd_line);
		cg_line = (View) findViewById(R.id.cg_line);
		tc_line = (View) findViewById(R.id.tc_line);
		gz_line = (View) findViewById(R.id.gz_line);
		bc_line = (View) findViewById(R.id.bc_line);
		cs_line = (View) findViewById(R.id.cs_line);
		no_ll = (LinearLayout) findViewById(R.id.no_ll);
	}

	@Override
	protected void initData() {
		handler = new Handler();
		fd_list = new ArrayList<CCT_BJItemBean>();
		cg_list = new ArrayList<CCT_BJItemBean>();
		tc_list = new ArrayList<CCT_BJItemBean>();
		gz_list = new ArrayList<CCT_BJItemBean>();
		bc_list = new ArrayList<CCT_BJItemBean>();
		cs_list = new ArrayList<CCT_BJItemBean>();
		hphm = getIntent().getStringExtra("hphm");
		start_time = getIntent().getStringExtra("start_time");
		end_time = getIntent().getStringExtra("end_time");
		// Colours for setDaoHang: blue marks the chosen tab's text and underline, black and white
		// the others.
		white_color = getResources().getColor(R.color.white);
		baseblue_color = getResources().getColor(R.color.base_blue);
		black_color = getResources().getColor(R.color.black);
		date = getIntent().getStringExtra("date");
		if (date == null || "".equals(date)) {
			date = Utils.getCurrentTime();
		}
	}

	@Override
	protected void setViewData() {

		// Each tab gets its own adapter with two callbacks: one toggles the delete bar, the other
		// deletes a single row. The six anonymous callbacks differ only in which list, adapter and
		// tab number they use.
		fdadapter = new BJJLListAdapter(context, fd_list,new DeleteBjjl() {
					
					@Override
					public void onShowOrHideDeleteBtn(int showOrHide) {
						// 0 hides the delete bar and 1 shows it; any other value leaves it as it
						// is.
						switch (showOrHide) {
						case 0:   //隐藏删除
							batchDelete_ll.setVisibility(View.GONE);
							break;
						case 1:   //显示删除
							batchDelete_ll.setVisibility(View.VISIBLE);
							break;

						default:
							break;
						}
						
					}
					
					@Override
					public void onDeleteBtnClick(int position) {
						try {
							Log.i("aaa", "删除position："+position);
							Log.i("aaa", "listLeft大小："+fd_list.size());
							// Single-row delete, with no confirm dialog: the row's id becomes tab
							// 1's pending id and its flag is set in the adapter's own selection
							// array, so the success handler's removal loop drops this row. An
							// exception here, such as a position outside the list, is only logged.
							batchDeleteItems_fd = fd_list.get(position).getWid();
							deleteItem_fd = fdadapter.getIsSelect();
							deleteItem_fd[position] = 1;
							deleteBjjluData(1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
				});
		
		// Same callbacks as tab 1, bound to cg_list, cgadapter and tab 2; the next four adapters
		// follow the same pattern for tabs 3 to 6.
		cgadapter = new BJJLListAdapter(context, cg_list,new DeleteBjjl() {
			
			@Override
			public void onShowOrHideDeleteBtn(int showOrHide) {
				switch (showOrHide) {
				case 0:   //隐藏删除
					batchDelete_ll.setVisibility(View.GONE);
					break;
				case 1:   //显示删除
					batchDelete_ll.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onDeleteBtnClick(int position) {
				try {
					Log.i("aaa", "删除position："+position);
					Log.i("aaa", "listLeft大小："+cg_list.size());
					batchDeleteItems_cg = cg_list.get(position).getWid();
					deleteItem_cg = cgadapter.getIsSelect();
					deleteItem_cg[position] = 1;
					deleteBjjluData(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
		tcadapter = new BJJLListAdapter(context, tc_list,new DeleteBjjl() {
			
			@Override
			public void onShowOrHideDeleteBtn(int showOrHide) {
				switch (showOrHide) {
				case 0:   //隐藏删除
					batchDelete_ll.setVisibility(View.GONE);
					break;
				case 1:   //显示删除
					batchDelete_ll.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onDeleteBtnClick(int position) {
				try {
					Log.i("aaa", "删除position："+position);
					Log.i("aaa", "listLeft大小："+tc_list.size());
					batchDeleteItems_tc = tc_list.get(position).getWid();
					deleteItem_tc = tcadapter.getIsSelect();
					deleteItem_tc[position] = 1;
					deleteBjjluData(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
		gzadapter = new BJJLListAdapter(context, gz_list,new DeleteBjjl() {
			
			@Override
			public void onShowOrHideDeleteBtn(int showOrHide) {
				switch (showOrHide) {
				case 0:   //隐藏删除
					batchDelete_ll.setVisibility(View.GONE);
					break;
				case 1:   //显示删除
					batchDelete_ll.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onDeleteBtnClick(int position) {
				try {
					Log.i("aaa", "删除position："+position);
					Log.i("aaa", "listLeft大小："+gz_list.size());
					batchDeleteItems_gz = gz_list.get(position).getWid();
					deleteItem_gz = gzadapter.getIsSelect();
					deleteItem_gz[position] = 1;
					deleteBjjluData(4);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});

		bcadapter = new BJJLListAdapter(context, bc_list,new DeleteBjjl() {
			
			@Override
			public void onShowOrHideDeleteBtn(int showOrHide) {
				switch (showOrHide) {
				case 0:   //隐藏删除
					batchDelete_ll.setVisibility(View.GONE);
					break;
				case 1:   //显示删除
					batchDelete_ll.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onDeleteBtnClick(int position) {
				try {
					Log.i("aaa", "删除position："+position);
					Log.i("aaa", "listLeft大小："+bc_list.size());
					batchDeleteItems_bc = bc_list.get(position).getWid();
					deleteItem_bc = bcadapter.getIsSelect();
					deleteItem_bc[position] = 1;
					deleteBjjluData(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});

		csadapter = new BJJLListAdapter(context, cs_list,new DeleteBjjl() {
			
			@Override
			public void onShowOrHideDeleteBtn(int showOrHide) {
				switch (showOrHide) {
				case 0:   //隐藏删除
					batchDelete_ll.setVisibility(View.GONE);
					break;
				case 1:   //显示删除
					batchDelete_ll.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onDeleteBtnClick(int position) {
				try {
					Log.i("aaa", "删除position："+position);
					Log.i("aaa", "listLeft大小："+cs_list.size());
					batchDeleteItems_cs = cs_list.get(position).getWid();
					deleteItem_cs = csadapter.getIsSelect();
					deleteItem_cs[position] = 1;
					deleteBjjluData(6);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Tab 1's adapter is shown first; a request for another tab attaches that tab's adapter
		// once its first page arrives.
		mListView.setAdapter(fdadapter);

		header.setRightText("删除");
		// The right header text toggles edit mode: "删除" enters it, and any other text (set to "完成"
		// while editing) leaves it.
		header.setRightTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("删除".equals(header.getRightText())) {
					// Entering edit mode turns the left text into the select-all control, puts the
					// current adapter into edit mode and shows the delete bar. It also locks both
					// pull gestures and the tab labels, so the list and the tab stay fixed while
					// rows are selected.
					header.setLeftText("全选");
					switch (daohang_index) {
					case 1:
						fdadapter.onClickEdit();
						break;
					case 2:
						cgadapter.onClickEdit();
						break;
					case 3:
						tcadapter.onClickEdit();
						break;
					case 4:
						gzadapter.onClickEdit();
						break;
					case 5:
						bcadapter.onClickEdit();
						break;
					case 6:
						csadapter.onClickEdit();
						break;
					default:
						break;
					}
					batchDelete_ll.setVisibility(View.VISIBLE);
					header.setRightText("完成");
					closeListLoad(true);
					closeDao(true);
				} else {
					// Leaving edit mode restores "返回", calls onClickEditTwice on the current
					// adapter, hides the bar and unlocks the tabs and pull gestures.
					header.setLeftText("返回");
					switch (daohang_index) {
					case 1:
						fdadapter.onClickEditTwice();
						break;
					case 2:
						cgadapter.onClickEditTwice();
						break;
					case 3:
						tcadapter.onClickEditTwice();
						break;
					case 4:
						gzadapter.onClickEditTwice();
						break;
					case 5:
						bcadapter.onClickEditTwice();
						break;
					case 6:
						csadapter.onClickEditTwice();
						break;
					default:
						break;
					}
					batchDelete_ll.setVisibility(View.GONE);
					header.setRightText("删除");
					closeDao(false);
					closeListLoad(false);
				}
			}
		});
		// setViewData runs after setListenner in onCreate, so this listener is set after the one
		// setListenner gives the left text.
		header.setLeftTextOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left header text cycles "全选" → "取消" → "全选". In the "返回" state it goes back.
				if ("全选".equals(header.getLeftText())) {
					// Select-all passes 1 to the current adapter's setAllSelect; the text then
					// offers "取消", which passes 0.
					header.setLeftText("取消");
					switch (daohang_index) {
					case 1:
						fdadapter.setAllSelect(1);
						break;
					case 2:
						cgadapter.setAllSelect(1);
						break;
					case 3:
						tcadapter.setAllSelect(1);
						break;
					case 4:
						gzadapter.setAllSelect(1);
						break;
					case 5:
						bcadapter.setAllSelect(1);
						break;
					case 6:
						csadapter.setAllSelect(1);
						break;
					default:
						break;
					}
				} else if ("取消".equals(header.getLeftText())) {
					header.setLeftText("全选");
					switch (daohang_index) {
					case 1:
						fdadapter.setAllSelect(0);
						break;
					case 2:
						cgadapter.setAllSelect(0);
						break;
					case 3:
						tcadapter.setAllSelect(0);
						break;
					case 4:
						gzadapter.setAllSelect(0);
						break;
					case 5:
						bcadapter.setAllSelect(0);
						break;
					case 6:
						csadapter.setAllSelect(0);
						break;
					default:
						break;
					}
				} else if ("返回".equals(header.getLeftText())) {
					finish();
				}
			}
		});
	}

	/**
	 * true disables both pull-to-refresh and load-more, false enables both; a null list view is
	 * ignored.
	 */
	public void closeListLoad(boolean isclose) {
		if (mListView != null) {
			mListView.setPullRefreshEnable(!isclose);
			mListView.setPullLoadEnable(isclose ? false : true);
		}
	}

	@Override
	protected void setListenner() {
		header.setBackLnOnClickListener(this);
		header.setLeftTextOnClickListener(this);
		header.setRightImgOnClickListener(this);
		editImg.setOnClickListener(this);
		delete.setOnClickListener(this);
		fd_tv.setOnClickListener(this);
		cg_tv.setOnClickListener(this);
		tc_tv.setOnClickListener(this);
		gz_tv.setOnClickListener(this);
		bc_tv.setOnClickListener(this);
		cs_tv.setOnClickListener(this);
	}

		/**
		 * 车辆报警信息分类查询
		 */
		private void requestWarningData(int pagenumber, String type) {
			try {
				// The progress dialog opens before the request; the parse-failure, response and
				// error paths all call hideDialog.
				showDialog(true);
				no_ll.setVisibility(View.GONE);
				// The tab is captured now because the user may switch tabs before the answer
				// arrives. The captured value decides which list is cleared and filled, while
				// daohang_index at response time decides whether the adapter is attached and which
				// empty check applies.
				final int tab = daohang_index;
				HashMap<String, String> newParms = new HashMap<String, String>();
				newParms.put("uid", PreferencesUtil.getString(Logininfo.UID));
				// Sends page number, page size, the plate from preferences, the type code, the
				// date and the optional time range, with a null bound sent as an empty string.
				newParms.put("page", "" + pagenumber);
				newParms.put("pagesize", "" + pagesize);
				newParms.put("hphm", PreferencesUtil.getString(Logininfo.HPHMS));
				newParms.put("type", type);
				newParms.put("date", date);
				newParms.put("start_time", (start_time == null ? "" :start_time));
				newParms.put("end_time", (end_time == null ? "" : end_time));
				// EncryptionParams builds the full GET url for the getAlarmByType call from these
				// parameters.
				String url = EncryptionParams.getEncryptionParameters(
						"getAlarmByType", newParms);
				StringRequest sRequest = new StringRequest(Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Stops both pull indicators first, whichever gesture started this
								// request.
								mListView.stopRefresh();
								mListView.stopLoadMore();
								Gson gons = new Gson();
								BaseBean bb = null;
								// A body that fails to parse as BaseBean, or parses to null,
								// closes the dialog and leaves every list untouched.
								try {
									bb = gons.fromJson(response,
											BaseBean.class);
								} catch (JsonParseException e) {
								}
								if (bb == null) {
									hideDialog();
									return;
								}
								// Code "-1" shows the server message and, if the current tab has
								// no rows, the placeholder.
								if ("-1".equals(bb.getCode())) {
									ToastUtil(bb.getMessage());
									switch (daohang_index) {
									case 1:
										if(fd_list.size()<1){
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									case 2:
										if(cg_list.size()<1){
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									case 3:
										if(tc_list.size()<1){
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									case 4:
										if(gz_list.size()<1){
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									case 5:
										if(bc_list.size()<1){
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									case 6:
										if(cs_list.size()<1){
											no_ll.setVisibility(View.VISIBLE);
										}
										break;
									default:
										break;
									}
								}else {

									// Any other code is parsed again, this time as CCT_BJListBean,
									// to get the rows.
									CCT_BJListBean cct = gons.fromJson(response,
											CCT_BJListBean.class);
									switch (tab) {
									case 1:
										// On refresh the captured tab's list is cleared now; its
										// rows come back one by one from the geocoder.
										if (isRefresh) {
											fd_list.clear();
										}
										// The adapter is attached again only for the first page,
										// and only if the user is still on the tab that made the
										// request.
										if (page_fd == 1 && tab == daohang_index) {
											mListView.setAdapter(fdadapter);
										}
										break;
									case 2:
										if (isRefresh) {
											cg_list.clear();
										}
										if (page_cg == 1 && tab == daohang_index) {
											mListView.setAdapter(cgadapter);
										}
										break;
									case 3:
										if (isRefresh) {
											tc_list.clear();
										}
										if (page_tc == 1 && tab == daohang_index) {
											mListView.setAdapter(tcadapter);
										}
										break;
									case 4:
										if (isRefresh) {
											gz_list.clear();
										}
										if (page_gz == 1 && tab == daohang_index) {
											mListView.setAdapter(gzadapter);
										}
										break;
									case 5:
										if (isRefresh) {
											bc_list.clear();
										}
										if (page_bc == 1 && tab == daohang_index) {
											mListView.setAdapter(bcadapter);
										}
										break;
									case 6:
										if (isRefresh) {
											cs_list.clear();
										}
										if (page_cs == 1 && tab == daohang_index) {
											mListView.setAdapter(csadapter);
										}
										break;
									default:
										break;
									}


									List<CCT_BJItemBean> list = cct.getData();
									
									// An empty page shows the placeholder only if the current tab
									// has no rows; a null data list shows nothing and adds
									// nothing.
									if (list != null && list.size() < 1) {
										switch (daohang_index) {
										case 1:
											if(fd_list.size()<1){
												no_ll.setVisibility(View.VISIBLE);
											}
											break;
										case 2:
											if(cg_list.size()<1){
												no_ll.setVisibility(View.VISIBLE);
											}
											break;
										case 3:
											if(tc_list.size()<1){
												no_ll.setVisibility(View.VISIBLE);
											}
											break;
										case 4:
											if(gz_list.size()<1){
												no_ll.setVisibility(View.VISIBLE);
											}
											break;
										case 5:
											if(bc_list.size()<1){
												no_ll.setVisibility(View.VISIBLE);
											}
											break;
										case 6:
											if(cs_list.size()<1){
												no_ll.setVisibility(View.VISIBLE);
											}
											break;
										default:
											break;
										}
									}

									// addresses are resolved one by one, each result adds its item to the list
									if (list != null && list.size() > 0) {
										// One GeoCoder per page; GeoCoderParser destroys it once
										// it has handled the last item.
										GeoCoder mSearch = GeoCoder.newInstance();
										// The tab index captured when the request was sent is
										// used here, so every resolved row goes to the list of
										// the tab it was requested for.
										GeoCoderParser parse = new GeoCoderParser(list,tab,mSearch);
										mSearch.setOnGetGeoCodeResultListener(parse);
										parse.startGetAdd(0);
									}

								}

								// The dialog closes as soon as the page is parsed, while rows keep
								// arriving from the geocoder afterwards.
								hideDialog();

							}

						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								mListView.stopRefresh();
								mListView.stopLoadMore();
								// Only timeouts get a message; any other error just stops the
								// indicators and closes the dialog.
								if (arg0 instanceof TimeoutError) {
									ToastUtil("网络连接超时");
								}
								hideDialog();

							}
						});

				// Not cached, so each page is fetched fresh; it is tagged with TAG and queued on
				// the app-wide queue.
				sRequest.setShouldCache(false);
				sRequest.setTag(TAG);
				MyApp.getInstance().addRequestQueue(sRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	/**
	 * Sends the pending ids of tab type (1 to 6) as the id parameter of deleteObdWarning, and on
	 * code "1" removes that tab's flagged rows locally. The pending string is emptied before
	 * sending, so ids are collected fresh for each request.
	 */
	private void deleteBjjluData(final int type) {
		String wid = "";
		switch (type) {
		case 1:
			wid = batchDeleteItems_fd;
			batchDeleteItems_fd = "";
			break;
		case 2:
			wid = batchDeleteItems_cg;
			batchDeleteItems_cg = "";
			break;
		case 3:
			wid = batchDeleteItems_tc;
			batchDeleteItems_tc = "";
			break;
		case 4:
			wid = batchDeleteItems_gz;
			batchDeleteItems_gz = "";
			break;
		case 5:
			wid = batchDeleteItems_bc;
			batchDeleteItems_bc = "";
			break;
		case 6:
			wid = batchDeleteItems_cs;
			batchDeleteItems_cs = "";
			break;
		default:
			break;
		}
		showDialog(false);
		HashMap<String, String> newParms = new HashMap<String, String>();
		newParms.put("id", wid);
		String url = EncryptionParams.getEncryptionParameters("deleteObdWarning", newParms);
		StringRequest sRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideDialog();
						Gson gson = new Gson();
						BaseBean bb = gson.fromJson(response, BaseBean.class);
						if ("1".equals(bb.getCode())) {
							// These defaults stay in place only for an unknown type; otherwise the
							// switch picks the tab's flags and list.
							int[] deleteItem = new int[]{};
							List<CCT_BJItemBean> list = new ArrayList<CCT_BJItemBean>();
							switch (type) {
							case 1:
								deleteItem = deleteItem_fd;
								list = fd_list;
								break;
							case 2:
								deleteItem = deleteItem_cg;
								list = cg_list;
								break;
							case 3:
								deleteItem = deleteItem_tc;
								list = tc_list;
								break;
							case 4:
								deleteItem = deleteItem_gz;
								list = gz_list;
								break;
							case 5:
								deleteItem = deleteItem_bc;
								list = bc_list;
								break;
							case 6:
								deleteItem = deleteItem_cs;
								list = cs_list;
								break;
							default:
								break;
							}
							// i walks the flags and j the shrinking list. After a removal j steps
							// back, so the row that moved into that index is checked against the
							// next flag. Example: flags [1,0,1] on [A,B,C] remove A (j back to 0),
							// keep B, then remove C at index 1, leaving [B].
							for(int i = 0, len = deleteItem.length, j = 0; i < len && j < list.size(); i++, j++) {
								if(deleteItem[i] == 1) {
									list.remove(j);
									j--;
								}
							}
							switch (type) {
							case 1:
								// The id string was cleared when the request was sent, so a
								// failed delete leaves nothing for the next batch.
								batchDeleteItems_fd = "";
								// The adapter is given the trimmed list and told to redraw; the
								// same three calls follow for each tab.
								fdadapter.setIsSelect();
								fdadapter.setList(list);
								fdadapter.notifyDataSetChanged();
								break;
							case 2:
								batchDeleteItems_cg = "";
								cgadapter.setIsSelect();
								cgadapter.setList(list);
								cgadapter.notifyDataSetChanged();
								break;
							case 3:
								batchDeleteItems_tc = "";
								tcadapter.setIsSelect();
								tcadapter.setList(list);
								tcadapter.notifyDataSetChanged();
								break;
							case 4:
								batchDeleteItems_gz = "";
								gzadapter.setIsSelect();
								gzadapter.setList(list);
								gzadapter.notifyDataSetChanged();
								break;
							case 5:
								batchDeleteItems_bc = "";
								bcadapter.setIsSelect();
								bcadapter.setList(list);
								bcadapter.notifyDataSetChanged();
								break;
							case 6:
								batchDeleteItems_cs = "";
								csadapter.setIsSelect();
								csadapter.setList(list);
								csadapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
							mListView.invalidate();
							// Scrolls back to the top only when more than one row remains.
							if(list.size() > 1) {
								mListView.setSelection(0);
							}
							ToastUtil("删除成功");

						}else {
							// Any other code leaves the list and flags as they were, while the
							// pending ids have already been emptied.
							ToastUtil("删除失败");
						}
						

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (arg0 instanceof TimeoutError) {
							ToastUtil("网络连接超时");
						}
						hideDialog();
					}
				});
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab label hides the placeholder and, if it is not already the current tab, switches
		// the index, highlight, adapter and type code. Page 1 is fetched only when that tab's list
		// is empty, so a tab loaded earlier shows its cached rows.
		case R.id.fd_tv:
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 1) {
				daohang_index=1;
				setDaoHang(daohang_index);
				mListView.setAdapter(fdadapter);
				bj_type_str = "11";
				if(fd_list != null && fd_list.size()<1){
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		case R.id.cg_tv:
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 2) {
				daohang_index=2;
				setDaoHang(daohang_index);
				mListView.setAdapter(cgadapter);
				bj_type_str = "09";
				if(cg_list != null && cg_list.size()<1){
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		case R.id.tc_tv:
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 3) {
				daohang_index=3;
				setDaoHang(daohang_index);
				bj_type_str = "14";
				mListView.setAdapter(tcadapter);
				if(tc_list != null && tc_list.size()<1){
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		case R.id.gz_tv:
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 4) {
				daohang_index=4;
				setDaoHang(daohang_index);
				bj_type_str = "gz";
				mListView.setAdapter(gzadapter);
				if(gz_list != null && gz_list.size()<1){
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		case R.id.bc_tv:
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 5) {
				daohang_index=5;
				setDaoHang(daohang_index);
				bj_type_str = "05";
				mListView.setAdapter(bcadapter);
				if(bc_list != null && bc_list.size()<1){
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		case R.id.cs_tv:
			no_ll.setVisibility(View.GONE);
			if (daohang_index != 6) {
				daohang_index=6;
				setDaoHang(daohang_index);
				bj_type_str = "07";
				mListView.setAdapter(csadapter);
				if(cs_list != null && cs_list.size()<1){
					requestWarningData(1, bj_type_str);
				}
			}
			break;
		case R.id.delete:
			// Takes the current adapter's selection flags before the confirm dialog opens.
			switch (daohang_index) {
			case 1:
				deleteItem_fd = fdadapter.getIsSelect();
				break;
			case 2:
				deleteItem_cg = cgadapter.getIsSelect();
				break;
			case 3:
				deleteItem_tc = tcadapter.getIsSelect();
				break;
			case 4:
				deleteItem_gz = gzadapter.getIsSelect();
				break;
			case 5:
				deleteItem_bc = bcadapter.getIsSelect();
				break;
			case 6:
				deleteItem_cs = csadapter.getIsSelect();
				break;
			default:
				break;
			}

			// Confirming builds the id list from those flags; cancelling only closes the dialog.
			new AlertDialog.Builder(BJJLForDetailActivity.this)
					.setCancelable(true)
					.setTitle("提示")
					.setMessage("是否确定删除")
					.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                                // Each flagged row's id is appended with a trailing comma, then
                                // the last comma is cut off. Example: flags [0,1,1] with ids a, b,
                                // c give "b,c," and then "b,c". The flags index the tab's list by
                                // position, so both must keep the same row order. With no flagged
                                // row the string stays empty and a prompt is shown instead of
                                // sending.
                                int len;
                                switch (daohang_index) {
                                    case 1:
                                        len = deleteItem_fd.length;
                                        for(int i=0;i<len;i++){
                                            if(deleteItem_fd[i] == 1){
                                                batchDeleteItems_fd +=fd_list.get(i).getWid() + ",";
                                            }
                                        }
                                        if(batchDeleteItems_fd.length() > 0) {
                                            batchDeleteItems_fd = batchDeleteItems_fd.substring(0,batchDeleteItems_fd.length()-1);
                                            deleteBjjluData(1);
                                        }else {
                                            ToastUtil("请选择删除项！");
                                        }
                                        break;
                                    case 2:
                                        len = deleteItem_cg.length;
                                        for(int i=0;i<len;i++){
                                            if(deleteItem_cg[i] == 1){
                                                batchDeleteItems_cg +=cg_list.get(i).getWid() + ",";
                                            }
                                        }
                                        if(batchDeleteItems_cg.length() > 0) {
                                            batchDeleteItems_cg = batchDeleteItems_cg.substring(0,batchDeleteItems_cg.length()-1);
                                            deleteBjjluData(2);
                                        }else {
                                            ToastUtil("请选择删除项！");
                                        }
                                        break;
                                    case 3:
                                        len = deleteItem_tc.length;
                                        for(int i=0;i<len;i++){
                                            if(deleteItem_tc[i] == 1){
                                                batchDeleteItems_tc +=tc_list.get(i).getWid() + ",";
                                            }
                                        }
                                        if(batchDeleteItems_tc.length() > 0) {
                                            batchDeleteItems_tc = batchDeleteItems_tc.substring(0,batchDeleteItems_tc.length()-1);
                                            deleteBjjluData(3);
                                        }else {
                                            ToastUtil("请选择删除项！");
                                        }
                                        break;
                                    case 4:
                                        len = deleteItem_gz.length;
                                        for(int i=0;i<len;i++){
                                            if(deleteItem_gz[i] == 1){
                                                batchDeleteItems_gz +=gz_list.get(i).getWid() + ",";
                                            }
                                        }
                                        if(batchDeleteItems_gz.length() > 0) {
                                            batchDeleteItems_gz = batchDeleteItems_gz.substring(0,batchDeleteItems_gz.length()-1);
                                            deleteBjjluData(4);
                                        }else {
                                            ToastUtil("请选择删除项！");
                                        }
                                        break;
                                    case 5:
                                        len = deleteItem_bc.length;
                                        for(int i=0;i<len;i++){
                                            if(deleteItem_bc[i] == 1){
                                                batchDeleteItems_bc +=bc_list.get(i).getWid() + ",";
                                            }
                                        }
                                        if(batchDeleteItems_bc.length() > 0) {
                                            batchDeleteItems_bc = batchDeleteItems_bc.substring(0,batchDeleteItems_bc.length()-1);
                                            deleteBjjluData(5);
                                        }else {
                                            ToastUtil("请选择删除项！");
                                        }
                                        break;
                                    case 6:
                                        len = deleteItem_cs.length;
                                        for(int i=0;i<len;i++){
                                            if(deleteItem_cs[i] == 1){
                                                batchDeleteItems_cs +=cs_list.get(i).getWid() + ",";
                                            }
                                        }
                                        if(batchDeleteItems_cs.length() > 0) {
                                            batchDeleteItems_cs = batchDeleteItems_cs.substring(0,batchDeleteItems_cs.length()-1);
                                            deleteBjjluData(6);
                                        }else {
                                            ToastUtil("请选择删除项！");
                                        }
                                        break;

                                    default:
                                        break;
                                }

                            }
                        }).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
						}
					}).show();
			break;
		// The back text or image closes the activity.
		case R.id.leftText:
		case R.id.leftImg:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets all six labels to black with white underlines, then colours the chosen tab blue; an
	 * index outside 1 to 6 leaves none highlighted.
	 */
	public void setDaoHang(int index) {
		fd_tv.setTextColor(black_color);
		cg_tv.setTextColor(black_color);
		tc_tv.setTextColor(black_color);
		gz_tv.setTextColor(black_color);
		bc_tv.setTextColor(black_color);
		cs_tv.setTextColor(black_color);
		fd_line.setBackgroundColor(white_color);
		cg_line.setBackgroundColor(white_color);
		tc_line.setBackgroundColor(white_color);
		gz_line.setBackgroundColor(white_color);
		bc_line.setBackgroundColor(white_color);
		cs_line.setBackgroundColor(white_color);
		switch (index) {
		case 1:
			fd_tv.setTextColor(baseblue_color);
			fd_line.setBackgroundColor(baseblue_color);
			break;
		case 2:
			cg_tv.setTextColor(baseblue_color);
			cg_line.setBackgroundColor(baseblue_color);
			break;
		case 3:
			tc_tv.setTextColor(baseblue_color);
			tc_line.setBackgroundColor(baseblue_color);
			break;
		case 4:
			gz_tv.setTextColor(baseblue_color);
			gz_line.setBackgroundColor(baseblue_color);
			break;
		case 5:
			bc_tv.setTextColor(baseblue_color);
			bc_line.setBackgroundColor(baseblue_color);
			break;
		case 6:
			cs_tv.setTextColor(baseblue_color);
			cs_line.setBackgroundColor(baseblue_color);
			break;
		default:
			break;
		}
	}

	/**
	 * true disables every tab label, as in edit mode; false enables them again.
	 */
	public void closeDao(boolean iscolse) {
		fd_tv.setEnabled(!iscolse);
		cg_tv.setEnabled(!iscolse);
		tc_tv.setEnabled(!iscolse);
		gz_tv.setEnabled(!iscolse);
		bc_tv.setEnabled(!iscolse);
		cs_tv.setEnabled(!iscolse);
	}

	/**
	 * Appends one resolved row to the list of tab type (1 to 6) and refreshes that tab's adapter;
	 * setList receives the same list object each time. Exceptions are only logged, and an unknown
	 * type adds nothing.
	 */
	public void addMap(CCT_BJItemBean map,int type){
		switch (type) {
		case 1:
		    try {
		    	fd_list.add(map);	
		    	fdadapter.setList(fd_list);
				fdadapter.notifyDataSetChanged();	
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
			break;
		case 2:
		    try {
		    	cg_list.add(map);
				cgadapter.setList(cg_list);
				cgadapter.notifyDataSetChanged();	
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
			break;
		case 3:
		    try {
		    	tc_list.add(map);
		    	tcadapter.setList(tc_list);
				tcadapter.notifyDataSetChanged();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
			break;
		case 4:
		    try {
		    	gz_list.add(map);
		    	gzadapter.setList(gz_list);
		    	gzadapter.notifyDataSetChanged();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
			break;
		case 5:
		    try {
		    	bc_list.add(map);
		    	bcadapter.setList(bc_list);
				bcadapter.notifyDataSetChanged();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
			break;
		case 6:
		    try {
		    	cs_list.add(map);	
		    	csadapter.setList(cs_list);
		    	csadapter.notifyDataSetChanged();	
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
			break;
		default:
			break;
		}
		
		
		
	}

	/**
	 * 反编码方法监听器
	 */
	public class GeoCoderParser implements OnGetGeoCoderResultListener {

		/**
		 * Items of one page in server order; index points at the item whose lookup is in flight,
		 * and type is the tab the page was requested for.
		 */
		List<CCT_BJItemBean> list;
		private GeoCoder mSearch;
		private int index = 0, type = 1;

		public GeoCoderParser(List<CCT_BJItemBean> list,int type, GeoCoder mSearch) {
			this.list = list;
			this.type = type;
			this.mSearch = mSearch;
		}

		/**
		 * The latitude and longitude strings are parsed with Float.valueOf, passed through
		 * Utils.gpsToBaidu and sent as a reverse geocode whose answer arrives in
		 * onGetReverseGeoCodeResult. A string that is not a number makes Float.valueOf throw
		 * NumberFormatException.
		 */
		public void startGetAdd(int i) {
			LatLng ptCenter = new LatLng(Float.valueOf(list.get(i).getLat()),
					Float.valueOf(list.get(i).getLng()));
			LatLng desLatLng = Utils.gpsToBaidu(ptCenter);
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Only reverse lookups are started in this class, so this forward-geocode callback
			// takes no action.
			if (result != null
					&& result.error != SearchResult.ERRORNO.NO_ERROR) {
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			Log.i("lmj", "反编码:" + result.getAddress());
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				// An empty address is stored as an empty string.
				list.get(index).setAddr(result.getAddress().isEmpty() ? "" :result.getAddress());
				if(index < list.size()){
					addMap(list.get(index), type);
	    		}
				// Addresses are resolved one request at a time: each result adds its
				// own row and only then asks for the next one. A page of 30 items therefore shows
				// up row by row as the answers arrive.
				next();
			}else{
				// A failed lookup adds its row with an empty address and still requests the next
				// item.
				list.get(index).setAddr("");
				addMap(list.get(index), type);
				next();
			}
		}

		/**
		 * Moves to the next item until the last one has been handled, then destroys the GeoCoder.
		 * For three items, lookups run for indices 0, 1 and 2, and the third result leads to
		 * destroy.
		 */
		private void next() {
			if (index < list.size() - 1) {
				index++;
				startGetAdd(index);
			} else {
				mSearch.destroy();
			}
		}
	}

}
