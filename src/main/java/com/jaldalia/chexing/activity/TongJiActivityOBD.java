package com.jaldalia.chexing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.chexing.tcpserver.TcpService2OBD;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;

public class TongJiActivityOBD extends BaseActivity  {

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.jaldalia.chexing.obdserver")) {
				Log.i("aaa", "收到消息广播");
				try {
					String type = "";
					type = intent.getStringExtra("type");
					if ("200".equals(type)) {
						
					} else if (type.equals("250")) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	private TextView sum_rbytes;
	private TextView sum_sbytes;
	private TextView sum_rpack;
	private TextView sum_spack;
	private TextView sum_link;
	private ListView listView1;
	public ArrayList<String> rlist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongji);
		 sum_rbytes=(TextView)findViewById(R.id.sum_rbytes);
		 sum_sbytes=(TextView)findViewById(R.id.sum_sbytes);
		 sum_rpack=(TextView)findViewById(R.id.sum_rpack);
		 sum_spack=(TextView)findViewById(R.id.sum_spack);
		 sum_link=(TextView)findViewById(R.id.sum_link);
			
		 listView1=(ListView)findViewById(R.id.listView1);
		 rlist.clear();
		 
		 rlist.addAll(TcpService2OBD.rlist);
		 registerBoradcastReceiver();
		 reflushView();//刷新数据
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
	
	//刷新UI
		public void shuaxin(View v){	
			reflushView();
		}
		
	//刷新UI
	public void reflushView(){
		sum_rbytes.setText(""+TcpService2OBD.sum_rbyte);
		sum_sbytes.setText(""+TcpService2OBD.sum_sbyte);
		sum_rpack.setText(""+TcpService2OBD.sum_rpackage);
		sum_spack.setText(""+TcpService2OBD.sum_spackage);
		sum_link.setText(""+TcpService2OBD.sum_link);
			
		rlist.clear();
		rlist.addAll(TcpService2OBD.rlist);
		listView1.setAdapter(new ArrayAdapter(this,R.layout.tongji_item, rlist));
	}
	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.jaldalia.chexing.obdserver");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver); // 取消广播注册
		super.onDestroy();
	}

}
