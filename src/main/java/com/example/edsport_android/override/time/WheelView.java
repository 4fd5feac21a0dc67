/*
 * A touch goes to a GestureDetector. A drag moves the items through doScroll, and a fling starts
 * the Scroller, which animationHandler steps every FRAME_DELAY ms, passing each step's pixel
 * change to doScroll. When a fling finishes, or a drag ends without one, justify starts a short
 * scroll through the same handler that snaps to the nearest item, and its end calls
 * finishScrolling. The shared state is currentItem plus scrollingOffset, the pixel shift of the
 * items, which doScroll keeps within one item by moving whole items into currentItem. An adapter
 * must be set before touches do anything.
 */
package com.example.edsport_android.override.time;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.example.edsport_android.R;

/**
 * 滚轮选择控件: shows the items of a WheelAdapter one under another, the current item in the
 * middle. A drag moves the items, a fling keeps them going, and when the wheel stops it settles
 * on the item nearest the middle. Listeners hear of every change of the current item and of the
 * start and end of each scroll.
 */
public class WheelView extends View {
	/** Scrolling duration */
	private static final int SCROLLING_DURATION = 400;
	/** Delay between two animation steps */
	private static final int FRAME_DELAY = 10;
	/** Minimum delta for scrolling */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/** Current value & label text color */
	private static final int VALUE_TEXT_COLOR = 0xF0000000;
	/** Items text color */
	private static final int ITEMS_TEXT_COLOR = 0xFF888888;
	/** Text size in dp */
	private static final int TEXT_SIZE = 20;
	/** Count of visible items */
	private static final int VISIBLE_ITEMS = 5;

	/** Messages */
	private static final int MESSAGE_SCROLL = 0;
	/**
	 * Both messages use the same handler. The kind only decides what follows when the scroller
	 * stops: a fling goes on to justify, and a justify ends the scroll.
	 */
	private static final int MESSAGE_JUSTIFY = 1;

	private WheelAdapter adapter = null;
	/**
	 * The adapter index of the item drawn in the middle row.
	 */
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private TextPaint itemsPaint;
	private TextPaint valuePaint;
	private float textSize;
	/**
	 * Twice the text size. This is the distance between rows and the unit in which scrollingOffset
	 * is folded into whole items.
	 */
	private int itemHeight;
	private Drawable bgDrawable;
	private Drawable centerDrawable;

	// Scrolling
	private boolean isScrollingPerformed;
	/**
	 * A positive value shifts the items down. doScroll keeps it within one item height, and
	 * justify brings it back to 0.
	 */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The scroller's Y at the previous animation step. It is reset to 0 before each fling and each
	 * justify, because both start the scroller at 0.
	 */
	private int lastScrollY;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		// Example: at density 2, textSize is 40 px, itemHeight is 80 px, and the natural height of
		// five rows is 400 px plus padding.
		textSize = TEXT_SIZE * context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (textSize * 2);

		itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);

		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);

		bgDrawable = context.getResources().getDrawable(R.drawable.wheel_bg);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);

		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press off, holding the finger still before dragging does not stop the detector
		// from reporting onScroll.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Sets the items; a current item past the new end becomes the last one.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The leftover pixel shift belongs to the old items, so it is dropped.
		scrollingOffset = 0;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			// Example: current item 30 with a new 28-item adapter becomes 27, and an empty adapter
			// gives 0. No changing listener hears of this clamp.
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		// Layout is requested because the width depends on the adapter's maximum length and on the
		// label.
		requestLayout();
		invalidate();
	}

	/**
	 * @param label the text shown after the current value, e.g. "年"
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item and tells the changing listeners when it differs. A cyclic
	 * wheel wraps an index out of range; any other wheel ignores it.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Example with a cyclic count of 12: -1 becomes 11 and 13 becomes 1.
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		// Setting the same index again sends no notification and causes no redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	/** The text of item index, wrapped on a cyclic wheel; null where there is none. */
	private String getTextItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			while (index < 0) {
				index += count;
			}
			index %= count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		if (widthMode != MeasureSpec.EXACTLY) {
			// Without an exact width, the width is the widest value (its length times the width of
			// "0"), plus the label, plus one text size of margin, plus padding. AT_MOST then caps
			// this at the offered size.
			int length = adapter != null ? adapter.getMaximumLength() : 0;
			float textWidth = valuePaint.measureText("0") * length;
			if (label != null) {
				textWidth += valuePaint.measureText(label);
			}
			width = (int) (textWidth + textSize) + getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			// Without an exact height, the height is always five rows plus padding.
			height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getHeight() / 2;
		bgDrawable.setBounds(0, 0, getWidth(), getHeight());
		bgDrawable.draw(canvas);
		centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
		centerDrawable.draw(canvas);

		// half is 3, so seven rows are drawn, one more on each side than the five visible. This
		// way the items sliding in during a scroll are already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			// Each baseline is the centre, plus i rows, plus the current shift. The extra 0.35 of
			// the text size lowers the baseline so the text sits visually centred on its row.
			float y = center + i * itemHeight + scrollingOffset + textSize * 0.35f;
			if (i == 0) {
				// Only the middle row gets the label and the darker value paint.
				canvas.drawText(label != null ? text + label : text, getWidth() / 2f, y, valuePaint);
			} else {
				canvas.drawText(text, getWidth() / 2f, y, itemsPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter, touches are consumed and ignored.
		if (adapter == null) {
			return true;
		}
		// An up that the detector did not consume as a fling means a drag ended, so justify snaps
		// the wheel. Returning true keeps the rest of the gesture coming to this view.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels (down when positive); every whole item passed changes the
	 * current item. A wheel that does not cycle goes no more than half an item past its ends.
	 */
	private void doScroll(int delta) {
		// Example with itemHeight 80, current item 5 and offset 0: delta +170 makes the offset
		// 170, passed 2 and pos 3. Current becomes 3, listeners hear 5 to 3, and the offset
		// becomes 170 - 160 = 10. A positive delta brings earlier items to the middle.
		scrollingOffset += delta;
		int count = adapter.getItemsCount();
		int passed = scrollingOffset / itemHeight;
		int pos = currentItem - passed;
		if (isCyclic && count > 0) {
			while (pos < 0) {
				pos += count;
			}
			pos %= count;
		} else if (pos < 0) {
			// On a wheel that does not cycle, passed is cut to the moves that are possible.
			// Example: current 1 and offset 200 give passed 2 and pos -1. This becomes passed 1
			// and pos 0, the offset becomes 200 - 80 = 120, and the check below then limits it to
			// 40.
			passed = currentItem;
			pos = 0;
		} else if (pos >= count) {
			passed = currentItem - count + 1;
			pos = count - 1;
		}
		// setCurrentItem runs the changing listeners. A listener that calls setAdapter on this
		// wheel sets scrollingOffset to 0, so the saved value keeps the remainder right.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - passed * itemHeight;
		if (!isCyclic) {
			if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
				scrollingOffset = itemHeight / 2;
			}
			if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
				scrollingOffset = -itemHeight / 2;
			}
		}
	}

	private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
		public boolean onDown(MotionEvent e) {
			// A touch during a fling or a justify stops the motion at once, so the finger takes
			// over. The scroll stays performed, so listeners get no second start.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				clearMessages();
			}
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous finger Y minus the current one. Negating it gives a
			// positive delta for a downward drag, which matches doScroll's direction.
			doScroll((int) -distanceY);
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			int minY = Integer.MIN_VALUE / 2;
			int maxY = Integer.MAX_VALUE / 2;
			if (!isCyclic) {
				// These bounds stop the fling where the last or the first item is centred. Example
				// with 10 items, current 3, offset 20 and itemHeight 80: minY is -(6 × 80) - 20 =
				// -500 and maxY is 240 - 20 = 220. On a cyclic wheel the bounds are half the int
				// range, so the difference between two steps cannot overflow.
				minY = -(adapter.getItemsCount() - 1 - currentItem) * itemHeight - scrollingOffset;
				maxY = currentItem * itemHeight - scrollingOffset;
			}
			// Only the vertical velocity is used.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, minY, maxY);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	private void setNextMessage(int message) {
		// Clearing first keeps at most one animation message in the queue.
		clearMessages();
		animationHandler.sendEmptyMessageDelayed(message, FRAME_DELAY);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	// 滚动动画: each step moves the items by what the scroller has moved since the last one
	private Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Brings the scroller up to the current time. The handler turns its absolute Y into a
			// per-step change for doScroll.
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// the scroller may stop short of its final Y: finish it here
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				// Posts the same kind of message again, so a fling stays a fling and a justify
				// stays a justify.
				animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	/**
	 * Settles the wheel on the item nearest the middle.
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int offset = scrollingOffset;
		// Tells whether the neighbour that the offset leans toward exists. A positive offset leans
		// toward the previous item, which needs currentItem > 0. A cyclic wheel always has a
		// neighbour.
		boolean canMove = isCyclic
				|| (offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1);
		int distance = -offset;
		if (canMove && Math.abs(offset) > itemHeight / 2) {
			// Example with itemHeight 80: offset 50 is past half, so distance is 30 and the offset
			// ends at 80, which doScroll turns into the previous item with offset 0. Offset 30
			// gives distance -30, back to 0. Offset -50 gives -30, to -80, which is the next item.
			distance = offset > 0 ? itemHeight - offset : -itemHeight - offset;
		}
		if (Math.abs(distance) >= MIN_DELTA_FOR_SCROLLING) {
			scroller.forceFinished(true);
			// Runs a 400 ms scroll from 0 by distance, and animationHandler delivers it through
			// doScroll.
			scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			// The offset is already within 1 px, so the scroll ends now without an animation.
			finishScrolling();
		}
	}

	private void startScrolling() {
		// Together with finishScrolling, this flag gives listeners exactly one start and one end
		// per scroll, however many drags, flings and justifies happen in between.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			notifyScrollingListenersAboutEnd();
			isScrollingPerformed = false;
		}
		invalidate();
	}
}
