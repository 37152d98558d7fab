/* Stand-in for the Baidu location SDK (a device): receives fixes from LocationClient on the main thread. */
package com.baidu.location;

public interface BDLocationListener {

	public void onReceiveLocation(BDLocation location);

	public void onReceivePoi(BDLocation location);
}
