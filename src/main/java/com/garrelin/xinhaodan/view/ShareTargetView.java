package com.garrelin.xinhaodan.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One share platform toggle: its icon, shown full when selected and faded when not.
 */
public class ShareTargetView extends FrameLayout {

	public ShareTargetView(Context context) {
		super(context);
	}

	public void setup(int id, ImageView icon) {
		setId(id);
		// The icon is 96 by 96 pixels; with 8 of padding on each side the toggle is 112 square.
		addView(icon, new LayoutParams(96, 96));
		setPadding(8, 8, 8, 8);
	}

	/**
	 * Starts the toggle unselected.
	 */
	public void init() {
		setSelected(false);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setAlpha(selected ? 1f : 0.3f);
	}

}
