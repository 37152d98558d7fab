/* Stand-in for the Umeng social SDK (sign-in and sharing services): QQ single sign-on; no QQ app exists, so it only keeps the last result. */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5657;

	private final Activity activity;
	private int lastResultCode;
	private Intent lastData;
	private int callbackCount;

	public QZoneSsoHandler(Activity activity) {
		super(REQUEST_CODE);
		this.activity = activity;
	}

	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		lastResultCode = resultCode;
		lastData = data;
		callbackCount++;
	}

	public Activity getActivity() {
		return activity;
	}

	public int getLastResultCode() {
		return lastResultCode;
	}

	public Intent getLastData() {
		return lastData;
	}

	public int getCallbackCount() {
		return callbackCount;
	}
}
