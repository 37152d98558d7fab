/* Stand-in for the Baidu map SDK (a renderer): keeps zoom and centre; gesture switches are taken and not acted on. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	public static final float MIN_ZOOM = 3f;
	public static final float MAX_ZOOM = 19f;

	private float zoom = 12f;
	private GeoPoint center;

	MapController() {
	}

	public void enableClick(boolean enabled) {
		// Nothing reads this switch, so it is not stored.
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
		// Nothing reads this switch, so it is not stored.
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		// Nothing reads this switch, so it is not stored.
	}

	public void setRotationGesturesEnabled(boolean enabled) {
		// Nothing reads this switch, so it is not stored.
	}

	public void setZoomWithTouchEventCenterEnabled(boolean enabled) {
		// Nothing reads this switch, so it is not stored.
	}
}
