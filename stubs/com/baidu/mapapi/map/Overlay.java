/* Stand-in for the Baidu map SDK (a renderer): base of everything kept in MapView.getOverlays(). */
package com.baidu.mapapi.map;

public class Overlay {
}
