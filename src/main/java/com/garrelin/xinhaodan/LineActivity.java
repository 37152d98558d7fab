/*
 * Displays one recorded track on a Baidu map. It loads the track record and its points from local
 * tables using the "lid" extra, then draws them as a green polyline with start, middle and end
 * markers. It also enqueues an HTTP request built by buildGetLocusNotes. When the reply for item
 * 110 has status 1, onRequestFinished clears every overlay and calls showRoute again, so the map
 * is rebuilt from the database. Tapping a marker fills and shows a popup with that point's address
 * and time, and tapping elsewhere hides it. Map lifecycle calls are forwarded from the activity's
 * own.
 */
package com.garrelin.xinhaodan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garrelin.xinhaodan.database.LocusDao;
import com.garrelin.xinhaodan.database.PointDao;
import com.garrelin.xinhaodan.model.LocusRecord;
import com.garrelin.xinhaodan.model.TrackPoint;
import com.garrelin.xinhaodan.network.HttpResult;
import com.garrelin.xinhaodan.network.RequestFactory;
import com.garrelin.xinhaodan.network.RequestTask;
import com.garrelin.xinhaodan.network.TaskEnvironment;
import com.garrelin.xinhaodan.network.TaskParams;
import com.garrelin.xinhaodan.network.TaskQueueManager;
import com.garrelin.xinhaodan.util.AppGlobals;

import java.util.List;

public class LineActivity extends TaskActivity {

	private TextView leftButton;
	private TextView rightButton;
	private TextView titleText;
	private MapView mapView = null;
	private MapController mapController = null;
	private RouteOverlay routeOverlay = null;
	private PopupOverlay popupOverlay = null;

	private TextView popupAddressText = null;
	private TextView popupTimeText = null;

	private List<TrackPoint> points;
	private View popView;
	BMapManager mapManager = null;

	LocusRecord locus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A missing extra yields lid 0, which goes straight to getLocus.
		int lid = intent.getIntExtra("lid", 0);

		// Runs before setContentView because the layout holds the MapView, and the Baidu map
		// manager has to be initialised before a MapView is inflated.
		initMapManager();
		setContentView(R.layout.activity_line);

		leftButton = (TextView) findViewById(R.id.left_button);
		rightButton = (TextView) findViewById(R.id.right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.share_button);

		titleText = (TextView) findViewById(R.id.title_text);

		LocusDao locusDao = new LocusDao(this);
		locus = locusDao.getLocus(lid);

		titleText.setText(locus.title);

		mapView = (MapView) findViewById(R.id.bmapView);
		mapController = mapView.getController();
		mapController.enableClick(true);
		mapController.setZoom(14);
		mapView.setBuiltInZoomControls(true);

		mapController.setZoomGesturesEnabled(true);
		mapController.setScrollGesturesEnabled(true);
		mapController.setRotationGesturesEnabled(true);
		mapController.setZoomWithTouchEventCenterEnabled(true);
		mapView.setDoubleClickZooming(true);

		showRoute();
		requestTrack();
		setupButtons();
	}

	private void setupButtons() {
		LineClickListener listener = new LineClickListener(this);
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}

	private void initMapManager() {
		if (AppGlobals.mapManager == null) {
			// Created only when AppGlobals has none yet, using the main activity as context, so
			// every screen shares one manager.
			AppGlobals.mapManager = new BMapManager(AppGlobals.mainActivity);
			AppGlobals.mapManager.init("YOUR_BAIDU_MAP_KEY", new MapInitListener());
		}
	}

	public void showRoute() {
		PointDao pointDao = new PointDao(this);
		// Points are used in the order listPoints returns them; that order decides which marker is
		// the start and which is the end.
		points = pointDao.listPoints(locus.lid);

		// The line overlay is added before the marker overlay, so the markers are drawn on top of
		// the line.
		drawPolyline();

		int len = points.size();
		routeOverlay = new RouteOverlay(getResources().getDrawable(R.drawable.location_icon_start), mapView);

		for (int i = 0; i < len; i++) {
			TrackPoint point = points.get(i);
			// GeoPoint takes microdegrees: a latitude of 31.234567 becomes 31234567, and the cast
			// drops any digits past the sixth decimal.
			GeoPoint gp = new GeoPoint((int) (point.lat * 1000000), (int) (point.lng * 1000000));
			OverlayItem overitem = new OverlayItem(gp, "轨迹点" + i, "");

			// Index 0 always gets the start icon. The last index gets the end icon only when the
			// track has an endTime, so an unfinished track ends on a middle marker. A single-point
			// track shows only the start icon.
			if (i == 0) {
				overitem.setMarker(getResources().getDrawable(R.drawable.location_icon_start));
			} else if (i == len - 1 && locus.endTime != null) {
				// 添加终点
				overitem.setMarker(getResources().getDrawable(R.drawable.location_icon_end));
			} else {
				// 轨迹中间点
				overitem.setMarker(getResources().getDrawable(R.drawable.location_icon_mid));
			}

			routeOverlay.addItem(overitem);
		}

		mapView.getOverlays().add(routeOverlay);
		mapView.refresh();

		popView = getLayoutInflater().inflate(R.layout.pop_point_view, null);
		popupAddressText = (TextView) popView.findViewById(R.id.point_address_text);
		popupTimeText = (TextView) popView.findViewById(R.id.point_time_text);

		LinePopupClickListener popListener = new LinePopupClickListener(this);

		// A new popup overlay is built on each showRoute call; it is shown only from
		// RouteOverlay.onTap.
		popupOverlay = new PopupOverlay(mapView, popListener);

		// Centering is skipped for an empty track, which leaves the map at its previous center.
		if (points.size() > 0) {
			TrackPoint point = points.get(0);
			GeoPoint gp = new GeoPoint((int) (point.lat * 1000000), (int) (point.lng * 1000000));
			mapController.setCenter(gp);
		}
	}

	/**
	 * Adds a new graphics overlay on every call; clearOverlays removes the previous one.
	 */
	public void drawPolyline() {
		GeoPoint[] gps = new GeoPoint[points.size()];
		for (int i = 0; i < points.size(); i++) {
			TrackPoint point = points.get(i);
			gps[i] = new GeoPoint((int) (point.lat * 1000000), (int) (point.lng * 1000000));
		}

		Geometry lineGeometry = new Geometry();
		lineGeometry.setPolyLine(gps);

		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 0;
		lineColor.green = 255;
		lineColor.blue = 0;
		lineColor.alpha = 255;

		lineSymbol.setLineSymbol(lineColor, 10);

		Graphic graphicLine = new Graphic(lineGeometry, lineSymbol);
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mapView);

		mapView.getOverlays().add(graphicsOverlay);
		graphicsOverlay.setData(graphicLine);
	}

	/**
	 * Empties the markers, removes the line and marker layers and hides the popup before showRoute
	 * adds new ones.
	 */
	public void clearOverlays() {
		if (routeOverlay != null) {
			routeOverlay.removeAll();
		}
		mapView.getOverlays().clear();

		if (popupOverlay != null) {
			popupOverlay.hidePop();
		}

		mapView.removeView(popView);
		mapView.refresh();
	}

	/**
	 * Item indexes match positions in points because showRoute adds one item per point in list
	 * order; onTap depends on that to find the tapped point.
	 */
	public class RouteOverlay extends ItemizedOverlay {

		public RouteOverlay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		public boolean onTap(int index) {
			TrackPoint point = points.get(index);
			popupAddressText.setText(point.address);
			popupTimeText.setText(point.createTime);

			GeoPoint gp = new GeoPoint((int) (point.lat * 1000000), (int) (point.lng * 1000000));

			popupOverlay.showPopup(popView, gp, 32);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
			if (popupOverlay != null) {
				popupOverlay.hidePop();
				mapView.removeView(popView);
			}
			return false;
		}
	}

	@Override
	protected void onPause() {
		// Each lifecycle step is forwarded so the MapView pauses, resumes and releases its
		// rendering along with the activity.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	private void requestTrack() {
		RequestFactory requestFactory = RequestFactory.getInstance();
		// Asks for notes on the track being shown; the reply arrives in onRequestFinished.
		TaskParams params = requestFactory.buildGetLocusNotes(locus.lid);

		TaskEnvironment environment = new TaskEnvironment(this);
		TaskQueueManager.enqueue(new RequestTask(environment, params));
	}

	@Override
	public void onRequestFinished(HttpResult result) {
		int status = result.statusCode;
		switch (result.itemId) {
		case 110:
			if (status == 1) {
				// Clearing first removes the old line, markers and popup, so showRoute does not
				// stack a second copy on top of them.
				clearOverlays();
				showRoute();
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
}
