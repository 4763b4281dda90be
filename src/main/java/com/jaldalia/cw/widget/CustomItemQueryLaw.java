/*
 * Two-line row that inflates custom_item_querylaw into itself, keeps its two text views, and lets
 * callers set their text, the first line's color and a touch listener; every constructor runs
 * init.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalia.jxtmobile.R;

public class CustomItemQueryLaw extends RelativeLayout {
	protected TextView textView0;
	protected TextView textView1;

	public CustomItemQueryLaw(Context context) {
		super(context);
		init(context);
	}

	public CustomItemQueryLaw(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomItemQueryLaw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the children directly, so findViewById on this
		// layout finds them right after.
		inflater.inflate(R.layout.custom_item_querylaw, this);
		textView0 = (TextView) findViewById(R.id.custom_content0);
		textView1=(TextView) findViewById(R.id.custom_content1);
	}

	public void setContent(String content0 , String content1) {
		textView0.setText(content0);
		textView1.setText(content1);
	}

	public void setContentColor(int selectedcolor, int unSelectedcolor) {
		// A color value of 0 leaves the first line's color unchanged; only textView0 is ever
		// recolored.
		if (selectedcolor != 0) {
			textView0.setTextColor(selectedcolor);
		}
	}
	public void setContentTouchListener(View.OnTouchListener contentListener0,View.OnTouchListener contentListener1) {
		// contentListener0 goes on the whole row, so touches anywhere on it reach that listener.
		this.setOnTouchListener(contentListener0);
	}
}
