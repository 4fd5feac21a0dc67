/*
 * Checks the date wheel's touch handling. A drag moves the current item at once, and once the
 * looper runs the wheel settles on the nearest item; a non-cyclic wheel is clamped to 0..9 and a
 * cyclic one wraps around. Each wheel is measured and laid out by hand so that its item height is
 * known. Its change and scroll listeners append to the shared calls list, whose order the tests
 * assert.
 */
package com.example.edsport_android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.example.edsport_android.AppTest;
import com.example.edsport_android.override.time.NumericWheelAdapter;
import com.example.edsport_android.override.time.OnWheelScrollListener;
import com.example.edsport_android.override.time.WheelView;

public class WheelViewTest extends AppTest {

	/**
	 * Holds "start", "end" and "old>new" strings in event order; every wheel a test builds writes
	 * here, so the plain-then-cyclic test clears it between stages.
	 */
	private final List<String> calls = new ArrayList<String>();
	private int itemHeight;

	/** A laid-out wheel of 0..9 whose listeners write to calls. */
	private WheelView wheel(boolean cyclic) {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new NumericWheelAdapter(0, 9));
		wheel.setCyclic(cyclic);
		wheel.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
		// Taken as one fifth of the measured height; all drag distances are expressed in it.
		itemHeight = wheel.getMeasuredHeight() / 5;
		wheel.addChangingListener((w, oldValue, newValue) -> calls.add(oldValue + ">" + newValue));
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				calls.add("start");
			}

			public void onScrollingFinished(WheelView w) {
				calls.add("end");
			}
		});
		return wheel;
	}

	/** A finger from y0 to y1 in stepMs per move; slow drags rest before lifting, so they don't fling. */
	private static void drag(WheelView wheel, int y0, int y1, int stepMs, boolean rest) {
		List<MotionEvent> events = new ArrayList<MotionEvent>();
		events.add(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y0, 0));
		long t = 0;
		for (int i = 1; i <= 4; i++) {
			// Four moves split the distance evenly. With stepMs 50 and a rest, moves land at
			// 50–200 ms, the rest move at 500 ms and the lift at 550 ms; with stepMs 5 and no
			// rest, the lift comes at 25 ms, which is quick enough to fling.
			events.add(MotionEvent.obtain(0, t += stepMs, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 4, 0));
		}
		if (rest) {
			events.add(MotionEvent.obtain(0, t += 300, MotionEvent.ACTION_MOVE, 100, y1, 0));
		}
		events.add(MotionEvent.obtain(0, t + stepMs, MotionEvent.ACTION_UP, 100, y1, 0));
		for (MotionEvent e : events) {
			wheel.dispatchTouchEvent(e);
		}
	}

	private static void settle() {
		// Three seconds of looper time lets any fling and the snap to the nearest item finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void dragMovesTheCurrentItemAndSettlesOnTheNearest() {
		WheelView wheel = wheel(false);
		// Drags 1.7 items up, for example 68 px when itemHeight is 40: item 1 shows while the
		// finger is down, and the wheel settles on 2, the nearer item.
		drag(wheel, 300, 300 - itemHeight * 17 / 10, 50, true);
		assertEquals(1, wheel.getCurrentItem());
		assertEquals(Arrays.asList("start", "0>1"), calls);
		settle();
		assertEquals(2, wheel.getCurrentItem());
		assertEquals(Arrays.asList("start", "0>1", "1>2", "end"), calls);
	}

	@Test
	public void plainWheelStopsAtItsEndsCyclicWheelWraps() {
		WheelView plain = wheel(false);
		// Pulling item 0 down by one item has nowhere to go on a plain wheel, so it springs back
		// with no change event.
		drag(plain, 100, 100 + itemHeight, 50, true);
		settle();
		assertEquals(0, plain.getCurrentItem());
		assertEquals(Arrays.asList("start", "end"), calls);

		calls.clear();
		// 300 px in 25 ms flings past the end of the list.
		drag(plain, 400, 100, 5, false); // a flick runs on, but no further than the last item
		settle();
		assertEquals(9, plain.getCurrentItem());
		assertEquals("end", calls.get(calls.size() - 1));

		calls.clear();
		WheelView cyclic = wheel(true);
		drag(cyclic, 100, 100 + itemHeight, 50, true);
		settle();
		// The same drag on the cyclic wheel wraps from 0 to 9.
		assertEquals(9, cyclic.getCurrentItem());
		assertEquals(Arrays.asList("start", "0>9", "end"), calls);
	}
}
