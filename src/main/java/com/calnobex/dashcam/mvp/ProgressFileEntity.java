/*
 * Wraps the firmware file as an HTTP request body and sends its bytes through
 * ProgressOutputStream, so each write logs the upload progress.
 */
package com.calnobex.dashcam.mvp;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

class ProgressFileEntity extends FileEntity {
    ProgressFileEntity(UploadTask uploadTask, File file, String contentType) {
        super(file, contentType);
    }


    @Override
    public void writeTo(OutputStream outputStream) throws
            IOException {
        super.writeTo(new ProgressOutputStream(this, outputStream));
    }

}
