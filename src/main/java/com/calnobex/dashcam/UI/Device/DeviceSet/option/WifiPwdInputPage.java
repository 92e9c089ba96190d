/*
 * Lets the user enter the device Wi-Fi password: setData stores a result callback and the current
 * password and calls initialize(), after which the field is prefilled and a text watcher manages a
 * confirm action in the title bar. That title action calls
 * WifiPasswordSavePresenter.saveWifiPassword only while the text differs from the original, has at
 * least 8 characters and uses only allowed characters. The body button opens
 * DeviceSetWifiPwdConfActivity and, when that reports back, copies the stored "wifi_pwd" value
 * into the field. The presenter answers through submit(). Backing out reports null to the
 * callback, and a confirmed success reports true.
 */
package com.calnobex.dashcam.UI.Device.DeviceSet.option;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.MvpBase.UIBase.BaseView;
import com.android.commonbase.utils.widget.dialog.QueryResult;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceSet.DeviceSetWifiPwdConfActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.WifiPasswordSavePresenter;

public class WifiPwdInputPage<T extends BasePresenter> extends com.calnobex.dashcam.Utils.Base.BaseView<T> implements BaseView {

    private EditText pwdEdit;
    private ImageView clearButton;
    private Button confirmButton;

    /**
     * Password supplied by setData; text equal to it never enables the title action.
     */
    private String originalPwd;
    private TextView tipView;

    /**
     * Used without a null check by both the back arrow and the success dialog, so setData must
     * supply it.
     */
    private ObjectListener resultCallback;

    public WifiPwdInputPage(Activity activity, Context context, boolean isPortrait) {
        super(activity, context, isPortrait);
    }

    @Override
    public void initData() {
        // Prefill is skipped when no password was given.
        if (originalPwd != null) {
            pwdEdit.setText(originalPwd);
            // Puts the cursor at the end but caps it at 20: a 12-character password gives 12, a
            // 25-character one gives 20.
            pwdEdit.setSelection((originalPwd.length() > 20 ? 20 : originalPwd.length()));
        }
        // The clear icon and the title-bar action both start hidden.
        clearButton.setVisibility(View.GONE);
        titleHelper.setRightVisibility(View.GONE);
    }

    @Override
    public void initView() {
        pwdEdit = findTypedView(R.id.wifi_pwd_check_et);
        tipView = findTypedView(R.id.wifi_pwd_check_tip);
        clearButton = findTypedView(R.id.wifi_pwd_check_clear);
        confirmButton = findTypedView(R.id.wifi_pwd_check_confirm_bt);
        tipView.setText(getContext().getResources().getString(R.string.wifi_pwd_set_page_tip) + "\r\n\r\n" + getContext().getResources().getString(R.string.device_setting_name_format));
    }

    @Override
    public void initListener() {
        titleHelper.setTitle(this.getContext().getResources().getString(R.string.wifi_pwd_set_page_title));
        titleHelper.setLeftIcon(this.getContext().getResources().getDrawable(R.mipmap.forward));
        titleHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiPwdInputPage.this.getActivity().finish();
                resultCallback.accept(null);
            }
        });

        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field shows the forbidden icon and removes the listener, so tapping
                // the title action does nothing.
                if (s.length() <= 0) {
                    titleHelper.setRightIcon(getContext().getResources().getDrawable(R.mipmap.confirm_forbidden));
                    titleHelper.setRightListener(null);
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    final String text = pwdEdit.getText().toString();
                    // An unchanged password cannot be saved.
                    if (text.equals(originalPwd)) {
                        titleHelper.setRightIcon(getContext().getResources().getDrawable(R.mipmap.confirm_forbidden));
                        titleHelper.setRightListener(null);
                    } else {
                        // "abc1234" (7 characters) is rejected, "abc12345" is accepted, and "abc
                        // 12345" is rejected for the space.
                        if (text.length() < 8 || !text.matches("[.a-zA-Z0-9_-]*")) {
                            titleHelper.setRightIcon(getContext().getResources().getDrawable(R.mipmap.confirm_forbidden));
                            titleHelper.setRightListener(null);
                        } else {
                            titleHelper.setRightIcon(getContext().getResources().getDrawable(R.mipmap.confirm_normal));
                            // Reads the field at click time, so the current text is what gets
                            // saved.
                            titleHelper.setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((WifiPasswordSavePresenter) presenter).saveWifiPassword(pwdEdit.getText().toString());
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
        // Losing the Wi-Fi connection closes the page.
        this.getActivity().finish();
    }

    /**
     * On success, the dialog's confirm finishes the activity and reports true. On failure, the
     * dialog has no action and the page stays open.
     */
    public void submit(boolean success) {
        try {
            if (success) {
                queryByCode("")
                        .setOnConfirmListener(new QueryResult.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                WifiPwdInputPage.this.getActivity().finish();
                                resultCallback.accept(true);
                            }
                        })
                        .show();
            } else {
                queryByKey("")
                        .setOnConfirmListener(null)
                        .show();
            }
        } catch (Exception e){
            // Dialog errors are logged, not rethrown.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Fields are assigned before initialize() runs.
     */
    public void setData(ObjectListener resultCallback, String originalPwd) {
        this.resultCallback = resultCallback;
        this.originalPwd = originalPwd;
        this.initialize();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.wifi_pwd_check_confirm_bt:
                    // Opens the confirmation activity. Its callback ignores the result object and
                    // instead reads "wifi_pwd" from the app component.
                    DeviceSetWifiPwdConfActivity.start(getContext(), new ObjectListener() {
                        @Override
                        public void accept(Object result) {
                            final String savedPwd = appApplication.getComponent().getString("wifi_pwd");
                            // Only a non-empty stored value is copied in. The setText fires the
                            // watcher, which re-evaluates the title action for the new text.
                            if (!TextUtils.isEmpty(savedPwd)){
                                pwdEdit.setText(savedPwd);
                            }
                        }
                    });
                    break;
                case R.id.wifi_pwd_check_clear:
                    // Emptying the field fires the watcher, which hides the clear icon and
                    // disables the title action.
                    pwdEdit.setText("");
                    break;
            }
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }
}
