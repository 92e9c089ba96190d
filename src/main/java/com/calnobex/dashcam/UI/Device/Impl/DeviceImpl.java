/*
 * Drives the device screen: it shows the connected dashcam's name and icon, animates a connection
 * indicator, and routes taps to Wi-Fi setup, playback, help, product detail and testing screens.
 * initView binds the widgets, initListener wires clicks, and initData sets the starting connection
 * state, subscribes to RxBus events and registers a connectivity receiver that onDestroy
 * unregisters. initData uses widgets that initView binds, so initView must run first. Attach
 * events and connectivity changes both update connectState, which scheduleConnectAnim,
 * handleWifiAttach and the receiver read and write. Device details are fetched on a pool thread by
 * loadDeviceInfo and posted back to the UI, after which nameLoaded stops refreshProductInfo from
 * overwriting them with cached data.
 */
package com.calnobex.dashcam.UI.Device.Impl;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.android.commonbase.Utils.Utils.CheckCallback;
import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.NetworkUtils;
import com.android.commonbase.Utils.Utils.NotchUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceSetInfo;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceHFWInfoBean;
import com.calnobex.dashcam.Bean.Device.DeviceNameInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DevicePlayActivity;
import com.calnobex.dashcam.UI.Device.DeviceProductDetailActivity;
import com.calnobex.dashcam.UI.Device.DeviceSetWifiActivity;
import com.calnobex.dashcam.UI.Device.DeviceTestingActivity;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.UI.MyCenter.HelpCenterActivity;
import com.calnobex.dashcam.UI.MyCenter.MyDeviceActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Views.TipTextView;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.resource.config.ResourceConfig;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.popup.ExtensionDialog;
import com.calnobex.dashcam.helper.ConnectivityRunner;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.helper.PermissionHelper;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.devicesettings.DeviceListPresenter;

import rx.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Generic over the presenter type, but several methods cast presenter to DeviceListPresenter, so
 * the presenter supplied must be one.
 */
public class DeviceImpl<T extends BasePresenter> extends BaseView<T> implements UiContext {
    /**
     * Set to the hosting activity in initData; being static, it holds the activity of the most
     * recent instance that ran initData.
     */
    public static Activity currentActivity;
    /**
     * Values held in connectState: STATE_IDLE has no initializer and so is 0, STATE_CONNECTING is
     * 1 and STATE_CONNECTED is 2.
     */
    private static int STATE_IDLE;
    private static int STATE_CONNECTING = 1;
    private static int STATE_CONNECTED = 2;
    private RelativeLayout banner4gLayout;
    private ImageView close4gButton;
    private Button connectButton;
    private ImageView connectIcon;
    /**
     * STATE_CONNECTED makes scheduleConnectAnim return at once, and STATE_CONNECTING makes
     * handleWifiAttach ignore a detach.
     */
    private int connectState;
    /**
     * deviceName and firmwareNum are filled by loadDeviceInfo on a pool thread; both must be
     * non-empty before the name and icon are updated.
     */
    private String deviceName;
    private TextView deviceNameText;
    private ImageView deviceIcon;
    private String firmwareNum;
    private TextView hintText;
    private LinearLayout helpLayout;
    private LinearLayout myDeviceLayout;
    private DeviceImpl<T>.NetworkConnectChangedReceiver networkReceiver;
    /**
     * Becomes true once loadDeviceInfo has shown live device details, after which
     * refreshProductInfo no longer writes cached details over them.
     */
    private boolean nameLoaded;
    private TextView productDetailText;
    private TextView productNameText;
    private TextView statusText;

    /**
     * Number of one-second steps scheduleConnectAnim waits before showing failure; the constructor
     * sets it to 3.
     */
    private int maxRetries;

    private TipTextView tipView;

    private LinearLayout testingLayout;

    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;

    /**
     * Product opened by the detail link; refreshProductInfo replaces it and can leave it null when
     * no product list exists.
     */
    private ProductBean product;
    private LinearLayout wifiLayout;

    public DeviceImpl(Activity activity, Context context, boolean isRealView) {
        super(activity, context, isRealView);
        this.connectState = STATE_IDLE;
        // initData replaces this instance before registering, so only the later instance is ever
        // registered.
        this.networkReceiver = new NetworkConnectChangedReceiver();

        this.deviceName = null;
        this.firmwareNum = null;
        this.nameLoaded = false;
        this.connectState = STATE_IDLE;
        this.maxRetries = 3;

        initialize();
    }

    // Shows the connecting animation, then the failure state once maxRetries one-second steps have passed.
    private void scheduleConnectAnim(int currentRetries) {
        // An attach event can arrive between steps; returning here ends the chain without touching
        // the icon.
        if (this.connectState == STATE_CONNECTED) {
            return;
        }
        boolean wifiEnabled = NetworkUtils.isNetworkConnected(getContext());
        boolean deviceConnected = DeviceHandle.getInstance().isWifiConnected();
        // If the phone is offline or not on the device's Wi-Fi, the count jumps to maxRetries and
        // the failure branch runs. Example: a call with 0 while disconnected becomes 3 and shows
        // failure at once.
        if (!wifiEnabled || !deviceConnected) {
            currentRetries = this.maxRetries;
        }
        // Only step 0 starts the spin; steps 1 and 2 match neither branch and just reschedule.
        // With maxRetries 3 the spin starts at 0 s and failure shows at about 3 s.
        if (currentRetries == 0) {
            this.connectState = STATE_CONNECTING;
            this.connectIcon.clearAnimation();
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_loding_connect);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            anim.setInterpolator(linearInterpolator);
            this.connectIcon.setImageResource(R.drawable.icon_connect_ing);
            this.connectIcon.startAnimation(anim);
        } else if (currentRetries >= this.maxRetries) {
            this.connectState = STATE_IDLE;
            this.connectIcon.clearAnimation();
            this.connectIcon.setImageResource(R.drawable.icon_deviceconnet_fail);
            this.testingLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Each step posts the next one a second later with the incremented count.
        final int nextRetry = currentRetries + 1;
        postDelayedTask(1000,new Runnable() {
            @Override
            public void run() {
                scheduleConnectAnim(nextRetry);
            }
        });
    }

    private void showNotification(String title, String message) {
        try {
            // Tapping the notification reopens MainActivity with is_click_notification set;
            // SINGLE_TOP reuses an instance already on top instead of stacking a new one.
            Intent intent = new Intent(getContext(), MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_click_notification", true);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // API 26 and later need a channel before notify; creating a channel whose id already
            // exists does not add a duplicate.
            if (Build.VERSION.SDK_INT >= 26) {
                String channelId = getContext().getResources().getString(R.string.default_notification_channel_id);
                NotificationManager notificationManager = (NotificationManager) AppApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "Channel1", 4);

                notificationManager.createNotificationChannel(notificationChannel);

                Uri uri = RingtoneManager.getDefaultUri(2);

                Notification.Builder builder = new Notification.Builder(getContext(), channelId);
                builder.setSmallIcon(R.mipmap.warn).setColor(getContext().getResources().getColor(R.color.defaultThemeColor));

                String appName = getContext().getResources().getString(R.string.app_name);
                builder.setTicker(appName)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(uri)
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setFullScreenIntent(null, true);
                // Both branches use notification id 0, so each new notification replaces the
                // previous one.
                notificationManager.notify(0, builder.build());
            } else {
                Uri soundUri = RingtoneManager.getDefaultUri(2);
                NotificationCompat.Builder builderCompat = new NotificationCompat.Builder(getContext());
                builderCompat.setSmallIcon(R.mipmap.warn);
                builderCompat.setColor(getContext().getResources().getColor(R.color.defaultThemeColor));
                String appName = getContext().getResources().getString(R.string.app_name);
                builderCompat.setTicker(appName);
                builderCompat.setContentTitle(title);
                builderCompat.setContentText(message);
                builderCompat.setAutoCancel(true);
                builderCompat.setSound(soundUri);
                builderCompat.setContentIntent(pendingIntent);
                builderCompat.setDefaults(Notification.DEFAULT_ALL);
                builderCompat.setFullScreenIntent(null, true);
                NotificationManager notificationManager = (NotificationManager) AppApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                Notification build = builderCompat.build();
                notificationManager.notify(0, build);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller continues without a notification.
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void initData() {
        currentActivity = getActivity();
        // While a download is in progress the screen starts as connected, which makes
        // scheduleConnectAnim return without animating.
        if (AppApplication.getInstance().getDownloading()) {
            this.connectState = STATE_CONNECTED;
        } else {
            this.connectState = STATE_IDLE;
        }
        List<Subscription> subscriptions = new ArrayList<>();
        // Each RxBus callback posts its work to the UI thread before touching widgets.
        subscriptions.add(RxBus.getInstance().toObservable("rxbus_wifiattach_device", Boolean.class).subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(final Boolean connected) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleWifiAttach(connected, false, "");
                    }
                });
            }
        }));
        subscriptions.add(RxBus.getInstance().toObservable("rxbus_device_updatename", Boolean.class).subscribe(new rx.functions.Action1<Boolean>() {
            @Override
            public void call(Boolean bool) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Re-reads the stored device info; a null result shows the
                            // not-connected text and default image.
                            showDeviceInfo(AppDataManager.getInstance(getContext()).getDeviceInfo());
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                });
            }
        }));
        // Hands both subscriptions to the base view, in the order they were added.
        addSubscription(subscriptions.get(0));
        addSubscription(subscriptions.get(1));
        // Selects the current product and fills cached device details before any live data
        // arrives.
        refreshProductInfo(null, "");
        // The 4G banner stays visible until the close button stores device_wifi_4g as true in
        // onClick.
        if (!this.appApplication.getComponent().getBoolean("device_wifi_4g")) {
            this.banner4gLayout.setVisibility(View.VISIBLE);
            this.close4gButton.setOnClickListener(this);
        } else {
            this.banner4gLayout.setVisibility(View.GONE);
        }

        // The field must hold the registered instance, because onDestroy unregisters whatever it
        // references.
        this.networkReceiver = new NetworkConnectChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getContext().registerReceiver(this.networkReceiver, intentFilter);
        // Shows ExtensionDialog once, on the first stored device whose MAC is not in the
        // comma-separated list; an empty device list shows nothing. Example: a list "a,b" with
        // devices a then c shows the dialog when c is reached.
        if (AppApplication.getInstance().getComponent().readFlag("SHOW_EXTENSION_DIALOG")) {
            List<DeviceInfoBean> deviceInfoList = AppDataManager.getInstance(getContext()).getDevieInfoList();
            List<String> asList = Arrays.asList(ComponentManager.getComponent(getContext()).getString(" EXTENSION_MACS").split(","));
            Iterator<DeviceInfoBean> iterator = deviceInfoList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    return;
                }
                if (!asList.contains(iterator.next().getMac())) {
                    new ExtensionDialog(getActivity()).show();
                    return;
                }
            }
        }
    }

    @Override
    public void initView() {
        this.topLayout = (RelativeLayout) getView(R.id.top_layout);
        this.bottomLayout = (RelativeLayout) getView(R.id.bottom_layout);
        this.helpLayout = (LinearLayout) getView(R.id.help_layout);
        this.myDeviceLayout = (LinearLayout) getView(R.id.mydevice_layout);
        this.testingLayout = (LinearLayout) getView(R.id.testing_layout);

        this.tipView = (TipTextView) getView(R.id.tipview);
        this.deviceNameText = (TextView) findTypedView(R.id.device_name_text);
        this.productNameText = (TextView) findTypedView(R.id.product_name_text);
        this.connectIcon = (ImageView) findTypedView(R.id.imageview_connect);
        this.connectButton = (Button) findTypedView(R.id.button_connect);
        this.productDetailText = (TextView) findTypedView(R.id.product_detail_text);
        this.statusText = (TextView) findTypedView(R.id.status_text);
        this.deviceIcon = (ImageView) findTypedView(R.id.device_icon);
        this.hintText = (TextView) findTypedView(R.id.hint_text);
        this.banner4gLayout = (RelativeLayout) findTypedView(R.id.banner_4g_layout);
        this.close4gButton = (ImageView) findTypedView(R.id.close_4g_button);
        TextView textView = this.productDetailText;
        // Wraps the localized label in u tags so it renders underlined.
        textView.setText(Html.fromHtml("<u>" + getContext().getResources().getString(R.string.product_detail) + "</u>"));
        this.wifiLayout = (LinearLayout) findTypedView(R.id.wifi_connect);
        try {
            // The Wi-Fi row is shown only on screens with a notch and hidden otherwise; an
            // exception from the notch check is logged and leaves the row as laid out.
            if (NotchUtils.hasNotch(getActivity(), getContext())) {
                if (this.wifiLayout != null) {
                    this.wifiLayout.setVisibility(View.VISIBLE);
                }
            } else if (this.wifiLayout != null) {
                this.wifiLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on initData having registered the receiver; unregistering one that was never
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(this.networkReceiver);
    }

    @Override
    public void pause() {
        super.pause();
        // Sets is_pop_update on every pause.
        ComponentManager.getComponent(getContext()).putBoolean("is_pop_update", true);
        // Follows up a notification tap: opens the connect page if location services are ready,
        // then clears the flag either way so the tap is handled once.
        if (this.appApplication.getComponent().getBoolean("is_click_notification")) {
            if (PermissionHelper.isLocationServiceReady(getContext())) {
                ((DeviceListPresenter) this.presenter).openConnectPage();
            }
            this.appApplication.getComponent().putBoolean("is_click_notification", false);
        }
        // Runs on every pause, so a missing default database is recreated the next time the screen
        // pauses.
        ensureDefaultDeviceDb();
    }

    @Override
    public void initListener() {
        this.myDeviceLayout.setOnClickListener(this);
        this.helpLayout.setOnClickListener(this);
        this.connectButton.setOnClickListener(this);
        this.productDetailText.setOnClickListener(this);
        this.close4gButton.setOnClickListener(this);
        this.testingLayout.setOnClickListener(this);
    }

    public void updateProduct(ProductBean productBean) {
        try {
            // The assignment is followed by refreshProductInfo, whose task sets product again from
            // the stored selection.
            this.product = productBean;
            refreshProductInfo(productBean, this.productNameText.getText().toString());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Checks run in order and the first failing one decides: no device Wi-Fi opens Wi-Fi setup
     * with a slide animation, location not ready asks for permission, an uninitialized device
     * opens the presenter's connect page, and otherwise playback opens.
     */
    public void connectDevice() {
        if (!DeviceHandle.getInstance().isWifiConnected()) {
            openActivity(DeviceSetWifiActivity.class);
            getActivity().overridePendingTransition(R.anim.nav_push_y_out, R.anim.nav_push_y_in);
        } else if (!PermissionHelper.isLocationServiceReady(getContext())) {
            PermissionHelper.checkLocationPermission(getActivity(), getContext());
        } else if (!this.appApplication.getComponent().getBoolean("is_initdevice")) {
            ((DeviceListPresenter) this.presenter).openConnectPage();
        } else {
            openActivity(DevicePlayActivity.class);
        }
    }

    public void ensureDefaultDeviceDb() {
        try {
            // Existence is checked by file path, so a deleted database file is rebuilt on the next
            // call.
            if (!FileUtils.exists(getContext().getDatabasePath("000000020000.db").getPath())) {
                DeviceDataManager.getInstance().createDefaultDeviceDB();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * synchronized only covers scheduling; the fetch itself runs on a pool thread after this
     * method returns.
     */
    public synchronized void loadDeviceInfo() {

        // Skipped entirely while throttled; the name and icon keep their current values.
        if (MediaUtils.isLongThrottled()) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (DeviceHandle.getInstance().isSupportedDevice()) {
                    // A resolution equal to the fail code selects the settings-info request for
                    // the nickname; otherwise the name request is used.
                    if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                        AnBaDeviceSetInfo deviceSetInfo = DeviceRequest.getAnBaSetInfo();
                        // Any missing response ends the task early, leaving earlier field values
                        // and the UI unchanged.
                        if (deviceSetInfo == null || deviceSetInfo.getData() == null) {
                            return;
                        }
                        deviceName = deviceSetInfo.getData().getNickname();
                    } else {
                        DeviceNameInfoBean nameInfo = DeviceRequest.getDeviceName();
                        if (nameInfo == null || nameInfo.getLIST() == null) {
                            return;
                        }
                        deviceName = nameInfo.getLIST().getDeviceName();
                    }
                    CoDeviceHFWInfoBean firmwareInfo = DeviceRequest.getFirmwareInfo();
                    if (firmwareInfo == null) {
                        return;
                    }
                    firmwareNum = firmwareInfo.getFirmDeviceNum();
                }
                // For unsupported devices nothing is fetched, so this shows whatever values an
                // earlier run stored; both start null, so until then nothing is shown.
                if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(firmwareNum)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deviceNameText.setText(deviceName);
                            int iconId = ResourceConfig.getInstance().getIconIdByCode(firmwareNum);
                            deviceIcon.setImageResource(iconId);
                            // From here on refreshProductInfo leaves the name and icon alone.
                            nameLoaded = true;
                        }
                    });
                }
            }
        });
    }

    public void refreshProductInfo(final ProductBean productBean, final String str) {
        try {
            // All work runs on the UI thread; when already called there it runs immediately.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A stored id of 0 selects the first product in the list, and an unknown id
                    // falls back to the first as well; an empty list leaves bean null.
                    int i = appApplication.getComponent().getInt("last_choose_product");
                    ProductBean bean = null;
                    if (i == 0) {
                        List<ProductBean> productList = AppDataManager.getInstance(getContext()).getProductList();
                        if (productList.size() > 0) {
                            bean = productList.get(0);
                        }
                    } else {
                        bean = AppDataManager.getInstance(appApplication).getProductById(i);
                        if (bean == null) {
                            List<ProductBean> productList2 = AppDataManager.getInstance(getContext()).getProductList();
                            if (productList2.size() > 0) {
                                bean = productList2.get(0);
                            }
                        }
                    }
                    if (bean != null && bean.getProductId() != 2 && bean.getProductId() != 3) {
                        bean.getProductId();
                    }
                    // Cached device info is shown only while live data has not arrived, and only
                    // when a product was found.
                    if (bean != null && !nameLoaded) {
                        DeviceInfoBean deviceInfo = AppDataManager.getInstance(getContext()).getDeviceInfo();
                        if (deviceInfo != null && !nameLoaded) {
                            deviceNameText.setText(deviceInfo.getDeviceSetInfoBean().getDeviceName());
                            int iconId = ResourceConfig.getInstance().getIconIdByCode(deviceInfo.getFWInfoBean().getFirmDeviceNum());
                            deviceIcon.setImageResource(iconId);
                        }
                    }
                    // Assigned even when bean is null, which makes the detail link in onClick do
                    // nothing.
                    product = bean;
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    public void initDeviceData() {
        try {
            // Steps run one after another on a single pool thread: check, download and install
            // firmware, then upload report records; each starts after the previous returns.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ((DeviceListPresenter) presenter).checkFirmware();
                    ((DeviceListPresenter) presenter).downloadFirmware();
                    ((DeviceListPresenter) presenter).installFirmware();
                    ((BasePresenter) presenter).uploadReportRecords();
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Taps that come too quickly after the previous one are dropped; the connect button
            // also applies a second repeated-click check.
            if (!isRapidClick()) {
                switch (view.getId()) {
                    case R.id.button_connect:
                        if (!isRepeatedClick()) {
                            connectDevice();
                            return;
                        }
                        return;
                    case R.id.close_4g_button:
                        // Persisting the flag keeps the banner hidden on later initData calls.
                        appApplication.getComponent().putBoolean("device_wifi_4g", true);
                        banner4gLayout.setVisibility(View.GONE);
                        return;
                    case R.id.help_layout:
                        HelpCenterActivity.launch(getContext(), 1000);
                        AppApplication.getInstance().setNotifyShown(true);
                        Analytics.trackHelpClick();
                        return;
                    case R.id.mydevice_layout:
                        openActivity(MyDeviceActivity.class);
                        return;
                    case R.id.product_detail_text:
                        // Does nothing while no product has been selected.
                        if (product != null) {
                            DeviceProductDetailActivity.startProductDetail(getContext(), product, null, true);
                            return;
                        }
                        return;
                    case R.id.testing_layout:
                        // Resets the storage level to 0 before opening the testing screen for a
                        // result.
                        AppApplication.getInstance().setStorageLevel(0);
                        openActivityForResultWithBundle(DeviceTestingActivity.class, null);

                        Analytics.trackTestingClick();
                        return;
                    default:
                        return;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void showDeviceInfo(DeviceInfoBean deviceInfoBean) {
        try {
            if (deviceInfoBean != null) {
                this.deviceNameText.setText(deviceInfoBean.getDeviceSetInfoBean().getDeviceName());
                int idByCode = ResourceConfig.getInstance().getIconIdByCode(deviceInfoBean.getFWInfoBean().getFirmDeviceNum());
                this.deviceIcon.setImageResource(idByCode);
                return;
            }
            // A null bean falls back to the not-connected label and the default image.
            this.deviceNameText.setText(R.string.device_name_not_connect);
            this.deviceIcon.setImageResource(R.drawable.img_allcam610);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void handleWifiAttach(boolean attached, boolean z2, String str) {
        try {
            // Runs on every call, attached or not: installFirmware is triggered only if the online
            // check succeeds, and offline does nothing.
            ConnectivityRunner.runIfOnline(new CheckCallback() {
                @Override
                public void onOnline() {
                    ((DeviceListPresenter) presenter).installFirmware();
                }

                @Override
                public void onOffline() {
                }
            }, 10000);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Attach: show a one-shot notification if is_show_notify is set, mark
                    // connected, stop the spin, hide the testing row and fetch live details.
                    if (attached) {
                        if (AppApplication.getInstance().getComponent().getBoolean("is_show_notify")) {
                            showNotification(
                                    getContext().getResources().getString(R.string.app_name),
                                    getContext().getResources().getString(R.string.connected) + getContext().getResources().getString(R.string.connected_device));
                            AppApplication.getInstance().getComponent().putBoolean("is_show_notify", false);
                        }
                        connectState = STATE_CONNECTED;
                        connectIcon.clearAnimation();
                        connectIcon.setImageResource(R.drawable.icon_deviceconnet);
                        testingLayout.setVisibility(View.GONE);
                        loadDeviceInfo();
                    } else if (connectState == STATE_CONNECTING) {
                    } else {
                        // Otherwise the chain restarts from 0; if the device is still unreachable
                        // it shows failure at once.
                        connectState = STATE_IDLE;
                        scheduleConnectAnim(0);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onWifiConnected() {
    }

    @Override
    public void onWifiDisconnected() {
    }

    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("NetworkConnectChangedReceiver ", LogTag.commonType);
            // Reacts only when the network or the device Wi-Fi is down; regaining a connection is
            // left to the attach event. Setting IDLE first lets scheduleConnectAnim get past its
            // connected check, and because its own connectivity check also fails, the failure icon
            // appears immediately.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                boolean wifiEnabled = NetworkUtils.isNetworkConnected(getContext());
                boolean deviceConnected = DeviceHandle.getInstance().isWifiConnected();
                if (!wifiEnabled || !deviceConnected) {
                    connectState = STATE_IDLE;
                    scheduleConnectAnim(0);
                }
            }
        }
    }
}
