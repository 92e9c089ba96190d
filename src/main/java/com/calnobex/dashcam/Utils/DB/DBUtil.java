/*
 * Opens one of four SQLite databases through DBHelper, chosen by dbType, and runs each query and
 * write on it inside a transaction while holding a lock on the helper. The constructor first moves
 * a per-device or road-book database file found in the app directories into the directory of
 * car.db. It then opens the helper, so onCreate or onUpgrade have finished before any other call.
 * The query and write methods reopen a closed connection and report failures only through the
 * exception log. Cursors handed back stay open until the caller passes them to closeCursor.
 */
package com.calnobex.dashcam.Utils.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.android.commonbase.Utils.Utils.FileUtils;
import com.calnobex.dashcam.Global.AppDirectories;
import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.io.File;

public class DBUtil {
	/**
	 * Given to every DBHelper as its version. Files stored with a lower version go through
	 * DBHelper.onUpgrade, and new files get the full schema from onCreate.
	 */
	public final static int DATABASE_VERSION = 7;
	public final static String ROADBOOK_DB = "roadbook.db";
	public final static String CAR_DB = "car.db";
	public final static String COMMON_DB = "common.db";
	/**
	 * Stays null if dbType is not 1001 to 1004 or if opening failed. The methods below reassign it
	 * whenever the connection has been closed.
	 */
	private SQLiteDatabase mDB;
	private DBHelper mDBHelper;
	public DBUtil(Context context, String deviceMac,int dbType) {
		super();
		try {
			// getDatabasePath only builds a path, so dirPath names the app's database directory
			// even before car.db exists. Files moved there are found by the bare names passed to
			// DBHelper.
			String dbPath = context.getDatabasePath(CAR_DB).getPath();
			String newPath = AppDirectories.getInstance().getDeviceDir()+"/"+deviceMac+".db";
			String newRBPath = AppDirectories.getInstance().getRoadBookDir()+"/"+ROADBOOK_DB;
			if(dbPath != null){
				String dirPath = new File(dbPath).getParent();
				// Copying and then deleting moves a per-device file out of the device directory
				// before the helper opens it. The helper then finds the existing data instead of
				// creating an empty file. This happens only for type 1001, and type 1002 does the
				// same for roadbook.db.
				if(FileUtils.isFileExists(newPath)&& dirPath != null && dbType == 1001){
					FileUtils.copyFile(newPath, dirPath+"/"+deviceMac+".db");
					FileUtils.deleteFile(new File(newPath));
				}
				if(FileUtils.isFileExists(newRBPath) && dirPath != null && dbType == 1002){
					FileUtils.copyFile(newRBPath, dirPath+"/"+ROADBOOK_DB);
					FileUtils.deleteFile(new File(newRBPath));
				}
			}
			if (dbType == 1001) {//文件资源类
				final String dbFileName = deviceMac + ".db";
				// On API level 27 only, a database file with a fixed name is renamed to this
				// device's file name. This happens only if the target does not exist yet, so an
				// existing device file is kept.
				if (Build.VERSION.SDK_INT == 27){
					try {
						String shootPath = context.getDatabasePath("020000000000.db").getPath();
						String newShootPath = context.getDatabasePath("020000000000.db").getPath().replace("020000000000.db", dbFileName);
						File file1 = new File(shootPath);
						File file2 = new File(newShootPath);
						//将020000000000.db重命名为当前设备的数据库文件
						if (file1.exists() && !deviceMac.equals(Integer.MIN_VALUE) && !file2.exists()){
							if (file1.renameTo(file2)) {
								file1.delete();
							}
						}
					}catch (Exception e){
						ExceptionLogger.logException(e);
					}
				}
				// getWritableDatabase opens or creates the file and runs DBHelper's onCreate or
				// onUpgrade at this point, during construction.
				this.mDBHelper = new DBHelper(context, dbFileName, dbType, DATABASE_VERSION);
				this.mDB = this.mDBHelper.getWritableDatabase();
			} else if (dbType == 1002) {//行车编辑类
				this.mDBHelper = new DBHelper(context, ROADBOOK_DB, dbType, DATABASE_VERSION);
				this.mDB = this.mDBHelper.getWritableDatabase();
			}else if (dbType == 1003) {//用户类
				this.mDBHelper = new DBHelper(context, CAR_DB, dbType, DATABASE_VERSION);
				this.mDB = this.mDBHelper.getWritableDatabase();
			}else if (dbType == 1004){//公共
				this.mDBHelper = new DBHelper(context, COMMON_DB, dbType, DATABASE_VERSION);
				this.mDB = this.mDBHelper.getWritableDatabase();
			} 
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		} 
	}
	public SQLiteDatabase getDB() {
		return mDB;
	}
	public DBHelper getDBHelper() {
		return mDBHelper;
	}
	/**
	 * Does nothing for a null cursor or one that is already closed.
	 */
	public void closeCursor(Cursor cursor) {  
        if (null != cursor && !cursor.isClosed()) { 
            cursor.close();
        }
    }
	public void closeDB() {  
	}
	/**
	 * Runs a statement that yields no rows. It always returns null and a failure is only logged,
	 * so the caller cannot tell whether the statement was applied.
	 */
	public Cursor execSql(String sql) {
		// Locking on the helper serialises all calls made on this instance, including the reopen
		// of mDB.
		synchronized (mDBHelper) {
			try {
				// Reopens the connection if something closed it. getWritableDatabase hands back
				// the helper's open connection.
				if (!this.mDB.isOpen()) {
					this.mDB = this.mDBHelper.getWritableDatabase();
				}
				// setTransactionSuccessful is reached only if execSQL did not throw.
				// endTransaction in the finally block then commits; otherwise it rolls back.
				this.mDB.beginTransaction();
				this.mDB.execSQL(sql);
				this.mDB.setTransactionSuccessful();
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			} finally {
				// endTransaction is skipped if the connection is no longer open.
				if (this.mDB.isOpen())
					this.mDB.endTransaction();
				closeDB();
			}
			return null;
		}
	}
	/**
	 * Returns the cursor from rawQuery, or null if it threw. The caller owns the cursor and should
	 * release it with closeCursor.
	 */
	public Cursor execSql(String sql, String[] selectionArgs) {
		synchronized (mDBHelper) {
			Cursor cursor = null;
			try {
				if (!this.mDB.isOpen()) {
					this.mDB = this.mDBHelper.getWritableDatabase();
				}
				this.mDB.beginTransaction();
				cursor = this.mDB.rawQuery(sql, selectionArgs);
				this.mDB.setTransactionSuccessful();
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			} finally {
				if (this.mDB.isOpen())
					this.mDB.endTransaction();
				closeDB();
			}
			return cursor;
		}
	}

	/**
	 * Returns true if at least one row of table matches selection. No match, an empty table and an
	 * error all give false. The cursor is closed here, and because nothing is written, the
	 * transaction ends without being marked successful.
	 */
	public boolean judgeData(String table, String selection,
			String[] selectionArgs) {
		synchronized (mDBHelper) {
			boolean hasData = false;
			try {
				if (!this.mDB.isOpen()) {
					this.mDB = this.mDBHelper.getWritableDatabase();
				}
				this.mDB.beginTransaction();
				Cursor cursor = this.mDB.query(table, null, selection,
						selectionArgs, null, null, null, null);
				if (cursor != null && cursor.moveToNext()) {
					hasData = true;
				}
				closeCursor(cursor);
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			} finally {
				if (this.mDB.isOpen())
					this.mDB.endTransaction();
			}
			return hasData;
		}
	}

	/**
	 * Passes every clause to SQLiteDatabase.query, and clauses given as null are left out. Returns
	 * null if the query threw; otherwise the caller closes the cursor.
	 */
	public Cursor sqlQuery(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {// 获取符合条件的记录
		synchronized (mDBHelper) {
			Cursor cursor = null;
			try {
				if (!this.mDB.isOpen()) {
					this.mDB = this.mDBHelper.getWritableDatabase();
				}
				this.mDB.beginTransaction();
				cursor = this.mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
				this.mDB.setTransactionSuccessful();
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			} finally {
				if (this.mDB.isOpen())
					this.mDB.endTransaction();
			}
			return cursor;
		}
	}
	/**
	 * @param table 表名
	 */
	public void sqlInsert(String table, String nullColumnHack, ContentValues values) {// 插入一条记录
		synchronized (mDBHelper) {
			try {
				if (!this.mDB.isOpen()) {
					this.mDB = this.mDBHelper.getWritableDatabase();
				}
				this.mDB.beginTransaction();
				// insert reports a failure such as a UNIQUE conflict by returning -1, not by
				// throwing. That value is dropped here, so a rejected row does not show up in the
				// exception log either.
				this.mDB.insert(table, nullColumnHack, values);
				this.mDB.setTransactionSuccessful();
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			} finally {
				if (this.mDB.isOpen())
					this.mDB.endTransaction();
				closeDB();
			}
		}
	}

	public void sqlUpdate(String table, ContentValues values,
			String whereClause, String[] whereArgs) {// 更新记录
		synchronized (mDBHelper) {
			try {
				if (!this.mDB.isOpen()) {
					this.mDB = this.mDBHelper.getWritableDatabase();
				}
				this.mDB.beginTransaction();
				// Changes the rows matching whereClause, with whereArgs bound to its ? marks. A
				// null whereClause updates every row. The row count that update returns is
				// dropped.
				this.mDB.update(table, values, whereClause, whereArgs);
				this.mDB.setTransactionSuccessful();
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			} finally {
				if (this.mDB.isOpen())
					this.mDB.endTransaction();
				closeDB();
			}
		}
	}
	public void sqlDelete(String table, String whereClause, String[] whereArgs) {// 删除表中的记录
		synchronized (mDBHelper) {
			try {
				if (!this.mDB.isOpen()) {
					this.mDB = this.mDBHelper.getWritableDatabase();
				}
				this.mDB.beginTransaction();
				// A null whereClause deletes every row in table. The count of deleted rows is
				// dropped.
				this.mDB.delete(table, whereClause, whereArgs);
				this.mDB.setTransactionSuccessful();
			} catch (Exception e) {
				ExceptionLogger.logException(e);
			} finally {
				if (this.mDB.isOpen())
					this.mDB.endTransaction();
				closeDB();
			}
		}
	}
}
