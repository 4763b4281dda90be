/*
 * Picker drawn wholly in onDraw around pos, the scroll offset in pixels. Dragging moves pos within
 * 0 to (size - 1) * itemHeight. On release, a tap or fling becomes a target index, the listener is
 * told, and a Scroller animates pos to that row through computeScroll. setSelection and setItems
 * jump straight to a row without notifying.
 */
package com.jaldalia.cw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行为选中项，上下各显示offset行。
 * 手指抬起时停在最近的一项，并把该项报给监听者。
 */
public class WheelView extends View {

	public interface OnWheelPickerListener {
		void wheelSelect(int position, String content);
	}

	private List<String> items = new ArrayList<String>();
	/**
	 * Rows shown on each side; the wanted height is itemHeight * (2 * offset + 1), so 1 gives
	 * three rows.
	 */
	private int offset = 1;
	/**
	 * While items are empty this may hold an unclamped position, which is clamped when setItems
	 * applies it.
	 */
	private int selectedIndex = 0;
	private int itemHeight;
	/** Scroll position in px; item i is centred at i * itemHeight. */
	private float pos;
	private float lastY, downY;
	private int touchSlop;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private Scroller scroller;
	private VelocityTracker tracker;
	private OnWheelPickerListener listener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (44 * density);
		// scaledDensity makes the text follow the user's font size setting.
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.rgb(0x83, 0xCD, 0xE6));
		linePaint.setStrokeWidth(Math.max(1, density));
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 选中项上下各显示的行数 **/
	public void setOffset(int offset) {
		this.offset = offset;
		requestLayout();
		invalidate();
	}

	public void setItems(List<String> list) {
		// The wheel keeps its own copy, and null becomes an empty list.
		items = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		setSelection(selectedIndex);
	}

	/** 选中第position项（不通知监听者）；列表未设置时在setItems后生效 **/
	public void setSelection(int position) {
		// Example: with 5 items, position 9 becomes 4 and pos becomes 4 * itemHeight.
		selectedIndex = items.isEmpty() ? position : clamp(position);
		scroller.forceFinished(true);
		pos = items.isEmpty() ? 0 : selectedIndex * itemHeight;
		invalidate();
	}

	public void setOnWheelPickerListener(OnWheelPickerListener listener) {
		this.listener = listener;
	}

	private int clamp(int index) {
		return Math.max(0, Math.min(index, items.size() - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * (offset * 2 + 1), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f, cx = getWidth() / 2f;
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, linePaint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, linePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The nearest item to the middle is highlighted; with itemHeight 132 and pos 200, 200 /
		// 132 is about 1.52, so item 2 is chosen.
		int centre = Math.round(pos / itemHeight);
		// One extra row beyond offset on each side draws the rows sliding in at the edges.
		for (int i = Math.max(0, centre - offset - 1); i <= Math.min(items.size() - 1, centre + offset + 1); i++) {
			float y = cy + i * itemHeight - pos;
			textPaint.setColor(i == centre ? Color.rgb(0x02, 0x88, 0xCE) : Color.rgb(0x99, 0x99, 0x99));
			// Shifting the baseline by half of ascent plus descent centres the glyphs on y.
			canvas.drawText(items.get(i), cx, y - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items.isEmpty()) {
			return true;
		}
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(event);
		int max = (items.size() - 1) * itemHeight;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up lowers y and raises pos, bringing later items to the middle.
			pos = Math.max(0, Math.min(max, pos + lastY - event.getY()));
			lastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracker.computeCurrentVelocity(1000);
			int vy = (int) tracker.getYVelocity();
			tracker.recycle();
			tracker = null;
			int target;
			// Tap example: 3 rows of 132 px (height 396), pos 0, tap at y 330 gives (330 - 198) /
			// 132 = 1, so row 1 is picked.
			if (Math.abs(event.getY() - downY) < touchSlop) {
				// A tap picks the row under the finger.
				target = Math.round((pos + event.getY() - getHeight() / 2f) / itemHeight);
			} else {
				// A drag or fling stops at the nearest row to where it would come to rest.
				scroller.fling(0, (int) pos, 0, -vy, 0, 0, 0, max);
				// The fling only predicts the resting point; vy is negated because pos grows as
				// the finger moves up, and the fling is stopped at once.
				target = Math.round(scroller.getFinalY() / (float) itemHeight);
				scroller.forceFinished(true);
			}
			target = clamp(target);
			scroller.startScroll(0, (int) pos, 0, target * itemHeight - (int) pos, 300);
			invalidate();
			// The listener hears the target at release, before the 300 ms animation finishes.
			selectedIndex = target;
			if (listener != null) {
				listener.wheelSelect(target, items.get(target));
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			pos = scroller.getCurrY();
			invalidate();
		}
	}
}
