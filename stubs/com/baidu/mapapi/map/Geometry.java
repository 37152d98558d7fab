/* Stand-in for the Baidu map SDK (a renderer): the shape of a Graphic; only polylines. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {

	private GeoPoint[] points = new GeoPoint[0];

	public void setPolyLine(GeoPoint[] points) {
		this.points = points == null ? new GeoPoint[0] : points.clone();
	}

	public GeoPoint[] getPoints() {
		return points.clone();
	}
}
