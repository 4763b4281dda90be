package com.jaldalia.cw.widget;

/** SwipeLayout的监听，按需覆盖 **/
public class SimpleSwipeListener {

	/** 菜单完全打开时调用 **/
	public void onOpen(SwipeLayout layout) {
	}
}
