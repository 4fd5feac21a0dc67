package com.baidu.navisdk.ui.routeguide.control;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): keeps the route guidance
 * mode that the sub views set (3: guidance, 4: picking a point).
 */
public class RGModeController {

	private static RGModeController sInstance;

	private int mode = 3;

	public static synchronized RGModeController getInstance() {
		if (sInstance == null) {
			sInstance = new RGModeController();
		}
		return sInstance;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
