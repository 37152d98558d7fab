/* Stand-in for the Baidu map SDK (a renderer): keeps zoom, centre and gesture switches. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	public static final float MIN_ZOOM = 3f;
	public static final float MAX_ZOOM = 19f;

	private float zoom = 12f;
	private GeoPoint center;
	private boolean clickEnabled = true;
	private boolean zoomGestures = true;
	private boolean scrollGestures = true;
	private boolean rotationGestures = true;
	private boolean zoomWithTouchCenter;

	MapController() {
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	/** Sets the zoom level, kept within 3..19; returns the level set. */
	public float setZoom(float level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		return zoom;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	/** The centre last set, or null. */
	public GeoPoint getCenter() {
		return center;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGestures;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGestures;
	}

	public void setRotationGesturesEnabled(boolean enabled) {
		rotationGestures = enabled;
	}

	public boolean isRotationGesturesEnabled() {
		return rotationGestures;
	}

	public void setZoomWithTouchEventCenterEnabled(boolean enabled) {
		zoomWithTouchCenter = enabled;
	}

	public boolean isZoomWithTouchEventCenterEnabled() {
		return zoomWithTouchCenter;
	}
}
