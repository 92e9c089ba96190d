/*
 * MapView that notices drags. It stores the point where a touch goes down and, when the finger
 * lifts 100 pixels or more away on either axis, calls startCountdown(false) on the listener. Every
 * event still reaches MapView, so the map pans as usual.
 */
package com.calnobex.dashcam.Utils.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;
import com.calnobex.dashcam.UI.Device.RealTrackView;

public class RealTrackMapView extends MapView {
	private float downX;
	private float downY;
	private RealTrackView listener;

	public RealTrackMapView(Context context) {
		super(context);
	}

	public RealTrackMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RealTrackMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		float deltaX;
		float deltaY;
		switch (ev.getAction()) {
		// 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP.
		case 0:
			this.downX = ev.getX();
			this.downY = ev.getY();
			break;
		case 1:
			float upX = ev.getX();
			float upY = ev.getY();
			deltaX = Math.abs(upX - downX);
			deltaY = Math.abs(upY - downY);
			// Example: down at (10, 10) and up at (120, 40) gives deltaX 110, which fires; up at
			// (60, 90) gives 50 and 80, which does not.
			if ((deltaX >= 100.0F) || (deltaY >= 100.0F)) {
				if (this.listener != null) {
					this.listener.startCountdown(false);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setListener(RealTrackView listener) {
		this.listener = listener;
	}
}
