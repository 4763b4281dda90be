/*
 * Grid whose measured height covers all its rows: the parent's height spec is swapped before
 * GridView measures, while the width spec passes through.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 不滚动的GridView，按全部内容测量高度，用于ScrollView中 **/
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shifting by 2 keeps the size within the bits a MeasureSpec has for its size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size makes the grid measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
