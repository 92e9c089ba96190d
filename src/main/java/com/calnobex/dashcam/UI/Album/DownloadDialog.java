/*
 * Presents a modal progress dialog for album downloads that the back key and outside touches
 * cannot close. The layout is set in the constructor, but its views are looked up only in
 * onCreate. Every update method therefore needs the dialog to have been created first; until then
 * the field access throws, and all but triggerCancel catch and log it. Callers drive its states
 * through showStarting, updateProgress or updateProgressWithName, showFailure, showCanceled and
 * resetProgress. The cancel button ends either one path (type 1002 or single mode) or the whole
 * batch, depending on setTarget and the adapter, while retry is handed to bus subscribers.
 */
package com.calnobex.dashcam.UI.Album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.commonbase.core.bus.RxBus;
import com.calnobex.dashcam.Other.Download.DownloadManager;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.list.AlbumPreviewView;
import com.calnobex.dashcam.album.adapter.AlbumAdapter;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 文件下载进度
 */
public class DownloadDialog extends Dialog implements View.OnClickListener {
    private View mPanel;
    private ProgressBar mSubProgressBar;
    private TextView mCountText;

    public DownloadDialog(Context context, Activity activity) {
        super(context, R.style.alert_dialog);
        setContentView(R.layout.dialog_download_progress);
        mContext = context;
        mActivity = activity;
        setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes the key, so the dialog can be closed only
        // through its own buttons or dismiss().
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //屏蔽返回键
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    private TextView mCancelText;
    private TextView mTitleText;
    private TextView mSizeText;
    private ProgressBar mProgressBar;
    private String mPath;
    private int mType;
    /**
     * Last percentage applied by an update method. showFailure reuses it to show on the secondary
     * bar where the download stopped, and showStarting resets it to 0.
     */
    private int mProgress;
    private TextView mDetailText;
    private View mDivider;

    private TextView mTotalText;
    private TextView mRetryText;
    private TextView mStatusText;

    private void initViews() {
        try {
            mCancelText = findViewById(R.id.btn_cancel);
            mRetryText = findViewById(R.id.btn_retry);
            mTitleText = findViewById(R.id.txt_size);
            mSizeText = findViewById(R.id.txt_total_size);
            mStatusText = findViewById(R.id.text_hint);
            mDetailText = findViewById(R.id.txt_progress_description);
            mDivider = findViewById(R.id.vline_download);
            mProgressBar = findViewById(R.id.progress_download_progress);
            mSubProgressBar = findViewById(R.id.progress_compress_progress);
            mCountText = findViewById(R.id.txt_progress_count);
            mTotalText = findViewById(R.id.txt_progress_size);
            mPanel = findViewById(R.id.ll_txt_progress_panel);

            mCancelText.setOnClickListener(this);
            mRetryText.setOnClickListener(this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The view lookups happen here, so each other method that touches views must run only after
     * the dialog has been created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initViews();
    }

    /**
     * Runs the same path as a tap on cancel, including dismissal. It has no try block, so calling
     * it before onCreate throws to the caller.
     */
    public void triggerCancel() {
        mCancelText.performClick();
    }

    /**
     * Switches to the failure layout: cancel and retry with the divider between them, the main bar
     * swapped for the secondary bar frozen at mProgress, and a red title. Code 2002 dismisses the
     * dialog straight after these changes.
     */
    public void showFailure(int code) {
        //下载失败的处理
        try {
            mCancelText.setVisibility(View.VISIBLE);
            mRetryText.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mSubProgressBar.setVisibility(View.VISIBLE);
            mSubProgressBar.setProgress(mProgress);
            mStatusText.setText(mContext.getResources().getString(R.string.txt_album_download_progress_failed));
            mTitleText.setTextColor(mContext.getResources().getColor(R.color.red));
            if (code == 2002) {
                dismiss();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Turns the dialog into a finished notice: the cancel button is relabelled, every other
     * control and figure is hidden, and the pending resource queue is cleared.
     */
    public void showCanceled() {
        try {
            mCancelText.setVisibility(View.VISIBLE);
            mCancelText.setText(R.string.btn_finished);
            mRetryText.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mSubProgressBar.setVisibility(View.GONE);
            mTitleText.setVisibility(View.GONE);
            mSizeText.setVisibility(View.GONE);
            mCountText.setVisibility(View.GONE);
            mTotalText.setVisibility(View.GONE);
            mStatusText.setText(mContext.getResources().getString(R.string.done));
            mDetailText.setVisibility(View.GONE);
            DownloadManager.getInstance().clearResourceQueue();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private Handler mHandler = new Handler();

    /**
     * Removes any pending mDismissTask from mHandler on dismissal, so an adapter refresh queued on
     * this handler does not run after the dialog is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mDismissTask != null) {
            mHandler.removeCallbacks(mDismissTask);
        }
    }

    Runnable mDismissTask = new Runnable() {
        @Override
        public void run() {
            mAdapter.updateDownloadingItem();
        }
    };

    /**
     * Returns to a clean in-progress layout for a retry: the main bar at 0 with the text cleared,
     * the secondary bar hidden, and only the cancel button shown.
     */
    public void resetProgress() {
        try {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            mTitleText.setText("");
            mSizeText.setText("");
            mCountText.setText("");
            mTotalText.setText("");
            mSubProgressBar.setVisibility(View.GONE);
            mSubProgressBar.setProgress(0);
            mCancelText.setVisibility(View.VISIBLE);
            mRetryText.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void setAdapter(AlbumAdapter adapter) {
        mAdapter = adapter;
    }

    public void setListener(AlbumPreviewView listener) {
        mListener = listener;
    }

    private AlbumPreviewView mListener;

    /**
     * path and type set how cancel behaves: type 1002 always cancels just this path, whatever the
     * adapter's mode.
     */
    public void setTarget(String path, int type) {
        mPath = path;
        mType = type;
    }

    private AlbumAdapter mAdapter;

    /**
     * Resets the progress counter and restores the in-progress labels, including the cancel text
     * that showCanceled replaces.
     */
    public void showStarting() {
        //下载开始
        try {
            mProgress = 0;
            mStatusText.setText(mContext.getResources().getString(R.string.txt_album_download_progress));
            mCancelText.setText(mContext.getResources().getString(R.string.btn_cancel));
            mProgressBar.setVisibility(View.VISIBLE);
            mSubProgressBar.setVisibility(View.GONE);
            mProgressBar.setProgress(0);
            mSubProgressBar.setProgress(0);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private Context mContext;
    private Activity mActivity;

    /**
     * Single-file progress: the count panel is hidden and the colour, buttons and secondary bar
     * are reset on each call, so an update after showFailure restores the normal layout.
     */
    public void updateProgress(String progress, long curr, long all) {
        //更新进度信息
        try {
            mPanel.setVisibility(View.GONE);
            mCancelText.setVisibility(View.VISIBLE);
            mRetryText.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            mTitleText.setTextColor(mContext.getResources().getColor(R.color.orange1));
            // progress must be an integer string such as "42". Any other text throws here; the
            // catch logs it, and the visibility and colour changes above stay applied.
            mProgress = Integer.parseInt(progress);
            mProgressBar.setProgress(mProgress);
            // Bytes are shown in MiB with one decimal. For curr = 5,242,880 and all = 15,728,640
            // the labels read "5.0M" and "/15.0M". String.format uses the default locale, so the
            // decimal separator can differ.
            String currSize = String.format("%.1f", 1.0 * curr / (1024 * 1024));
            String allSize = String.format("%.1f", 1.0 * all / (1024 * 1024));
            mTitleText.setText(currSize + "M");
            mSizeText.setText("/" + allSize + "M");
            mSubProgressBar.setVisibility(View.GONE);
            mSubProgressBar.setProgress(0);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Same as updateProgress, but it also shows the count panel for multi-file downloads, such as
     * "3" followed by "/10".
     */
    public void updateProgressWithName(String progress, long curr, long all, String count, String totalCount) {
        //更新进度信息
        try {
            mPanel.setVisibility(View.VISIBLE);
            mCancelText.setVisibility(View.VISIBLE);
            mRetryText.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            mTitleText.setTextColor(mContext.getResources().getColor(R.color.orange1));
            mProgress = Integer.parseInt(progress);
            mProgressBar.setProgress(mProgress);
            String currSize = String.format("%.1f", 1.0 * curr / (1024 * 1024));
            String allSize = String.format("%.1f", 1.0 * all / (1024 * 1024));
            mTitleText.setText(currSize + "M");
            mSizeText.setText("/" + allSize + "M");
            mSubProgressBar.setVisibility(View.GONE);
            mSubProgressBar.setProgress(0);

            mCountText.setText(count);
            mTotalText.setText("/" + totalCount);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    if (mContext != null) {
                        // Type 1002 cancels only this path, even if the adapter is in batch mode.
                        if (mType == 1002) {
                            List<String> pathList = new ArrayList<>();
                            pathList.add(mPath);
                            DownloadManager.getInstance().cancelResources(pathList);
                        } else if (mAdapter != null) {
                            // In batch mode the whole pending queue is dropped and the adapter
                            // leaves selection mode.
                            if (mAdapter.isBatchMode()) {
                                DownloadManager.getInstance().clearResourceQueue();
                                mAdapter.exitBatchMode();
                                mAdapter.setBatchMode(false);
                            } else {
                                // Single mode cancels just this path. The item refresh is delayed
                                // 500 ms on a new Handler, not mHandler, so dismiss() does not
                                // remove it.
                                List<String> pathList = new ArrayList<>();
                                pathList.add(mPath);
                                DownloadManager.getInstance().cancelResources(pathList);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.updateDownloadingItem();
                                    }
                                }, 500);
                            }
                        }
                        // Runs for every branch above, including when mType is not 1002 and no
                        // adapter is set, in which case nothing is cancelled but the dialog still
                        // closes.
                        mProgressBar.setProgress(0);
                        mTitleText.setText("");
                        mSizeText.setText("");
                        if (mListener != null) {
                            mListener.pausePlayback();
                        }
                        dismiss();
                    }
                    break;
                case R.id.btn_retry:
                    //重试下载
                    resetProgress();
                    RxBus.getInstance().post("rxbus_album_download_retry", null);
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

}
