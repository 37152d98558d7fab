/* Stand-in for the Baidu map SDK (a renderer): shows one view inside the MapView; a click on it goes to the PopupClickListener. */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {

	private final MapView mapView;
	private final PopupClickListener listener;
	private View view;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/** Adds the view to the map (taking it from any old parent first) and keeps it. */
	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
		this.view = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickedPopup(0);
				}
			}
		});
		mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mapView.setShownPopup(this);
	}

	/** Removes the shown view from the map, if any. */
	public void hidePop() {
		View shown = view;
		forget();
		if (shown != null && shown.getParent() == mapView) {
			mapView.removeView(shown);
		}
	}

	void forget() {
		if (mapView.getShownPopup() == this) {
			mapView.setShownPopup(null);
		}
		view = null;
	}

	/** The view being shown, or null. */
	public View getView() {
		return view;
	}
}
