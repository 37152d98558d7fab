/*
 * Shows a location-sharing screen: editable share text, four share-target buttons and a fixed map
 * with one marker at the latitude and longitude passed in the intent. onCreate reads the intent
 * extras, makes sure the process-wide map manager exists, then builds the map, buttons and marker.
 * A single ShareClickListener handles every button, and a ShareTextWatcher handles the text. Two
 * inner listeners handle the social SDK's callbacks. ShareAuthListener marks QZONE or SINA as
 * selected once authorisation returns a uid. SharePostListener counts down pendingShareCount and
 * closes the screen when every pending post has reported back.
 */
package com.garrelin.xinhaodan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garrelin.xinhaodan.util.AppGlobals;
import com.garrelin.xinhaodan.view.ShareTargetView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;

@SuppressLint("ValidFragment")
public class ShareActivity extends Activity {

	private Activity activity;
	private TextView leftButton;
	private TextView rightButton;
	private TextView titleText;
	EditText contentEdit;
	
	ShareTargetView qqButton;
	ShareTargetView sinaButton;
	private ShareTargetView weixinButton;
	private ShareTargetView wxCircleButton;
	private LinearLayout shareLayout;

	/**
	 * Stays null until addLocationMarker runs, which is why the map-tap handler checks it before
	 * hiding the popup.
	 */
	PopupOverlay popupOverlay = null;
	private TextView popupInfoText = null;
	private View popupView = null;
	private MapView mapView = null;
	private MapController mapController = null;

	UMSocialService socialService;
	ProgressDialog progressDialog;
	/**
	 * Each SharePostListener completion lowers this by one, and the screen closes once it is zero
	 * or less. For example, with 2 pending posts the first completion leaves 1, and the second
	 * drops it to 0, which dismisses the dialog and finishes.
	 */
	int pendingShareCount;
	
	private double latitude;
	private double longitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Social service for the "com.umeng.login" descriptor. The shared listeners use it, and
		// its built-in toasts are switched off just below.
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login",RequestType.SOCIAL);
		// Runs before setContentView, so the map manager already exists when the layout inflates
		// R.id.bmapView.
		initMapManager();
		socialService.getConfig().closeToast();
		progressDialog = new ProgressDialog(this);
		setContentView(R.layout.activity_share);
		String content = getIntent().getStringExtra("content");
		url = getIntent().getStringExtra("url");
		// Missing extras default to 0, which puts both the marker and the map centre at latitude
		// 0, longitude 0.
		latitude = getIntent().getDoubleExtra("lat", 0);
		longitude = getIntent().getDoubleExtra("lng", 0);
		activity = this;

		leftButton = (TextView) findViewById(R.id.left_button);
		rightButton = (TextView) findViewById(R.id.right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.share_button);
		titleText = (TextView) findViewById(R.id.title_text);
		contentEdit = (EditText) findViewById(R.id.content_edit);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapController = mapView.getController();

		// Every gesture and double-tap zoom is turned off, so the map stays fixed on the shared
		// point at zoom level 14.
		mapController.setZoomGesturesEnabled(false); // 设置是否允许缩放手势
		mapController.setScrollGesturesEnabled(false);
		mapController.setRotationGesturesEnabled(false);
		mapController.setZoomWithTouchEventCenterEnabled(false);
		mapView.setDoubleClickZooming(false);
		mapController.setZoom(14); // 设置地图zoom级别
		
		// The text is set before bindClickListeners attaches ShareTextWatcher, so filling in the
		// initial text does not reach the watcher.
		contentEdit.setText(content);
		titleText.setText("分享你的位置");
		initShareButtons();
		bindClickListeners();
		addLocationMarker();
		// GeoPoint takes whole micro-degrees, and the int cast drops any fraction; for example
		// 31.2304 becomes 31230400.
		mapController.setCenter(new GeoPoint((int) (latitude * 1e6),
				(int) (longitude * 1e6)));
	}
	
	/**
	 * Creates the process-wide BMapManager in AppGlobals only on first use, with
	 * AppGlobals.mainActivity as its context. Later calls from any activity reuse that instance.
	 */
	private void initMapManager() {
		if (AppGlobals.mapManager == null) {
			AppGlobals.mapManager = new BMapManager(AppGlobals.mainActivity);
			AppGlobals.mapManager.init("YOUR_BAIDU_MAP_KEY",
					new MapInitListener());
		}
	}

	public class ShareMarkerOverlay extends ItemizedOverlay {
		public ShareMarkerOverlay(Drawable marker, MapView mapView) {
			super(marker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// Any marker tap shows the popup at the shared coordinates with an offset of 32,
			// whatever the index. Returning true marks the tap as handled.
			popupOverlay.showPopup(popupView, new GeoPoint(
					(int) (latitude * 1e6), (int) (longitude * 1e6)), 32);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
			if (popupOverlay != null) {
				popupOverlay.hidePop();
				mapView.removeView(popupView);
			}
			return false;
		}

	}
	
	/**
	 * Adds one "我的位置" item to a ShareMarkerOverlay and refreshes the map. It then inflates the
	 * popup view and creates the PopupOverlay that ShareMarkerOverlay shows. popupView and
	 * popupOverlay are assigned only here, after the overlay is on the map.
	 */
	public void addLocationMarker() {
		Drawable marker = getResources().getDrawable(R.drawable.location_icon_mid);
		ShareMarkerOverlay markerOverlay = new ShareMarkerOverlay(marker, mapView);
		GeoPoint point = new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
		OverlayItem item = new OverlayItem(point, "我的位置", "");
		item.setMarker(getResources().getDrawable(R.drawable.location_icon_mid));
		markerOverlay.addItem(item);
		mapView.getOverlays().add(markerOverlay);
		mapView.refresh();
		popupView = getLayoutInflater().inflate(R.layout.pop_my_location_view, null);
		popupInfoText = (TextView) popupView.findViewById(R.id.point_info_text);
		popupInfoText.setText("我的位置");
		SharePopupClickListener popupListener = new SharePopupClickListener(this);
		popupOverlay = new PopupOverlay(mapView, popupListener);
	}

	private void initShareButtons() {
		qqButton = new ShareTargetView(activity);
		ImageView iconView = new ImageView(this);
		iconView.setBackgroundResource(R.drawable.qq_icon);
		qqButton.setup(R.id.share_qq_id, iconView);
		
		sinaButton = new ShareTargetView(activity);
		iconView = new ImageView(this);
		iconView.setBackgroundResource(R.drawable.sina_icon);
		sinaButton.setup(R.id.share_sina_id, iconView);
		sinaButton.init();

		weixinButton = new ShareTargetView(activity);
		iconView = new ImageView(this);
		iconView.setBackgroundResource(R.drawable.weixin_icon);
		weixinButton.setup(R.id.share_weixin_id, iconView);
		weixinButton.init();

		wxCircleButton= new ShareTargetView(activity);
		iconView = new ImageView(this);
		iconView.setBackgroundResource(R.drawable.wxcircle_icon);
		wxCircleButton.setup(R.id.share_wxcircle_id, iconView);
		wxCircleButton.init();

		shareLayout.addView(qqButton);
		shareLayout.addView(sinaButton);
		shareLayout.addView(weixinButton);
		shareLayout.addView(wxCircleButton);
		// QZONE and SINA start selected according to the OAuth state already stored for them; the
		// two WeChat targets always start unselected.
		qqButton.setSelected(OauthHelper.isAuthenticated(this, SHARE_MEDIA.QZONE));
		sinaButton.setSelected(OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA));
		weixinButton.setSelected(false);
		wxCircleButton.setSelected(false);
	}
	
	private void bindClickListeners() {
		ShareClickListener listener = new ShareClickListener(this);
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
		qqButton.setOnClickListener(listener);
		sinaButton.setOnClickListener(listener);
		weixinButton.setOnClickListener(listener);
		wxCircleButton.setOnClickListener(listener);
		contentEdit.addTextChangedListener(new ShareTextWatcher(this));
	}
	
	
	@Override
	protected void onPause() {
		// The map view gets each lifecycle event from this activity: pause, resume, destroy, and
		// saving or restoring state.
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
	
	/**
	 * Filled from the intent's "url" extra in onCreate; it is package-private, so classes in the
	 * same package can read it.
	 */
	String url;

	class ShareAuthListener implements SocializeListeners.UMAuthListener {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
				Toast.makeText(ShareActivity.this, "授权成功.",
						Toast.LENGTH_SHORT).show();
				if (platform == SHARE_MEDIA.QZONE) {
					qqButton.setSelected(true);
				} else if (platform == SHARE_MEDIA.SINA) {
					sinaButton.setSelected(true);
				}
			} else {
				Toast.makeText(ShareActivity.this, "授权失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	}

	class SharePostListener implements SocializeListeners.SnsPostListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			pendingShareCount--;
			// Only code 200 counts as success. Any other code shows the platform name followed by
			// "分享失败", and the count still goes down.
			if (eCode != 200) {
				Toast.makeText(ShareActivity.this, platform + "分享失败",
						Toast.LENGTH_SHORT).show();
			}
			if(pendingShareCount <= 0) {
				progressDialog.dismiss();
				finish();
			}
		}
	}

}
