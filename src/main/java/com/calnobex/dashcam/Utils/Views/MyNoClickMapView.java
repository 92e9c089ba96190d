package com.calnobex.dashcam.Utils.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

public class MyNoClickMapView extends MapView {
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
	 * or tapped.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}
}
