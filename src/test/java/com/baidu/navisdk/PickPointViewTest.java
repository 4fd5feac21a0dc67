/*
 * Checks PickPointView against the navigation SDK's controllers. A tap followed by confirm hands
 * the tapped point to RGPickPointController as a via or end point, depending on
 * RGCacheStatus.sPickPointType; confirm without a tap hands nothing; back leaves pick mode. Each
 * test gets a new view entered into pick mode in @Before and released in @After, while the
 * controllers are singletons that persist between tests.
 */
package com.baidu.navisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.control.RGModeController;
import com.baidu.navisdk.ui.routeguide.control.RGPickPointController;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.PickPointListener;
import com.baidu.navisdk.ui.routeguide.subview.PickPointView;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;

/** The navigation SDK's pick point view, with the SDK's part played by its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PickPointViewTest {

	private FrameLayout container;
	private PickPointView view;
	/**
	 * The controller is a singleton shared by all tests, so the tests compare counts against
	 * values read at their start rather than assuming an empty list.
	 */
	private RGPickPointController sdk = RGPickPointController.getInstance();

	@Before
	public void showPickPointView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
		view = new PickPointView(activity, container, new PickPointListener() {
		});
		RGViewController.getInstance().enterPickPoint(view);
	}

	@After
	public void release() {
		view.release();
	}

	@Test
	public void tapThenConfirmHandsTheTappedPointAsViaOrEndPoint() {
		RGCacheStatus.sPickPointType = 1;
		// Example: with 2 via points already stored, the confirm must leave 3, with the new one at
		// index 2.
		int vias = sdk.getViaPoints().size();
		tap(40, -30);
		assertTrue(popup().getText().toString().startsWith("设为途经点"));
		click(R.id.btn_confirm_pickpoint);
		List<GeoPoint> via = sdk.getViaPoints();
		assertEquals(vias + 1, via.size());
		assertEquals(pointAt(40, -30), via.get(vias));
		assertEquals(View.GONE, popup().getVisibility());

		// Switching the type without re-entering pick mode changes what the next confirm sets: the
		// end point, with the via count left as it was.
		RGCacheStatus.sPickPointType = 2;
		tap(-25, 60);
		assertTrue(popup().getText().toString().startsWith("设为终点"));
		click(R.id.btn_confirm_pickpoint);
		assertEquals(pointAt(-25, 60), sdk.getEndPoint());
		assertEquals(vias + 1, sdk.getViaPoints().size());
	}

	@Test
	public void confirmBeforeAnyTapHandsNothing() {
		RGCacheStatus.sPickPointType = 2;
		GeoPoint end = sdk.getEndPoint();
		int vias = sdk.getViaPoints().size();
		click(R.id.btn_confirm_pickpoint);
		// Confirm is pressed once under each type, so neither the end point nor the via list may
		// change when no point was tapped.
		RGCacheStatus.sPickPointType = 1;
		click(R.id.btn_confirm_pickpoint);
		assertEquals(end, sdk.getEndPoint());
		assertEquals(vias, sdk.getViaPoints().size());
	}

	@Test
	public void backLeavesPickMode() {
		RGCacheStatus.sPickPointType = 2;
		// Pick mode was entered in @Before, so the mode is checked before any tap.
		assertEquals(4, RGModeController.getInstance().getMode());
		tap(10, 10);
		click(R.id.btn_pickpoint_back);
		assertEquals(3, RGModeController.getInstance().getMode());
		assertFalse(RGViewController.getInstance().isPickPointShowing());
		// After back, the view's first child is invisible and the popup is gone, but both stay
		// attached until release.
		assertEquals(View.INVISIBLE, container.getChildAt(0).getVisibility());
		assertEquals(View.GONE, popup().getVisibility());
		// Released, the view leaves nothing of its own in the SDK's container.
		view.release();
		assertEquals(0, container.getChildCount());
	}

	/** A single tap on the map, dx/dy pixels from the screen's centre. */
	private void tap(int dx, int dy) {
		DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
		// Offsets are measured from the screen centre, computed with integer halving; y grows
		// downward, so a negative dy is above the centre.
		float x = screen.widthPixels / 2 + dx, y = screen.heightPixels / 2 + dy;
		long now = SystemClock.uptimeMillis();
		BNMapController.getInstance().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		BNMapController.getInstance().onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The point dx/dy pixels from the centre of the map: east and south are positive pixels. */
	private static GeoPoint pointAt(int dx, int dy) {
		// The expected point assumes the map centre sits at the screen centre and that one pixel
		// spans E6_PER_PIXEL on both axes. Example: (40, -30) gives longitude centre + 40 ×
		// E6_PER_PIXEL and latitude centre + 30 × E6_PER_PIXEL, because pixel y is flipped.
		GeoPoint centre = BNMapController.getInstance().getMapController().getMapCenter();
		return new GeoPoint(centre.getLongitudeE6() + dx * MapController.E6_PER_PIXEL,
				centre.getLatitudeE6() - dy * MapController.E6_PER_PIXEL);
	}

	private void click(int id) {
		container.findViewById(id).performClick();
	}

	private TextView popup() {
		return (TextView) container.getChildAt(1);
	}
}
