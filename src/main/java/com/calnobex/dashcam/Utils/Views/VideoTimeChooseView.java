/*
 * Builds a clip range picker over a horizontal thumbnail strip. The user drags a left and a right
 * handle to choose start and end seconds. initRange must run before any drag: it sets the track
 * width from the display and the pixel-to-second scale, trackPixels, which stays 0 until then.
 * Each accepted move updates the handle position, the seconds, the time labels, the range bar's
 * margins and the shading panels beside it, then reports the range to an optional listener.
 * Releasing a handle notifies the listener and blanks the duration label one second later.
 */
package com.calnobex.dashcam.Utils.Views;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.helper.MediaUtils;

public class VideoTimeChooseView extends RelativeLayout {
    private Context context;
    private View rootView;
    /**
     * The range bar's own LayoutParams object, changed in place and applied again after each
     * change so the new margins take effect.
     */
    private RelativeLayout.LayoutParams rangeParams;
    private RecyclerView recyclerView;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView leftTipText;
    private TextView middleText;
    private TextView rightTipText;
    private TextView durationText;
    private LinearLayout progressBar;
    private LinearLayout leftPanel;
    private LinearLayout rangeBar;
    private LinearLayout rightPanel;
    private LinearLayout leftHandle;
    private LinearLayout rightHandle;
    private int minSeconds = 10;  // 最小可选范围秒数
    private int startSec;
    private int endSec;
    private int totalSeconds = 30;
    /**
     * Full display width in pixels, set by initRange; both handles test it against their label so
     * the label cannot pass the right edge.
     */
    private int trackWidth;
    /**
     * Pixel length mapped to totalSeconds: trackWidth minus the start label's measured width.
     */
    private float trackPixels = 0.0F;
    private int minGapPx = 0; // 两滑块之间至少隔开了几个像素
    /**
     * Raw screen x of the last accepted left and right handle positions; a rejected move leaves
     * them unchanged.
     */
    private float leftX = 0.0F;
    private float rightX = 0.0F;
    /**
     * Makes initRange run only once per view.
     */
    private boolean initialized = false;
    private TimeChooseListener listener;

    public interface TimeChooseListener {
        public void onRangeChanged(int leftTimeSec, int rightTimeSec, int changeType);

        public void onTouchReleased();
    }

    public void setTimeChooseListener(TimeChooseListener listener) {
        this.listener = listener;
    }

    public VideoTimeChooseView(Context context) {
        super(context);
        init(context);
    }

    public VideoTimeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoTimeChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so the XML root's own layout params are dropped; addView below
        // applies layoutParams instead.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.video_time_choose_layout, null);
        bindViews();
        setupHandles();
        addView(rootView, layoutParams);
        requestDisallowInterceptTouchEvent(true);

        int screenHeight = ScreenUtils.getScreenHeight(context);
        // For example, a 1920 px tall screen gives a 192 px minimum gap, even though the gap is
        // measured along x.
        minGapPx = screenHeight / 10;  // 两滑块间至少留出该值十分之一的距离
        // Returning true consumes every touch on the thumbnail strip, so the finger cannot scroll
        // it.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        leftPanel = rootView.findViewById(R.id.left_panel_ll);
        rightPanel = rootView.findViewById(R.id.right_panel_ll);
        rangeBar = rootView.findViewById(R.id.range_bar_ll);
        leftTipText = rootView.findViewById(R.id.drag_tip_left_tv);
        durationText = rootView.findViewById(R.id.duration_tv);
        leftHandle = rootView.findViewById(R.id.left_handle_ll);
        middleText = rootView.findViewById(R.id.drag_tip_middle_tv);
        rightHandle = rootView.findViewById(R.id.right_handle_ll);
        rightTipText = rootView.findViewById(R.id.drag_tip_right_tv);
        startTimeText = rootView.findViewById(R.id.start_time_tv);
        endTimeText = rootView.findViewById(R.id.end_time_tv);
        progressBar = rootView.findViewById(R.id.progress_bar_fl);
        rangeParams = (RelativeLayout.LayoutParams) rangeBar.getLayoutParams();
        layoutTimeLabels();
    }

    private void setupHandles() {
        leftHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: // 拖动左边滑块
                        setProcessbarVisibility(false);
                        setProcessBar(0);
                        // getRawX is a screen coordinate and is used directly as the track
                        // position, with the track taken to start at the screen's left edge.
                        float newLeftX = event.getRawX();
                        // With trackPixels 1000 and totalSeconds 30, x = 400 gives round(12.0) =
                        // 12 s; with endSec 30 the span 18 passes the minSeconds test.
                        int leftTime = Math.round(newLeftX / trackPixels * totalSeconds);
                        // The move is rejected if the start label would pass the track end, the
                        // span would drop below minSeconds, or the handles would be minGapPx or
                        // less apart. leftX keeps its last accepted position in that case.
                        if (newLeftX + startTimeText.getWidth() > trackWidth
                                || endSec - leftTime < minSeconds
                                || rightX - newLeftX <= minGapPx) {
                            return false;
                        }
                        leftX = newLeftX;

                        startSec = Math.round(leftX / trackPixels * totalSeconds);
                        startTimeText.setText(MediaUtils.formatDuration(startSec * 1000));
                        durationText.setText(MediaUtils.formatDuration((endSec - startSec) * 1000));
                        // The left margin places the range bar's start at the handle.
                        rangeParams.leftMargin = (int) leftX;
                        rangeBar.setLayoutParams(rangeParams);
                        if (listener != null) {
                            // 1001 tells the listener the left handle moved.
                            listener.onRangeChanged(startSec, endSec, 1001);
                        }
                        // The left shading panel spans from the track start up to the handle.
                        setLeftPanelWidth((int) leftX);
                        break;
                    case MotionEvent.ACTION_UP: // 手指松开
                        if (listener != null) {
                            listener.onTouchReleased();
                        }
                        // Each release posts its own delayed clear, so the duration shows for
                        // about one second after the finger lifts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                durationText.setText("");
                            }
                        }, 1000);
                        break;
                }
                return false;
            }
        });

        rightHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:   // 拖动右边滑块
                        setProcessbarVisibility(false);
                        setProcessBar(0);
                        float newRightX = event.getRawX();
                        int rightTime = Math.round(newRightX / trackPixels * totalSeconds);
                        // The right label also uses the start label's width, and the span is
                        // checked against the current startSec.
                        if (newRightX + startTimeText.getWidth() > trackWidth
                                || rightTime - startSec < minSeconds
                                || newRightX - leftX <= minGapPx) {
                            return false;
                        }
                        rightX = newRightX;

                        endSec = Math.round(rightX / trackPixels * totalSeconds);
                        durationText.setText(MediaUtils.formatDuration((endSec - startSec) * 1000));
                        endTimeText.setText(MediaUtils.formatDuration(endSec * 1000));
                        if (listener != null) {
                            // 1002 tells the listener the right handle moved.
                            listener.onRangeChanged(startSec, endSec, 1002);
                        }
                        // The bar and right panel move only when the span is strictly more than
                        // minSeconds. With startSec 0 and rightTime exactly 10, endSec and the
                        // labels update but the bar keeps its old right edge.
                        if (rightTime - startSec > minSeconds) {
                            // With trackWidth 1080, label width 80 and rightX 1000, the margin is
                            // 1080 - 1000 - 80 = 0, which matches the margin set by initRange. The
                            // right panel gets the same width.
                            rangeParams.rightMargin = (trackWidth - (int) rightX - startTimeText.getMeasuredWidth());
                            rangeBar.setLayoutParams(rangeParams);
                            setRightPanelWidth(rangeParams.rightMargin);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (listener != null) {
                            listener.onTouchReleased();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                durationText.setText("");
                            }
                        }, 1000);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 设置右侧panel（遮罩）的宽度
     *
     * @param width
     */
    public void setRightPanelWidth(int width) {
        // The cast needs the panel's layout parameters to be RelativeLayout.LayoutParams, or it
        // throws ClassCastException; the same holds for the left panel.
        LayoutParams params = (RelativeLayout.LayoutParams) rightPanel.getLayoutParams();
        params.width = width;
        rightPanel.setLayoutParams(params);
    }

    /**
     * 设置左侧panel（遮罩）的宽度
     *
     * @param width
     */
    public void setLeftPanelWidth(int width) {
        LayoutParams params = (RelativeLayout.LayoutParams) leftPanel.getLayoutParams();
        params.width = width;
        leftPanel.setLayoutParams(params);
    }

    /**
     * 请求父布局不要拦截触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asked on every event because a parent ViewGroup clears this flag when a new gesture's
        // ACTION_DOWN reaches it. getParent() is non-null only while the view is attached.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据百分比调整当前播放位置
     *
     * @param progress 范围0-100
     */
    public void setProcessBar(int progress) {
        // The handle width is taken off both ends, so 0 puts the marker just inside the left
        // handle and 100 just inside the right one. For example, a 600 px bar with 20 px handles
        // gives a 560 px span, and progress 50 gives a left margin of 20 + 280 = 300.
        int offset = (int) context.getResources().getDimension(R.dimen.drag_handle_width);
        int scrollLength = rangeBar.getWidth() - 2 * offset;
        int marginLeft = offset + (int) (progress * 1.0 / 100 * scrollLength);
        // The marker's parent must be a FrameLayout for this cast to hold.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
        params.leftMargin = marginLeft;
        progressBar.setLayoutParams(params);
    }

    public void setProcessbarVisibility(boolean isVisible) {
        if (isVisible) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * 设置选择的时间范围
     *
     * @param total 单位 秒
     */
    public void initRange(int total) {
        // Later calls, even with a different total, change nothing.
        if (initialized) return;
        initialized = true;
        totalSeconds = total;
        // Uses the full display width, not this view's own width.
        trackWidth = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // measure(0, 0) passes UNSPECIFIED specs, so the label has a measured width before any
        // layout pass.
        startTimeText.measure(0, 0);
        // For example, a 1080 px display and an 80 px label give trackPixels 1000.
        trackPixels = trackWidth - startTimeText.getMeasuredWidth();
        leftX = 0;
        rangeParams.leftMargin = (int) leftX;
        // The right handle starts at full scale, so rightMargin becomes 0 and endSec equals total
        // after truncation; leftX 0 gives startSec 0. With total 30 the range is 0 to 30 s.
        rightX = trackPixels;
        rangeParams.rightMargin = (int) (trackPixels - rightX);
        startSec = (int) ((leftX / trackPixels) * total);
        endSec = (int) ((rightX / trackPixels) * total);

        startTimeText.setText(MediaUtils.formatDuration(startSec * 1000));
        endTimeText.setText(MediaUtils.formatDuration(endSec * 1000));
        durationText.setText("");

        rangeBar.setLayoutParams(rangeParams);
    }

    public void layoutTimeLabels() {
        TextPaint textPaint = startTimeText.getPaint();
        // Runs from bindViews before initRange sets any time text, so it measures the label text
        // from the inflated layout.
        float textWidth = Layout.getDesiredWidth(
                startTimeText.getText().toString(), 0, startTimeText.getText().length(), textPaint);
        int marginH = (int) textWidth / 2;
        int textHeight = MediaUtils.getTextHeight(
                context.getResources().getDimension(R.dimen.normal_text_size));
        // The vertical margin is small_margin plus the normal text height plus a fixed 10 px; the
        // horizontal margins are half the measured text width.
        int marginV = (int) context.getResources().getDimension(R.dimen.small_margin) + textHeight + 10;

        RelativeLayout.LayoutParams startParams
                = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        startParams.leftMargin = startParams.rightMargin = marginH;
        startParams.topMargin = marginV;
    }

    public void setThumbnailAdapter(RecyclerView.Adapter adapter) {
        // Each call creates a new horizontal layout manager. The strip still ignores finger
        // scrolling because of the touch listener set in init.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
