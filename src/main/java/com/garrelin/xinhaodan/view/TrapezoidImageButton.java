package com.garrelin.xinhaodan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The main screen's buttons; a Button, so each carries its word over its background.
 */
public class TrapezoidImageButton extends Button {

	public TrapezoidImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
