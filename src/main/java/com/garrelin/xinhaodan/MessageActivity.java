/*
 * Shows the SOS text passed in the "message" extra and the user's saved dearPhone list, and lets
 * the user edit both before sending. Numbers chosen in the contact picker are appended to the
 * phone field as ';'-separated entries. MessageClickListener and MessageTextWatcher handle the
 * buttons and the text edits. Reply 104 shows whether a profile save worked and, on success, sets
 * AppGlobals.profileUpdated so that MainActivity reloads the user on resume.
 */
package com.garrelin.xinhaodan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrelin.xinhaodan.database.UserDao;
import com.garrelin.xinhaodan.model.UserInfo;
import com.garrelin.xinhaodan.network.HttpResult;
import com.garrelin.xinhaodan.util.AppGlobals;

@SuppressLint("ValidFragment")
public class MessageActivity extends TaskActivity {
    private ProgressDialog progressDialog;
    /**
     * Holds this activity so the reply handler can pass it to Toast.
     */
    private Activity activity;

    private UserInfo userInfo;

    private Button rightButton;
    private Button leftButton;
    private Button phoneButton;
    private TextView titleText;
    EditText messageEdit;
    EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        setContentView(R.layout.activity_message);
        String message = getIntent().getStringExtra("message");
        activity = this;
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
        phoneButton = (Button) findViewById(R.id.phone_button);
        titleText = (TextView) findViewById(R.id.title_text);
        phoneEdit = (EditText) this.findViewById(R.id.phone_edit);
        messageEdit = (EditText) this.findViewById(R.id.message_edit);

        UserDao userDao = new UserDao(this);
        userInfo = userDao.getUserById(AppGlobals.userId);
        messageEdit.setText(message);
        // Starts the phone field from the saved dearPhone list, which the picker then appends to.
        phoneEdit.setText(userInfo.dearPhone);
        messageEdit.requestFocus();
        // Puts the cursor at the end of the text. This relies on the "message" extra being
        // present.
        messageEdit.setSelection(message.length());

        titleText.setText("发送救助短信");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.message_send_button);
        bindListeners();
    }

    private void bindListeners() {
        OnClickListener clickListener = new MessageClickListener(this);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        phoneButton.setOnClickListener(clickListener);

        messageEdit.addTextChangedListener(new MessageTextWatcher(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver cr = this.getContentResolver();
            Uri contactData = data.getData();
            // ContentProvider上查询
            Cursor cursor = this.managedQuery(contactData, null, null, null,
                    null);
            // Only the first row of the picked contact is read, for its _ID.
            cursor.moveToFirst();
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            // Looks up every phone row whose CONTACT_ID matches the picked contact.
            Cursor phone = cr
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = " + contactId, null, null);
            String phoneValue = "";
            while (phone.moveToNext()) {
                String value = phone
                        .getString(phone
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                // A value is skipped only when it equals the previous one appended, so "138"
                // followed by "138" is added once, but "138, 139, 138" adds all three.
                if (!value.equals(phoneValue)) {
                    phoneValue = value;
                    String num = this.phoneEdit.getText().toString();
                    // ';' matches the separator that MainActivity splits dearPhone on before
                    // sending SMS.
                    if (!num.equals("")) num += ";";
                    this.phoneEdit.setText(num + value);
                    this.phoneEdit.setSelection(this.phoneEdit.getText().toString().length());
                }
            }
            phone.close();
        }
    }

    @Override
    public void onRequestFinished(HttpResult result) {
        // The dialog is dismissed for every reply, whatever its itemId.
        progressDialog.dismiss();
        int status = result.statusCode;
        switch (result.itemId) {
            case 104:
                if (status == 1) {
                    // MainActivity.onResume sees this flag, reloads the user row and restarts
                    // LocationService.
                    AppGlobals.profileUpdated = true;
                    Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();

                break;
            default:
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

}
