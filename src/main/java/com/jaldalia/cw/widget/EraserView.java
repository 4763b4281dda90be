/*
 * Keeps an off-screen white bitmap the size of the view and draws it on each pass. A paint in
 * DST_OUT mode erases whatever it covers, and onDraw uses it to cut a filled circle into that
 * bitmap, centered, with half the view width as its radius. The screen size read in the
 * constructor is replaced by the measured size.
 */
package com.jaldalia.cw.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class EraserView extends View {

	private Path mPath;
	private Paint mPaint;

	private Context context;  
    private Canvas mCanvas;  
    private int screenH; // 屏幕高度  
    private int screenW; // 屏幕宽度  
    private float preX, preY;  
  
    private Bitmap fgBitmap;  
	
	public EraserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		cal(this.context);
	}
	
	private void cal(Context context) {  
        DisplayMetrics metric = new DisplayMetrics();  
        ((Activity) context).getWindowManager().getDefaultDisplay()  
                .getMetrics(metric);  
        // 屏幕宽度（像素）  
        screenW = metric.widthPixels;  
        // 屏幕高度（像素）  
        screenH = metric.heightPixels;  
    } 
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.screenW = this.getMeasuredWidth();  
        this.screenH = this.getMeasuredHeight(); 
		
		// Runs on each measure pass, so a fresh white bitmap replaces the previous one and any
		// earlier erasing is lost.
		init(this.context);
	}

	private void init(Context context) {
		mPath = new Path();

		mPaint=new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG); 		
		// DST_OUT keeps the destination only where the source is transparent, so opaque strokes
		// clear pixels to transparent.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);  
		mPaint.setStrokeCap(Paint.Cap.ROUND);  
		mPaint.setStrokeWidth(1);

		fgBitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);  
		mCanvas = new Canvas(fgBitmap);  
        mCanvas.drawColor(Color.WHITE);
 
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(fgBitmap, 0, 0, null);
		mPaint.setStyle(Paint.Style.FILL);
		mCanvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, mPaint);
	}
}
