package com.calnobex.dashcam.helper;

import android.content.Context;
import android.widget.ImageView;

import com.android.commonbase.Utils.Banner.loader.ImageLoader;
import com.bumptech.glide.Glide;
import com.calnobex.dashcam.common.log.ExceptionLogger;

/**
 * Loads the home banner's pages (a URL, a cached file path or a drawable id) with Glide.
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            Glide.with(context).load(path).into(imageView);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
