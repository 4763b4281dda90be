/*
 * Full-screen popup whose content is a calendar view inflated from the canlenderpopwindow layout;
 * the constructor builds everything through init, and setListener passes a date-change listener on
 * to that calendar.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.PopupWindow;

import com.jaldalia.jxtmobile.R;

public class CanlenderPopWindow extends PopupWindow {

	private Context mContext;
	private CalendarView calendarView;

	public CanlenderPopWindow(Context context) {
		this.mContext = context;
		init();
	}

	/**
	 * Calling init again inflates a new content view and replaces calendarView, so any listener
	 * set earlier stays on the old calendar.
	 */
	public void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.canlenderpopwindow, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow可获取焦点
		setFocusable(true); 
		// 设置透明背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		calendarView = (CalendarView) view
				.findViewById(R.id.calendarView1); 
	}

	public void setListener(CalendarView.OnDateChangeListener listener) {
		calendarView.setOnDateChangeListener(listener);
	}

}
