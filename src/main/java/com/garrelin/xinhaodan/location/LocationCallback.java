/*
 * Receives a Baidu location fix once one is available.
 */
package com.garrelin.xinhaodan.location;

import com.baidu.location.BDLocation;

public interface LocationCallback {

	public void onLocationReceived(BDLocation location);
}
