/*
 * Full-width popup asking for confirmation, with a title and confirm, cancel and close controls.
 * The highlight flag colours the title orange or black, and it also decides whether confirm works.
 * Confirm dismisses and calls onConfirm only when the popup is highlighted and a listener is set;
 * otherwise the popup stays open. Cancel dismisses and then calls onCancel, while close only
 * dismisses.
 */
package com.calnobex.dashcam.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnobex.dashcam.R;

public class ConfirmPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private boolean highlighted;

    public ConfirmPopupWindow(Activity context, boolean highlight) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so the popup's setWidth and setHeight calls
        // decide its size.
        contentView = inflater.inflate(R.layout.popup_confirm, null);
        titleView = contentView.findViewById(R.id.confirm_title);
        contentView.findViewById(R.id.confirm_dialog_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.confirm_dialog_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.confirm_dialog_close).setOnClickListener(this);
        highlighted = highlight;
        if (highlighted) {
            titleView.setTextColor(context.getResources().getColor(R.color.color_orange));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.color_black));
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.pop_animation);
        // The transparent drawable keeps the layout's own look. With setFocusable and
        // setOutsideTouchable, a touch outside the popup can close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        update();
    }

    private View contentView;
    private TextView titleView;

    public void setListener(ConfirmListener clickListener) {
        listener = clickListener;
    }

    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_dialog_cancel:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.confirm_dialog_confirm:
                // Unlike cancel, dismissal here waits on both conditions, so a black-titled popup
                // ignores confirm taps.
                if (listener != null && highlighted) {
                    dismiss();
                    listener.onConfirm();
                }
                break;
            case R.id.confirm_dialog_close:
                dismiss();
                break;
        }
    }
}
