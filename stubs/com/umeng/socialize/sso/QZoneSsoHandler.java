/* Stand-in for the Umeng social SDK (sign-in and sharing services): QQ single sign-on; no QQ app exists, so a returned result does nothing. */
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5657;

	public QZoneSsoHandler(Activity activity) {
		super(REQUEST_CODE);
	}

	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// Nothing reads the result, so it is not kept.
	}
}
