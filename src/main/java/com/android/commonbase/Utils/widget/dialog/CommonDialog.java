/*
 * Shows a message box from the dialog_common layout with a title, an optional icon, a message, and
 * either one confirm button or a left and right pair, in a narrow fixed-height or wide
 * wrap-content frame. The constructor inflates the layout and calls reset, so views and click
 * handlers exist before any data is set. The DialogBuilder setters only store values; bindData
 * copies them into the views when applyConfig runs from show or showSafely. Confirm and left
 * clicks send 1 through leftCallback, right clicks send 2 through rightCallback, and each click
 * then dismisses the dialog.
 */
package com.android.commonbase.utils.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnobex.dashcam.R;

public class CommonDialog extends DialogBuilder {
    public CommonDialog(Context context) {
        // The theme is chosen in a static method because no instance method may run before super.
        super(context, resolveTheme());
        // setContentView must come before reset, since findViews looks the views up in this
        // layout.
        setContentView(R.layout.dialog_common);
        reset();
    }


    /**
     * Returns MyFullDialog9 on every SDK level.
     */
    private static int resolveTheme() {
        if (Build.VERSION.SDK_INT >= 28) {
            return R.style.MyFullDialog9;
        } else {
            return R.style.MyFullDialog9;
        }
    }

    //底部按钮容器
    private LinearLayout bottomContent;
    //顶部标题容器
    private LinearLayout contentWrap;
    //对话框布局
    private RelativeLayout rootLayout;
    //单按钮布局
    private LinearLayout oneButtonLayout;
    //双按钮布局
    private LinearLayout twoButtonLayout;
    //标题
    private TextView titleView;
    //提示语
    private TextView messageView;
    //图标
    private ImageView iconView;
    //确定按钮
    private Button positiveButton;
    //左边按钮
    private Button leftButton;
    //右边按钮
    private Button rightButton;
    //dialog布局
    private LinearLayout contentLayout;

    /**
     * Both branches give rootLayout a 270 dp width and differ only in height and in how the two
     * children are chained; the rules below need contentWrap and bottomContent to share one
     * RelativeLayout parent.
     */
    private void applyLayoutParams() {
        if (wideLayout) {//宽布局
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.dp_270), LinearLayout.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentParams.leftMargin = ((int) context.getResources().getDimension(R.dimen.dp_10));
            contentParams.rightMargin = ((int) context.getResources().getDimension(R.dimen.dp_10));
            contentParams.topMargin = ((int) context.getResources().getDimension(R.dimen.dp_18));
            // The id lets the button bar's BELOW rule refer to the content wrap.
            contentWrap.setId(R.id.wrap_dialog);
            contentWrap.setLayoutParams(contentParams);
            // The 44 dp bar hangs under the content, so the frame grows with the message.
            RelativeLayout.LayoutParams buttonBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_44));
            buttonBarParams.addRule(RelativeLayout.BELOW, R.id.wrap_dialog);
            bottomContent.setLayoutParams(buttonBarParams);
        } else {//窄布局
            // The narrow frame is fixed at 148 dp: with a 44 dp bar and an 18 dp top margin, the
            // content wrap gets 148 − 44 − 18 = 86 dp.
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.dp_270), (int) context.getResources().getDimension(R.dimen.dp_148)));

            RelativeLayout.LayoutParams buttonBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp_44));
            // The button bar is pinned to the foot of the fixed-height box.
            buttonBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomContent.setLayoutParams(buttonBarParams);
            // The content wrap's ABOVE rule refers to this id.
            bottomContent.setId(R.id.size_dialog);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentParams.leftMargin = ((int) context.getResources().getDimension(R.dimen.dp_10));
            contentParams.rightMargin = ((int) context.getResources().getDimension(R.dimen.dp_10));
            contentParams.topMargin = ((int) context.getResources().getDimension(R.dimen.dp_18));
            // The content wrap takes whatever height the button bar leaves.
            contentParams.addRule(RelativeLayout.ABOVE, R.id.size_dialog);
            contentWrap.setLayoutParams(contentParams);
        }
    }

    /**
     * Texts are set even on hidden views, so switching between one and two buttons needs no extra
     * binding.
     */
    protected void bindData() {
        this.titleView.setText(this.title);
        this.messageView.setText(this.message);
        this.positiveButton.setText(this.positiveText);
        this.leftButton.setText(this.leftText);
        this.rightButton.setText(this.rightText);
        this.titleView.setTextColor(this.titleColor);
        this.messageView.setTextColor(this.messageColor);
        this.positiveButton.setTextColor(this.positiveTextColor);
        this.leftButton.setTextColor(this.leftTextColor);
        this.rightButton.setTextColor(this.rightTextColor);
        // The sizes were read from resources as pixels, so the unit is pixels; the default SP unit
        // would scale them a second time.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,messageSize);
        this.positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,positiveTextSize);
        this.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,leftTextSize);
        this.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,rightTextSize);
        // setTitleText turns null into "", so a null title also hides the title view.
        if (TextUtils.isEmpty(this.title)) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
        }
        if (showIcon) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // Layout params are applied again on every bind, so a setWideLayout call made after
        // construction takes effect at the next show.
        applyLayoutParams();
        // twoButtonMode is a static flag in DialogBuilder, so the mode is whatever the last
        // setConfirmText, setLeftText or setRightText call on any dialog left it as.
        if (twoButtonMode) {//双按钮
            oneButtonLayout.setVisibility(View.GONE);
            twoButtonLayout.setVisibility(View.VISIBLE);
        } else {//单按钮
            oneButtonLayout.setVisibility(View.VISIBLE);
            twoButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every id must exist in dialog_common; findViewById returns null for a missing id, and the
     * later bind would then throw on that view.
     */
    protected void findViews() {
        this.titleView = ((TextView) findViewById(R.id.tv_dialog_title));
        this.messageView = ((TextView) findViewById(R.id.tv_dialog_message));
        this.positiveButton = ((Button) findViewById(R.id.btn_dialog_finish));
        this.bottomContent = ((LinearLayout) findViewById(R.id.ll_dialog_bomcontent));
        this.contentWrap = ((LinearLayout) findViewById(R.id.ll_dialog_tm));
        this.rootLayout = ((RelativeLayout) findViewById(R.id.rl_dialog_content));
        this.oneButtonLayout = ((LinearLayout) findViewById(R.id.ll_dialog_one));
        this.twoButtonLayout = ((LinearLayout) findViewById(R.id.ll_dialog_two));
        this.leftButton = ((Button) findViewById(R.id.btn_dialog_left));
        this.rightButton = ((Button) findViewById(R.id.btn_dialog_right));
        this.contentLayout = ((LinearLayout) findViewById(R.id.ll_dialog_content));
        this.iconView = ((ImageView) findViewById(R.id.iv_dialog_title_icon));
    }

    /**
     * Runs its body only when dismissOnBack is false: the custom content is hidden, and a platform
     * AlertDialog carries the same texts and buttons.
     */
    public void setupAlertBuilder() {
        if (!this.dismissOnBack) {
            contentLayout.setVisibility(View.GONE);
            alertBuilder = new AlertDialog.Builder(this.context);
            if (!TextUtils.isEmpty(this.title))
                alertBuilder.setTitle(this.title);

            if (!TextUtils.isEmpty(this.message))
                alertBuilder.setMessage(this.message);

            if (twoButtonMode) {//双按钮
                // leftText goes on the platform positive button and rightText on the negative one,
                // using codes 1 and 2 as the custom layout does; the platform dialog closes itself
                // after these clicks.
                alertBuilder.setPositiveButton(this.leftText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (CommonDialog.this.leftCallback != null)
                            //确定
                            ((CommonDialog.ButtonClickListener) CommonDialog.this.leftCallback).onButtonClick(1, CommonDialog.this.builder);
                    }
                });
                alertBuilder.setNegativeButton(this.rightText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (CommonDialog.this.rightCallback != null)
                            //取消
                            ((CommonDialog.ButtonClickListener) CommonDialog.this.rightCallback).onButtonClick(2, CommonDialog.this.builder);
                    }
                });
            } else {
                alertBuilder.setPositiveButton(this.positiveText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (CommonDialog.this.leftCallback != null)
                            //确定
                            ((CommonDialog.ButtonClickListener) CommonDialog.this.leftCallback).onButtonClick(1, CommonDialog.this.builder);
                        // The single-button path also dismisses explicitly, which, with
                        // dismissOnBack false, closes the AlertDialog.
                        CommonDialog.this.dismissSafely();
                    }
                });
            }
        }
    }

    /**
     * This only turns the content on; setupAlertBuilder is what hides it in the other mode.
     */
    public void showContent() {
        if (this.dismissOnBack)
            this.contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Callers that show the dialog directly get their texts and buttons bound, as showSafely does.
     */
    @Override
    public void show() {
        // On the showSafely path applyConfig has already run, so the binding runs twice and only
        // rewrites the same values.
        applyConfig();
        super.show();
    }


    protected void bindClicks() {
        // Each handler reports first and dismisses after, so the callback runs while the dialog is
        // still open.
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A callback that is a DialogCallback but not a ButtonClickListener throws
                // ClassCastException at this cast.
                if (CommonDialog.this.leftCallback != null)
                    //确定
                    ((CommonDialog.ButtonClickListener) CommonDialog.this.leftCallback).onButtonClick(1, CommonDialog.this.builder);
                CommonDialog.this.dismissSafely();
            }
        });

        this.leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CommonDialog.this.leftCallback != null)
                    //确定
                    ((CommonDialog.ButtonClickListener) CommonDialog.this.leftCallback).onButtonClick(1, CommonDialog.this.builder);
                CommonDialog.this.dismissSafely();
            }
        });

        // The right button is the only one that reports through rightCallback.
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CommonDialog.this.rightCallback != null)
                    //取消
                    ((CommonDialog.ButtonClickListener) CommonDialog.this.rightCallback).onButtonClick(2, CommonDialog.this.builder);
                CommonDialog.this.dismissSafely();
            }
        });
    }

    /**
     * which is 1 for the confirm or left button and 2 for the right one; dialog is this
     * CommonDialog.
     */
    public static abstract interface ButtonClickListener extends DialogCallback {
        public abstract void onButtonClick(int which, DialogBuilder dialog);
    }
}
