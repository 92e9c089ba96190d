/*
 * Static Java binding to a native media library built on the FFmpeg libraries. The static block
 * loads those libraries and then JNIBaseMedia, and the native methods cover setup, transcoding,
 * cutting, setting output parameters and reading video properties back. Native code reports status
 * through EventCallback, which logs it and passes it to the PathListener last given to
 * setCallback. TestCallback only logs.
 */
package com.calnobex.jni;

import android.util.Log;

import com.calnobex.dashcam.firmware.PathListener;

public class JNIVideoCompress {
    private static final String LOG_TAG = "NativaCaller";

    /**
     * One listener is shared across all calls; each setCallback replaces it, and passing null
     * stops forwarding.
     */
    private static PathListener mCompressCallBack;

    static {
        // The dependency libraries are loaded before JNIBaseMedia so they are already present when
        // it loads; if any is missing, UnsatisfiedLinkError stops the class from initialising.
        System.loadLibrary("avutil");
        System.loadLibrary("swresample");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("swscale");
        System.loadLibrary("avfilter");
        System.loadLibrary("fdk-aac");

        System.loadLibrary("JNIBaseMedia");
    }

    public static native long Initialize();

    public static native long Uninitialize();

    public static native long TransAVMedia(String mediaPath, int audioEncode, int videoEncode, int videType,
                                           String outPath);

    public static native long ParseVideoParame(String strPath);

    public static native long SetEventCallback(String szStatus, int Param1, int Param2);

    public static native long SetTestEventCallback(String szStatus);

    public static native long TransFFmpeg(int argc, String[] argv);


    public static native long TransSetVideoHeightAndWidth(int Height, int Width);

    public static native long TransSetVideoFrameRate(int FrameRate);

    public static native long TransSetVideoBitRate(int BitRate);

    public static native long TransSetAudioSampleRate(int dwSampleRate);

    public static native int GetVideoHeight();

    public static native int GetVideoWidth();

    public static native int GetBitRate();

    public static native long GetEndSeconds();

    public static native long ConvertAndCut(float fStartSec, float fEndSec, String strInput, String strTarget);


    // Invoked from native code; forwards the status string to the registered listener
    public static boolean EventCallback(String szStatus, int Param1, String szHeader, int headerLen, int pDLLClass,
                                        int Param2) {
        Log.i(LOG_TAG, "EventCallback:szHeader:" + szStatus);
        // With no listener set, the status is still logged but goes nowhere else.
        if (mCompressCallBack != null) {
            mCompressCallBack.onPath(szStatus);
        }
        // Returns true whether or not a listener received the status.
        return true;
    }

    public static boolean TestCallback(String szStatus, int type) {
        Log.i(LOG_TAG, "TestCallback:szHeader:" + szStatus);
        return true;
    }


    public static void setCallback(PathListener pathListener) {
        mCompressCallBack = pathListener;
    }
}
