/*
 * A FrameLayout that answers PullChecker for a PullToRefreshLayout from the scroll position of a
 * RecyclerView passed in through setRecycleView. Pulls are allowed only when the refreshType
 * attribute is 1001 and the matching flag has been turned on by its setter. Both flags start
 * false.
 */
package com.android.commonbase.Utils.Refreshlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calnobex.dashcam.R;

public class RefreshFrameLayout extends FrameLayout implements PullChecker {

    // 刷新类型，取自 refreshType 属性
    private int refreshType;

    /**
     * Off by default; while it is off, canRefresh returns false whatever the scroll position.
     */
    private boolean refreshEnabled;

    private boolean loadMoreEnabled;

    private RecyclerView recyclerView;

    /**
     * Reads no attributes, so refreshType stays 0 and neither pull is ever allowed for a layout
     * built this way.
     */
    public RefreshFrameLayout(Context context) {
        super(context);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RefreshFrameLayout);
        // Defaults to 0 when the attribute is absent, which turns both pulls off.
        refreshType = ta.getInteger(R.styleable.RefreshFrameLayout_refreshType, 0);
        ta.recycle();
    }

    private boolean isAtBottom() {
        // True when the list cannot scroll further down, which is direction 1.
        return !ViewCompat.canScrollVertically(recyclerView, 1);
    }

    private boolean isAtTop() {
        // At the top means the list has no children, or item 0 is laid out and the first child
        // view sits at (0,0). A null list, or item 0 off screen, counts as not at the top.
        if (recyclerView == null)
            return false;
        if (recyclerView.getLayoutManager().getChildCount() == 0) {
            return true;
        } else {

            final View topChild = recyclerView.getLayoutManager().findViewByPosition(0);

            if (topChild == null) {
                return false;
            } else {
                // noinspection RedundantIfStatement
                if (recyclerView.getChildAt(0).getX() == 0f && recyclerView.getChildAt(0).getY() == 0f)
                    return true;
                else return false;
            }
        }
    }


    @Override
    public boolean canLoadMore() {
        if (refreshType == 1001 && loadMoreEnabled) {
            return isAtBottom();
        } else {
            return false;
        }
    }

    @Override
    public boolean canRefresh() {
        if (refreshType == 1001 && refreshEnabled) {
            return isAtTop();
        } else {
            return false;
        }
    }

    public void setLoadMore(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setRecycleView(RecyclerView recycleView) {
        this.recyclerView = recycleView;
    }

    public void setRefreshEndble(boolean refresEndble) {
        this.refreshEnabled = refresEndble;
    }

    public RefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

}
