/*
 * Base activity for screens that act as a TaskHost. It opens the private "xinhaodan" preferences
 * in onCreate, so subclasses must call super.onCreate before using preferences. openInput forces
 * the soft keyboard open for a given view.
 */
package com.garrelin.xinhaodan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garrelin.xinhaodan.network.TaskHost;

public abstract class TaskActivity extends Activity implements TaskHost {

	protected SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("xinhaodan", MODE_PRIVATE);
	}

	public void openInput(View view) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

}
