/* Stand-in for the Baidu location SDK (a device): request options, taken and not acted on. */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
		// Nothing reads this option, so it is not stored.
	}

	public void setCoorType(String coorType) {
		// Nothing reads this option, so it is not stored.
	}

	public void disableCache(boolean disable) {
		// Nothing reads this option, so it is not stored.
	}
}
