/* Stand-in for the Baidu map SDK (a renderer): line style of a Graphic (colour and width). */
package com.baidu.mapapi.map;

public class Symbol {

	private Color lineColor;
	private int lineWidth;

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}

	public void setLineSymbol(Color color, int width) {
		this.lineColor = color;
		this.lineWidth = width;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public int getLineWidth() {
		return lineWidth;
	}
}
