/* Stand-in for the Umeng social SDK (sign-in and sharing services): which platforms are authorised, process-wide. */
package com.umeng.socialize.db;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public class OauthHelper {

	private static final Set<SHARE_MEDIA> AUTHORISED = EnumSet.noneOf(SHARE_MEDIA.class);

	public static synchronized boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return platform != null && AUTHORISED.contains(platform);
	}

	/** Marks the platform authorised; doOauthVerify calls this. */
	public static synchronized void authorise(SHARE_MEDIA platform) {
		AUTHORISED.add(platform);
	}

	public static synchronized void clear() {
		AUTHORISED.clear();
	}
}
