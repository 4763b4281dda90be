/*
 * Four-tab bottom navigation bar inflated from app_foot into this layout; each constructor calls
 * init, which finds the four radio buttons and registers this view as their click listener.
 * currentClick(index) marks tab 1 to 4 as selected by checking it, unchecking the others, and
 * coloring the chosen label tab_selected and the rest tab_normal; any other index leaves the tabs
 * as they are.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jaldalia.jxtmobile.R;

/**
 * 定制的模块导航菜单
 * 
 */
public class FooterView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private RadioButton rbtab1, rbtab2, rbtab3, rbtab4;

	public FooterView(Context context) {
		super(context);
		this.context = context;
		init(this.context);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(this.context);
	}

	public FooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(this.context);
	}

	protected void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because a root is given, inflate returns this layout itself, so view.findViewById
		// searches this bar's children.
		View view = layoutInflater.inflate(R.layout.app_foot, this);

		rbtab1 = (RadioButton) view.findViewById(R.id.rbtab1);
		rbtab2 = (RadioButton) view.findViewById(R.id.rbtab2);
		rbtab3 = (RadioButton) view.findViewById(R.id.rbtab3);
		rbtab4 = (RadioButton) view.findViewById(R.id.rbtab4);
		rbtab1.setOnClickListener(this);
		rbtab2.setOnClickListener(this);
		rbtab3.setOnClickListener(this);
		rbtab4.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	public void currentClick(int index) {
		// Each case sets all four buttons explicitly, so exactly one stays checked whatever the
		// prior state; e.g. index 3 checks rbtab3 and colors only its text tab_selected.
		switch (index) {
		case 1:
			rbtab1.setChecked(true);
			rbtab2.setChecked(false);
			rbtab3.setChecked(false);
			rbtab4.setChecked(false);

			// Colors are read from resources on every call, so changing tab_selected or tab_normal
			// in resources changes every case alike.
			rbtab1.setTextColor(getResources().getColor(R.color.tab_selected));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
			break;
		case 2:
			rbtab1.setChecked(false);
			rbtab2.setChecked(true);
			rbtab3.setChecked(false);
			rbtab4.setChecked(false);

			rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_selected));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
			break;
		case 3:
			rbtab1.setChecked(false);
			rbtab2.setChecked(false);
			rbtab3.setChecked(true);
			rbtab4.setChecked(false);

			rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_selected));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_normal));
			break;
		case 4:
			rbtab1.setChecked(false);
			rbtab2.setChecked(false);
			rbtab3.setChecked(false);
			rbtab4.setChecked(true);

			rbtab1.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab2.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab3.setTextColor(getResources().getColor(R.color.tab_normal));
			rbtab4.setTextColor(getResources().getColor(R.color.tab_selected));
			break;
		default:
			break;
		}
	}

	/**
	 * Dialog button handler that only dismisses the dialog it fires from; cancleOnclick below does
	 * exactly the same.
	 */
	DialogInterface.OnClickListener submitOnclick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

		}
	};
	DialogInterface.OnClickListener cancleOnclick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

		}
	};
}
