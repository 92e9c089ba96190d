package com.calnobex.dashcam.helper;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Views.CornerRoundTransform;
import com.bumptech.glide.load.resource.bitmap.e_2;

import b.a.a.c_2;
import b.a.a.g_2;
import b.a.a.n.i.b_2;
import b.a.a.r.d_2;
import app.gpuimage.a_2;

/**
 * Static helpers that each build and start one image request for a URL. Every method swallows any
 * exception thrown while doing so, so a bad context or URL fails silently and no listener is told.
 */
public class GlideLoader {
    public static void loadWithAnimation(Context context, String sourceUrl, ImageView destinationView, boolean needAnimation) {
        try {
            c_2 ItemThumbnail = g_2.t(context).u(sourceUrl);
            ItemThumbnail.z();
            ItemThumbnail.v(2130771986);
            ItemThumbnail.H(2131230832);
            ItemThumbnail.k(destinationView);
            // The animation is attached only after the request has been issued, and only when
            // needAnimation is true.
            if (needAnimation) {
                destinationView.setAnimation(AnimationUtils.loadAnimation(context, 2130771988));
            }
        } catch (Exception e) {
        }
    }

    public static void loadSized(Context context, String sourceUrl, ImageView destinationView, int sizeX, int sizeY) {
        try {
            c_2 ItemThumbnail = g_2.t(context).u(sourceUrl);
            ItemThumbnail.F(sizeX, sizeY);
            ItemThumbnail.z();
            ItemThumbnail.v(2130771986);
            ItemThumbnail.H(2131230832);
            ItemThumbnail.k(destinationView);
        } catch (Exception e) {
        }
    }

    /**
     * Differs from loadPlaceholderWithListener only in the order of the steps and in skipping the
     * v call.
     */
    public static void loadWithListener(Context context, String sourceUrl, ImageView destinationView, d_2 requestListener) {
        try {
            c_2 ItemThumbnail = g_2.t(context).u(sourceUrl);
            ItemThumbnail.z();
            ItemThumbnail.H(2131230832);
            ItemThumbnail.B(b_2.SOURCE);
            ItemThumbnail.D(requestListener);
            ItemThumbnail.k(destinationView);
        } catch (Exception e) {
        }
    }

    /**
     * No resource ids, size or listener here, so nothing reports whether the load worked.
     */
    public static void loadSimple(Context context, String sourceUrl, ImageView destinationView) {
        try {
            c_2 ItemThumbnail = g_2.t(context).u(sourceUrl);
            ItemThumbnail.z();
            ItemThumbnail.k(destinationView);
        } catch (Exception e) {
        }
    }

    public static void loadWithTransformation(Context context, String sourceUrl, a_2 transformation, ImageView destinationView) {
        try {
            c_2 ItemThumbnail = g_2.t(context).u(sourceUrl);
            ItemThumbnail.w(transformation);
            ItemThumbnail.k(destinationView);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the fetched bytes to filePath and then calls the listener's b with null for its first
     * three arguments, so a listener passed here must not read them.
     */
    public static void downloadImage(Context context, String url, final String filePath, final d_2 glideRequestListener) {
        try {
            g_2.t(context).u(url).N().J().l(new b.a.a.r.h.g_2<byte[]>() {
                @Override
                public void b(byte[] resource, b.a.a.r.g.c_2<? super byte[]> glideAnimation) {
                    FileUtils.writeFile(filePath, resource);
                    glideRequestListener.b(null, null, null, true, true);
                }
            });
        } catch (Exception e) {
        }
    }

    public static void loadCircle(Context context, String sourceUrl, ImageView destinationView) {
        try {
            c_2 ItemThumbnail = g_2.t(context).u(sourceUrl);
            ItemThumbnail.z();
            ItemThumbnail.v(2130771988);
            ItemThumbnail.H(2131230841);
            ItemThumbnail.M(new e_2(context), new CornerRoundTransform(context, 5));
            ItemThumbnail.k(destinationView);
        } catch (Exception e) {
        }
    }

    public static void loadSourceWithListener(Context context, String sourceUrl, ImageView destinationView, d_2 glideRequestListener) {
        try {
            c_2 ItemThumbnail = g_2.t(context).u(sourceUrl);
            ItemThumbnail.B(b_2.SOURCE);
            ItemThumbnail.z();
            ItemThumbnail.D(glideRequestListener);
            ItemThumbnail.k(destinationView);
        } catch (Exception e) {
        }
    }

    public static void loadPlaceholderWithListener(Context context, String sourceUrl, ImageView destinationView, d_2 glideRequestListener) {
        try {
            c_2 ItemThumbnail = g_2.t(context).u(sourceUrl);
            ItemThumbnail.B(b_2.SOURCE);
            ItemThumbnail.z();
            ItemThumbnail.v(2130771986);
            ItemThumbnail.H(2131230832);
            ItemThumbnail.D(glideRequestListener);
            ItemThumbnail.k(destinationView);
        } catch (Exception e) {
        }
    }
}
