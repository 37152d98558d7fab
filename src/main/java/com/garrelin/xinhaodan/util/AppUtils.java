package com.garrelin.xinhaodan.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.garrelin.xinhaodan.LocationService;

import java.io.ByteArrayOutputStream;

/**
 * Small helpers shared by the screens, the service and the network layer.
 */
public class AppUtils {

	/**
	 * True while LocationService, which records a route, is running.
	 */
	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (LocationService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 when the package manager cannot find this package.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * A stored uid above 0 means a user is logged in.
	 */
	public static boolean isLoggedIn(Context context) {
		return context.getSharedPreferences("xinhaodan", Context.MODE_PRIVATE).getInt("uid", 0) > 0;
	}

	/**
	 * Length in display units: a Chinese (non-ASCII) character counts 2, so 20 means 20 Latin or
	 * 10 Chinese characters.
	 */
	public static int getLength(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			length += text.charAt(i) > 127 ? 2 : 1;
		}
		return length;
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// Filtering is on, so a scaled avatar is smoothed rather than blocky.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Turns the \\uXXXX escapes of a server reply into characters, for the log.
	 */
	public static String decode(String text) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			// The i + 6 bound keeps substring inside the text when an escape is cut off at the
			// end.
			if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
				try {
					out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: kept as it is
				}
			}
			// Reached for ordinary characters and for escapes whose digits do not parse, so no
			// input is dropped.
			out.append(text.charAt(i++));
		}
		return out.toString();
	}

}
