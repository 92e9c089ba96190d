/*
 * Adds button settings to BaseDialog: left and right callbacks, button text colours and sizes,
 * wide-layout and icon flags, and text setters that map null to "". Every setter stores a value
 * and returns this dialog for chaining; nothing is shown until a subclass binds the values. The
 * button texts also pick the mode: setConfirmText selects one button, and setLeftText or
 * setRightText select two.
 */
package com.android.commonbase.utils.widget.dialog;

import android.content.Context;

import com.calnobex.dashcam.R;

public abstract class DialogBuilder extends BaseDialog {

    /**
     * Static, so every DialogBuilder shares it: after showDualButtonDialog sets two buttons, any
     * other dialog also shows two buttons until some setConfirmText call resets it.
     */
    protected static boolean twoButtonMode = false;//false 单按钮 true 双按钮
    protected DialogCallback leftCallback;
    protected DialogCallback rightCallback;
    //默认为窄布局
    protected boolean wideLayout = false;
    protected int positiveTextColor = getContext().getResources().getColor(R.color.color_03BFFE);// 确认按钮颜色
    protected int leftTextColor = getContext().getResources().getColor(R.color.color_03BFFE);// 左边按钮颜色
    protected int rightTextColor = getContext().getResources().getColor(R.color.color_03BFFE);// 右边按钮颜色
    //dialog字体大小
    protected float positiveTextSize = getContext().getResources().getDimension(R.dimen.sp_18);// 确认按钮字体大小
    protected float leftTextSize = getContext().getResources().getDimension(R.dimen.sp_18);// 左边按钮字体大小
    protected float rightTextSize = getContext().getResources().getDimension(R.dimen.sp_18);// 右边按钮字体大小

    protected boolean showIcon = false;// 默认不展示图标
    /**
     * The same object as this; the setters return it to allow chaining.
     */
    protected DialogBuilder builder = DialogBuilder.this;

    public DialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DialogBuilder setTouchOutsideDismiss(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return builder;
    }

    public DialogBuilder setLeftCallback(DialogCallback callback) {
        this.leftCallback = callback;
        return builder;
    }

    public DialogBuilder setRightCallback(DialogCallback callback) {
        this.rightCallback = callback;
        return builder;
    }

    /**
     * These listener setters are aliases that only choose between the left slot and the right
     * slot.
     */
    public DialogBuilder setLeftButtonListener(DialogCallback callback) {
        return setLeftCallback(callback);
    }

    public DialogBuilder setRightButtonListener(DialogCallback callback) {
        return setRightCallback(callback);
    }

    public DialogBuilder setLeftClickListener(DialogCallback callback) {
        return setLeftCallback(callback);
    }

    public DialogBuilder setRightClickListener(DialogCallback callback) {
        return setRightCallback(callback);
    }

    /**
     * The single button reports through leftCallback.
     */
    public DialogBuilder setOnButtonClickListener(DialogCallback callback) {
        return setLeftCallback(callback);
    }

    // Two-button dialogs put cancel on the left and confirm on the right.
    public DialogBuilder setConfirmListener(DialogCallback callback) {
        return setRightCallback(callback);
    }

    public DialogBuilder setCancelListener(DialogCallback callback) {
        return setLeftCallback(callback);
    }

    public DialogBuilder setMessageText(String message) {
        if (message == null)
            message = "";
        this.message = message;
        return builder;
    }

    public DialogBuilder setConfirmText(String positiveText) {
        if (positiveText == null)
            positiveText = "";
        this.positiveText = positiveText;
        // Call order decides the mode: setLeftText("A") followed by setConfirmText("OK") ends in
        // single-button mode.
        twoButtonMode = false;//弹框按钮为单按钮
        return builder;
    }

    public DialogBuilder setTitleText(String title) {
        if (title == null)
            title = "";
        this.title = title;
        return builder;
    }

    public DialogBuilder setLeftText(String leftText) {
        if (leftText == null)
            leftText = "";
        this.leftText = leftText;
        twoButtonMode = true;//弹框按钮为双按钮
        return builder;
    }

    public DialogBuilder setRightText(String rightText) {
        if (rightText == null)
            rightText = "";
        this.rightText = rightText;
        twoButtonMode = true;//弹框按钮为双按钮
        return DialogBuilder.this;
    }

    public DialogBuilder setWideLayout(boolean wideLayout) {
        this.wideLayout = wideLayout;
        return builder;
    }

    /**
     * Only turns the icon on; nothing in this class turns it off again.
     */
    public DialogBuilder setShowIcon() {
        this.showIcon = true;
        return builder;
    }
}
