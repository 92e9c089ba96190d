/*
 * Keeps road books and their attached resources in a separate database for each device. A RoadBook
 * row holds track metadata such as title, track file, start and end address, times, coordinates
 * and length. BookResource rows point to a book by rbid and hold a cached file path and a
 * description. insertRoadBook writes the book, takes the largest rbid as its id and then adds the
 * resources. updateRoadBook either renames the book and replaces its resources, deleting cached
 * files that are no longer referenced, or falls back to inserting a new book. Every method logs
 * its exceptions instead of throwing them.
 */
package com.calnobex.dashcam.Data.Data.Local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnobex.dashcam.helper.DateUtils;
import com.android.commonbase.Utils.Utils.FileUtils;
import com.calnobex.dashcam.Bean.APP.BookResourceBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.RoadBookBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Utils.DB.DBUtil;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBRoadBookData {
    private DBUtil mDBUtil;
    public static int GET_ALL_DATA = -10;


    public DBRoadBookData(Context context, int version) {
        // The database name is the stored "device_mac" value with its colons stripped, so each
        // device gets its own database file; the caller supplies the schema version.
        String oldDBName = AppApplication.getInstance().getComponent().getString("device_mac");
        String dbName = MediaUtils.stripColons(oldDBName);
        mDBUtil = new DBUtil(context, dbName, version);
    }

    // Removes stored resources (rows and cached files) that are no longer in the new list.
    private void deleteRemainResource(int rid, List<ResourceBean> listNew) {
        try {
            // Compares each stored cacheUrl with getOriginalUrlLocal of every new resource. For
            // example, stored [a, b] against new [b, c] deletes the row and file for a and keeps
            // b; c is not handled here.
            List<BookResourceBean> list = getBookResourceList(rid);
            // When the book has no stored resources there is nothing to remove.
            if (list == null || list.size() == 0)
                return;
            boolean isContains;
            for (int i = 0; i < list.size(); i++) {
                // Reset for each stored resource, so one match does not carry over to the next.
                isContains = false;
                String url = list.get(i).getCacheUrl();

                for (ResourceBean resourceBean : listNew) {
                    // A null stored cacheUrl matches nothing in the new list.
                    if (url != null && url.equals(resourceBean.getOriginalUrlLocal())) {
                        isContains = true;
                        break;
                    }
                }
                if (!isContains) {
                    // The row is deleted by its brid, and the cached file is deleted afterwards
                    // only when a path was stored.
                    deleteRoadBookResourceById(list.get(i).getBrid());
                    if (url != null)
                        FileUtils.deleteFile(new File(url));
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void deleteRoadBookResource(int rid) {
        try {
            // Removes every resource row of one road book by its rbid; the cached files on disk
            // are left alone.
            String whereClause = "rbid=?";
            String[] whereArgs = {rid + ""};
            mDBUtil.sqlDelete("BookResource", whereClause, whereArgs);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void deleteRoadBookResourceById(int brid) {
        try {
            String whereClause = "brid=?";
            String[] whereArgs = {brid + ""};
            mDBUtil.sqlDelete("BookResource", whereClause, whereArgs);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private List<BookResourceBean> getBookResourceList(int rbid) {
        // The result is never null: when there are no rows or an error occurs, it holds whatever
        // was read before that point, newest createTime first. Only describe and cacheUrl are
        // filled from each row.
        List<BookResourceBean> list = new ArrayList<BookResourceBean>();
        try {
            String selection = "rbid=?";
            String[] selectionArgs = {rbid + ""};
            Cursor cursor = mDBUtil.sqlQuery("BookResource", null, selection,
                    selectionArgs, null, null, "createTime desc" , null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BookResourceBean bookResourceBean = new BookResourceBean();
                    int descriptionIndex = cursor.getColumnIndex("describe");
                    int cacheUrlIndex = cursor.getColumnIndex("cacheUrl");
                    String description = cursor.getString(descriptionIndex);
                    String cacheUrl = cursor.getString(cacheUrlIndex);
                    bookResourceBean.setDescribe(description);
                    bookResourceBean.setCacheUrl(cacheUrl);
                    list.add(bookResourceBean);
                }
            }
            mDBUtil.closeCursor(cursor);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }


    private int getRoadBookId() {
        try {
            // Orders by rbid descending and reads only the first row, so the result is the highest
            // rbid. It is -1 when the table is empty or the query fails, and insertRoadBook relies
            // on this to find the row it just added.
            Cursor bookCursor = mDBUtil.sqlQuery("RoadBook", null, null,
                    null, null, null, "rbid desc", null);
            int rbid = -1;
            if (bookCursor != null && bookCursor.moveToNext()) {
                int rbidIndex = bookCursor.getColumnIndex("rbid");
                rbid = bookCursor.getInt(rbidIndex);
            }
            mDBUtil.closeCursor(bookCursor);
            return rbid;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return -1;
    }

    private void insertRoadBookResourceData(int rbid, List<ResourceBean> listNew) {
        try {
            // An rbid of -1 means no book id was found, so no resources are stored; otherwise each
            // item goes through the single-resource overload.
            if (rbid == -1)
                return;
            for (ResourceBean resourceBean : listNew) {
                insertRoadBookResourceData(rbid, resourceBean);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void deleteRoadBook(int rid) {
        try {
            String whereClause = "rbid=?";
            String[] whereArgs = {rid + ""};
            // The book row is deleted first, then all of its resource rows; cached files are not
            // touched here.
            mDBUtil.sqlDelete("RoadBook", whereClause, whereArgs);
            deleteRoadBookResource(rid);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    public List<RoadBookBean> getRoadBookList() {
        List<RoadBookBean> list = new ArrayList<>();
        try {
            // Loads every road book, newest createTime first, and runs one more query per book to
            // attach its resources, so N books take N+1 queries. If a failure is caught, the books
            // read before it are still returned.
            Cursor cursor = mDBUtil.sqlQuery("RoadBook", null, null, null,
                    null, null, "createTime desc" , null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RoadBookBean roadBookBean = new RoadBookBean();
                    int rbidIndex = cursor.getColumnIndex("rbid");
                    int titleIndex = cursor.getColumnIndex("title");
                    int trackFileNameIndex = cursor.getColumnIndex("trackFileName");
                    int trackUrlLocalIndex = cursor.getColumnIndex("trackUrlLocal");
                    int startAddressIndex = cursor.getColumnIndex("startAddress");
                    int startTimeIndex = cursor.getColumnIndex("startTime");
                    int startLatitudeIndex = cursor.getColumnIndex("startLatitude");
                    int startLongitudeIndex = cursor.getColumnIndex("startLongitude");
                    int endAddressIndex = cursor.getColumnIndex("endAddress");
                    int endTimeIndex = cursor.getColumnIndex("endTime");
                    int lengthIndex = cursor.getColumnIndex("length");
                    int endLatitudeIndex = cursor.getColumnIndex("endLatitude");
                    int endLongitudeIndex = cursor.getColumnIndex("endLongitude");

                    int rbid = cursor.getInt(rbidIndex);
                    String title = cursor.getString(titleIndex);
                    String trackFileName = cursor.getString(trackFileNameIndex);
                    String trackUrlLocal = cursor.getString(trackUrlLocalIndex);
                    String startAddress = cursor.getString(startAddressIndex);

                    String startTime = cursor.getString(startTimeIndex);
                    double startLatitude = cursor.getDouble(startLatitudeIndex);
                    double startLongitude = cursor.getDouble(startLongitudeIndex);
                    String endAddress = cursor.getString(endAddressIndex);
                    String endTime = cursor.getString(endTimeIndex);

                    float length = cursor.getFloat(lengthIndex);
                    double endLatitude = cursor.getDouble(endLatitudeIndex);
                    double endLongitude = cursor.getDouble(endLongitudeIndex);

                    roadBookBean.setRbid(rbid);
                    roadBookBean.setTitle(title);
                    roadBookBean.setTrackFileName(trackFileName);
                    roadBookBean.setTrackUrlLocal(trackUrlLocal);
                    roadBookBean.setStartAddress(startAddress);

                    roadBookBean.setStartTime(startTime);
                    roadBookBean.setStartLatitude(startLatitude);
                    roadBookBean.setStartLongitude(startLongitude);
                    roadBookBean.setEndAddress(endAddress);
                    roadBookBean.setEndTime(endTime);

                    roadBookBean.setLength(length);
                    roadBookBean.setEndLatitude(endLatitude);
                    roadBookBean.setEndLongitude(endLongitude);
                    // Resources are loaded per book by rbid, using the same ordering and the same
                    // empty-list-on-failure rule as getBookResourceList.
                    List<BookResourceBean> resourceBeanList = getBookResourceList(rbid);
                    roadBookBean.setBookResourceBeanList(resourceBeanList);
                    list.add(roadBookBean);
                }
            }
            mDBUtil.closeCursor(cursor);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }

    public void insertRoadBook(TrackBean trackBean, List<ResourceBean> resourceBeanList) {
        try {
            // A track without a file name is not stored; a null trackBean throws here and is
            // caught and logged below.
            if (trackBean.getFileName() == null)
                return;
            ContentValues values = new ContentValues();
            values.put("title", trackBean.getRoadBookTitle());
            values.put("trackFileName", trackBean.getFileName());
            values.put("trackUrlLocal", trackBean.getOriginalUrlLocal());
            values.put("startAddress", trackBean.getStartAddress());
            values.put("startTime", trackBean.getStartTime());

            values.put("startLatitude", trackBean.getStartLatitude());
            values.put("startLongitude", trackBean.getStartLongitude());
            values.put("endAddress", trackBean.getEndAddress());
            values.put("endTime", trackBean.getEndTime());
            values.put("endLatitude", trackBean.getEndLatitude());

            values.put("endLongitude", trackBean.getEndLongitude());
            // The track distance goes into the "length" column, and getRoadBookList reads it back
            // with getFloat.
            values.put("length", trackBean.getDistance());
            // Uses the same sortable timestamp format as the resources; getRoadBookList orders
            // books by it.
            values.put("createTime", DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            mDBUtil.sqlInsert("RoadBook", null, values);
            // The DB is closed right after the insert, and getRoadBookId then queries again to get
            // the new row's id as the largest rbid.
            mDBUtil.closeDB();
            // A null resource list throws inside the list overload and is logged there, so the
            // book row stays without resources.
            insertRoadBookResourceData(getRoadBookId(), resourceBeanList);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void updateRoadBook(TrackBean trackBean, List<ResourceBean> resourceBeanList) {
        try {
            String selection = "rbid=?";
            String[] selectionArgs = {trackBean.getRbid() + ""};
            // When judgeData finds a RoadBook row for this rbid, the book is updated in place. The
            // order matters: stale cached files are deleted while the resource rows still hold
            // their cacheUrl values, then every resource row of the book is removed and the new
            // list is inserted. Swapping the two delete steps would leave no stored paths to
            // compare, and stale files would stay on disk.
            if (mDBUtil.judgeData("RoadBook", selection, selectionArgs)) {
                updateRoadBook(trackBean);
                deleteRemainResource(trackBean.getRbid(), resourceBeanList);
                deleteRoadBookResource(trackBean.getRbid());
                insertRoadBookResourceData(trackBean.getRbid(), resourceBeanList);
            } else {
                // No matching row: a new book is inserted, and it gets its id from the table
                // rather than from trackBean's rbid.
                insertRoadBook(trackBean, resourceBeanList);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void insertRoadBookResourceData(int rbid, ResourceBean ResourceBean) {
        try {
            if (rbid == -1)
                return;
            ContentValues values = new ContentValues();
            // Links the resource to its book through rbid, using the resource's local path as
            // cacheUrl.
            values.put("rbid", rbid);

            values.put("cacheUrl", ResourceBean.getOriginalUrlLocal());
            values.put("describe", ResourceBean.getDescription());

            // Every resource row gets its own creation time, which getBookResourceList uses for
            // ordering.
            values.put("createTime", DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            mDBUtil.sqlInsert("BookResource", null, values);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void updateRoadBook(TrackBean trackBean) {
        try {
            String selection = "rbid=?";
            String[] selectionArgs = {trackBean.getRbid() + ""};
            ContentValues values = new ContentValues();
            // Only the title is written; all other track fields in the row keep their stored
            // values.
            values.put("title", trackBean.getRoadBookTitle());
            mDBUtil.sqlUpdate("RoadBook", values, selection, selectionArgs);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

}
