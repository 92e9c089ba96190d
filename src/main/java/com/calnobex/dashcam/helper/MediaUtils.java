/*
 * Media and UI helpers: date and duration formatting, video length lookup, three independent tap
 * throttles, and capture of a view into a PNG file. The capture path runs
 * captureViewToFileWithFlag, then captureView, which has the UI thread draw while the calling
 * thread waits, then saveBitmap, which writes the bitmap and recycles it. The file and metadata
 * methods log failures rather than throw them.
 */
package com.calnobex.dashcam.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;

import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

public class MediaUtils {
    /**
     * Each throttle keeps its own last accepted time, starting at 0, so its first call is always
     * accepted.
     */
    private static Long lastShortTime = 0L;
    private static final Long shortIntervalMs = 500L;
    private static Long lastMediumTime = 0L;
    private static final Long mediumIntervalMs = 800L;
    private static Long lastLongTime = 0L;
    private static final Long longIntervalMs = 1000L;

    public static int getTextHeight(float f) {
        Paint paint = new Paint();
        paint.setTextSize(f);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Height runs from the font's top to its descent, rounded up, plus 2.
        return ((int) Math.ceil((double) (fontMetrics.descent - fontMetrics.top))) + 2;
    }

    public static String formatDate(String str) {
        String result = str;
        try {
            // Only a six-character string without a dot is split into three two-digit numbers with
            // leading zeros dropped: 210305 becomes 21.3.5. Null returns an empty string. Any
            // other string comes back unchanged; so does one whose parts are not numbers, after
            // the error is logged.
            if (null != str && 6 == str.length() && !str.contains(".")) {
                return String.valueOf(Integer.valueOf(str.substring(0, 2)).intValue()) +
                        "." + String.valueOf(Integer.valueOf(str.substring(2, 4)).intValue()) +
                        "." + String.valueOf(Integer.valueOf(str.substring(4, 6)).intValue());
            }
            result = (str == null ? "" : str);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return result;
    }

    public static String stripColons(String time) {
        return time.replace(":", "");
    }

    public static int getVideoDuration(String pFilePath) {
        int returnDuration = 0;

        MediaMetadataRetriever metaRetriever = null;
        try {
            File file = new File(pFilePath);
            if (file.exists()) {
                metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource(pFilePath);
                // The duration comes back as text in milliseconds; a missing file, a missing key
                // or any error yields 0.
                String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (null != duration) {
                    returnDuration = Integer.parseInt(duration);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return 0;
        } finally {
            // Releasing in finally frees the retriever on every path, including the early return
            // from the catch.
            if (metaRetriever != null) {
                try {
                    metaRetriever.release();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        return returnDuration;
    }

    public static boolean isShortThrottled() {
        // A call within the interval of the last accepted call is rejected without moving the
        // window. With 500 ms, calls at 0, 300 and 600 ms are accepted, rejected and accepted.
        if (System.currentTimeMillis() - lastShortTime < shortIntervalMs) {
            return true;
        }
        lastShortTime = System.currentTimeMillis();
        return false;
    }

    public static boolean isLongThrottled() {
        if (System.currentTimeMillis() - lastLongTime < longIntervalMs) {
            return true;
        }
        lastLongTime = System.currentTimeMillis();
        return false;
    }

    public static boolean isMediumThrottled() {
        if (System.currentTimeMillis() - lastMediumTime < mediumIntervalMs) {
            return true;
        }
        lastMediumTime = System.currentTimeMillis();
        return false;
    }

    public static Bitmap captureView(final ViewGroup view, boolean bHideSecond, Activity activity) {
        if (view == null) {
            return null;
        }
        int viewHeight = view.getMeasuredHeight();
        // RGB_565 stores two bytes per pixel and keeps no alpha channel.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), viewHeight, Bitmap.Config.RGB_565);
        final Canvas c = new Canvas(returnedBitmap);
        // Shifting by the scroll offset places the scrolled-to content at the bitmap's origin.
        c.translate(-view.getScrollX(), -view.getScrollY());

        // A one-element array lets the runnable report completion, because captured locals must be
        // effectively final.
        final int[] canvasDrawn = {0};

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.draw(c);
                canvasDrawn[0] += 1;
            }
        });

        // Wait until the UI thread has drawn the view into the canvas
        while (true) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Polling every 100 ms makes each capture take at least that long. On the UI thread,
            // runOnUiThread draws at once, so the loop ends after one sleep.
            if (canvasDrawn[0] > 0) {
                break;
            }
        }
        return returnedBitmap;
    }

    public static void saveBitmap(Bitmap bm, String FilePath) {
        try (FileOutputStream fileOut = new FileOutputStream(FilePath)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
            fileOut.flush();
            fileOut.close();
            // The bitmap is recycled here, so callers must not use it after saving.
            bm.recycle();
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public static void captureViewToFile(ViewGroup view, String FilePath, Activity activity) {
        captureViewToFileWithFlag(view, FilePath, activity, false);
    }

    public static void captureViewToFileWithFlag(ViewGroup view, String FilePath, Activity activity, boolean bUseThumbnail) {
        if (FilePath == null) {
            return;
        }
        try {
            File file = new File(FilePath);
            // A path without a parent directory makes getParentFile return null; that exception is
            // logged and nothing is written.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            saveBitmap(captureView(view, bUseThumbnail, activity), FilePath);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public static String formatDuration(int duration) {
        StringBuilder formattedString = new StringBuilder();
        Formatter formatter = new Formatter(formattedString, Locale.getDefault());

        // Milliseconds are truncated to whole seconds: 65000 gives 1:05, and 3725000 gives
        // 1:02:05.
        int seconds = duration / 1000;

        int finalTimerSec = seconds % 60;
        int finalTimerMin = (seconds / 60) % 60;
        int finalTimerHour = seconds / 3600;

        formattedString.setLength(0);

        if (finalTimerHour > 0) {
            return formatter.format("%d:%02d:%02d", finalTimerHour, finalTimerMin, finalTimerSec).toString();
        } else {
            return formatter.format("%d:%02d", finalTimerMin, finalTimerSec).toString();
        }
    }
}
