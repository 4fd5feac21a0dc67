package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): the base of the route
 * guidance sub views. show() and hide() call onShow() / onHide(); listener is where a sub view
 * keeps the PickPointListener it was made with.
 */
public abstract class BaseSubView {

	protected PickPointListener listener;

	public void show() {
		onShow();
	}

	public void hide() {
		onHide();
	}

	protected void onShow() {
	}

	protected void onHide() {
	}
}
