/*
 * Applies a GPUImage filter to bitmaps as a Glide Transformation. Each transform call builds a
 * fresh GPUImage on the application context, renders the incoming bitmap through the stored filter
 * and wraps the output in a BitmapResource tied to the pool. getId joins this class's simple name
 * with the filter's class name, so the id reflects the filter type but not its settings.
 */
package app.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GpuImageTransformation implements Transformation<Bitmap> {
    private Context appContext;
    private BitmapPool bitmapPool;
    private GPUImageFilter filter;

    public GpuImageTransformation(Context context, BitmapPool bitmapPool, GPUImageFilter filter){
        // The application context is kept rather than the one passed in, so this object does not
        // hold a shorter-lived context such as an Activity.
        this.appContext = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.filter = filter;
    }

    // Renders the bitmap through the GPU filter and wraps the result using the bitmap pool
    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();

        GPUImage gpuImage = new GPUImage(appContext);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(filter);

        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(gpuImage.getBitmapWithFilterApplied(),bitmapPool);
    }

    @Override
    public String getId() {
        return this.getClass().getSimpleName() + "(" + filter.getClass().getName() + ")";
    }
}
