/*
 * A RelativeLayout that expects three children (a header, a content view implementing PullChecker,
 * and a footer) and slides all three together by a pull offset to drive pull-to-refresh and
 * pull-to-load. dispatchTouchEvent turns finger movement into pullDownOffset (positive) or
 * pullUpOffset (negative) with growing resistance. It also moves a small state machine from INIT
 * to RELEASE_REFRESH or RELEASE_LOAD and, on release, to REFRESHING or LOADING while calling the
 * listener. After release a timer posts a message every 5 ms to refreshHandler, which shrinks the
 * offset back, holding it at the header or footer height while work runs. finishRefresh or
 * finishLoadMore then sets DONE so the next rebound retracts fully and returns to INIT, and
 * onLayout places the children from the current offsets on every pass.
 */
package com.android.commonbase.Utils.Refreshlistview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.calnobex.dashcam.R;

import java.util.Timer;
import java.util.TimerTask;

public class PullToRefreshLayout extends RelativeLayout {

    /** 刷新状态 */
    private static final class RefreshState {
        /**
         * INIT is idle or pulled short of the threshold. RELEASE_REFRESH and RELEASE_LOAD mean
         * lifting the finger starts work. REFRESHING and LOADING wait for a finish call, and DONE
         * is finished and retracting before INIT.
         */
        static final int INIT = 0;
        static final int RELEASE_REFRESH = 1;
        static final int REFRESHING = 2;
        static final int RELEASE_LOAD = 3;
        static final int LOADING = 4;
        static final int DONE = 5;
    }

    // 刷新回调接口
    private OnRefreshListener refreshListener;
    /**
     * Current RefreshState value, assigned only through changeState so the header and footer views
     * stay in step with it.
     */
    private int state = RefreshState.INIT;
    private View headerView;
    private View footerView;
    private View contentView;
    /**
     * 按下时Y轴坐标 滑动时Y轴坐标
     */
    private float downY, lastY;
    /**
     * Downward pull in pixels: 0 or more, capped at the measured height, and added to pullUpOffset
     * in onLayout.
     */
    public float pullDownOffset = 0;
    /**
     * Upward pull in pixels: 0 or less, so -pullUpOffset is the distance dragged, capped at minus
     * the measured height.
     */
    private float pullUpOffset = 0;

    /**
     * Pull distance that arms a refresh. It is replaced on the first layout by the height of the
     * header's first child, so 200 applies only before then; loadThreshold is set the same way
     * from the footer.
     */
    private float refreshThreshold = 200;
    private float loadThreshold = 200;

    /**
     * Pixels removed per rebound tick, recomputed in refreshHandler so the retraction is faster
     * the further the layout is pulled.
     */
    public float scrollStep = (float) 8;
    /**
     * 松开弹回动画定时器
     */
    private RefreshTimer refreshTimer;
    private RotateAnimation rotateAnim;
    private RotateAnimation reverseAnim;
    private TextView headerStateText;
    private View headerLoading;
    private View headerArrow;
    private View headerStateIcon;
    private TextView footerStateText;
    private View footerArrow;
    private View footerLoading;
    private View footerStateIcon;
    private boolean initialized = false;
    // 下拉状态
    private boolean keepState = false;
    /**
     * Divisor applied to finger movement so the pull lags the finger; it is 2 at rest and is
     * recomputed after each move from the current offset.
     */
    private float dampingFactor = 2;

    /**
     * Stays 0 while one pointer is tracked. It is set to -1 when another pointer goes down or up,
     * so the next move skips its delta instead of jumping between two pointers' y values, and that
     * move sets it back to 0.
     */
    private int pointerState;
    // 手指当前的下拉方向
    private boolean canPullDown = true;
    /**
     * Together with canPullDown, this flag locks the gesture's direction. When a pull-down is
     * pushed back past 0 the flags flip so the rest of the same gesture can feed pullUpOffset, and
     * both reset on each ACTION_DOWN.
     */
    private boolean canPullUp = true;

    /**
     * Runs each rebound tick on the thread that built this view, because RefreshTimer fires on its
     * own Timer thread and only posts an empty message here. As a field initialiser it exists
     * before the constructors call initAnimations, which hands it to the timer.
     */
    Handler refreshHandler = new Handler() {

        public void handleMessage(Message msg) {
            // The step grows with the pull: 8 + 5·tan(π/2 · pulled / height). At rest it is 8 px;
            // pulled half the height it is 8 + 5·tan(π/4) = 13 px.
            scrollStep = (float) (8 + 5
                    * Math.tan(Math.PI/ 2 / getMeasuredHeight() * (pullDownOffset + Math.abs(pullUpOffset))));

            // While work runs and keepState is off, the rebound stops at the threshold so the
            // header or footer stays in view. The check runs before the step, so the offset can
            // overshoot and snap back: with threshold 120, offset 125 and step 8, one tick gives
            // 117, and the next sets 120 and stops the timer.
            if (!keepState) {
                if (state == RefreshState.REFRESHING && pullDownOffset <= refreshThreshold) {
                    pullDownOffset = refreshThreshold;
                    refreshTimer.cancelTask();
                    requestLayout();
                    return;
                } else if (state == RefreshState.LOADING && -pullUpOffset <= loadThreshold) {
                    pullUpOffset = -loadThreshold;
                    refreshTimer.cancelTask();
                    requestLayout();
                    return;
                }
            }

            // Only one offset moves per tick, and pull-down goes first.
            if (pullDownOffset > 0) {
                pullDownOffset -= scrollStep;
            } else if (pullUpOffset < 0)
                pullUpOffset += scrollStep;
            // Once retracted past 0 the offset is clamped and the timer stopped. The views go back
            // to INIT unless work is still running, which is how DONE returns to INIT after
            // finishRefresh or finishLoadMore.
            if (pullDownOffset < 0) {
                pullDownOffset = 0;
                if (state != RefreshState.REFRESHING && state != RefreshState.LOADING) {
                    changeState(RefreshState.INIT);
                }
                refreshTimer.cancelTask();
            }
            if (pullUpOffset > 0) {
                pullUpOffset = 0;
                if (state != RefreshState.REFRESHING && state != RefreshState.LOADING) {
                    changeState(RefreshState.INIT);
                }
                refreshTimer.cancelTask();
            }
            requestLayout();
        }
    };

    /**
     * Sets state and updates the header and footer texts, arrows and spinners to match; INIT
     * resets header and footer together. Relies on the views found by initViews during the first
     * layout.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            case RefreshState.INIT:
                headerStateIcon.setVisibility(GONE);
                headerStateText.setText(R.string.pull_to_refresh);
                headerArrow.setVisibility(VISIBLE);

                footerStateIcon.setVisibility(GONE);
                footerStateText.setText(R.string.pullup_to_load);
                footerArrow.setVisibility(VISIBLE);
                break;
            case RefreshState.RELEASE_REFRESH:
                headerStateText.setText(R.string.release_to_refresh);
                break;
            case RefreshState.REFRESHING: {
                headerLoading.setVisibility(VISIBLE);
                headerArrow.setVisibility(INVISIBLE);
                // Loads the animated drawable into the spinner through Glide, caching its source
                // data; headerLoading must be an ImageView or the cast throws.
                com.bumptech.glide.DrawableRequestBuilder request = Glide.with(getContext()).load(R.drawable.animation_drop_down);
                request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                request.into((ImageView) headerLoading);
                headerStateText.setText(R.string.refreshing);
                break;
            }
            case RefreshState.RELEASE_LOAD:
                footerStateText.setText(R.string.release_to_load);
                break;
            case RefreshState.LOADING: {
                footerLoading.setVisibility(VISIBLE);
                footerArrow.setVisibility(INVISIBLE);

                com.bumptech.glide.DrawableRequestBuilder request = Glide.with(getContext()).load(R.drawable.animation_drop_down);
                request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                request.into((ImageView) footerLoading);
                footerStateText.setText(R.string.loading);
                break;
            }
            // DONE changes no views, because finishRefresh and finishLoadMore set the result text
            // themselves before switching to it.
            case RefreshState.DONE:

                break;
        }
    }

    private void startRebound() {
        // Starts retracting at once with one tick every 5 ms, replacing any rebound already
        // running.
        refreshTimer.schedule(5);
    }

    private void initViews() {
        // header view
        headerArrow = headerView.findViewById(R.id.pull_icon);
        headerStateText = (TextView) headerView.findViewById(R.id.state_tv);
        headerLoading = headerView.findViewById(R.id.refreshing_icon);
        headerStateIcon = headerView.findViewById(R.id.state_iv);
        headerStateIcon.setVisibility(GONE);
        // footer view
        footerArrow = footerView.findViewById(R.id.pullup_icon);
        footerStateText = (TextView) footerView.findViewById(R.id.loadstate_tv);
        footerLoading = footerView.findViewById(R.id.loading_icon);
        footerStateIcon = footerView.findViewById(R.id.loadstate_iv);
        footerStateIcon.setVisibility(GONE);
    }

    private void initAnimations(Context context) {
        // Creates the rebound timer, which needs refreshHandler, and loads the two rotation
        // animations with a linear interpolator so they turn at constant speed. Every constructor
        // calls this.
        refreshTimer = new RefreshTimer(refreshHandler);
        reverseAnim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
        rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        reverseAnim.setInterpolator(lir);
        rotateAnim.setInterpolator(lir);
    }

    public PullToRefreshLayout(Context context) {
        super(context);
        initAnimations(context);
    }

    private void resetPullDirection() {
        canPullDown = true;
        canPullUp = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                // A new gesture stops any rebound, so the finger takes over the offset where it
                // currently stands.
                refreshTimer.cancelTask();
                pointerState = 0;
                resetPullDirection();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                pointerState = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerState == 0) {
                    // Pull-down is taken only when the content is at its top, the direction is not
                    // locked and no load is running. Dividing by dampingFactor means a 40 px
                    // finger move adds 20 px at rest.
                    if (((PullChecker) contentView).canRefresh() && canPullDown
                            && state != RefreshState.LOADING) {
                        pullDownOffset += (event.getY() - lastY) / dampingFactor;
                        if (pullDownOffset < 0) {
                            pullDownOffset = 0;
                            canPullDown = false;
                            canPullUp = true;
                        }
                        if (pullDownOffset > getMeasuredHeight())
                            pullDownOffset = getMeasuredHeight();
                        // Dragging again during a refresh sets keepState, so unless the finger is
                        // released beyond the threshold the rebound ignores the hold point and
                        // retracts fully.
                        if (state == RefreshState.REFRESHING) {
                            keepState = true;
                        }
                    } else if (((PullChecker) contentView).canLoadMore() && canPullUp
                            && state != RefreshState.REFRESHING) {
                        pullUpOffset += (event.getY() - lastY) / dampingFactor;
                        if (pullUpOffset > 0) {
                            pullUpOffset = 0;
                            canPullDown = true;
                            canPullUp = false;
                        }
                        if (pullUpOffset < -getMeasuredHeight())
                            pullUpOffset = -getMeasuredHeight();
                        if (state == RefreshState.LOADING) {
                            keepState = true;
                        }
                    } else {
                        // Neither direction applies, for example when the content is mid-list, so
                        // both directions are unlocked for later moves.
                        resetPullDirection();
                    }
                } else {
                    // The first move after a pointer change only updates lastY.
                    pointerState = 0;
                }
                lastY = event.getY();
                // Resistance rises with the pull as 2·tan(π/2 · pulled / height) + 2: it is 2 at
                // rest and 4 at half the height, and grows without bound near the full height.
                dampingFactor = (float) (Math.tan(Math.PI / 2
                        / getMeasuredHeight() * (pullDownOffset + Math.abs(pullUpOffset))) * 2 + 2);
                requestLayout();
                // Crossing a threshold flips between INIT and the matching RELEASE state so the
                // header and footer text follow the finger; REFRESHING and LOADING are left alone.
                if (pullDownOffset <= refreshThreshold && (state == RefreshState.RELEASE_REFRESH)) {
                    changeState(RefreshState.INIT);
                }
                // 如果下拉距离满足刷新条件,且状态为初始状态的时候，就把状态改为可刷新状态
                if (pullDownOffset >= refreshThreshold && state == RefreshState.INIT) {
                    changeState(RefreshState.RELEASE_REFRESH);
                }
                // 上拉操作
                if (-pullUpOffset <= loadThreshold && state == RefreshState.RELEASE_LOAD) {
                    changeState(RefreshState.INIT);
                }
                if (-pullUpOffset >= loadThreshold && state == RefreshState.INIT) {
                    changeState(RefreshState.RELEASE_LOAD);
                }
                // Measured on the total offset in pixels, so a pull under 8 px still reaches the
                // children as a normal move.
                if (pullDownOffset + Math.abs(pullUpOffset) > 8) {
                    // 防止下拉过程中误触发长按事件和点击事件
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never starts work: an armed state falls back to INIT before
                // the rebound.
                if (state == RefreshState.RELEASE_REFRESH || state == RefreshState.RELEASE_LOAD) {
                    changeState(RefreshState.INIT);
                }
                startRebound();
                break;
            case MotionEvent.ACTION_UP:

                // Releasing beyond the threshold clears keepState so the rebound stops at the hold
                // point again. Releasing short of it keeps any keepState set while dragging, and
                // the layout then retracts past the hold point.
                if (pullDownOffset > refreshThreshold || -pullUpOffset > loadThreshold)
                    keepState = false;
                // An armed state becomes the matching running state here and the listener is
                // called once. The rebound then holds the header or footer at its threshold until
                // finishRefresh or finishLoadMore.
                if (state == RefreshState.RELEASE_REFRESH) {
                    changeState(RefreshState.REFRESHING);
                    // 刷新操作
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else if (state == RefreshState.RELEASE_LOAD) {
                    changeState(RefreshState.LOADING);
                    if (refreshListener != null) {
                        refreshListener.onLoadMore(this);
                    }
                }
                startRebound();
                break;
        }

        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * 结束上拉加载操作
     *
     *          0:success 其他:failed
     */
    public void finishLoadMore(int result) {
        // Does nothing before the first layout, when the footer views have not been looked up yet.
        if (footerLoading == null) {
            return;
        }
        footerLoading.clearAnimation();
        footerLoading.setVisibility(GONE);
        // Any non-zero result counts as failure; either way the icon stays hidden, and only its
        // background and the text change.
        if (result != 0) {
            footerStateIcon.setVisibility(GONE);
            footerStateText.setText(R.string.load_fail);
            footerStateIcon.setBackgroundResource(R.drawable.load_failed);
        } else {
            footerStateIcon.setVisibility(GONE);
            footerStateText.setText(R.string.load_succeed);
            footerStateIcon.setBackgroundResource(R.drawable.load_succeed);
        }
        // Switching to DONE before the rebound releases the footer from loadThreshold, so it
        // retracts to 0, where the handler resets everything to INIT.
        changeState(RefreshState.DONE);
        startRebound();
    }

    /**
     * 结束下拉刷新操作
     *
     *          0:success 其他:failed
     */
    public void finishRefresh(int result) {
        // Same as finishLoadMore but for the header: it does nothing before the first layout, then
        // sets DONE and retracts fully.
        if (headerLoading == null) {
            return;
        }
        headerLoading.clearAnimation();
        headerLoading.setVisibility(GONE);
        if (result != 0) {
            headerStateIcon.setVisibility(GONE);
            headerStateText.setText(R.string.refresh_fail);
            headerStateIcon.setBackgroundResource(R.drawable.refresh_failed);
        } else {
            headerStateIcon.setVisibility(GONE);
            headerStateText.setText(R.string.refresh_succeed);
            headerStateIcon.setBackgroundResource(R.drawable.refresh_succeed);
        }
        changeState(RefreshState.DONE);
        startRebound();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // On the first layout, children 0, 1 and 2 become header, content and footer, and each
        // threshold becomes the measured height of the header's or footer's first child. So the
        // header and footer must be ViewGroups with at least one child, and the content must
        // implement PullChecker for dispatchTouchEvent.
        if (!initialized) {
            headerView = getChildAt(0);
            contentView = getChildAt(1);
            footerView = getChildAt(2);
            initialized = true;
            initViews();
            refreshThreshold = ((ViewGroup) headerView).getChildAt(0)
                    .getMeasuredHeight();
            loadThreshold = ((ViewGroup) footerView).getChildAt(0).getMeasuredHeight();
        }
        // 按下拉/上拉偏移量改变子控件的布局
        headerView.layout(0, (int) (pullDownOffset + pullUpOffset) - headerView.getMeasuredHeight(),
                headerView.getMeasuredWidth(), (int) (pullDownOffset + pullUpOffset));
        // The content's top sits at the summed offset, the header ends just above it and the
        // footer starts just below it. With pullDownOffset 150 and a 120 px header, the header
        // spans 30 to 150 and the content starts at 150; with pullUpOffset -80 and content filling
        // the layout, the footer rises 80 px into view.
        contentView.layout(0, (int) (pullDownOffset + pullUpOffset), contentView.getMeasuredWidth(),
                (int) (pullDownOffset + pullUpOffset) + contentView.getMeasuredHeight());
        footerView.layout(0, (int) (pullDownOffset + pullUpOffset) + contentView.getMeasuredHeight(),
                footerView.getMeasuredWidth(), (int) (pullDownOffset + pullUpOffset)
                        + contentView.getMeasuredHeight() + footerView.getMeasuredHeight());

    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // Only one listener is kept: a later call replaces it, and null turns the callbacks off.
        refreshListener = listener;
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimations(context);
    }

    /**
     * Called from ACTION_UP once per armed release; the receiver ends the work with finishRefresh
     * or finishLoadMore on the passed layout, or the header or footer stays held open.
     */
    public interface OnRefreshListener {

        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Repeating driver for the rebound: each run of its task posts an empty message to
     * refreshHandler, so view changes stay off the Timer thread. One Timer is kept per layout, and
     * only its tasks are replaced.
     */
    class RefreshTimer {
        private Timer timer;
        private TimerHandlerTask task;
        private Handler handler;

        public RefreshTimer(Handler handler) {
            this.handler = handler;
            timer = new Timer();
        }

        public void cancelTask() {
            if (task != null) {
                task.cancel();
                task = null;
            }
        }

        public void schedule(long period) {
            // Cancels any running task before starting a new one so two tasks never shrink the
            // offset at once; the new task fires immediately, then every period milliseconds.
            if (task != null) {
                task.cancel();
                task = null;
            }
            task = new TimerHandlerTask(handler);
            timer.schedule(task, 0, period);
        }

        class TimerHandlerTask extends TimerTask {
            private Handler handler;

            public TimerHandlerTask(Handler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                handler.obtainMessage().sendToTarget();
            }
        }
    }
}
