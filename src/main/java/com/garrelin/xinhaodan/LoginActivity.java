/*
 * Signs the user in through QQ or Sina Weibo using the Umeng social SDK, then logs in to the app's
 * backend. Button clicks go to LoginClickListener, which receives this activity. After the SSO
 * screen returns, onActivityResult passes the result to the matching SSO handler. AuthListener
 * then checks for a uid and asks for the platform profile, and UserInfoListener turns that profile
 * into a UserInfo and passes it to login. A 103 reply with status 1 opens MainActivity; any other
 * status shows a failure toast.
 */
package com.garrelin.xinhaodan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garrelin.xinhaodan.model.UserInfo;
import com.garrelin.xinhaodan.network.HttpResult;
import com.garrelin.xinhaodan.network.RequestFactory;
import com.garrelin.xinhaodan.network.RequestTask;
import com.garrelin.xinhaodan.network.TaskEnvironment;
import com.garrelin.xinhaodan.network.TaskParams;
import com.garrelin.xinhaodan.network.TaskQueueManager;
import com.garrelin.xinhaodan.util.AppGlobals;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;

import java.util.Map;

public class LoginActivity extends TaskActivity {

	private Button qqButton;
	private Button weiboButton;
	private ProgressDialog progressDialog;

	/**
	 * Expected to hold "qq" or "sina" by the time authorization completes. AuthListener compares
	 * it with equals, so a null value there would throw. It is also copied onto the new user.
	 */
	String platform;
	UMSocialService socialService;
	final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Field initialisers run at construction, before onCreate, and the listener is given this
	 * activity instance.
	 */
	View.OnClickListener clickListener = new LoginClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppGlobals.rootPath = Environment.getExternalStorageDirectory() + "/";
		progressDialog = new ProgressDialog(this);

		setContentView(R.layout.activity_login);

		qqButton = (Button) findViewById(R.id.qq_button);
		weiboButton = (Button) findViewById(R.id.weibo_button);

		qqButton.setOnClickListener(clickListener);
		weiboButton.setOnClickListener(clickListener);

		// Only a QZone SSO handler is registered; getSsoHandler in onActivityResult can only match
		// the request codes it knows.
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
		socialService.getConfig().setSsoHandler(new QZoneSsoHandler(this));
	}

	private void login(UserInfo user) {
		RequestFactory requestFactory = RequestFactory.getInstance();
		TaskParams params = requestFactory.buildLogin(user);

		TaskEnvironment environment = new TaskEnvironment(this);
		TaskQueueManager.enqueue(new RequestTask(environment, params));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request code with no registered SSO handler returns null and the result is ignored.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
				progressDialog.setContentView(R.layout.alert_loading);
			}
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestFinished(HttpResult result) {
		int status = result.statusCode;
		switch (result.itemId) {

		case 103:
			// Dismissed before the status check, so the dialog closes on both success and failure.
			progressDialog.dismiss();
			if (status == 1) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "登陆失败", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	class AuthListener implements SocializeListeners.UMAuthListener {

		@Override
		public void onStart(SHARE_MEDIA media) {
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA media) {
			// A missing bundle or an empty uid counts as failed authorization.
			if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
				System.out.println(value.getString("uid"));
				Toast.makeText(LoginActivity.this, "授权成功.", Toast.LENGTH_SHORT).show();

				if (!progressDialog.isShowing()) {
					progressDialog.show();
					progressDialog.setContentView(R.layout.alert_loading);
				}

				// A platform value other than these two requests no profile and leaves the dialog
				// showing.
				if (platform.equals("qq")) {
					socialService.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QZONE, new UserInfoListener());
				} else if (platform.equals("sina")) {
					socialService.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new UserInfoListener());
				}
			} else {
				progressDialog.dismiss();
				Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA media) {
			progressDialog.dismiss();
		}

		@Override
		public void onCancel(SHARE_MEDIA media) {
			progressDialog.dismiss();
		}
	}

	class UserInfoListener implements SocializeListeners.UMDataListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			// Only status 200 with a non-null map goes on to login. The uid is joined with an
			// empty string, so a number becomes text, and a missing uid becomes "null".
			if (status == 200 && info != null) {
				UserInfo user = new UserInfo();
				user.username = "" + info.get("uid");
				user.nickname = (String) info.get("screen_name");
				user.photo = (String) info.get("profile_image_url");
				user.platform = platform;

				login(user);

			} else {
				progressDialog.dismiss();
			}
		}

	}

}
