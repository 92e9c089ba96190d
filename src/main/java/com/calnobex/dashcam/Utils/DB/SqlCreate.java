/*
 * Defines the table and column names of the app's local database and builds one CREATE TABLE
 * statement per table from them. Each SQL_ string joins a table constant and its column constants
 * into a statement whose first column is an INTEGER PRIMARY KEY AUTOINCREMENT and whose last
 * column is a createTime DATETIME. Every statement uses CREATE TABLE IF NOT EXISTS, so running it
 * against a database that already has the table changes nothing. A column added here therefore
 * reaches only newly created databases. The class holds no state and no methods, only compile-time
 * string constants.
 */
package com.calnobex.dashcam.Utils.DB;

/**
 * 数据库创建
 *
 */

public class SqlCreate {
	
	/**
	 * Table created by SQL_AUTHINFO. That statement writes its second column as the literal text
	 * host instead of using AUTHINFO_host, so changing AUTHINFO_host alone would leave the created
	 * column named host.
	 */
	public final static String TB_AUTHINFO="AuthInfo";
	/**
	 * Key column declared AUTOINCREMENT, so the database assigns it on insert and does not reuse
	 * values from deleted rows.
	 */
	public final static String AUTHINFO_id="id";
	public final static String AUTHINFO_host="host";
	public final static String AUTHINFO_authAccessToken="authAccessToken";
	/**
	 * authExpiresIn and authStartTime are both declared REAL, so they are stored as numbers rather
	 * than as text dates, unlike createTime.
	 */
	public final static String AUTHINFO_authExpiresIn="authExpiresIn";
	public final static String AUTHINFO_authStartTime="authStartTime";
	/**
	 * Declared DATETIME. The statement adds no default, so rows get NULL here unless the inserting
	 * code supplies a value.
	 */
	public final static String AUTHINFO_createTime="createTime";
	
	
	
	
	/**
	 * Table created by SQL_USERINFO. Its userAccount column is UNIQUE NOT NULL, so a second row
	 * with the same account, or a row without one, violates a constraint on insert.
	 */
	public final static String TB_USERINFO="UserInfo";
	public final static String USERINFO_id="id";
	public final static String USERINFO_userAccount="userAccount";
	/**
	 * Declared as a plain VARCHAR(500) with no constraint, so it may be NULL.
	 */
	public final static String USERINFO_userPwd="userPwd";
	public final static String USERINFO_userFirstName="userFirstName";
	public final static String USERINFO_userLastName="userLastName";
	public final static String USERINFO_userEmail="userEmail";
	public final static String USERINFO_userPhone="userPhone";
	public final static String USERINFO_host="host";
	/**
	 * Stored as VARCHAR(500) beside the REAL expiresIn and startTime columns. This mirrors the
	 * three token fields of AuthInfo under different names.
	 */
	public final static String USERINFO_accessToken="accessToken";
	/**
	 * Declared REAL, like AUTHINFO_authExpiresIn, so code converting between the two tables can
	 * keep the same numeric type.
	 */
	public final static String USERINFO_expiresIn="expiresIn";
	public final static String USERINFO_startTime="startTime";
	public final static String USERINFO_createTime="createTime";
	
	/**
	 * Table created by SQL_DEVICETYPE, not a statement named after ProductType. Search for that
	 * name when changing this schema.
	 */
	public final static String TB_PRODUCTTYPE="ProductType";
	public final static String PRODUCTTYPE_id="id";
	public final static String PRODUCTTYPE_productId="productId";
	/**
	 * productName and the three productImage columns are declared INTEGER, not VARCHAR, in
	 * SQL_DEVICETYPE.
	 */
	public final static String PRODUCTTYPE_productName="productName";
	public final static String PRODUCTTYPE_productImage="productImage";
	public final static String PRODUCTTYPE_productImage1="productImage1";
	public final static String PRODUCTTYPE_productImage2="productImage2";
	/**
	 * Declared TEXT with no length, unlike the VARCHAR(1000) productUrl that follows it.
	 */
	public final static String PRODUCTTYPE_productDeviceList="productDeviceList";
	public final static String PRODUCTTYPE_productUrl="productUrl";
	public final static String PRODUCTTYPE_createTime="createTime";
	
	/**
	 * Table created by SQL_BOOKRESOURCE. It expands to CREATE TABLE IF NOT EXISTS BookResource
	 * (brid INTEGER PRIMARY KEY AUTOINCREMENT,rbid INTEGER,describe VARCHAR(1000),cacheUrl
	 * VARCHAR(1000),createTime DATETIME);
	 */
	public final static String TB_BOOKRESOURCE="BookResource";
	public final static String BOOKRESOURCE_brid="brid";
	/**
	 * Uses the same name as RoadBook's key column rbid. The statement declares it only as INTEGER
	 * with no FOREIGN KEY, so the database does not check that a matching RoadBook row exists.
	 */
	public final static String BOOKRESOURCE_rbid="rbid";
	/**
	 * The values describe, cacheUrl and createTime recur in several tables. A query joining those
	 * tables must qualify them with the table name.
	 */
	public final static String BOOKRESOURCE_describe="describe";
	public final static String BOOKRESOURCE_cacheUrl="cacheUrl";
	public final static String BOOKRESOURCE_createTime="createTime";

	/**
	 * Table created by SQL_UPDATEINFO. mac is NOT NULL but not UNIQUE, so one device can have
	 * several update rows, unlike DeviceInfo.
	 */
	public static final String TB_UPDATEINFO = "UpdateInfo";
	public static final String UPDATEINFO_id = "id";
	public static final String UPDATEINFO_mac = "mac";
	/**
	 * Declared INTEGER, while versionOut and updateLoop beside it are VARCHAR(100).
	 */
	public static final String UPDATEINFO_updateType = "updateType";
	public static final String UPDATEINFO_versionOut = "versionOut";
	public static final String UPDATEINFO_updateLoop = "updateLoop";
	public static final String UPDATEINFO_filePathRemote = "filePathRemote";
	public static final String UPDATEINFO_filePathLocal = "filePathLocal";
	/**
	 * Declared VARCHAR(200).
	 */
	public static final String UPDATEINFO_md5 = "md5";
	/**
	 * Declared VARCHAR(5000), the longest length in any of these statements.
	 */
	public static final String UPDATEINFO_remark = "remark";
	public static final String UPDATEINFO_createTime = "createTime";

	/**
	 * Table created by SQL_DEVICEINFO. mac is UNIQUE NOT NULL, so there is at most one row per
	 * mac, and an insert without a mac fails.
	 */
	public final static String TB_DEVICEINFO="DeviceInfo";
	public final static String DEVICEINFO_id="id";
	public final static String DEVICEINFO_mac="mac";
	public final static String DEVICEINFO_ssid="ssid";
	public final static String DEVICEINFO_pwd="pwd";
	public final static String DEVICEINFO_resolution="resolution";
	/**
	 * The column text is resolutionFps, with different casing from the constant name. The SQL uses
	 * the string value, so queries must go through this constant.
	 */
	public final static String DEVICEINFO_resolutionfps="resolutionFps";
	/**
	 * The column text is autoBackUp, again cased differently from the constant name.
	 */
	public final static String DEVICEINFO_autoBackup="autoBackUp";
	/**
	 * recordSound, indicator, loundspeaker and cacheSize are declared INTEGER with no default.
	 */
	public final static String DEVICEINFO_recordSound="recordSound";
	public final static String DEVICEINFO_indicator="indicator";
	public final static String DEVICEINFO_loundspeaker="loundspeaker";
	public final static String DEVICEINFO_cacheSize="cacheSize";
	/**
	 * The firm* columns here and the hard* columns from hardCode onward form two parallel sets of
	 * six, all declared VARCHAR(500), version fields included.
	 */
	public final static String DEVICEINFO_firmCode="firmCode";
	public final static String DEVICEINFO_firmSecret="firmSecret";
	public final static String DEVICEINFO_firmType="firmType";
	public final static String DEVICEINFO_firmVersionIn="firmVersionIn";
	public final static String DEVICEINFO_firmVersionOut="firmVersionOut";
	public final static String DEVICEINFO_firmDeviceNum="firmDeviceNum";
	public final static String DEVICEINFO_hardCode="hardCode";
	public final static String DEVICEINFO_hardSecret="hardSecret";
	public final static String DEVICEINFO_hardType="hardType";
	public final static String DEVICEINFO_hardVersionIn="hardVersionIn";
	public final static String DEVICEINFO_hardVersionOut="hardVersionOut";
	public final static String DEVICEINFO_hardDeviceNum="hardDeviceNum";
	public final static String DEVICEINFO_createTime="createTime";


	/**
	 * Table created by SQL_ROADBOOK. Its rbid is the autoincrement key and is the value that
	 * BookResource.rbid shares by name.
	 */
	public static final String TB_ROADBOOK = "RoadBook";
	public static final String ROADBOOK_rbid = "rbid";
	public static final String ROADBOOK_title = "title";
	public static final String ROADBOOK_describe = "describe";
	public static final String ROADBOOK_firstPicture = "firstPicture";
	public static final String ROADBOOK_cacheUrl = "cacheUrl";
	public static final String ROADBOOK_trackFileName = "trackFileName";
	public static final String ROADBOOK_trackUrlLocal = "trackUrlLocal";
	public static final String ROADBOOK_startAddress = "startAddress";
	/**
	 * Declared DATETIME, as is endTime.
	 */
	public static final String ROADBOOK_startTime = "startTime";
	/**
	 * All four start and end coordinates are declared DOUBLE in SQL_ROADBOOK.
	 */
	public static final String ROADBOOK_startLongitude = "startLongitude";
	public static final String ROADBOOK_startLatitude = "startLatitude";
	public static final String ROADBOOK_endAddress = "endAddress";
	public static final String ROADBOOK_endTime = "endTime";
	public static final String ROADBOOK_endLongitude = "endLongitude";
	public static final String ROADBOOK_endLatitude = "endLatitude";
	/**
	 * length and elapsedTime are declared REAL and close the column list before createTime.
	 */
	public static final String ROADBOOK_length = "length";
	public static final String ROADBOOK_elapsedTime = "elapsedTime";
	public static final String ROADBOOK_createTime = "createTime";
	
	
	
	
	/**
	 * Table created by SQL_TRACK. fileName is VARCHAR(200) UNIQUE NOT NULL, so each track file
	 * name can appear in only one row.
	 */
	public static final String TB_TRACK = "Track";
	public static final String TRACK_trid = "trid";
	public static final String TRACK_fileName = "fileName";
	public static final String TRACK_originalUrl = "originalUrl";
	public static final String TRACK_originalUrlLocal = "originalUrlLocal";
	public static final String TRACK_trackName = "trackName";
	public static final String TRACK_describe = "describe";
	/**
	 * cacheUrlMark and cacheUrl are separate VARCHAR(1000) columns, listed in that order in the
	 * statement.
	 */
	public static final String TRACK_cacheUrlMark = "cacheUrlMark";
	public static final String TRACK_cacheUrl = "cacheUrl";
	public static final String TRACK_startAddress = "startAddress";
	public static final String TRACK_startTime = "startTime";
	public static final String TRACK_startLongitude = "startLongitude";
	public static final String TRACK_startLatitude = "startLatitude";
	public static final String TRACK_endAddress = "endAddress";
	public static final String TRACK_endTime = "endTime";
	public static final String TRACK_endLongitude = "endLongitude";
	public static final String TRACK_endLatitude = "endLatitude";
	/**
	 * Declared REAL. RoadBook uses the name length for its own REAL column.
	 */
	public static final String TRACK_distance = "distance";
	public static final String TRACK_elapsedTime = "elapsedTime";
	/**
	 * isGetPosition and isGetAddress default to -1 when an insert omits them. A row that was never
	 * updated therefore reads -1, not 0 or NULL.
	 */
	public static final String TRACK_isGetPosition = "isGetPosition";
	public static final String TRACK_isGetAddress = "isGetAddress";
	/**
	 * Despite the constant name, the column text is isdelete. In Track it defaults to 0, so
	 * inserted rows count as not deleted unless a value is given.
	 */
	public static final String TRACK_delete = "isdelete";
	public static final String TRACK_createTime = "createTime";
	
	/**
	 * Table created by SQL_RESOURCE. Like Track, its fileName is VARCHAR(200) UNIQUE NOT NULL, so
	 * each file name can have only one row.
	 */
	public static final String TB_RESOURCE = "Resource";
	public static final String RESOURCE_reid = "reid";
	public static final String RESOURCE_classify = "classify";
	public static final String RESOURCE_fileName = "fileName";
	public static final String RESOURCE_describe = "describe";
	public static final String RESOURCE_type = "type";
	public static final String RESOURCE_fromWhere = "fromWhere";
	/**
	 * Declared BOOL, the only column of that type in these statements.
	 */
	public static final String RESOURCE_downStatus = "downStatus";
	public static final String RESOURCE_thumbUrl = "thumbUrl";
	public static final String RESOURCE_thumbUrlLocal = "thumbUrlLocal";
	/**
	 * thumbSize and originalSize are declared REAL.
	 */
	public static final String RESOURCE_thumbSize = "thumbSize";
	public static final String RESOURCE_originalUrl = "originalUrl";
	public static final String RESOURCE_originalUrlLocal = "originalUrlLocal";
	public static final String RESOURCE_originalSize = "originalSize";
	public static final String RESOURCE_videoDuration = "videoDuration";
	/**
	 * Resource stores longitude and latitude as REAL, while Track and RoadBook declare their
	 * coordinates DOUBLE.
	 */
	public static final String RESOURCE_longitude = "longitude";
	public static final String RESOURCE_latitude = "latitude";
	/**
	 * address, country, city, area and street are separate columns. address is VARCHAR(1000) and
	 * the other four are VARCHAR(200).
	 */
	public static final String RESOURCE_address = "address";
	public static final String RESOURCE_country = "country";
	public static final String RESOURCE_city = "city";
	public static final String RESOURCE_area = "area";
	public static final String RESOURCE_street = "street";
	/**
	 * Same column text isdelete as Track, but SQL_RESOURCE gives it no default, so a Resource row
	 * inserted without it holds NULL, not 0.
	 */
	public static final String RESOURCE_delete = "isdelete";
	/**
	 * Declared DATETIME, separate from the row's own createTime.
	 */
	public static final String RESOURCE_originalFileCreateTime = "originalFileCreateTime";
	/**
	 * Defaults to 0 when an insert omits it.
	 */
	public static final String RESOURCE_haveSmallVideoPath = "haveSmallVideoPath";
	public static final String RESOURCE_createTime = "createTime";
	/**
	 * Also defaults to 0. Although declared after createTime here, the statement places it before
	 * createTime, so createTime stays the last column.
	 */
	public static final String RESOURCE_SCREENTYPE = "screenType";
	
	/**
	 * Table created by SQL_REPORTDECORD. appJson, phoneJson and deviceJson are unbounded TEXT
	 * columns.
	 */
	public static final String TB_REPORTDECORD = "ReportDecord";
	public static final String REPORTDECORD_id = "id";
	public static final String REPORTDECORD_appJson = "appJson";
	public static final String REPORTDECORD_phoneJson = "phoneJson";
	public static final String REPORTDECORD_deviceJson = "deviceJson";
	public static final String REPORTDECORD_createTime = "createTime";
	
	/**
	 * Table created by SQL_UPDATERELATION. None of its columns has UNIQUE or NOT NULL, so
	 * duplicate or empty mac rows are accepted.
	 */
	public static final String TB_UPDATERELATION = "UpdateRelation";
	public static final String UPDATERELATION_id = "id";
	public static final String UPDATERELATION_mac = "mac";
	public static final String UPDATERELATION_deviceNum = "deviceNum";
	/**
	 * firmVersionOut and hardVersionOut reuse the column names of DeviceInfo but are VARCHAR(100)
	 * here instead of VARCHAR(500).
	 */
	public static final String UPDATERELATION_firmVersionOut = "firmVersionOut";
	public static final String UPDATERELATION_hardVersionOut = "hardVersionOut";
	public static final String UPDATERELATION_firmNum = "firmNum";
	/**
	 * The last column of SQL_UPDATERELATION, which, like the other tables, leaves it NULL unless
	 * the insert provides it.
	 */
	public static final String UPDATERELATION_createTime = "createTime";
	
	/**
	 * 认证信息
	 */
	public final static String SQL_AUTHINFO = "CREATE TABLE IF NOT EXISTS "+TB_AUTHINFO+" ("+AUTHINFO_id+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "host VARCHAR(500),"
			+ AUTHINFO_authAccessToken+" VARCHAR(500),"
			+ AUTHINFO_authExpiresIn+" REAL,"
			+ AUTHINFO_authStartTime+" REAL,"
			+ AUTHINFO_createTime+" DATETIME);";
	
	/**
	 * 账号
	 */
	public final static String SQL_USERINFO = "CREATE TABLE IF NOT EXISTS "+TB_USERINFO+" ("+USERINFO_id+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ USERINFO_userAccount+"  VARCHAR(500) UNIQUE NOT NULL,"
			+ USERINFO_userPwd+" VARCHAR(500),"
			+ USERINFO_userFirstName+" VARCHAR(500),"
			+ USERINFO_userLastName+" VARCHAR(500),"
			+ USERINFO_userEmail+" VARCHAR(500),"
			+ USERINFO_userPhone+" VARCHAR(500),"
			+ USERINFO_host+" VARCHAR(500),"
			+ USERINFO_accessToken+" VARCHAR(500),"
			+ USERINFO_expiresIn+" REAL,"
			+ USERINFO_startTime+" REAL,"
			+ USERINFO_createTime+" DATETIME);";
	
	/**
	 * 产品类型
	 */
	public final static String SQL_DEVICETYPE = "CREATE TABLE IF NOT EXISTS "+TB_PRODUCTTYPE+" ("+PRODUCTTYPE_id+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ PRODUCTTYPE_productId+" INTEGER,"
			+ PRODUCTTYPE_productName+" INTEGER,"
			+ PRODUCTTYPE_productImage+" INTEGER,"
			+ PRODUCTTYPE_productImage1+" INTEGER,"
			+ PRODUCTTYPE_productImage2+" INTEGER,"
			+ PRODUCTTYPE_productDeviceList+" TEXT,"
			+ PRODUCTTYPE_productUrl+" VARCHAR(1000),"
			+ PRODUCTTYPE_createTime+" DATETIME);";
	
	/**
	 * 书架本地缓存信息
	 */
	public final static String SQL_BOOKRESOURCE = "CREATE TABLE IF NOT EXISTS "+TB_BOOKRESOURCE+" ("+BOOKRESOURCE_brid+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ BOOKRESOURCE_rbid+" INTEGER,"
			+ BOOKRESOURCE_describe+" VARCHAR(1000),"
			+ BOOKRESOURCE_cacheUrl+" VARCHAR(1000),"
			+ BOOKRESOURCE_createTime+" DATETIME);";

	/**
	 * 升级信息
	 */
	public static final String SQL_UPDATEINFO = "CREATE TABLE IF NOT EXISTS " + TB_UPDATEINFO + " ("+UPDATEINFO_id+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ UPDATEINFO_mac+"  VARCHAR(500) NOT NULL,"
			+ UPDATEINFO_updateType+" INTEGER,"
			+ UPDATEINFO_versionOut+" VARCHAR(100),"
			+ UPDATEINFO_updateLoop+" VARCHAR(100),"
			+ UPDATEINFO_filePathRemote+" VARCHAR(500),"
			+ UPDATEINFO_filePathLocal+" VARCHAR(500),"
			+ UPDATEINFO_md5+" VARCHAR(200),"
			+ UPDATEINFO_remark+" VARCHAR(5000),"
			+ UPDATEINFO_createTime+" DATETIME);";
	
	/**
	 * 设备信息
	 */
	public final static String SQL_DEVICEINFO = "CREATE TABLE IF NOT EXISTS "+TB_DEVICEINFO+" ("+DEVICEINFO_id+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DEVICEINFO_mac+"  VARCHAR(500) UNIQUE NOT NULL,"
			+ DEVICEINFO_ssid+" VARCHAR(500),"
			+ DEVICEINFO_pwd+" VARCHAR(500),"
			+ DEVICEINFO_resolution+" VARCHAR(500),"
			+ DEVICEINFO_resolutionfps+" INTEGER,"
			+ DEVICEINFO_autoBackup+" INTEGER,"
			+ DEVICEINFO_recordSound+" INTEGER,"
			+ DEVICEINFO_indicator+" INTEGER,"
			+ DEVICEINFO_loundspeaker+" INTEGER,"
			+ DEVICEINFO_cacheSize+" INTEGER,"
			+ DEVICEINFO_firmCode+" VARCHAR(500),"
			+ DEVICEINFO_firmSecret+" VARCHAR(500),"
			+ DEVICEINFO_firmType+" VARCHAR(500),"
			+ DEVICEINFO_firmVersionIn+" VARCHAR(500),"
			+ DEVICEINFO_firmVersionOut+" VARCHAR(500),"
			+ DEVICEINFO_firmDeviceNum+" VARCHAR(500),"
			+ DEVICEINFO_hardCode+" VARCHAR(500),"
			+ DEVICEINFO_hardSecret+" VARCHAR(500),"
			+ DEVICEINFO_hardType+" VARCHAR(500),"
			+ DEVICEINFO_hardVersionIn+" VARCHAR(500),"
			+ DEVICEINFO_hardVersionOut+" VARCHAR(500),"
			+ DEVICEINFO_hardDeviceNum+" VARCHAR(500),"
			+ DEVICEINFO_createTime+" DATETIME);";
	
	/**
	 * 保存相册录像的路线
	 */
	public final static String SQL_ROADBOOK = "CREATE TABLE IF NOT EXISTS "+TB_ROADBOOK+" ("+ROADBOOK_rbid+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ ROADBOOK_title+" VARCHAR(1000),"
			+ ROADBOOK_describe+" VARCHAR(1000),"
			+ ROADBOOK_firstPicture+" VARCHAR(1000),"
			+ ROADBOOK_cacheUrl+" VARCHAR(1000),"
			+ ROADBOOK_trackFileName+" VARCHAR(1000),"
			+ ROADBOOK_trackUrlLocal+" VARCHAR(1000),"
			+ ROADBOOK_startAddress+" VARCHAR(1000),"
			+ ROADBOOK_startTime+" DATETIME,"
			+ ROADBOOK_startLongitude+" DOUBLE,"//起点经度
			+ ROADBOOK_startLatitude+" DOUBLE,"
			+ ROADBOOK_endAddress+" VARCHAR(1000),"
			+ ROADBOOK_endTime+" DATETIME,"
			+ ROADBOOK_endLongitude+" DOUBLE,"
			+ ROADBOOK_endLatitude+" DOUBLE,"
			+ ROADBOOK_length+" REAL,"//整个路线大小
			+ ROADBOOK_elapsedTime+" REAL,"//整个路线时长
			+ ROADBOOK_createTime+" DATETIME);";
	
	/**
	 * 轨迹信息表
	 */
	public final static String SQL_TRACK = "CREATE TABLE IF NOT EXISTS "+TB_TRACK+" ("+TRACK_trid+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ TRACK_fileName+" VARCHAR(200) UNIQUE NOT NULL,"
			+ TRACK_originalUrl+" VARCHAR(1000),"
			+ TRACK_originalUrlLocal+" VARCHAR(1000),"
			+ TRACK_trackName+" VARCHAR(200),"//显示的信息
			+ TRACK_describe+" VARCHAR(1000),"//显示的地址
			+ TRACK_cacheUrlMark+" VARCHAR(1000),"//缓存地址
			+ TRACK_cacheUrl+" VARCHAR(1000),"//缓存轨迹地址
			+ TRACK_startAddress+" VARCHAR(1000),"//起点地址
			+ TRACK_startTime+" DATETIME,"//起点时间
			+ TRACK_startLongitude+" DOUBLE,"//the starting point of LONGITUDE
			+ TRACK_startLatitude+" DOUBLE,"
			+ TRACK_endAddress+" VARCHAR(1000),"//终点地址
			+ TRACK_endTime+" DATETIME,"//终点时间
			+ TRACK_endLongitude+" DOUBLE,"//终点经度
			+ TRACK_endLatitude+" DOUBLE,"//终点纬度
			+ TRACK_distance+" REAL,"//轨迹距离
			+ TRACK_elapsedTime+" REAL,"//持续时间
			+ TRACK_isGetPosition+" INTEGER DEFAULT -1,"//是否获取到开始点、结束点
			+ TRACK_isGetAddress+" INTEGER DEFAULT -1,"//是否获取到开始地址、结束点地址
			+ TRACK_delete+" INTEGER DEFAULT 0,"//标示是否被删除
			+ TRACK_createTime+" DATETIME);";
	
	/**
	 * 本地视频信息表
	 */
	public final static String SQL_RESOURCE = "CREATE TABLE IF NOT EXISTS "+TB_RESOURCE+" ("+RESOURCE_reid+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ RESOURCE_classify+" INTEGER,"
			+ RESOURCE_fileName+" VARCHAR(200)  UNIQUE NOT NULL,"
			+ RESOURCE_describe+" VARCHAR(1000),"
			+ RESOURCE_type+" INTEGER,"
			+ RESOURCE_fromWhere+" INTEGER,"
			+ RESOURCE_downStatus+" BOOL,"
			+ RESOURCE_thumbUrl+" VARCHAR(1000),"
			+ RESOURCE_thumbUrlLocal+" VARCHAR(1000),"
			+ RESOURCE_thumbSize+" REAL,"
			+ RESOURCE_originalUrl+" VARCHAR(1000),"
			+ RESOURCE_originalUrlLocal+" VARCHAR(1000),"
			+ RESOURCE_originalSize+" REAL,"
			+ RESOURCE_videoDuration+" REAL," 
			+ RESOURCE_longitude+" REAL," 
			+ RESOURCE_latitude+" REAL," 
			+ RESOURCE_address+" VARCHAR(1000),"
			+ RESOURCE_country+" VARCHAR(200),"
			+ RESOURCE_city+" VARCHAR(200),"
			+ RESOURCE_area+" VARCHAR(200),"
			+ RESOURCE_street+" VARCHAR(200),"
			+ RESOURCE_delete+" INTEGER,"
			+ RESOURCE_originalFileCreateTime+" DATETIME,"
			+ RESOURCE_haveSmallVideoPath+" INTEGER DEFAULT 0,"
			+ RESOURCE_SCREENTYPE+" INTEGER DEFAULT 0,"
			+ RESOURCE_createTime+" DATETIME);";
	
	/**
	 * 报告信息表
	 */
	public final static String SQL_REPORTDECORD = "CREATE TABLE IF NOT EXISTS "+TB_REPORTDECORD+" ("+REPORTDECORD_id+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ REPORTDECORD_appJson+" TEXT,"
			+ REPORTDECORD_phoneJson+" TEXT,"
			+ REPORTDECORD_deviceJson+" TEXT,"
			+ REPORTDECORD_createTime+" DATETIME);";
	
	/**
	 * 设备和软件包关系
	 */
	public final static String SQL_UPDATERELATION = "CREATE TABLE IF NOT EXISTS "+TB_UPDATERELATION+" ("+UPDATERELATION_id+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ UPDATERELATION_mac+" VARCHAR(100),"
			+ UPDATERELATION_deviceNum+" VARCHAR(100),"
			+ UPDATERELATION_firmVersionOut+" VARCHAR(100),"
			+ UPDATERELATION_hardVersionOut+" VARCHAR(100),"
			+ UPDATERELATION_firmNum+" VARCHAR(100),"
			+ UPDATERELATION_createTime+" DATETIME);";
	
}
