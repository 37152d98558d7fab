/* Stand-in for the Umeng social SDK (sign-in and sharing services): WeChat (or Moments) target; keeps url and title. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	private final String url;
	private String title;

	public UMWXHandler(Context context, String appId, String url, boolean circle) {
		this.url = url;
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
}
