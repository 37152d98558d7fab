/*
 * Edits the signed-in user's settings: message and web templates, a close contact's phone number
 * and a delay in minutes. onCreate loads the UserInfo for AppGlobals.userId, then wires one click
 * listener and a ProfileFieldWatcher on each field, and then builds a wheel popup for the delay.
 * The save button stays disabled until any watched field changes. submitProfile shows a loading
 * dialog and queues an update request. onRequestFinished closes the dialog, and on a 104 result
 * with status 1 it sets AppGlobals.profileUpdated and finishes. A picked contact's phone number is
 * written into the phone field.
 */
package com.garrelin.xinhaodan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garrelin.xinhaodan.adapter.MinuteWheelAdapter;
import com.garrelin.xinhaodan.util.AppGlobals;
import com.garrelin.xinhaodan.database.UserDao;
import com.garrelin.xinhaodan.model.UserInfo;
import com.garrelin.xinhaodan.network.HttpResult;
import com.garrelin.xinhaodan.network.RequestFactory;
import com.garrelin.xinhaodan.network.RequestTask;
import com.garrelin.xinhaodan.network.TaskEnvironment;
import com.garrelin.xinhaodan.network.TaskParams;
import com.garrelin.xinhaodan.network.TaskQueueManager;

import kankan.wheel.widget.WheelView;

@SuppressLint("ValidFragment")
public class UserInfoActivity extends TaskActivity {

	Activity activity;
	private Button leftButton;
	private Button rightButton;
	private Button contactButton;
	private Button logoutButton;
	private TextView titleText;

	EditText messageTemplateEdit;
	EditText webTemplateEdit;
	EditText dearPhoneEdit;
	TextView delayTimeText;

	View delayTimeView;
	private View dearPhoneView;
	private View messageTemplateView;
	private View webTemplateView;
	
	PopupWindow delayPopup;
	/**
	 * Starts at 5. The wheel's starting position is taken from profile.delayTime, not from this
	 * field.
	 */
	int delayTime = 5;

	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		setContentView(R.layout.activity_userinfo);
		activity = this;
		leftButton = (Button) findViewById(R.id.left_button);
		rightButton = (Button) findViewById(R.id.right_button);
		logoutButton = (Button) findViewById(R.id.logout_button);
		contactButton = (Button) findViewById(R.id.contact_button);
		titleText = (TextView) findViewById(R.id.title_text);

		messageTemplateEdit = (EditText) findViewById(R.id.message_template_edit);
		webTemplateEdit = (EditText) findViewById(R.id.web_template_edit);
		dearPhoneEdit = (EditText) findViewById(R.id.dear_phone_edit);
		delayTimeText = (TextView) findViewById(R.id.delay_time_text);

		delayTimeView = findViewById(R.id.delay_time_view);
		dearPhoneView = findViewById(R.id.dear_phone_view);
		messageTemplateView = findViewById(R.id.message_template_view);
		webTemplateView = findViewById(R.id.web_template_view);
		rightButton.setVisibility(View.VISIBLE);
		// Save stays disabled until a ProfileFieldWatcher sees an edit.
		rightButton.setEnabled(false);
		rightButton.setBackgroundResource(R.drawable.save_button);
		titleText.setText("个人设置");

		// loadProfile must run before bindClickListeners, so loading the stored values does not
		// trigger the watchers and enable save. It must also run before initDelayPopup, which
		// reads profile.delayTime.
		loadProfile();
		bindClickListeners();
		initDelayPopup();
	}
	
	private void loadProfile() {
		// Fills profile for AppGlobals.userId; the delay wheel and submitProfile both read this
		// object.
		profile = new UserDao(this).getUserById(AppGlobals.userId);
		messageTemplateEdit.setText(profile.messageTemplate);
		webTemplateEdit.setText(profile.webTemplate);
		dearPhoneEdit.setText(profile.dearPhone);
		delayTimeText.setText(profile.delayTime + "");
	}
	
	private void initDelayPopup() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.wheel_window, null);
		WheelView timeWheel = (WheelView) contentView.findViewById(R.id.time_wheel);
		timeWheel.setWheelBackground(R.drawable.wheel_bg_holo);
	    timeWheel.setWheelForeground(R.drawable.wheel_val_holo);
	    timeWheel.setShadowColor(0xff3793bf, 0x883793bf, 0x333793bf);
	    timeWheel.setViewAdapter(new MinuteWheelAdapter(this));
	    timeWheel.setCyclic(true);
	    // Item indices are one lower than the stored delay, so a delay of 5 selects item 4.
	    timeWheel.setCurrentItem(profile.delayTime - 1);
	    timeWheel.addChangingListener(new MinuteWheelListener(this));
		delayPopup = new PopupWindow(contentView, 
				LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
		delayPopup.setFocusable(true);
		// The empty background drawable, together with focusable and outside-touchable, lets a
		// touch outside the popup or the back key close it.
		delayPopup.setBackgroundDrawable(new BitmapDrawable());
		delayPopup.setOutsideTouchable(true);
		delayPopup.update();
		delayPopup.setAnimationStyle(R.style.windowExit);
	}

	private void bindClickListeners() {
		UserInfoClickListener listener = new UserInfoClickListener(this);
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
		contactButton.setOnClickListener(listener);
		logoutButton.setOnClickListener(listener);
		delayTimeText.setOnClickListener(listener);
		dearPhoneEdit.setOnClickListener(listener);
		messageTemplateEdit.setOnClickListener(listener);
		webTemplateEdit.setOnClickListener(listener);
		delayTimeView.setOnClickListener(listener);
		dearPhoneView.setOnClickListener(listener);
		messageTemplateView.setOnClickListener(listener);
		webTemplateView.setOnClickListener(listener);
		// Each field gets its own watcher that holds the view it watches, so afterTextChanged can
		// decide by view id whether the 100-character check applies.
		delayTimeText.addTextChangedListener(new ProfileFieldWatcher(delayTimeText));
		dearPhoneEdit.addTextChangedListener(new ProfileFieldWatcher(dearPhoneEdit));
		messageTemplateEdit.addTextChangedListener(new ProfileFieldWatcher(messageTemplateEdit));
		webTemplateEdit.addTextChangedListener(new ProfileFieldWatcher(webTemplateEdit));
	}

	/**
	 * Puts the caret after the last character and focuses the field; for example, for text of
	 * length 7 the selection becomes 7.
	 */
	void moveCursorToEnd(EditText edit) {
		edit.setSelection(edit.getText().toString().length());
	    edit.requestFocus(); 

	}
	
	UserInfo profile;
	
	/**
	 * Sends the profile as currently held; the result arrives in onRequestFinished with itemId
	 * 104.
	 */
	final void submitProfile() {
		// setContentView is called after show(), because the dialog's content can only be replaced
		// once it has been created.
		progressDialog.show();
		progressDialog.setContentView(R.layout.alert_loading);
		TaskParams params = RequestFactory.getInstance().buildUpdateUserInfo(profile);
		TaskQueueManager.enqueue(new RequestTask(new TaskEnvironment(this), params));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Only RESULT_OK is handled. The first row of the returned contact URI gives the contact
		 // _ID, which is then used to query that contact's phone numbers.
		 if (resultCode == Activity.RESULT_OK) {
             //处理返回的data,获取选择的联系人信息
             ContentResolver cr = getContentResolver();
             Cursor cursor = managedQuery(data.getData(), null, null, null, null);
             cursor.moveToFirst();
             cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
             String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
             //取得电话号码
             Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                     ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                     new String[] { contactId }, null);
             // Each number overwrites the field in turn, so the last one returned is kept. Setting
             // the text also triggers the phone field's watcher, which enables save.
             while (phone.moveToNext()) {
             	String strPhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
             	dearPhoneEdit.setText(strPhoneNumber);
             }
             phone.close();
		}
	}

	/**
	 * Enables the save button on any change. For the two template fields it also trims the text
	 * when the content seen in beforeTextChanged is longer than 100 characters.
	 */
	class ProfileFieldWatcher implements TextWatcher {

		private int selectionStart;
		private int selectionEnd;
		private CharSequence beforeText;
		private View watchedView;
		public ProfileFieldWatcher(View watchedView) {
			this.watchedView = watchedView;
		}

		@Override
		public void onTextChanged(CharSequence incomingText, int start, int before, int count) {
		}

		@Override  
		public void afterTextChanged(Editable s) {
			// Any edit to a watched field enables save, including the delay text when the wheel
			// listener changes it.
			rightButton.setEnabled(true);
	        switch(watchedView.getId()) {
	        case R.id.message_template_edit:
	        case R.id.web_template_edit: {
				EditText edit = (EditText) watchedView;
				selectionStart = edit.getSelectionStart();
				selectionEnd = edit.getSelectionEnd();
				// beforeText is the CharSequence captured in beforeTextChanged for this same edit.
				if (beforeText.length() > 100) {  
					Toast.makeText(UserInfoActivity.this,  
							"最多只能输入100个字符", Toast.LENGTH_SHORT).show();  
					// Deletes from one character before the selection start up to the selection
					// end. It then writes the text back and restores the caret to the saved start.
					s.delete(selectionStart - 1, selectionEnd);  
					int tempSelection = selectionStart;  
					edit.setText(s);  
					edit.setSelection(tempSelection);
				}
				break;
	        }
	        default:
	        	break;
	        }
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeText = s;
		}
	}
	
	@Override
	public void onRequestFinished(HttpResult result) {
		// The dialog is dismissed for every result, whatever its itemId.
		progressDialog.dismiss();
		int status = result.statusCode;
		switch(result.itemId) {
		case 104: {
			// Status 1 means success. Only then is AppGlobals.profileUpdated set and the screen
			// closed; any other status leaves the screen open for another try.
			if(status == 1) {
				AppGlobals.profileUpdated = true;
				Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

}
