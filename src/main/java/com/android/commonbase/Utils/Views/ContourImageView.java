/*
 * Draws the image and then a rectangular stroke, 2 dp wide, along the view's edges in the colour
 * set by setContourColor. The colour starts transparent, so no border shows until one is set.
 */
package com.android.commonbase.Utils.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带描边的图片：边框颜色标出选中状态。
 */
public class ContourImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ContourImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.TRANSPARENT);
    }

    public void setContourColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the rectangle's edge, so insetting by half its width keeps the
        // whole line inside the view.
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
    }
}
