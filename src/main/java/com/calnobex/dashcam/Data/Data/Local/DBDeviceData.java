/*
 * Stores and reads two SQLite tables, Resource for media file records and Track for track records,
 * through one DBUtil built per instance from a context, a colon-stripped string and an id. Inserts
 * come either one at a time or in batches wrapped in a single transaction, and both take a list of
 * file names to skip. Deletion has two levels: a soft delete that sets isdelete to 1, and a hard
 * row delete that runs only once the local file is gone and the name is not a key of a caller's
 * map. Track rows move through isGetPosition and isGetAddress states, set by the update methods
 * and picked up by the query methods. Every read maps rows back into beans through getResourceBean
 * or getTrackBean, and nearly every method catches and logs its exceptions, returning an empty
 * list, null or 0 instead of throwing.
 */
package com.calnobex.dashcam.Data.Data.Local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.TimeUtils;
import com.calnobex.dashcam.Bean.APP.AlbumFilterBean;
import com.calnobex.dashcam.Bean.APP.ResourceBean;
import com.calnobex.dashcam.Bean.APP.TrackBean;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.Utils.DB.DBUtil;
import com.calnobex.dashcam.config.ProtocolCodes;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.helper.DateUtils;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据库
 */

public class DBDeviceData {

    /**
     * Shared database access for every method in this class. Most read methods close the cursor
     * and call closeDB when they finish. The two batch inserts call getDB and, if it returns a
     * closed database, reopen one through getDBHelper().getWritableDatabase() before starting
     * their transaction.
     */
    private DBUtil mDBUtil;

    /**
     * 取所有資料
     */
    public static int GET_ALL_DATA = -10;

    /**
     * @param context
     * @param id
     * @param no
     */
    public DBDeviceData(Context context,int id,String no ){

        // Colons are removed from no before it reaches DBUtil, so inputs that differ only by
        // colons produce the same DBUtil argument.
        no = MediaUtils.stripColons(no);
        mDBUtil = new DBUtil(context,no,id);
    }
    /**
     * 批量插入表格数据
     */
    public void insertAlbumDataBatch(Map<String, ResourceBean> list, List<String> param, Map<String, Integer> imagePathMap) {
        // Inserts every map value whose fileName is non-null and not listed in param into
        // Resource. It also chooses the haveSmallVideoPath value for each row. Map keys are not
        // used; only the values are read.
        SQLiteDatabase sqLiteDatabase = mDBUtil.getDB();
        try {
            if (!sqLiteDatabase.isOpen()) {
                sqLiteDatabase = mDBUtil.getDBHelper().getWritableDatabase();
            }
            // All inserts of this call share one transaction. If any insert or bean access throws,
            // setTransactionSuccessful is skipped and endTransaction in the finally block rolls
            // back every row inserted so far in this batch, not just the failing one.
            sqLiteDatabase.beginTransaction();
            ResourceBean resourceBean = null;
            Iterator<Map.Entry<String, ResourceBean>> iterator = list.entrySet().iterator();
            boolean isNP = DeviceHandle.getInstance().isNewPlatformDevice();
            while (iterator.hasNext()) {
                Map.Entry<String, ResourceBean> next = iterator.next();
                resourceBean = next.getValue();
                if (resourceBean.getFileName() != null) {
                    // Names already present in param are skipped. This is the batch's only
                    // duplicate check, so a name missing from param is inserted even if an
                    // identical row already exists.
                    if (param.contains(resourceBean.getFileName()))
                        continue;
                    //已有同名且同分类的文件
                    boolean isExists = imagePathMap.containsKey(resourceBean.getFileName())
                            && imagePathMap.get(resourceBean.getFileName()).intValue() == resourceBean.getClassify();
                    // The flag starts at 1 only when imagePathMap has the same fileName mapped to
                    // the same classify. Example: the bean has classify 1 and the map holds the
                    // name with 1, so the flag is 1; if the map holds 2 or lacks the name, the
                    // flag is 0.
                    int smallVideoDownloadFlag = isExists ? 1 : 0;
                    // When the app's video resolution equals ProtocolCodes.resultFailCode and the
                    // device is not isNP, the flag is forced to 1 whatever the map lookup gave.
                    if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode && !isNP)
                        smallVideoDownloadFlag = 1;
                    // Checked last, so on a large storage device the flag always ends as 0,
                    // overriding both earlier branches.
                    if (DeviceHandle.getInstance().isLargeStorageDevice())
                        smallVideoDownloadFlag = 0;
                    ContentValues contentValues = getAlbumValues(resourceBean, smallVideoDownloadFlag);
                    sqLiteDatabase.insert("Resource", null, contentValues);
                }
            }
            // Reached only when the whole loop completes without an exception; the commit itself
            // happens in endTransaction in the finally block.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            // A null database is guarded here because getDB's result is used before any
            // reassignment. endTransaction runs only on an open database, and closeDB runs after
            // it, so the connection is released whether the batch committed or rolled back.
            if (sqLiteDatabase != null) {
                if (sqLiteDatabase.isOpen()) {
                    sqLiteDatabase.endTransaction();
                }
                mDBUtil.closeDB();
            }
        }
    }

    /**
     * 插入表格数据
     *
     * @param resourceBean
     */
    public void insertAlbumData(ResourceBean resourceBean, boolean isExists,int isNotExistsPathAndClassify) {
        try {
            if (resourceBean != null && resourceBean.getFileName() != null) {
                // The caller decides existence, and the integer is passed straight through as the
                // haveSmallVideoPath column. When isExists is true, or the bean or its fileName is
                // null, nothing is written.
                if (!isExists) {
                    ContentValues contentValues = getAlbumValues(resourceBean,isNotExistsPathAndClassify);
                    mDBUtil.sqlInsert("Resource", null, contentValues);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 删除表格数据
     *
     * @param resourceBean
     */
    public void deleteAlbumData(ResourceBean resourceBean) {
        try {
            // This is a soft delete. Every Resource row with this fileName, whatever its classify,
            // gets isdelete set to 1, and only when judgeData returns true for the filter. Files
            // on disk are left untouched.
            String whereClause = "fileName=?";
            String[] whereArgs = {resourceBean.getFileName()};
            if (mDBUtil.judgeData("Resource", whereClause, whereArgs)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("isdelete", 1);
                mDBUtil.sqlUpdate("Resource", contentValues, whereClause, whereArgs);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * 只真实删除表格数据
     *
     */
    public void deleteAlbumMEData(Map<String, ResourceBean> imageDownLoadMap, ResourceBean param) {
        // A hard delete happens only if the local original file is absent and the name is not a
        // key of imageDownLoadMap. Either condition alone makes the method return without changing
        // anything.
        try {
            //根据下载路径来删除数据
            if (FileUtils.isFileExists(param.getOriginalUrlLocal()) ||
                    imageDownLoadMap.containsKey(param.getFileName())) {
                return;
            }

            // Only rows with isdelete 0 are removed. A row already soft-deleted with this name
            // therefore stays in the table.
            String whereClause = "fileName=? and isdelete=?";
            String[] whereArgs = {param.getFileName(), "0"};

            if (param.getFileName() != null) {
                mDBUtil.sqlDelete("Resource", whereClause, whereArgs);
                // After the row is deleted, the local thumbnail is also removed if it exists on
                // disk. The original file is known to be absent already because of the guard
                // above.
                if (FileUtils.isFileExists(param.getThumbUrlLocal()))
                    FileUtils.deleteFile(new File(param.getThumbUrlLocal()));
            }



        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 批量删除表格数据
     *
     * @param param
     */
    public void deleteAlbumData(List<ResourceBean> param) {

        // A null list is ignored. Each element then goes through the single-bean soft delete,
        // which catches its own exceptions, so one failing bean does not stop the rest of the
        // loop.
        if (param == null)
            return;

        try {
            for (int i = 0; i < param.size(); i++) {
                deleteAlbumData(param.get(i));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 更新表格数据
     *
     * @param resourceBean
     */
    private void updateAlbumData(ResourceBean resourceBean) {
        try {
            if (resourceBean != null) {
                // Overwrites the listed columns of the non-deleted row or rows with this fileName.
                // haveSmallVideoPath and screenType are not written here, so they keep their
                // stored values.
                String whereClause = "fileName=? and isdelete=?";
                String[] whereArgs = {resourceBean.getFileName(), "0"};
                if (resourceBean.getFileName() != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("classify", resourceBean.getClassify());
                    contentValues.put("fileName", resourceBean.getFileName());
                    contentValues.put("fromWhere", resourceBean.getFromWhere());
                    contentValues.put("type", resourceBean.getType());
                    contentValues.put("thumbUrl", resourceBean.getThumbUrl());
                    contentValues.put("thumbUrlLocal", resourceBean.getThumbUrlLocal());
                    contentValues.put("originalUrl", resourceBean.getOriginalUrl());
                    contentValues.put("originalUrlLocal", resourceBean.getOriginalUrlLocal());
                    contentValues.put("isdelete", resourceBean.getIsdelete());
                    contentValues.put("originalSize", resourceBean.getOriginalSize());
                    contentValues.put("originalFileCreateTime", resourceBean.getOriginalFileCreateTime().replace("/", "-"));
                    // createTime is reset to the current time on every update, formatted as
                    // yyyy-MM-dd HH:mm:ss.
                    contentValues.put("createTime", TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    // Only type 2 rows get videoDuration, read from the local original file at the
                    // moment of the update.
                    if (resourceBean.getType() == 2) {
                        int duration = MediaUtils.getVideoDuration(resourceBean.getOriginalUrlLocal());
                        contentValues.put("videoDuration", duration);
                    }
                    mDBUtil.sqlUpdate("Resource", contentValues, whereClause, whereArgs);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 查询表格数据
     *
     * @return
     */
    public List<ResourceBean> getAlbumData(int classify) {
        List<ResourceBean> list = new ArrayList<ResourceBean>();
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = "originalFileCreateTime desc,fileName desc";
            String limit = null;
            // classify 0, 1 and 2 each filter on that classify value. 3 drops the classify filter
            // and returns every non-deleted row. Any other value leaves cursor null, so an empty
            // list is returned.
            if (classify == 0) {
                selection = "classify=? and isdelete=? ";
                selectionArgs = new String[]{"0", "0"};
                cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } else if (classify == 1) {
                selection = "classify=? and isdelete=? ";
                selectionArgs = new String[]{"1", "0"};
                cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } else if (classify == 2) {
                selection = "classify=? and isdelete=? ";
                selectionArgs = new String[]{"2", "0"};
                cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } else if (classify == 3) {
                selection = "isdelete=? ";
                selectionArgs = new String[]{"0"};
                cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            }
            // The cursor is null when no branch above matched. The loop is then skipped, but the
            // cursor and database are still closed below.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(getResourceBean(cursor));
                }
            }
            // These closes sit inside the try block, so when the query or a row mapping throws,
            // they are skipped and only the exception is logged.
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }

    /**
     * 查询影集
     *
     * @return
     */
    public List<ResourceBean> getMainPageData() {
        List<ResourceBean> list = new ArrayList<ResourceBean>();
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = "originalFileCreateTime desc,fileName desc";
            // Returns the newest non-deleted classify 0 rows, with at most 1000 rows passed as the
            // SQL limit.
            String limit = "1000";

            selection = "classify=? and isdelete=? ";
            selectionArgs = new String[]{"0", "0"};

            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(getResourceBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }

    /**
     * 查询前3个相册表格数据，文件大小为128的原文件或缩略图会被删除
     *
     * @return
     */
    public List<ResourceBean> getAlbumPartData(int classify) {
        List<ResourceBean> list = new ArrayList<ResourceBean>();
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = "originalFileCreateTime desc,fileName desc";
            String limit = null;
            if (classify == 0) {
                selection = "classify=? and isdelete=? ";
                selectionArgs = new String[]{"0", "0"};
                cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } else if (classify == 1) {
                selection = "classify=? and isdelete=? ";
                selectionArgs = new String[]{"1", "0"};
                cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            } else if (classify == 2) {
                selection = "classify=? and isdelete=? ";
                selectionArgs = new String[]{"2", "0"};
                cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            }
            if (cursor != null) {
                int count = 0;
                // A row whose local original or thumbnail file is exactly 128 bytes has that file
                // deleted and does not count toward the 3. Example: rows A (normal), B (128-byte
                // original), C and D (normal) give counts 1, 1, 2, 3, and the loop then stops with
                // four beans in the list.
                while (cursor.moveToNext() && count < 3) {
                    ResourceBean resourceBean = getResourceBean(cursor);
                    if (resourceBean.getOriginalUrlLocal() != null && FileUtils.getFileSize(resourceBean.getOriginalUrlLocal()) == 128) {
                        count--;
                        FileUtils.deleteFile(new File(resourceBean.getOriginalUrlLocal()));
                    } else if (resourceBean.getThumbUrlLocal() != null && FileUtils.getFileSize(resourceBean.getThumbUrlLocal()) == 128) {
                        count--;
                        FileUtils.deleteFile(new File(resourceBean.getThumbUrlLocal()));
                    }
                    count++;
                    // Rows whose 128-byte file was just deleted are still added to the result,
                    // with their local path fields unchanged.
                    list.add(resourceBean);
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }

    /**
     * 获取当前数据量大小
     *
     * @param classify
     * @return
     */
    public int getAlbumPartDataCount(int classify) {
        int count = 0;
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = "originalFileCreateTime desc,fileName desc";
            String limit = null;
            selection = "classify=? and isdelete=? ";
            // classify is converted to its decimal string and bound as the first argument. Any
            // integer is accepted, and a value with no rows simply gives 0.
            selectionArgs = new String[]{classify + "", "0"};
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                // The count is the number of rows in the whole ordered query. All matching rows
                // are fetched, not counted in SQL.
                count = cursor.getCount();
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return count;
    }

    /**
     * 查询表格数据
     *
     * @return
     */
    public List<ResourceBean> getTrackImageData(TrackBean trackBean) {
        List<ResourceBean> list = new ArrayList<ResourceBean>();
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            // Both bounds are strict. A row whose originalFileCreateTime equals the track's start
            // or end time is excluded, and so are rows of any type outside classify 0.
            String selection = "classify=? and isdelete=? and originalFileCreateTime>? and originalFileCreateTime<? ";
            // The times are joined to empty strings, so a null start or end time is bound as the
            // literal text null.
            String[] selectionArgs = new String[]{"0", "0", trackBean.getStartTime() + "", trackBean.getEndTime() + ""};
            String groupBy = null;
            String having = null;
            String orderBy = "originalFileCreateTime desc,fileName desc";
            String limit = null;
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(getResourceBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }

    /**
     * 获取循迹中非循迹图片
     *
     * @return
     */
    private List<ResourceBean> getOutTrackImageData(TrackBean trackBean) {
        List<ResourceBean> list = new ArrayList<ResourceBean>();
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            // This is the complement of getTrackImageData, restricted to type 1. Rows exactly at
            // the start or end time match neither query, because both comparisons here are strict
            // as well.
            String selection = "classify=? and isdelete=? and type=? and (originalFileCreateTime<? or originalFileCreateTime>? )";
            String[] selectionArgs = new String[]{"0", "0", "1", trackBean.getStartTime() + "", trackBean.getEndTime() + ""};
            String groupBy = null;
            String having = null;
            String orderBy = "originalFileCreateTime desc,fileName desc";
            String limit = null;
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(getResourceBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }


    /**
     * 查询表格数据
     *
     * @return
     */
    public List<ResourceBean> getAlbumdata() {
        List<ResourceBean> list = new ArrayList<ResourceBean>();
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            // Every non-deleted Resource row, of any classify or type. There is no orderBy, so the
            // row order is whatever SQLite returns.
            String selection = "isdelete=?";
            String[] selectionArgs = new String[]{"0"};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = null;
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(getResourceBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }

    /**
     * 获取图片数
     *
     * @param classify
     * @return
     */
    public int getAlbumImageCount(int classify, TrackBean trackBean) {
        int count = 0;
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            String selection = "classify=? and isdelete=? and type=? ";
            String andSql = "";
            // The time range is applied only when the bean and both of its times are non-null.
            // Each single quote in a time is doubled before the time is placed inside quotes.
            // Example: a time containing a'b becomes 'a''b' in the SQL.
            if (trackBean != null && trackBean != null && trackBean.getStartTime() != null && trackBean.getEndTime() != null) {
                andSql = " and originalFileCreateTime> '" + trackBean.getStartTime().replace("'", "''") + "' and originalFileCreateTime< '" + trackBean.getEndTime().replace("'", "''") + "' ";
            }

            // Arguments follow the three placeholders in order: classify, isdelete 0 and type 1.
            // The range text appended after them has no placeholders of its own.
            String[] selectionArgs = new String[]{"" + classify, "0", "1"};
            String groupBy = null;
            String having = null;
            String orderBy = "originalFileCreateTime desc,fileName desc";
            String limit = null;
            cursor = mDBUtil.sqlQuery(table, columns, selection + andSql, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                count = cursor.getCount();
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return count;
    }

    /**
     * 获取视频数
     *
     * @param classify
     * @return
     */
    public int getAlbumVideoCount(int classify, TrackBean trackBean) {
        int count = 0;
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            String selection = "classify=? and isdelete=? and type=? ";
            String andSql = "";
            if (trackBean != null && trackBean != null && trackBean.getStartTime() != null && trackBean.getEndTime() != null) {
                andSql = " and originalFileCreateTime> '" + trackBean.getStartTime().replace("'", "''") + "' and originalFileCreateTime< '" + trackBean.getEndTime().replace("'", "''") + "' ";
            }

            // Same as the image count above, except that type 2 is bound as the third argument.
            String[] selectionArgs = new String[]{"" + classify, "0", "2"};
            String groupBy = null;
            String having = null;
            String orderBy = "originalFileCreateTime desc,fileName desc";
            String limit = null;
            cursor = mDBUtil.sqlQuery(table, columns, selection + andSql, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                count = cursor.getCount();
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return count;
    }

    /**
     * 查询所有抓拍数据
     *
     * @return
     */
    public List<ResourceBean> getAllSnapshotData() {
        List<ResourceBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            // Returns every non-deleted classify 0 row, newest originalFileCreateTime first, then
            // by fileName descending.
            String selection = "classify=? and isdelete=? ";
            String[] selectionArgs = new String[]{"0", "0"};
            String groupBy = null;
            String having = null;
            String orderBy = "originalFileCreateTime desc,fileName desc";
            String limit = null;
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(getResourceBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }

    /**
     * 根据reid获取数据
     *
     * @return
     */
    public ResourceBean getSnapshotDataByID(int reid) {
        ResourceBean trackBean = null;
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            String selection = "reid =? ";
            String[] selectionArgs = new String[]{reid + ""};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = null;
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                // Only the first matching row is mapped. null is returned when no row has this
                // reid or when the query throws.
                if (cursor.moveToNext()) {
                    trackBean = getResourceBean(cursor);
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return trackBean;
    }

    /**
     * 批量插入表格数据
     */
    public void insertTrackDataBatch(Map<String, TrackBean> list, List<String> param) {
        // Same transaction pattern as insertAlbumDataBatch, but for Track. Beans with a null
        // fileName or a name listed in param are skipped, and any failure rolls back the whole
        // batch.
        SQLiteDatabase sqLiteDatabase = mDBUtil.getDB();
        try {
            if (!sqLiteDatabase.isOpen()) {
                sqLiteDatabase = mDBUtil.getDBHelper().getWritableDatabase();
            }
            sqLiteDatabase.beginTransaction();
            Iterator<Map.Entry<String, TrackBean>> iterator = list.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, TrackBean> next = iterator.next();
                TrackBean value = next.getValue();
                if (value.getFileName() != null) {
                    if (param.contains(value.getFileName())) {
                        continue;
                    }
                    ContentValues contentValues = getTrackValues(value);
                    sqLiteDatabase.insert("Track", null, contentValues);
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            if (sqLiteDatabase != null) {
                if (sqLiteDatabase.isOpen()) {
                    sqLiteDatabase.endTransaction();
                }
                mDBUtil.closeDB();
            }
        }
    }

    /**
     * 插入表格数据
     *
     * @param trackBean
     */

    public void insertTrackData(TrackBean trackBean, boolean isExists) {
        try {
            // Writes a row only when the bean and its fileName are non-null and the caller passes
            // isExists as false.
            if (trackBean != null && trackBean.getFileName() != null) {
                if (!isExists) {
                    String table = "Track";
                    String nullColumnHack = null;
                    ContentValues contentValues = getTrackValues(trackBean);
                    mDBUtil.sqlInsert(table, nullColumnHack, contentValues);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Fills only fileName, the two URLs and createTime. The position, time, distance, address and
     * flag columns are not set here and are filled later by the update methods.
     */
    private ContentValues getTrackValues(TrackBean trackBean) {
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("fileName", trackBean.getFileName());
            contentValues.put("originalUrl", trackBean.getOriginalUrl());
            contentValues.put("originalUrlLocal", trackBean.getOriginalUrlLocal());
            contentValues.put("createTime", TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return contentValues;
    }

    /**
     * 删除表格数据
     *
     * @param outUsedFileName
     */
    public void delNoUseTrackData(String outUsedFileName) {
        try {
            String whereClause = "fileName=?";
            String[] whereArgs = {outUsedFileName};
            // This is a hard delete of every Track row with this fileName, including rows already
            // soft-deleted. No file on disk is touched.
            mDBUtil.sqlDelete("Track", whereClause, whereArgs);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 更具时间段返回的数据集
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<TrackBean> getHavePositionTimeData(String startTime, String endTime) {
        String table = "Track";
        String[] columns = null;
        // Selects tracks whose time span overlaps the window, with both ends inclusive. A track
        // ending at or after startTime and starting at or before endTime matches, so a track that
        // starts before the window and ends inside it is included.
        String selection = "( isGetPosition =? or isGetPosition =? ) AND distance >? AND isdelete =? and endTime>=? and startTime<=? ";
        String[] selectionArgs = new String[]{"2", "1", "0.1", "0", startTime, endTime};
        String groupBy = null;
        String having = null;
        // Ascending endTime, unlike the other track lists, which put the newest first.
        String orderBy = "endTime asc";
        String limit = null;
        List<TrackBean> trackBeanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    trackBeanList.add(getTrackBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return trackBeanList;

    }

    /**
     * 查询表格数据 不为空集合
     *
     * @return
     */
    public List<TrackBean> getHavePositionData() {
        String table = "Track";
        String[] columns = null;
        // A track qualifies when isGetPosition is 2 or 1, distance is above 0.1 and the row is not
        // soft-deleted. The newest endTime comes first.
        String selection = "( isGetPosition =? or isGetPosition =? ) AND distance >? AND isdelete =? ";
        String[] selectionArgs = new String[]{"2", "1", "0.1", "0"};
        String groupBy = null;
        String having = null;
        String orderBy = "endTime desc";
        String limit = null;
        List<TrackBean> trackBeanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    trackBeanList.add(getTrackBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return trackBeanList;
    }

    /**
     * 更新行车位置数据
     *
     * @param trackBeanList
     */
    public void updateTrackLocationData(TrackBean trackBeanList) {
        try {
            if (trackBeanList != null) {
                String whereClause = "fileName=?";
                String[] whereArgs = {trackBeanList.getFileName()};
                // Writes positions, times, distance, both flags and both addresses for the rows
                // with this fileName. Nothing is written when judgeData returns false.
                if (mDBUtil.judgeData("Track", whereClause, whereArgs)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("startLatitude", trackBeanList.getStartLatitude());
                    contentValues.put("endLatitude", trackBeanList.getEndLatitude());
                    contentValues.put("startLongitude", trackBeanList.getStartLongitude());
                    contentValues.put("endLongitude", trackBeanList.getEndLongitude());
                    contentValues.put("startTime", trackBeanList.getStartTime());
                    contentValues.put("endTime", trackBeanList.getEndTime());
                    contentValues.put("distance", trackBeanList.getDistance());
                    contentValues.put("isGetPosition", trackBeanList.isGetPosition());
                    contentValues.put("isGetAddress", trackBeanList.isGetAddress());
                    contentValues.put("startAddress", trackBeanList.getStartAddress());
                    contentValues.put("endAddress", trackBeanList.getEndAddress());
                    mDBUtil.sqlUpdate("Track", contentValues, whereClause, whereArgs);
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 获取已有地址的位置信息
     *
     * @return
     */
    public List<TrackBean> getHaveAddressData() {
        String table = "Track";
        String[] columns = null;
        // Adds isGetAddress 1 to the filter of getHavePositionData, and orders by startTime
        // instead of endTime.
        String selection = "( isGetPosition =? or isGetPosition =? ) AND isGetAddress =? AND distance >? AND isdelete =? ";
        String[] selectionArgs = new String[]{"2", "1", "1", "0.1", "0"};
        String groupBy = null;
        String having = null;
        String orderBy = "startTime desc";
        String limit = null;
        List<TrackBean> trackBeanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    trackBeanList.add(getTrackBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return trackBeanList;
    }

    /**
     * 获取尚未添加地址信息的实际经纬度数据
     *
     * @return
     */
    public List<TrackBean> getNoAddressData() {
        String table = "Track";
        String[] columns = null;
        // Only isGetPosition 2 rows count here, not 1. A row qualifies if either address is null
        // or empty, so a track with only one missing address is returned too.
        String selection = " ( startAddress is null or startAddress = '' or endAddress is null or endAddress='' ) and isGetPosition =? and isdelete =? ";
        String[] selectionArgs = new String[]{"2", "0"};
        String groupBy = null;
        String having = null;
        String orderBy = "startTime desc";
        String limit = null;
        List<TrackBean> trackBeanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    trackBeanList.add(getTrackBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return trackBeanList;
    }

    /**
     * 更新行车数据
     *
     * @param trackBean
     */
    public void updateTrackAddressData(TrackBean trackBean) {
        try {
            if (trackBean != null) {
                String whereClause = "fileName=?";
                String[] whereArgs = {trackBean.getFileName()};
                // Updates only the two addresses and isGetAddress. Position fields stay as they
                // are.
                if (mDBUtil.judgeData("Track", whereClause, whereArgs)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("startAddress", trackBean.getStartAddress());
                    contentValues.put("endAddress", trackBean.getEndAddress());
                    contentValues.put("isGetAddress", trackBean.isGetAddress());
                    mDBUtil.sqlUpdate("Track", contentValues, whereClause, whereArgs);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 更新行车数据
     *
     * @param trackBean
     */
    public void updateTrackErrorData(TrackBean trackBean) {
        try {
            if (trackBean != null) {
                String whereClause = "fileName=?";
                String[] whereArgs = {trackBean.getFileName()};
                if (mDBUtil.judgeData("Track", whereClause, whereArgs)) {
                    ContentValues contentValues = new ContentValues();
                    // Setting isGetPosition to -1 takes the row out of every query that needs 2 or
                    // 1, and puts it into getAnalysisData, which asks for -1 or 1. The empty
                    // addresses do not bring it back into getNoAddressData, because that query
                    // requires isGetPosition 2.
                    contentValues.put("startAddress", "");
                    contentValues.put("endAddress", "");
                    contentValues.put("isGetAddress", -1);
                    contentValues.put("isGetPosition", -1);
                    mDBUtil.sqlUpdate("Track", contentValues, whereClause, whereArgs);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 更新循迹地址成员变量
     *
     * @param fileName
     */
    public void updateTrackDone(String fileName) {
        try {
            String whereClause = "fileName=?";
            String[] whereArgs = {fileName};
            if (mDBUtil.judgeData("Track", whereClause, whereArgs)) {
                ContentValues contentValues = new ContentValues();
                // Both flags become 0. isGetPosition 0 makes the row match getTrackDelData
                // whatever its distance, and drops it from every query that needs 1 or 2.
                contentValues.put("isGetPosition", 0);
                contentValues.put("isGetAddress", 0);
                mDBUtil.sqlUpdate("Track", contentValues, whereClause, whereArgs);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 更新下载完成的文件：本地路径、大小，并取消删除标记
     *
     * @param resourceBean
     */
    public void updateAlbumDataFileSize(ResourceBean resourceBean) {
        try {
            String whereClause = "fileName=?";
            String[] whereArgs = {resourceBean.getFileName()};
            if (mDBUtil.judgeData("Resource", whereClause, whereArgs)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("originalUrlLocal", resourceBean.getOriginalUrlLocal());
                contentValues.put("isdelete", resourceBean.getIsdelete());
                // originalSize is written only when positive, so a 0 or negative size in the bean
                // keeps the stored size. The path and isdelete are always written from the bean.
                if (resourceBean.getOriginalSize() > 0) {
                    contentValues.put("originalSize", resourceBean.getOriginalSize());
                }
                mDBUtil.sqlUpdate("Resource", contentValues, whereClause, whereArgs);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 更新视频数据
     *
     * @param fileName
     */
    public void updateVideoData(String fileName, String path) {
        try {
            String whereClause = "fileName=?";
            String[] whereArgs = {fileName};
            if (mDBUtil.judgeData("Resource", whereClause, whereArgs)) {
                // The duration is read from path, not from the stored originalUrlLocal, and is
                // written to every row with this fileName.
                int duration = MediaUtils.getVideoDuration(path);
                ContentValues contentValues = new ContentValues();
                contentValues.put("videoDuration", duration);
                mDBUtil.sqlUpdate("Resource", contentValues, whereClause, whereArgs);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 标记循迹数据为已删除，并删除本地文件
     *
     * @param trackBeanList
     */
    public void deleteTrack(Map<String, TrackBean> trackBeanList) {
        try {
            Iterator<Map.Entry<String, TrackBean>> iterator = trackBeanList.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, TrackBean> next = iterator.next();
                // The map key, not the value's fileName, selects the rows to soft-delete. The file
                // removed afterwards comes from the value's originalUrlLocal.
                String whereClause = "fileName=?";
                String key = next.getKey();
                String[] whereArgs = {key};
                ContentValues contentValues = new ContentValues();
                contentValues.put("isdelete", 1);
                mDBUtil.sqlUpdate("Track", contentValues, whereClause, whereArgs);
                String originalUrl = next.getValue().getOriginalUrlLocal();
                // new File throws NullPointerException for a null path. That exception is caught
                // outside the loop, so the remaining entries are not processed.
                FileUtils.deleteFile(new File(originalUrl));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 真实删除
     *
     * @param originalUrlLocalMap
     * @param param
     */
    public void deleteTrackMEData(Map<String, TrackBean> originalUrlLocalMap, TrackBean param) {
        try {

            // A hard delete requires the local file to be missing and the name not to be a map
            // key. Unlike deleteAlbumMEData, there is no isdelete filter, and no further file is
            // removed.
            if (!FileUtils.isFileExists(param.getOriginalUrlLocal()) && !originalUrlLocalMap.containsKey(param.getFileName())) {

                String whereClause = "fileName =? ";
                String[] whereArgs = {param.getFileName()};
                if (param.getFileName() != null) {
                    mDBUtil.sqlDelete("Track", whereClause, whereArgs);
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * 批量获取本地数据库对应视频路径
     *
     * @return
     */
    public List<TrackBean> getAnalysisData() {
        String table = "Track";
        String[] columns = null;
        // Selects tracks whose isGetPosition is -1 or 1 and that are not soft-deleted, newest
        // start first.
        String selection = "( isGetPosition =? or isGetPosition =? ) and isdelete =? ";
        String[] selectionArgs = new String[]{"-1", "1", "0"};
        String groupBy = null;
        String having = null;
        String orderBy = "startTime desc";
        String limit = null;
        List<TrackBean> trackBeanList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Only fileName and both URLs are read, so the returned beans carry no trid,
                    // times, positions or flags.
                    TrackBean trackBean = new TrackBean();
                    int fileNameIndex = cursor.getColumnIndex("fileName");
                    int originalUrlIndex = cursor.getColumnIndex("originalUrl");
                    int originalUrlLocalIndex = cursor.getColumnIndex("originalUrlLocal");

                    String fileName = cursor.getString(fileNameIndex);
                    String originalUrl = cursor.getString(originalUrlIndex);
                    String originalUrlLocal = cursor.getString(originalUrlLocalIndex);

                    trackBean.setFileName(fileName);
                    trackBean.setOriginalUrl(originalUrl);
                    trackBean.setOriginalUrlLocal(originalUrlLocal);
                    trackBeanList.add(trackBean);
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return trackBeanList;
    }

    /**
     * 查询表格数据
     *
     * @return
     */
    public List<TrackBean> getAllTrackData() {
        List<TrackBean> list = new ArrayList<TrackBean>();
        Cursor cursor = null;
        try {
            String table = "Track";
            String[] columns = null;
            // Every non-deleted track, whatever its flags, newest startTime first.
            String selection = "isdelete =? ";
            String[] selectionArgs = {"0"};
            String groupBy = null;
            String having = null;
            String orderBy = "startTime desc";
            String limit = null;
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(getTrackBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }


    /**
     * 查询需要回收的表格数据
     *
     * @return
     */
    public List<TrackBean> getTrackDelData() {
        List<TrackBean> list = new ArrayList<TrackBean>();
        Cursor cursor = null;
        try {
            String table = "Track";
            String[] columns = null;
            // A row qualifies when it is not soft-deleted and either has isGetPosition 0 or a
            // distance of at most 0.1. This is the boundary complement of the distance above 0.1
            // used by the position queries.
            String selection = "isdelete =? AND (isGetPosition =? OR distance <=? )";
            String[] selectionArgs = {"0", "0", "0.1"};
            String groupBy = null;
            String having = null;
            String orderBy = "startTime desc";
            String limit = null;
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(getTrackBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }

    /**
     * 查询表格数据
     *
     * @return
     */
    public TrackBean getTrackDataByID(int trid) {
        TrackBean trackBean = null;
        Cursor cursor = null;
        try {
            String table = "Track";
            String[] columns = null;
            // Lookup by trid is unlike the other track queries: it ignores isdelete, so
            // soft-deleted tracks are returned too.
            String selection = "trid =? ";
            String[] selectionArgs = new String[]{trid + ""};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = null;
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    trackBean = getTrackBean(cursor);
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return trackBean;
    }

    /**
     * 查询循迹表格数据，准备展示到主页上面
     *
     * @return
     */
    public List<TrackBean> getTrackData() {
        List<TrackBean> list = new ArrayList<TrackBean>();
        Cursor cursor = null;
        try {
            String table = "Track";
            String[] columns = null;
            // A track needs a position (2 or 1), an address (isGetAddress 1) and no soft delete,
            // with the newest startTime first. Unlike getHaveAddressData, it has no distance
            // condition.
            String selection = "( isGetPosition =? or isGetPosition =? ) and isGetAddress =? and isdelete =? ";
            String[] selectionArgs = new String[]{"2", "1", "1", "0"};
            String groupBy = null;
            String having = null;
            String orderBy = "startTime desc";
            String limit = null;
            cursor = mDBUtil.sqlQuery(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(getTrackBean(cursor));
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }


    /**
     * 查询顺序
     * 行车录像表
     *
     * @param classify 根据分类
     * @param offset   偏移  ，默认值传-10 可以查出全部数据，不分页
     * @param maxcount 每页数目
     * @return
     */
    public List<ResourceBean> getAlbumData(AlbumFilterBean filterBean, int classify, int offset, int maxcount, int isFilter, TrackBean trackBean) {
        List<ResourceBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String table = "Resource";
            String[] columns = null;
            String selection = "classify=? and isdelete=? ";
            String[] selectionArgs;
            String groupBy = null;
            String having = null;
            String orderBy = "originalFileCreateTime desc,fileName desc";
            String limit;
            // Paging is off only when both offset and maxcount equal GET_ALL_DATA.
            if (offset == GET_ALL_DATA && maxcount == GET_ALL_DATA) {
                limit = null;
            } else {
                // SQLite reads the offset, count form of LIMIT as skip then take. Example: offset
                // 20 and maxcount 10 give LIMIT  20 , 10, which returns rows 21 to 30 of the
                // ordered result.
                limit = " " + offset + " , " + maxcount;
            }

            // A non-zero isFilter adds a type placeholder, and isFilter itself is bound as the
            // third argument in the branches below.
            if (isFilter != 0) {
                selection += "and type=? ";
            }

            String andSql = "";
            // The range text is appended after the screen filter when the query is built, so every
            // placeholder still comes before any literal text, and the argument arrays need only
            // two or three entries.
            if (trackBean != null && trackBean != null && trackBean.getStartTime() != null && trackBean.getEndTime() != null) {
                andSql = " and originalFileCreateTime> '" + trackBean.getStartTime().replace("'", "''") + "' and originalFileCreateTime< '" + trackBean.getEndTime().replace("'", "''") + "' ";
            }

            if (filterBean != null) {
                String screenSql = " ";
                // The front flag is checked first, so when both flags are set, screenType 1 is
                // used. With neither flag set, only a space is appended and no screen filter
                // applies.
                if (filterBean.isScreenFrontType()) {
                    screenSql = " and screenType = 1";
                } else if (filterBean.isScreenRearType()) {
                    screenSql = " and screenType = 2";
                }

                selection += screenSql;
            }

            // classify must be 0, 1 or 2. Any other value leaves cursor null and returns an empty
            // list, while the cursor and database are still closed.
            if (classify == 0) {
                if (isFilter == 0) {
                    selectionArgs = new String[]{"0", "0"};
                    cursor = mDBUtil.sqlQuery(table, columns, selection + andSql, selectionArgs, groupBy, having, orderBy, limit);
                } else {
                    selectionArgs = new String[]{"0", "0", "" + isFilter};
                    cursor = mDBUtil.sqlQuery(table, columns, selection + andSql, selectionArgs, groupBy, having, orderBy, limit);
                }
            } else if (classify == 1) {
                if (isFilter == 0) {
                    selectionArgs = new String[]{"1", "0"};
                    cursor = mDBUtil.sqlQuery(table, columns, selection + andSql, selectionArgs, groupBy, having, orderBy, limit);
                } else {
                    selectionArgs = new String[]{"1", "0", "" + isFilter};
                    cursor = mDBUtil.sqlQuery(table, columns, selection + andSql, selectionArgs, groupBy, having, orderBy, limit);
                }

            } else if (classify == 2) {
                if (isFilter == 0) {
                    selectionArgs = new String[]{"2", "0"};
                    cursor = mDBUtil.sqlQuery(table, columns, selection + andSql, selectionArgs, groupBy, having, orderBy, limit);
                } else {
                    selectionArgs = new String[]{"2", "0", "" + isFilter};
                    cursor = mDBUtil.sqlQuery(table, columns, selection + andSql, selectionArgs, groupBy, having, orderBy, limit);
                }
            }

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ResourceBean resourceBean = getResourceBean(cursor);
                    list.add(resourceBean);
                }
            }
            mDBUtil.closeCursor(cursor);
            mDBUtil.closeDB();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }

    /**
     * Builds the insert values for a Resource row. The integer goes to haveSmallVideoPath, and
     * type 2 rows also get videoDuration read from the local original file at insert time.
     */
    private ContentValues getAlbumValues(ResourceBean resourceBean, int isNotExistsPathAndClassify) {
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("classify", resourceBean.getClassify());
            contentValues.put("fileName", resourceBean.getFileName());
            contentValues.put("fromWhere", resourceBean.getFromWhere());
            contentValues.put("type", resourceBean.getType());
            contentValues.put("thumbUrl", resourceBean.getThumbUrl());
            contentValues.put("thumbUrlLocal", resourceBean.getThumbUrlLocal());
            contentValues.put("originalUrl", resourceBean.getOriginalUrl());
            contentValues.put("originalUrlLocal", resourceBean.getOriginalUrlLocal());
            contentValues.put("isdelete", resourceBean.getIsdelete());
            contentValues.put("originalSize", resourceBean.getOriginalSize());
            // Slashes in the creation time become dashes, so a yyyy/MM/dd value is stored as
            // yyyy-MM-dd, the same separator used by createTime. A null creation time throws here;
            // the exception is logged, and the values put before it are still returned without the
            // later columns.
            contentValues.put("originalFileCreateTime", resourceBean.getOriginalFileCreateTime().replace("/", "-"));
            contentValues.put("haveSmallVideoPath", isNotExistsPathAndClassify);
            contentValues.put("screenType", resourceBean.getScreenType());
            contentValues.put("createTime", TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            if (resourceBean.getType() == 2) {
                int duration = MediaUtils.getVideoDuration(resourceBean.getOriginalUrlLocal());
                contentValues.put("videoDuration", duration);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return contentValues;
    }

    /**
     * 获取trackBean的数据
     *
     * @param cursor
     * @return
     */
    private TrackBean getTrackBean(Cursor cursor) {
        // Maps the current Track cursor row to a bean. If a column lookup or read throws, the bean
        // is returned with only the setters reached before the throw applied.
        TrackBean trackBean = new TrackBean();
        try {
            int tridIndex = cursor.getColumnIndex("trid");
            int fileNameIndex = cursor.getColumnIndex("fileName");
            int originalUrlIndex = cursor.getColumnIndex("originalUrl");
            int originalUrlLocalIndex = cursor.getColumnIndex("originalUrlLocal");
            int startLatitudeIndex = cursor.getColumnIndex("startLatitude");
            int endLatitudeIndex = cursor.getColumnIndex("endLatitude");
            int startLongitudeIndex = cursor.getColumnIndex("startLongitude");
            int endLongitudeIndex = cursor.getColumnIndex("endLongitude");
            int startTimeIndex = cursor.getColumnIndex("startTime");
            int endTimeIndex = cursor.getColumnIndex("endTime");
            int distanceIndex = cursor.getColumnIndex("distance");
            int startAddressIndex = cursor.getColumnIndex("startAddress");
            int endAddressIndex = cursor.getColumnIndex("endAddress");

            int isGetPositionIndex = cursor.getColumnIndex("isGetPosition");
            int isGetAddressIndex = cursor.getColumnIndex("isGetAddress");
            int isdeleteIndex = cursor.getColumnIndex("isdelete");

            int trid = cursor.getInt(tridIndex);
            String fileName = cursor.getString(fileNameIndex);
            String originalUrl = cursor.getString(originalUrlIndex);
            String originalUrlLocal = cursor.getString(originalUrlLocalIndex);
            double startLatitude = cursor.getDouble(startLatitudeIndex);
            double endLatitude = cursor.getDouble(endLatitudeIndex);
            double startLongitude = cursor.getDouble(startLongitudeIndex);
            double endLongitude = cursor.getDouble(endLongitudeIndex);
            String startTime = cursor.getString(startTimeIndex);
            String endTime = cursor.getString(endTimeIndex);
            // Both times pass through DateUtils.normalizeDateTime only when non-null, so null
            // times stay null.
            startTime = startTime != null ? DateUtils.normalizeDateTime(startTime) : startTime;
            endTime = endTime != null ? DateUtils.normalizeDateTime(endTime) : endTime;
            float distance = cursor.getFloat(distanceIndex);
            String startAddress = cursor.getString(startAddressIndex);
            String endAddress = cursor.getString(endAddressIndex);

            int isGetPosition = cursor.getInt(isGetPositionIndex);
            int isGetAddress = cursor.getInt(isGetAddressIndex);
            int isdelete = cursor.getInt(isdeleteIndex);

            trackBean.setTrid(trid);
            trackBean.setFileName(fileName);
            trackBean.setOriginalUrl(originalUrl);
            trackBean.setOriginalUrlLocal(originalUrlLocal);
            trackBean.setStartLatitude(startLatitude);
            trackBean.setEndLatitude(endLatitude);
            trackBean.setStartLongitude(startLongitude);
            trackBean.setEndLongitude(endLongitude);
            trackBean.setStartTime(startTime);
            trackBean.setEndTime(endTime);
            trackBean.setDistance(distance);
            trackBean.setStartAddress(startAddress);
            trackBean.setEndAddress(endAddress);

            trackBean.setGetPosition(isGetPosition);
            trackBean.setGetAddress(isGetAddress);
            trackBean.setIsDelete(isdelete);

            // totalTime is left as an empty string unless both normalized times are present.
            // Otherwise it is the difference computed under the pattern yyyy-MM-dd HH:mm:ss.
            String totalTime = "";
            if (trackBean.getStartTime() != null && trackBean.getEndTime() != null)
                totalTime = TimeUtils.getTimeDifference(trackBean.getStartTime(), trackBean.getEndTime(), "yyyy-MM-dd HH:mm:ss");
            trackBean.setTotalTime(totalTime);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return trackBean;
    }

    /**
     * 获取resourceBean的数据
     *
     * @param cursor
     * @return
     */
    private ResourceBean getResourceBean(Cursor cursor) {
        // Maps the current Resource cursor row to a bean. If a read throws, the partly filled bean
        // is still returned.
        ResourceBean resourceBean = new ResourceBean();
        try {
            int reidIndex = cursor.getColumnIndex("reid");
            int classifyIndex = cursor.getColumnIndex("classify");
            int fileNameIndex = cursor.getColumnIndex("fileName");
            int fromWhereIndex = cursor.getColumnIndex("fromWhere");
            int typeIndex = cursor.getColumnIndex("type");
            int thumbUrlIndex = cursor.getColumnIndex("thumbUrl");
            int thumbUrlLocalIndex = cursor.getColumnIndex("thumbUrlLocal");
            int originalSizeIndex = cursor.getColumnIndex("originalSize");
            int originalUrlIndex = cursor.getColumnIndex("originalUrl");
            int originalUrlLocalIndex = cursor.getColumnIndex("originalUrlLocal");
            int videoDurationIndex = cursor.getColumnIndex("videoDuration");
            int haveSmallVideoPathIndex = cursor.getColumnIndex("haveSmallVideoPath");
            int screenTypeIndex = cursor.getColumnIndex("screenType");
            int originalFileCreateTimeIndex = cursor.getColumnIndex("originalFileCreateTime");
            // The stored createTime column is exposed on the bean as originalFileInsertTime.
            int originalFileInsertTimeIndex = cursor.getColumnIndex("createTime");

            int reid = 0;
            // reid is read only when its column index is greater than 0. An index of 0 or a
            // missing column (-1) leaves reid at 0, and a failed read is only printed.
            if (reidIndex > 0) {
                try {
                    reid = cursor.getInt(reidIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int classify = cursor.getInt(classifyIndex);
            String fileName = cursor.getString(fileNameIndex);
            int fromWhere = cursor.getInt(fromWhereIndex);
            int type = cursor.getInt(typeIndex);
            String thumbUrl = cursor.getString(thumbUrlIndex);
            String thumbUrlLocal = cursor.getString(thumbUrlLocalIndex);
            long originalSize = cursor.getLong(originalSizeIndex);
            String originalUrl = cursor.getString(originalUrlIndex);
            String originalUrlLocal = cursor.getString(originalUrlLocalIndex);
            long videoDuration = cursor.getLong(videoDurationIndex);
            int haveSmallVideoPath = cursor.getInt(haveSmallVideoPathIndex);
            int screenType = cursor.getInt(screenTypeIndex);
            String originalFileCreateTime = cursor.getString(originalFileCreateTimeIndex);
            String originalFileInsertTime = cursor.getString(originalFileInsertTimeIndex);

            resourceBean.setReid(reid);
            resourceBean.setClassify(classify);
            resourceBean.setFileName(fileName);
            resourceBean.setFromWhere(fromWhere);
            resourceBean.setType(type);
            resourceBean.setThumbUrl(thumbUrl);
            resourceBean.setThumbUrlLocal(thumbUrlLocal);
            resourceBean.setOriginalSize(originalSize);
            resourceBean.setOriginalUrl(originalUrl);
            resourceBean.setOriginalUrlLocal(originalUrlLocal);
            // The stored duration is narrowed to int and passed through MediaUtils.formatDuration,
            // so the bean holds the formatted result rather than the raw number.
            resourceBean.setVideoDuration(MediaUtils.formatDuration((int) videoDuration));
            resourceBean.setHaveSmallVideoPath(haveSmallVideoPath);
            resourceBean.setScreenType(screenType);
            resourceBean.setOriginalFileCreateTime(originalFileCreateTime);
            resourceBean.setOriginalFileInsertTime(originalFileInsertTime);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return resourceBean;
    }

    //----------- 循迹 ----------------

    /**
     * 查询表格数据
     *
     * @return
     */
    public List<ResourceBean> getRoadBookImageData(TrackBean trackBean) {
        List<ResourceBean> list = new ArrayList<ResourceBean>();
        try {
            // Rows inside the track's time range are marked with setTrack(true) and come first.
            // They are followed by the type 1 rows outside the range, each part keeping its
            // newest-first order. Each helper runs its own query and closes the database
            // separately.
            List<ResourceBean> data = getTrackImageData(trackBean);
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setTrack(true);
            }
            list.addAll(data);
            list.addAll(getOutTrackImageData(trackBean));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return list;
    }
}
