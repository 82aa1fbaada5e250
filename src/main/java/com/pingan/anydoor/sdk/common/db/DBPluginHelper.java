/*
 * Defines the tables of the local database file and what happens when its stored version differs
 * from 28. The framework calls onCreate the first time the file is opened for use, and onUpgrade
 * or onDowngrade when the stored version is lower or higher. Both of those drop six tables and
 * rebuild them through onCreate, so their rows are lost. anydoor_msg is never dropped, so it keeps
 * its rows and its existing columns across versions.
 */
package com.pingan.anydoor.sdk.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBPluginHelper extends SQLiteOpenHelper {

	public DBPluginHelper(Context context) {
		// The file is opened only when getWritableDatabase is first called; changing 28 is what
		// makes existing files go through onUpgrade or onDowngrade.
		super(context, "anydoor.db", null, 28);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onCreate also run from onUpgrade without failing on anydoor_msg,
		// which is not dropped there.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_appinfo(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,appInfo TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_plugin(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, pluginUid TEXT,name TEXT,type TEXT,category TEXT,company TEXT,version TEXT,title TEXT,detail TEXT,url TEXT,icon TEXT,iconColor TEXT,h5BaseUrl TEXT,h5Cacheable TEXT,updatedDate TEXT,iconImg TEXT,bgImgs TEXT,colSpan TEXT,hasMessage TEXT,h5Time TEXT,md5Sign TEXT,needLogin TEXT,userSystem TEXT,pluginSet blob,alias TEXT,titleColor TEXT,detailColor TEXT,shape TEXT,url4BadNetWork TEXT,messageUrl TEXT,isOperationMagent TEXT,iconVersion TEXT,iconType TEXT,iconTimeSpan TEXT,iconStartTime TEXT,iconEndTime TEXT,isHide TEXT,displayScenarios TEXT,isNewPlugin TEXT,pluginVersion TEXT,autoDownload TEXT,isJumpingApp TEXT,isPromptInstallation TEXT,jumpingLink  TEXT,isShowIcon  TEXT,dataFrom  TEXT,navigationUrl  TEXT,navigationImg  TEXT,downloadTime  TEXT,jumpAppPackageAndroid TEXT,jumpAppVersionAndroid TEXT,navigationVersion TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_icon(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, pluginUid TEXT,iconVersion TEXT,iconType TEXT,iconTimeSpan TEXT,iconStartTime TEXT,iconEndTime TEXT,iconClicked TEXT,isAnimaPlayed TEXT,pluginVersion TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_initial_config(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,initialConfigInfo TEXT)");
		db.execSQL("create table if not exists t_voice(_id integer primary key autoincrement,type varchar(50),url varchar(50),key varchar(50),ownerPluginId varchar(50))");
		// 口播消息表
		db.execSQL("CREATE TABLE IF NOT EXISTS t_oprmsg(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id TEXT,content TEXT,msgIndex TEXT,url TEXT,startColor TEXT,endColor TEXT)");
		// pullMessageId is the primary key, so a second row with the same id conflicts on insert;
		// the other tables key on an autoincrement id.
		db.execSQL("CREATE TABLE IF NOT EXISTS anydoor_msg (pullMessageId VARCHAR PRIMARY KEY NOT NULL, isDisplayed VARCHAR, isReaded VARCHAR, actionType VARCHAR, actionValue VARCHAR, msgContent TEXT, appId VARCHAR, businessType VARCHAR, msgType VARCHAR, imgUrl VARCHAR, tag VARCHAR,msgTitle VARCHAR, msgTime VARCHAR, userType VARCHAR, userId VARCHAR, businessTypeTxt VARCHAR, exParams VARCHAR, isProtected VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists t_appinfo");
		db.execSQL("drop table if exists t_plugin");
		db.execSQL("drop table if exists t_icon");
		db.execSQL("drop table if exists t_initial_config");
		db.execSQL("drop table if exists t_voice");
		// 口播消息表。
		db.execSQL("drop table if exists t_oprmsg");
		// Example: a file at version 27 loses the six tables here, then gets all seven recreated,
		// except that anydoor_msg already exists and is left as it was.
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists t_appinfo");
		db.execSQL("drop table if exists t_plugin");
		db.execSQL("drop table if exists t_icon");
		db.execSQL("drop table if exists t_initial_config");
		db.execSQL("drop table if exists t_voice");
		// 口播消息表
		db.execSQL("drop table if exists t_oprmsg");
		onCreate(db);
	}

}
