/*
 * Two-button dialog. The left button (two_button_confirm) reports onLeft and the right button
 * (two_button_cancel) reports onRight. Each click dismisses the dialog before calling the
 * listener. Touches that the dialog's views do not consume close it with no callback.
 * setSingleButtonMode can grey out and disable the left button.
 */
package com.calnobex.dashcam.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calnobex.dashcam.R;

public class TwoButtonDialog extends Dialog implements View.OnClickListener {
    /**
     * Used for the disabled text colour in setSingleButtonMode.
     */
    private Context context;
    private RelativeLayout layout;
    private Button leftButton;
    private Button rightButton;

    public TwoButtonDialog(Context context) {
        super(context, R.style.progress_dialog);
        setContentView(R.layout.dialog_two_button);
        this.context = context;
        layout = this.findViewById(R.id.two_button_layout);
        // leftButton is bound to the confirm id and rightButton to the cancel id. The callbacks
        // follow this binding, not the ids' names.
        leftButton = this.findViewById(R.id.two_button_confirm);
        rightButton = this.findViewById(R.id.two_button_cancel);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setListener(TwoButtonListener clickListener) {
        listener = clickListener;
    }

    /**
     * Only false has an effect: it disables the left button, the one that needs the trip's photos,
     * and gives it the disabled look. True leaves both buttons as they are.
     */
    public void setSingleButtonMode(boolean single) {
        if (!single) {
            leftButton.setEnabled(false);
            leftButton.setBackgroundResource(R.drawable.btn_all_small_orange_disabled);
            leftButton.setTextColor(context.getResources().getColor(R.color.color_white_s_c8));
        }
    }

    private TwoButtonListener listener;

    public interface TwoButtonListener {
        void onLeft();

        void onRight();
    }

    @Override
    public void onClick(View view) {
        // A disabled left button receives no clicks, so onLeft cannot fire after
        // setSingleButtonMode(false).
        dismiss();
        switch (view.getId()) {
            case R.id.two_button_cancel:
                if (listener != null) {
                    listener.onRight();
                }
                break;
            case R.id.two_button_confirm:
                if (listener != null) {
                    listener.onLeft();
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unhandled touches, such as taps outside the window, close the dialog without notifying
        // the listener.
        dismiss();
        return super.onTouchEvent(event);
    }
}
