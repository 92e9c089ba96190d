package com.calnobex.dashcam.Utils.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.MapView;

public class MyNoClickMapView extends MapView {
	private View.OnTouchListener touchListener;

	public MyNoClickMapView(Context context) {
		super(context);
	}

	public MyNoClickMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyNoClickMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returning false drops every touch before it reaches the map, so it cannot be panned, zoomed
	 * or tapped. A listener set with setTouchListener still sees each touch.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchListener != null) {
			touchListener.onTouch(this, ev);
		}
		return false;
	}

	public void setTouchListener(View.OnTouchListener listener) {
		this.touchListener = listener;
	}
}
