/*
 * Drives ShareLocusActivity's screen for sharing a recorded track. The weixin buttons set up a
 * handler with the track's url and the typed text as its title. The SINA and QZONE buttons toggle
 * as share targets, and the right button posts the text to each selected target. pendingShareCount
 * tracks the posts started, and the loading dialog shows when any have started.
 */
package com.garrelin.xinhaodan;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;

class ShareLocusClickListener implements View.OnClickListener {
	final ShareLocusActivity activity;

	ShareLocusClickListener(ShareLocusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_weixin_id:
			UMWXHandler wxHandler = activity.socialService.getConfig()
					.supportWXPlatform(activity, "YOUR_WEIXIN_APP_ID", activity.locus.url);
			wxHandler.setWXTitle(activity.contentEdit.getText().toString());
			break;
		case R.id.share_wxcircle_id:
			UMWXHandler wxCircleHandler = activity.socialService.getConfig()
					.supportWXCirclePlatform(activity, "YOUR_WEIXIN_APP_ID", activity.locus.url);
			wxCircleHandler.setCircleTitle(activity.contentEdit.getText().toString());
			break;
		case R.id.share_sina_id:
			// A selected toggle is only deselected; authorisation is not revoked.
			if (activity.sinaButton.isSelected()) {
				activity.sinaButton.setSelected(false);
			} else {
				if (OauthHelper.isAuthenticated(activity, SHARE_MEDIA.SINA)) {
					// A toggle is selected only once the platform is authorised; otherwise OAuth
					// runs and LocusAuthListener handles the result.
					activity.sinaButton.setSelected(true);
				} else {
					activity.socialService.doOauthVerify(activity, SHARE_MEDIA.SINA,
							activity.new LocusAuthListener());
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
							activity.new LocusAuthListener());
				}
			}
			break;
		case R.id.left_button:
			activity.finish();
			break;
		case R.id.right_button:
			// One LocusPostListener instance handles the callbacks for both posts.
			final ShareLocusActivity.LocusPostListener shareListener = activity.new LocusPostListener();
			// Content is set once before both directShare calls, so both targets get the same
			// text.
			activity.socialService.setShareContent(activity.contentEdit.getText().toString());
			if (activity.qqButton.isSelected()) {
				// The counter rises before each directShare, so two selected targets raise it by 2
				// before either callback can run.
				activity.pendingShareCount++;
				activity.socialService.directShare(activity, SHARE_MEDIA.QZONE, shareListener);
			}
			if (activity.sinaButton.isSelected()) {
				activity.pendingShareCount++;
				activity.socialService.directShare(activity, SHARE_MEDIA.SINA, shareListener);
			}
			// With neither toggle selected the counter stays unchanged, nothing is posted and no
			// dialog appears.
			if (activity.pendingShareCount > 0) {
				activity.progressDialog.show();
				// After show, setContentView swaps the dialog's body for the alert_loading layout.
				activity.progressDialog.setContentView(R.layout.alert_loading);
			}
			break;
		default:
			break;
		}
	}
}
