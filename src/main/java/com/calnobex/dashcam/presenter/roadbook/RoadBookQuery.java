/*
 * Reads the MediaStore through the view's ContentResolver. queryImagesByPath returns image rows
 * whose path begins with a given prefix, newest taken first. queryVideoFolders scans files whose
 * media_type is 1, newest modified first. It builds an "all" entry that counts every usable file,
 * plus one entry per distinct RoadBookItem, for files that still exist on disk.
 */
package com.calnobex.dashcam.presenter.roadbook;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.RoadBook.entries.RoadBookItem;
import com.calnobex.dashcam.UI.RoadBook.entries.RoadBookRow;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RoadBookQuery<T extends BaseView> extends BasePresenter {

    public RoadBookQuery(BaseView baseView) {
        super(baseView);
    }

    /**
     * Returns the text after the last "/". For example, "/sdcard/DCIM/A" gives "A" and "a/b/"
     * gives "b", because split drops trailing empty strings. "/" splits to an empty array and so
     * gives "", as do null and "".
     */
    public static String getFileName(String path) {
        String[] parts;
        return (path == null || path.length() == 0 || (parts = path.split("/")).length <= 0) ? "" : parts[parts.length - 1];
    }

    public List<RoadBookRow> queryImagesByPath(String path) {
        List<RoadBookRow> rows = new ArrayList<>();
        String[] projection = {"_data"};
        // The LIKE pattern path + "%" makes this a prefix match, so any % or _ inside path also
        // act as wildcards. The _size>0 condition leaves out empty files.
        Cursor cursor = baseView.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data like ? AND _size>0", new String[]{path + "%"}, "datetaken DESC");
        while (cursor.moveToNext()) {
            rows.add(new RoadBookRow(cursor));
        }
        cursor.close();
        return rows;
    }

    public List<RoadBookItem> queryVideoFolders() {
        String[] projection;
        List<RoadBookItem> items = new ArrayList<>();
        // The first list entry stands for all files. Its sortOrder starts at 0 and grows by one
        // for each usable file, so three usable files leave it at 3.
        RoadBookItem allItem = new RoadBookItem();
        allItem.title = baseView.getContext().getString(R.string.all_videos);
        allItem.sortOrder = 0;
        items.add(allItem);
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] selectionArgs = {String.valueOf(1)};
        // Width and height columns are requested only on API 16 and above.
        if (Build.VERSION.SDK_INT >= 16) {
            projection = new String[]{"_id", "_data", "_display_name", "date_modified", "mime_type", "width", "height", "_size", "duration"};
        } else {
            projection = new String[]{"_id", "_data", "_display_name", "date_modified", "mime_type", "_size", "duration"};
        }
        Cursor cursor = baseView.getContext().getContentResolver().query(contentUri, projection, "media_type=? AND _size>0", selectionArgs, "date_modified DESC");
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            int dataIndex = cursor.getColumnIndex("_data");
            int nameIndex = cursor.getColumnIndex("_display_name");
            int mimeIndex = cursor.getColumnIndex("mime_type");
            int sizeIndex = cursor.getColumnIndex("_size");
            do {
                String id = cursor.getString(idIndex);
                String data = cursor.getString(dataIndex);
                String displayName = cursor.getString(nameIndex);
                String mimeType = cursor.getString(mimeIndex);
                cursor.getLong(sizeIndex);
                // Rows with an empty path or MIME type are skipped, and so are paths that no
                // longer point to an existing regular file.
                if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(mimeType)) {
                    Uri itemUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    File file = new File(data);
                    if (file.exists() && file.isFile()) {
                        File parentFile = new File(data).getParentFile();
                        if (parentFile != null) {
                            String absolutePath = parentFile.getAbsolutePath();
                            String folderName = getFileName(absolutePath);
                            // Only the first usable file, which is the newest because of the DESC
                            // order, sets the "all" entry's label and cover.
                            if (allItem.sortOrder == 0) {
                                allItem.folderPath = "";
                                allItem.label = data;
                                allItem.coverUri = itemUri;
                            }
                            allItem.sortOrder++;
                            // New entries start with count 1. contains and indexOf use
                            // RoadBookItem.equals, which decides whether this file adds a new
                            // entry or increments an existing entry's sortOrder.
                            RoadBookItem folderItem = new RoadBookItem(displayName, 1, absolutePath, itemUri);
                            if (!items.contains(folderItem)) {
                                folderItem.label = data;
                                items.add(folderItem);
                                folderItem.label = data;
                                // The entry's title is the parent folder's name, and its label is
                                // the newest file in that group.
                                folderItem.title = folderName;
                            } else {
                                items.get(items.indexOf(folderItem)).sortOrder++;
                            }
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        // Closes the cursor even when the query returned no rows.
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }
}
