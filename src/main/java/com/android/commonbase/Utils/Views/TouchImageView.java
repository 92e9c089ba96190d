/*
 * Image view that pinch-zooms by scaling the whole view, not its matrix. Every touch goes first to
 * the scale detector and then to the gesture detector. The view claims every touch, so it keeps
 * receiving the rest of each gesture.
 */
package com.android.commonbase.Utils.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片（1 到 4 倍），单击与双击交给 setOnDoubleTapListener 的监听。
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor multiplies the current zoom, so pinch steps compound. setZoom then
                // clamps the product.
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
        // The listener here does nothing itself. Taps only reach code through the double-tap
        // listener plugged in by setOnDoubleTapListener.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener);
    }

    public void setZoom(float zoom) {
        // Clamped to 1–4. For example, 3 × 1.5 = 4.5 gives 4, and 1 × 0.8 gives 1.
        this.zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        setScaleX(this.zoom);
        setScaleY(this.zoom);
    }

    public void resetZoom() {
        setZoom(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps later moves of the gesture coming here; otherwise the detectors
        // would never see a pinch develop.
        return true;
    }
}
