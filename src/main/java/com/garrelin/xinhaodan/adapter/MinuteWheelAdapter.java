/*
 * Feeds a wheel picker sixty text items, "1分" to "60分". Each label goes into the time_text view of
 * the wheel_item layout.
 */
package com.garrelin.xinhaodan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garrelin.xinhaodan.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class MinuteWheelAdapter extends AbstractWheelTextAdapter {

	int[] minutes;
	public MinuteWheelAdapter(Context context) {
		super(context, R.layout.wheel_item, 0);
		setItemTextResource(R.id.time_text);
		// minutes 1..60
		this.minutes = new int[60];
		// Index i holds i+1, so index 0 shows 1 and index 59 shows 60; a picked index gives
		// minutes by adding one.
		for(int i=0;i<this.minutes.length;i++){
			this.minutes[i] = i+1;
		}
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		return super.getItem(index, cachedView, parent);
	}
	
	@Override
	public int getItemsCount() {
		return minutes.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return minutes[index] + "分";
	}

}
