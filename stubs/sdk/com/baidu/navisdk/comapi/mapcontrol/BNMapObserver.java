package com.baidu.navisdk.comapi.mapcontrol;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): what BNMapController tells
 * its observers. The stand-in map reports one kind of event: a single tap, with its MotionEvent
 * (the finger's lift) as arg.
 */
public interface BNMapObserver {

	int TYPE_GESTURE = 2;

	int EVENT_SINGLE_TAP = 1;

	void update(BNMapController subject, int type, int event, Object arg);
}
