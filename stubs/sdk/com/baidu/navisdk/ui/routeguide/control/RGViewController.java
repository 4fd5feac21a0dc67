package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.ui.routeguide.subview.BaseSubView;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): shows and hides the route
 * guidance sub views. enterPickPoint shows a pick point view; exitPickPoint hides it again.
 */
public class RGViewController {

	private static RGViewController sInstance;

	private BaseSubView pickPointView;

	public static synchronized RGViewController getInstance() {
		if (sInstance == null) {
			sInstance = new RGViewController();
		}
		return sInstance;
	}

	public void enterPickPoint(BaseSubView view) {
		pickPointView = view;
		view.show();
	}

	public void exitPickPoint() {
		if (pickPointView != null) {
			BaseSubView view = pickPointView;
			pickPointView = null;
			view.hide();
		}
	}

	public boolean isPickPointShowing() {
		return pickPointView != null;
	}

	/** Brings back the guidance panels; the stand-in has none besides the sub views. */
	public void restoreView() {
	}
}
