/*
 * ViewPager whose paging can be turned off with setScroll. While paging is off,
 * onInterceptTouchEvent returns false so touches still reach the pages' children, and onTouchEvent
 * consumes each event without moving the pager.
 */
package com.calnobex.dashcam.Utils.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyScrollerViewPager extends ViewPager {
	private boolean scrollEnabled = true;

	public MyScrollerViewPager(Context context) {
		super(context);
	}

	public MyScrollerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Delegates unchanged; the switch acts only in the two methods below.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.scrollEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (this.scrollEnabled) {
			return super.onTouchEvent(ev);
		}
		return true;
	}

	public void setScroll(boolean scroll) {
		this.scrollEnabled = scroll;
	}
}
