/*
 * Draws a vertical index of 27 labels, A to Z then #, each in an equal slice of the view's height.
 * While a touch lasts, the background darkens and the label under the finger is drawn blue and
 * bold.
 */
package com.jaldalia.chexing.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的A-Z字母索引条，按下时显示背景并突出当前字母
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the touched label, or -1 when no touch is in progress.
	 */
	private int choose = -1;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose >= 0) {
			canvas.drawColor(0x40000000);
		}
		// Height of one slice; for example, a 540 px tall bar gives 20 px per label.
		float cell = (float) getHeight() / LETTERS.length;
		// The text takes 0.8 of a slice, or of the width if that is smaller, so letters fit narrow
		// bars.
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			paint.setFakeBoldText(i == choose);
			// The baseline sits 0.8 of a slice below the slice top, so each letter fills its own
			// slice.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the touch height to a slice: y 30 on a 540 px bar gives 30/540*27 = 1.5, truncated
		// to 1, which is label B.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else {
			// Clamps the index so a finger dragged above or below the bar still picks A or #.
			choose = Math.max(0, Math.min(LETTERS.length - 1, index));
		}
		invalidate();
		// Consuming every event, ACTION_DOWN included, keeps the move and up events arriving.
		return true;
	}
}
