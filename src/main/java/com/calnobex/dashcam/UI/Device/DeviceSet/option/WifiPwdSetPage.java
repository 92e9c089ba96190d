/*
 * Lets the user choose a new device Wi-Fi password typed twice: two mirrored text watchers enable
 * the confirm button only when both fields hold the same text of at least 8 allowed characters. A
 * click then compares that text with the stored "wifi_pwd" value. It shows an error tip when the
 * password is unchanged and otherwise calls WifiPasswordPresenter.changeWifiPassword. The
 * presenter answers through submit(). markSaved sets a flag that onWifiDisconnected checks, so a
 * disconnect after saving leaves the page open. The success dialog's button may post disconnect
 * events on RxBus before opening MainActivity, and backing out reports null to the optional
 * callback.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet.option;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.core.bus.RxBus;
import com.android.commonbase.utils.widget.dialog.CommonDialog;
import com.android.commonbase.utils.widget.dialog.DialogBuilder;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.WifiPasswordPresenter;

public class WifiPwdSetPage<T extends BasePresenter> extends com.calnobex.dashcam.Utils.Base.BaseView<T> {

    private EditText pwdEdit;
    private EditText confirmPwdEdit;
    private ImageView clearPwdButton;
    private ImageView clearConfirmButton;
    private Button confirmButton;

    private TextView tipView;

    /**
     * Optional; the back handler checks it for null before reporting.
     */
    private ObjectListener resultCallback;

    /**
     * False until markSaved is called, and nothing here sets it back.
     */
    private boolean saved;

    public WifiPwdSetPage(Activity activity, Context context, boolean isPortrait) {
        super(activity, context, isPortrait);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        titleHelper.setTitle(this.getContext().getResources().getString(R.string.wifi_pwd_set_page_title));
        titleHelper.setLeftIcon(this.getContext().getResources().getDrawable(R.mipmap.back_icon));
        pwdEdit = findTypedView(R.id.wifi_pwd_input_et);
        confirmPwdEdit = findTypedView(R.id.wifi_pwd_confirm_et);
        clearPwdButton = findTypedView(R.id.wifi_pwd_input_clear);
        // This image clears the second field; see onClick.
        clearConfirmButton = findTypedView(R.id.wifi_pwd_input_confirm);
        tipView = findTypedView(R.id.wifi_pwd_set_page_content);
        confirmButton = findTypedView(R.id.device_setting_name_confirm);
        tipView.setText(getContext().getResources().getString(R.string.wifi_pwd_set_page_tip) + "\r\n\r\n" + getContext().getResources().getString(R.string.device_setting_name_format));
    }

    @Override
    public void initListener() {
        titleHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity, then reports null only if a callback was supplied.
                WifiPwdSetPage.this.getActivity().finish();
                if (resultCallback != null) {
                    resultCallback.accept(null);
                }
            }
        });

        clearPwdButton.setOnClickListener(this);
        clearConfirmButton.setOnClickListener(this);

        // The confirm button is enabled only when both entries match and form a valid password
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field disables confirm and hides its own clear icon.
                if (s.length() <= 0) {
                    resetConfirmButton();
                    clearPwdButton.setVisibility(View.GONE);
                } else {
                    clearPwdButton.setVisibility(View.VISIBLE);
                    final String text = pwdEdit.getText().toString();
                    // For example, "abcd1234" against "abcd123" stays disabled. Each field's
                    // watcher re-checks both fields, so the button enables as soon as whichever
                    // field is typed last makes them equal.
                    if (!pwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
                        resetConfirmButton();
                    } else {
                        // Same length and character rules as the other pages: at least 8
                        // characters, drawn from letters, digits, dot, underscore and hyphen.
                        if (text.length() < 8 || !text.matches("[.a-zA-Z0-9_-]*")) {
                            resetConfirmButton();
                        } else {
                            // The stored password is read when the button is enabled and captured
                            // together with text. The click compares these captured values, not
                            // values read at click time.
                            final String savedPwd = appApplication.getComponent().getString("wifi_pwd");
                            confirmButton.setBackgroundResource(R.mipmap.button_normal);
                            confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
                            // Each qualifying change replaces the previous listener. Android's
                            // setOnClickListener also makes the view clickable again after
                            // resetConfirmButton turned that off.
                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A new password equal to the stored one shows a tip and sends
                                    // no request.
                                    if (text.equals(savedPwd)) {
                                        showErrorTip(WifiPwdSetPage.this.getContext().getResources().getString(R.string.wifi_password_set_tip));
                                    } else {
                                        ((WifiPasswordPresenter) presenter).changeWifiPassword(pwdEdit.getText().toString());
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirrors the first watcher for the second field. Since both texts must be equal before
        // the length and character checks, either field's text gives the same result.
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() <= 0) {
                    resetConfirmButton();
                    clearConfirmButton.setVisibility(View.GONE);
                } else {
                    clearConfirmButton.setVisibility(View.VISIBLE);
                    final String text = confirmPwdEdit.getText().toString();
                    if (!pwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
                        resetConfirmButton();
                    } else {
                        if (text.length() < 8 || !text.matches("[.a-zA-Z0-9_-]*")) {
                            resetConfirmButton();
                        } else {
                            // Captured the same way as in the first watcher.
                            final String savedPwd = appApplication.getComponent().getString("wifi_pwd");
                            confirmButton.setBackgroundResource(R.mipmap.button_normal);
                            confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The same captured-value comparison as in the first watcher.
                                    if (text.equals(savedPwd)) {
                                        showErrorTip(WifiPwdSetPage.this.getContext().getResources().getString(R.string.wifi_password_set_tip));
                                    } else {
                                        ((WifiPasswordPresenter) presenter).changeWifiPassword(pwdEdit.getText().toString());
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onWifiDisconnected() {
        // Before markSaved, a disconnect closes the page. After it, the page stays open so
        // submit's dialog can still be shown.
        if (!saved) {
            this.getActivity().finish();
        }
    }

    /**
     * After this call, onWifiDisconnected no longer finishes the activity.
     */
    public void markSaved() {
        saved = true;
    }

    /**
     * Greys the button and stops clicks. A later setOnClickListener in a watcher makes it
     * clickable again.
     */
    private void resetConfirmButton() {
        confirmButton.setBackgroundResource(R.mipmap.button_forbidden);
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.common_line));
        confirmButton.setClickable(false);
    }

    /**
     * Only the callback is stored before initialize(); this page has no starting password.
     */
    public void setData(ObjectListener resultCallback) {
        this.resultCallback = resultCallback;
        this.initialize();
    }

    public void submit(boolean success) {
        try {
            if (success) {

                // Success dialog with an icon, a wide layout and one OK button. Touching outside
                // does not dismiss it, so the user must press the button.
                this.buildRequest("",
                        this.getContext().getResources().getString(com.calnobex.dashcam.R.string.wifi_password_set_success),
                        this.getContext().getResources().getString(R.string.common_ok))
                        .setShowIcon()
                        .setWideLayout(true)
                        .setLeftCallback(new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onButtonClick(int btnIndex, DialogBuilder builder) {
                                // When the app's stored video resolution equals
                                // ProtocolCodes.resultFailCode, posts a device-disconnect event
                                // and an attach event carrying false before navigating.
                                if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                                    RxBus.getInstance().post("rxbus_wifidisconnect_device", null);
                                    RxBus.getInstance().post("rxbus_wifiattach_device", false);
                                }
                                // Opens MainActivity in both cases.
                                WifiPwdSetPage.this.openActivity(MainActivity.class);
                            }
                        })
                        .setTouchOutsideDismiss(false)
                        .show();
            } else {
                // Failure dialog with no action; the page stays open so the user can try again.
                queryByKey("")
                        .setOnConfirmListener(null)
                        .show();
            }
        } catch (Exception e) {
            // Dialog errors are logged, not rethrown.
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two clear icons arrive here, because the confirm button gets its own listener
        // from the watchers.
        switch (v.getId()) {
            case R.id.wifi_pwd_input_clear:
                pwdEdit.setText("");
                break;
            case R.id.wifi_pwd_input_confirm:
                confirmPwdEdit.setText("");
                break;
        }
    }
}
