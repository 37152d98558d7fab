/* Stand-in for the Umeng social SDK (sign-in and sharing services): WeChat (or Moments) target; keeps app id, url and title. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	private final Context context;
	private final String appId;
	private final String url;
	private final boolean circle;
	private String title;

	public UMWXHandler(Context context, String appId, String url, boolean circle) {
		this.context = context;
		this.appId = appId;
		this.url = url;
		this.circle = circle;
	}

	public void setWXTitle(String title) {
		this.title = title;
	}

	public void setCircleTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getAppId() {
		return appId;
	}

	/** True for WeChat Moments, false for a WeChat chat. */
	public boolean isCircle() {
		return circle;
	}

	public Context getContext() {
		return context;
	}
}
