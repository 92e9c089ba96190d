/*
 * Buffered stream that counts the bytes passed to write and, after each call, logs them as a
 * percentage of the entity's content length.
 */
package com.calnobex.dashcam.mvp;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;

class ProgressOutputStream extends BufferedOutputStream {
    final ProgressFileEntity entity;
    int bytesWritten = 0;
     ProgressOutputStream(ProgressFileEntity entity, OutputStream output) {
        super(output);
        this.entity = entity;
    }
    @Override
    public synchronized void write(byte[] buffer, int offset, int count) throws IOException {
        super.write(buffer, offset, count);
        bytesWritten += count;
        // Multiplying by 1.0 makes the division floating point, so 3 bytes of an 8-byte file logs
        // 37 rather than 0.
        Logger.debug("progress: " + (int)(bytesWritten * 1.0 / entity.getContentLength() * 100.0), LogTag.loggingInterceptorType);
    }
}
