/*
 * Answers whether a pull-down refresh or pull-up load may start now.
 */
package com.android.commonbase.Utils.Refreshlistview;

public interface PullChecker {
    public boolean canRefresh();

    public boolean canLoadMore();

}
