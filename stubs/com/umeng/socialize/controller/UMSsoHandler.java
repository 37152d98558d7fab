/* Stand-in for the Umeng social SDK (sign-in and sharing services): a single-sign-on handler, found again by its activity request code. */
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/** Receives the result of the sign-in screen started for requestCode. */
	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
