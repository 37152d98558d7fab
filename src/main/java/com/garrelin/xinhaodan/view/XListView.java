/*
 * Two flags, refreshing and loadingMore, keep a refresh and a load from starting while either one
 * is running, and hasMore decides both whether a footer click loads and what the footer says. Once
 * its data is in, the owner calls finishRefresh or finishLoadMore, which clears the flags and
 * resets the header and footer text. Touch events are only watched, and every one is still passed
 * to ListView, so scrolling is unchanged.
 */
package com.garrelin.xinhaodan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer. Pulling the list down from its
 * top by PULL_DISTANCE asks the listener to refresh; a click on the footer asks it for more.
 */
public class XListView extends ListView {

	public interface XListViewListener {
		public void onRefresh(XListView listView);

		public void onLoadMore(XListView listView);
	}

	private static final int PULL_DISTANCE = 100;

	private XListViewListener listener;
	private final TextView header;
	private final TextView footer;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean hasMore = true;
	/**
	 * -1 means the gesture did not start with the first row visible, so lifting the finger starts
	 * no refresh.
	 */
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = newRow(context, "下拉刷新");
		footer = newRow(context, "加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasMore && !refreshing && !loadingMore && listener != null) {
					loadingMore = true;
					footer.setText("正在加载...");
					listener.onLoadMore(XListView.this);
				}
			}
		});
		// The header and footer are added as non-selectable rows, so the list's adapter comes back
		// wrapped, with those two rows counted in its positions.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
	}

	private static TextView newRow(Context context, String text) {
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 24, 0, 24);
		row.setText(text);
		return row;
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the header as refreshing without asking the listener.
	 */
	public void startRefresh() {
		refreshing = true;
		header.setText("正在刷新...");
	}

	/**
	 * A refresh also resets the footer, because a new first page decides again whether there is
	 * more to load.
	 */
	public void finishRefresh(boolean hasMore) {
		stopRefresh();
		finishLoadMore(hasMore);
	}

	public void finishLoadMore(boolean hasMore) {
		this.hasMore = hasMore;
		stopLoadMore();
	}

	public void stopRefresh() {
		refreshing = false;
		header.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setText(hasMore ? "加载更多" : "没有更多了");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press made while row 0 is on screen is remembered, so a drag in the middle of
			// the list never counts as a pull.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// For example, a press at y=10 and a release at y=300 is a 290-pixel pull, which is
			// more than 100, so a refresh starts.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && !refreshing && !loadingMore
					&& listener != null) {
				startRefresh();
				listener.onRefresh(this);
			}
			downY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

}
