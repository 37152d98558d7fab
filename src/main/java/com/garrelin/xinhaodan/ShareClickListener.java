/*
 * Drives ShareActivity's share screen. The weixin buttons set up a handler with the activity's url
 * and use the typed text as its title. The SINA and QZONE buttons toggle as share targets, and the
 * right button posts the text to each selected target. pendingShareCount counts the posts started,
 * and the loading dialog shows when any have started.
 */
package com.garrelin.xinhaodan;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;

class ShareClickListener implements View.OnClickListener {
	final ShareActivity activity;

	ShareClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_weixin_id:
			UMWXHandler wxHandler = activity.socialService.getConfig()
					.supportWXPlatform(activity, "YOUR_WEIXIN_APP_ID", activity.url);
			wxHandler.setWXTitle(activity.contentEdit.getText().toString());
			break;
		case R.id.share_wxcircle_id:
			UMWXHandler wxCircleHandler = activity.socialService.getConfig()
					.supportWXCirclePlatform(activity, "YOUR_WEIXIN_APP_ID", activity.url);
			wxCircleHandler.setCircleTitle(activity.contentEdit.getText().toString());
			break;
		case R.id.share_sina_id:
			// A toggle is selected only once the platform is authorised; otherwise OAuth runs and
			// ShareAuthListener handles the result.
			if (activity.sinaButton.isSelected()) {
				// Tapping a selected toggle only deselects it; the stored authorisation is left
				// untouched.
				activity.sinaButton.setSelected(false);
			} else {
				if (OauthHelper.isAuthenticated(activity, SHARE_MEDIA.SINA)) {
					activity.sinaButton.setSelected(true);
				} else {
					activity.socialService.doOauthVerify(activity, SHARE_MEDIA.SINA,
							activity.new ShareAuthListener());
				}
			}
			break;
		case R.id.share_qq_id:
			if (activity.qqButton.isSelected()) {
				activity.qqButton.setSelected(false);
			} else {
				if (OauthHelper.isAuthenticated(activity, SHARE_MEDIA.QZONE)) {
					activity.qqButton.setSelected(true);
				} else {
					activity.socialService.doOauthVerify(activity, SHARE_MEDIA.QZONE,
							activity.new ShareAuthListener());
				}
			}
			break;
		case R.id.left_button:
			activity.finish();
			break;
		case R.id.right_button:
			// One SharePostListener instance receives the callbacks for both posts.
			final ShareActivity.SharePostListener shareListener = activity.new SharePostListener();
			// Content is set once before both directShare calls, so QZONE and SINA receive the
			// same text.
			activity.socialService.setShareContent(activity.contentEdit.getText().toString());
			if (activity.qqButton.isSelected()) {
				// The counter rises before each directShare, so it already includes that post when
				// its callback runs; with both toggles selected it rises by 2.
				activity.pendingShareCount++;
				activity.socialService.directShare(activity, SHARE_MEDIA.QZONE, shareListener);
			}
			if (activity.sinaButton.isSelected()) {
				activity.pendingShareCount++;
				activity.socialService.directShare(activity, SHARE_MEDIA.SINA, shareListener);
			}
			// The dialog appears only if at least one post started; with neither toggle selected
			// nothing is posted and no dialog shows.
			if (activity.pendingShareCount > 0) {
				activity.progressDialog.show();
				// setContentView is called after show and replaces the dialog's body with the
				// alert_loading layout.
				activity.progressDialog.setContentView(R.layout.alert_loading);
			}
			break;
		default:
			break;
		}
	}
}
