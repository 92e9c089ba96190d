/*
 * Runs the main screen's bottom tab bar and the screen-wide event handling as a BaseView. Each of
 * the four tabs is tagged with an index: 0 device, 1 home, 2 album, 3 my-center. Its fragment is
 * created the first time the tab is chosen and is then switched into the container. A tab click
 * replays the tab observable over all four tabs, selecting the clicked one and clearing the rest.
 * A single Handler holds every delayed job: the connection check and device log while
 * disconnected, the snapshot timeout, the album opening and the record-start loading timeout.
 * RxBus subscriptions arm and cancel these jobs. initData depends on the tab views found in
 * initView, and onDestroy clears the handler.
 */
package com.calnobex.dashcam.UI.Main.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.android.commonbase.MvpBase.UIBase.UiContext;
import com.android.commonbase.Utils.Utils.FragmentUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.Device.AnBa.AnBaDeviceSetInfo;
import com.calnobex.dashcam.Bean.Device.DeviceNameInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.AlbumListFragment;
import com.calnobex.dashcam.UI.Device.DeviceFragment;
import com.calnobex.dashcam.UI.Home.HomeFragment;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.UI.MyCenter.BlankBackgroundFragment;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.helper.device.DeviceLogger;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.device.request.NetworkMonitor;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.PermissionUtils;
import com.calnobex.dashcam.helper.WifiHelper;
import com.calnobex.dashcam.helper.WifiReconnector;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPresenter<T extends BasePresenter> extends BaseView<T> implements UiContext {
    private LinearLayout containerLayout; //fragment容器
    private LinearLayout homeTab, deviceTab, albumTab, myCenterTab; //底部item
    /**
     * Built in initData; it emits the four tab layouts in the order device, home, album, my-center
     * each time it is subscribed.
     */
    private Observable tabGroup; //底部item组
    /**
     * Holds the latest tab-click pass so that the next click can cancel it before starting
     * another.
     */
    private Subscription subscription;
    /**
     * The fragments created so far, in creation order. The device fragment is always index 0,
     * because initData adds it first.
     */
    private List<Fragment> fragments;
    private HomeFragment homeFragment;
    private DeviceFragment deviceFragment;
    private AlbumListFragment albumFragment;
    private BlankBackgroundFragment myCenterFragment;
    private MainActivity mainActivity;
    private int selectedTab = 0; //当前选中item：0->设备 1->主页 2->相册 3->我的

    public MainPresenter(Activity activity, Context context, boolean useEventBus) {
        super(activity, context, useEventBus);
    }

    @Override
    public void onClick(View view) {
        // Drops the previous click's subscription before starting a new one, so only the latest
        // pass remains registered.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        addSubscription(subscription = tabGroup.subscribe(new Action1<LinearLayout>() {
            @Override
            public void call(LinearLayout linearLayout) {
                // Each of the four tabs is checked against the clicked view's id. The matching tab
                // is selected and the others go to the else branch.
                if (view.getId() == linearLayout.getId()) {
                    linearLayout.setSelected(true);
                    // The tag is the Integer set in initData and is unboxed here into the selected
                    // index.
                    int index = (int) linearLayout.getTag();
                    selectedTab = index;
                    if (selectedTab == 1) {//首页
                        // Each tab's fragment is created lazily on first selection and appended to
                        // fragments once, so later clicks reuse the same instance.
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                            fragments.add(homeFragment);
                        }
                        FragmentUtils.switchFragment(mainActivity.getSupportFragmentManager(), fragments, R.id.fragmentContainerLayout, homeFragment, "B");

                        // Home is told it was shown after the switch, on every selection of the
                        // home tab.
                        homeFragment.onTabShown();
                        // Every tab branch does the same two things: it reschedules the
                        // disconnected-device checks and asks NetworkMonitor for a fresh network
                        // check.
                        scheduleDeviceChecks();
                        NetworkMonitor.getInstance().checkNetwork();
                    } else if (selectedTab == 0) {//设备
                        if (deviceFragment == null) {
                            deviceFragment = new DeviceFragment();
                            fragments.add(deviceFragment);
                        }
                        FragmentUtils.switchFragment(mainActivity.getSupportFragmentManager(), fragments, R.id.fragmentContainerLayout, deviceFragment, "A");
                        scheduleDeviceChecks();
                        NetworkMonitor.getInstance().checkNetwork();

                    } else if (selectedTab == 2) {//相册
                        if (albumFragment == null) {
                            albumFragment = new AlbumListFragment();
                            fragments.add(albumFragment);
                        }
                        // The album list refreshes before it is switched in, on every selection of
                        // the album tab, including reselection.
                        albumFragment.refreshData();
                        FragmentUtils.switchFragment(mainActivity.getSupportFragmentManager(), fragments, R.id.fragmentContainerLayout, albumFragment, "C");
                        scheduleDeviceChecks();
                        NetworkMonitor.getInstance().checkNetwork();
                    } else if (selectedTab == 3) {//我的
                        if (myCenterFragment == null) {
                            myCenterFragment = new BlankBackgroundFragment();
                            fragments.add(myCenterFragment);
                        }
                        FragmentUtils.switchFragment(mainActivity.getSupportFragmentManager(), fragments, R.id.fragmentContainerLayout, myCenterFragment, "D");
                        scheduleDeviceChecks();
                        NetworkMonitor.getInstance().checkNetwork();
                    }

                    // Runs for every tab except album, including a reselected tab. It stops
                    // DeviceHandle's record wait and dismisses the shared dialog.
                    if (selectedTab != 2) {
                        DeviceHandle.getInstance().stopRecordWait();
                        DialogUtils.dismissDialog(getActivity(), getContext(), null);
                    }
                } else {
                    linearLayout.setSelected(false);
                }
            }
        }));
    }

    @Override
    public void initView() {
        containerLayout = findTypedView(R.id.fragmentContainerLayout);

        homeTab = findTypedView(R.id.ll_home);
        deviceTab = findTypedView(R.id.ll_device);
        albumTab = findTypedView(R.id.ll_album);
        myCenterTab = findTypedView(R.id.ll_mycenter);
    }

    /**
     * Created in initData with the no-argument constructor, so it is tied to the looper of the
     * thread that runs initData. Every delayed runnable in this class is posted here.
     */
    private Handler handler8;

    /**
     * The timers run only while the device is disconnected. Each post is preceded by a
     * removeCallbacks, so repeated calls restart the timer rather than stacking. For example, two
     * tab clicks 500 ms apart give one connection check 1000 ms after the second click.
     */
    private void scheduleDeviceChecks() {
        if (!appApplication.isDeviceConnected()) {
            handler8.removeCallbacks(checkConnectRunnable);
            handler8.postDelayed(checkConnectRunnable, 1000);
        }

        // The device log fires 8000 ms after the last call unless a wifi-attach event arrives
        // first and cancels it.
        if (!appApplication.isDeviceConnected()) {
            Logger.error("start check", LogTag.commonType);
            handler8.removeCallbacks(deviceLogRunnable);
            handler8.postDelayed(deviceLogRunnable, 8000);
        }
    }

    /**
     * Clicks the album tab, which runs onClick, creates albumFragment if needed and switches to
     * it, then scrolls the list to the top.
     */
    Runnable openAlbumRunnable = new Runnable() {
        @Override
        public void run() {
            albumTab.performClick();
            albumFragment.scrollToTop();
        }
    };
    Runnable deviceLogRunnable = new Runnable() {
        @Override
        public void run() {
            DeviceLogger.log("DEVICE---");
        }
    };
    Runnable checkConnectRunnable = new Runnable() {
        @Override
        public void run() {
            RxBus.getInstance().post("rxbus_main_checkconnect", null);
        }
    };
    /**
     * Fires when no removal event arrives in time after a photo or video finish check. It clears
     * both snapshot flags and then posts the timeout event.
     */
    Runnable snapshotTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            AppApplication.getInstance().getComponent().putBoolean("is_snapshot", false);
            AppApplication.getInstance().getComponent().putBoolean("is_emr_snapshot", false);
            RxBus.getInstance().post("rxbus_snapshot_time_out", null);
        }
    };
    /**
     * Stops the record-start loading if the finish event has not arrived within 8000 ms.
     */
    private Runnable albumRecordTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    @Override
    public void initData() {
        AppDirectories.getInstance().createDirectories();
        new HashMap<>();

        // Must exist before any subscriber below or scheduleDeviceChecks touches it.
        handler8 = new Handler();

        fragments = new ArrayList<>();
        mainActivity = (MainActivity) getActivity();
        // These tags give onClick its selected index, so they must match the index checks there.
        homeTab.setTag(1);
        deviceTab.setTag(0);
        albumTab.setTag(2);
        myCenterTab.setTag(3);

        tabGroup = Observable.just(deviceTab, homeTab, albumTab, myCenterTab);
        // The device tab starts selected. Its fragment goes in at index 0 with tag "A", the same
        // tag onClick uses when switching back to it.
        deviceFragment = new DeviceFragment();
        fragments.add(deviceFragment);
        deviceTab.setSelected(true);
        selectedTab = 0;
        FragmentUtils.addFragment(mainActivity.getSupportFragmentManager(), fragments.get(0), R.id.fragmentContainerLayout, "A");
        dataManager.initProductedList();

        // Each photo finish check restarts the snapshot timeout on the UI thread with
        // DeviceHandle.CHECK_INTERVAL_MS as the delay.
        Subscription photoSubscription = RxBus.getInstance().toObservable("rxbus_snapshot_photo_finish_check", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                MainPresenter.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler8.removeCallbacks(snapshotTimeoutRunnable);
                        handler8.postDelayed(snapshotTimeoutRunnable, DeviceHandle.CHECK_INTERVAL_MS);
                    }
                });

            }
        });

        // Same restart as the photo case, but with DeviceHandle.TIMEOUT_MS as the delay.
        Subscription videoSubscription = RxBus.getInstance().toObservable("rxbus_snapshot_video_finish_check", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                MainPresenter.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler8.removeCallbacks(snapshotTimeoutRunnable);
                        handler8.postDelayed(snapshotTimeoutRunnable, DeviceHandle.TIMEOUT_MS);
                    }
                });
            }
        });

        // Cancels a pending snapshot timeout and leaves the snapshot flags as they are.
        Subscription subscription = RxBus.getInstance().toObservable("rxbus_snapshot_finish_remove_check", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                MainPresenter.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler8.removeCallbacks(snapshotTimeoutRunnable);
                    }
                });
            }
        });

        //go album
        Subscription goAlbumSubscription = RxBus.getInstance().toObservable("rxbus_go_album", null).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                MainPresenter.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Waits 500 ms, then opens the album tab and scrolls it to the top through
                        // openAlbumRunnable.
                        handler8.postDelayed(openAlbumRunnable, 500);
                    }
                });
            }
        });

        //wifi
        Subscription attachDeviceWifi = RxBus.getInstance().toObservable("rxbus_wifiattach_device", Boolean.class).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isAttach) {
                // The attach state is stored first, whatever the later checks decide.
                appApplication.setDeviceAttached(isAttach);

                try {
                    boolean is_initdevice = AppApplication.getInstance().getComponent().getBoolean("is_initdevice");
                    final String wifiMac = new WifiHelper(getContext()).getBssid();
                    final String mac = appApplication.getComponent().getString("device_mac");
                    // The device name is fetched only when the device is not yet initialized, is
                    // not a legacy device, and is attached. The current wifi BSSID must also equal
                    // the stored "device_mac" ignoring case, so "aa:bb" matches "AA:BB". A null on
                    // either side skips the fetch.
                    if (!is_initdevice) {
                        if (!DeviceHandle.getInstance().isLegacyDevice()) {
                            if (isAttach && wifiMac != null && mac != null) {
                                if (wifiMac.toUpperCase().equals(mac.toUpperCase())) {
                                    // The name requests run on a pool thread.
                                    ThreadPoolManager.getInstance().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A video resolution equal to
                                            // ProtocolCodes.resultFailCode picks the AnBa settings
                                            // query and its nickname; any other value picks
                                            // getDeviceName. On either path the name is saved and
                                            // "rxbus_device_updatename" is posted only when every
                                            // nested part is non-null.
                                            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                                                final AnBaDeviceSetInfo anBaDeviceSetInfo = DeviceRequest.getAnBaSetInfo();
                                                if (anBaDeviceSetInfo != null && anBaDeviceSetInfo.getData() != null && anBaDeviceSetInfo.getData().getNickname() != null) {
                                                    AppDataManager.getInstance(getContext()).setDeviceName(anBaDeviceSetInfo.getData().getNickname());
                                                    RxBus.getInstance().post("rxbus_device_updatename", null);
                                                }
                                            } else {
                                                final DeviceNameInfoBean deviceNameInfoBean = DeviceRequest.getDeviceName();
                                                if (deviceNameInfoBean != null && deviceNameInfoBean.getLIST() != null && deviceNameInfoBean.getLIST().getDeviceName() != null) {
                                                    AppDataManager.getInstance(getContext()).setDeviceName(deviceNameInfoBean.getLIST().getDeviceName());
                                                    RxBus.getInstance().post("rxbus_device_updatename", null);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // An attach cancels the pending device log that scheduleDeviceChecks set up.
                    if (isAttach) {
                        Logger.error("remove check", LogTag.commonType);
                        handler8.removeCallbacks(deviceLogRunnable);
                    }
                } catch (Exception e) {
                    // Failures are logged, so one bad attach event does not end the subscription
                    // callback with an exception.
                    ExceptionLogger.logException(e);
                }
            }
        });

        //album record start/finish
        Subscription albumRecordSubscription = RxBus.getInstance().toObservable("rxbus_album_record_start", String.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                MainPresenter.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the loading returned by getRequestByTag with the record-start
                        // hint, then arms the 8000 ms fallback that hides it.
                        getRequestByTag(getContext().getResources().getString(R.string.hint_device_recordstart)).show();
                        handler8.postDelayed(albumRecordTimeoutRunnable, 8000);
                    }
                });

            }
        });

        Subscription albumRecordSubscription2 = RxBus.getInstance().toObservable("rxbus_album_record_start_finish", String.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                MainPresenter.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A finish event cancels the fallback and hides the loading right away.
                        handler8.removeCallbacks(albumRecordTimeoutRunnable);
                        hideLoading();
                    }
                });
            }
        });

        // All seven bus subscriptions go through addSubscription, the same call onClick uses for
        // its tab pass.
        addSubscription(photoSubscription);
        addSubscription(videoSubscription);
        addSubscription(subscription);
        addSubscription(goAlbumSubscription);
        addSubscription(attachDeviceWifi);
        addSubscription(albumRecordSubscription);
        addSubscription(albumRecordSubscription2);

        DialogUtils.showDialog(getActivity(), getContext(), 101, null);
        // Phone permissions are requested last, after the tabs, subscriptions and dialog are set
        // up.
        PermissionUtils.requestPhonePermissions(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // removeCallbacksAndMessages(null) removes every pending job on handler8, these two
            // included. If initData never ran, handler8 is null and the resulting exception is
            // caught and logged.
            handler8.removeCallbacks(albumRecordTimeoutRunnable);
            handler8.removeCallbacks(openAlbumRunnable);
            handler8.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void pause() {
        super.pause();
        try {
            // Each pause reschedules the disconnected-device checks and a network check, then runs
            // WifiReconnector on a pool thread.
            scheduleDeviceChecks();
            NetworkMonitor.getInstance().checkNetwork();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    WifiReconnector.reconnectDeviceWifiIfNeeded();
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void initListener() {
        homeTab.setOnClickListener(this);
        deviceTab.setOnClickListener(this);
        albumTab.setOnClickListener(this);
        myCenterTab.setOnClickListener(this);
    }

    public DeviceFragment getDeviceFragment() {
        // Returns the first DeviceFragment in fragments, or null if there is none. After initData
        // one is always present at index 0.
        for (Fragment fragment : fragments) {
            if (fragment instanceof DeviceFragment) {
                return (DeviceFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public void onWifiConnected() {
        // When the last disconnect was flagged as automatic, the flag is cleared here and paused
        // downloads resume, so each automatic disconnect leads to one resume.
        appApplication.setDownloading(true);
        if (appApplication.getComponent().getBoolean("is_auto_disconnect_devicewifi")) {
            appApplication.getComponent().putBoolean("is_auto_disconnect_devicewifi", false);
            DownloadManager.getInstance().resumeDownloads();
        }
    }

    @Override
    public void onWifiDisconnected() {
        // Runs only for a disconnect not flagged as automatic. It resets record mode to 1, clears
        // the listed flags and counters, sets device type -1 and connect state 0, stops the record
        // wait and cancels downloads. An automatic disconnect keeps all of this, so
        // onWifiConnected can resume downloads.
        if (!appApplication.getComponent().getBoolean("is_auto_disconnect_devicewifi")) {
            appApplication.setRecordMode(Integer.parseInt("1"));
            appApplication.getComponent().putBoolean("is_stop_record_before", false);
            appApplication.getComponent().putBoolean("is_close_filecount", false);
            appApplication.getComponent().putBoolean("is_down_original", false);
            AppApplication.getInstance().setLastSyncTime(0);
            AppApplication.getInstance().setFileListCount(0);
            AppApplication.getInstance().setDownloading(false);
            AppApplication.getInstance().setDeviceType(-1);
            DeviceHandle.getInstance().stopRecordWait();
            DownloadManager.getInstance().cancelAllDownloads();
            AppApplication.getInstance().setConnectState(0);
            ProtocolCodes.emptyValue = "";
        }
    }
}
