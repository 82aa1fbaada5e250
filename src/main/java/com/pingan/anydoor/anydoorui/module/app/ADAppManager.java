/*
 * Keeps the list of recommended apps shown by the UI as a process-wide singleton. On start-up it
 * loads the list from the local table t_appinfo, then asks the server for a fresh list when the
 * last request failed more than a minute ago or none was made today. A successful reply is
 * encrypted and written back to that table, and initData reloads it. initData then drops the host
 * app, marks each entry's download and install state, swaps the in-memory list under the instance
 * lock and posts an AppEvent on EventBus. Two preference keys, appLastReqTime and
 * appRequestResult, carry the request schedule across runs; getAppInfos falls back to a built-in
 * JSON list while nothing has been loaded.
 */
package com.pingan.anydoor.anydoorui.module.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pingan.anydoor.anydoorui.UINetApi;
import com.pingan.anydoor.anydoorui.module.app.model.AppContent;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.AppEvent;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app.AppUtils;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFDeviceUtils;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.common.db.DBUtil;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.ThreadPoolUtil;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.plugin.utils.OpenAppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * app推荐查询
 */

public class ADAppManager {
    private static final String TAG = ADAppManager.class.getSimpleName();

    /**
     * The production endpoint; getURL picks it only when the environment is exactly "prd", and
     * every other value, null included, gets the staging URL below.
     */
    public static final String APPLIST_PRD_URL = "https://appstore.example/maam/getAppLoadingList.do";
    public static final String APPLIST_STG_URL = "https://appstore-stg.example:9041/maam/getAppLoadingList.do";
    /**
     * Only save2DB writes t_appinfo: one encrypted JSON row per app in the "appInfo" column. The
     * delete statement clears the whole table so each save keeps just the latest server list.
     */
    private static final String QUERY_APPINFO_SQL = "select * from t_appinfo";
    private static final String DELETE_APPINFO_SQL = "delete  from  t_appinfo";
    /**
     * Written by initData under the instance lock and read or lazily filled by the synchronized
     * getAppInfos, so readers never see a half-built list. initData swaps in a whole new list
     * rather than editing this one.
     */
    private List<AppInfo> appInfos;
    /**
     * Minimum gap in milliseconds (60 × 1000 = 60000, one minute) before a failed request may be
     * retried within the same day.
     */
    private static final long REQUEST_FAILED_TIME = 60 * 1000l;
    /**
     * Set on the calling thread by updateAppList and cleared on a pool thread by either callback.
     * It is volatile so the cleared value is seen by the next checkAndUpdateAppList on any thread.
     */
    private volatile boolean mIsRequesting = false;
    /**
     * The stored list is loaded and announced first, so the UI can show it right away. The network
     * check runs after that and may replace the list again later.
     */
    public void init(){
        initData();
        checkAndUpdateAppList();
    }

    //单例模式，获取ADAppManager实例
    private static class SingletonHolder {
        /**
         * Holder-class idiom: the JVM builds INSTANCE the first time getInstance touches
         * SingletonHolder, and class initialisation is thread-safe, so no explicit locking is
         * needed.
         */
        private static final ADAppManager INSTANCE = new ADAppManager();
    }
    public static ADAppManager getInstance() {
        return ADAppManager.SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized on the same instance lock that initData takes for its swap. The lazy fallback
     * fill and any concurrent reload therefore never interleave.
     */
    public synchronized List<AppInfo> getAppInfos() {
        try {
            // The built-in list is used when initData has not run, found no rows, or kept none
            // after filtering. Once parsed it stays in the field, so later calls reuse it until
            // initData replaces it. Unlike the stored list, these entries do not go through
            // host-app filtering, checkAppState or the displayIndex renumbering.
            if (appInfos == null || appInfos.size() == 0)  {
                Logger.i(TAG,"取原始缓存数据");
                //默认缓存数据
                appInfos = JsonUtil.jsonToObjectByClass("{\n" +
                                "    \"body\": {\n" +
                                "    \"cfgIsShow\": \"Y\",\n" +
                                "        \"data\": [\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.lufax.android\",\n" +
                                "                \"androidUrl\": \"http://static.cdn.example/download/app01.apk\",\n" +
                                "                \"appId\": \"PA02500000000_01_LJS\",\n" +
                                "                \"appName\": \"云帆投资\",\n" +
                                "                \"appSize\": \"7.52M\",\n" +
                                "                \"bgColor\": \"253,140,43\",\n" +
                                "                \"bgImgs\": [\n" +
                                "                ],\n" +
                                "                \"description\": \"示例旗下网络投融资平台,预期年化利率8.4%以上\",\n" +
                                "                \"displayIndex\": \"1\",\n" +
                                "                \"imgId\": \"1148\",\n" +
                                "                \"picSrc\": \"rym_ljs\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.pingan.caipiao\",\n" +
                                "                \"androidUrl\": \"http://lottery.apps.example/?act=mobile&st=download&type=android\",\n" +
                                "                \"appId\": \"PA02100000000_01_PACP\",\n" +
                                "                \"appName\": \"幸运星\",\n" +
                                "                \"appSize\": \"4.19M\",\n" +
                                "                \"bgColor\": \"226,78,13\",\n" +
                                "                \"bgImgs\": [\n" +
                                "                ],\n" +
                                "                \"description\": \"首家金融彩票网站,选择示例好彩,500万不是梦\",\n" +
                                "                \"displayIndex\": \"2\",\n" +
                                "                \"imgId\": \"1149\",\n" +
                                "                \"picSrc\": \"rym_pacp\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.paic.ibankadnroidsmp\",\n" +
                                "                \"androidUrl\": \"http://download.apps.example/app/android/app03.apk\",\n" +
                                "                \"appId\": \"PA01300000000_01_CZYH\",\n" +
                                "                \"appName\": \"青柚钱庄\",\n" +
                                "                \"appSize\": \"8.71M\",\n" +
                                "                \"bgColor\": \"56,47,85\",\n" +
                                "                \"bgImgs\": [\n" +
                                "                ],\n" +
                                "                \"description\": \"在线开账户即可通过定活通等精选产品帮你简单赚钱\",\n" +
                                "                \"displayIndex\": \"3\",\n" +
                                "                \"imgId\": \"1146\",\n" +
                                "                \"picSrc\": \"rym_czyh\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.paic.zhifu.wallet.activity\",\n" +
                                "                \"androidUrl\": \"http://d.wallet.example/app/app04.apk\",\n" +
                                "                \"appId\": \"PA02700000000_01_YQB\",\n" +
                                "                \"appName\": \"随心付\",\n" +
                                "                \"appSize\": \"19.8M\",\n" +
                                "                \"bgColor\": \"15,126,197\",\n" +
                                "                \"bgImgs\": [\n" +
                                "                ],\n" +
                                "                \"description\": \"示例推出的移动支付工具，灵活存5%+年化收益率\",\n" +
                                "                \"displayIndex\": \"4\",\n" +
                                "                \"imgId\": \"1156\",\n" +
                                "                \"picSrc\": \"rym_yqb\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.pingan.wetalk\",\n" +
                                "                \"androidUrl\": \"http://download.apps.example/app/android/app05.apk\",\n" +
                                "                \"appId\": \"PA01100000000_01_TXT\",\n" +
                                "                \"appName\": \"汇讯\",\n" +
                                "                \"appSize\": \"17.3M\",\n" +
                                "                \"bgColor\": \"232,164,1\",\n" +
                                "                \"bgImgs\": [\n" +
                                "                ],\n" +
                                "                \"description\": \"金融通讯应用，为你提供各类金融产品、资讯和服务\",\n" +
                                "                \"displayIndex\": \"5\",\n" +
                                "                \"imgId\": \"1152\",\n" +
                                "                \"picSrc\": \"rym_txt\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.hundsun.winner.pazq\",\n" +
                                "                \"androidUrl\": \"http://m.apps.example/download/android240320/app06.apk\",\n" +
                                "                \"appId\": \"PA00500000000_01_AELC\",\n" +
                                "                \"appName\": \"智投宝\",\n" +
                                "                \"appSize\": \"13.1M\",\n" +
                                "                \"bgColor\": \"19,69,64\",\n" +
                                "                \"bgImgs\": [\n" +
                                "                ],\n" +
                                "                \"description\": \"集行情、交易、资讯和量化决策为一体的手机证券\",\n" +
                                "                \"displayIndex\": \"6\",\n" +
                                "                \"imgId\": \"1145\",\n" +
                                "                \"picSrc\": \"rym_aelc\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.pingan.wanlitong\",\n" +
                                "                \"androidUrl\": \"http://img.cdn.example/mobilecms/client/app07_v350_0512.apk\",\n" +
                                "                \"appId\": \"PA02100000000_01_WLT\",\n" +
                                "                \"appName\": \"积分乐\",\n" +
                                "                \"appSize\": \"18.1M\",\n" +
                                "                \"bgColor\": \"27,161,226\",\n" +
                                "                \"bgImgs\": [\n" +
                                "                ],\n" +
                                "                \"description\": \"中国首家通用积分平台,轻松实现“积分当钱花”\",\n" +
                                "                \"displayIndex\": \"7\",\n" +
                                "                \"imgId\": \"1153\",\n" +
                                "                \"picSrc\": \"rym_wlt\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.pinganfang.haofang\",\n" +
                                "                \"androidUrl\": \"http://download.house.example/app08.apk\",\n" +
                                "                \"appId\": \"PA02800000000_01_PAHF\",\n" +
                                "                \"appName\": \"宜居网\",\n" +
                                "                \"appSize\": \"11.38M\",\n" +
                                "                \"bgColor\": \"213,102,10\",\n" +
                                "                \"bgImgs\": [\n" +
                                "                ],\n" +
                                "                \"description\": \"示例旗下领先的“互联网+房地产+金融”的电商平台\",\n" +
                                "                \"displayIndex\": \"8\",\n" +
                                "                \"imgId\": \"1150\",\n" +
                                "                \"picSrc\": \"rym_pahf\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.pingan.carowner\",\n" +
                                "                \"androidUrl\": \"https://cdn.example/app09.apk\",\n" +
                                "                \"appId\": \"PA00300000000_01_HCZ\",\n" +
                                "                \"appName\": \"车友帮\",\n" +
                                "                \"appSize\": \"13.09M\",\n" +
                                "                \"bgColor\": \"211,127,25\",\n" +
                                "                \"bgImgs\": [\n" +
                                "                ],\n" +
                                "                \"description\": \"示例集团精心打造的一款供车主查询和投保的工具\",\n" +
                                "                \"displayIndex\": \"9\",\n" +
                                "                \"imgId\": \"1158\",\n" +
                                "                \"picSrc\": \"rym_hcz\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.pingan.pabank.activity\",\n" +
                                "                \"androidUrl\": \"http://download.apps.example/app/android/WEB/app10.apk\",\n" +
                                "                \"appId\": \"SZDBK00000000_01_KDYH\",\n" +
                                "                \"appName\": \"掌上金融\",\n" +
                                "                \"appSize\": \"15.7M\",\n" +
                                "                \"bgColor\": \"219,86,0\",\n" +
                                "                \"bgImgs\": [                \n" +
                                "                ],\n" +
                                "                \"description\": \"示例移动银行，让你随时随地管理自己的金融资产\",\n" +
                                "                \"displayIndex\": \"10\",\n" +
                                "                \"imgId\": \"1147\",\n" +
                                "                \"picSrc\": \"rym_kdyh\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.paic.yl.health\",\n" +
                                "                \"androidUrl\": \"http://download.apps.example/app/android/health/app11.apk\",\n" +
                                "                \"appId\": \"PA00800000000_01_EQY\",\n" +
                                "                \"appName\": \"企服汇\",\n" +
                                "                \"appSize\": \"12.8M\",\n" +
                                "                \"bgColor\": \"162,23,185\",\n" +
                                "                \"bgImgs\": [                \n" +
                                "                ],\n" +
                                "                \"description\": \"集保障、理财、健康、娱乐为一体的金融服务平台\",\n" +
                                "                \"displayIndex\": \"11\",\n" +
                                "                \"imgId\": \"1154\",\n" +
                                "                \"picSrc\": \"rym_eqy\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.pingan.yzt\",\n" +
                                "                \"androidUrl\": \"http://m.apps.example/download_app/app12.jsp\",\n" +
                                "                \"appId\": \"PA02100000000_01_YZT\",\n" +
                                "                \"appName\": \"归集宝\",\n" +
                                "                \"appSize\": \"17.2M\",\n" +
                                "                \"bgColor\": \"69,155,43\",\n" +
                                "                \"bgImgs\": [                \n" +
                                "                ],\n" +
                                "                \"description\": \"一个账户即可轻松一站式整合您所有的账户和资产\",\n" +
                                "                \"displayIndex\": \"12\",\n" +
                                "                \"imgId\": \"1301\",\n" +
                                "                \"picSrc\": \"rym_yzt\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.pingan.lifeinsurance\",\n" +
                                "                \"androidUrl\": \"http://download.apps.example/life/app13.apk\",\n" +
                                "                \"appId\": \"PA00200000000_01_APP\",\n" +
                                "                \"appName\": \"长青保险\",\n" +
                                "                \"appSize\": \"21.6M\",\n" +
                                "                \"bgColor\": \"37,90,166\",\n" +
                                "                \"bgImgs\": [                \n" +
                                "                ],\n" +
                                "                \"description\": \"它是您的保单“小助手”，为您搭建便捷的沟通渠道\",\n" +
                                "                \"displayIndex\": \"13\",\n" +
                                "                \"imgId\": \"1302\",\n" +
                                "                \"picSrc\": \"rym_pars\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            },\n" +
                                "            {\n" +
                                "                \"androidIsShow\": \"Y\",\n" +
                                "                \"androidPkg\": \"com.pingan.papd\",\n" +
                                "                \"androidUrl\": \"http://apps.health.example/android/app14.apk\",\n" +
                                "                \"appId\": \"PA00900000000_01_JKGJ\",\n" +
                                "                \"appName\": \"医伴\",\n" +
                                "                \"appSize\": \"10.2M\",\n" +
                                "                \"bgColor\": \"0,53,162\",\n" +
                                "                \"bgImgs\": [                \n" +
                                "                ],\n" +
                                "                \"description\": \"示例医疗为您提供一站式健康咨询与管理服务\",\n" +
                                "                \"displayIndex\": \"14\",\n" +
                                "                \"imgId\": \"1303\",\n" +
                                "                \"picSrc\": \"rym_jkGj\",\n" +
                                "                \"updateTime\": \"\"\n" +
                                "            }\n" +
                                "            \n" +
                                "        ],\n" +
                                "        \"dataVersion\": \"eccedc075c73aa46c1b1b83489d19eb8\"\n" +
                                "    },\n" +
                                "    \"code\": \"0\",\n" +
                                "    \"message\": \"Operation successfully.\"\n" +
                                "}", AppContent.class).getBody().getData();
            }
            // Callers get the live field, not a copy, so changes they make to the list affect what
            // later callers see.
            return appInfos;
        } catch (Throwable e) {
            // Any parse failure, such as a null body from the converter, ends up here, so callers
            // must be ready for null as well as a list.
            Logger.i(TAG,"getAppInfos出错:"+e.toString());
            return null;
        }
    }

    /**
     * The database is read on the calling thread. The success callback of updateAppList runs this
     * on a pool thread, so it can run while init or another reload is in progress; only the final
     * swap is locked.
     */
    public  void initData(){
        // Without a context the SDK has not been set up, so the method returns with the current
        // list left untouched and no event posted.
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            Logger.i(TAG,"context == null, 任意门未初始化");
            return ;
        }
        // Rows are collected into a local list and published only at the end, so readers keep the
        // old list until the whole load finishes.
        List<AppInfo> tmpAppInfos = new ArrayList<AppInfo>();
        Cursor resultSet = null;
        try {
            // Reads every stored row. A null cursor returns early: the finally block has nothing
            // to close, the old list stays and no AppEvent is posted.
            resultSet = DBManager.getInstance().rawQuery(QUERY_APPINFO_SQL);
            if (resultSet == null) {
                Logger.i(TAG,"resultSet == null");
                return;
            }
            // A do-while is used, so the body reads the cursor's current row before the first
            // moveToNext; it relies on how DBManager.rawQuery leaves the cursor positioned.
            do {
                // This reads the value that save2DB stored with DBUtil.encrypt; what
                // getDBColumStringValue does with that value is up to DBUtil.
                String appInfoStr = DBUtil.getDBColumStringValue(resultSet, "appInfo");
                AppInfo appInfo = JsonUtil.jsonToObjectByClass(appInfoStr, AppInfo.class);
                // A single row that does not parse, or lacks appId or androidPkg, ends the whole
                // method: the cursor is closed in finally, and the list collected so far is thrown
                // away with no event posted.
                if (appInfo == null || TextUtils.isEmpty(appInfo.appId) || TextUtils.isEmpty(appInfo.androidPkg)) {
                    Logger.i(TAG,"appInfo == null || TextUtils.isEmpty(appInfo.appId) || TextUtils.isEmpty(appInfo.androidPkg)");
                    return;
                }
                // An entry that arrives without a background colour gets one from
                // AppUtils.applyBgColor, so later code can rely on bgColor being set.
                if(appInfo.bgColor==null ||TextUtils.isEmpty(appInfo.bgColor)){
                    AppUtils.applyBgColor(appInfo);
                }
                // 过滤宿主app自身
                if (!AnydoorInfoInternal.getInstance().appId.equals(appInfo.appId)) {
                    // The server's displayIndex is replaced with the entry's position among the
                    // rows kept so far. For example, if the rows are host, B and C, then B gets
                    // "0" and C gets "1", so the list keeps cursor order.
                    appInfo.setDisplayIndex(Integer.toString(tmpAppInfos.size()));//设置显示顺序
                    // The install and download flags are filled in on every reload, so they
                    // reflect the device state at load time rather than whatever was stored.
                    checkAppState(appInfo);
                    tmpAppInfos.add(appInfo);
                }
            } while (resultSet.moveToNext());
        } catch (Exception e) {
            // An exception partway through, for instance from a null host appId in the equals
            // check, is only logged. The rows gathered before it are still sorted, published and
            // announced.
            Logger.e(TAG, "initData出错"+e.toString());
        } finally {
            // Closing the cursor in finally covers all exits: the normal end, the early return for
            // a bad row, and the exception path.
            if (resultSet != null) {
                resultSet.close();
            }
        }
        //根据displayIndex排序
        Collections.sort(tmpAppInfos, new Comparator<AppInfo>(){
            // The indices are parsed as ints and subtracted; they are small positions, so the
            // subtraction cannot overflow. Since initData numbered them in ascending order and
            // Collections.sort is stable, the result keeps cursor order.
            public int compare(AppInfo infoA, AppInfo infoB) {
                try{
                    int indexA=Integer.valueOf(infoA.displayIndex);
                    int indexB=Integer.valueOf(infoB.displayIndex);
                    return indexA-indexB;
                }catch (Exception e){
                    Logger.e(TAG,"排序出错:"+e.toString());
                }
                // An index that is not a number makes the pair compare as equal, so the sort
                // leaves them in their current relative order rather than failing.
                return 0;
            }
        });
        // Only the reference swap is locked, using the same monitor as getAppInfos. A reader
        // therefore gets either the old list or the complete new one.
        synchronized(this) {
            appInfos = tmpAppInfos;
        }
        // The size is read from the field, which another reload could have swapped in the
        // meantime; it is used only for logging.
        Logger.i(TAG, "通知更新: size = " + appInfos.size());
        // Tells EventBus subscribers that the list changed, with code 10 and no payload;
        // subscribers are expected to fetch the data again through getAppInfos.
        EventBus.getDefault().post(new AppEvent(10, null));
        return;
    }
    /**
     * Fills the entry's localExists and isInstalled fields in place. A null entry or a missing
     * download manager leaves the entry unchanged.
     */
    public void checkAppState(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        AnyDoorDownloadManager downloadManager = AnyDoorDownloadManager.getInstance();
        if (downloadManager == null) {
            return;
        }
        // The local APK path is keyed by package name.
        String localPath = downloadManager.apkFilePath(appInfo.androidPkg);
        // localExists records whether AnyDoorDownloadManager considers the downloaded APK at that
        // path usable.
        appInfo.localExists = downloadManager.apkAvailabe(localPath);
        // isInstalled is stored as the string "Y" or "N", matching the string flags used elsewhere
        // in AppInfo, such as androidIsShow.
        if (OpenAppUtil.isAppInstalled(appInfo.androidPkg)) {
            appInfo.isInstalled = "Y";//是否已安装
        } else {
            appInfo.isInstalled = "N";
        }
        return;
    }
    /**
     * Decides whether to fetch the list from the server; when it does not, the current list stays
     * as it is. Requests are skipped while one is in flight or when the network is down.
     */
    public void  checkAndUpdateAppList(){

        // The in-flight flag stops a second request from starting while the first has not reported
        // back through one of its callbacks.
        if (mIsRequesting) {
            Logger.i(TAG,"正在请求中");
            return;
        }
        // Offline calls leave the preferences unchanged, so the next call with a network decides
        // again using the same saved time and result.
        if (!HFDeviceUtils.isNetworkAvailable(PAAnydoorInternal.getInstance().getContext())) {
            Logger.i(TAG,"没有网");
            return;
        }
        // Zero means no request has been recorded yet. On a first run the saved result also
        // defaults to false, so the first branch below fires and a request is sent.
        long lastTime = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(), "appLastReqTime", 0);
        Logger.i(TAG,"lastTime = " + lastTime);
        // Math.abs also treats a clock set backwards by more than a minute as an elapsed interval.
        // The cases work like this: a failure at 10:00:00 and a call at 10:00:30 is not retried
        // (30000 is not > 60000 and it is still today). At 10:01:30 it is retried. After a
        // success, the next request waits until Tools.isToday reports that lastTime is not today.
        boolean isTimeInterval = (Math.abs(System.currentTimeMillis() - lastTime) > REQUEST_FAILED_TIME);
        // 上次请求失败，并且时间间隔大于60000，再请求一次
        if (!PreferencesUtils.getBoolean(PAAnydoorInternal.getInstance().getContext(), "appRequestResult", false) && isTimeInterval) {
            Logger.i(TAG,"上次请求失败，并且时间间隔大于60000");
            updateAppList();
        } else if (!Tools.isToday(lastTime)) {
            Logger.i(TAG,"今天没有请求过，请求app列表");
            updateAppList();
        } else {
            Logger.i(TAG,"今天已经请求过了");
        }
    }
    /**
     * Marks a request as in flight, then sends it asynchronously. Each callback moves its
     * follow-up work to the shared thread pool, where the flag is cleared and the preferences are
     * updated.
     */
    private void updateAppList() {
        mIsRequesting = true;
        // The request goes to the URL chosen by getURL, with the SDK's standard parameters from
        // HttpConstants, and the reply is converted into an AppContent.
        NetAPI.getInstance().sendRequest(
                NetAPI.getInstance().create(UINetApi.class).getAppInfo(
                        getURL(), HttpConstants.getAnydoorInfoRequestParams()), new INetCallback<AppContent>() {
                    @Override
                    public void onSuccess(final AppContent result) {
                        Logger.i( TAG, "请求app数据成功 :" + result.toString());
                        ThreadPoolUtil.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is cleared first, and the list is then saved and
                                // reloaded. After that the time and a success result are stored,
                                // which postpones further requests until another day.
                                mIsRequesting = false;
                                // save2DB is called before initData so the reload reads the rows
                                // just written; if save2DB rejects the reply, initData reloads the
                                // rows already stored.
                                save2DB(result);
                                initData();
                                // Success is recorded whenever this callback runs, even if save2DB
                                // skipped the body because its code was not "0".
                                PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), "appLastReqTime", System.currentTimeMillis());
                                PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "appRequestResult", true);
                            }
                        });
                    }
                    @Override
                    public void onFailed(final int errorCode, final String msg) {
                        // A transport or server error only records the time and a false result;
                        // the current list and the stored rows stay unchanged.
                        Logger.i(TAG, "请求app数据出错:errorCode = " + errorCode + " msg = " + msg);
                        ThreadPoolUtil.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The failure time and false result make checkAndUpdateAppList
                                // retry once more than 60000 ms have passed since this point.
                                mIsRequesting = false;
                                PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), "appLastReqTime", System.currentTimeMillis());
                                PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "appRequestResult", false);
                            }
                        });
                    }
                });
    }
    /**
     * The stored list is replaced only by a reply with code "0", a body, and at least one entry.
     * Each of the other cases returns and keeps the existing rows.
     */
    private void save2DB(AppContent appContent) {
        if (appContent == null) {
            return;
        }
        try {
            String errorCode = appContent.getCode();
            if (!"0".equals(errorCode)) {
                return;
            }
            if (appContent.getBody() == null) {
                return;
            }
            // This local list shadows the field of the same name, so the in-memory list is not
            // touched here. initData rebuilds the field from the table afterwards.
            List<AppInfo> appInfos = appContent.getBody().getData();
            if (appInfos == null || appInfos.size() == 0) {
                return;
            }
            // Each entry is stored as its full JSON form, encrypted with DBUtil.encrypt, in the
            // single "appInfo" column that initData reads back.
            List<ContentValues> values = new ArrayList<ContentValues>();
            for (AppInfo appInfo : appInfos) {
                String appInfoJsonStr = JsonUtil.objectToJsonString(appInfo);
                ContentValues contentValue = new ContentValues();
                contentValue.put("appInfo", DBUtil.encrypt(appInfoJsonStr));
                values.add(contentValue);
            }
            //只保存最新的app列表
            if (values.size() > 0) {
                // The old rows are deleted first and the new ones inserted after, so the table
                // holds only the latest reply and no duplicates build up from earlier saves.
                DBManager.getInstance().execSQL(DELETE_APPINFO_SQL);
                DBManager.getInstance().saveValArrToDB(values, "t_appinfo");
            }
        }catch (Throwable e){
            // Failures during serialising, encrypting or writing are only logged; the caller goes
            // on to run initData on whatever the table now holds.
            Logger.i(TAG,"save2DB出错:"+e.toString());
        }
    }
    /**
     * Selects the endpoint from the SDK's environment setting. Calling equals on the literal means
     * a null environment picks staging instead of throwing.
     */
    private String getURL() {
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return APPLIST_PRD_URL;
        }
        return APPLIST_STG_URL;
    }

}
