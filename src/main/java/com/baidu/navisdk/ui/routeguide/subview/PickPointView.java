/*
 * Shows a pick-point screen during route guidance: a tap on the map opens a popup at the tapped
 * geographic point, and a confirm step submits that point as a via point or an end point. The
 * constructor inflates the screen and the popup into the given container. onShow registers a map
 * observer and sets the mode controller to 4, and onHide sets it to 3. release removes the views
 * and the observer. handleSingleClick and confirmPickedPoint share the popup and the static
 * RGCacheStatus.sPickPointType, which picks both the hint text and the controller call, so a tap
 * must come before a confirm for anything to be submitted.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.control.RGModeController;
import com.baidu.navisdk.ui.routeguide.control.RGPickPointController;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.widget.PointPopupWidget;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * 用户可通过点击地图选点，确定途经点、终点。
 */
public class PickPointView extends BaseSubView implements View.OnClickListener {
	private View rootView;
	private ViewGroup container;
	private Activity activity;
	private ImageButton backButton;
	private ImageButton confirmButton;
	private TextView titleText;
	private RelativeLayout titleLayout;
	private PointPopupWidget popup;
	/**
	 * Set by the first map tap and not cleared anywhere in this class, so after one tap
	 * confirmIfPicked relies on whether the popup is showing.
	 */
	private boolean pointPicked = false;
	/**
	 * Built with this view at construction; it is added to the map controller on every onShow and
	 * deleted only in release.
	 */
	private BNMapObserver mapObserver = new PickPointMapObserver(this);

	public PickPointView(Activity activity, ViewGroup container,
			PickPointListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.container = container;
		rootView = JarUtils.inflate(activity,
				R.layout.nsdk_layout_rg_selectpt_view, null);
		container.addView(rootView);
		popup = new PointPopupWidget(activity);
		popup.setEditable(false);
		popup.setMapController(BNMapController.getInstance().getMapController());
		// The popup's view is added after the root view, so it comes later in the container's
		// child order.
		container.addView(popup.getView());
		titleLayout = (RelativeLayout) container
				.findViewById(R.id.pickpoint_title_layout);
		titleText = (TextView) container.findViewById(R.id.pickpoint_title_tv);
		backButton = (ImageButton) container
				.findViewById(R.id.btn_pickpoint_back);
		backButton.setOnClickListener(new BackClickListener(this));
		confirmButton = (ImageButton) container
				.findViewById(R.id.btn_confirm_pickpoint);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	@Override
	protected void onShow() {
		super.onShow();
		BNMapController.getInstance().addObserver(mapObserver);
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
		}
		RGModeController.getInstance().setMode(4);
	}

	@Override
	protected void onHide() {
		super.onHide();
		if (rootView != null) {
			rootView.setVisibility(View.INVISIBLE);
		}
		RGModeController.getInstance().setMode(3);
	}

	public void release() {
		// rootView is nulled after removal, so a second release() skips the removal and later
		// show/hide calls skip the visibility change. The popup's view goes with it.
		if (container != null && rootView != null) {
			container.removeView(rootView);
			container.removeView(popup.getView());
			rootView = null;
		}
		// Runs even when the views were already removed, so every call deletes the observer.
		BNMapController.getInstance().deleteObserver(mapObserver);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns without change if any of the four views was not found at construction. The back
	 * button gets a day or night background and icon, while the confirm button and the title bar
	 * get only the background.
	 */
	public void applyDayStyle(boolean isDay) {
		if (backButton == null || confirmButton == null
				|| titleLayout == null || titleText == null) {
			return;
		}
		if (isDay) {
			titleText.setTextColor(0xff333333);
		} else {
			titleText.setTextColor(0xffb2bdc1);
		}
		backButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
				isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
						: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		backButton.setImageDrawable(JarUtils.getResources().getDrawable(
				isDay ? R.drawable.nsdk_drawable_common_ic_map_back
						: R.drawable.nsdk_drawable_common_ic_map_back_night));
		confirmButton.setBackgroundDrawable(JarUtils
				.getResources()
				.getDrawable(
						isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
								: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		titleLayout.setBackgroundDrawable(JarUtils
				.getResources()
				.getDrawable(
						isDay ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
								: R.drawable.nsdk_drawable_common_bg_prj_card_night));
	}

	/**
	 * 用于监听单击事件 用于实现选点弹窗的展现
	 */
	void handleSingleClick(MotionEvent e) {
		// Touch coordinates are truncated to int before conversion, e.g. a touch at (120.7, 300.2)
		// is looked up at (120, 300).
		LogUtil.e("RouteGuide", "handleSingleClick START");
		// 由触摸点计算地理坐标
		GeoPoint pt = BNMapController
				.getInstance()
				.getGeoPosByScreenPos((int) e.getX(), (int) e.getY());

		RoutePlanModel rpModel = (RoutePlanModel) NaviDataEngine.getInstance()
				.getModel("RoutePlanModel");
		// Before the popup appears, the shared RoutePlanModel's point-select node is given the
		// value 4 through setFrom.
		rpModel.getPointSelectNode().setFrom(4);

		String pickPointHint = JarUtils.getResources().getString(
				R.string.nsdk_string_rg_pick_point);
		// 按选点类型选择弹窗提示
		if (RGCacheStatus.sPickPointType == 1) {
			pickPointHint = JarUtils.getResources().getString(
					R.string.nsdk_string_rg_pick_via_point);
		} else if (RGCacheStatus.sPickPointType == 2) {
			pickPointHint = JarUtils.getResources().getString(
					R.string.nsdk_string_rg_pick_end_point);
		}
		if (popup != null) {
			popup.show(pt, pickPointHint, null, 0, true, null);
		}
		pointPicked = true;
	}

	/**
	 * 选点完成后，按选点类型提交途经点或终点
	 */
	final void confirmPickedPoint() {
		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		// Does nothing unless the popup is still showing, so a second confirm, or a confirm after
		// the back click closed the popup, submits nothing. The point is read from the popup, i.e.
		// the last tapped position; a type other than 1 or 2 only dismisses the popup.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			GeoPoint point = popup.getPoint();
			switch (RGCacheStatus.sPickPointType) {
			case 1:
				RGPickPointController.getInstance().setViaPoint(point);
				LogUtil.e("RouteGuide", "PICK_VIA_POINT");
				break;
			case 2:
				RGPickPointController.getInstance().setEndPoint(point);
				LogUtil.e("RouteGuide", "PICK_END_POINT ");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keeps a confirm before any map tap from doing anything.
	 */
	final void confirmIfPicked() {
		if (pointPicked) {
			confirmPickedPoint();
		}
	}

	// 返回
	public void handleBackClick() {
		// The state machine hears of the back click before the view controller leaves pick-point
		// mode and restores the guidance views; the popup is closed last, if it is still open.
		RouteGuideFSM.getInstance().run("[返回]按钮点击");
		RGViewController.getInstance().exitPickPoint();
		RGViewController.getInstance().restoreView();
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
}
