/*
 * Animates three coloured dots around the view centre: a repeating 1.5-second linear animator
 * updates fraction and forces a redraw each frame, and onDraw eases that fraction with
 * EaseInOutCubicInterpolator and lags each dot slightly, so the dots bunch and spread. startAnim
 * builds the animator once and starts it only when idle, and detaching from the window cancels it.
 */
package com.jaldalia.cw.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.jaldalia.jxtmobile.R;

/** 加载动画：三个彩色圆点绕圆心转动，先聚后散 **/
public class CircleProgress extends View {
	private int[] colors = new int[3];
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private EaseInOutCubicInterpolator ease = new EaseInOutCubicInterpolator();
	private ValueAnimator animator;
	/** Part of the current turn, 0..1. */
	private float fraction;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress, defStyle, 0);
		// Each colour falls back to its fixed default when the attribute is not set.
		colors[0] = a.getColor(R.styleable.CircleProgress_color1, Color.rgb(0xE8, 0x4C, 0x3D));
		colors[1] = a.getColor(R.styleable.CircleProgress_color2, Color.rgb(0xF1, 0xC4, 0x0F));
		colors[2] = a.getColor(R.styleable.CircleProgress_color3, Color.rgb(0x34, 0x98, 0xDB));
		a.recycle();
	}

	/** 开始转动，可在显示前调用 **/
	public void startAnim() {
		if (animator == null) {
			animator = ValueAnimator.ofFloat(0f, 1f);
			animator.setDuration(1500);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setInterpolator(new LinearInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					fraction = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
		}
		// isStarted stays true while running, so repeated calls do not restart the turn; after a
		// cancel, calling again starts it anew.
		if (!animator.isStarted()) {
			animator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animator != null) {
			// Cancelling stops the updates, so the listener no longer invalidates a detached view.
			animator.cancel();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// Dots have a tenth of the smaller side as radius, and the orbit is pulled in by one dot
		// so they stay inside: 100 px gives dots of 10 on an orbit of 40.
		float dot = size / 10f, r = size / 2f - dot;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		for (int i = 0; i < 3; i++) {
			// Each dot runs the eased turn a little later than the one before it.
			float t = fraction - i * 0.12f;
			// A negative value wraps into the previous turn: fraction 0.05 gives the third dot
			// 0.05 - 0.24 + 1 = 0.81.
			if (t < 0) {
				t += 1;
			}
			// Subtracting 90 degrees starts the orbit at the top, and since screen y grows
			// downward the dots move clockwise.
			double angle = Math.toRadians(360 * ease.getInterpolation(t) - 90);
			paint.setColor(colors[i]);
			canvas.drawCircle(cx + r * (float) Math.cos(angle), cy + r * (float) Math.sin(angle), dot, paint);
		}
	}
}
