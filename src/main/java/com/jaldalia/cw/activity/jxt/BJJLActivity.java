/*
 * Screen state for a paged list of records: fields hold a list view and its adapter, two lists of
 * string maps, paging counters, a progress dialog, a plate number and time range, batch-delete
 * selection and a refresh flag. onCreate runs the base-class hooks in a fixed order: data first,
 * then views, listeners and view values. Each hook body here is empty, so the fields keep their
 * initial values.
 */
package com.jaldalia.cw.activity.jxt;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.adapter.BJJLListAdapter;
import com.jaldalia.cw.widget.HeaderView;
import com.jaldalia.cw.widget.XListView;

import java.util.List;
import java.util.Map;

public class BJJLActivity extends BaseActivity implements View.OnClickListener {
	
	private XListView mListView;
	private HeaderView header; 
	private LinearLayout batchDelete_ll;
	private ImageView delete,editImg;
	private List<Map<String, String>> listLeft,listRight;
	
	private BJJLListAdapter adapter;
	/**
	 * Paging starts at page 1 with 10 rows per page.
	 */
	private int page = 1;
	private int pagesize = 10;
	
	private Handler handler;
	private boolean isWarning = false;
	private ProgressDialog progressDialog;
	
	private String hphm;
	private String start_time,end_time;
	
	private Context context;
	private String batchDeleteItems = "";
	private TextView itemRight,itemLeft;
	private int[] deleteItem;
	
	private boolean isRefresh = true; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initData();
		initViews();
		setListenner();
		setViewData();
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

	@Override
	public void onClick(View v) {
	}
	
	
	int index = 0 ;

}
