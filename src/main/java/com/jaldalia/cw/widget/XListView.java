/*
 * Pull-to-refresh list. init adds a header wrapper and a footer box once, and onTouchEvent turns
 * vertical finger movement into the header box's height or the footer's bottom padding before
 * passing each event to ListView. Each end has a state of normal, ready or loading that sets the
 * arrow, spinner and hint. Releasing a ready header starts a refresh; releasing a ready footer or
 * tapping it starts a load; each calls the listener. refreshing and loading stay set until the
 * caller's stopRefresh or stopLoadMore, and a running refresh keeps a load from starting.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalia.jxtmobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部为xlistview_header，尾部为xlistview_footer；刷新和加载结束后由调用者调stopRefresh/stopLoadMore。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Header and footer share these three states.
	 */
	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;
	/** Pull distance is divided by this, so the header follows the finger with some drag. */
	private static final float OFFSET_RADIO = 1.8f;
	/** Pull-up distance in px past which releasing starts a load. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener listener;
	private LinearLayout headerBox, footerBox;
	private View headerContent, footerContent;
	private TextView headerHint, headerTime, footerHint;
	private ImageView headerArrow;
	private View headerProgress, footerProgress;
	private int headerState = STATE_NORMAL, footerState = STATE_NORMAL;
	private boolean enablePullRefresh = true, enablePullLoad = true;
	private boolean refreshing = false, loading = false;
	/**
	 * -1 means no previous y: a MOVE with no DOWN seen takes its own y, so its first delta is 0.
	 */
	private float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The header box is as tall as the pull and the header layout sits at its bottom. It is
		// wrapped once more, because a list row with height 0 would be measured at full height.
		LinearLayout wrapper = new LinearLayout(context);
		headerBox = new LinearLayout(context);
		headerBox.setGravity(Gravity.BOTTOM);
		// The box starts at height 0, which hides the header until it is pulled.
		wrapper.addView(headerBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		headerBox.addView(inflater.inflate(R.layout.xlistview_header, headerBox, false));
		headerContent = headerBox.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerBox.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerBox.findViewById(R.id.xlistview_header_time);
		headerArrow = (ImageView) headerBox.findViewById(R.id.xlistview_header_arrow);
		headerProgress = headerBox.findViewById(R.id.xlistview_header_progressbar);
		// Passing false makes the header row unselectable as a list item.
		addHeaderView(wrapper, null, false);

		footerBox = new LinearLayout(context);
		footerBox.setOrientation(LinearLayout.VERTICAL);
		footerBox.addView(inflater.inflate(R.layout.xlistview_footer, footerBox, false));
		footerContent = footerBox.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerBox.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footerBox.findViewById(R.id.xlistview_footer_progressbar);
		// A tap on the footer also loads; startLoadMore ignores it while disabled, loading or
		// refreshing.
		footerBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerBox, null, false);
		setHeaderState(STATE_NORMAL);
		setFooterState(STATE_NORMAL);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** 是否可以下拉刷新 **/
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 是否可以加载更多 **/
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			// Clearing loading lets a later enable start a load even if stopLoadMore was never
			// called.
			loading = false;
		}
		setFooterState(STATE_NORMAL);
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerBox.setClickable(enable);
	}

	/** 刷新结束，收起头部并记下刷新时间 **/
	public void stopRefresh() {
		// The time is recorded only if a refresh was running; the header collapses either way.
		if (refreshing) {
			refreshing = false;
			headerTime.setText(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()));
		}
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	/** 加载更多结束 **/
	public void stopLoadMore() {
		loading = false;
		setFooterState(STATE_NORMAL);
	}

	private void startLoadMore() {
		if (!enablePullLoad || loading || refreshing) {
			return;
		}
		loading = true;
		setFooterState(STATE_LOADING);
		// Removes any pull padding left under the footer.
		setFooterPull(0);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerBox.getLayoutParams();
		// Example: a height of 30 pulled back by 50 gives -20, which is stored as 0.
		lp.height = Math.max(0, height);
		headerBox.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		// Reads the layout params, not the measured height, so it gives the last value set even
		// before the next layout.
		return headerBox.getLayoutParams().height;
	}

	private void setFooterPull(int pull) {
		// The footer's pull is its bottom padding, which lifts the footer content by that many
		// pixels.
		footerBox.setPadding(0, 0, 0, Math.max(0, pull));
	}

	private void setHeaderState(int state) {
		headerState = state;
		headerArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// The arrow points down while pulling and up once releasing would refresh.
		headerArrow.setRotation(state == STATE_READY ? 180 : 0);
		headerHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading : R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		footerState = state;
		footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		footerHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header moves only while the first item shows and either it is already open or
			// the finger goes down, so moving back up shrinks it. Example: a 90 px move changes it
			// by 50 px.
			if (enablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// Pulling down at the top grows the header.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				// During a refresh the header keeps the loading state.
				if (!refreshing) {
					// The header is ready once it is taller than its content, so releasing would
					// refresh.
					setHeaderState(getHeaderHeight() > headerContent.getHeight() ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the list pinned at the top while the header grows.
				setSelection(0);
			} else if (enablePullLoad && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footerBox.getPaddingBottom() > 0 || deltaY < 0)) {
				// Pulling up at the end lifts the footer.
				int pull = (int) (footerBox.getPaddingBottom() - deltaY / OFFSET_RADIO);
				setFooterPull(pull);
				// More than 50 px of pull means ready, so a release loads.
				setFooterState(pull > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			// Runs for UP, CANCEL and any other action, and forgets the last y.
			lastY = -1;
			if (getHeaderHeight() > 0) {
				if (enablePullRefresh && !refreshing && headerState == STATE_READY) {
					refreshing = true;
					setHeaderState(STATE_LOADING);
					// Snaps the header to its content's height so the spinner shows while
					// refreshing.
					setHeaderHeight(headerContent.getHeight());
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					// Released short of the mark: hide the header, or keep it at its full height
					// while a refresh runs.
					setHeaderHeight(refreshing ? headerContent.getHeight() : 0);
				}
			}
			if (footerBox.getPaddingBottom() > 0) {
				if (footerState == STATE_READY) {
					startLoadMore();
				}
				// The padding drops to 0 whether or not a load started.
				setFooterPull(0);
			}
			break;
		}
		// Every event still reaches ListView, so scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
