/*
 * Handles the SMS screen. The left button closes it, the phone button opens the contact picker
 * with request code 5, and the right button sends the message text to each number in the phone
 * field and then closes.
 */
package com.garrelin.xinhaodan;

import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

class MessageClickListener implements View.OnClickListener {
	final MessageActivity activity;

	MessageClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			activity.finish();
			break;
		case R.id.right_button:
			if (activity.phoneEdit.getText().toString().equals("")) {
				Toast.makeText(activity, "请输入紧急联系人电话", Toast.LENGTH_SHORT).show();
			} else {
				SmsManager smsManager = SmsManager.getDefault();

				// divideMessage splits text that is too long for one SMS into parts, and every
				// part goes to every number, so two numbers and three parts send six messages.
				ArrayList<String> parts = smsManager.divideMessage(activity.messageEdit.getText()
						.toString());
				for (int i = 0; i < parts.size(); i++) {
					// Numbers are separated by ";", so "123;456" yields two entries.
					String[] phoneArray = activity.phoneEdit.getText().toString()
							.split(";");
					for (int j = 0; j < phoneArray.length; j++) {
						// An entry is sent to only if Long.parseLong succeeds with a nonzero
						// value; entries such as "abc" or an empty string throw and are skipped.
						long phone = 0;
						try {
							phone = Long.parseLong(phoneArray[j]);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (phone != 0)
							smsManager.sendTextMessage(phoneArray[j], null, parts.get(i), null, null);
					}
				}

				activity.finish();
			}
			break;
		case R.id.phone_button:
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(intent, 5);
			break;
		default:
			break;
		}
	}
}
