package com.garrelin.xinhaodan.adapter;

import android.support.v4.view.o;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over a fixed list of prebuilt views; each page object is the view itself, which is why the
 * identity check below is enough.
 */
public class ViewPagerAdapter extends o {

	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object a(ViewGroup container, int position) {
		// Returns the same view that was added so that removal and the identity check both match
		// it.
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public int a() {
		return views.size();
	}

	@Override
	public boolean a(View view, Object object) {
		return view == object;
	}

}
