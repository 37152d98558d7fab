/*
 * Popup click listener for the line map screen; clicking a popup takes no action.
 */
package com.garrelin.xinhaodan;

import com.baidu.mapapi.map.PopupClickListener;

class LinePopupClickListener implements PopupClickListener {

	final LineActivity activity;

	LinePopupClickListener(LineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickedPopup(int index) {
	}

}
