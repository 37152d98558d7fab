/* Stand-in for the Baidu map SDK (a renderer): keeps overlays, zoom and centre; draws no map. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private static final String KEY_ZOOM = "mapview.zoom";
	private static final String KEY_LAT = "mapview.centerLatE6";
	private static final String KEY_LNG = "mapview.centerLngE6";

	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private PopupOverlay shownPopup;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapController getController() {
		return controller;
	}

	/** The live overlay list, in drawing order. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}

	/** The popup currently shown on this map, or null. */
	public PopupOverlay getShownPopup() {
		return shownPopup;
	}

	void setShownPopup(PopupOverlay popup) {
		shownPopup = popup;
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		if (shownPopup != null && shownPopup.getView() == child) {
			shownPopup.forget();
		}
	}

	public void setBuiltInZoomControls(boolean on) {
		// Nothing reads this switch, so it is not stored.
	}

	public void setDoubleClickZooming(boolean on) {
		// Nothing reads this switch, so it is not stored.
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
		// Nothing reads the paused state, so it is not stored.
	}

	public void onResume() {
		// Nothing reads the paused state, so it is not stored.
	}

	public void destroy() {
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putFloat(KEY_ZOOM, controller.getZoomLevel());
		GeoPoint center = controller.getCenter();
		if (center != null) {
			outState.putInt(KEY_LAT, center.getLatitudeE6());
			outState.putInt(KEY_LNG, center.getLongitudeE6());
		}
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state == null) {
			return;
		}
		if (state.containsKey(KEY_ZOOM)) {
			controller.setZoom(state.getFloat(KEY_ZOOM));
		}
		if (state.containsKey(KEY_LAT) && state.containsKey(KEY_LNG)) {
			controller.setCenter(new GeoPoint(state.getInt(KEY_LAT), state.getInt(KEY_LNG)));
		}
	}
}
