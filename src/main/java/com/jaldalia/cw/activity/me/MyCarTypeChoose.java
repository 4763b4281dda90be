/*
 * Lets the user pick a car brand and model and hands the choice back to the calling screen as
 * "brand#model". On start it fetches the brand list once, keeps the raw JSON in result and
 * flattens it into a list grouped by first letter. Tapping a brand re-parses that JSON to fill a
 * second list with that brand's models. A separate keyword search asks the server for models by
 * brand and swaps the grouped panel for a results panel. Both paths write backresult, and the
 * header's save action returns whichever was set last under the extra "newContent".
 */
package com.jaldalia.cw.activity.me;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.newbean.GetCarTypeDataInfo;
import com.jaldalia.cw.newbean.GetCarTypeDataMNameInfo;
import com.jaldalia.cw.newbean.GetCarTypeInfo;
import com.jaldalia.cw.newbean.SearchCarTypeBean;
import com.jaldalia.cw.util.EncryptionParams;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.jxtmobile.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCarTypeChoose extends BaseActivity {
	// List构建GroupListAdapter的适配器
	private static GroupListAdapter adapter = null;
	private ListView listView = null;
	private ListView group_item_list = null;
	private ListView search_list = null;
	/**
	 * Flat rows for the brand list: letter tags and "name#logo" strings in server order.
	 * GroupListAdapter's getView reads this field directly, so it must be the same list the
	 * adapter was built with.
	 */
	private static List<String> list = new ArrayList<String>();
	private static List<String> CAR_LOGO_list = new ArrayList<String>();
	private static List<String> MAKE_NAME_list = new ArrayList<String>();
	private static List<String> MODEL_NAME_list = new ArrayList<String>();
	/**
	 * Every letter tag placed in list. An entry is drawn and disabled as a header, not a brand,
	 * whenever its text equals one of these.
	 */
	private static List<String> listTag = new ArrayList<String>();
	private LinearLayout ll_group_item_list;
	private LinearLayout group_ll;
	private LinearLayout search_ll;
	private HeaderView header;
	/**
	 * Filled in onCreate; its width makes each model cell a third of the screen wide.
	 */
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Raw body of the latest brand-list response, re-parsed on each brand tap to find that brand's
	 * models.
	 */
	private String result;
	/**
	 * Model names of the brand tapped last. The model list's adapter reads it live, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private List<String> carmode = new ArrayList<String>();
	private TextView text;
	private String edit ="";
	/**
	 * Search keyword as it was when the search was sent, used as the brand part of a picked search
	 * result.
	 */
	private String sousuoguanjianzi = "";
	private EditText input_cartype;
	private Button search_btn;
	/**
	 * Results of the latest successful search; searchAdapter and clickListener2 index into it by
	 * row position.
	 */
	private List<GetCarTypeDataMNameInfo> searchlist;
	private ImageLoader.ImageListener listener;
	private static ImageLoader imageLoader;
	static ImageLoader.ImageCache cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_chestyle);
		MyApp.getInstance().getCWTongjiNum("308332", "show", "车型选择", "车型选择", "6",
				"0");
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// cache is static so the static GroupListAdapter, which cannot reach this instance's
		// fields, can read it.
		cache = imageCache;
		initData();
		getcartype();
		header=(HeaderView) findViewById(R.id.header);
		ll_group_item_list=(LinearLayout) findViewById(R.id.ll_group_item_list);
		group_ll=(LinearLayout) findViewById(R.id.group_ll);
		search_ll=(LinearLayout) findViewById(R.id.search_ll);
		group_item_list=(ListView) findViewById(R.id.group_item_list);
		text= (TextView) findViewById(R.id.carchoose);
		search_btn = (Button) findViewById(R.id.search_btn);
		search_list=(ListView) findViewById(R.id.search_list);
		input_cartype=(EditText) findViewById(R.id.input_cartype);
		header.setCenterText("车型选择");
		header.setRightText("保存");
		setListenner();
		listView = (ListView) findViewById(R.id.group_list);
		listView.setOnItemClickListener(itemClickListener);
		search_btn.setOnClickListener(clickListener);
		search_list.setOnItemClickListener(clickListener2);
	}
	
	/**
	 * Fetches the brand list. On code "1" it rebuilds list and listTag and installs a new
	 * GroupListAdapter; any other code shows the server message, a parse error shows a failure
	 * toast and a network error a network toast. The dialog is hidden in every outcome.
	 */
	public void getcartype() {
		showDialog(true);
		HashMap<String, String> newParms = new HashMap<String, String>();
		String url = EncryptionParams.getEncryptionParameters("getBrandList",newParms);
		Log.i("lmj", "请求数据:");
		StringRequest sRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideDialog();
						try {
							result = response;
							Gson gson = new Gson();
							GetCarTypeInfo info = gson.fromJson(result,GetCarTypeInfo.class);
							if (info.getCode().equals("1")) {
								List<GetCarTypeDataInfo> datainfo=info.getData();
								list.clear();
								listTag.clear();
								MODEL_NAME_list.clear();
								// 列表项为首字母分组标签或 "品牌名#车标地址"
								for(int i=0;i<datainfo.size();i++){
									GetCarTypeDataInfo carTypeDataInfo=datainfo.get(i);
									// A tag is added before the first brand and whenever
									// FIRST_LETTER differs from the previous brand's, so brands
									// must arrive sorted by letter to get one tag per letter:
									// A1(A), A2(A), B1(B) gives [A, A1#logo, A2#logo, B, B1#logo]
									// and listTag [A, B].
									if(i>0){
										if(!datainfo.get(i).getFIRST_LETTER().toString().equals(datainfo.get(i-1).getFIRST_LETTER().toString())){
											list.add(carTypeDataInfo.getFIRST_LETTER());
									       listTag.add(carTypeDataInfo.getFIRST_LETTER());
									       }
									}else {
										list.add(carTypeDataInfo.getFIRST_LETTER());
									       listTag.add(carTypeDataInfo.getFIRST_LETTER());
									}
									list.add(carTypeDataInfo.getMAKE_NAME()+"#"+carTypeDataInfo.getCAR_LOGO());
									   List<GetCarTypeDataMNameInfo> dataMNameInfos=carTypeDataInfo.getMODEL_NAME();
									   for(int j=0;j<dataMNameInfos.size();j++){
										   GetCarTypeDataMNameInfo mNameInfo=dataMNameInfos.get(j);
										   MODEL_NAME_list.add(mNameInfo.getMODEL_NAME());
								    }
								}
								adapter = new GroupListAdapter(MyCarTypeChoose.this, list,listTag);
								listView.setAdapter(adapter);
							}else {
								ToastUtil(info.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil("请求失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideDialog();
						ToastUtil("网络异常");
					}
				});
		// Caching is off, so each call reaches the server.
		sRequest.setShouldCache(false);
		sRequest.setTag(TAG);
		MyApp.getInstance().addRequestQueue(sRequest);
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
		header.setBackLnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCarTypeChoose.this.finish();
			}
		});
		header.setRightTextOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller must pass an int "resultCode" extra, which becomes the result code
				// here; backresult is returned even when empty because nothing was picked.
				setResult(getIntent().getExtras().getInt("resultCode"), getIntent().putExtra("newContent", backresult));
	            finish();
			}
		});
	}

	/**
	 * Search button: rejects empty input, otherwise requests models for the typed brand. A
	 * non-empty result hides the grouped brand list and the model panel and shows the result list;
	 * an empty one only shows a toast.
	 */
	View.OnClickListener clickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(input_cartype.getText()==null || input_cartype.getText().length()==0){
				ToastUtil("输入品牌不能为空");
			}else {
				// Kept now so the prefix of a later pick matches what was searched, even if the
				// text box changes meanwhile.
				sousuoguanjianzi = input_cartype.getText().toString();
				showDialog(true);
				HashMap<String, String> newParms = new HashMap<String, String>();
				newParms.put("brand",input_cartype.getText().toString());	
				String url = EncryptionParams.getEncryptionParameters("getCartypeByBrand",newParms);
				Log.i("lmj", "请求数据:");
				StringRequest sRequest = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								hideDialog();
								try {
									Gson gson = new Gson();
									SearchCarTypeBean bean=gson.fromJson(response,SearchCarTypeBean.class);
									if(bean.getCode().equals("1")){
										searchlist=bean.getData();
										if(searchlist.size()!=0){
											group_ll.setVisibility(View.GONE);
											search_ll.setVisibility(View.VISIBLE);
											ll_group_item_list.setVisibility(View.GONE);
											searchAdapter adapter=new searchAdapter();
											search_list.setAdapter(adapter);
										}else {
											ToastUtil("没有该品牌的车型");
										}
									}else {
										ToastUtil(bean.getMessage());
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil("请求失败");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								hideDialog();
								ToastUtil("网络异常");
							}
						});
				sRequest.setShouldCache(false);
				sRequest.setTag(TAG);
				MyApp.getInstance().addRequestQueue(sRequest);
			}
		}
	};
	/**
	 * Picking a search result builds backresult as keyword#model, e.g. keyword "Audi" and model
	 * "A4" give "Audi#A4", and shows it in the input box.
	 */
	AdapterView.OnItemClickListener clickListener2=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			input_cartype.setText("");
			searchlist.get(position).getMODEL_NAME();
			backresult=sousuoguanjianzi+"#"+searchlist.get(position).getMODEL_NAME();
			input_cartype.setText(backresult);
		}
	};
	
	
	/**
	 * Renders list with two row layouts: tag rows show the letter, while brand rows split
	 * "name#logo" into a label and a logo loaded from the URL, with default_carlogo shown while
	 * loading and on error.
	 */
	private static class GroupListAdapter extends ArrayAdapter<String> {
		private List<String> listTag = null;
		public GroupListAdapter(Context context, List<String> objects,List<String> listTag) {
			super(context, 0, objects);
			this.listTag = listTag;
		}
//当前条目是否被禁止点击在字母分组条目令其禁止点击
		@Override
		public boolean isEnabled(int position) {
			if (listTag.contains(getItem(position))) {
				return false;
			} else {
				return super.isEnabled(position);
			}
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (listTag.contains(getItem(position))) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.group_list_item_tag, null);
				TextView tv = (TextView) convertView.findViewById(R.id.group_list_item_text);
				tv.setText(getItem(position));
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.group_list_item, null);
				TextView tv = (TextView) convertView.findViewById(R.id.group_list_item_text);
				// Reads the outer static list, the same object passed to the constructor; car[1]
				// needs a "#" in every non-tag entry.
				String[] car=list.get(position).split("#");
				convertView.setBackgroundColor(Color.WHITE);
				ImageView groupListItemImg=(ImageView) convertView.findViewById(R.id.group_list_item_img);
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(groupListItemImg,R.drawable.default_carlogo,R.drawable.default_carlogo);
				// A new ImageLoader is made for each row, but all of them share the static cache
				// set in onCreate.
				imageLoader=new ImageLoader(MyApp.getInstance().getRequestQueue(), cache);
				imageLoader.get(car[1], listener);
				tv.setText(car[0]);
			}
			return convertView;
		}
	}
	
	/**
	 * 展开二级列表控制
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// Tap on a brand row (tag rows are disabled): takes the name before "#", re-parses result
		// and collects the models of every brand with exactly that name. If none are found,
		// nothing on screen changes.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			carmode.clear();
			edit="";
			String[] ty=list.get(position).split("#");
			edit=ty[0];
			Gson gson = new Gson();
			GetCarTypeInfo info = gson.fromJson(result,GetCarTypeInfo.class);
			if (info.getCode().equals("1")) {
				List<GetCarTypeDataInfo> datainfo=info.getData();
				for(int i=0;i<datainfo.size();i++){
					GetCarTypeDataInfo carTypeDataInfo=datainfo.get(i);
					if(carTypeDataInfo.getMAKE_NAME().toString().equals(ty[0])){
						 List<GetCarTypeDataMNameInfo> dataMNameInfos=carTypeDataInfo.getMODEL_NAME();
						  for(int j=0;j<dataMNameInfos.size();j++){
							  GetCarTypeDataMNameInfo mNameInfo=dataMNameInfos.get(j);
							  carmode.add(mNameInfo.getMODEL_NAME());
							  Log.v("this",carmode.toString());
						  }
						  Log.v("this",carmode.size()+"");
					}
				 }
				
			}
			// The second panel is shown, titled with the brand, only when models were found.
			if(carmode.size() != 0){
				ll_group_item_list.setVisibility(View.VISIBLE);
				text.setText(ty[0]);
				group_item_list.setAdapter(new BaseAdapter() {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView textView = new TextView(MyCarTypeChoose.this);
						textView.setPadding(30, 35, 0, 30);
						textView.setWidth(metrics.widthPixels/3);
						textView.setSingleLine();
						textView.setTextSize(15);
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setText(carmode.get(position));
						return textView;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}
					@Override
					public Object getItem(int position) {
						return carmode.get(position);
					}
					@Override
					public int getCount() {
						return carmode.size();
					}
				});
				group_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Picking a model shows brand and model joined with no separator in the
						// input, e.g. "Audi" and "A4" give "AudiA4", while backresult keeps
						// "Audi#A4". The search button is then made unclickable and the box no
						// longer takes focus.
						carmodechoose="";
						carmodechoose=carmode.get(position).toString();
						input_cartype.setText(edit+carmodechoose);
						backresult=edit+"#"+carmodechoose;
				        search_btn.setClickable(false);
						input_cartype.setFocusable(false);
					}
				});
			}
		}
	};
	String carmodechoose="";
	/**
	 * Shows the MODEL_NAME of each search result, reading the current searchlist field on every
	 * call.
	 */
	public class searchAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return searchlist.size();
		}

		@Override
		public Object getItem(int position) {
			return searchlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(MyCarTypeChoose.this);
			textView.setPadding(30, 35, 30, 30);
			textView.setTextSize(15);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setText(searchlist.get(position).getMODEL_NAME());
			return textView;
		}
	}
	/**
	 * The value handed back on save: "brand#model" from whichever picking path ran last, empty
	 * until a model is picked.
	 */
	String backresult = "";
	
}
