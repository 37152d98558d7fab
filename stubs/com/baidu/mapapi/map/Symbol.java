/* Stand-in for the Baidu map SDK (a renderer): line style of a Graphic (colour and width). */
package com.baidu.mapapi.map;

public class Symbol {

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	public void setLineSymbol(Color color, int width) {
		// Nothing reads the style, so it is not stored.
	}
}
