/*
 * Drives the main screen: it gets a location fix, shows it and a compass, starts and ends route
 * recording, and turns a fix into an SOS report. startLocating shows a blocking dialog and starts
 * LocationHelper. onLocationReceived shows the fix and, if a share, message or SMS action is
 * pending, queues an SOS save. Every request is queued through TaskQueueManager with this activity
 * as its environment. The replies come back to onRequestFinished, which acts on each one by its
 * itemId. The pending flags, routeRunning and the last fix form the state shared between the
 * listener classes and these callbacks.
 */
package com.garrelin.xinhaodan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.garrelin.xinhaodan.database.PhoneDao;
import com.garrelin.xinhaodan.database.UserDao;
import com.garrelin.xinhaodan.location.LocationCallback;
import com.garrelin.xinhaodan.location.LocationHelper;
import com.garrelin.xinhaodan.model.PhoneContact;
import com.garrelin.xinhaodan.model.UserInfo;
import com.garrelin.xinhaodan.network.HttpResult;
import com.garrelin.xinhaodan.network.RequestFactory;
import com.garrelin.xinhaodan.network.RequestTask;
import com.garrelin.xinhaodan.network.TaskEnvironment;
import com.garrelin.xinhaodan.network.TaskParams;
import com.garrelin.xinhaodan.network.TaskQueueManager;
import com.garrelin.xinhaodan.util.AppGlobals;
import com.garrelin.xinhaodan.util.AppUtils;
import com.garrelin.xinhaodan.view.CircularImage;
import com.garrelin.xinhaodan.view.TrapezoidImageButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Main screen. Shows the current fix and compass, starts or stops route recording, and turns a
 * fresh location into an SOS message, a share or SMS alerts. Server replies come back through
 * onRequestFinished, keyed by itemId.
 */
public class MainActivity extends TaskActivity implements LocationCallback {
    /**
     * Not cancelable, so the screen stays blocked from startLocating until onLocationReceived
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    private UserInfo userInfo;
    /**
     * Loaded once in onCreate from PhoneDao and not reloaded in onResume.
     */
    PhoneContact rescueContact;
    /**
     * Zero until InputLayoutListener measures the popup, and onWindowFocusChanged keeps re-showing
     * the hidden popup while it stays at or below zero.
     */
    int inputViewHeight;
    /**
     * Keeps startLocating from starting twice. It is cleared when a fix arrives with nothing
     * pending, or when reply 108 arrives.
     */
    boolean loading;
    /**
     * The "#" digits drop trailing zeros, so 5.0 becomes "5" and 3.4 stays "3.4".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    private TextView nicknameText;
    private CircularImage avatarImage;
    private TextView latText;
    private TextView lngText;
    private TextView altText;
    private TrapezoidImageButton phoneButton;
    private TrapezoidImageButton messageButton;
    private TrapezoidImageButton webButton;
    private TrapezoidImageButton onekeyButton;
    private TextView lineText;

    /**
     * Null until the first fix, so stopLine checks it before using it.
     */
    private BDLocation location;
    /**
     * These flags are static, so their value outlives this instance and is shared by any later
     * MainActivity.
     */
    static Boolean backPressed = false;
    static Boolean backPressTimerDisabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance replaces the previous one in AppGlobals.
        AppGlobals.mainActivity = this;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Fetched here so that onResume can register the compass listener and onPause can
        // unregister it.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        setContentView(R.layout.activity_main);
        // Only built here; tracking starts when startLocating calls start().
        locationTracker = new LocationHelper(this, this);
        nicknameText = (TextView) findViewById(R.id.nickname_text);
        latText = (TextView) findViewById(R.id.lat_text);
        lngText = (TextView) findViewById(R.id.lng_text);
        altText = (TextView) findViewById(R.id.alt_text);
        avatarImage = (CircularImage) findViewById(R.id.head_image);
        compassImage = (ImageView) findViewById(R.id.compass_image);
        lineText = (TextView) findViewById(R.id.line_text);
        dolineButton = (TrapezoidImageButton) findViewById(R.id.doline_button);
        phoneButton = (TrapezoidImageButton) findViewById(R.id.phone_button);
        messageButton = (TrapezoidImageButton) findViewById(R.id.message_button);
        webButton = (TrapezoidImageButton) findViewById(R.id.web_button);
        onekeyButton = (TrapezoidImageButton) findViewById(R.id.onekey_button);
        // The popup has to exist before the first onWindowFocusChanged, which reads inputView and
        // inputPopup.
        setupInputPopup();
        dolineButton.setOnClickListener(clickListener);
        phoneButton.setOnClickListener(clickListener);
        messageButton.setOnClickListener(clickListener);
        webButton.setOnClickListener(clickListener);
        lineText.setOnClickListener(clickListener);
        onekeyButton.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);

        // A missing user row makes userInfo null, and setText(userInfo.nickname) below throws.
        UserDao userDao = new UserDao(this);
        userInfo = userDao.getUserById(AppGlobals.userId);
        PhoneDao phoneDao = new PhoneDao(this);
        // Read before userInfo is used, so the contact loads even though the next line throws when
        // there is no user row.
        rescueContact = phoneDao.getPhone();
        nicknameText.setText(userInfo.nickname);
        if (userInfo.avatar != null) {
            avatarImage.setImageBitmap(userInfo.avatar);
        } else {
            // With no stored bitmap the photo is downloaded. Reply 200 reloads the user row and
            // sets the avatar if one was saved.
            fetchAvatar();
        }

        // A recording service that is already running when the activity is created puts the button
        // straight into its stop state.
        if (AppUtils.isServiceRunning(this)) {
            routeRunning = true;
            dolineButton.setBackgroundResource(R.drawable.main_stopline_button);
        } else {
            dolineButton.setBackgroundResource(R.drawable.main_doline_button);
        }

        // Posted, so locating starts after the first layout, followed by the update check.
        dolineButton.post(new MainStartRunnable(this));
    }

    View inputView;
    PopupWindow inputPopup;
    /**
     * Builds the name-entry popup once. LineNameClickListener refuses an empty or over-long name.
     */
    private void setupInputPopup() {
        inputView = LayoutInflater.from(this).inflate(R.layout.input_window, null);
        final EditText input = (EditText) inputView.findViewById(R.id.input_edit);
        Button confirmButton = (Button) inputView.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new LineNameClickListener(this, input));
        inputPopup = new PopupWindow(inputView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        inputPopup.setFocusable(true);
        inputPopup.setBackgroundDrawable(new BitmapDrawable());
        inputPopup.setOutsideTouchable(true);
        inputPopup.update();
        // The view is hidden before the popup is shown, then measured and made visible on the
        // next layout pass.
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(new InputLayoutListener(this));
        inputView.requestLayout();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // inputViewHeight stays 0 until InputLayoutListener has measured the popup's height, so
        // until then each focus change shows the popup, hidden, to be measured.
        if (inputViewHeight <= 0) {
            inputView.setVisibility(View.INVISIBLE);
            inputPopup.showAsDropDown(dolineButton);
        }
    }

    final void startLocating() {
        // A second call while a fix is pending does nothing. The dialog is shown first, then its
        // content is replaced with the loading layout.
        if (!loading) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.alert_loading);
            loading = true;
            locationTracker.start();
        }
    }

    LocationHelper locationTracker;

    @Override
    public void onLocationReceived(BDLocation location) {
        this.location = location;
        progressDialog.dismiss();
        System.out.println("Activity----->"+location.getLongitude()+":"+location.getLatitude());
        updateLocationViews(location);
        // While any action is pending, loading stays true until reply 108 clears it, so no new
        // locate can start in between.
        if (sharePending || messagePending || smsPending) {
            sendLocationReport();
        } else loading = false;
    }

    @Override
    protected void onDestroy() {
        // Stops location updates, so LocationHelper does not keep calling back into a destroyed
        // activity.
        if (null != locationTracker) locationTracker.stop();
        super.onDestroy();
    }

    private void fetchAvatar() {
        // The download uses the photo reference from the user row, and its reply is handled in
        // onRequestFinished.
        TaskParams params = RequestFactory.getInstance().buildDownloadPhoto(userInfo.photo);
        RequestTask task = new RequestTask(new TaskEnvironment(this), params);
        TaskQueueManager.enqueue(task);
    }

    /**
     * Queues a request to begin a route with the given name. A successful reply 105 starts
     * LocationService with the returned url and lid.
     */
    final void addLine(String name) {
        TaskParams params = RequestFactory.getInstance().buildAddLocus(name);
        RequestTask task = new RequestTask(new TaskEnvironment(this), params);
        TaskQueueManager.enqueue(task);
    }

    /**
     * Stores the fix as well as showing it, so calls from outside onLocationReceived also change
     * the position that stopLine and the reports use.
     */
    public void updateLocationViews(BDLocation location) {
        this.location = location;
        latText.setText("北纬:" + location.getLatitude());
        lngText.setText("东经:" + location.getLongitude());
        // The altitude is formatted to at most two decimals, e.g. 12.345 becomes "12.35".
        altText.setText("海拔:" + decimalFormat.format(this.location.getAltitude()) + "米");
    }

    /**
     * Ends the route with this lid at the last known fix. With no fix yet, the end is refused like
     * a failed save, so the user can tap again once one arrives.
     */
    final void stopLine(int lid) {
        if (location == null) {
            stopLineFailed();
            return;
        }
        // The route's end point is the last known fix, not a fresh one.
        TaskParams params = RequestFactory.getInstance().buildEndLocus(lid, location.getLatitude(), location.getLongitude());
        RequestTask task = new RequestTask(new TaskEnvironment(this), params);
        TaskQueueManager.enqueue(task);
    }

    /**
     * The route is still running: says so and gives the stop button back.
     */
    private void stopLineFailed() {
        Toast.makeText(this, "保存路线失败", Toast.LENGTH_SHORT).show();
        dolineButton.setBackgroundResource(R.drawable.main_stopline_button);
        dolineButton.setEnabled(true);
    }

    private void sendLocationReport() {
        // With template "救命", a fix of 30.5, 114.3 and a radius of 20.0, the content is "救命
        // 北纬:30.5,东经:114.3,误差:20米".
        String content = userInfo.messageTemplate + " 北纬:" + location.getLatitude() + ",东经:" + location.getLongitude() + ",误差:" + decimalFormat.format(location.getRadius()) + "米";
        TaskParams params = RequestFactory.getInstance().buildSaveSos(content, location.getLatitude(), location.getLongitude());
        RequestTask task = new RequestTask(new TaskEnvironment(this), params);
        TaskQueueManager.enqueue(task);
    }

    final void checkForUpdate() {
        // The defaults apply when nothing is stored: with versionCode 1, the prompt appears only
        // if the installed code is below 1.
        int versionCode = preferences.getInt("versionCode", 1);
        String versionName = preferences.getString("versionName", "");
        String versionInfo = preferences.getString("versionInfo", "");
        final String versionUrl = preferences.getString("versionUrl", "");
        int currentCode = AppUtils.getVersionCode(this);
        // Only a strictly newer stored code triggers the dialog, so equal codes show nothing.
        if (currentCode < versionCode) {
            new AlertDialog.Builder(this)
                    .setTitle("发现新版本").setMessage(
                            Html.fromHtml("版本号：" + versionName + "<br/>" + versionInfo))
                    .setPositiveButton("立即更新", new OpenUrlClickListener(this, versionUrl))
                    .setNegativeButton("以后再说", new DismissClickListener(this)).show();
        }
    }

    @Override
    public void onRequestFinished(HttpResult result) {
        switch (result.itemId) {
            case 105:
                if (result.statusCode == 1) {
                    Intent serviceIntent = new Intent(this, LocationService.class);
                    // The url and lid from the reply go to LocationService as extras.
                    serviceIntent.putExtra("url",result.url);
                    serviceIntent.putExtra("lid",result.lid);
                    this.startService(serviceIntent);
                    routeRunning = true;
                    dolineButton.setBackgroundResource(R.drawable.main_stopline_button);
                    // The button is re-enabled on success and on failure, so the user can always
                    // tap again.
                    dolineButton.setEnabled(true);
                } else {
                    Toast.makeText(this, "开启记录路线失败", Toast.LENGTH_SHORT).show();
                    dolineButton.setBackgroundResource(R.drawable.main_doline_button);
                    dolineButton.setEnabled(true);
                }
                break;
            case 107:
                if (result.statusCode == 1) {
                    // Needs AppGlobals.locationService to be set. The service is told through its
                    // handler with message 2.
                    AppGlobals.locationService.getHandler().sendEmptyMessage(2);
                    SharedPreferences.Editor e = preferences.edit();
                    // Removes the stored lid and url. commit writes them out synchronously before
                    // the button flips back.
                    e.remove("lid");
                    e.remove("url");
                    e.commit();
                    routeRunning = false;
                    dolineButton.setBackgroundResource(R.drawable.main_doline_button);
                    dolineButton.setEnabled(true);
                } else {
                    stopLineFailed();
                }
                break;
            // One reply can serve several pending actions. Each branch prefixes its own template to
            // the shared position text.
            case 108:
                loading = false;
                if (result.statusCode == 1) {
                    String url = result.url;
                    // The url is appended with no separator. For 30.5, 114.3 and radius 20, sms is
                    // "北纬:30.5,东经:114.3,误差:20米" followed directly by the url.
                    String sms = "北纬:" + location.getLatitude() + ",东经:" + location.getLongitude() + ",误差:" + decimalFormat.format(location.getRadius()) + "米" + url;
                    // The checks run in a fixed order: message, then share, then SMS. Any mix of
                    // them can be served by this one reply.
                    if (messagePending) {
                        messagePending = false;
                        String message = userInfo.messageTemplate + " " + sms;
                        Intent intent = new Intent(this, MessageActivity.class);
                        intent.putExtra("message", message);
                        startActivity(intent);
                    }
                    if (sharePending) {
                        sharePending = false;
                        String content = userInfo.webTemplate + " " + sms;
                        Intent intent = new Intent(this, ShareActivity.class);
                        intent.putExtra("content", content);
                        intent.putExtra("lat", location.getLatitude());
                        intent.putExtra("lng", location.getLongitude());
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                    if (smsPending) {
                        smsPending = false;
                        // dearPhone is a ';'-separated list. Entries that fail Long parsing or
                        // parse to 0 are skipped. Every part from divideMessage goes to every
                        // valid number.
                        boolean sent = false;
                        if(userInfo.dearPhone!=null&&!"".equals(userInfo.dearPhone)){
                            String text = userInfo.messageTemplate + " " + sms;
                            SmsManager smsManager = SmsManager.getDefault();
                            ArrayList<String> parts = smsManager.divideMessage(text);
                            for(int i=0;i<parts.size();i++){
                                String[] phones = userInfo.dearPhone.split(";");
                                for(int j=0;j<phones.length;j++){
                                    long number = 0;
                                    // For "13800000000;abc", "abc" fails parsing and stays 0, so
                                    // only the first number gets the parts.
                                    try {number = Long.parseLong(phones[j]);} catch(Exception e) {e.printStackTrace();}
                                    if(number!=0){smsManager.sendTextMessage(phones[j], null, parts.get(i), null, null);sent=true;}
                                }
                            }
                        }
                        // Success is told only when a text went out; with no valid number the
                        // user is asked for one.
                        Toast.makeText(this, sent ? "一键求救成功" : "请输入紧急联系人电话", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On failure all pending actions are dropped, so the next fix will not send a
                    // report for them.
                    messagePending = false;
                    sharePending = false;
                    smsPending = false;
                }
                break;
            case 200:
                if(result.statusCode==1){
                    UserDao userDao = new UserDao(this);
                    // The avatar is replaced only when the reloaded row has one; otherwise the
                    // current image stays.
                    userInfo = userDao.getUserById(AppGlobals.userId);
                    if(userInfo!=null&&userInfo.avatar!=null){
                        avatarImage.setImageBitmap(userInfo.avatar);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the device has no orientation sensor, the compass image is hidden instead.
        Sensor orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientationSensor != null) {
            sensorManager.registerListener(sensorListener, orientationSensor,
                    SensorManager.SENSOR_DELAY_GAME);
        } else {
            compassImage.setVisibility(View.GONE);
        }
        // A saved profile is reloaded and the service restarted once, whether or not a compass
        // sensor exists.
        if(AppGlobals.profileUpdated){
            // The flag is cleared before reloading, so each profile save causes one reload.
            AppGlobals.profileUpdated = false;
            UserDao userDao = new UserDao(this);
            userInfo = userDao.getUserById(AppGlobals.userId);
            Intent intent = new Intent(this, LocationService.class);
            startService(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here matches the registration in onResume, so the compass stops while the
        // screen is paused.
        if (sensorManager != null) sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press sets the flag and, unless the timer is disabled, schedules
            // BackPressResetTask for 2000 ms later. A second press while the flag is set finishes
            // the activity.
            if (backPressed == false) {
                backPressed = true;
                Toast.makeText(this, "再按一次退出平安灯", Toast.LENGTH_SHORT).show();
                if (!backPressTimerDisabled) {
                    new Timer().schedule(new BackPressResetTask(this), 2000);
                }
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Created with the instance, before onCreate attaches it to every button and to the avatar.
     */
    OnClickListener clickListener = new MainClickListener(this);

    float heading;
    ImageView compassImage;
    private SensorManager sensorManager;
    SensorEventListener sensorListener = new CompassListener(this);

    /**
     * Set true by a successful reply 105, or by a service that is already running at create time.
     * A successful reply 107 sets it false.
     */
    boolean routeRunning;
    TrapezoidImageButton dolineButton;
    /**
     * The three flags are consumed and cleared by reply 108. A failed reply clears all three.
     */
    boolean sharePending;
    boolean messagePending;
    boolean smsPending;
}
