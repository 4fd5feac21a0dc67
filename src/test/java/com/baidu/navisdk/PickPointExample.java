/*
 * Drives the navigation SDK's pick point flow end to end inside Robolectric and prints what
 * happens at each step. It hosts a PickPointView in a FrameLayout, enters pick mode with pick type
 * 2, taps the map through BNMapController, reads the popup, confirms and then presses back. Along
 * the way it prints the mode, the map centre, the tapped position, the popup text and the end
 * point that RGPickPointController received.
 */
package com.baidu.navisdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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

/**
 * Example (not part of the test run): plays the navigation SDK's part around PickPointView and
 * prints the point the SDK receives. Run: mvn test -Dtest=PickPointExample
 */
@RunWith(RobolectricTestRunner.class)
public class PickPointExample {

	@Test
	public void pickAnEndPoint() {
		// The SDK shows the view in its route guidance screen's container.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		PickPointView view = new PickPointView(activity, container, new PickPointListener() {
		});
		// Type 2 makes the confirmed tap an end point; PickPointViewTest shows that type 1 yields
		// a via point instead.
		RGCacheStatus.sPickPointType = 2;
		RGViewController.getInstance().enterPickPoint(view);
		GeoPoint centre = BNMapController.getInstance().getMapController().getMapCenter();
		System.out.println("pick mode " + RGModeController.getInstance().getMode() + ", map centre " + centre);

		// The user taps the map 50 px right of and 80 px above the screen's centre.
		DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
		// The screen size is halved in integer arithmetic before the offset is added. On a 480×800
		// screen the tap lands at (290, 320), since screen y grows downward.
		float x = screen.widthPixels / 2 + 50, y = screen.heightPixels / 2 - 80;
		long now = SystemClock.uptimeMillis();
		BNMapController.getInstance().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up at the same spot 60 ms apart form a single tap.
		BNMapController.getInstance().onTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
		// The popup is the container's second child; its newlines are replaced so it prints on one
		// line.
		System.out.println("tap at (" + x + ", " + y + "), popup: "
				+ ((TextView) container.getChildAt(1)).getText().toString().replace('\n', ' '));

		// The user confirms: the view hands the point to the SDK as the end point.
		container.findViewById(R.id.btn_confirm_pickpoint).performClick();
		GeoPoint end = RGPickPointController.getInstance().getEndPoint();
		// E6 coordinates are millionths of a degree, so dividing by 1e6 prints ordinary degrees.
		System.out.println("end point the SDK received: " + end + " = "
				+ end.getLongitudeE6() / 1e6 + ", " + end.getLatitudeE6() / 1e6);

		// Back leaves pick mode.
		container.findViewById(R.id.btn_pickpoint_back).performClick();
		System.out.println("after back: mode " + RGModeController.getInstance().getMode() + ", pick view showing "
				+ RGViewController.getInstance().isPickPointShowing());
		// release detaches the view from the container once the steps are done.
		view.release();
	}
}
