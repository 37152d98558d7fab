/* Stand-in for the Baidu map SDK (a renderer): told about network and map-key (permission) errors. */
package com.baidu.mapapi;

public interface MKGeneralListener {

	public void onGetNetworkState(int iError);

	public void onGetPermissionState(int iError);
}
