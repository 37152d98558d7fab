package com.garrelin.xinhaodan.util;

import com.baidu.mapapi.BMapManager;
import com.garrelin.xinhaodan.LocationService;
import com.garrelin.xinhaodan.MainActivity;

/**
 * Process-wide state shared by the screens, the service and the network layer.
 */
public class AppGlobals {

	/**
	 * These statics outlive a single screen, so the tests reset every field they rely on before
	 * each test.
	 */
	public static MainActivity mainActivity;
	public static int userId;
	public static String token;
	public static String rootPath;
	public static BMapManager mapManager;
	public static LocationService locationService;
	public static boolean profileUpdated;

}
