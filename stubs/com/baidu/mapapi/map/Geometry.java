/* Stand-in for the Baidu map SDK (a renderer): the shape of a Graphic; only polylines. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {

	public void setPolyLine(GeoPoint[] points) {
		// Nothing reads the points, so they are not stored.
	}
}
