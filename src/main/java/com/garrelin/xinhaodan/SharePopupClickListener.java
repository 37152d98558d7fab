/*
 * Hides ShareActivity's map popup overlay when a popup is clicked; the null check skips the call
 * while no overlay exists.
 */
package com.garrelin.xinhaodan;

import com.baidu.mapapi.map.PopupClickListener;

class SharePopupClickListener implements PopupClickListener {
	final ShareActivity activity;

	SharePopupClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickedPopup(int index) {
		if (activity.popupOverlay != null) {
			activity.popupOverlay.hidePop();
		}
	}
}
