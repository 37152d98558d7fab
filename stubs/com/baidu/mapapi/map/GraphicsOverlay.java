/* Stand-in for the Baidu map SDK (a renderer): keeps the graphics given to it; draws nothing. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {

	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
		// Nothing reads the map, so it is not stored.
	}

	/** Keeps the graphic and returns its id (its 1-based position). */
	public long setData(Graphic graphic) {
		graphics.add(graphic);
		return graphics.size();
	}

	public void removeAll() {
		graphics.clear();
	}
}
