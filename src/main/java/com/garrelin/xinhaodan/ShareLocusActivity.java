/*
 * Shares a stored track. onCreate loads a LocusRecord by the intent's "lid" id through LocusDao
 * and fills the share text with its title and start time. It then lays out the same four
 * share-target buttons that ShareActivity uses. ShareLocusClickListener handles all taps and
 * ShareLocusTextWatcher handles the text. LocusAuthListener marks QZONE or SINA as selected after
 * authorisation returns a uid. LocusPostListener counts down pendingShareCount and closes the
 * screen once every pending post has completed.
 */
package com.garrelin.xinhaodan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrelin.xinhaodan.database.LocusDao;
import com.garrelin.xinhaodan.model.LocusRecord;
import com.garrelin.xinhaodan.view.ShareTargetView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;

@SuppressLint("ValidFragment")
public class ShareLocusActivity extends Activity {

	private Activity activity;
	private TextView leftButton;
	private TextView rightButton;
	private TextView titleText;
	EditText contentEdit;
	
	ShareTargetView qqButton;
	ShareTargetView sinaButton;
	private ShareTargetView weixinButton;
	private ShareTargetView wxCircleButton;
	private LinearLayout shareLayout;

	UMSocialService socialService;
	ProgressDialog progressDialog;
	/**
	 * Lowered once per LocusPostListener completion; when it reaches zero or below, the progress
	 * dialog closes and the activity finishes.
	 */
	int pendingShareCount;
	/**
	 * The record being shared. LineClickListener passes its id as "lid", and both the initial text
	 * and the listeners rely on it.
	 */
	LocusRecord locus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login",RequestType.SOCIAL);
		socialService.getConfig().closeToast();
		progressDialog = new ProgressDialog(this);
		setContentView(R.layout.activity_share_locus);
		// A missing "lid" extra defaults to 0, and that value is still passed to getLocus.
		int lid = getIntent().getIntExtra("lid", 0);
		locus = new LocusDao(this).getLocus(lid);

		leftButton = (TextView) findViewById(R.id.left_button);
		rightButton = (TextView) findViewById(R.id.right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.share_button);
		titleText = (TextView) findViewById(R.id.title_text);
		contentEdit = (EditText) findViewById(R.id.content_edit);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		
		// The initial text is the title and start time joined by a full-width colon. It is set
		// before bindClickListeners, so ShareLocusTextWatcher does not see it.
		contentEdit.setText(locus.title + "：" + locus.startTime);
		titleText.setText("分享你的轨迹");
		initShareButtons();
		bindClickListeners();
	}
	
	private void initShareButtons() {
		qqButton = new ShareTargetView(activity);
		ImageView iconView = new ImageView(this);
		iconView.setBackgroundResource(R.drawable.qq_icon);
		qqButton.setup(R.id.share_qq_id, iconView);
		
		sinaButton = new ShareTargetView(activity);
		iconView = new ImageView(this);
		iconView.setBackgroundResource(R.drawable.sina_icon);
		sinaButton.setup(R.id.share_sina_id, iconView);
		sinaButton.init();

		weixinButton = new ShareTargetView(activity);
		iconView = new ImageView(this);
		iconView.setBackgroundResource(R.drawable.weixin_icon);
		weixinButton.setup(R.id.share_weixin_id, iconView);
		weixinButton.init();

		wxCircleButton= new ShareTargetView(activity);
		iconView = new ImageView(this);
		iconView.setBackgroundResource(R.drawable.wxcircle_icon);
		wxCircleButton.setup(R.id.share_wxcircle_id, iconView);
		wxCircleButton.init();

		shareLayout.addView(qqButton);
		shareLayout.addView(sinaButton);
		shareLayout.addView(weixinButton);
		shareLayout.addView(wxCircleButton);
		// QZONE and SINA reflect the OAuth state already stored for them; the WeChat buttons
		// always start unselected.
		qqButton.setSelected(OauthHelper.isAuthenticated(this, SHARE_MEDIA.QZONE));
		sinaButton.setSelected(OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA));
		weixinButton.setSelected(false);
		wxCircleButton.setSelected(false);
	}
	
	private void bindClickListeners() {
		ShareLocusClickListener listener = new ShareLocusClickListener(this);
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
		qqButton.setOnClickListener(listener);
		sinaButton.setOnClickListener(listener);
		weixinButton.setOnClickListener(listener);
		wxCircleButton.setOnClickListener(listener);
		contentEdit.addTextChangedListener(new ShareLocusTextWatcher(this));
	}

	class LocusAuthListener implements SocializeListeners.UMAuthListener {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// Success requires a non-null bundle with a non-empty "uid". Only QZONE and SINA
			// change a button's selection; errors and cancels change nothing.
			if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
				Toast.makeText(ShareLocusActivity.this, "授权成功.",
						Toast.LENGTH_SHORT).show();
				if (platform == SHARE_MEDIA.QZONE) {
					qqButton.setSelected(true);
				} else if (platform == SHARE_MEDIA.SINA) {
					sinaButton.setSelected(true);
				}
			} else {
				Toast.makeText(ShareLocusActivity.this, "授权失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	}

	class LocusPostListener implements SocializeListeners.SnsPostListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			pendingShareCount--;
			// Any code other than 200 shows a toast with the platform name, but the pending count
			// is lowered either way. So a failed post still counts toward closing the screen.
			if (eCode != 200) {
				Toast.makeText(ShareLocusActivity.this, platform + "分享失败",
						Toast.LENGTH_SHORT).show();
			}
			if(pendingShareCount <= 0) {
				progressDialog.dismiss();
				finish();
			}
		}
	}

}
