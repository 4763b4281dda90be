/*
 * Keeps one static socket to a fixed server and reconnects it whenever it is missing or unusable.
 * getTcpLink connects on a background thread and broadcasts progress under the "msg" action with
 * type "-500". A failed send leads to linkAgain, which closes everything and calls getTcpLink
 * again. A failed connect waits about a second and then does the same, so repeated failures keep
 * looping into retries.
 */
package com.jaldalia.chexing.tcpserver;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class MessageUtil implements ErrorToLinkAgain{
	public static MessageUtil  mutil ;
	public static Context context ;
	public static Socket socket;
	private static OutputStream ops;
	public  ThreadForReceiveInfo  reinfo ;
	public int linkStatus = -1;
	/**
	 * Returns the static mutil, not this, so the result is null unless mutil is assigned
	 * elsewhere. context is kept from the first call only; later contexts are ignored while one is
	 * set.
	 */
	public MessageUtil  getTcpLink(final Context ctext){
		if(context==null){
			context = ctext;
		}
		if(socket!=null){
			Log.i("aaa", "连接状态。。。"+socket.isConnected());
			Log.i("aaa", "连接状态。。。"+socket.isInputShutdown());
			Log.i("aaa", "连接状态。。。"+socket.isOutputShutdown());
		}
	if(socket == null || socket.isClosed() || (!socket.isConnected())||socket.isInputShutdown() ||socket.isOutputShutdown() ){
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					Intent intent = new Intent();
					intent.setAction("msg");
					intent.putExtra("type","-500");
					intent.putExtra("msg","正在连接。。。");
					context.sendBroadcast(intent);
					Log.i("aaa", "开始连接。。。");
					socket = new Socket("192.168.2.75", 10086);
					// ops is set before the receiver starts. reinfo must already be assigned, or
					// the start call throws NullPointerException, which the IOException handler
					// does not catch.
					ops = socket.getOutputStream();
					//新开线程处理接收数据
					reinfo.start();
					intent.putExtra("type","-500");
					intent.putExtra("msg","连接成功。。。");
					context.sendBroadcast(intent);
					Log.i("aaa", "连接成功");
				} catch (IOException e) {
				    Log.i("aaa", "断开连接");
					try {
						Intent intent = new Intent();
						intent.setAction("msg");
						intent.putExtra("type","-500");
						intent.putExtra("msg","等待重新连接。。。");
						context.sendBroadcast(intent);
						Log.i("aaa", "等待从新连接。。");
						sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}finally{
					    // Placed in finally so a retry starts even if the one-second sleep is
					    // interrupted.
					    linkAgain();
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
		return mutil;
	}
	public void  initData(){
	}
	
	public void sendMsg(Message  msg){
	}
	/**
	 * Returns false when not connected or when writing fails. OutputStream.write(int) sends only
	 * the low byte of length, e.g. 300 goes out as 44, followed by the UTF-8 bytes of tmsg.
	 */
	public boolean  sendMsg(String tmsg,short length){
		if(socket!=null&&socket.isConnected()&&ops!=null){
			try {
				ops.write(length);
				ops.write(tmsg.getBytes("utf-8"));
				ops.flush();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				linkAgain();
			}
		}
		return false;
		
	}
	/**
	 * int变为两字节byte数组，高位在前
	 */
	public byte[] int2bytes(int num) {
		// Keeps only the low 16 bits, high byte first; e.g. 258 becomes {1, 2}.
		byte[] byteNum = {(byte) (num >> 8), (byte) num};
		return byteNum;
	}
	/**
	 * Errors from stopping the receiver or closing the socket are swallowed. The finally block
	 * still calls getTcpLink, which then sees a closed socket and reconnects.
	 */
	@Override
	public void linkAgain() {
		try {
			//关闭socket连接，并从新获取一个链接 
			reinfo.stopReceiveInfo();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			//从新连接服务器
			Log.i("aaa", "发起等待从新连接。。");
			getTcpLink(context);
		}
		
	}
	
	

}
