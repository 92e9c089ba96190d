/*
 * Shows a resource's thumbnail in an ImageView, preferring files already on disk and otherwise
 * loading the remote thumbnail URL. Resources whose original insert time is before
 * AppConfig.introDateTime load through GlideLoader. Later ones load through the app's Universal
 * Image Loader, and after a successful load the cached file is copied to the local thumbnail path
 * so later calls take the local branch. Outcomes reach the optional LoadCallback; a cancelled load
 * calls neither method.
 */
package com.calnobex.dashcam.helper;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.config.AppConfig;
import com.calnobex.dashcam.Global.AppApplication;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ThumbnailLoader {

    private ExecutorService executor = Executors.newFixedThreadPool(10);

    /**
     * bPlaceHolder matters only on the Glide path, where it picks the variant with a placeholder
     * and fade-in over the plain source-cached one.
     */
    public void display(final ResourceBean pResource, final ImageView pImage, final LoadCallback callback, boolean bPlaceHolder) {
        try {
            if(null == pResource) {
                // A null resource still goes through the image loader with an empty URI, so the
                // view is set according to the shared display options and the callback hears the
                // outcome.
                AppApplication.getImageLoader().displayImage("", pImage, AppApplication.getImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                });
                return;
            }
            // Both local paths are checked before any network load, so a stored copy is shown
            // without fetching.
            boolean isThumbExists = FileUtils.fileExists(pResource.getThumbUrlLocal());
            boolean isOriginalExists = FileUtils.fileExists(pResource.getOriginalUrlLocal());

            if (isThumbExists || isOriginalExists) {
                String localUrl = "";
                // The local thumbnail wins over the local original when both exist.
                if (isThumbExists) {
                    localUrl = pResource.getThumbUrlLocal();
                } else if (isOriginalExists) {
                    localUrl = pResource.getOriginalUrlLocal();
                }
                AppApplication.getImageLoader().displayImage("file:///" + localUrl, pImage, AppApplication.getImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                });
            } else {
                String imageURL = pResource.getThumbUrl();
                // A compareTo result below zero means the original was inserted before
                // introDateTime; an equal or later time takes the image loader branch.
                if(pResource.getOriginalFileInsertTime().compareTo(AppConfig.introDateTime) < 0) {
                    if (bPlaceHolder) {
                        GlideLoader.loadPlaceholderWithListener(AppApplication.getInstance(), imageURL, pImage, new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object o, Target target, boolean b) {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                                // Returning false lets Glide still set the image or error drawable
                                // on the view after the callback.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object o, Target target, boolean b, boolean b1) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                return false;
                            }
                        });
                    } else {
                        GlideLoader.loadSourceWithListener(AppApplication.getInstance(), imageURL, pImage, new RequestListener() {
                            @Override
                            public boolean onException(Exception e, Object o, Target target, boolean b) {
                                if (callback != null) {
                                    callback.onFailure();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object o, Target target, boolean b, boolean b1) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                return false;
                            }
                        });
                    }
                } else {
                    AppApplication.getImageLoader().displayImage(imageURL, pImage, AppApplication.getImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            // Copying runs after the callback, on a pool thread, so the callback
                            // does not wait for disk work.
                            cacheThumbnail(pResource);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }
                    });
                }

            }
        } catch (Exception e) {
            // Exceptions raised while choosing or starting a load are logged, and the callback is
            // not called.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Copies the image loader's disk cache file for the remote thumbnail URL to the resource's
     * local thumbnail path. The copy happens only if that cache file exists, and any exception is
     * logged.
     */
    private void cacheThumbnail(ResourceBean resourceBean) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The key is the same remote URI the display call used, so the lookup targets
                    // that load's cache entry.
                    String imageUri = resourceBean.getThumbUrl();
                    File targetFile = AppApplication.getImageLoader().getDiskCache().get(imageUri);
                    String cacheFile = targetFile.getPath();
                    if (FileUtils.fileExists(cacheFile)) {
                        FileUtils.copyFile(cacheFile, resourceBean.getThumbUrlLocal());
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    /**
     * Every call site checks the callback for null before calling it, so passing null is allowed.
     */
    public interface LoadCallback {
         void onSuccess();
        void onFailure();
    }
}
