/*
 * When a track row is tapped, starts LineActivity with the track's lid as the "lid" extra, using
 * the context held by the adapter that created the listener.
 */
package com.garrelin.xinhaodan.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.garrelin.xinhaodan.LineActivity;
import com.garrelin.xinhaodan.model.LocusRecord;

class LocusClickListener implements OnClickListener {

	private final LocusRecord locus;
	final LocusAdapter adapter;

	LocusClickListener(LocusAdapter adapter, LocusRecord locus) {
		this.adapter = adapter;
		this.locus = locus;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, LineActivity.class);
		intent.putExtra("lid", this.locus.lid);
		adapter.context.startActivity(intent);
	}

}
