package com.android.commonbase.Utils.Dialog.DialogActivity;

import android.app.Activity;

/**
 * 对话框样式的 Activity 基类：文字、按钮回调和布局方式在这里，子类负责查找和填充视图。
 * Subclasses set their content view in onCreate and then call initDialog.
 */
public abstract class BaseDialogActivity extends Activity {
    protected CharSequence titleText = "";
    protected CharSequence messageText = "";
    protected CharSequence finishText = "";
    protected CharSequence leftText = "";
    protected CharSequence rightText = "";
    protected OnDialogClickListener positiveListener;
    protected OnDialogClickListener negativeListener;
    /** true: the box grows with its text; false: fixed height. */
    protected boolean wrapContentHeight = false;
    /** true: the layout's own content; false: a platform AlertDialog instead. */
    protected boolean useCustomLayout = true;

    protected abstract void findViews();

    protected abstract void bindClickListeners();

    protected abstract void updateViews();

    public abstract void showAlertDialog();

    public abstract void showDialogContent();

    protected void initDialog() {
        findViews();
        bindClickListeners();
        updateViews();
        showAlertDialog();
        showDialogContent();
    }

    /**
     * which is 1 for the confirm or left button and 2 for the right one.
     */
    public interface OnDialogClickListener {
        void onDialogClick(int which, BaseDialogActivity dialog);
    }
}
