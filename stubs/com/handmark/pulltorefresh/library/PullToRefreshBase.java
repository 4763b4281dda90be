// Stands in for the pull-to-refresh library's PullToRefreshBase: holds one refreshable view; pulling it down from its
// start (or up from its end, in Mode.BOTH) past a reach shows the labels and, on release, calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Only these two modes exist here, while the library's Mode also offers others, such as
	 * DISABLED, PULL_FROM_START and PULL_FROM_END.
	 */
	public enum Mode {
		PULL_DOWN_TO_REFRESH, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** A refresh indicator: a label, hidden (no height) until a pull shows it. */
	static class Indicator extends FrameLayout {
		static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
		final CharSequence[] labels = { "", "", "" };
		final TextView text;

		Indicator(Context context) {
			super(context);
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			text.setPadding(0, pad, 0, pad);
			text.setVisibility(GONE);
			addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		void show(int state) {
			if (state >= 0)
				text.setText(labels[state]);
			text.setVisibility(state >= 0 ? VISIBLE : GONE);
		}
	}

	final Indicator start, end;
	private final T view;
	private final int slop, reach;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener2<T> listener;
	private Indicator pulling;
	private float downY;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		start = new Indicator(context);
		end = new Indicator(context);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		reach = (int) (64 * context.getResources().getDisplayMetrics().density);
		view = createRefreshableView(context, attrs);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Makes the view, which shows the start and end indicators at its ends. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return view;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Shows the start indicator as refreshing; calls no listener. */
	public void setRefreshing() {
		// Unlike this stub, the library's setRefreshing() scrolls to the header and then calls the
		// refresh listener.
		refreshing = true;
		start.show(Indicator.REFRESHING);
	}

	public void onRefreshComplete() {
		refreshing = false;
		start.show(-1);
		end.show(-1);
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				set(Indicator.PULL, label);
			}

			public void setRefreshingLabel(CharSequence label) {
				set(Indicator.REFRESHING, label);
			}

			public void setReleaseLabel(CharSequence label) {
				set(Indicator.RELEASE, label);
			}

			private void set(int state, CharSequence label) {
				if (includeStart)
					start.labels[state] = label;
				if (includeEnd)
					end.labels[state] = label;
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			pulling = null;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null && !refreshing) {
			float dy = e.getY() - downY;
			if (dy > slop && isReadyForPullStart())
				pulling = start;
			else if (dy < -slop && mode == Mode.BOTH && isReadyForPullEnd())
				pulling = end;
		}
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (pulling == null)
			return onInterceptTouchEvent(e) || e.getActionMasked() == MotionEvent.ACTION_DOWN;
		boolean far = Math.abs(e.getY() - downY) > reach;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Here the indicator only changes its label, while the library also moves the content
			// with the pull.
			pulling.show(far ? Indicator.RELEASE : Indicator.PULL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Indicator released = pulling;
			pulling = null;
			if (!far || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				released.show(-1);
				break;
			}
			refreshing = true;
			released.show(Indicator.REFRESHING);
			if (listener != null) {
				if (released == start)
					listener.onPullDownToRefresh(this);
				else
					listener.onPullUpToRefresh(this);
			}
			break;
		}
		return true;
	}
}
