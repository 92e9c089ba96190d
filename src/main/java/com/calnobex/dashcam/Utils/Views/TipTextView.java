/*
 * Shows a tip banner that slides down from above its own position over 200 ms, stays for 2
 * seconds, then slides back up while fading out. At the end it notifies an optional hide listener
 * and becomes GONE. show() starts the chain: the slide-in's end callback calls scheduleHide, which
 * posts the delayed slide-out. The slide distance, titleHeight, is shared by both animations and
 * read when each one is built. Most lifecycle overrides only pass a label to log, whose body is
 * empty, so they behave like the superclass.
 */
package com.calnobex.dashcam.Utils.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

public class TipTextView extends AppCompatTextView implements View.OnClickListener {

    private HideListener hideListener;


    /**
     * Returns true without calling super, so every touch is consumed here: views behind the tip
     * get no touches, and the superclass click handling, which would run onClick, never runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Slide distance in pixels for both animations. show() overwrites it with the measured height
     * once the view has been laid out; before that the default or set value is kept.
     */
    private int titleHeight = 100;

    public TipTextView(Context context) {
        super(context);
        // Only this constructor registers the click listener.
        this.setOnClickListener(this);
        log("TipTextView(Context context)");
    }

    public TipTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        log("TipTextView(Context context, AttributeSet attributeSet) ");
    }

    public TipTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        log("TipTextView(Context context, AttributeSet attributeSet, int defStyleAttr)");
    }

    /**
     * 展示提示，2秒后自动隐藏
     *
     * @param hideListener 隐藏完成后的回调
     */
    public void show(HideListener hideListener) {
        // A later show() replaces this listener, and the most recent one is the one told when a
        // hide ends.
        this.hideListener = hideListener;
        setVisibility(View.VISIBLE);
        // If the view has not been laid out yet, getHeight() returns 0 and the current titleHeight
        // is kept. With a height of 100 it slides from -100 to 0.
        if (getHeight() > 0) {
            titleHeight = getHeight();
        }
        int height = -1 * titleHeight;
        // fromYDelta of -titleHeight and toYDelta of 0 move the view from one height above its
        // layout position down to its place; setFillAfter keeps it at the end position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, height, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        startAnimation(animation);
        // The listener is attached after startAnimation. The animation only runs as the view
        // draws, so the end callback still arrives.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The 2 second wait starts only after the slide-in ends, so a tip stays on screen
                // about 2.4 s in total.
                scheduleHide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void scheduleHide() {
        // The Handler binds to the calling thread's looper. These calls come from an animation
        // callback, so that is the UI thread. Each show() posts its own delayed hide, and nothing
        // removes a pending one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // titleHeight is read when the hide runs, so setTitleHeight or a new show() during
                // the wait changes how far it slides up.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -1 * titleHeight);
                animation.setDuration(200);
                animation.setFillAfter(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(200);
                // true makes both children share the set's interpolator. Both last 200 ms and run
                // together, so the tip moves up by titleHeight while alpha goes from 1 to 0.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(animation);
                animationSet.addAnimation(alphaAnimation);
                startAnimation(animationSet);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (hideListener != null) {
                            // The listener is called before the view becomes GONE, so the view is
                            // still VISIBLE inside the callback.
                            hideListener.onHidden(true);
                        }
                        // GONE frees the layout space; the next show() sets VISIBLE again before
                        // animating.
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        }, 2000);
    }

    /**
     * The body is empty, so every log call in this class does nothing.
     */
    private void log(String msg) {
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log("onAttachedToWindow");
    }

    @Override
    public void onClick(View view) {
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("onDetachedFromWindow");
    }

    public boolean onDragEvent(DragEvent event) {
        log("onDragEvent");
        return super.onDragEvent(event);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        log("onDraw");
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        log("onFinishInflate");
    }

    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        log("onFinishTemporaryDetach");
    }

    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        log("onFocusChanged");
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        log("onLayout");
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        log("onMeasure");
    }

    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        log("onRtlPropertiesChanged");
    }

    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        log("onSelectionChanged");
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        log("onSizeChanged");
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // True only for VISIBLE, not for INVISIBLE or GONE.
        log("onVisibilityChanged is show" + (visibility == View.VISIBLE));
    }

    /**
     * The value set here is kept only while the view has no laid-out height. show() replaces it
     * with getHeight() once that is positive.
     */
    public void setTitleHeight(int height) {
        this.titleHeight = height;
    }

    public interface HideListener {
        /**
         * scheduleHide always passes true.
         */
        void onHidden(boolean isHidden);
    }
}
