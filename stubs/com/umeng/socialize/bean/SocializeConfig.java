/* Stand-in for the Umeng social SDK (sign-in and sharing services): per-service settings (SSO handlers, toasts, WeChat handlers). */
package com.umeng.socialize.bean;

import android.content.Context;
import android.util.SparseArray;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class SocializeConfig {

	private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();
	private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;

	/** Registers the handler under its request code, replacing any with the same code. */
	public void setSsoHandler(UMSsoHandler handler) {
		if (handler != null) {
			ssoHandlers.put(handler.getRequestCode(), handler);
		}
	}

	/** The handler registered for requestCode, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	public void closeToast() {
		// Nothing reads this switch, so it is not stored.
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String url) {
		wxHandler = new UMWXHandler(context, appId, url, false);
		return wxHandler;
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String url) {
		wxCircleHandler = new UMWXHandler(context, appId, url, true);
		return wxCircleHandler;
	}

	/** The handler last made by supportWXPlatform, or null. */
	public UMWXHandler getWXHandler() {
		return wxHandler;
	}

	/** The handler last made by supportWXCirclePlatform, or null. */
	public UMWXHandler getWXCircleHandler() {
		return wxCircleHandler;
	}
}
