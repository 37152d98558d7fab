/*
 * Caps ShareLocusActivity's content field at 140 characters. When an edit leaves the text longer
 * than the cap, it shows a toast, removes the range from one before the cursor to the selection
 * end, and restores the text and cursor.
 */
package com.garrelin.xinhaodan;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class ShareLocusTextWatcher implements TextWatcher {
	final ShareLocusActivity activity;

	private int selectionStart;
	private int selectionEnd;
	private CharSequence beforeText;

	ShareLocusTextWatcher(ShareLocusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		beforeText = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = activity.contentEdit.getSelectionStart();
		selectionEnd = activity.contentEdit.getSelectionEnd();

		int MAX_LENGTH = 140;
		if (beforeText.length() > MAX_LENGTH) {
			Toast.makeText(activity, "最多只能输入" + MAX_LENGTH + "个字符", Toast.LENGTH_SHORT).show();
			// With 141 characters and the cursor at 141 after typing, the range 140 to 141 removes
			// only the character just typed.
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			activity.contentEdit.setText(s);
			// The cursor is put back at the saved start, because setText would otherwise move it.
			activity.contentEdit.setSelection(tempSelection);
		}
	}
}
