/*
 * Draws a white overlay with a transparent circle cut into it. The bitmap is built lazily on the
 * first draw at the view's size at that moment and reused afterwards, so later size changes do not
 * rebuild it.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * 绘制白色遮罩，中间圆形区域透明
 * 
 */
public class GroupTop extends View {

	private Paint mPaint;

	private Canvas mCanvas;
	private Bitmap fgBitmap;

	public GroupTop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupTop(Context context) {
		super(context);

	}

	public void initView() {

		mPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		// createBitmap rejects a zero width or height, so this must run after layout, as it does
		// when called from onDraw.
		fgBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(fgBitmap);
		mCanvas.drawColor(Color.WHITE);
		mPaint.setAlpha(255);
		// The center's y uses the width, so the circle touches the top edge; e.g. a 200x300 view
		// gives center (100,100) and radius 100.
		mCanvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2,
				mPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPaint == null) {
			initView();
		}
		canvas.drawBitmap(fgBitmap, 0, 0, null);
	}
}
