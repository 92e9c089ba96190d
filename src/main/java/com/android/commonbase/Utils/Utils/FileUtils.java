package com.android.commonbase.Utils.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * 文件工具：存在判断、删除、复制、建目录、列文件、文件名处理、写文件、媒体库刷新。
 * Writes that fail throw UncheckedIOException, so a caller never goes on (e.g. deletes the source
 * of a copy) after a failed write.
 */
public class FileUtils {

    public static boolean isFileExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    public static boolean isExists(String path) {
        return isFileExists(path);
    }

    public static boolean isFileExist(String path) {
        return isFileExists(path);
    }

    /**
     * Deletes a file, or a directory with everything in it; a missing file is no error.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void delete(File file) {
        deleteFile(file);
    }

    public static void createDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Creates the target's directory when missing and overwrites the target.
     */
    public static void copyFile(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeFile(String path, byte[] data) {
        File target = new File(path);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        File target = new File(path);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Size in bytes; 0 for a missing file.
     */
    public static int getFileSize(String path) {
        return (int) new File(path).length();
    }

    /**
     * The name after the last '/' or '\', e.g. "A:\MOVIE\x.MP4" gives "x.MP4".
     */
    public static String getFileName(String path) {
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }

    /**
     * The name without its last extension, e.g. "x.MP4" gives "x".
     */
    public static String removeExtension(String name) {
        int index = name.lastIndexOf('.');
        return index > 0 ? name.substring(0, index) : name;
    }

    /**
     * Entries are keyed by name without extension, as the device's files are.
     */
    public static String generateUniqueName(String fileName) {
        return removeExtension(fileName);
    }

    /**
     * Adds every file under path, sub-directories included, to files and returns it; a missing
     * directory adds nothing.
     */
    public static List<File> listFiles(String path, List<File> files) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    listFiles(child.getPath(), files);
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }

    public static void collectFiles(String path, List<File> files) {
        listFiles(path, files);
    }

    /**
     * Lets the media store (gallery) pick up the file.
     */
    public static void scanMediaFile(String path, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
