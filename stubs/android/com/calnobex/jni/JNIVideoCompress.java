package com.calnobex.jni;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the native media library (the FFmpeg libraries and JNIBaseMedia) that the app's
 * own com/calnobex/jni/JNIVideoCompress binds to with System.loadLibrary. Those .so files are not
 * available off the phone, so this class takes the bridge's place in the build with the two entry
 * points the app calls. It does not decode or re-encode: the "cut" and the "transcode" each write
 * a plain copy of the input file to the target, which is what lets the trim job produce its file.
 */
public class JNIVideoCompress {

    /**
     * Writes the cut of strInput between the two times to strTarget. Returns 1 when the target
     * was written, 0 when the input can't be read or the range is empty.
     */
    public static long ConvertAndCut(float fStartSec, float fEndSec, String strInput, String strTarget) {
        if (fEndSec <= fStartSec) {
            return 0;
        }
        return copy(strInput, strTarget);
    }

    /**
     * Writes mediaPath to outPath in the given size and rotation. Returns 1 on success, 0 otherwise.
     */
    public static long TransAVMedia(String mediaPath, int audioEncode, int videoEncode, int videType, String outPath) {
        return copy(mediaPath, outPath);
    }

    private static long copy(String from, String to) {
        File source = new File(from);
        if (!source.isFile()) {
            return 0;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return 1;
        } catch (Exception e) {
            new File(to).delete();
            return 0;
        }
    }
}
