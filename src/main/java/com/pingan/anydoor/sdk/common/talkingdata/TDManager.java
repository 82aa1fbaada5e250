/*
 * Sends analytics events through TalkingDataProxy after adding a set of common fields, and can
 * mirror each event as a text line in a log file on external storage. initTalkingData installs the
 * TalkingDataAdapter delegate; until it has run, the proxy drops setTalkingData's tracking calls,
 * though the file log still works. A second path sends records to the host's AddRecord object
 * instead, and does nothing while the host has set none. File writes run on the shared thread pool
 * and are serialized by locking on TDManager.class.
 */
package com.pingan.anydoor.sdk.common.talkingdata;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.pingan.anydoor.common.configure.HFConfigJNI;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.api.TalkingDataApi;
import com.pingan.anydoor.sdk.common.talkingdata.proxy.TalkingDataAdapter;
import com.pingan.anydoor.sdk.common.talkingdata.proxy.TalkingDataProxy;
import com.pingan.anydoor.sdk.common.utils.ThreadPoolUtil;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.login.model.LoginInfo;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.tendcloud.tenddata.prefs.TCAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TDManager {

  private static TalkingDataApi mStatistics;

  private static final String TAG = "ADTDataManager";
  private final static String FILE = "/AnyDoor_Log/TalkingData_Log.txt";
  private final static String TDFILE6 = "/AnyDoor_Log/TData_Log6.txt";
  private final static String DIR = "/AnyDoor_Log/";
  private final static String OPEN = "open";
  private final static String NOSDCARD = "没有找到sd卡";

  public static void initTalkingData(Context mContext, String appName, String versionNo, String buildEnv) {

    // A null context or an empty appName skips all setup, so the delegate stays unset and later
    // proxy calls do nothing.
    if (mContext == null || TextUtils.isEmpty(appName)) {
      return;
    }

    // Only the exact, case-sensitive value "prd" turns TCAgent test mode off; any other value,
    // including null, turns it on.
    if ("prd".equals(buildEnv)) {
      TCAgent.TEST_ON = false;
    } else {
      TCAgent.TEST_ON = true;
    }

    // The delegate must be set before the calls below, because the proxy ignores every call while
    // its delegate is null.
    TalkingDataProxy.setDelegate(new TalkingDataAdapter());
    if (!TextUtils.isEmpty(versionNo)) {
      TalkingDataProxy.setUserProperty("RYM-Version", versionNo);
    } else {
      TalkingDataProxy.setUserProperty("RYM-Version", "");
    }
    TalkingDataProxy.setDebugMode(false);
    String TalkingDataAppId = HFConfigJNI.getTalkingDataAppId(buildEnv);
    // The last underscore-separated piece of appName becomes the channel: "host_android_store"
    // gives "store". The len > 0 check matters because "_" splits to an empty array.
    String[] array = appName.split("_");
    int len = array.length;
    if (TalkingDataAppId != null && len > 0) {
        TalkingDataProxy.init(mContext, TalkingDataAppId, array[len - 1]);
    }

  }

  /**
   * @param eventId  TalkingData事件类别
   * @param label    TalkingData事件名称
   * @param param    TalkingData事件参数
   */
  public static void setTalkingData(String eventId, String label, Map<String, String> param) {
    Context mContext = PAAnydoorInternal.getInstance().getContext();
    if (mContext == null) {
      return;
    }
    // When the caller passes a non-null map, getMap fills in that same map, so the caller sees the
    // added common keys.
    param = getMap(param);
    TalkingDataProxy.trackEvent(mContext, eventId, label, param);
    saveLogToFile(eventId, label, param, FILE);
  }


  /**
   * The plugin UID becomes the event id. The pluginName map is written only to the log file, not
   * to the recorder.
   */
  public static void addRecordData(PluginInfo model) {
    if (model == null) {
      return;
    }
    HashMap<String, String> map = new HashMap<>();
    map.put("pluginName", (model.getName()));
    addRecordData(model.getPluginUid(), map);
  }


  private static void addRecordData(String eventId, HashMap<String, String> param) {
    PAAnydoorInternal.AddRecord mAddRecord = PAAnydoorInternal.getInstance().getAddRecord();
    if (mAddRecord != null) {
      mAddRecord.trackEvent(null, eventId, null);
      // The log line starts with [null] because no label is passed here.
      saveLogToFile(null, eventId, param, TDFILE6);
    }
  }


  /**
   * This does nothing while the host has set no recorder. The log line puts label before eventId.
   */
  public static void addReordData(String eventId, String label, HashMap<String, String> param) {
    PAAnydoorInternal.AddRecord mAddRecord = PAAnydoorInternal.getInstance().getAddRecord();
    if (mAddRecord != null) {
      mAddRecord.trackEvent(label, eventId, param);
      saveLogToFile(label, eventId, param, TDFILE6);
    }

  }


  /**
   * 补充公共参数：Appid、UserType、MAMCid、Version、AppVersion、RYMOSType
   */
  private static Map<String, String> getMap(Map<String, String> param) {

    // Every common key is always written, with "" when there is no value. Any value the caller set
    // for one of these keys is overwritten.
    if (param == null) {
      param = new HashMap<String, String>();
    }
    AnydoorInfoInternal anydoorInfoInternal = AnydoorInfoInternal.getInstance();
    String appId = anydoorInfoInternal.appId;
    String appVersion = anydoorInfoInternal.appVersion;

    ADLoginManager adLoginManager = ADLoginManager.getInstance();
    LoginInfo loginInfo = adLoginManager.getLoginInfo();
    String MAMC_Id = "";
    if (loginInfo != null) {
      MAMC_Id = loginInfo.mamcID;
    }

    if (!TextUtils.isEmpty(appId)) {
      param.put("Appid", appId);
    } else {
      param.put("Appid", "");
    }
    // UserType is taken from characters 1 and 2 of the id, so "A12345" gives "12". Ids of three
    // characters or fewer get empty UserType and MAMCid.
    if (!TextUtils.isEmpty(MAMC_Id) && MAMC_Id.length() > 3) {
      param.put("UserType", MAMC_Id.substring(1, 3));
      param.put("MAMCid", MAMC_Id);
    } else {
      param.put("UserType", "");
      param.put("MAMCid", "");
    }
    if (!TextUtils.isEmpty("4.0.0.10")) {
      param.put("Version", "4.0.0.10");
    } else {
      param.put("Version", "");
    }
    if (!TextUtils.isEmpty(appVersion)) {
      param.put("AppVersion", appVersion);
    } else {
      param.put("AppVersion", "");
    }
    param.put("RYMOSType", "android");
    return param;
  }


  /**
   * The log is written only when logState equals "open", ignoring case, and the environment is not
   * "prd", also ignoring case. Each line has the form [param1][param2]  [date][key][value]... and
   * ends with a newline.
   */
  private static void saveLogToFile(final String param1, final String param2, final Map<String, String> param, final String path1) {

    String logState = AnydoorInfoInternal.getInstance().logState;
    if (TextUtils.isEmpty(logState) || !logState.equalsIgnoreCase(OPEN)) {
      return;
    }

    if ("prd".equalsIgnoreCase(AnydoorInfoInternal.getInstance().environment)) {
      return;
    }

    ThreadPoolUtil.getThreadPool().execute(new Runnable() {
      @Override
      public void run() {
        // Holding the class lock keeps lines from concurrent pool tasks from mixing in the file.
        synchronized (TDManager.class) {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分", Locale.getDefault());
          String dates = sdf.format(new Date());
          StringBuilder stringBuilder = new StringBuilder();
          stringBuilder.append("[" + param1 + "][" + param2 + "]");
          stringBuilder.append("  " + "[" + dates + "]");
          if (param != null) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
              stringBuilder.append("[" + entry.getKey() + "][" + entry.getValue() + "]");
            }
          }
          stringBuilder.append("\n");
          // Below API 9, only a toast is shown and nothing is written.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            if (PAAnydoorInternal.getInstance().getContext() == null) {
              return;
            }
            Toast.makeText(PAAnydoorInternal.getInstance().getContext(), NOSDCARD,
                Toast.LENGTH_SHORT).show();
          } else {
            // mkdirs also returns false when the directory already exists, so a false result is
            // only logged.
            boolean pathFlag = Environment.getExternalStoragePublicDirectory(DIR).mkdirs();
            if (!pathFlag) {
              Logger.d(TAG, "创建失败或者不需要创建已经存在");
            }

            File file = Environment.getExternalStoragePublicDirectory(path1);
            //检测文件是否存在，不存在直接创建
            if (!file.exists()) {
              // If createNewFile throws, the exists() check below stays false and the line is
              // dropped.
              try {
                //按照指定的路径创建文件
                boolean fileFlag = file.createNewFile();
                if (!fileFlag) {
                  Logger.d(TAG, "文件创建失败");
                  return;
                }
              } catch (IOException e) {
                Logger.e(TAG, e.toString());
              }
            }
            //判断文件是否存在
            if (file.exists()) {
              appendMethodFile(file.toString(), stringBuilder.toString());
            }
          }

        }
      }
    });
  }

  /**
   * Opens the file in append mode, writes the content, and closes the writer in finally even when
   * the write fails. IOExceptions are logged, not thrown.
   */
  public static void appendMethodFile(String filepath, String content) {
    FileWriter fw = null;
    try {
      //如果文件存在，则追加内容；如果文件不存在，则创建文件
      fw = new FileWriter(filepath, true);
      fw.write(content);
    } catch (IOException e1) {
      Logger.e("Tools", e1.toString());

    } finally {
      try {
        if (fw != null) {
          fw.close();
        }
      } catch (IOException e1) {
        Logger.e(TAG, e1);
      }
    }

  }


}
