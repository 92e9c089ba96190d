package com.android.commonbase.utils.widget.dialog;

import android.content.Context;

import com.calnobex.dashcam.R;

public abstract class DialogBuilder extends BaseDialog {

    /**
     * Static, so the mode set by the last setter call applies to every builder instance, not only
     * this one.
     */
    protected static boolean twoButtonMode = false;//false 单按钮 true 双按钮
    protected DialogCallback leftCallback;
    protected DialogCallback rightCallback;
    //默认为窄布局
    protected boolean wideLayout = false;
    /**
     * Field initializers run after the Dialog constructor, so getContext() already returns the
     * dialog's context here.
     */
    protected int positiveTextColor = getContext().getResources().getColor(R.color.color_03BFFE);// 确认按钮颜色
    protected int leftTextColor = getContext().getResources().getColor(R.color.color_03BFFE);// 左边按钮颜色
    protected int rightTextColor = getContext().getResources().getColor(R.color.color_03BFFE);// 右边按钮颜色
    //dialog字体大小
    protected float positiveTextSize = getContext().getResources().getDimension(R.dimen.sp_18);// 确认按钮字体大小
    protected float leftTextSize = getContext().getResources().getDimension(R.dimen.sp_18);// 左边按钮字体大小
    protected float rightTextSize = getContext().getResources().getDimension(R.dimen.sp_18);// 右边按钮字体大小

    protected boolean showIcon = false;// 默认不展示图标
    /**
     * Same object as this; every setter returns it for chaining.
     */
    protected DialogBuilder builder = DialogBuilder.this;

    public DialogBuilder(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
    }

    public DialogBuilder setTouchOutsideDismiss(boolean paramBoolean) {
        this.cancelOnTouchOutside = paramBoolean;
        return builder;
    }

    public DialogBuilder setLeftCallback(DialogCallback paramDialogCallback) {
        this.leftCallback = paramDialogCallback;
        return builder;
    }

    public DialogBuilder setRightCallback(DialogCallback paramDialogCallback) {
        this.rightCallback = paramDialogCallback;
        return builder;
    }

    public DialogBuilder setLeftButtonListener(DialogCallback paramDialogCallback) {
        return setLeftCallback(paramDialogCallback);
    }

    public DialogBuilder setRightButtonListener(DialogCallback paramDialogCallback) {
        return setRightCallback(paramDialogCallback);
    }

    public DialogBuilder setLeftClickListener(DialogCallback paramDialogCallback) {
        return setLeftCallback(paramDialogCallback);
    }

    public DialogBuilder setRightClickListener(DialogCallback paramDialogCallback) {
        return setRightCallback(paramDialogCallback);
    }

    /**
     * The single button reports through leftCallback.
     */
    public DialogBuilder setOnButtonClickListener(DialogCallback paramDialogCallback) {
        return setLeftCallback(paramDialogCallback);
    }

    // Two-button dialogs put cancel on the left and confirm on the right.
    public DialogBuilder setConfirmListener(DialogCallback paramDialogCallback) {
        return setRightCallback(paramDialogCallback);
    }

    public DialogBuilder setCancelListener(DialogCallback paramDialogCallback) {
        return setLeftCallback(paramDialogCallback);
    }

    /**
     * Null becomes an empty string so bindData and the empty-text checks never receive null from
     * these setters.
     */
    public DialogBuilder setMessageText(String paramString) {
        if (paramString == null)
            paramString = "";
        this.message = paramString;
        return builder;
    }

    public DialogBuilder setConfirmText(String paramString) {
        if (paramString == null)
            paramString = "";
        this.positiveText = paramString;
        // A confirm text switches back to single-button mode while setLeftText and setRightText
        // switch to two buttons, so the last call wins.
        twoButtonMode = false;//弹框按钮为单按钮
        return builder;
    }

    public DialogBuilder setTitleText(String paramString) {
        if (paramString == null)
            paramString = "";
        this.title = paramString;
        return builder;
    }

    public DialogBuilder setLeftText(String paramString) {
        if (paramString == null)
            paramString = "";
        this.leftText = paramString;
        twoButtonMode = true;//弹框按钮为双按钮
        return builder;
    }

    public DialogBuilder setRightText(String paramString) {
        if (paramString == null)
            paramString = "";
        this.rightText = paramString;
        twoButtonMode = true;//弹框按钮为双按钮
        return DialogBuilder.this;
    }

    public DialogBuilder setWideLayout(boolean paramBoolean) {
        wideLayout = paramBoolean;
        return builder;
    }

    public DialogBuilder setShowIcon() {
        this.showIcon = true;
        return builder;
    }
}
