/*
 * Static wrappers that build Glide requests for an ImageView, each with its own mix of cross-fade,
 * animation, placeholder, size override, disk caching, transformation or listener before calling
 * into. Only the request setup runs inside each method; the load itself finishes later. Every
 * method catches and discards any exception raised during setup, so the caller gets no signal of
 * it. Callers that need the outcome use the listener variants.
 */
package com.calnobex.dashcam.helper;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Views.CornerRoundTransform;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calnobex.dashcam.R;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import app.gpuimage.GpuImageTransformation;

public class GlideLoader {
    public static void loadWithAnimation(Context context, String sourceUrl, ImageView destinationView, boolean needAnimation) {
        try {
            DrawableRequestBuilder ItemThumbnail = Glide.with(context).load(sourceUrl);
            ItemThumbnail.crossFade();
            ItemThumbnail.animate(R.anim.thumb_fade_in);
            ItemThumbnail.placeholder(2131230832);
            ItemThumbnail.into(destinationView);
            // The scale-in animation is set on the view itself, apart from the Glide request, so
            // it runs whether or not the image has arrived.
            if (needAnimation) {
                destinationView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.thumb_scale_in));
            }
        } catch (Exception e) {
        }
    }

    public static void loadSized(Context context, String sourceUrl, ImageView destinationView, int sizeX, int sizeY) {
        try {
            DrawableRequestBuilder ItemThumbnail = Glide.with(context).load(sourceUrl);
            // override fixes the decoded size at sizeX by sizeY pixels instead of using the view's
            // measured size.
            ItemThumbnail.override(sizeX, sizeY);
            ItemThumbnail.crossFade();
            ItemThumbnail.animate(R.anim.thumb_fade_in);
            ItemThumbnail.placeholder(2131230832);
            ItemThumbnail.into(destinationView);
        } catch (Exception e) {
        }
    }

    public static void loadWithListener(Context context, String sourceUrl, ImageView destinationView, RequestListener requestListener) {
        try {
            DrawableRequestBuilder ItemThumbnail = Glide.with(context).load(sourceUrl);
            ItemThumbnail.crossFade();
            ItemThumbnail.placeholder(2131230832);
            // SOURCE caches the original downloaded data rather than the resized result, so other
            // sizes of the same URL can be decoded without fetching it again.
            ItemThumbnail.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // The listener is told of success or failure, and its return value decides whether
            // Glide still sets the image on the view.
            ItemThumbnail.listener(requestListener);
            ItemThumbnail.into(destinationView);
        } catch (Exception e) {
        }
    }

    public static void loadSimple(Context context, String sourceUrl, ImageView destinationView) {
        try {
            DrawableRequestBuilder ItemThumbnail = Glide.with(context).load(sourceUrl);
            ItemThumbnail.crossFade();
            ItemThumbnail.into(destinationView);
        } catch (Exception e) {
        }
    }

    public static void loadWithTransformation(Context context, String sourceUrl, GpuImageTransformation transformation, ImageView destinationView) {
        try {
            DrawableRequestBuilder ItemThumbnail = Glide.with(context).load(sourceUrl);
            // The transformation is applied to the decoded bitmap; no placeholder or animation is
            // set.
            ItemThumbnail.bitmapTransform(transformation);
            ItemThumbnail.into(destinationView);
        } catch (Exception e) {
        }
    }

    public static void downloadImage(Context context, String url, final String filePath, final RequestListener glideRequestListener) {
        try {
            // Decodes the URL to a bitmap and re-encodes it as bytes, which are written to
            // filePath; nothing is shown on screen.
            Glide.with(context).load(url).asBitmap().toBytes().into(new com.bumptech.glide.request.target.SimpleTarget<byte[]>() {
                @Override
                public void onResourceReady(byte[] resource, com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> glideAnimation) {
                    FileUtils.writeFile(filePath, resource);
                    // After the write, the listener gets only a success call, with null model,
                    // target and resource; it is not attached to the request, so a failed load
                    // never reaches it.
                    glideRequestListener.onResourceReady(null, null, null, true, true);
                }
            });
        } catch (Exception e) {
        }
    }

    public static void loadCircle(Context context, String sourceUrl, ImageView destinationView) {
        try {
            DrawableRequestBuilder ItemThumbnail = Glide.with(context).load(sourceUrl);
            ItemThumbnail.crossFade();
            ItemThumbnail.animate(R.anim.thumb_scale_in);
            ItemThumbnail.placeholder(2131230841);
            // Center-crop runs first so the image fills the view, then the corners are rounded
            // with a radius argument of 5.
            ItemThumbnail.transform(new CenterCrop(context), new CornerRoundTransform(context, 5));
            ItemThumbnail.into(destinationView);
        } catch (Exception e) {
        }
    }

    public static void loadSourceWithListener(Context context, String sourceUrl, ImageView destinationView, RequestListener glideRequestListener) {
        try {
            DrawableRequestBuilder ItemThumbnail = Glide.with(context).load(sourceUrl);
            // Source caching and a listener as in loadWithListener, but with no placeholder.
            ItemThumbnail.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            ItemThumbnail.crossFade();
            ItemThumbnail.listener(glideRequestListener);
            ItemThumbnail.into(destinationView);
        } catch (Exception e) {
        }
    }

    public static void loadPlaceholderWithListener(Context context, String sourceUrl, ImageView destinationView, RequestListener glideRequestListener) {
        try {
            // Adds source disk caching and a listener to the placeholder and fade-in of
            // loadWithAnimation; ThumbnailLoader uses this when a placeholder is wanted.
            DrawableRequestBuilder ItemThumbnail = Glide.with(context).load(sourceUrl);
            ItemThumbnail.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            ItemThumbnail.crossFade();
            ItemThumbnail.animate(R.anim.thumb_fade_in);
            ItemThumbnail.placeholder(2131230832);
            ItemThumbnail.listener(glideRequestListener);
            ItemThumbnail.into(destinationView);
        } catch (Exception e) {
        }
    }
}
