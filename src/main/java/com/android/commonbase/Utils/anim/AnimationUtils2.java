/*
 * Builds ready-to-start view animations: a fade-in, and slides in or out along the bottom, right
 * and top edges. Each factory creates its animation, sets the shared timing and fill, and hands it
 * to attachListener. attachListener forwards the platform start, repeat and end events to an
 * AnimationCallback and schedules that callback's extra onAnimationDelayed hook on a static
 * Handler. The hook's timer starts when the factory is called, not when the animation starts, so a
 * caller that starts the animation later can get onAnimationDelayed before onAnimationEnd.
 */
package com.android.commonbase.utils.anim;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 500 ms linear animations that keep their end state.
 * The callback's onAnimationDelayed is posted 500 ms after the listener is attached.
 */
public class AnimationUtils2 {
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that first loads
     * this class, and the delayed hooks run on that thread.
     */
    private static Handler handler = new Handler();

    public static AlphaAnimation fadeIn(final AnimationCallback listener) {
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(500L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        // With a null listener, no events are forwarded and nothing is posted.
        attachListener(animation, listener);
        return animation;
    }

    public static TranslateAnimation slideInFromBottom(final AnimationCallback listener) {
        // RELATIVE_TO_SELF values are fractions of the view's own size: a 200 px tall view starts
        // 200 px below its place and ends in it.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(500L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        attachListener(animation, listener);
        return animation;
    }

    /**
     * Ends one full own height below the laid-out position, and fill-after keeps the view drawn
     * there when the animation stops.
     */
    public static TranslateAnimation slideOutToBottom(final AnimationCallback listener) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        animation.setDuration(500L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        attachListener(animation, listener);
        return animation;
    }

    /**
     * Starts one own width to the right, so a 300 px wide view begins 300 px right of its place
     * and slides left into it.
     */
    public static TranslateAnimation slideInFromRight(final AnimationCallback listener) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(500L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        attachListener(animation, listener);
        return animation;
    }

    public static TranslateAnimation slideOutToRight(final AnimationCallback listener) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(500L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        attachListener(animation, listener);
        return animation;
    }

    /**
     * A negative fraction means above: a 120 px tall view starts 120 px above its place.
     */
    public static TranslateAnimation slideInFromTop(final AnimationCallback listener) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(500L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        attachListener(animation, listener);
        return animation;
    }

    /**
     * Ends one own height above the laid-out position and stays drawn there.
     */
    public static TranslateAnimation slideOutToTop(final AnimationCallback listener) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
        animation.setDuration(500L);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        attachListener(animation, listener);
        return animation;
    }

    /**
     * The listener and the delayed post both use the same callback object, so that one object
     * receives all four hooks.
     */
    private static void attachListener(Animation animation, final AnimationCallback callback) {
        // Returning here also skips the delayed post, so a null callback gets no
        // onAnimationDelayed.
        if (callback == null)
            return;

        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation anim) {
                callback.onAnimationEnd(anim);
            }

            public void onAnimationRepeat(Animation anim) {
                callback.onAnimationRepeat(anim);
            }

            public void onAnimationStart(Animation anim) {
                callback.onAnimationStart(anim);
            }
        });
        // This post is not removed if the animation is cancelled or never started, so
        // onAnimationDelayed still fires 500 ms after attachment.
        handler.postDelayed(new Runnable() {
            public void run() {
                callback.onAnimationDelayed();
            }
        }, 500L);
    }

    /**
     * Implementers must also supply the three platform listener methods, because this interface
     * extends Animation.AnimationListener.
     */
    public interface AnimationCallback extends Animation.AnimationListener {
        void onAnimationDelayed();
    }
}
