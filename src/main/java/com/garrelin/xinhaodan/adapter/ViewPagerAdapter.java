/*
 * Pages through a fixed list of prebuilt views. Each page's view is added to the container when it
 * is needed and removed when it is discarded. The view object itself serves as the page key.
 */
package com.garrelin.xinhaodan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Looks the view up by position, so the list must not change while the pager is showing
		// it.
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns the view itself as the key, which isViewFromObject matches by identity.
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
