/*
 * Taps a point on the location map, confirms it, and checks that the place is geocoded and
 * broadcast back to a create screen that is still open. The create screen is built first so that
 * its receiver is registered when the location screen finishes. The location screen is started
 * from the intent the create screen sent.
 */
package com.example.edsport_android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.baidu.mapapi.map.MapView;
import com.example.edsport_android.AppTest;
import com.example.edsport_android.R;
import com.example.edsport_android.homepage.SetLocationActivity;
import com.example.edsport_android.personal.CreatMyactActivity;

public class SetLocationTest extends AppTest {

	@Test
	public void tappedPlaceIsGeocodedAndBroadcastToTheCreateScreen() {
		CreatMyactActivity create = Robolectric.buildActivity(CreatMyactActivity.class).setup().get();
		create.findViewById(R.id.tv_huodongdidian).performClick();
		Intent next = shadowOf(create).getNextStartedActivity();

		SetLocationActivity set = Robolectric.buildActivity(SetLocationActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// the map opens on 39.915,116.404 at 0.0001 degrees a pixel: this spot is 王府井 (39.914,116.411)
		MapView map = set.findViewById(R.id.mv_setlocationmap);
		// 70 px right gives 116.404 + 70 × 0.0001 = 116.411; 10 px down, where screen y grows
		// downward, gives 39.915 − 0.001 = 39.914.
		float x = map.getWidth() / 2f + 70, y = map.getHeight() / 2f + 10;
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, make a tap rather than a drag.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		set.findViewById(R.id.btn_setlocation).performClick();
		waitFor(set::isFinishing);

		assertEquals("北京市东城区王府井", ((TextView) create.findViewById(R.id.tv_huodongdidian)).getText().toString());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast recorded is the one the location screen sent on confirming.
		Intent location = sent.get(sent.size() - 1);
		assertEquals("senlocation", location.getAction());
		// A tolerance of 1e-4 degrees is one pixel at this map scale.
		assertEquals(39.914, Double.parseDouble(location.getStringExtra("lat")), 1e-4);
		assertEquals(116.411, Double.parseDouble(location.getStringExtra("lng")), 1e-4);
	}
}
