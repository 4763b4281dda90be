package com.jaldalia.chexing.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class XinHaoView extends View {
	private Paint paint;
	private int status=0;//0位未连接  1为已连接
	private int ping=1;

	public XinHaoView(Context context) {
		super(context, null);
	}

	public XinHaoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public XinHaoView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.paint = new Paint();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	 
	}
	
	private float scale = 0f;
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint(); 
		
		if(status==0){
			paint.setColor(Color.RED); 
		}else if(status==1){
			if(ping>=0&&ping<1000){
				paint.setColor(Color.GREEN); 
				int ali=(1000-ping)/2;
				if(ali>255)ali=255;
				if(ali<30)ali=30;
				paint.setAlpha(ali);
			}else if(ping>=1000&&ping<2000){
				paint.setColor(Color.YELLOW); 
				int ali=(ping-1000)/2;
				if(ali>255)ali=255;
				if(ali<30)ali=30;
				paint.setAlpha(ali);
			}else if(ping>=2000){
				paint.setColor(Color.YELLOW); 
				paint.setAlpha(255);
			}
		}
		canvas.drawCircle(150, 150, 100, paint);
	}
	
	public void reflushXinHao(int status,int ping){
		this.status=status;
		this.ping=ping;
		this.invalidate(); 
	}
	

}
