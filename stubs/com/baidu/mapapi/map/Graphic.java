/* Stand-in for the Baidu map SDK (a renderer): a shape plus its style. */
package com.baidu.mapapi.map;

public class Graphic {

	public Graphic(Geometry geometry, Symbol symbol) {
		// Nothing reads the shape or style, so they are not stored.
	}
}
