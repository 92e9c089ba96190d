/*
 * Reads max, progress and colour from XML attributes once, then repaints on every setProgress.
 * Each draw works out the stroke from the current view size, paints a translucent white full ring
 * and lays the progress arc over it in the chosen colour.
 */
package com.calnobex.dashcam.Utils.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calnobex.dashcam.R;

/**
 * Round download progress: a faint ring with an arc that grows clockwise from the top as progress
 * goes from 0 to roundMax.
 */
public class RoundProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int max;
    private int progress;
    private int progressColor;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Defaults when the layout leaves the attributes out: max 100, progress 0, white arc.
        max = array.getInt(R.styleable.RoundProgressBar_roundMax, 100);
        progress = array.getInt(R.styleable.RoundProgressBar_roundProgress, 0);
        progressColor = array.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.WHITE);
        array.recycle();
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, but at least 2 px, and the oval is inset by
        // half a stroke so the line stays inside the view. For 100x80 the stroke is 8 and the oval
        // (4,4,96,76); progress 25 of 100 sweeps 90 degrees from -90 (top) to 0 (right).
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
