/*
 * Shows a message dialog either with the in-layout card from dialog_common or with a platform
 * AlertDialog, chosen by the inherited useCustomLayout flag. onCreate inflates the layout and
 * hands off to the inherited initDialog. findViews caches the views, updateViews pushes the
 * inherited texts into them and sizes the card, and bindClickListeners routes button taps. Every
 * button reports to one of two inherited listeners, with code 1 for the positive side and code 2
 * for the negative side, passing this activity. The static twoButtonMode flag picks between the
 * single finish button and the left/right pair in both paths.
 */
package com.android.commonbase.Utils.Dialog.DialogActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnobex.dashcam.R;

public class CommonDialogActivity extends BaseDialogActivity {

    /**
     * Static, so it is shared by every instance of this activity rather than held per dialog. When
     * true the left/right pair is shown and the alert gets positive and negative buttons;
     * otherwise only the finish button is used.
     */
    private static boolean twoButtonMode = false;
    private TextView titleView;
    private TextView messageView;
    private Button finishButton;
    private Button leftButton;
    private Button rightButton;
    private RelativeLayout dialogContent;
    private LinearLayout wrapLayout;
    private LinearLayout bottomContent;
    private LinearLayout oneButtonLayout;
    private LinearLayout twoButtonLayout;
    private LinearLayout contentLayout;

    /**
     * Sizes the card in one of two modes chosen by the inherited wrapContentHeight flag. Both
     * modes fix the width at dp_270 and the button row at dp_44 high. They differ in which view
     * anchors the other inside the RelativeLayout.
     */
    private void applyDialogSize() {
        if (wrapContentHeight) {
            // Wrap mode: the card's height follows its content, so the text area is placed first
            // with its own id and the button row hangs below it.
            int dialogContentWidth = (int) getResources().getDimension(R.dimen.dp_270);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogContentWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogContent.setLayoutParams(params);

            RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin=(int) getResources().getDimension(R.dimen.dp_10);
            layoutParams.rightMargin=(int) getResources().getDimension(R.dimen.dp_10);
            layoutParams.topMargin=(int) getResources().getDimension(R.dimen.dp_18);
            // The id must be set so the BELOW rule on the button row can refer to it; without it
            // the row would sit at the top of the card over the text.
            wrapLayout.setId(R.id.wrap_dialog);
            wrapLayout.setLayoutParams(layoutParams);

            int bottomHeight = (int) getResources().getDimension(R.dimen.dp_44);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight);
            relativeParams.addRule(RelativeLayout.BELOW, R.id.wrap_dialog);
            bottomContent.setLayoutParams(relativeParams);
        } else {
            // Fixed mode: the card is dp_270 by dp_148, the button row is pinned to the bottom,
            // and the text area fills what is left above it. With the dp_18 top margin that leaves
            // dp_148 - dp_44 - dp_18 = dp_86 of height for the text.
            int dialogContentWidth = (int) getResources().getDimension(R.dimen.dp_270);
            int dialogContentHeight = (int) getResources().getDimension(R.dimen.dp_148);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogContentWidth, dialogContentHeight);
            dialogContent.setLayoutParams(params);

            int bottomHeight = (int) getResources().getDimension(R.dimen.dp_44);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomContent.setLayoutParams(relativeParams);
            // Gives the row the id that the ABOVE rule on the text area refers to.
            bottomContent.setId(R.id.size_dialog);

            RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin=(int) getResources().getDimension(R.dimen.dp_10);
            layoutParams.rightMargin=(int) getResources().getDimension(R.dimen.dp_10);
            layoutParams.topMargin=(int) getResources().getDimension(R.dimen.dp_18);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.size_dialog);
            wrapLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void updateViews() {
        titleView.setText(titleText);
        messageView.setText(messageText);
        finishButton.setText(finishText);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the title.
        if (TextUtils.isEmpty(titleText))
            titleView.setVisibility(View.GONE);
        applyDialogSize();
        if (twoButtonMode) {
            oneButtonLayout.setVisibility(View.GONE);
            twoButtonLayout.setVisibility(View.VISIBLE);
        } else {
            oneButtonLayout.setVisibility(View.VISIBLE);
            twoButtonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findViews() {
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        finishButton = findViewById(R.id.btn_dialog_finish);
        bottomContent = findViewById(R.id.ll_dialog_bomcontent);
        wrapLayout = findViewById(R.id.ll_dialog_tm);
        dialogContent = findViewById(R.id.rl_dialog_content);
        oneButtonLayout = findViewById(R.id.ll_dialog_one);
        twoButtonLayout = findViewById(R.id.ll_dialog_two);
        leftButton = findViewById(R.id.btn_dialog_left);
        rightButton = findViewById(R.id.btn_dialog_right);
        contentLayout = findViewById(R.id.ll_dialog_content);
    }

    @Override
    public void showAlertDialog() {
        if (useCustomLayout == false) {
            contentLayout.setVisibility(View.GONE);
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            if (!TextUtils.isEmpty(titleText))
                b.setTitle(titleText);
            if (!TextUtils.isEmpty(messageText))
                b.setMessage(messageText);
            if (twoButtonMode) {
                b.setPositiveButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) {
                            positiveListener.onDialogClick(1, CommonDialogActivity.this);
                        }
                    }
                });
                b.setNegativeButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) {
                            negativeListener.onDialogClick(2, CommonDialogActivity.this);
                        }
                    }
                });
            } else {
                b.setPositiveButton(finishText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) {
                            positiveListener.onDialogClick(1, CommonDialogActivity.this);
                        }
                    }
                });
            }
            b.create();
            b.show();
        }
    }

    @Override
    public void showDialogContent() {
        if (useCustomLayout) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindClickListeners() {
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onDialogClick(1, CommonDialogActivity.this);
                }
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onDialogClick(1, CommonDialogActivity.this);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onDialogClick(2, CommonDialogActivity.this);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initDialog so that any findViewById call made while
        // initialising, as in findViews, sees the dialog_common views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        initDialog();
    }
}
