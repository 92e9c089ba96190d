/*
 * Edits the device name. setCallbackAndName stores the result callback and the current name, then
 * calls initialize; initData and the text watcher both read that stored name. A text watcher
 * enables the confirm button only for a non-empty name that differs from the stored one and passes
 * the character check. Confirm hands the text to DeviceNamePresenter.renameDevice, and onResult
 * reports the outcome: on success the callback gets true once the dialog is dismissed, while the
 * close icon finishes the activity and passes null instead.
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
import com.android.commonbase.utils.widget.dialog.DialogCallback;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.device.settings.presenter.DeviceNamePresenter;

public class DeviceNameEditPage<T extends BasePresenter> extends BaseView<T> {
    private EditText nameInput;
    private TextView titleView;
    private ImageView clearButton;
    private Button confirmButton;
    private ObjectListener resultCallback;
    private String originalName;

    public DeviceNameEditPage(Activity context, Context mContext, boolean jyStatusView) {
        super(context, mContext, jyStatusView);
    }

    @Override
    public void initView() {
        nameInput = (EditText) findTypedView(R.id.edt_input_wifi_name);
        titleView = (TextView) findTypedView(R.id.wifi_title_view);
        clearButton = (ImageView) findTypedView(R.id.btn_clear_sss);
        confirmButton = (Button) findTypedView(R.id.btn_ok);
        titleView.setText(getContext().getResources().getString(R.string.dev_name_hint));
    }

    @Override
    public void initData() {
        // With no stored name the field stays empty, so confirm stays disabled until the user
        // types.
        if (originalName != null) {
            nameInput.setText(this.originalName);
            // Puts the caret at the end of the text, capped at 32: a 5-character name puts it at
            // 5, a 40-character name at 32.
            nameInput.setSelection(originalName.length() <= 32 ? originalName.length() : 32);
        }
    }

    public void setCallbackAndName(ObjectListener resultCallback, String defaultName) {
        this.resultCallback = resultCallback;
        this.originalName = defaultName;
        // Both fields are assigned before initialize, so anything it triggers already sees the
        // callback and the name.
        this.initialize();
    }

    @Override
    public void initListener() {
        titleHelper.setTitle(getContext().getResources().getString(R.string.change_device_name));
        titleHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.ic_close));
        confirmButton.setOnClickListener(this);
        // Must follow setOnClickListener, because Android's setOnClickListener makes the view
        // clickable again; this leaves the button disabled until the watcher enables it.
        resetConfirmButton();
        titleHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                // Closing reports null, which the receiver can tell apart from the true sent after
                // a successful rename.
                resultCallback.accept(null);
            }
        });
        clearButton.setOnClickListener(this);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the clear icon and disables confirm, so an empty name is
                // never sent.
                if (s.length() <= 0) {
                    resetConfirmButton();
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    String currentText = nameInput.getText().toString();
                    // Only a changed name made of letters, digits, '.', '_' or '-' can be confirmed
                    if (currentText.equals(originalName)
                            || !currentText.matches("[.a-zA-Z0-9_-]*")) {
                        // For example, "cam-2" enables the button, but "my cam" keeps it disabled
                        // because the space is outside the allowed set; an unchanged name is also
                        // rejected.
                        resetConfirmButton();
                    } else {
                        // Enables the button in three steps: background, text colour and clickable
                        // flag. Each one undoes a step in resetConfirmButton.
                        confirmButton.setBackgroundResource(R.drawable.login_bt_enable);
                        confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
                        confirmButton.setClickable(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * On true, the dialog's dismissal finishes the activity and passes true to the callback. On
     * false, a dialog with no callback is shown and the page stays open so the user can try again.
     * Exceptions are logged, not rethrown.
     */
    public void onResult(boolean result) {
        try {
            if (result) {
                queryByCode("").setCallback(new DialogCallback() {
                    @Override
                    public void onDismiss() {
                        getActivity().finish();
                        resultCallback.accept(true);
                    }
                }).show();
                // Posted right after the dialog is shown, without waiting for its dismissal, and
                // with a null payload.
                RxBus.getInstance().post("rxbus_device_updatename", null);
            } else {
                queryByKey("").setCallback(null).show();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Shared disabled state, used at start-up, for empty text and for names the watcher rejects.
     */
    private void resetConfirmButton() {
        confirmButton.setBackgroundResource(R.drawable.login_bt_disable);
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.btn_disable_line));
        confirmButton.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        try {
            // Both the clear icon and the confirm button use this listener and are told apart by
            // view id. A presenter of another type makes the cast throw, and the catch below logs
            // it.
            int viewId = v.getId();
            if (viewId == R.id.btn_clear_sss) {
                // Clearing the text fires the watcher, which hides this icon and disables confirm.
                nameInput.setText("");
            } else if (viewId == R.id.btn_ok) {
                ((DeviceNamePresenter) presenter).renameDevice(nameInput.getText().toString());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onWifiDisconnected() {
        // A lost Wi-Fi link closes the page without calling resultCallback.
        getActivity().finish();
    }
}
