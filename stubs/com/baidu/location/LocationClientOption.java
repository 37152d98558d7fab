/* Stand-in for the Baidu location SDK (a device): request options, kept but not acted on. */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType = "gcj02";
	private boolean cacheDisabled;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	public void disableCache(boolean disable) {
		this.cacheDisabled = disable;
	}

	public boolean isCacheDisabled() {
		return cacheDisabled;
	}
}
