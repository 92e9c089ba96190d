/*
 * View that draws progress as an arc of a ring, in the color read from the RoundProgressBar
 * styleable. setProgress stores the value and asks for a redraw, and onDraw turns progress out of
 * maxProgress into a sweep that starts at the top.
 */
package com.calnobex.dashcam.Utils.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.R;

public class SnapshotRoundView extends View {
	private Paint paint;
	private int color;
	private float strokeWidth = 8.0F;

	private int progress = 0;
	private int maxProgress = 100;

	public SnapshotRoundView(Context context) {
		this(context, null);
	}

	public void initPaint() {
		this.paint = new Paint();
	}

	public void setProgress(int progress) {
		// Negative values become 0; values above maxProgress are kept.
		this.progress = progress < 0 ? 0 : progress;
		postInvalidate();
		invalidate();
		Logger.debug("process:" + this.progress, LogTag.deviceType);
	}

	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int j = getWidth() / 2;
		// The radius is half the width less half the stroke, so the stroke stays inside the view;
		// the height is not used. Width 100 gives centre 50 and radius 46.
		int i = (int) (j - this.strokeWidth / 2.0F);
		this.paint.setAlpha(100);
		this.paint.setStrokeWidth(this.strokeWidth);
		this.paint.setColor(getContext().getResources().getColor(R.color.black));
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setAntiAlias(true);
		this.paint.setColor(this.color);
		RectF rectF = new RectF(j - i, j - i, j + i, j + i);
		// The sweep uses integer arithmetic: 25 of 100 sweeps 90 degrees and 1 of 7 sweeps 51.
		// maxProgress must not be 0, because the sweep divides by it.
		canvas.drawArc(rectF, 270.0F, this.progress * 360 / this.maxProgress, false, this.paint);
	}

	public void setMaxProcess(int maxProcess) {
		this.maxProgress = maxProcess;
	}

	public SnapshotRoundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SnapshotRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		this.color = typedArray.getColor(2, getContext().getResources().getColor(R.color.black));
		typedArray.recycle();
		initPaint();
	}
}
