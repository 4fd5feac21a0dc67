/*
 * Listens to map controller events and passes only single-tap gestures, with their touch
 * MotionEvent, to the PickPointView given at construction; every other event type and payload is
 * ignored.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.MotionEvent;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

/**
 * 选点界面的地图监听：把地图上的单击交给 PickPointView 处理。
 */
public class PickPointMapObserver implements BNMapObserver {
	private PickPointView pickPointView;

	public PickPointMapObserver(PickPointView pickPointView) {
		this.pickPointView = pickPointView;
	}

	@Override
	public void update(BNMapController subject, int type, int event, Object arg) {
		// All three checks must hold, so the cast below is reached only when arg really is a
		// MotionEvent and other payloads never throw.
		if (type == BNMapObserver.TYPE_GESTURE
				&& event == BNMapObserver.EVENT_SINGLE_TAP
				&& arg instanceof MotionEvent) {
			pickPointView.handleSingleClick((MotionEvent) arg);
		}
	}
}
