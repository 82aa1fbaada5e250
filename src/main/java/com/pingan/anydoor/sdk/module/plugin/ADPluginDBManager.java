/*
 * Reads and writes plugin rows of the t_plugin table. Every string column passes through
 * DBUtil.encrypt on the way in and DBUtil.decrypt on the way out. The three list queries and the
 * single-plugin lookup build SQL, run it through DBManager.rawQuery, and turn each row into a
 * PluginInfo with getPluginInfoByCursor, numbering results by row order in loc. addPlugins goes
 * the other way: pluginList2ContentValues maps each PluginInfo to ContentValues and
 * DBManager.saveValArrToDB stores them. The pluginSet column is not encrypted; it holds the
 * sub-plugin list as Java-serialized bytes, written by getBytesByPlugins and read by
 * getPluginByBytes.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.common.db.DBUtil;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件数据库模块
 *
 */
public class ADPluginDBManager {

    private static final String TAG = "ADPluginDBManager";

    /**
     * 获取所有的应用的列表
     * @return
     */
    public static List<PluginInfo> getAllPlugins() {
        // Returns every row; the list is empty, never null, when the cursor is null or has no
        // rows.
        String sql = "SELECT * FROM t_plugin";
        Cursor cursor = DBManager.getInstance().rawQuery(sql);
        List<PluginInfo> plugins = new ArrayList<PluginInfo>();
        if (cursor != null && cursor.getCount() > 0) {
            plugins = new ArrayList<PluginInfo>();
            // moveToFirst is needed before the do-while because a fresh cursor sits before the
            // first row; the count check above guarantees at least one row, so the first read is
            // valid.
            cursor.moveToFirst();
            int i = 0;
            do {
                PluginInfo info = getPluginInfoByCursor(cursor);
                // loc is the row's position in this result, e.g. three rows get "0", "1", "2"; it
                // follows whatever order the query returns, as no ORDER BY is given.
                info.setLoc(String.valueOf(i++));
                plugins.add(info);
            } while (cursor.moveToNext());
        }
        // The cursor is closed only after every row has been copied into a PluginInfo, so the
        // returned objects no longer depend on it.
        if (cursor != null) {
            cursor.close();
        }
        return plugins;
    }

    /**
     * 获取 displayScenarios 不为 F 的应用列表
     * @return
     */
    public static List<PluginInfo> getRYMPlugins() {
        // Stored values are encrypted, so the filter compares against DBUtil.encrypt("F") rather
        // than "F", and a row matches only if its stored text differs from that exact encrypted
        // form. Rows whose column is SQL NULL match neither this query nor getHostPlugins, since
        // comparisons with NULL are never true.
        String sql = "SELECT * FROM t_plugin " + "where " + "displayScenarios" + " != '" + DBUtil.encrypt("F") + "'";
        Cursor cursor = DBManager.getInstance().rawQuery(sql);
        List<PluginInfo> plugins = new ArrayList<PluginInfo>();
        if (cursor != null && cursor.getCount() > 0) {
            plugins = new ArrayList<PluginInfo>();
            cursor.moveToFirst();
            int i = 0;
            do {
                PluginInfo info = getPluginInfoByCursor(cursor);
                info.setLoc(String.valueOf(i++));
                plugins.add(info);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return plugins;
    }

    /**
     * 获取宿主的应用列表
     * @return
     */
	public static ArrayList<PluginInfo> getHostPlugins() {
		// Same filter as getRYMPlugins but with =, so it returns the non-NULL rows that query
		// leaves out; the list is empty rather than null when nothing matches.
		String sql = "SELECT * FROM t_plugin " + "where " + "displayScenarios" + " = '" + DBUtil.encrypt("F") + "'";
		Cursor cursor = DBManager.getInstance().rawQuery(sql);
		ArrayList<PluginInfo> plugins = new ArrayList<PluginInfo>();
		if (cursor != null && cursor.getCount() > 0) {
			plugins = new ArrayList<PluginInfo>();
			cursor.moveToFirst();
			int i = 0;
			do {
				PluginInfo info = getPluginInfoByCursor(cursor);
				info.setLoc(String.valueOf(i++));
				plugins.add(info);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return plugins;
	}

    /**
     * 获取宿主插件信息
     * @param pluginUid
     * @return
     */
    public static PluginInfo getHostPluginInfo(String pluginUid) {
        // With a null or empty pluginUid this falls back to rows whose displayScenarios equals
        // encrypted "F". Otherwise the uid is encrypted the same way the column was on insert, so
        // the equality can match.
        String sql = "SELECT * FROM t_plugin " + "where " + "displayScenarios" + " = '" + DBUtil.encrypt("F") + "'";
        if(! TextUtils.isEmpty(pluginUid)){
            sql = "SELECT * FROM t_plugin " + "where " + "pluginUid" + " = '" + DBUtil.encrypt(pluginUid) + "'";
        }
        Cursor cursor = DBManager.getInstance().rawQuery(sql);
        // Stays null when the cursor is null or no row matches; only the first row is read even if
        // several match, and its loc is fixed at "0".
        PluginInfo plugin = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                plugin = getPluginInfoByCursor(cursor);
                plugin.setLoc(String.valueOf(0));
            }
            cursor.close();
        }
        return plugin;
    }

    /**
     * 
     * <p>Description: 入库表,需要加密 </p>
     * @param pluginList
     */
    public static void addPlugins(List<PluginInfo> pluginList) {
        // A null result means conversion threw partway, and an empty one means the input was null
        // or empty; in both cases nothing is written.
        List<ContentValues> valArr = pluginList2ContentValues(pluginList);
        if (valArr != null && valArr.size() > 0) {
            Logger.i(TAG, " －－－into  database   pluginList  size ＝ " + valArr.size());
            // All converted rows go to t_plugin in one saveValArrToDB call; how existing rows are
            // treated is decided inside DBManager.
            DBManager.getInstance().saveValArrToDB(valArr, "t_plugin");
        }

    }

    /**
     * 提供从数据库读取数据的方法(需要解密)<br>
     * <p>Description: </p>
     * @param cursor 数据库的游标
     * @param key 键值
     * @return
     */
    private static String getDBColumStringValue(Cursor cursor, String key) {
    	// getColumnIndex looks the column up by name, so callers' names must match the t_plugin
    	// schema exactly, including spellings such as isOperationMagent and url4BadNetWork.
    	String dbStr = cursor.getString(cursor.getColumnIndex(key));
    	/**
    	 * 数据库存储使用了加密，所以需要将数据库取得的数据进行解密
    	 * **/
    	dbStr = DBUtil.decrypt(dbStr);
    	return dbStr;
    }

    /**
     * 数据库游标 ---> plugin
     * Description:
     * @param cursor
     * @return
     */
    private static PluginInfo getPluginInfoByCursor(Cursor cursor) {
        // Fills a PluginInfo from the cursor's current row; the caller positions the cursor and
        // keeps it open. Column names mirror those written by pluginList2ContentValues, sometimes
        // under different property names, e.g. hasMessage feeds setMessage and isNewPlugin feeds
        // setIsNewPlugins.
        PluginInfo info = new PluginInfo();
        List<String> bgImgs = new ArrayList<String>();
        info.setPluginUid(getDBColumStringValue(cursor, "pluginUid"));
        info.setName(getDBColumStringValue(cursor, "name"));
        info.setType(getDBColumStringValue(cursor, "type"));
        info.setCategory(getDBColumStringValue(cursor, "category"));
        info.setCompany(getDBColumStringValue(cursor, "company"));
        info.setVersion(getDBColumStringValue(cursor, "version"));
        info.setTitle(getDBColumStringValue(cursor, "title"));
        info.setDetail(getDBColumStringValue(cursor, "detail"));
        info.setUrl(getDBColumStringValue(cursor, "url"));
        info.setIcon(getDBColumStringValue(cursor, "icon"));
        info.setIconColor(getDBColumStringValue(cursor, "iconColor"));
        info.setH5BaseUrl(getDBColumStringValue(cursor, "h5BaseUrl"));
        info.setH5Cacheable(getDBColumStringValue(cursor, "h5Cacheable"));
        info.setUpdatedDate(getDBColumStringValue(cursor, "updatedDate"));
        info.setColSpan(getDBColumStringValue(cursor, "colSpan"));
        // Only one background image is stored, so the list always holds exactly one element: the
        // decrypted bgImgs value.
        bgImgs.add(getDBColumStringValue(cursor, "bgImgs"));
        info.setBgImgs(bgImgs);
        info.setIconImg(getDBColumStringValue(cursor, "iconImg"));
        info.setMessage(getDBColumStringValue(cursor, "hasMessage"));
        info.setH5Time(getDBColumStringValue(cursor, "h5Time"));
        info.setMd5Sign(getDBColumStringValue(cursor, "md5Sign"));
        info.setNeedLogin(getDBColumStringValue(cursor, "needLogin"));
        info.setUserSystem(getDBColumStringValue(cursor, "userSystem"));
        // pluginSet is read as a raw blob without decryption because it was stored as serialized
        // bytes, not as an encrypted string.
        byte[] bs = cursor.getBlob(cursor.getColumnIndex("pluginSet"));
        info.setShape(getDBColumStringValue(cursor, "shape"));
        info.setTitleColor(getDBColumStringValue(cursor, "titleColor"));
        info.setDetailColor(getDBColumStringValue(cursor, "detailColor"));
        // A null blob gives an empty sub-plugin list, but a blob that fails to deserialize makes
        // getPluginByBytes return null, so subPluginInfos can still end up null.
        if (bs != null) {
            List<PluginInfo> pluginSet = getPluginByBytes(bs);
            info.setSubPluginInfos(pluginSet);
        } else {
            info.setSubPluginInfos(new ArrayList<PluginInfo>());
        }
        info.setAlias(getDBColumStringValue(cursor, "alias"));
        info.setUrl4BadNetwork(getDBColumStringValue(cursor, "url4BadNetWork"));
        info.setMessageUrl(getDBColumStringValue(cursor, "messageUrl"));
        info.setIsOperationMagnet(getDBColumStringValue(cursor, "isOperationMagent"));
        info.setIconVersion(getDBColumStringValue(cursor, "iconVersion"));
        info.setIconType(getDBColumStringValue(cursor, "iconType"));
        info.setIconTimeSpan(getDBColumStringValue(cursor, "iconTimeSpan"));
        info.setIconStartTime(getDBColumStringValue(cursor, "iconStartTime"));
        info.setIconEndTime(getDBColumStringValue(cursor, "iconEndTime"));
        info.setDisplayScenarios(getDBColumStringValue(cursor, "displayScenarios"));
        info.setIsHide(getDBColumStringValue(cursor, "isHide"));
        info.setIsNewPlugins(getDBColumStringValue(cursor, "isNewPlugin"));
        info.setPluginVersion(getDBColumStringValue(cursor, "pluginVersion"));
        info.setNavigationVersion(getDBColumStringValue(cursor, "navigationVersion"));
        info.setAutoDownload(getDBColumStringValue(cursor, "autoDownload"));
        info.setIsJumpingApp(getDBColumStringValue(cursor, "isJumpingApp"));
        info.setIsPromptInstallation(getDBColumStringValue(cursor, "isPromptInstallation"));
        info.setJumpingLink(getDBColumStringValue(cursor, "jumpingLink"));
        info.setDownloadTime(getDBColumStringValue(cursor, "downloadTime"));
        info.setJumpAppPackageAndroid(getDBColumStringValue(cursor, "jumpAppPackageAndroid"));
        info.setJumpAppVersionAndroid(getDBColumStringValue(cursor, "jumpAppVersionAndroid"));
        info.dataFrom = getDBColumStringValue(cursor, "dataFrom");
        info.isShowIcon = getDBColumStringValue(cursor, "isShowIcon");
        info.navigationUrl = getDBColumStringValue(cursor, "navigationUrl");
        info.navigationImg = getDBColumStringValue(cursor, "navigationImg");
        return info;
    }

    /**
     * 
     * <p>Description: 将Plugin 转成 ContentValues，以列表的形式传回,需要加密 </p>
     * @param pluginList
     * @return
     */
    private static List<ContentValues> pluginList2ContentValues(List<PluginInfo> pluginList) {
        // Builds one ContentValues per plugin, in list order. Any exception during conversion
        // discards all rows built so far and returns null instead.
        List<ContentValues> valArr = new ArrayList<ContentValues>();
        if (pluginList != null && pluginList.size() > 0) {
            try {
                for (int i = 0, len = pluginList.size(); i < len; i++) {
                    PluginInfo pluginInfo = pluginList.get(i);
                    ContentValues values = new ContentValues();
                    values.put("category", getEncryptString(pluginInfo.getCategory()));
                    values.put("company", getEncryptString(pluginInfo.getCompany()));
                    values.put("detail", getEncryptString(pluginInfo.getDetail()));
                    values.put("h5BaseUrl", getEncryptString(pluginInfo.getH5BaseUrl()));
                    values.put("h5Cacheable", getEncryptString(pluginInfo.getH5Cacheable()));
                    values.put("icon", getEncryptString(pluginInfo.getIcon()));
                    values.put("iconColor", getEncryptString(pluginInfo.getIconColor()));
                    values.put("name", getEncryptString(pluginInfo.getName()));
                    values.put("pluginUid", getEncryptString(pluginInfo.getPluginUid()));
                    values.put("title", getEncryptString(pluginInfo.getTitle()));
                    values.put("type", getEncryptString(pluginInfo.getType()));
                    values.put("updatedDate", getEncryptString(pluginInfo.getUpdatedDate()));
                    values.put("url", getEncryptString(pluginInfo.getUrl()));
                    values.put("version", getEncryptString(pluginInfo.getVersion()));
                    values.put("colSpan", getEncryptString(pluginInfo.getColSpan()));
                    // Only the first background image is kept; a null or empty list is stored as
                    // the encrypted empty string.
                    values.put("bgImgs", getEncryptString(pluginInfo.getBgImgs() != null && pluginInfo.getBgImgs().size() > 0 ? pluginInfo.getBgImgs().get(0) : ""));
                    values.put("iconImg", getEncryptString(pluginInfo.getIconImg()));
                    values.put("hasMessage", getEncryptString(pluginInfo.getHasMessage()));
                    values.put("h5Time", getEncryptString(pluginInfo.getH5Time()));
                    values.put("md5Sign", getEncryptString(pluginInfo.getMd5Sign()));
                    values.put("needLogin", getEncryptString(pluginInfo.getNeedLogin()));
                    values.put("userSystem", getEncryptString(pluginInfo.getUserSystem()));
                    // When pluginSet is null the column is left out of the values entirely rather
                    // than written as null. Otherwise the list is serialized, unencrypted, by
                    // getBytesByPlugins.
                    if (pluginInfo.pluginSet != null) {
                        values.put("pluginSet", getBytesByPlugins(pluginInfo.getPluginSet()));
                    }
                    values.put("alias", getEncryptString(pluginInfo.getAlias()));
                    values.put("url4BadNetWork", getEncryptString(pluginInfo.getUrl4BadNetwork()));
                    values.put("titleColor", getEncryptString(pluginInfo.getTitleColor()));
                    values.put("detailColor", getEncryptString(pluginInfo.getDetailColor()));
                    values.put("shape", getEncryptString(pluginInfo.getShape()));
                    values.put("messageUrl", getEncryptString(pluginInfo.getMessageUrl()));
                    values.put("isOperationMagent", getEncryptString(pluginInfo.getIsOperationMagnet()));
                    values.put("iconVersion", getEncryptString(pluginInfo.getIconVersion()));
                    values.put("iconType", getEncryptString(pluginInfo.getIconType()));
                    values.put("iconTimeSpan", getEncryptString(pluginInfo.getIconTimeSpan()));
                    values.put("iconStartTime", getEncryptString(pluginInfo.getIconStartTime()));
                    values.put("iconEndTime", getEncryptString(pluginInfo.getIconEndTime()));
                    values.put("displayScenarios", getEncryptString(pluginInfo.getDisplayScenarios()));
                    values.put("isHide", getEncryptString(pluginInfo.getIsHide()));
                    values.put("isNewPlugin", getEncryptString(pluginInfo.getIsNewPlugin()));
                    values.put("pluginVersion", getEncryptString(pluginInfo.getPluginVersion()));
                    values.put("navigationVersion", getEncryptString(pluginInfo.getNavigationVersion()));
                    values.put("autoDownload", getEncryptString(pluginInfo.getAutoDownload()));
                    values.put("isJumpingApp", getEncryptString(pluginInfo.getIsJumpingApp()));
                    values.put("isPromptInstallation", getEncryptString(pluginInfo.getIsPromptInstallation()));
                    values.put("jumpingLink", getEncryptString(pluginInfo.getJumpingLink()));
                    values.put("downloadTime", getEncryptString(pluginInfo.getDownloadTime()));
                    // These fields are read directly rather than through getters, matching how
                    // getPluginInfoByCursor assigns them directly on the way back.
                    values.put("jumpAppPackageAndroid", getEncryptString(pluginInfo.jumpAppPackageAndroid));
                    values.put("jumpAppVersionAndroid", getEncryptString(pluginInfo.jumpAppVersionAndroid));
                    values.put("dataFrom", getEncryptString(pluginInfo.dataFrom));
                    values.put("isShowIcon", getEncryptString(pluginInfo.isShowIcon));
                    values.put("navigationUrl", getEncryptString(pluginInfo.navigationUrl));
                    values.put("navigationImg", getEncryptString(pluginInfo.navigationImg));
                    valArr.add(values);
                }
            } catch (Exception e) {
                Logger.e(TAG, e);
                return null;
            }
        }
        return valArr;
    }

    /**
     * Encrypts a value so that it has the form getDBColumStringValue decrypts on read; the WHERE
     * clauses in the queries depend on the same encryption to compare stored values.
     */
    private static String getEncryptString(String dbStr) {
        /**
         * 数据库存储使用了加密，所以写入数据库前需要将数据进行加密
         * **/
        dbStr = DBUtil.encrypt(dbStr);
        return dbStr;
    }

    /**
     * 将 Plugin List 转为 byte[]
     * @param plObj
     * @return
     */
    private static byte[] getBytesByPlugins(List<PluginInfo> plObj) {
        // Stays null if writing fails with an IOException, and that null is what gets put into the
        // pluginSet column.
        byte[] out = null;
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();

            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // The list is cast to Serializable for writeObject. A list type that is not
            // Serializable throws ClassCastException, which this catch does not handle, so it
            // reaches the catch in pluginList2ContentValues and the whole batch is dropped.
            oos.writeObject((Serializable) plObj);
            out = baos.toByteArray();
            baos.close();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * 将 byte[] 转为 Plugin List
     * @return
     */
    private static List<PluginInfo> getPluginByBytes(byte[] bs) {
        // Returns null when the bytes cannot be read back or the object read is not a List, since
        // the catch covers every Exception, including the ClassCastException.
        List<PluginInfo> plugins = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bs);
            ObjectInputStream ois = new ObjectInputStream(bais);
            plugins = (List<PluginInfo>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugins;
    }

}
