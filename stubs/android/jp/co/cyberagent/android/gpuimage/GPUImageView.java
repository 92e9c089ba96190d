package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for GPUImage 1.3.0's GPUImageView, which renders through a GLSurfaceView and needs
 * OpenGL ES 2.0 (its constructor throws, and capture() waits for a GL frame, on the JVM). It takes
 * the library class's place with the members the app calls: the image is shown in a plain
 * ImageView, the filter is kept but not rendered, and capture() returns a copy of the image.
 */
public class GPUImageView extends FrameLayout {
    private ImageView imageView;
    private Bitmap bitmap;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void requestRender() {
        imageView.invalidate();
    }

    /**
     * The shown image as a new bitmap, or null when no image was set.
     */
    public Bitmap capture() throws InterruptedException {
        if (bitmap == null) {
            return null;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
