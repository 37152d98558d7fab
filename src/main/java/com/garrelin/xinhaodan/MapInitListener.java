/*
 * Shows toasts on the activity held in AppGlobals for map SDK errors. Network states 2 and 3 each
 * get their own message, any nonzero permission state shows a key and network message with the
 * code appended, and other network codes stay silent.
 */
package com.garrelin.xinhaodan;

import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;
import com.garrelin.xinhaodan.util.AppGlobals;

class MapInitListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int iError) {
		if (iError == 2) {
			Toast.makeText(AppGlobals.mainActivity, "您的网络出错啦！", Toast.LENGTH_LONG).show();
		} else if (iError == 3) {
			Toast.makeText(AppGlobals.mainActivity, "输入正确的检索条件！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetPermissionState(int iError) {
		if (iError != 0) {
			Toast.makeText(
					AppGlobals.mainActivity,
					"输入正确的授权Key,并检查您的网络连接是否正常！error: "
							+ iError,
					Toast.LENGTH_LONG).show();
		}
	}

}
