/*
 * Swipe row driven by ViewDragHelper, with dx, the surface's offset from its closed place, as the
 * shared state. The drag callback clamps the surface between closed and openDx and writes dx as it
 * moves, and layoutChildren places the surface and menu from dx on every layout. Touches reach the
 * helper both when intercepting and when handling. A release settles toward 0 or openDx,
 * computeScroll steps that animation, and the idle state updates the open flag and notifies
 * listeners. close snaps back at once without the helper.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jaldalia.jxtmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单行：第一个子View是菜单（底层），最后一个子View是内容（表层）。
 * 横向拖动表层露出菜单；drag_edge为菜单所在的边（left/right），
 * show_mode为lay_down（菜单不动，被表层盖住）或pull_out（菜单随表层拉出）。
 */
public class SwipeLayout extends FrameLayout {
	/**
	 * Both constants are 0; any other value, such as the attribute default 1, means the right edge
	 * or pull-out.
	 */
	private static final int EDGE_LEFT = 0, MODE_LAY_DOWN = 0;
	private int dragEdge;
	private int showMode;
	/** Horizontal offset of the surface from its closed place. */
	private int dx = 0;
	/**
	 * Set only when the helper comes to rest fully open, so onOpen fires once per opening and not
	 * on every idle.
	 */
	private boolean opened = false;
	private float downX;
	private ViewDragHelper helper;
	private List<SimpleSwipeListener> listeners = new ArrayList<SimpleSwipeListener>();

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout, defStyle, 0);
		dragEdge = a.getInt(R.styleable.SwipeLayout_drag_edge, 1);
		showMode = a.getInt(R.styleable.SwipeLayout_show_mode, 1);
		a.recycle();
		helper = ViewDragHelper.create(this, new DragCallback());
	}

	public void addSwipeListener(SimpleSwipeListener listener) {
		listeners.add(listener);
	}

	/** 立即关闭菜单 **/
	public void close() {
		// Aborting first stops a running settle from moving the surface again after dx is reset.
		helper.abort();
		dx = 0;
		opened = false;
		layoutChildren();
		invalidate();
	}

	private View getSurface() {
		// With a single child, that child is the surface and there is no menu, so the row cannot
		// be dragged.
		return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
	}

	private View getMenu() {
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private int menuWidth() {
		View menu = getMenu();
		return menu == null ? 0 : menu.getMeasuredWidth();
	}

	/** The surface offset when fully open. */
	private int openDx() {
		// Example: a 120 px menu on the right edge gives -120, so the surface slides left.
		return dragEdge == EDGE_LEFT ? menuWidth() : -menuWidth();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Placing the children again from dx keeps an open row open when the frame lays out again.
		layoutChildren();
	}

	private void layoutChildren() {
		View surface = getSurface(), menu = getMenu();
		if (surface == null) {
			return;
		}
		int l = getPaddingLeft(), t = getPaddingTop(), r = getWidth() - getPaddingRight();
		surface.layout(l + dx, t, l + dx + surface.getMeasuredWidth(), t + surface.getMeasuredHeight());
		if (menu != null) {
			int w = menu.getMeasuredWidth(), ml;
			if (showMode == MODE_LAY_DOWN) {
				ml = dragEdge == EDGE_LEFT ? l : r - w;
			} else {
				// Pull-out keeps the menu flush against the surface's edge; lay-down leaves it
				// fixed at its own edge under the surface.
				ml = dragEdge == EDGE_LEFT ? surface.getLeft() - w : surface.getRight();
			}
			menu.layout(ml, t, ml + w, t + menu.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return helper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getX() - downX) > helper.getTouchSlop() && getParent() != null) {
			// A sideways drag belongs to the row; until then the list may still take the
			// gesture as a scroll.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		helper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (helper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == getSurface() && getMenu() != null;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return menuWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int d) {
			int l = getPaddingLeft();
			// With padding 0 and a 120 px menu, the surface's left stays in 0..120 for the left
			// edge and in -120..0 for the right edge.
			return dragEdge == EDGE_LEFT ? Math.max(l, Math.min(l + menuWidth(), left))
					: Math.max(l - menuWidth(), Math.min(l, left));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int d) {
			return getPaddingTop();
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int ddx, int ddy) {
			dx = left - getPaddingLeft();
			View menu = getMenu();
			if (showMode != MODE_LAY_DOWN && menu != null) {
				// Moving the menu by the same step keeps it attached to the surface in pull-out
				// mode.
				menu.offsetLeftAndRight(ddx);
			}
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Opens on a fling towards the menu or when more than half of it shows.
			float towards = dragEdge == EDGE_LEFT ? xvel : -xvel;
			// Example for the right edge: a leftward fling makes towards positive and opens. A
			// slow release with dx -70 and a 120 px menu opens, since 70 > 60. A fling away closes
			// even past half.
			boolean open = towards > helper.getMinVelocity()
					|| (towards >= -helper.getMinVelocity() && Math.abs(dx) > menuWidth() / 2);
			helper.settleCapturedViewAt(getPaddingLeft() + (open ? openDx() : 0), getPaddingTop());
			invalidate();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state != ViewDragHelper.STATE_IDLE) {
				return;
			}
			// The dx != 0 check keeps a zero-width menu, whose openDx is 0, from counting as open.
			boolean nowOpen = dx != 0 && dx == openDx();
			if (nowOpen && !opened) {
				opened = true;
				// A copy lets a listener add or remove listeners while it is being called.
				for (SimpleSwipeListener l : new ArrayList<SimpleSwipeListener>(listeners)) {
					l.onOpen(SwipeLayout.this);
				}
			} else if (dx == 0) {
				opened = false;
			}
		}
	}
}
