/*
 * Modal update prompt that either acknowledges a notice or runs a firmware update check, depending
 * on checkType. The back key and outside touches are blocked, so only its buttons close it. On the
 * update path, requestUpdateCheck hands off to WifiReconnector. Its onStart records lastCheckTime
 * and its onComplete starts pollUpdate. pollUpdate retries through ConnectivityRunner for up to 30
 * s and then asks UpdateManager for firmware data. is_pop_update is stored true on the decline and
 * acknowledge paths and false once a check starts or ends.
 */
package com.calnobex.dashcam.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonbase.Api.vava.UpdateFirmware.UpdateFirmwareRespone;
import com.android.commonbase.MvpBase.UIBase.ActivityStack;
import com.android.commonbase.Utils.Utils.CheckCallback;
import com.android.commonbase.Utils.Views.LoadingImage;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogManager;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.UpdateFirmwareActivity;
import com.calnobex.dashcam.UI.MyCenter.upgrade.UpdateManager;
import com.calnobex.dashcam.helper.ConnectivityRunner;
import com.calnobex.dashcam.helper.WifiReconnector;
import com.calnobex.dashcam.common.log.ExceptionLogger;

public class CheckResolutionDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout contentLayout;
    private TextView messageView;
    private TextView titleView;
    private LinearLayout buttonsLayout;
    private View divider;
    private TextView laterButton;
    private TextView updateButton;
    private LinearLayout progressLayout;
    private LoadingImage loadingImage;
    private TextView hintView;
    /**
     * Only 1006 and 1007 are acted on in onClick; any other value gets the two-button texts in
     * bindData.
     */
    private int checkType;
    /**
     * Wall-clock millis when the Wi-Fi callback started. pollUpdate measures its 30 s retry window
     * from this value.
     */
    private long lastCheckTime;
    /**
     * When true, declining, acknowledging, confirming the failure message or receiving firmware
     * data also finishes the host activity.
     */
    private boolean finishAfter;
    /**
     * Must be an Activity, because it is cast for finish, runOnUiThread and the Wi-Fi call.
     */
    private Context context;

    /**
     * For 1006, the later button and divider are hidden and the update button loses its background
     * and reads as confirm, which leaves one button. Other types keep both buttons, labelled
     * cancel and upgrade now.
     */
    public void bindData() {
        Log.e("dbgTest0916", "------------CheckResolutionDialog initData checkType :" + checkType);
        if (checkType == 1006) {
            titleView.setText(context.getResources().getString(R.string.update_import_title));
            laterButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            updateButton.setBackground(null);
            updateButton.setText(context.getResources().getString(R.string.all_confirm));
        } else {
            titleView.setText(context.getResources().getString(R.string.update_connect_title));
            laterButton.setText(context.getResources().getString(R.string.all_cancel));
            updateButton.setText(context.getResources().getString(R.string.update_connect_upgrade_now));
        }
    }

    public void bindViews() {
        contentLayout = findViewById(R.id.dialog_update_layout);
        messageView = findViewById(R.id.update_connect_message);
        titleView = findViewById(R.id.update_connect_title);
        buttonsLayout = findViewById(R.id.update_connect_buttons);
        divider = findViewById(R.id.update_divider);
        laterButton = findViewById(R.id.update_connect_later);
        updateButton = findViewById(R.id.update_connect_update);
        progressLayout = findViewById(R.id.update_connect_progress);
        loadingImage = findViewById(R.id.all_loading);
        hintView = findViewById(R.id.all_loading_hint);
    }

    public void bindListeners() {
        laterButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }


    public CheckResolutionDialog(Context context, int checkType, boolean finishAfter) {
        super(context, R.style.progress_dialog);
        // The content view must be set before bindViews, since findViewById searches it. bindViews
        // then fills the fields that bindListeners and bindData dereference.
        setContentView(R.layout.dialog_update);
        this.context = context;
        this.checkType = checkType;
        this.finishAfter = finishAfter;
        Log.e("dbgTest0916", "------------CheckResolutionDialog  checkType:" + checkType + "  isFinish:" + finishAfter);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so back never cancels the dialog.
                // Other keys go on to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        bindViews();
        bindListeners();
        bindData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(final View view) {
        try {
            switch (view.getId()) {
                case R.id.update_connect_later:
                    dismiss();
                    ComponentManager.getInstance(getContext()).putBoolean("is_pop_update", true);
                    if (finishAfter) {
                        ((Activity) context).finish();
                    }
                    break;
                case R.id.update_connect_update:
                    // The progress view replaces the content before branching. During a 1007 check
                    // the buttons are therefore hidden and cannot be pressed again.
                    contentLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                    // 1006 only acknowledges; 1007 starts the firmware update check
                    if (checkType == 1006) {
                        dismiss();
                        ComponentManager.getInstance(getContext()).putBoolean("is_pop_update", true);
                        if (finishAfter) {
                            ((Activity) context).finish();
                        }
                    } else if (checkType == 1007) {
                        requestUpdateCheck();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception, including a failed Activity cast, is logged here and the dialog stays
            // in its current state.
            ExceptionLogger.logException(e);
        }
    }

    private void requestUpdateCheck() {
        try {
            // lastCheckTime is set only when onStart runs. If onComplete came first on a first
            // check, lastCheckTime would still be 0 and the first failure would end the check at
            // once.
            WifiReconnector.disconnectDeviceWifiAsync((Activity) context, getContext()
                    , new WifiReconnector.WifiCallback() {
                        @Override
                        public void onStart() {
                            ComponentManager.getInstance(getContext()).putBoolean("is_pop_update", false);
                            lastCheckTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onComplete() {
                            pollUpdate();
                        }
                    });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    private void pollUpdate() {
        try {
            ConnectivityRunner.runIfOnline(new CheckCallback() {
                @Override
                public void onFailure() {
                    // Keep retrying until 30 seconds have passed since the check started
                    if (System.currentTimeMillis() - lastCheckTime > 30000) {
                        ComponentManager.getInstance(getContext()).putBoolean("is_pop_update", false);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows a separate message dialog with one confirm button. Its
                                // click closes that message, dismisses this dialog and finishes
                                // the activity when finishAfter is set.
                                new DialogManager(context).setup("", context
                                                        .getResources().getString(R.string.update_check_failed)
                                                , context.getResources().getString(R.string.all_confirm))
                                        .setOnButtonClickListener(new CommonDialog.ButtonClickListener() {
                                            @Override
                                            public void onButtonClick(int which, DialogBuilder dialog) {
                                                dialog.close();
                                                dismiss();
                                                if (finishAfter) {
                                                    ((Activity) context).finish();
                                                }
                                            }
                                        }).display();
                                // This dialog is hidden and dismissed right after the message is
                                // displayed, so only the message stays on screen. The labels are
                                // reset before the dismiss.
                                contentLayout.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                                laterButton.setText(context.getResources().getString(R.string.all_cancel));
                                updateButton.setText(context.getResources().getString(R.string.all_ok));
                                dismiss();
                            }
                        });
                    } else {
                        // Example: the check starts at t=0. A failure at 12 s gives 12000 ≤ 30000,
                        // so polling runs again; a failure at 31 s gives 31000 > 30000 and shows
                        // the failure message. The retry is a direct recursive call with no delay
                        // of its own.
                        pollUpdate();
                    }
                }

                @Override
                public void onSuccess() {
                    // The result is posted to the UI thread because the handler changes views and
                    // starts activities.
                    UpdateManager.getInstance(context)
                            .requestFirmwareUpdate(new UpdateManager.FirmwareUpdateCallback() {
                                @Override
                                public void onResult(final UpdateFirmwareRespone.DataBean dataBean, Throwable t) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The flag is cleared whatever the result. Only
                                            // dataBean decides the branch; the Throwable is not
                                            // read.
                                            ComponentManager.getInstance(getContext()).putBoolean("is_pop_update", false);
                                            // With no data, the prompt returns with cancel and OK
                                            // labels. checkType is unchanged, so pressing update
                                            // runs requestUpdateCheck again.
                                            if (dataBean == null) {
                                                contentLayout.setVisibility(View.VISIBLE);
                                                progressLayout.setVisibility(View.GONE);
                                                laterButton.setText(context.getResources().getString(R.string.all_cancel));
                                                updateButton.setText(context.getResources().getString(R.string.all_ok));
                                            } else {
                                                // With a new version, the update screen starts
                                                // first, and with finishAfter the ActivityStack top
                                                // is finished. Without a version the dialog simply
                                                // closes. In both cases the host activity is then
                                                // finished when finishAfter is set.
                                                if (dataBean.hasVersion()) {
                                                    Intent intent = new Intent(context, UpdateFirmwareActivity.class);
                                                    context.startActivity(intent);
                                                    if (finishAfter) {
                                                        ActivityStack.getInstance().finishTopActivity();
                                                    }
                                                }
                                                dismiss();
                                                if (finishAfter) {
                                                    ((Activity) context).finish();
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                }
            }, 10000);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
