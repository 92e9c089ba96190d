/*
 * Full-width popup offering three choices and a close control. It reports the choice to
 * IndexListener as index 0, 1 or 2. Every click dismisses first, and close matches no case, so it
 * only dismisses. setLabels puts the share string and a colon before each given text. Dimming
 * comes from BasePopupWindow when the popup is shown with showAtLocation.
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

public class OptionsPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private View contentView;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;

    public OptionsPopupWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_options, null);
        firstText = contentView.findViewById(R.id.share_icons_text1);
        secondText = contentView.findViewById(R.id.share_icons_text2);
        thirdText = contentView.findViewById(R.id.share_icons_text3);
        contentView.findViewById(R.id.share_icons_first).setOnClickListener(this);
        contentView.findViewById(R.id.share_icons_second).setOnClickListener(this);
        contentView.findViewById(R.id.share_icons_third).setOnClickListener(this);
        contentView.findViewById(R.id.confirm_dialog_close).setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.pop_animation);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        update();
    }

    public void setListener(IndexListener clickListener) {
        listener = clickListener;
    }

    private IndexListener listener;

    public interface IndexListener {
        void onIndexSelected(int index);
    }

    /**
     * The arguments map in order to the first, second and third rows, whatever their names. A null
     * leaves that row's text as inflated. Example: setLabels(null, "HD", null) changes only the
     * second row, to the share string followed by ":HD".
     */
    public void setLabels(String localText, String downloadText, String cancelText) {
        if (localText != null) {
            // context is the base class field, which holds the Activity passed to the constructor.
            String label1 = context.getResources().getString(R.string.play_share_share) + ":" + localText;
            firstText.setText(label1);
        }
        if (downloadText != null) {
            String label2 = context.getResources().getString(R.string.play_share_share) + ":" + downloadText;
            secondText.setText(label2);
        }
        if (cancelText != null) {
            String label3 = context.getResources().getString(R.string.play_share_share) + ":" + cancelText;
            thirdText.setText(label3);
        }
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes before the switch, so the listener runs with the popup already closed.
        // If the popup was shown via showAtLocation, the base dismiss listener has also restored
        // the window alpha.
        dismiss();
        switch (view.getId()) {
            case R.id.share_icons_first:
                if (listener != null) {
                    listener.onIndexSelected(0);
                }
                break;
            case R.id.share_icons_second:
                if (listener != null) {
                    listener.onIndexSelected(1);
                }
                break;
            case R.id.share_icons_third:
                if (listener != null) {
                    listener.onIndexSelected(2);
                }
                break;
        }
    }
}
