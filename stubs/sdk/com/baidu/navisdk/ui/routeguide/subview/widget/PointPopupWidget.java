package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapController;

/**
 * Plain stand-in of Baidu's navigation SDK (which can't be had here): the bubble that shows a
 * point on the navigation map. show() places it over the point (through the map controller's
 * projection) with a title and, without a detail text, the point's coordinates; dismiss() hides
 * it but keeps the point, which getPoint() still answers.
 */
public class PointPopupWidget {

	private final TextView view;
	private MapController mapController;
	private boolean showing;
	private GeoPoint point;

	public PointPopupWidget(Activity activity) {
		view = new TextView(activity);
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setBackgroundColor(Color.WHITE);
		view.setTextColor(0xff333333);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setVisibility(View.GONE);
	}

	/** The stand-in's bubble has no edit box, so there is nothing to switch. */
	public void setEditable(boolean editable) {
	}

	public void setMapController(MapController mapController) {
		this.mapController = mapController;
	}

	public View getView() {
		return view;
	}

	/**
	 * Shows the bubble over point. detail null: the point's coordinates; iconId 0: no icon;
	 * animate is ignored (the stand-in does not animate); clickListener, when given, takes taps
	 * on the bubble.
	 */
	public void show(GeoPoint point, String title, String detail, int iconId, boolean animate,
			View.OnClickListener clickListener) {
		this.point = point;
		if (detail == null && point != null) {
			detail = String.format("%.6f, %.6f", point.getLongitudeE6() / 1e6, point.getLatitudeE6() / 1e6);
		}
		view.setText(detail == null ? title : title + "\n" + detail);
		view.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		view.setOnClickListener(clickListener);
		view.setClickable(clickListener != null);
		if (mapController != null && point != null) {
			Point at = mapController.getScreenPosByGeoPos(point);
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			view.setTranslationX(at.x - view.getMeasuredWidth() / 2f);
			view.setTranslationY(at.y - view.getMeasuredHeight());
		}
		view.setVisibility(View.VISIBLE);
		showing = true;
	}

	public boolean isShowing() {
		return showing;
	}

	public void dismiss() {
		view.setVisibility(View.GONE);
		showing = false;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
