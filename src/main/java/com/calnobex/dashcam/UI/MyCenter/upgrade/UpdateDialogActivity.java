/*
 * Shows a stored app or firmware update as a dialog-style screen; the intent says which kind.
 * start() stores a static close listener, switches the application's snapshot state on and
 * launches the activity in a new task; onDestroy switches that state off again. onCreate reads the
 * kind, binds the views, then loads the stored update record. With no record it finishes;
 * otherwise it fills the title, version and remark in either a forced or a normal style. The
 * buttons and the back key close the dialog, close every activity on a forced app update, or open
 * the matching update screen. The close listener is called only for firmware dialogs.
 */
package com.calnobex.dashcam.UI.MyCenter.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonbase.MvpBase.UIBase.ActivityStack;
import com.android.commonbase.MvpBase.UIBase.BaseActivity;
import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.UpdateAppActivity;
import com.calnobex.dashcam.UI.MyCenter.UpdateFirmwareActivity;
import com.calnobex.dashcam.common.log.ExceptionLogger;

public class UpdateDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hidden every time showButtons runs, and both display styles call it.
     */
    private LinearLayout contentLayout;
    // 按钮
    private LinearLayout buttonLayout;
    // 操作
    private LinearLayout actionLayout;
    // 标题
    private TextView titleView;
    // 版本号
    private TextView versionView;
    // 备注内容
    private TextView remarkView;
    /**
     * Handled exactly like positiveButton: it finishes and opens the update screen.
     */
    private TextView laterButton;
    // 取消按钮
    private TextView negativeButton;
    // 升级按钮
    private TextView positiveButton;
    /**
     * Set in onCreate from the "updateType" extra. It chooses the stored record type, the texts
     * shown, and which exit path and listener calls apply.
     */
    private boolean isAppUpdate = true;
    /**
     * Read again from storage on every loadUpdateInfo call. If a read throws, the previous value
     * is kept.
     */
    private UpdateInfoBean updateInfo;

    /**
     * Static so start() can hand the listener over before the activity exists. Each later start()
     * call replaces it.
     */
    public static CloseListener closeListener;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen, such as the manager's
     * stored context.
     */
    public static void start(Context context, boolean isAppUpdate, CloseListener closeListener) {
        Log.e("devTest0916","------------UpdateDialogActivity go isApp:"+isAppUpdate);
        UpdateDialogActivity.closeListener = closeListener;

        // Paired with the false call in onDestroy, so the state stays on for as long as this
        // dialog exists.
        AppApplication.getInstance().onSnapshotStateChanged(true);
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("updateType", isAppUpdate);
        context.startActivity(intent);
    }

    /**
     * Runs after findViews in onCreate, because showUpdateInfo writes into the bound views.
     */
    private void initData2() {

        showUpdateInfo();
    }

    private void findViews() {
        contentLayout = findViewById(R.id.layout_content);
        buttonLayout = findViewById(R.id.layout_buttons);
        actionLayout = findViewById(R.id.layout_action);

        titleView = findViewById(R.id.textView_title);
        versionView = findViewById(R.id.textView_hint);
        remarkView = findViewById(R.id.textView_content);
        laterButton = findViewById(R.id.later_confirm);
        negativeButton = findViewById(R.id.negativeButton);
        positiveButton = findViewById(R.id.positiveButton);

        laterButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        // 使 TextView滚动
        remarkView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void initData() {

    }


    /**
     * Ui 相关操作
     */
    @Override
    public void initView() {
        // findViews looks up its ids in the layout set here.
        setContentView(2131492997);
    }

    //--------数据相关----------------------------------------------------------
    // 查询要弹出的升级信息
    public UpdateInfoBean loadUpdateInfo() {
        // 查本地是否有保存的升级信息

        try {
            // Type 1 is the app record and type 2 the firmware record, the same types
            // UpdateManager saves under.
            if (isAppUpdate) {
                updateInfo = AppDataManager.getInstance(this).getUpdateInfo(1);
            } else {
                updateInfo = AppDataManager.getInstance(this).getUpdateInfo(2);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return updateInfo;
    }


    public void showUpdateInfo() {
        try {
            // With no stored record there is nothing to show, so the screen closes at once. Each
            // loadUpdateInfo call in this method reads storage again.
            if (loadUpdateInfo() == null) {
                finish();
                return;
            }

            if (loadUpdateInfo().isFcrose()) {
                // 强制升级样式

                remarkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165392));

                // The forced style hides the action row and shows fixed title and remark texts,
                // with no version number or server remark.
                actionLayout.setVisibility(View.GONE);
                showButtons(getResources().getString(2131689659),
                        getResources().getString(2131690123), getResources().getColor(2131099753), getResources().getColor(2131099753));


                // 文字内容
                if (isAppUpdate) {
                    titleView.setText(getResources().getString(2131690010));
                    remarkView.setText(getResources().getString(2131690014));
                } else {
                    titleView.setText(getResources().getString(2131690054));

                    remarkView.setText(getResources().getString(2131690057));
                }
                remarkView.setTextColor(getResources().getColor(2131099717));

            } else {
                // 非强制升级样式
                actionLayout.setVisibility(View.VISIBLE);
                // The normal style shows the action row, the version number and the server's
                // remark in a different text size.
                remarkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165370));


                showButtons(getResources().getString(2131689659),
                        getResources().getString(2131690123), getResources().getColor(2131099753), getResources().getColor(2131099753));


                // The stored outward version is shown with a "v" prefix.
                versionView.setText("v" + loadUpdateInfo().getVersionOutFormat());

                if (isAppUpdate) {
                    titleView.setText(getResources().getString(2131690010));
                } else {
                    titleView.setText(getResources().getString(2131690054));
                }


                // 文字内容
                // 备注内容 分为 升级说明,注意事项

                String remark = loadUpdateInfo().getRemark();
                // The remark is stored as "notes<split>attention". For example, "Fix A<split>Note
                // B" becomes "Fix A\nNote B" with pos 5, so the colour span covers "\nNote B".
                // Without the marker, pos is -1 and the remark is shown as it is.
                int pos = remark.indexOf("<split>");

                if (pos < 0) {
                    remarkView.setText(remark);
                } else {
                    // Rebuilt from a fresh read. pos still points at the new newline because the
                    // text before the marker is unchanged.
                    remark = loadUpdateInfo().getRemark().substring(0, pos) + "\n" + loadUpdateInfo().getRemark().substring(pos + "<split>".length());

                    SpannableString spannableString = new SpannableString(remark);

                    // The span runs from the newline to the end, so only the attention part takes
                    // this colour. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside
                    // the span.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(2131099750)), pos, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    remarkView.setText(spannableString);
                }

                // Sets the base colour for the notes part; the span set above still overrides it
                // for the attention part.
                remarkView.setTextColor(getResources().getColor(2131099757));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Called when a firmware dialog closes through a button or the back key. App dialogs never
     * call it.
     */
    public interface CloseListener {
        void onDismiss();
    }

    /**
     * 显示按钮
     *
     * @param buttonNegativeText
     * @param buttonPositiveText
     */
    public void showButtons(String buttonNegativeText, String buttonPositiveText, int negativeTextColor, int positiveTextColor) {
        // Switches from the content layout to the button row, then applies the labels and colours.
        // Both display styles pass the same values.
        contentLayout.setVisibility(View.GONE);

        buttonLayout.setVisibility(View.VISIBLE);

        negativeButton.setText(buttonNegativeText);
        positiveButton.setText(buttonPositiveText);

        negativeButton.setTextColor(negativeTextColor);
        positiveButton.setTextColor(positiveTextColor);
    }

    @Override
    public void onBackPressed() {
        try {
            // Only a forced app update skips the default back handling and the listener. Every
            // other case closes normally, and firmware dialogs also notify the listener.
            if (loadUpdateInfo().isFcrose()) {
                // 如果是强制升级 直接退出app
                if (isAppUpdate) {
                    ActivityStack.getInstance().finishAllActivities();
                    finish();
                } else {
                    super.onBackPressed();
                    if (closeListener != null && !isAppUpdate) {
                        closeListener.onDismiss();
                    }
                }
            } else {
                super.onBackPressed();
                if (closeListener != null && !isAppUpdate) {
                    closeListener.onDismiss();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.negativeButton: { // 取消
                    // Cancel always finishes this screen; a forced app update first finishes every
                    // activity on the stack.
                    if (loadUpdateInfo().isFcrose()) {
                        if (isAppUpdate) {
                            ActivityStack.getInstance().finishAllActivities();

                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                    if (closeListener != null && !isAppUpdate) {
                        closeListener.onDismiss();
                    }
                    break;
                }
                case R.id.positiveButton:
                // Both confirm buttons close this dialog and open the app or firmware update
                // screen. On this path only the firmware case notifies the close listener.
                case R.id.later_confirm: {// 确认
                    finish();
                    if (isAppUpdate) {
                        openActivity(UpdateAppActivity.class);
                    } else {
                        openActivity(UpdateFirmwareActivity.class);
                        if (closeListener != null) {
                            closeListener.onDismiss();
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before findViews and initData2, since the record type and texts depend on
        // it. A missing extra counts as an app update.
        isAppUpdate = getIntent().getBooleanExtra("updateType", true);
        findViews();
        initData2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the true set in start(), however this screen was closed.
        AppApplication.getInstance().onSnapshotStateChanged(false);
    }
}
