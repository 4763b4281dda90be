/*
 * Badge label that paints a filled red pill behind its text. Each constructor runs init to set the
 * colours, centring and side padding. onMeasure widens the view to at least a square, and onDraw
 * paints the shape before the text so the text lies on top.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** 红色圆形数字提示 **/
public class RedTipView extends TextView {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public RedTipView(Context context) {
		super(context);
		init();
	}

	public RedTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RedTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.rgb(0xE8, 0x2B, 0x2B));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// This is 4 dp of side padding in pixels; at density 2 it is 8.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Never narrower than tall, so one digit sits in a circle.
		if (getMeasuredWidth() < getMeasuredHeight()
				&& MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// An empty text shows no tip.
		if (getText().length() > 0) {
			// A radius of half the shorter side rounds the ends fully, so a square view gives a
			// circle.
			float r = Math.min(getWidth(), getHeight()) / 2f;
			rect.set(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(rect, r, r, paint);
		}
		super.onDraw(canvas);
	}
}
