/*
 * Glide transformation that redraws a bitmap with rounded corners through a shader. It keeps the
 * source size and ignores the requested output size. The radius is converted from dp to pixels
 * once, in the constructor.
 */
package com.android.commonbase.Utils.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：圆角，半径单位 dp。
 */
public class CornerRoundTransform extends BitmapTransformation {
    private final float radius;

    public CornerRoundTransform(Context context, int radiusDp) {
        super(context);
        this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // A pooled bitmap of the same size is reused when Glide has one; otherwise a new bitmap is
        // allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide tells cached results apart by this id, so the pixel radius is appended and
        // transforms with different radii never share entries.
        return getClass().getName() + radius;
    }
}
