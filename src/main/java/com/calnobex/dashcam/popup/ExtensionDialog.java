/*
 * Dialog that offers to open the extension screen and has a "don't show again" toggle. Views are
 * bound in onCreate, so they exist only once the dialog has been created by showing it. Both
 * ext_confirm and ext_cancel close the dialog. ext_cancel also starts ExtensionActivity, while
 * ext_confirm only logs analytics. When the toggle is selected, either button stores
 * SHOW_EXTENSION_DIALOG as false in the app component.
 */
package com.calnobex.dashcam.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.ExtensionActivity;
import com.calnobex.dashcam.analytics.Analytics;

public class ExtensionDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    public ExtensionDialog(Context context) {
        super(context, R.style.progress_dialog);
        // The cast requires an Activity, which is later used to start ExtensionActivity.
        activity = (Activity) context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ext_confirm:
                // The toggle's selected state serves as its checked flag. Only this button logs
                // the never-show event.
                if (checkBox.isSelected()) {
                    AppApplication.getInstance().getComponent().putBoolean("SHOW_EXTENSION_DIALOG", false);
                    Analytics.trackExtensionDialogNeverShow();
                } else {
                    Analytics.trackExtensionDialogClose();
                }
                dismiss();
                break;
            case R.id.ext_cancel:
                if (checkBox.isSelected()) {
                    AppApplication.getInstance().getComponent().putBoolean("SHOW_EXTENSION_DIALOG", false);
                }
                if (activity != null) {
                    activity.startActivity(new Intent(activity, ExtensionActivity.class));
                    Analytics.trackExtensionDialogOpen();
                }
                dismiss();
                break;
            case R.id.ext_check:
                // Flips the selected state on each tap; both buttons read this state.
                view.setSelected(!view.isSelected());
                break;
        }
    }

    private TextView checkBox;
    private View cancelView;
    private View openView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_extension);
        checkBox = findViewById(R.id.ext_check);
        // cancelView holds ext_confirm and openView holds ext_cancel. The behaviour follows the
        // ids in onClick.
        cancelView = findViewById(R.id.ext_confirm);
        openView = findViewById(R.id.ext_cancel);
        checkBox.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        openView.setOnClickListener(this);
    }
}
