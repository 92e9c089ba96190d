package app.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import b.a.a.n.g_2;
import b.a.a.n.i.k;
import b.a.a.n.i.m.c_2;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuImageTransformation implements g_2<Bitmap> {
    private Context appContext;
    private c_2 bitmapPool;
    private GPUImageFilter filter;

    /**
     * Keeps only the application context, so a passed-in activity is not retained by this
     * transformation.
     */
    public GpuImageTransformation(Context context, c_2 bitmapPool, GPUImageFilter filter){
        this.appContext = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.filter = filter;
    }

    // Renders the bitmap through the GPU filter and wraps the result using the bitmap pool
    @Override
    public k<Bitmap> b(k<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();

        GPUImage gpuImage = new GPUImage(appContext);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(filter);

        return com.bumptech.glide.load.resource.bitmap.c_2.c(gpuImage.getBitmapWithFilterApplied(),bitmapPool);
    }

    @Override
    public String a() {
        return this.getClass().getSimpleName();
    }
}
