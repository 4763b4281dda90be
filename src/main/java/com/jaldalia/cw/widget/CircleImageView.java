/*
 * Draws the ImageView's picture clipped to a circle at the view's centre, then an optional border
 * ring set by styled attributes. The radius is half the smaller side after padding, so padding
 * shrinks the circle.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaldalia.jxtmobile.R;

/** 圆形头像：图片按中心裁剪后画在圆内，可带边框 **/
public class CircleImageView extends ImageView {
	private int borderWidth = 0;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clip = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		// With no attribute the border width is 0, which draws no ring, and the colour is white.
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		// Centre-crop fills the whole view with the picture, so the circle has no empty edge.
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// When padding leaves no room, nothing is drawn, not even the picture.
		if (r <= 0) {
			return;
		}
		clip.reset();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		// Saving and restoring confines the clip to the picture, so the border after it is drawn
		// unclipped.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (borderWidth > 0) {
			// A stroke is centred on its path, so a circle at r minus half the width keeps the
			// ring inside: r 50 and width 4 draw at 48, covering 46 to 50.
			canvas.drawCircle(cx, cy, r - borderWidth / 2f, borderPaint);
		}
	}
}
