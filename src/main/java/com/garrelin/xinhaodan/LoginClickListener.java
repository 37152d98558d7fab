/*
 * Starts login from LoginActivity's buttons: the weibo button runs OAuth for SINA with a new
 * AuthListener, and the QQ button only shows a toast.
 */
package com.garrelin.xinhaodan;

import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final LoginActivity.AuthListener authListener = activity.new AuthListener();

		switch (v.getId()) {
		case R.id.weibo_button:
			// The platform is recorded before doOauthVerify, so the activity already holds it
			// while verification runs.
			activity.platform = "sina";
			activity.socialService.doOauthVerify(activity, SHARE_MEDIA.SINA, authListener);
			break;
		case R.id.qq_button:
			Toast.makeText(activity, "QQ密钥正在审核中...", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
