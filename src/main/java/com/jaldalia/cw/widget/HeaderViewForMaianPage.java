/*
 * Main-page variant of the title bar, inflated from app_head_mainpage, with a circular left image,
 * left text, a center title, one right icon and right text. init, called by every constructor,
 * finds the children; the setters change content or visibility, and the listener setters pass
 * handlers to the matching child. leftImg is public, so callers can reach the circular image
 * directly.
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

/** 主页面定制的模块菜单 **/
public class HeaderViewForMaianPage extends RelativeLayout {

	private TextView centerText;
	private ImageView rightImg;
	private TextView rightText;
	public CircleImageView leftImg;
	private TextView leftText;

	public HeaderViewForMaianPage(Context context) {
		super(context);
		init(context);
	}

	public HeaderViewForMaianPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeaderViewForMaianPage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.app_head_mainpage, this);

		centerText = (TextView) findViewById(R.id.textcenter);
		rightImg = (ImageView) findViewById(R.id.rightImg);
		rightText = (TextView) findViewById(R.id.righttext);
		// The layout's leftImg must be a CircleImageView, or this cast throws ClassCastException.
		leftImg = (CircleImageView) findViewById(R.id.leftImg);
		leftText = (TextView) findViewById(R.id.leftText);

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
		// Setting the text also shows the right text, undoing an earlier hide.
		rightText.setVisibility(View.VISIBLE);
	}

	/** 设置右侧图标 **/
	public void setRightImgSrc(int resid) {
		rightImg.setImageResource(resid);
		rightImg.setVisibility(View.VISIBLE);
	}

	/** 隐藏右侧图标 **/
	public void hideRightImgSrc() {
		rightImg.setVisibility(View.GONE);
	}

	/** 设置左侧图标的点击事件 **/
	public void setBackLnOnClickListener(View.OnClickListener listener) {
		// A view keeps one click listener, so this method and setLeftImageOnClickListener replace
		// each other and the last call wins.
		leftImg.setOnClickListener(listener);
	}

	/** 设置左侧图片的点击事件 **/
	public void setLeftImageOnClickListener(View.OnClickListener listener) {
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

	/** 隐藏左侧按钮 **/
	public void SetHideBack() {
		// Hides only the circular image; the left text keeps its visibility.
		leftImg.setVisibility(View.GONE);
	}
}
