/*
 * A toggle drawn by hand: a pill-shaped track, blue when opened and grey when closed, with a white
 * knob at the matching end. setOpened stores the state and redraws, and performClick routes every
 * click through it.
 */
package com.android.commonbase.Utils.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件。A click flips the state before the click listener runs, so the listener reads the new
 * value from isOpened(); a touch listener that consumes the touch prevents the flip.
 */
public class SwitchView extends View {
    private boolean opened;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, taps would not reach performClick unless a click listener had been set.
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setOpened(!opened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 48×28 dp, for example 96×56 px at density 2. resolveSize lets an exact
        // or smaller parent limit override it.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(opened ? Color.parseColor("#03BFFE") : Color.parseColor("#C8C8C8"));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius leaves a gap of a tenth of the height. With h = 56 it is 28 − 5.6 =
        // 22.4.
        float r = h / 2 - h / 10;
        // The centre sits h/2 from the chosen end, so the knob stays inside the rounded end cap.
        canvas.drawCircle(opened ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
