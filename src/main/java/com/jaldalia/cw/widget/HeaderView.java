/*
 * Title bar inflated from app_head into this layout, holding a left icon and text, a center title,
 * two right icons, right text and a "..." button. init, run by every constructor, looks up the
 * children once; the setters then change text, images or visibility, and the listener setters hand
 * click handlers straight to the matching child.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalia.jxtmobile.R;

/**
 * 定制的模块菜单
 * 
 */
public class HeaderView extends RelativeLayout {
	/** 中间标题 **/
	private TextView centerText;
	/** 右侧按钮 **/
	private ImageView rightImg;
	/** 右侧第二个按钮 **/
	private ImageView rightImg2;
	/** 右侧文字 **/
	private TextView rightText;
	/** 左侧按钮 **/
	private ImageView leftImg;
	/** 左侧显示 **/
	private TextView leftText;
	/** 显示...类型的按钮 **/
	private TextView righttext2;

	public HeaderView(Context context) {
		super(context);
		init(context);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The children exist only after this inflate, so the lookups below must follow it, and
		// every method relies on init having run.
		inflater.inflate(R.layout.app_head, this);

		centerText = (TextView) findViewById(R.id.textcenter);
		rightImg = (ImageView) findViewById(R.id.rightImg);
		rightImg2 = (ImageView) findViewById(R.id.rightImg2);
		rightText = (TextView) findViewById(R.id.righttext);
		leftImg = (ImageView) findViewById(R.id.leftImg);
		leftText = (TextView) findViewById(R.id.leftText);
		righttext2 = (TextView) findViewById(R.id.righttext2);
	}

	/** 设置左侧图标 **/
	public void setLeftImg(int resid) {
		leftImg.setImageResource(resid);
	}

	/** 设置左侧文字 **/
	public void setLeftText(String str) {
		leftText.setText(str);
	}

	/** 设置中间标题 **/
	public void setCenterText(String text) {
		centerText.setText(text);
	}

	/** 设置右侧文字 **/
	public void setRightText(String text) {
		rightText.setText(text);
		// Unlike the left and center setters, setting the right text also makes it visible,
		// undoing an earlier hide.
		rightText.setVisibility(View.VISIBLE);
	}

	/** 设置右侧文字样式 **/
	public void setRightTextStyle(String type) {
		// The match is exact and case-sensitive, and a null type throws NullPointerException; e.g.
		// "Save" hides the "..." button and shows "Save" as the right text.
		if (type.equals("...")) {
			righttext2.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
		} else {
			righttext2.setVisibility(View.GONE);
			rightText.setText(type);
			rightText.setVisibility(View.VISIBLE);
		}
	}
	
	/**隐藏右侧文字和...按钮**/
	public void hideRightText2(){
		// Hides both right-side text views; showRightText later restores only rightText.
		righttext2.setVisibility(View.GONE);
		rightText.setVisibility(View.GONE);
	}
	
	/**隐藏右侧文字**/
	public void hideRightText() {
		rightText.setVisibility(View.GONE);
	}
	
	/**显示右侧文字**/
	public void showRightText() {
		rightText.setVisibility(View.VISIBLE);
	}

	/** 设置右侧...按钮的点击事件 **/
	public void setRightTextOnClickListener2(View.OnClickListener listener) {
		righttext2.setOnClickListener(listener);
	}
	
	/**获取右侧文字**/
	public String getRightText() {
		// findViewById gives null when the layout lacks the id, so these getters fall back to an
		// empty string in that case.
		return null != rightText ? rightText.getText().toString() : "";
	}

	/**获取左侧文字**/
	public String getLeftText() {
		return null != leftText ? leftText.getText().toString() : "";
	}

	/** 设置右侧按钮的图片 **/
	public void setRightImgSrc(int resid) {
		rightImg.setImageResource(resid);
		// As with the right text, setting the image also makes the icon visible.
		rightImg.setVisibility(View.VISIBLE);
	}

	/** 设置右侧第二个按钮的图片 **/
	public void setRightImgSrc2(int resid) {
		rightImg2.setImageResource(resid);
		rightImg2.setVisibility(View.VISIBLE);
	}

	/** 隐藏右侧按钮的图片 **/
	public void hideRightImgSrc() {
		// Only the first right icon is hidden; rightImg2 keeps its visibility.
		rightImg.setVisibility(View.GONE);
	}

	/** 设置左侧图标的点击事件 **/
	public void setBackLnOnClickListener(View.OnClickListener listener) {
		leftImg.setOnClickListener(listener);
	}

	/** 设置左侧文字的点击事件 **/
	public void setLeftTextOnClickListener(View.OnClickListener listener) {
		leftText.setOnClickListener(listener);
	}

	/** 设置右侧文字的点击事件 **/
	public void setRightTextOnClickListener(View.OnClickListener listener) {
		rightText.setOnClickListener(listener);
	}

	/** 设置右侧图标的点击事件 **/
	public void setRightImgOnClickListener(View.OnClickListener listener) {
		rightImg.setOnClickListener(listener);
	}

	/** 设置右侧第二个图标的点击事件 **/
	public void setRightImgOnClickListener2(View.OnClickListener listener) {
		rightImg2.setOnClickListener(listener);
	}

	/** 隐藏左侧按钮 **/
	public void SetHideBack() {
		// Only the left icon is hidden; the left text and its listener stay as they were.
		leftImg.setVisibility(View.GONE);
	}
}
