/* Stand-in for the Baidu map SDK (a renderer): a list of markers; taps are delivered only by calling onTap. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay extends Overlay {

	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		// Nothing reads the default marker or the map, so they are not stored.
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	/** A copy of the items in the order they were added. */
	public ArrayList<OverlayItem> getAllItem() {
		return new ArrayList<OverlayItem>(items);
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	/** Called when the item at index is tapped. */
	public boolean onTap(int index) {
		return false;
	}

	/** Called when the map is tapped away from any item. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
