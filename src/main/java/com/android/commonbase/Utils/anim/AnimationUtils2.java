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
     * Created without a Looper argument, so it binds to the Looper of the thread that first loads
     * this class; that thread must have one.
     */
    private static Handler handler = new Handler();

    public static AlphaAnimation fadeIn(final AnimationCallback listener) {
        AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        localAlphaAnimation.setDuration(500L);
        localAlphaAnimation.setInterpolator(new LinearInterpolator());
        localAlphaAnimation.setFillAfter(true);
        attachListener(localAlphaAnimation, listener);
        return localAlphaAnimation;
    }

    public static TranslateAnimation slideInFromBottom(final AnimationCallback listener) {
        // Type 1 is Animation.RELATIVE_TO_SELF, so values are fractions of the view's own size: a
        // 200 px tall view starts 200 px below its place and ends in it.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
        localTranslateAnimation.setDuration(500L);
        localTranslateAnimation.setInterpolator(new LinearInterpolator());
        localTranslateAnimation.setFillAfter(true);
        attachListener(localTranslateAnimation, listener);
        return localTranslateAnimation;
    }

    public static TranslateAnimation slideOutToBottom(final AnimationCallback listener) {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
        localTranslateAnimation.setDuration(500L);
        localTranslateAnimation.setInterpolator(new LinearInterpolator());
        localTranslateAnimation.setFillAfter(true);
        attachListener(localTranslateAnimation, listener);
        return localTranslateAnimation;
    }

    public static TranslateAnimation slideInFromRight(final AnimationCallback listener) {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
        localTranslateAnimation.setDuration(500L);
        localTranslateAnimation.setInterpolator(new LinearInterpolator());
        localTranslateAnimation.setFillAfter(true);
        attachListener(localTranslateAnimation, listener);
        return localTranslateAnimation;
    }

    public static TranslateAnimation slideOutToRight(final AnimationCallback listener) {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(1, 0.0F, 1, 1.0F, 1, 0.0F, 1, 0.0F);
        localTranslateAnimation.setDuration(500L);
        localTranslateAnimation.setInterpolator(new LinearInterpolator());
        localTranslateAnimation.setFillAfter(true);
        attachListener(localTranslateAnimation, listener);
        return localTranslateAnimation;
    }

    public static TranslateAnimation slideInFromTop(final AnimationCallback listener) {
        // Negative fractions move upward: -1.0 starts the view one full own height above its
        // resting position.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
        localTranslateAnimation.setDuration(500L);
        localTranslateAnimation.setInterpolator(new LinearInterpolator());
        localTranslateAnimation.setFillAfter(true);
        attachListener(localTranslateAnimation, listener);
        return localTranslateAnimation;
    }

    public static TranslateAnimation slideOutToTop(final AnimationCallback listener) {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1.0F);
        localTranslateAnimation.setDuration(500L);
        localTranslateAnimation.setInterpolator(new LinearInterpolator());
        localTranslateAnimation.setFillAfter(true);
        attachListener(localTranslateAnimation, listener);
        return localTranslateAnimation;
    }

    /**
     * With a null callback no listener is set and no delayed call is posted.
     */
    private static void attachListener(Animation paramAnimation, final AnimationCallback callback) {
        if (callback == null)
            return;

        paramAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                callback.onAnimationEnd(paramAnonymousAnimation);
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
                callback.onAnimationRepeat(paramAnonymousAnimation);
            }

            public void onAnimationStart(Animation paramAnonymousAnimation) {
                callback.onAnimationStart(paramAnonymousAnimation);
            }
        });
        // The delay counts from this call, not from the animation start, and nothing here removes
        // the post, so onAnimationDelayed fires even if the animation is never started or is
        // cancelled.
        handler.postDelayed(new Runnable() {
            public void run() {
                callback.onAnimationDelayed();
            }
        }, 500L);
    }

    /**
     * Extends AnimationListener, so implementers must also provide onAnimationStart,
     * onAnimationEnd and onAnimationRepeat.
     */
    public interface AnimationCallback extends Animation.AnimationListener {
        void onAnimationDelayed();
    }
}
