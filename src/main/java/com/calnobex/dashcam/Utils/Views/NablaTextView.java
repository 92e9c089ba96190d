package com.calnobex.dashcam.Utils.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Hint bubble whose text sits above a small downward triangle (a nabla) drawn at its bottom right,
 * pointing at the control below it.
 */
public class NablaTextView extends AppCompatTextView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public NablaTextView(Context context) {
        super(context);
    }

    public NablaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NablaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The triangle takes the bottom padding, so that padding sets its height.
        int size = getPaddingBottom();
        if (size <= 0) {
            return;
        }
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight();
        path.reset();
        path.moveTo(right - 2 * size, bottom - size);
        path.lineTo(right, bottom - size);
        path.lineTo(right - size, bottom);
        path.close();
        paint.setColor(getCurrentTextColor());
        canvas.drawPath(path, paint);
    }
}
