/*
 * Shows the user's track list with pull-to-refresh and load-more. The list is first filled from
 * LocusDao. Each refresh or load-more then enqueues a list request for the current offset. When
 * the reply arrives, loadLocus reads the local table again from that offset and either replaces
 * the adapter or appends to it. The refreshing flag records which of the two gestures started the
 * pending request.
 */
package com.garrelin.xinhaodan;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.garrelin.xinhaodan.adapter.LocusAdapter;
import com.garrelin.xinhaodan.database.LocusDao;
import com.garrelin.xinhaodan.model.LocusRecord;
import com.garrelin.xinhaodan.network.HttpResult;
import com.garrelin.xinhaodan.network.RequestFactory;
import com.garrelin.xinhaodan.network.RequestTask;
import com.garrelin.xinhaodan.network.TaskEnvironment;
import com.garrelin.xinhaodan.network.TaskParams;
import com.garrelin.xinhaodan.network.TaskQueueManager;
import com.garrelin.xinhaodan.util.AppGlobals;
import com.garrelin.xinhaodan.view.XListView;

import java.util.List;

public class LocusActivity extends TaskActivity implements XListView.XListViewListener {
	private Button backButton;
	private TextView titleText;
	private XListView listView;

	private LocusAdapter adapter;
	/**
	 * Counts the rows already shown. It starts at 0, is sent with each request, and is where the
	 * next local read begins.
	 */
	private int offset;
	private boolean refreshing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locus);
		backButton = (Button) findViewById(R.id.left_button);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("轨迹列表");
		listView = (XListView) findViewById(R.id.locus_list);
		listView.setXListViewListener(this);

		LocusDao locusDao = new LocusDao(this);
		List<LocusRecord> locusList = locusDao.listLocus(AppGlobals.userId, offset);

		adapter = new LocusAdapter(this, locusList);
		listView.setAdapter(adapter);

		bindBackButton();

		// Marks the first fetch as a refresh, so its reply rebuilds the list rather than appending
		// to it.
		refreshing = true;
		listView.startRefresh();
		requestLocus();
	}

	private void bindBackButton() {
		BackClickListener backClickListener = new BackClickListener(this);
		backButton.setOnClickListener(backClickListener);
	}

	private void requestLocus() {
		RequestFactory requestFactory = RequestFactory.getInstance();
		TaskParams params = requestFactory.buildGetLocusList(offset);

		TaskEnvironment environment = new TaskEnvironment(this);
		TaskQueueManager.enqueue(new RequestTask(environment, params));
	}

	private void loadLocus(boolean hasMore) {
		LocusDao locusDao = new LocusDao(this);
		if (refreshing) {
			// On refresh the list is read again from offset, which onRefresh reset to 0, and
			// offset becomes the row count: 20 rows read gives an offset of 20.
			listView.finishRefresh(hasMore);
			List<LocusRecord> locusList = locusDao.listLocus(AppGlobals.userId, offset);
			offset = locusList.size();
			adapter = new LocusAdapter(this, locusList);
			listView.setAdapter(adapter);
		} else {
			listView.finishLoadMore(hasMore);
			List<LocusRecord> moreList = locusDao.listLocus(AppGlobals.userId, offset);
			// On load-more, new rows are read from the current offset: with 20 rows shown and 10
			// more found, offset becomes 30. An empty read leaves the adapter untouched.
			offset += moreList.size();
			if (moreList.size() > 0) {
				adapter.locusList.addAll(moreList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRequestFinished(HttpResult result) {
		int status = result.statusCode;
		switch (result.itemId) {
		case 109:
			// Status 1 passes hasMore as true and status 2 passes it as false; any other status
			// just stops both the refresh and load-more indicators.
			if (status == 1) {
				loadLocus(true);
			} else if (status == 2) {
				loadLocus(false);
			} else {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onRefresh(XListView listView) {
		offset = 0;
		refreshing = true;
		requestLocus();
	}

	@Override
	public void onLoadMore(XListView listView) {
		refreshing = false;
		requestLocus();
	}

}
