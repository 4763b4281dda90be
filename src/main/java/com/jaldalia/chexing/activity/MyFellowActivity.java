/*
 * Shows either the people the signed-in user follows or the people who follow them, picked by an
 * Intent extra, in a list filled from one POST request. onCreate wires the views, reads the mode,
 * sets listeners and then starts the load; a successful response replaces data_list and puts a new
 * adapter on the list. In the follow mode only, the header's right text toggles a multi-select
 * state, and row taps and the header's left "select all" keep each item's isSelected flag and
 * selectedID in step. The delete button opens a confirm dialog whose confirm button posts an
 * unfollow request and, on success, drops the selected entries from the list. The adapter reads
 * isDelete and IntentType from the activity on every bind, so notifyDataSetChanged is how state
 * changes reach the rows.
 */
package com.jaldalia.chexing.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaldalia.chexing.bean.MyFellowInfo;
import com.jaldalia.chexing.bean.MyFellowList;
import com.jaldalia.chexing.util.MyJSONObject;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.util.PreferencesUtil;
import com.jaldalia.cw.widget.CircleImageView;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的、关注我的 共用这个界面
 */
public class MyFellowActivity extends BaseActivity implements OnClickListener {
	private HeaderView header;

	private Context context;
	private ListView listView;
	private LinearLayout loading_pb;

	/**
	 * Null until the first successful load, which is why every caller checks it before notifying.
	 */
	private PersionListAdapter adapter;

	/**
	 * Extra name under which callers pass one of the two mode values below.
	 */
	public static final String IntentTypeKey = "IntentTypeKey";
	public static final String IntentTypeFellowMe = "IntentTypeFellowMe";

	public static final String IntentTypeMyFellow = "IntentTypeMyFellow";
	/**
	 * IntentTypeMyFellow:是我关注的 IntentTypeFellowMe:是关注我的
	 * */
	private String IntentType = IntentTypeMyFellow;

	private Button delete_btn;

	/**
	 * True while multi-select is on; row clicks and getView both branch on it.
	 */
	private boolean isDelete = false;

	/**
	 * Replaced by reference on each load, and the adapter wraps this same list, so removals here
	 * show after notifyDataSetChanged.
	 */
	private ArrayList<MyFellowInfo> data_list = new ArrayList<MyFellowInfo>();
	/**
	 * Holds the data_list entries whose isSelected flag is true, in the order they were picked.
	 */
	private ArrayList<MyFellowInfo> selectedID = new ArrayList<MyFellowInfo>();

	/**
	 * Built lazily by initDialog; dialog_selectView is its message text, rewritten with the
	 * current count before each show.
	 */
	private AlertDialog ad_qingkong;
	private TextView dialog_selectView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fellow);
		context = this;

		initViews();
		initData();
		setViewData();
		setListenner();

		// Started after setListenner, since the response handler sets up listView and adapter.
		getAllFellowMePerson();
	}

	@Override
	protected void initViews() {
		header = (HeaderView) findViewById(R.id.header);
		listView = (ListView) findViewById(R.id.xListView);
		loading_pb = (LinearLayout) findViewById(R.id.loading_pb);

		delete_btn = (Button) findViewById(R.id.delete_btn);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing extra gives null, which falls back to the follow mode below.
		IntentType = intent.getStringExtra(IntentTypeKey);

		// 如果没有intentType 默认为是我关注的
		if (IntentType == null) {
			IntentType = IntentTypeMyFellow;
		}

		// 关注我的
		if (IntentType.equals(IntentTypeFellowMe)) {
			header.setCenterText("关注我的");
		}

		// 我关注的
		else {
			header.setCenterText("我关注的");
		}
	}

	@Override
	protected void setViewData() {
	}

	@Override
	protected void setListenner() {
		delete_btn.setOnClickListener(this);

		header.setBackLnOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Only the follow mode gets header actions, so in the followers mode isDelete stays false
		// and checkboxes never show.
		if (IntentType.equals(IntentTypeMyFellow)) {
			header.setRightText("取消关注");
			header.setRightTextOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The right label itself records the state, switching between the two texts;
					// entering multi-select keeps earlier selections, so the button shows their
					// count at once.
					if ("取消关注".equals(header.getRightText())) {
						header.setRightText("关闭");
						header.setLeftText("全选");

						delete_btn.setVisibility(View.VISIBLE);

						isDelete = true;
						// 判断是否有选中向
						int selectedNum = selectedID.size();
						if (selectedNum == 0) {
							delete_btn.setText("取消关注");
						} else {
							delete_btn.setText("取消关注(" + selectedNum + ")");
						}

					} else {
						header.setRightText("取消关注");
						header.setLeftText("");
						isDelete = false;

						delete_btn.setVisibility(View.GONE);

					}

				}
			});

			header.setLeftTextOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Select-all copies the whole of data_list into selectedID and flips the
					// label; the other branch clears both the flags and the list.
					if ("全选".equals(header.getLeftText())) {

						for (MyFellowInfo np : data_list) {
							np.isSelected = true;
						}
						selectedID.clear();
						selectedID.addAll(data_list);
						header.setLeftText("取消");
					} else {
						for (MyFellowInfo np : data_list) {
							np.isSelected = false;
						}
						selectedID.clear();
						header.setLeftText("全选");
					}

					// 判断是否有选中向
					int selectedNum = selectedID.size();
					if (selectedNum == 0) {
						delete_btn.setText("取消关注");
					} else {
						delete_btn.setText("取消关注(" + selectedNum + ")");
					}

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (IntentType.equals(IntentTypeMyFellow)) {
					// The position indexes data_list directly, which matches the rows because the
					// adapter wraps that same list.
					if (isDelete && data_list.size() > 0 && adapter != null) {
						MyFellowInfo mi = data_list.get(position);
						if (mi.isSelected) {
							selectedID.remove(mi);
							mi.isSelected = false;
						} else {
							selectedID.add(mi);
							mi.isSelected = true;
						}
						// 判断是否有选中向
						int selectedNum = selectedID.size();
						if (selectedNum == 0) {
							delete_btn.setText("取消关注");
						} else {
							delete_btn.setText("取消关注(" + selectedNum + ")");
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

					}

					// 显示普通状态
					else {
						// Outside multi-select, a tap opens the friend page for that row's uid.
						Intent intent = new Intent();
						intent.setClass(context, FriendInfoActivity.class);
						intent.putExtra(
								"IntentType_FriendIDKey",
								data_list.get(position).uid);
						startActivity(intent);
					}
				}
				// 关注我的点击，直接跳转到好友信息
				else {
					Intent intent = new Intent();
					intent.setClass(context, FriendInfoActivity.class);
					intent.putExtra("IntentType_FriendIDKey",
							data_list.get(position).uid);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Serves both modes: the function name is chosen by IntentType, and the token and login come
	 * from stored preferences with an empty parameter object.
	 */
	public void getAllFellowMePerson() {
		try {
			String url = "https://api.social.example/";

			MyJSONObject parameter = new MyJSONObject();

			// 获取我关注的人或关注我的人
			MyJSONObject jo_post = new MyJSONObject();
			try {
				if (IntentType.equals(IntentTypeFellowMe)) {
					jo_post.put("function", "Chexin_Followmy");
				} else {
					jo_post.put("function", "Chexin_Myfollow");
				}
				jo_post.put("token", PreferencesUtil.getString("Chexin_Token"));
				jo_post.put("login",
						PreferencesUtil.getString("Chexin_LoginInfo"));
				jo_post.put("parameter", parameter);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
					jo_post, new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jo) {
							try {

								// 200标识有数据

								Log.i("lmj", "MyFellowActivity"
										+ jo.toString());

								String code = jo.getString("code");

								// Only code "200" fills the list; any other code shows the
								// server's "txt" message and leaves the spinner visible.
								if ("200".equals(code)) {
									Gson gson = new Gson();
									MyFellowList npl = gson.fromJson(
											jo.toString(), MyFellowList.class);

									// Gson maps the whole response, and its data field becomes the
									// new list.
									data_list = npl.data;

									listView.setVisibility(View.VISIBLE);
									loading_pb.setVisibility(View.GONE);

									adapter = new PersionListAdapter(data_list);
									listView.setAdapter(adapter);
								} else {
									ToastUtil(jo.getString("txt"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								loading_pb.setVisibility(View.GONE);
								ToastUtil("加载失败");
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							loading_pb.setVisibility(View.GONE);
							ToastUtil("网络连接异常");
						}

					});
			// Caching is off, so each opening fetches fresh data.
			request.setShouldCache(false);
			request.setTag("Chexin_GetToken");
			MyApp.getInstance().addRequestQueue(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads isDelete, IntentType and context from the enclosing activity at bind time, so it has
	 * no state of its own besides the list.
	 */
	class PersionListAdapter extends BaseAdapter {
		private ArrayList<MyFellowInfo> data;

		public PersionListAdapter(ArrayList<MyFellowInfo> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int postion) {
			return data.get(postion);
		}

		@Override
		public long getItemId(int postion) {

			return 0;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			// View holder pattern: inflate and look up the child views once, then reuse them
			// through the tag on recycled rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_nearpersion, null);

				holder = new ViewHolder();
				holder.headimg = (CircleImageView) convertView
						.findViewById(R.id.headimg);

				holder.nichen = (TextView) convertView
						.findViewById(R.id.nichen);

				holder.sex = (TextView) convertView.findViewById(R.id.sex);

				holder.age = (TextView) convertView.findViewById(R.id.age);

				holder.sign = (TextView) convertView.findViewById(R.id.sign);

				holder.distance = (TextView) convertView
						.findViewById(R.id.distance);

				holder.time = (TextView) convertView.findViewById(R.id.time);

				holder.checked_button = (CheckBox) convertView
						.findViewById(R.id.checked_button);

				holder.tips_cheyouquan = convertView
						.findViewById(R.id.tips_cheyouquan);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Checkbox visibility follows isDelete at bind time, so toggling multi-select needs a
			// notifyDataSetChanged to show.
			if (isDelete) {
				holder.checked_button.setVisibility(View.VISIBLE);
			} else {
				holder.checked_button.setVisibility(View.GONE);
			}

			holder.distance.setVisibility(View.GONE);

			MyFellowInfo np = data.get(postion);

			// 我关注的
			if (IntentType.equals(IntentTypeMyFellow)) {
				holder.tips_cheyouquan.setVisibility(View.GONE);

				if (np.isSelected) {
					holder.checked_button.setChecked(true);
				} else {
					holder.checked_button.setChecked(false);
				}
			}
			// 关注我的
			else {
				// In the followers mode, status "1" shows the tips view and any other value hides
				// it.
				if ("1".equals(np.status)) {
					holder.tips_cheyouquan.setVisibility(View.VISIBLE);
				} else {
					holder.tips_cheyouquan.setVisibility(View.GONE);
				}
			}

			// Sex "1" gets the male label; every other value, null included, gets the female one.
			if ("1".equals(np.sex)) {
				holder.sex.setText("男");
			} else {
				holder.sex.setText("女");
			}

			holder.nichen.setText(np.username);
			holder.time.setText(np.followtime);
			holder.sign.setText(np.sign);
			holder.age.setText(np.old + "岁");

			// An empty head is replaced with a fixed address and written back into the item,
			// because Picasso rejects an empty path; the error drawable covers a failed load.
			if (TextUtils.isEmpty(np.head)) {
				np.head = "http://www.baidu.com";
			}

			try {
				Picasso.with(MyApp.instance).load(np.head).resize(80, 80)
						.placeholder(R.drawable.default_headerimg)
						.error(R.drawable.default_headerimg).into(holder.headimg);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Shared across calls and only meaningful within one getView.
		 */
		ViewHolder holder;

		class ViewHolder {
			private CircleImageView headimg;
			private TextView nichen;
			private TextView sex;
			private TextView age;
			private TextView sign;

			private TextView distance;

			private TextView time;
			private CheckBox checked_button;

			private View tips_cheyouquan;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消关注
		case R.id.delete_btn:
			// The dialog is only offered when something is selected; its message is refreshed with
			// the count each time.
			if (selectedID.size() > 0) {
				if (ad_qingkong == null) {
					initDialog();
				}
				dialog_selectView.setText("确定要取消关注选中的("
						+ selectedID.size() + ")个好友吗?");
				showQingKongDialog();
			} else {
				ToastUtil("没有选中项");
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Builds the confirm dialog once: right_tv only dismisses, while left_tv dismisses and then
	 * sends the unfollow request.
	 */
	public void initDialog() {

		View inflate = LayoutInflater.from(this).inflate(
				R.layout.dialog_cancel, null);

		TextView tv_dialog_title = (TextView) inflate
				.findViewById(R.id.dialog_title);
		tv_dialog_title.setText("取消关注");

		dialog_selectView = (TextView) inflate.findViewById(R.id.dialog_content);

		// 取消按钮点击
		TextView right_tv = (TextView) inflate.findViewById(R.id.right_tv);
		right_tv.setTextColor(this.getResources().getColor(R.color.base_blue));
		right_tv.setText("取消");
		right_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ad_qingkong.isShowing()) {
					ad_qingkong.dismiss();
				}
			}
		});

		// 确定按钮点击
		TextView left_tv_tv = (TextView) inflate.findViewById(R.id.left_tv);
		left_tv_tv.setTextColor(this.getResources()
				.getColor(R.color.base_blue));
		left_tv_tv.setText("确定");
		left_tv_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ad_qingkong.isShowing()) {
					ad_qingkong.dismiss();
				}

				cancelGuanZhu();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(inflate);
		ad_qingkong = builder.create();
	}

	/**
	 * 弹出对话框
	 *
	 */
	public void showQingKongDialog() {
		// Creates the dialog first if needed, so it can be called before initDialog has run.
		try {
			try {
				if (ad_qingkong == null) {
					// 自定义初始化dialog
					initDialog();
				}
				ad_qingkong.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
		}
	}

	/**
	 * 隐藏对话框
	 *
	 */
	public void dismissQingKongDialog() {
		try {
			try {
				ad_qingkong.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
		}
	}

	/**
	 * Joins the selected uids with commas and trims the trailing one, e.g. uids 12 and 34 give
	 * "12,34", then posts them with follow "0". Relies on selectedID being non-empty, which
	 * onClick checks before showing the dialog.
	 */
	public void cancelGuanZhu() {
		// Paired with hideDialog in both the success and the error callbacks.
		showDialog(false);
		String url = "https://api.social.example/";

		MyJSONObject parameter = new MyJSONObject();
		try {

			StringBuffer sb = new StringBuffer();
			for (MyFellowInfo np : selectedID) {// 多个id之间用逗号分隔
				sb.append(np.uid).append(",");
			}

			String ids = (String) sb.subSequence(0, sb.length() - 1);
			Log.i("lmj", "cancelGuanZhu--ids:" + ids);
			parameter.put("id", ids);

			parameter.put("follow", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final MyJSONObject currentParams = new MyJSONObject();
		try {
			currentParams.put("function", "Chexin_follow");
			currentParams.put("token", PreferencesUtil.getString("Chexin_Token"));
			currentParams.put("login",
					PreferencesUtil.getString("Chexin_LoginInfo"));
			currentParams.put("parameter", parameter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				url, currentParams, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jo) {
						try {
							Log.i("aaa", "cgdddd" + jo.toString());

							hideDialog();
							String code = jo.getString("code");
							// 成功取消关注
							if ("200".equals(code)) {
								// On success the selected entries leave the shown list and the
								// selection is cleared, while multi-select stays on.
								data_list.removeAll(selectedID);

								selectedID.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}

								delete_btn.setText("取消关注");
							} else {
								ToastUtil("取消关注失败");
							}
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("aaa", "sb");

						ToastUtil("网络连接异常");
						hideDialog();
					}

				});
		request.setShouldCache(false);
		request.setTag(TAG);
		MyApp.getInstance().addRequestQueue(request);
	}

}
