/*
 * Shows traffic statistics kept in static fields of TcpService: received and sent bytes, received
 * and sent packets, a link count, and the rlist entries in a list view. Values are copied when the
 * screen opens and again on each refresh, not updated live. A receiver for the TcpService
 * broadcast action is registered in onCreate and unregistered in onDestroy.
 */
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

import com.jaldalia.chexing.tcpserver.TcpService;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;

public class TongJiActivity extends BaseActivity{
	private TextView sum_rbytes,sum_sbytes,sum_rpack,sum_spack,sum_link;
	/**
	 * Local copy of TcpService.rlist that backs the list adapter.
	 */
	public  ArrayList<String>  rlist=new 	ArrayList<String> ();
	private ListView  listView1;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.tongji);
		sum_rbytes=(TextView)findViewById(R.id.sum_rbytes );
		sum_sbytes=(TextView)findViewById(R.id.sum_sbytes );
		sum_rpack=(TextView)findViewById(R.id.sum_rpack );
		sum_spack=(TextView)findViewById(R.id.sum_spack );
		sum_link=(TextView)findViewById(R.id.sum_link );
		listView1=(ListView)findViewById(R.id.listView1);
		registerBoradcastReceiver();
		reflushView();
		rlist.clear();
		rlist.addAll(TcpService.rlist);
		
	}
	
	/**
	 * Each call copies the current counters into the text views and replaces the list adapter with
	 * a new one over a fresh copy of TcpService.rlist.
	 */
	public void  reflushView(){
		sum_rbytes.setText(""+TcpService.sum_rbyte);
		sum_sbytes.setText(""+TcpService.sum_sbyte);
		sum_rpack.setText(""+TcpService.sum_rpackage);
		sum_spack.setText(""+TcpService.sum_spackage);
		sum_link.setText(""+TcpService.sum_link);
		rlist.clear();
		rlist.addAll(TcpService.rlist);
		listView1.setAdapter(new ArrayAdapter<String>(this, R.layout.tongji_item,rlist));
	}
	
	/**
	 * Takes a View because that is the signature Android requires for click handlers named by
	 * android:onClick in layout XML.
	 */
	public void  shuaxin(View view){
		reflushView();
	}
	
//Tcpservice广播监听	
	//===============================广播绑定=======================================
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            // Only the "com.jaldalia.chexing.tcpserver" action is handled. Failures reading the
	            // extras are caught and logged.
	            if(intent.getAction().equals("com.jaldalia.chexing.tcpserver")){//Action过滤条件
	            	Log.i("aaa", "收到消息广播");
	            	try{	            		
	                    String type=intent.getStringExtra("type");
	                    if ("200".equals(type)||!type.equals("250")) {
							
	                    }
	            	}catch(Exception e){e.printStackTrace();}	                 
	            }
	        }
	    };
	    
		/**
		 * Runs once from onCreate; onDestroy unregisters the same receiver, and unregistering a
		 * receiver that was never registered throws.
		 */
		public void registerBoradcastReceiver() {
		    IntentFilter myIntentFilter = new IntentFilter();
		    myIntentFilter.addAction("com.jaldalia.chexing.tcpserver");
		    // 注册广播
		    registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			unregisterReceiver(mBroadcastReceiver);// 取消注册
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

}
