package com.android.commonbase.Utils.Utils;

import android.os.Environment;

/**
 * 存储空间。
 */
public class StorageUtils {
    /**
     * Free space of the shared storage, in MB.
     */
    public static long getAvailableStorageSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024);
    }
}
