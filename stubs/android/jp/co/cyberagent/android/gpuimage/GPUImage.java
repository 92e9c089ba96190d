package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage 1.3.0's GPUImage, whose constructor requires OpenGL ES 2.0 and whose
 * off-screen rendering needs EGL, neither of which exists on the JVM. It takes the library class's
 * place with the members the app calls: getBitmapWithFilterApplied() returns the image as it was
 * set, without the filter.
 */
public class GPUImage {
    private Bitmap bitmap;
    private GPUImageFilter filter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return bitmap;
    }
}
