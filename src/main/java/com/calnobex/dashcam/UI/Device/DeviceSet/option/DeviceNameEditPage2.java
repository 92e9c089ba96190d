/*
 * Lets the user rename the device: an edit field is prefilled with the current name, a text
 * watcher enables the confirm button only for an acceptable new name, and confirming hands the
 * text to WifiNamePresenter.connectWifi. setData must be called first, because it stores the
 * result callback and the starting name before calling initialize(). The presenter's answer comes
 * back through submit(), whose success dialog finishes the activity and passes true to the
 * callback. Leaving with the back arrow passes null instead. The confirm and clear buttons both
 * route through this class's onClick.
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

import com.android.commonbase.MvpBase.UIBase.BaseView;
import com.android.commonbase.utils.widget.dialog.QueryResult;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.firmware.ObjectListener;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.settings.presenter.WifiNamePresenter;

public class DeviceNameEditPage2<T extends BasePresenter> extends com.calnobex.dashcam.Utils.Base.BaseView<T> implements BaseView {

    private EditText nameEdit;
    private ImageView clearButton;
    private TextView tipView;
    private Button confirmButton;

    /**
     * Name shown on entry. After the cut in initListener it holds at most 17 characters, and text
     * equal to it keeps confirm disabled.
     */
    private String originalName;
    /**
     * Gets null when the user backs out and true after a confirmed success; it is used without a
     * null check, so setData must supply it.
     */
    private ObjectListener resultCallback;

    public DeviceNameEditPage2(Activity activity, Context context, boolean isPortrait) {
        super(activity, context, isPortrait);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        nameEdit = findTypedView(R.id.device_setting_name_et);
        tipView = findTypedView(R.id.device_setting_name_tips);
        clearButton = findTypedView(R.id.device_setting_name_clear);
        confirmButton = findTypedView(R.id.device_setting_name_confirm);
        // Joins the tip and the format hint with two CRLF line breaks so they show as separate
        // paragraphs.
        tipView.setText(getContext().getResources().getString(R.string.device_setting_name_tip) + "\r\n\r\n" + getContext().getResources().getString(R.string.device_setting_name_format));
    }

    @Override
    public void initListener() {
        titleHelper.setTitle(this.getContext().getResources().getString(R.string.device_setting_name_title));
        titleHelper.setLeftIcon(this.getContext().getResources().getDrawable(R.mipmap.back_icon));
        titleHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first, then reports null, the value used for a cancelled edit, where a
                // confirmed save passes true.
                DeviceNameEditPage2.this.getActivity().finish();
                resultCallback.accept(null);
            }
        });

        confirmButton.setOnClickListener(this);
        // Starts disabled; only the cut below or the text watcher turns it back on.
        resetConfirmButton();
        if (originalName != null) {
            // Names longer than 17 characters are cut and may be saved right away
            if (originalName.length() > 17) {
                originalName = originalName.substring(0, 17);
                confirmButton.setBackgroundResource(R.mipmap.button_normal);
                confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
                confirmButton.setClickable(true);
            }
            // The watcher is added only after this setText, so prefilling the old name runs no
            // checks and the button state set above stands until the user types.
            nameEdit.setText(originalName);
            // Puts the cursor at the end; a 30-character name is cut to 17, so the cursor lands at
            // 17.
            nameEdit.setSelection((originalName.length() > 17 ? 17 : originalName.length()));
        }
        clearButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field disables confirm and hides the clear icon.
                if (s.length() <= 0) {
                    resetConfirmButton();
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    String text = nameEdit.getText().toString();
                    // Compares against the possibly cut originalName, so for a 20-character name,
                    // the first 17 characters count as unchanged.
                    if (text.equals(originalName)) {
                        resetConfirmButton();
                    } else if (!text.matches("[.a-zA-Z0-9_-]*")) {
                        resetConfirmButton();
                    } else {
                        confirmButton.setBackgroundResource(R.mipmap.button_normal);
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

    @Override
    public void onWifiDisconnected() {
        this.getActivity().finish();
    }

    /**
     * Greys the button and calls setClickable(false) so taps are not delivered while the name is
     * unacceptable.
     */
    private void resetConfirmButton() {
        confirmButton.setBackgroundResource(R.mipmap.button_forbidden);
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.common_line));
        confirmButton.setClickable(false);
    }

    /**
     * Fields are set before initialize() runs, so the page builds with the callback and name in
     * place.
     */
    public void setData(ObjectListener resultCallback, String originalName) {
        this.resultCallback = resultCallback;
        this.originalName = originalName;
        this.initialize();
    }

    public void submit(boolean success) {
        try {
            if (success) {
                // Success dialog; its confirm finishes the activity and reports true to the
                // callback.
                queryByCode("")
                        .setOnConfirmListener(new QueryResult.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                DeviceNameEditPage2.this.getActivity().finish();
                                resultCallback.accept(true);
                            }
                        })
                        .show();
            } else {
                // Failure dialog with no confirm action, so the page stays open for another try.
                queryByKey("")
                        .setOnConfirmListener(null)
                        .show();
            }
        } catch (Exception e){
            // Errors while building or showing a dialog are logged rather than thrown.
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.device_setting_name_confirm:
                    ((WifiNamePresenter) presenter).connectWifi(nameEdit.getText().toString());
                    break;
                case R.id.device_setting_name_clear:
                    // Emptying the field fires the watcher, which hides this icon and disables
                    // confirm.
                    nameEdit.setText("");
                    break;
            }
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }
}
