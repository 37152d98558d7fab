/* Stand-in for the Baidu map SDK (a renderer): keeps the graphics given to it; draws nothing. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {

	private final MapView mapView;
	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	/** Keeps the graphic and returns its id (its 1-based position). */
	public long setData(Graphic graphic) {
		graphics.add(graphic);
		return graphics.size();
	}

	public List<Graphic> getAllGraphics() {
		return new ArrayList<Graphic>(graphics);
	}

	public void removeAll() {
		graphics.clear();
	}

	public MapView getMapView() {
		return mapView;
	}
}
