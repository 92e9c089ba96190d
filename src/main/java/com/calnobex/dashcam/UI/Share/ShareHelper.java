/*
 * Turns local paths into shareable URIs with getUri, wraps them in ACTION_SEND or
 * ACTION_SEND_MULTIPLE and passes the intent to start. start tries a named app first and falls
 * back to the system chooser. Every failure is logged and no exception reaches the caller.
 */
package com.calnobex.dashcam.UI.Share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands local files to other apps with ACTION_SEND, through the app's FileProvider.
 */
public class ShareHelper {
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String TWITTER = "com.twitter.android";

    public static void shareImage(Context context, String path) {
        share(context, path, "image/*", null);
    }

    public static void shareFile(Context context, String path) {
        share(context, path, "image/*", null);
    }

    public static void shareMore(Context context, String path) {
        share(context, path, "*/*", null);
    }

    public static void shareToTwitter(Context context, String path) {
        share(context, path, "image/*", TWITTER);
    }

    public static void shareToFacebook(Context context, List<String> paths) {
        try {
            ArrayList<Uri> uris = new ArrayList<>();
            // All paths are converted before the intent is built, so one failing path aborts the
            // whole share.
            for (String path : paths) {
                uris.add(getUri(context, path));
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            start(context, intent, FACEBOOK);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private static void share(Context context, String path, String type, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, getUri(context, path));
            start(context, intent, packageName);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private static Uri getUri(Context context, String path) {
        File file = new File(path);
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * With a package the app is asked directly; if it is not installed the chooser opens instead.
     */
    private static void start(Context context, Intent intent, String packageName) {
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (packageName != null) {
            try {
                // setPackage is applied to a copy, so the fallback chooser gets the intent without
                // a package.
                context.startActivity(new Intent(intent).setPackage(packageName));
                return;
            } catch (ActivityNotFoundException e) {
                ExceptionLogger.logException(e);
            }
        }
        // The empty title leaves the chooser's heading to the system.
        Intent chooser = Intent.createChooser(intent, "");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
