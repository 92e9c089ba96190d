/*
 * Draws one dot per page of an attached ViewPager and redraws when a page is selected, so the
 * current page's dot gets the highlight colour. Sizes come from a 4 dp radius: each dot takes a
 * cell four radii wide, and the row is centred.
 */
package com.android.commonbase.Utils.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 圆点页码指示器：每页一个点，当前页高亮。
 */
public class CircleIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;

    public CircleIndicatorView(Context context) {
        super(context);
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // The page count may differ from before, so the view asks to be measured again.
        requestLayout();
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count() * radius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        // The row is centred and then moved to the middle of the first cell. For example, width
        // 100, 3 pages and radius 4 give (100 - 48) / 2 + 8 = 34, so the dots sit at 34, 50 and
        // 66.
        float start = (getWidth() - count * radius * 4) / 2 + radius * 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.parseColor("#03BFFE") : Color.parseColor("#C8C8C8"));
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
