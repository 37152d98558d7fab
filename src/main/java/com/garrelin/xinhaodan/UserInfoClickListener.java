/*
 * Handles the user-info screen. Tapping a field's row or its edit moves the cursor to that edit's
 * end, and the delay row opens delayPopup at the bottom. The right button copies the fields into
 * the profile and submits it, the contact button opens the picker with request code 5, and logout
 * clears the stored user and returns to login.
 */
package com.garrelin.xinhaodan;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.garrelin.xinhaodan.database.UserDao;
import com.garrelin.xinhaodan.util.AppGlobals;

class UserInfoClickListener implements View.OnClickListener {
	final UserInfoActivity activity;

	UserInfoClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row view and its edit share a case, so a tap on either lands in the same field.
		case R.id.dear_phone_view:
		case R.id.dear_phone_edit:
			activity.moveCursorToEnd(activity.dearPhoneEdit);
			break;
		case R.id.message_template_view:
		case R.id.message_template_edit:
			activity.moveCursorToEnd(activity.messageTemplateEdit);
			break;
		case R.id.web_template_view:
		case R.id.web_template_edit:
			activity.moveCursorToEnd(activity.webTemplateEdit);
			break;
		case R.id.delay_time_view:
		case R.id.delay_time_text:
			activity.delayPopup.showAtLocation(activity.delayTimeView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.right_button:
			activity.profile.messageTemplate = activity.messageTemplateEdit.getText().toString();
			activity.profile.webTemplate = activity.webTemplateEdit.getText().toString();
			activity.profile.dearPhone = activity.dearPhoneEdit.getText().toString();
			// parseInt throws on empty or non-numeric text such as "" or "5a". The toast then
			// shows and break skips submitProfile, although the three text fields above have
			// already been copied into profile.
			try {
				activity.profile.delayTime = Integer.parseInt(activity.delayTimeText.getText()
						.toString());
			} catch (Exception e) {
				Toast.makeText(activity.activity, "记录轨迹间隔必须为数字", Toast.LENGTH_SHORT).show();
				break;
			}

			activity.submitProfile();
			break;
		case R.id.left_button:
			activity.finish();
			break;
		case R.id.contact_button:
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(intent, 5);
			break;
		case R.id.logout_button:
			// 清除用户标记
			activity.preferences.edit().remove("uid").commit();

			// 清除用户数据
			UserDao userDao = new UserDao(activity.activity);
			userDao.clearUsers();

			// 关闭主界面并启动登录界面
			AppGlobals.mainActivity.finish();
			activity.finish();
			Intent loginIntent = new Intent(activity.activity, LoginActivity.class);
			activity.startActivity(loginIntent);
			break;
		default:
			break;
		}
	}
}
