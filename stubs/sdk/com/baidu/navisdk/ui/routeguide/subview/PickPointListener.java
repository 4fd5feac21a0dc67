package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): the listener a
 * PickPointView is made with. The picked point itself goes to RGPickPointController, so the
 * stand-in declares no callbacks.
 */
public interface PickPointListener {
}
