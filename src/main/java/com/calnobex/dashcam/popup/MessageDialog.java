/*
 * Two-line message dialog with close and confirm controls. setTexts fills the message line and the
 * confirm label; it works before show because the constructor has already set the content view.
 * Every click dismisses the dialog before the listener runs. Any touch that no view inside the
 * dialog handles also dismisses it, without a callback.
 */
package com.calnobex.dashcam.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calnobex.dashcam.R;

public class MessageDialog extends Dialog implements View.OnClickListener {
    public MessageDialog(Context context) {
        super(context, R.style.progress_dialog);
        setContentView(R.layout.dialog_message_two_lines);
        this.findViewById(R.id.message_two_lines_close).setOnClickListener(this);
        this.findViewById(R.id.message_two_lines_confirm).setOnClickListener(this);
    }

    public void setListener(MessageDialogListener clickListener) {
        listener = clickListener;
    }

    private MessageDialogListener listener;

    public interface MessageDialogListener {
        void onConfirm();

        void onCancel();
    }

    public void setTexts(String content, String confirm) {
        // The views are looked up on every call. Both ids must exist in the two-line layout or
        // setText fails.
        TextView contentTextView = findViewById(R.id.message_two_lines_title);
        TextView confirmTextView = findViewById(R.id.message_two_lines_confirm);
        contentTextView.setText(content);
        confirmTextView.setText(confirm);
    }

    @Override
    public void onClick(View view) {
        // Dismissal happens first for both buttons. With no listener set, a click just closes the
        // dialog.
        dismiss();
        switch (view.getId()) {
            case R.id.message_two_lines_close:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.message_two_lines_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The dialog receives only touches that no inner view consumed, such as taps outside its
        // window, and these close it with no callback.
        dismiss();
        return super.onTouchEvent(event);
    }
}
