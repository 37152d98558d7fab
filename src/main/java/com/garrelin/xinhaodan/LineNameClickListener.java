/*
 * Checks the track name typed in the input popup. If the name is accepted, it disables the record
 * button, shows its in-progress background, asks MainActivity to add the line and closes the
 * popup.
 */
package com.garrelin.xinhaodan;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garrelin.xinhaodan.util.AppUtils;

class LineNameClickListener implements View.OnClickListener {
	final MainActivity activity;
	private final EditText nameEdit;

	LineNameClickListener(MainActivity activity, EditText nameEdit) {
		this.activity = activity;
		this.nameEdit = nameEdit;
	}

	@Override
	public void onClick(View v) {
		String name = nameEdit.getText().toString();
		if (name.equals("")) {
			Toast.makeText(activity, "轨迹名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (AppUtils.getLength(name) > 20) {
			Toast.makeText(activity, "轨迹名称最长为20个英文或者10个中文", Toast.LENGTH_SHORT).show();
		} else {
			// The button is disabled before addLine, so further taps have no effect while the line
			// is being added.
			activity.dolineButton.setEnabled(false);
			activity.dolineButton.setBackgroundResource(R.drawable.main_doline_ing_button);
			activity.addLine(name);

			activity.inputPopup.dismiss();
		}
	}
}
