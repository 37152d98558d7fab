/* Stand-in for the Baidu map SDK (a renderer): told when a shown popup is clicked. */
package com.baidu.mapapi.map;

public interface PopupClickListener {

	public void onClickedPopup(int index);
}
