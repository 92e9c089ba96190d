/*
 * Timed result dialog. show applies the config, displays it and restarts a two-second main-thread
 * timer. dismiss cancels that timer and tells the callback, plus the listener if it is also a
 * DialogCallback, but only when the dialog was actually showing.
 */
package com.android.commonbase.utils.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnobex.dashcam.R;

/**
 * 结果提示框：按请求码显示成功（1001）、警告或提示（1002、1003）或错误（1004）图标和文字，
 * 2 秒后自动关闭。When it closes (by itself, by a tap or by back) the callback and the listener set
 * on it are told; like the message, they stay set for the next show of the same dialog.
 */
public class QueryResult extends ActionDialog {
    private static final long SHOW_TIME = 2000L;
    /**
     * Bound to the main looper, so the auto-close runs on the UI thread whichever thread called
     * show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismissSafely();
        }
    };
    private DialogCallback callback;
    private ImageView iconView;
    private TextView messageView;

    public QueryResult(Context context) {
        super(context, R.style.MyFullDialog);
        // The dialog_result layout is set before reset, so its views exist for any lookup that
        // follows.
        setContentView(R.layout.dialog_result);
        reset();
    }

    @Override
    protected void findViews() {
        iconView = (ImageView) findViewById(R.id.toast_iv);
        messageView = (TextView) findViewById(R.id.toast_tv);
    }

    @Override
    protected void bindClicks() {
        findViewById(R.id.rl_toastdialog_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
    }

    @Override
    protected void bindData() {
        int icon;
        switch (requestCode) {
            case 1001:
                icon = R.drawable.load_succeed;
                break;
            case 1002:
            case 1003:
                icon = R.mipmap.warn;
                break;
            case 1004:
                icon = R.drawable.load_failed;
                break;
            default:
                icon = 0;
        }
        iconView.setImageResource(icon);
        // Codes other than 1001–1004 give 0, which hides the icon. For example, 1003 shows the
        // warn icon.
        iconView.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        // TextUtils.isEmpty treats null as empty, so a missing message hides the text too.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setupAlertBuilder() {
    }

    @Override
    public void showContent() {
    }

    /**
     * setCallback and setResultCallback write the same field, so the later call replaces the
     * earlier one.
     */
    public QueryResult setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public QueryResult setResultCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * setOnConfirmListener and setListener share the listener field, so the last one set wins.
     */
    public QueryResult setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public QueryResult setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the result now and closes it after 2 s.
     */
    @Override
    public void show() {
        applyConfig();
        super.show();
        // Any pending close is removed first, so showing again restarts a full 2 s rather than
        // letting an older timer close it early.
        handler.removeCallbacks(autoDismiss);
        handler.postDelayed(autoDismiss, SHOW_TIME);
    }

    public void execute() {
        showSafely();
    }

    @Override
    public void dismiss() {
        // Read before super.dismiss, since isShowing is false afterwards. Dismissing a closed
        // dialog therefore notifies nobody twice.
        boolean wasShowing = isShowing();
        handler.removeCallbacks(autoDismiss);
        super.dismiss();
        if (wasShowing) {
            if (callback != null) {
                callback.onDismiss();
            }
            // Only listeners that are also a DialogCallback hear of the close. OnConfirmListener
            // is one, and its onDismiss runs onConfirm.
            if (listener instanceof DialogCallback) {
                ((DialogCallback) listener).onDismiss();
            }
        }
    }

    /**
     * Implement only onFinish; it runs once each time a showing dialog closes.
     */
    public interface Callback extends DialogCallback {
        void onFinish();

        @Override
        default void onDismiss() {
            onFinish();
        }
    }

    public interface ResultCallback extends DialogCallback {
        void onResult();

        @Override
        default void onDismiss() {
            onResult();
        }
    }

    /**
     * Being both an ActionListener and a DialogCallback lets this sit in the listener field and
     * still be told of the close.
     */
    public interface OnConfirmListener extends ActionListener, DialogCallback {
        void onConfirm();

        @Override
        default void onDismiss() {
            onConfirm();
        }
    }
}
