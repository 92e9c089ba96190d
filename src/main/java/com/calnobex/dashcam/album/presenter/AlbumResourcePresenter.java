/*
 * Copies album files into shared storage and deletes them. On Android Q and later, saveResource
 * reads the source file into memory on a pool worker and hands it to saveImageToGallery or
 * saveVideoToGallery. Those look for an existing MediaStore row with the same directory and
 * display name through the query helpers, overwrite it in place if found, and otherwise insert a
 * new row and write the bytes. Before Q the file is copied and scanned instead. deleteResource
 * removes both local files and the database record, then tells the selection view; each worker
 * posts loading to the UI thread first.
 */
package com.calnobex.dashcam.album.presenter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Data.Data.DeviceDataManager;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Album.contract.AlbumSelectView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册下资源的相关操作presenter
 */
public class AlbumResourcePresenter<T extends BaseView> extends BasePresenter {

    /**
     * Written on the worker thread after a save that produced a path. It keeps its previous
     * value when a save throws or the type is neither 1 nor 2.
     */
    private String savedPath = "";
    /**
     * Same object as view, cast so deleteResource can call onSelectionChanged; a view lacking
     * AlbumSelectView fails the cast in the constructor.
     */
    private AlbumSelectView selectView;

    public AlbumResourcePresenter(T view) {
        super(view);
        selectView = (AlbumSelectView) view;
    }

    // 根据保存目录和文件名，在媒体库中查询图片
    private static Cursor queryImageByName(Context context, String where, String fileName) {
        // A null or empty name yields a null cursor, which the save methods treat like no match
        // and go on to insert.
        if (TextUtils.isEmpty(fileName)) {
            Log.e("cong", "searchImageFromPublic: fileName is null");
            return null;
        }
        //创建ContentResolver
        ContentResolver resolver = context.getContentResolver();
        String column = MediaStore.Images.Media.DATA;
        // On Q and later the lookup compares RELATIVE_PATH, e.g. "Pictures/" plus display name
        // "a.jpg"; earlier versions compare the DATA column with the same directory string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//是否是AndroidQ
            column = MediaStore.Images.Media.RELATIVE_PATH;
        }
        // The two placeholders are bound in order, directory first and then file name; no sort
        // order is given, so the provider decides which of several matches comes first.
        String selectionfile = column + "=? and " + MediaStore.Images.Media.DISPLAY_NAME + "=?";
        return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media._ID,
                        column,
                        MediaStore.Images.Media.MIME_TYPE,
                        MediaStore.Images.Media.DISPLAY_NAME},
                selectionfile,
                new String[]{where, fileName}//按目录和文件名查询
                , null);
    }

    // 根据保存目录和文件名，在媒体库中查询视频
    private static Cursor queryVideoByName(Context context, String where, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            Log.e("cong", "searchImageFromPublic: fileName is null");
            return null;
        }
        //创建ContentResolver
        ContentResolver resolver = context.getContentResolver();
        String column = MediaStore.Video.Media.DATA;
        // Same lookup as for images, against the video table and its columns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//是否是AndroidQ
            column = MediaStore.Video.Media.RELATIVE_PATH;
        }
        String selectionfile = column + "=? and " + MediaStore.Video.Media.DISPLAY_NAME + "=?";
        return resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Video.Media._ID,
                        column,
                        MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.DISPLAY_NAME},
                selectionfile,
                new String[]{where, fileName}//按目录和文件名查询
                , null);
    }

    /**
     * 保存图片到相册，已存在同名图片时覆盖写入
     */
    public static void saveImageToGallery(Context context, String fileName, byte[] data) throws IOException {
        String galleryName = "Pictures/";
        Cursor cursor = queryImageByName(context, galleryName, fileName);
        // moveToFirst succeeds only if some row matched; just that first row is overwritten.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int id = cursor.getInt(index);
                // The row URI is the table URI plus the id text, e.g. id 42 gives the images
                // content URI ending in /42.
                Uri uri2Update = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                {
                    OutputStream outputStream = null;
                    if (uri2Update != null) {
                        // Mode "wt" truncates before writing, so a shorter new image leaves no old
                        // bytes after it.
                        outputStream = context.getContentResolver().openOutputStream(uri2Update, "wt");
                        if (outputStream != null) {
                            try {
                                outputStream.write(data);
                                outputStream.flush();
                            } finally {
                                outputStream.close();
                            }
                        }
                    }
                }
                // Returning inside the try still runs the finally, so the cursor is closed on
                // success too.
                return;
            } catch (IOException e) {
                // A failed overwrite is printed and swallowed; control falls through to the insert
                // path below, which adds a new row with the same name.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            // A cursor that matched nothing is still closed before inserting.
            cursor.close();
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//是否是AndroidQ
                // RELATIVE_PATH "Pictures/" places the new row under the shared Pictures
                // directory.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
            } else {
                File file_Directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String file_path = file_Directory.getPath();
                // Before Q, DATA receives the public Pictures directory path from Environment.
                values.put(MediaStore.Images.Media.DATA, file_path);
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");//jpg使用JPEG
            // insert returns null when the provider rejects the row; nothing is written then and
            // the save fails like a failed write.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);//将图片添加到系统图库
            OutputStream outputStream = null;
            if (uri != null) {
                // No mode argument is passed here, unlike the overwrite path, since the row was
                // just created.
                outputStream = context.getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    try {
                        outputStream.write(data);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                }
            } else {
                throw new IOException("gallery refused " + fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Printed and rethrown, so the caller sees insert-path failures, unlike overwrite
            // failures above, which fall through.
            throw e;
        }
    }

    /**
     * 保存视频到相册，已存在同名视频时覆盖写入
     */
    public static void saveVideoToGallery(Context context, String fileName, byte[] data) throws IOException {
        String galleryName = "Movies/";
        // Videos go through the same overwrite-or-insert sequence as images, keyed on "Movies/"
        // and the file name.
        Cursor cursor = queryVideoByName(context, galleryName, fileName);
        if (cursor != null && cursor.moveToFirst()) {
            try {
                int index = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int id = cursor.getInt(index);
                Uri uri2Update = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                {
                    OutputStream outputStream = null;
                    if (uri2Update != null) {
                        outputStream = context.getContentResolver().openOutputStream(uri2Update, "wt");
                        if (outputStream != null) {
                            try {
                                outputStream.write(data);
                                outputStream.flush();
                            } finally {
                                outputStream.close();
                            }
                        }
                    }
                }
                return;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//是否是AndroidQ
                values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
            } else {
                File file_Directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String file_path = file_Directory.getPath();
                values.put(MediaStore.Video.Media.DATA, file_path);
            }
            // The MIME type is always video/mp4, whatever the file name's extension.
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);//将视频添加到系统图库
            OutputStream outputStream = null;
            if (uri != null) {
                outputStream = context.getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    try {
                        outputStream.write(data);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }
                }
            } else {
                throw new IOException("gallery refused " + fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 删除列表现有某个资源
     *
     * @param bean 要删除的资源
     */
    public void deleteResource(final ResourceBean bean) {
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The loading post is not awaited, so the file deletion below may start before
                    // the indicator appears.
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.getTaskHelper().showLoading();
                        }
                    });
                    String thumb = bean.getThumbUrlLocal();
                    String original = bean.getOriginalUrlLocal();
                    // Thumbnail first, then original, then the database record; the selection view
                    // is notified only after all three calls return.
                    FileUtils.deleteFile(new File(thumb));
                    FileUtils.deleteFile(new File(original));
                    DeviceDataManager.getInstance().delAlbumData(bean);
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectView.onSelectionChanged();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only a failure to queue the task lands here; exceptions inside run are not caught by
            // it.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 保存资源到公共目录
     *
     * @param filePath 源文件路径
     * @param type     1为图片，2为视频
     */
    public void saveResource(final String filePath, final int type) {
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.getTaskHelper().showLoading();
                        }
                    });
                    String fileName = FileUtils.getFileName(filePath);
                    String path = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            InputStream is = new FileInputStream(filePath);
                            try {
                                // The whole file is read into one array sized by available() with
                                // a single read call, so memory use grows with file size.
                                byte[] buffer = new byte[is.available()];
                                is.read(buffer);
                                // 添加到数据库资源
                                if (type == 1) {
                                    // 图片
                                    saveImageToGallery(appApplication, fileName, buffer);
                                } else if (type == 2) {
                                    // 视频
                                    saveVideoToGallery(appApplication, fileName, buffer);
                                }
                            } finally {
                                // The stream is closed in finally, including when a save method
                                // throws.
                                is.close();
                            }
                            // path is set only when the save returned normally and type is 1 or 2,
                            // e.g. type 1 with "a.jpg" gives "Pictures/a.jpg"; any other type
                            // writes nothing and leaves path null.
                            if (type == 1) {
                                path = Environment.DIRECTORY_PICTURES + "/" + fileName;
                            } else if (type == 2) {
                                path = Environment.DIRECTORY_MOVIES + "/" + fileName;
                            }
                        } catch (FileNotFoundException e) {
                            // Either exception is printed and leaves path null, so only
                            // hideLoading runs afterwards.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Before Q the file is copied into the app album directory, then handed to
                        // the media scanner with the new path.
                        path = AppDirectories.getInstance().getAlbumDir() + "/" + fileName;
                        // Here path is assigned before the copy, so the toast below shows it on
                        // this branch.
                        FileUtils.copyFile(filePath, path);
                        FileUtils.scanMediaFile(path, view.getContext());
                    }
                    if (path != null) {
                        savedPath = path;
                    }
                    // A final copy is needed because the anonymous runnable cannot capture path,
                    // which is reassigned.
                    final String shownPath = path;
                    // The toast is shown only when this save produced a path; otherwise loading is just hidden.
                    view.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoading();
                            if (shownPath != null) {
                                // Toast text is the string resource, one space, then the path.
                                Toast makeText = Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.toast_saved_to) + " " + shownPath, Toast.LENGTH_LONG);
                                makeText.show();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // As in deleteResource, this only catches failures to queue the task.
            ExceptionLogger.logException(e);
        }
    }
}
