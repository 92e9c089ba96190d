/*
 * Base for screen views in the presenter/view pattern, adding device WiFi handling, bus-driven
 * error tips, background work and dialog helpers. Field initializers subscribe to device WiFi
 * connect and disconnect events. Each is handled on the UI thread by starting or stopping device
 * tasks and refreshing the connection badge. pause() recreates the subscriptions for server error
 * codes and recording-start failures, replacing any earlier ones, and resume() drops them.
 * Runnables posted through postDelayedTask are tracked and cancelled in onDestroy. The constructor
 * runs initialize only for real views.
 */
package com.calnobex.dashcam.Utils.Base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.Api.vava.RequestImpl.ResponeCode;
import com.android.commonbase.MvpBase.UIBase.BaseUiComponent;
import com.android.commonbase.Utils.Utils.NetworkUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.core.net.callback.ResultCallback;
import com.android.commonbase.utils.component.ComponentManager;
import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.core.task.AsyncCallback;
import com.android.commonbase.core.task.BackgroundTask;
import com.android.commonbase.utils.widget.dialog.QueryResult;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.UI.MyCenter.GuideConnectActivity;
import com.calnobex.dashcam.Utils.Views.TipTextView;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.popup.MessageDialog;
import com.calnobex.dashcam.helper.WifiReconnector;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.request.AuthResetHelper;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView<T extends BasePresenter> extends BaseUiComponent<T> {
    private MessageDialog guideDialog;
    /**
     * Bound to the thread that constructs the view. postDelayedTask posts onto it.
     */
    private Handler handler = new Handler();
    /**
     * Every runnable posted through postDelayedTask stays here until onDestroy, even after it has
     * run. Removing a callback that already ran has no effect.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Millisecond timestamp of the last call to isRapidClick. Starting at 0 makes the first click
     * count as not rapid.
     */
    private long lastRapidClickTime = 0;
    private long lastRepeatedClickTime = 0;
    protected AppApplication appApplication = AppApplication.getInstance();
    /**
     * Replaced on each pause() and cancelled on resume().
     */
    private Subscription serverCodeSubscription;
    private Subscription albumFailSubscription;
    /* 监听设备WiFi连接成功广播 */
    private Subscription wifiConnectSubscription = RxBus.getInstance()
            .observe("rxbus_wificonnect_device", null)
            .subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // Handling is moved to the UI thread because onWifiConnected updates views.
                    // This needs getActivity() to be non-null when the event arrives.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Device tasks start before the onWifiConnected hook runs.
                                DeviceHandle.getInstance().startDeviceTasks();
                                onWifiConnected();
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    });
                }
            });

    /* 监听设备WiFi断开广播 */
    private Subscription wifiDisconnectSubscription = RxBus.getInstance()
            .observe("rxbus_wifidisconnect_device", null)
            .subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DeviceHandle.getInstance().stopDeviceTasks();
                                onWifiDisconnected();
                                // With record mode 102, both connection flags are cleared
                                // unconditionally.
                                if(AppApplication.getInstance().getRecordMode() == 102){
                                    BaseView.this.appApplication.getComponent().putBoolean("is_initdevice",false);
                                    BaseView.this.appApplication.getComponent().putBoolean("is_real_connect_success",false);
                                }
                                // In any other mode, the flags are cleared only when
                                // is_auto_disconnect_devicewifi is false. So the flags survive a
                                // disconnect only outside mode 102 with that setting true.
                                if(!BaseView.this.appApplication.getComponent().getBoolean("is_auto_disconnect_devicewifi")){
                                    BaseView.this.appApplication.getComponent().putBoolean("is_initdevice",false);
                                    BaseView.this.appApplication.getComponent().putBoolean("is_real_connect_success",false);
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    });
                }
            });

    public BaseView(Activity activity, Context context, boolean isRealView) {
        super(activity, context, isRealView);
        // The field initializers have already subscribed by this point, because they run before
        // the constructor body.
        addSubscription(wifiConnectSubscription);
        addSubscription(wifiDisconnectSubscription);
        this.dialogHelper.setLeftIcon(this.getContext().getResources().getDrawable(2131231413));
        this.dialogHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog helper's left icon finishes the host activity.
                finishActivity();
            }
        });
        // dataManager is set before initialize() runs, so subclass setup in initialize can use it.
        dataManager = AppDataManager.getInstance(getContext());
        // initialize() runs here only when isRealView is true.
        if(isRealView) {
            initialize();
        }
    }


    protected AppDataManager dataManager;

    public void runAsync(final AsyncCallback callback) {
        // Always shows the loading dialog while the task runs.
        runAsyncWithLoading(callback, true);
    }

    /**
     * Runs callback.run() through a BackgroundTask and passes its value to callback.onResult. When
     * showLoading is true, the loading dialog is hidden first. A null callback makes run return
     * false, and nothing is delivered.
     */
    public void runAsyncWithLoading(final AsyncCallback callback, final boolean showLoading) {
        try {
            if(showLoading) {
                getDefaultRequest().showDialog();
            }
            final BackgroundTask backgroundTask = new BackgroundTask(this.getContext(), new AsyncCallback() {
                @Override
                public Object run() {
                    if (callback != null) {
                        return callback.run();
                    }
                    return false;
                }

                @Override
                public void onResult(Object result) {
                    if(showLoading) {
                        BaseView.this.hideLoading();
                    }
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
            backgroundTask.execute(0);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Unlike the setters below, this one null-checks instead of catching. A missing id is silently
     * ignored.
     */
    public void setViewBackgroundResource(int viewId, int resid) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(resid);
        }
    }

    public void setViewImageResource(int viewId, int resid) {
        try {
            // A missing view, or a view of the wrong type, throws here. The exception is printed,
            // not rethrown.
            ImageView imageView = (ImageView) getView(viewId);
            imageView.setImageResource(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setViewOnClickListener(int viewId, View.OnClickListener onClickListener) {
        try {
            View view = getView(viewId);
            view.setOnClickListener(onClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setViewText(int viewId, String content) {
        try {
            TextView textView = (TextView) getView(viewId);
            textView.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While a download is in progress, shows the not-operation text with the lost-connection
     * border. Otherwise shows the connected text with the normal border. Both go through the
     * tolerant setters, so layouts without these ids are unaffected.
     */
    protected void updateConnectionStatus() {
        if(appApplication.getDownloading()){
            setViewText(R.id.connection_status, getContext().getResources().getString(R.string.toast_not_operation));
            setViewBackgroundResource(R.id.connection_status_border,R.drawable.connection_status_lost);
        }else {
            setViewText(R.id.connection_status, getContext().getResources().getString(R.string.myDevices_connected));
            setViewBackgroundResource(R.id.connection_status_border,R.drawable.connection_status_border);
        }
    }

    protected void showGuideDialog() {
        // Keeps at most one guide dialog on screen. A new one is built only when none exists or
        // the previous one is no longer showing. Confirm opens GuideConnectActivity, and cancel
        // does nothing.
        if(guideDialog == null || !guideDialog.isShowing()) {
            String title = getContext().getResources().getString(R.string.MyDevice);
            String message = getContext().getResources().getString(R.string.device_disconnect);
            guideDialog = new MessageDialog(BaseView.this.getContext());
            guideDialog.setTexts(title, message);
            guideDialog.show();
            guideDialog.setListener(new MessageDialog.MessageDialogListener() {
                @Override
                public void onConfirm() {
                    openActivity(GuideConnectActivity.class);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    public void showAlertDialog() {
        // Posted to the UI thread, so callers such as isNetworkAvailable may run on any thread
        // that has an activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = BaseView.this.getContext().getString(R.string.network_tip_title);
                String message = BaseView.this.getContext().getResources().getString(R.string.network_tip_message);
                buildRequest("", title, message).showDialog();
            }
        });
    }

    public void showMessageDialog(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                queryByType(message).showDialog();
            }
        });
    }

    public void showDialogWithCallback(final ResultCallback resultCallback) {
        QueryResult queryResult = queryByCode("");
        queryResult.showDialog();
        // The callback gets an empty string once the dialog is dismissed, whatever dismissed it. A
        // null callback is allowed.
        queryResult.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (resultCallback != null) {
                    resultCallback.onResult("");
                }
            }
        });

    }

    public void showSuccessTip(String message) {
        // Uses the bottom TipTextView when the layout has one, and otherwise falls back to a
        // message dialog. The success and error variants differ only in background colour.
        TipTextView tipTextView = (TipTextView) getView(R.id.tv_bottom_tip);
        if (tipTextView != null) {
            tipTextView.setText(message);
            tipTextView.setBackgroundColor(getContext().getResources().getColor(R.color.success_tip_bg));
            tipTextView.show(new TipTextView.HideListener() {
                @Override
                public void onHidden(boolean isRemove) {
                }
            });
        } else {
            showMessageDialog(message);
        }
    }

    public void showErrorTip(String message) {
        TipTextView tipTextView = (TipTextView) getView(R.id.tv_bottom_tip);
        if (tipTextView != null) {
            tipTextView.setText(message);
            tipTextView.setBackgroundColor(getContext().getResources().getColor(R.color.error_tip_backgound));
            tipTextView.show(new TipTextView.HideListener() {
                @Override
                public void onHidden(boolean isRemove) {
                }
            });
        } else {
            showMessageDialog(message);
        }
    }

    @Override
    public void initView() {
        // Refreshes the connection badge when the view is first set up.
        updateConnectionStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes every tracked runnable from the handler, so none runs after destruction,
            // then empties the list.
            if (pendingTasks != null) {
                for (int i = 0; i < pendingTasks.size(); i++) {
                    handler.removeCallbacks(pendingTasks.get(i));
                }
                pendingTasks.clear();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /** Back on this page; pages that keep state on leaving override it. */
    public void onBackPressed() {
    }

    /** The activity is no longer visible. */
    public void stop() {
    }

    /**
     * Only drops the two bus subscriptions. The hosts in this package call resume() from their
     * onPause and pause() from their onResume, so these listeners are live while the screen is in
     * the foreground.
     */
    @Override
    public void resume() {
        super.resume();
        if(serverCodeSubscription != null) {
            serverCodeSubscription.unsubscribe();
        }
        if(albumFailSubscription != null) {
            albumFailSubscription.unsubscribe();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Existing subscriptions are cancelled before being replaced, so repeated calls never
        // leave two listeners on the same event.
        if(serverCodeSubscription != null && !serverCodeSubscription.isUnsubscribed()) {
            serverCodeSubscription.unsubscribe();
        }
        if(albumFailSubscription != null && !albumFailSubscription.isUnsubscribed()) {
            albumFailSubscription.unsubscribe();
        }
        serverCodeSubscription = RxBus.getInstance()
                .observe("rxbus_server_code", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        try {
                            // The payload has the form code@@message@@flag. For example,
                            // "40003@@msg@@true" gives code "40003", message "msg" and show flag
                            // true. Fewer than three parts throws, and the outer catch logs it.
                            // parseBoolean returns false for anything but "true", ignoring case.
                            String[] str = s.split("@@");
                            String code = str[0];
                            String message = str[1];
                            boolean isShowMessage = Boolean.parseBoolean(str[2]);
                            // The auth reset runs for every code, including "-100", before any
                            // branching.
                            AuthResetHelper.resetAuthOnCode(getActivity(), getContext(), code);
                            // Localized text for the code takes precedence. The payload's message
                            // is used only when the lookup comes back empty.
                            String showMessage =  ResponeCode.getCodeMsg(getContext(), code);
                            if (TextUtils.isEmpty(showMessage)) {
                                showMessage = message;
                            }
                            // Code 40003 clears the user info, finishes this activity and opens
                            // MainActivity, with no tip. Code "-100" shows nothing.
                            if(code.equals("40003")) {
                                BaseView.this.logout();
                                BaseView.this.openActivity(MainActivity.class);
                            }else if(code.equals("-100")) {
                                return;
                            }else {
                                if (showMessage != null) {
                                    message = showMessage;
                                }
                                if (isShowMessage) {
                                    final String tipMessage = message;
                                    // The tip touches views, so it is posted to the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                showErrorTip(tipMessage);
                                            } catch (Exception e) {
                                                ExceptionLogger.logException(e);
                                            }
                                        }
                                    });
                                }
                            }

                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                });


        /* 监听录制启动失败广播 */
        albumFailSubscription = RxBus.getInstance()
                .observe("rxbus_album_record_start_fail", null)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The dialog needs the activity, so it is shown on its UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DialogUtils.showRecordStartFailDialog(getActivity(), getContext(), null);
                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        });
                    }
                });
        // Both new subscriptions are also handed to addSubscription, besides being kept in fields
        // for the next pause or resume.
        addSubscription(serverCodeSubscription);
        addSubscription(albumFailSubscription);
    }

    public void runBackgroundTask() {
        // The WiFi reconnect check runs on a pool thread, off the UI thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                WifiReconnector.reconnectDeviceWifiIfNeeded();
            }
        });
    }

    public boolean isNetworkAvailable() {
        // When offline, shows the network alert and returns false, so callers can simply return
        // early.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showAlertDialog();
            return false;
        }
        return true;
    }

    public void postDelayedTask(long delay, Runnable runnable) {
        // Recorded before posting so onDestroy can cancel it. The same runnable posted twice
        // appears twice in the list.
        pendingTasks.add(runnable);
        handler.postDelayed(runnable, delay);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void requestPermissions() {
        requestPermissionsWithCallback(null);
    }

    public void requestPermissionsWithCallback(WifiReconnector.WifiCallback callback) {
        // Delegates to disconnectDeviceWifiAsync, passing the activity as both of its first two
        // arguments.
        WifiReconnector.disconnectDeviceWifiAsync(getActivity(), getActivity(), callback);
    }

    public String getLanguageParam() {
        ComponentManager component = ComponentManager.getInstance(getContext());
        String language = component.getString("default_language");
        // For example, a stored value "en" yields "lang=en".
        return "lang=" + language;
    }

    /**
     * Returns true for a null array or for any view whose text is blank after trimming. An empty
     * argument list returns false.
     */
    public boolean hasEmptyText(TextView... textviews) {
        if (textviews == null) {
            return true;
        }
        for (TextView textView : textviews) {
            String value = textView.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRapidClick() {
        // Every call updates the timestamp, even a rejected one. Clicks at 1000 and 1300 ms give
        // an interval of 300, which is under 500, so the second is rapid. A steady stream of
        // clicks 400 ms apart keeps returning true.
        long curClickTime = System.currentTimeMillis();
        long interval = curClickTime - lastRapidClickTime;
        if (interval < 500) {
            lastRapidClickTime = curClickTime;
            return true;
        }
        lastRapidClickTime = curClickTime;
        return false;
    }

    public boolean isRepeatedClick() {
        // Same rule as isRapidClick with a 1500 ms window and its own timestamp, so the two checks
        // do not affect each other.
        long curClickTime = System.currentTimeMillis();
        long interval = curClickTime - lastRepeatedClickTime;
        if (interval < 1500) {
            lastRepeatedClickTime = curClickTime;
            return true;
        }
        lastRepeatedClickTime = curClickTime;
        return false;
    }

    public boolean isUserLoggedIn() {
        // Counts as logged in when stored user info exists.
        Object userInfo = AppDataManager.getInstance(getContext()).getUserInfo();
        return userInfo != null;
    }

    public void logout() {
        AppDataManager.getInstance(getContext()).delUserInfo();
        finishActivity();
    }

    /**
     * Both WiFi hooks refresh the badge by default. Overrides should call super to keep it
     * current.
     */
    public void onWifiConnected() {
        updateConnectionStatus();
    }

    public void onWifiDisconnected() {
        updateConnectionStatus();
    }

    public List<String> splitMessages(String message) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(message) && message.contains("@@@")) {
            String[] array = message.split("@@@");
            for (String temp : array) {
                list.add(temp);
            }
        } else if (!TextUtils.isEmpty(message)) {
            list.add(message);
        }
        return list;
    }

}
