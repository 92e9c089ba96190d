/*
 * Creates and migrates the SQLite schemas of four kinds of database, chosen by the integer type
 * given to the constructor: 1001 holds Resource and Track, 1002 holds RoadBook and BookResource,
 * 1003 holds the account, device, update and product tables, and 1004 holds ReportDecord.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is lower
 * than the one given. The upgrade steps run in sequence from the stored version onward. Each step
 * decides which tables it may touch from the open file's path, not from the type, and logs any
 * Exception instead of throwing it out of the upgrade.
 */
package com.calnobex.dashcam.Utils.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.MediaUtils;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Selects the table set that onCreate builds; values other than 1001 to 1004 create no tables
	 * at all.
	 */
	private int mDataBaseType = 0;
	/**
	 * SQLiteOpenHelper compares currentVersion with the version stored in the file on first open,
	 * and from that picks onCreate, onUpgrade or onDowngrade.
	 */
	public DBHelper(Context context, String dbName, int dataBaseType, int currentVersion) {
		super(context, dbName, null, currentVersion);
		mDataBaseType = dataBaseType;
	}
	/**
	 * Overriding replaces SQLiteOpenHelper's default, which throws on a downgrade; here the file
	 * keeps its newer schema and the call is only logged.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)  {
		Logger.debug("DBHelper db update onDowngrade:"+oldVersion+" newVersion:"+newVersion+" db Path:"+db.getPath(), LogTag.dbType);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS turns each statement into a no-op when the table is already there. This
		// Resource definition already has haveSmallVideoPath and screenType, the columns that
		// updateTableV4 and updateTableV6 add to older files.
		if (mDataBaseType == 1001) {//文件资源类
			db.execSQL("CREATE TABLE IF NOT EXISTS Resource (reid INTEGER PRIMARY KEY AUTOINCREMENT,classify INTEGER,fileName VARCHAR(200)  UNIQUE NOT NULL,"
					+ "describe VARCHAR(1000),type INTEGER,fromWhere INTEGER,downStatus BOOL,thumbUrl VARCHAR(1000),thumbUrlLocal VARCHAR(1000),"
					+ "thumbSize REAL,originalUrl VARCHAR(1000),originalUrlLocal VARCHAR(1000),originalSize REAL,videoDuration REAL,"
					+ "longitude REAL,latitude REAL,address VARCHAR(1000),country VARCHAR(200),city VARCHAR(200),area VARCHAR(200),"
					+ "street VARCHAR(200),isdelete INTEGER,originalFileCreateTime DATETIME,haveSmallVideoPath INTEGER DEFAULT " +
					"0," +
					"screenType INTEGER DEFAULT 0," +
                    "createTime DATETIME);");
			// Track is created with isdelete already in place; updateTableV1 adds that column to
			// older files.
			db.execSQL("CREATE TABLE IF NOT EXISTS Track (trid INTEGER PRIMARY KEY AUTOINCREMENT,fileName VARCHAR(200) UNIQUE NOT NULL,"
					+ "originalUrl VARCHAR(1000),originalUrlLocal VARCHAR(1000),trackName VARCHAR(200),describe VARCHAR(1000),"
					+ "cacheUrlMark VARCHAR(1000),cacheUrl VARCHAR(1000),startAddress VARCHAR(1000),startTime DATETIME,"
					+ "startLongitude DOUBLE,startLatitude DOUBLE,endAddress VARCHAR(1000),endTime DATETIME,"
					+ "endLongitude DOUBLE,endLatitude DOUBLE,distance REAL,elapsedTime REAL,isGetPosition INTEGER DEFAULT -1,isGetAddress INTEGER DEFAULT -1,isdelete INTEGER DEFAULT 0,createTime DATETIME);");
		} else if(mDataBaseType == 1002){//行车编辑类
			db.execSQL("CREATE TABLE IF NOT EXISTS RoadBook (rbid INTEGER PRIMARY KEY AUTOINCREMENT,title VARCHAR(1000),describe VARCHAR(1000),firstPicture VARCHAR(1000),cacheUrl VARCHAR(1000),"
							+ "trackFileName VARCHAR(1000),trackUrlLocal VARCHAR(1000),startAddress VARCHAR(1000),startTime DATETIME,"
					+ "startLongitude DOUBLE,startLatitude DOUBLE,endAddress VARCHAR(1000),endTime DATETIME,"
					+ "endLongitude DOUBLE,endLatitude DOUBLE,length REAL,elapsedTime REAL,createTime DATETIME);");
			// BookResource rows refer to a RoadBook through rbid, but no foreign key constraint is
			// declared.
			db.execSQL("CREATE TABLE IF NOT EXISTS BookResource (brid INTEGER PRIMARY KEY AUTOINCREMENT,rbid INTEGER,describe VARCHAR(1000),cacheUrl VARCHAR(1000),createTime DATETIME);");
		}else if(mDataBaseType == 1003){//用户类
			db.execSQL("CREATE TABLE IF NOT EXISTS AuthInfo (id INTEGER PRIMARY KEY AUTOINCREMENT,host VARCHAR(500),authAccessToken VARCHAR(500),authExpiresIn REAL,authStartTime REAL,createTime DATETIME);");
			// userAccount is UNIQUE NOT NULL, so a second row with the same account is rejected.
			// userEmail and userPhone are the columns that updateTableV5 adds to older files.
			db.execSQL("CREATE TABLE IF NOT EXISTS UserInfo (id INTEGER PRIMARY KEY AUTOINCREMENT,userAccount  VARCHAR(500) UNIQUE NOT NULL,userPwd VARCHAR(500),userFirstName VARCHAR(500),userLastName VARCHAR(500),userEmail VARCHAR(500),userPhone VARCHAR(500),host VARCHAR(500),accessToken VARCHAR(500),expiresIn REAL,startTime REAL,createTime DATETIME);");
			// mac is UNIQUE, which allows one row per device; firmDeviceNum and hardDeviceNum are
			// added to older files by updateTableV1.
			db.execSQL("CREATE TABLE IF NOT EXISTS DeviceInfo (id INTEGER PRIMARY KEY AUTOINCREMENT,mac  VARCHAR(500) UNIQUE NOT NULL,ssid VARCHAR(500),pwd VARCHAR(500),resolution VARCHAR(500),resolutionFps INTEGER,autoBackUp INTEGER,recordSound INTEGER,indicator INTEGER,loundspeaker INTEGER,cacheSize INTEGER,firmCode VARCHAR(500),firmSecret VARCHAR(500),firmType VARCHAR(500),firmVersionIn VARCHAR(500),firmVersionOut VARCHAR(500),firmDeviceNum VARCHAR(500),hardCode VARCHAR(500),hardSecret VARCHAR(500),hardType VARCHAR(500),hardVersionIn VARCHAR(500),hardVersionOut VARCHAR(500),hardDeviceNum VARCHAR(500),createTime DATETIME);");
			// mac is not unique here, so one device can have several update rows. remark is added
			// to older files by updateTableV2.
			db.execSQL("CREATE TABLE IF NOT EXISTS UpdateInfo (id INTEGER PRIMARY KEY AUTOINCREMENT,mac  VARCHAR(500) NOT NULL,updateType INTEGER,versionOut VARCHAR(100),updateLoop VARCHAR(100),filePathRemote VARCHAR(500),filePathLocal VARCHAR(500),md5 VARCHAR(200),remark VARCHAR(5000),createTime DATETIME);");
			db.execSQL("CREATE TABLE IF NOT EXISTS UpdateRelation (id INTEGER PRIMARY KEY AUTOINCREMENT,mac VARCHAR(100),deviceNum VARCHAR(100),firmVersionOut VARCHAR(100),hardVersionOut VARCHAR(100),firmNum VARCHAR(100),createTime DATETIME);");
			// ProductType is added to older car.db files by updateTableV5.
			db.execSQL("CREATE TABLE IF NOT EXISTS ProductType (id INTEGER PRIMARY KEY AUTOINCREMENT,productId INTEGER,productName INTEGER,productImage INTEGER,productImage1 INTEGER,productImage2 INTEGER,productDeviceList TEXT,productUrl VARCHAR(1000),createTime DATETIME);");
		}else if(mDataBaseType == 1004){//公共
			db.execSQL("CREATE TABLE IF NOT EXISTS ReportDecord (id INTEGER PRIMARY KEY AUTOINCREMENT,appJson TEXT,phoneJson TEXT,deviceJson TEXT,createTime DATETIME);");
		}
	}

	/**
	 * Applies every step from the stored version up to updateTableV6.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // The cases have no break, so they fall through. A stored version of 4 runs V4, V5 and V6
		 // in that order. A stored version of 6 runs only V6. Any stored version outside 1 to 6
		 // runs nothing.
		 switch (oldVersion) {
		 	case 1:
		 		updateTableV1(db);
		 	case 2:
		 		updateTableV2(db);
		 	case 3:
		 		updateTableV3(db);
	       case 4:
		    	updateTableV4(db);
		    case 5:
                updateTableV5(db);
		    case 6:
                updateTableV6(db);
                break;
		 default :
				break;
		 }
	}
	/**
	 * 修改Resource表添加haveSmallVideoPath 字段
	 */
	private void updateTableV4(SQLiteDatabase db) {
		try {
			String dbPath = db.getPath();
			String deviceMac = AppApplication.getInstance().getComponent().getString("device_mac");
			String dbFileName = MediaUtils.stripColons(deviceMac)+".db";
			// If the stripped MAC is empty, dbFileName would be ".db". Every database path
			// contains that, so without this return the ALTER would run against car.db,
			// roadbook.db and common.db too.
			if(MediaUtils.stripColons(deviceMac).equals("")){
				return;
			}
			// Only the current device's file is altered. The other databases reach this method as
			// well, because the same upgrade chain runs for every type.
			if (dbPath.contains(dbFileName)){//防止对其他数据库的表进行操作
				String sql = "ALTER TABLE Resource ADD COLUMN haveSmallVideoPath INTEGER DEFAULT 0";
				// ADD COLUMN throws if the column already exists. The catch below logs that, and
				// the step ends without its debug log.
				db.execSQL(sql);
				Logger.debug("updateTableV4 DBHelper update db name:"+dbFileName+" sql:"+sql, LogTag.dbType);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

	/**
	 * 修改DeviceInfo和Track表
	 */
	private void updateTableV1(SQLiteDatabase db){
		try {
			String dbPath = db.getPath();
			String deviceMac = AppApplication.getInstance().getComponent().getString("device_mac");
			String dbFileName = MediaUtils.stripColons(deviceMac)+".db";
			// The empty-name check sits inside this condition instead of returning early. That way
			// an empty MAC still lets the car.db branch below run.
			if (!MediaUtils.stripColons(deviceMac).equals("") && dbPath.contains(dbFileName)){//防止对其他数据库的表进行操作
				// The Track created here already has isdelete. So on a file that had no Track
				// table, the ALTER below throws a duplicate-column error, and the catch only logs
				// it.
				db.execSQL("CREATE TABLE IF NOT EXISTS Track (trid INTEGER PRIMARY KEY AUTOINCREMENT,fileName VARCHAR(200) UNIQUE NOT NULL,"
						+ "originalUrl VARCHAR(1000),originalUrlLocal VARCHAR(1000),trackName VARCHAR(200),describe VARCHAR(1000),"
						+ "cacheUrlMark VARCHAR(1000),cacheUrl VARCHAR(1000),startAddress VARCHAR(1000),startTime DATETIME,"
						+ "startLongitude DOUBLE,startLatitude DOUBLE,endAddress VARCHAR(1000),endTime DATETIME,"
						+ "endLongitude DOUBLE,endLatitude DOUBLE,distance REAL,elapsedTime REAL,isGetPosition INTEGER DEFAULT -1,isGetAddress INTEGER DEFAULT -1,isdelete INTEGER DEFAULT 0,createTime DATETIME);");//新增
				String sql = "ALTER TABLE Track ADD COLUMN isdelete INTEGER DEFAULT 0";
				db.execSQL(sql);
				Logger.debug("updateTableV1 DBHelper update db name:"+dbFileName+" sql:"+sql, LogTag.dbType);
			}else if (dbPath.contains(DBUtil.CAR_DB)){
				db.execSQL("CREATE TABLE IF NOT EXISTS UpdateRelation (id INTEGER PRIMARY KEY AUTOINCREMENT,mac VARCHAR(100),deviceNum VARCHAR(100),firmVersionOut VARCHAR(100),hardVersionOut VARCHAR(100),firmNum VARCHAR(100),createTime DATETIME);");
				String sql = "ALTER TABLE DeviceInfo ADD COLUMN firmDeviceNum  VARCHAR(500) ";
				// Both ALTERs share one try. If the first throws, hardDeviceNum is never added.
				db.execSQL(sql);
				String sql1 = "ALTER TABLE DeviceInfo ADD COLUMN hardDeviceNum  VARCHAR(500) ";
				db.execSQL(sql1);
				Logger.debug("updateTableV1 DBHelper update db name:"+DBUtil.CAR_DB+" sql:"+sql+" sql1:"+sql1, LogTag.dbType);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}	
	}
	/**
	 * 修改UpdateInfo ;
	 */
	private void updateTableV2(SQLiteDatabase db){
		try {
			String dbPath = db.getPath();
			// Only car.db holds UpdateInfo, so every other database skips this step.
			if (dbPath.contains(DBUtil.CAR_DB)){
				String sql = "ALTER TABLE UpdateInfo ADD COLUMN remark  VARCHAR(5000) ";
				db.execSQL(sql);
				Logger.debug("updateTableV2 DBHelper update db name:"+DBUtil.CAR_DB+" sql:"+sql, LogTag.dbType);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}	
	}
	/**
	 * 修改UpdateRelation;
	 */
	private void updateTableV3(SQLiteDatabase db){
		try {
			String dbPath = db.getPath();
			if (dbPath.contains(DBUtil.CAR_DB)){
				// Adds firmNum to UpdateRelation in car.db only. It shares the single outer try,
				// so a duplicate column is just logged.
				String sql = "ALTER TABLE UpdateRelation ADD COLUMN firmNum  VARCHAR(100) ";
				db.execSQL(sql);
				Logger.debug("updateTableV3 DBHelper update db name:"+DBUtil.CAR_DB+" sql:"+sql, LogTag.dbType);
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}	
	}
	/**
	 * 新增ProductType表，修改UserInfo表
	 */
	private void updateTableV5(SQLiteDatabase db){
		try {
			String dbPath = db.getPath();
			if (dbPath.contains(DBUtil.CAR_DB)){
                // Each statement has its own try, so one failure does not skip the rest. For
                // example, if userEmail already exists, userPhone is still added.
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS ProductType (id INTEGER PRIMARY KEY AUTOINCREMENT,productId INTEGER,productName INTEGER,productImage INTEGER,productImage1 INTEGER,productImage2 INTEGER,productDeviceList TEXT,productUrl VARCHAR(1000),createTime DATETIME);");
                    Logger.debug("updateTableV5 DBHelper update product", LogTag.dbType);
                }catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                try {
                    String sql = "ALTER TABLE UserInfo ADD COLUMN userEmail  VARCHAR(500) ";
                    db.execSQL(sql);
                    Logger.debug("updateTableV5 DBHelper update userinfo sql:"+sql, LogTag.dbType);
                }catch (Exception e){
                    ExceptionLogger.logException(e);
                }
                try {
                    String sql = "ALTER TABLE UserInfo ADD COLUMN userPhone  VARCHAR(500) ";
                    db.execSQL(sql);
                    Logger.debug("updateTableV5 DBHelper update userinfo sql:"+sql, LogTag.dbType);
                }catch (Exception e){
                    ExceptionLogger.logException(e);
                }
			}
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}
	}

    /**
     * Adds screenType to Resource in the current device's file, using the same empty-name guard
     * and path check as updateTableV4. Every stored version from 1 to 6 ends with this step.
     */
    private void updateTableV6(SQLiteDatabase db) {
        try {
            String dbPath = db.getPath();
            String deviceMac = AppApplication.getInstance().getComponent().getString("device_mac");
            String dbFileName = MediaUtils.stripColons(deviceMac)+".db";
            if(MediaUtils.stripColons(deviceMac).equals("")){
                return;
            }
            if (dbPath.contains(dbFileName)){//防止对其他数据库的表进行操作
                String sql = "ALTER TABLE Resource ADD COLUMN screenType INTEGER DEFAULT 0";
                db.execSQL(sql);
                Logger.debug("updateTableV5 DBHelper update db name:"+dbFileName+" sql:"+sql, LogTag.dbType);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
