/*
 * Shows a four-page swipeable introduction with a row of dot indicators that follows the current
 * page. onCreate inflates the pages and builds one ImageView dot per page in the indicator
 * container. It then hands the pages to a ViewPagerAdapter and attaches PageChangeListener, which
 * repaints the dots on each page change. The last page holds the enter button, whose clicks go to
 * GuideClickListener.
 */
package com.garrelin.xinhaodan;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garrelin.xinhaodan.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends Activity {
	private ViewPager viewPager;
	private ArrayList<View> pages;
	private ImageView indicator;

	private ViewGroup indicatorContainer;
	private ImageView[] indicators;
	private Button enterButton;

	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// Opens the same preference file name that LocationService opens, so both read and write
		// the same stored values.
		prefs = getSharedPreferences("xinhaodan", Context.MODE_PRIVATE);

		LayoutInflater inflater = getLayoutInflater();
		pages = new ArrayList<View>();
		pages.add(inflater.inflate(R.layout.guide_1, null));
		pages.add(inflater.inflate(R.layout.guide_2, null));
		pages.add(inflater.inflate(R.layout.guide_3, null));

		// The fourth page is kept in its own variable because the enter button is looked up inside
		// that page, not in the activity layout.
		View fourthPage = inflater.inflate(R.layout.guide_4, null);
		pages.add(fourthPage);
		enterButton = (Button) fourthPage.findViewById(R.id.enter_button);

		// Sized from the page list, so each page gets exactly one dot and adding a page above adds
		// a dot with no other change.
		indicators = new ImageView[pages.size()];

		indicatorContainer = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.guide_pages);

		for (int i = 0; i < pages.size(); i++) {
			indicator = new ImageView(this);
			indicator.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			indicator.setPadding(20, 0, 20, 0);
			indicators[i] = indicator;
			// Page 0 is the one the ViewPager shows first, so only its dot starts in the focused
			// state.
			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i].setBackgroundResource(R.drawable.page_indicator);
			}

			indicatorContainer.addView(indicators[i]);
		}

		viewPager.setAdapter(new ViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new PageChangeListener());
		enterButton.setOnClickListener(new GuideClickListener(this));
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// For a selected position such as 2 of 4, dot 2 ends focused and dots 0, 1 and 3 end
			// plain. The focused resource is set again on every pass, but the end state is the
			// same.
			for (int i = 0; i < indicators.length; i++) {
				indicators[position].setBackgroundResource(R.drawable.page_indicator_focused);
				if (position != i) {
					indicators[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
		}

	}
}
