/*
 * Collects device, network, app and time details from Android system services and the package
 * manager. Each value comes back as a string or number, with a blank or placeholder value when the
 * source has nothing. The main flow is getUniqueDeviceId. It checks shared preferences, then a
 * text file in CacheDirManager's cache folder, and only then derives an ID from the phone's device
 * ID or a random number. It stores that derived ID back to both places so later calls find it
 * first. The other getters work independently and keep no state.
 */
package com.pingan.jkframe.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.jkframe.api.ApiMetaRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public final class DeviceUtil {

	public static boolean isNullOrEmpty(String var) {
		// The literal text "null", in any letter case, also counts as empty.
		if (var == null || var.equals("") || var.equalsIgnoreCase("null")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 获取Wifi连接时的MAC地址
	 * 
	 * @param context
	 *            上下文对象
	 * @return Wifi已连接时的MAC地址，否则为空字符串
	 */
	private static String getWifiMacAddress(Context context) {
		// Stays empty unless the Wi-Fi network is connected or connecting.
		String wifiMacAddress = "";
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifiInfo.isConnectedOrConnecting()) {
			// 判断当前是否有Wifi状态,有的话，从Wifi获取必要的信息
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			wifiMacAddress = info.getMacAddress();
		}
		return wifiMacAddress;

	}

	/**
	 * 获取IMEI
	 * 
	 * @param context
	 *            上下文对象
	 * @return 获取当前的IEMI
	 */
	private static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (isNullOrEmpty(imei)) {
			return "";
		} else {
			return imei;
		}

	}
	private static TelephonyManager getTelephonyManager(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm;
	}
	/**
	 * 获取IMSI
	 * 
	 * @param context
	 *            上下文对象
	 * @return 获取当前的SubscriberId
	 */
	public static String getSubscriberId(Context context) {
		TelephonyManager tm = getTelephonyManager(context);
		String subscribeId = tm.getSubscriberId();
		// A missing IMSI yields a single space, while the other getters here return an empty
		// string.
		if (isNullOrEmpty(subscribeId)) {
			return " ";
		} else {
			return subscribeId;
		}

	}

	public static String getCellInfo(Context context){

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator string is the three-digit country code followed by the network code, so
        // "310260" splits into 310 and 260.
        String operator = tm.getNetworkOperator();
        if(operator == null || "".equals(operator)){
        	return "";
        }
        try{
            // A string shorter than three characters or one with non-digits throws, and the catch
            // below turns that into "".
            int mcc = Integer.parseInt(operator.substring(0, 3));
            int mnc = Integer.parseInt(operator.substring(3));
            int lac = 0;
            int ci = 0;

            int phoneType = tm.getPhoneType();
            // For CDMA, the network ID and base-station ID fill the lac and ci slots.
            if(phoneType == TelephonyManager.PHONE_TYPE_CDMA){
                CellLocation cl = tm.getCellLocation();
                // A missing cell location ends the method with "" rather than reporting zeros.
                if(cl == null){
                	return "";
                }
                if(cl instanceof CdmaCellLocation){
                    lac = ((CdmaCellLocation)cl).getNetworkId();
                    ci = ((CdmaCellLocation)cl).getBaseStationId();
                }
            }else if(phoneType == TelephonyManager.PHONE_TYPE_GSM){
                CellLocation cl = tm.getCellLocation();
                if(cl == null){
                	return "";
                }
                // For GSM, the location area code and cell ID fill the slots. Phone types other
                // than CDMA and GSM keep both at zero.
                if(cl instanceof GsmCellLocation){
                    lac = ((GsmCellLocation)cl).getLac();
                    ci = ((GsmCellLocation)cl).getCid();
                }
            }
            int nc = 0;
            // Neighbouring cells are only counted, and a null list counts as zero.
            List<NeighboringCellInfo> list = tm.getNeighboringCellInfo();
            if(list != null){
            	nc = list.size();
            }
            // Produces five comma-separated numbers in brackets, for example
            // "[310,260,1234,5678,3]".
            return "[" + mcc + "," + mnc + "," + lac + "," + ci + "," + String.valueOf(nc) + "]";
        }catch(Exception e){
        	return "";
        }
    }
	/**
	 * 获取当前操作系统版本
	 * 
	 * @return 当前操作系统版本
	 */
	private static String getOsVersion() {
		String osVersion = android.os.Build.VERSION.RELEASE;
		if (isNullOrEmpty(osVersion)) {
			return "";
		} else {
			return osVersion;
		}
	}

	/**
	 * 获取当前SDK版本
	 * 
	 * @return 当前SDK版本
	 */
	private static String getSdkVersion() {
		return android.os.Build.VERSION.SDK;
	}

	/**
	 * 获取当前机器的唯一标示WatchId
	 * 
	 * @param context上下文对象
	 * @return 唯一的watchid
	 */
	public static String getUniqueDeviceId(Context context) {
        // This is the first source checked. A non-empty value saved by an earlier call is returned
        // without reading the file or the phone.
        String deviceId = SharedPreferencesManager.INSTANCE
                .getSharedPreferences().getString("deviceId", "");
        if (!StringUtil.isEmpty(deviceId)) {
            return deviceId;
        }
        // refreshAvailableSize both checks that storage is mounted and builds the cache path, so
        // getCacheDir is non-null inside this branch.
        if(CacheDirManager.refreshAvailableSize()){
        	File file = new File(CacheDirManager.getCacheDir(), "device.txt");
        	if(file.exists()){
        		FileReader deviceReader;
                try {
    				deviceReader = new FileReader(file);
                    BufferedReader deviceBufferReader = new BufferedReader(deviceReader);
                    StringBuffer deviceBuffer = new StringBuffer("");
                    String line;
    				// All lines are joined without separators, so text written by several appends
    				// reads back as one string.
    				while ((line = deviceBufferReader.readLine()) != null) {
                        deviceBuffer.append(line);
                    }

                    String sDeviceId = deviceBuffer.toString();
                    deviceBufferReader.close();
                    deviceReader.close();
                    // An empty file falls through to deriving a new ID, and read errors are
                    // printed and ignored. An ID found here is returned without being copied into
                    // preferences, so the next call reads the file again.
                    if (!StringUtil.isEmpty(sDeviceId)) {
                        return sDeviceId;
                    }
    			} catch (FileNotFoundException e) {
    				e.printStackTrace();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}

        	}
        }

        TelephonyManager manager = getTelephonyManager(context);
        String sDeviceId = manager.getDeviceId();
        // Normalises the ID to exactly 15 characters. A missing ID, or one shorter than 6
        // characters, is replaced by a random one. IDs of 6 to 14 characters are padded on the
        // left with zeros, so "123456789" becomes "000000123456789". Longer IDs keep only their
        // first 15 characters.
        if (StringUtil.isEmpty(sDeviceId) || sDeviceId.length() < 6) {
            sDeviceId = createRandomDeviceId();
        } else if (sDeviceId.length() < 15) {
            StringBuilder sb = new StringBuilder(sDeviceId);
            while (true) {
                // insert(0, 0) inserts the int 0 as the character '0'. The length grows by one
                // each pass from below 15, so the loop stops at exactly 15.
                sb.insert(0, 0);
                if (sb.toString().length() != 15) {
                    continue;
                }
                break;
            }
            sDeviceId = sb.toString();
        } else if (sDeviceId.length() > 15) {
            sDeviceId = sDeviceId.substring(0, 15);
        }
        // 重新保存一份到sharedPreferences
        Editor editor = SharedPreferencesManager.INSTANCE
                .getSharedPreferences().edit();
        editor.putString("deviceId", sDeviceId);
        // commit writes synchronously and returns whether it succeeded; that result is not
        // checked.
        editor.commit();
        if(CacheDirManager.refreshAvailableSize()){
            File file = new File(CacheDirManager.getCacheDir(), "device.txt");
            FileWriter writer;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // The writer opens the file in append mode, so the ID is added after any text
                // already in the file.
                writer = new FileWriter(file, true);
                PrintWriter pw = new PrintWriter(writer);
                pw.print(sDeviceId);
                pw.flush();
                pw.close();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sDeviceId;
	}

    private static String createRandomDeviceId() {
        // The seed is the current millisecond, so calls made in the same millisecond produce the
        // same number.
        Random r = new Random(System.currentTimeMillis());
        // An int's decimal form is at most 11 characters, so it gets padded to 15 with leading
        // zeros: 42 becomes "000000000000042".
        String rndDeviceId = String.valueOf(Math.abs(r.nextInt()));
        if (!StringUtil.isEmpty(rndDeviceId)) {
            if (rndDeviceId.length() < 15) {
                StringBuilder sb = new StringBuilder(rndDeviceId);
                while (true) {
                    sb.insert(0, 0);
                    if (sb.toString().length() != 15) {
                        continue;
                    }
                    break;
                }
                rndDeviceId = sb.toString();
            } else if (rndDeviceId.length() > 15) {
                rndDeviceId = rndDeviceId.substring(0, 15);
            }
        }
        return rndDeviceId;
    }

	/**
	 * 获取渠道信息
	 * 
	 * @param context
	 *            上下文对象
	 * @return 当前apk的渠道信息
	 */
	public static String getChannelId(Context context) {
		String channelId = "";
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = pm
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// The channel comes from the manifest meta-data key TD_CHANNEL_ID. Only a missing
			// package falls back to GameCenterManager's channel.
			channelId = applicationInfo.metaData.getString("TD_CHANNEL_ID");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			channelId = GameCenterManager.getChannelId();
		}
		return channelId;
	}
	/**
	 * 获取追踪码
	 * 
	 * @param context
	 *            上下文对象
	 * @return 游戏大厅地址中的追踪码，没有则由包名和渠道信息拼成
	 */
	private static String getTrackCode(Context context) {
		// A non-empty app_track_code query parameter on the GameHallUrl API address takes priority
		// over the derived code.
		String trackCode=Uri.parse(ApiMetaRegistry.findMeta("GameHallUrl").url).getQueryParameter("app_track_code");
		if (!TextUtils.isEmpty(trackCode)) {
			return trackCode;
		}
		String packageName=context.getPackageName();
		String channelId=getChannelId(context);
		// Otherwise dots, hyphens and underscores are removed from both parts, which are
		// lowercased and joined by "_". Package "com.Foo.app" with channel "ch_01" gives
		// "comfooapp_ch01".
		return packageName.replaceAll("[.\\-_]"
				, "").toLowerCase()
				+"_"+channelId.replaceAll("[.\\-_]"
						, "").toLowerCase();
				
	}

	

	/**
	 * 返回app版本名称
	 * 
	 * @return app版本名称
	 */
	public static String getVersionName(Context ctxt) {
		try {
			PackageInfo localPackageInfo = ctxt.getPackageManager()
					.getPackageInfo(ctxt.getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
			String strVersion = localPackageInfo.versionName;
			// Concatenating "" turns a null versionName into the string "null".
			return strVersion + "";
		} catch (NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		return "";
	}

	/**
	 * 返回app版本代码version code
	 * 
	 * @return app版本代码
	 */
	public static String getVersionCode(Context ctxt) {
		try {
			PackageInfo localPackageInfo = ctxt.getPackageManager()
					.getPackageInfo(ctxt.getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
			int versionCode = localPackageInfo.versionCode;
			// Returns the integer version code as decimal text, or "" if the package is not found.
			return versionCode + "";
		} catch (NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取当前机器制造商
	 * 
	 * @return 获取当前machine的brand
	 */
	public static String getBrand() {
		String brand = android.os.Build.BRAND;
		if (isNullOrEmpty(brand)) {
			return "";
		} else {
			return brand;
		}

	}

	/**
	 * 获取当前机器型号
	 * 
	 * @return 获取当前machine的model
	 */
	public static String getModel() {
		String model = android.os.Build.MODEL;
		if (isNullOrEmpty(model)) {
			return "";
		} else {
			return model;
		}

	}

	/**
	 * 获取WiFi MAC地址 方法二
	 * 
	 * @param context
	 *            上下文对象
	 * @return 获取Wifi网卡的MAC地址
	 */
	private static String getMacAddress(Context context) {
		// Unlike getWifiMacAddress, this reads the address without checking whether Wi-Fi is
		// connected.
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = info.getMacAddress();
		if (isNullOrEmpty(macAddress)) {
			return "";
		} else {
			return macAddress;
		}

	}

	/**
	 * 获取IP地址 方法二
	 * 
	 * @param context
	 *            上下文对象
	 * @return 前手机IP地址
	 */
	public static String getIpAddress(Context context) {
		String ip = "";
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo.isConnectedOrConnecting()) {
			// 判断当前是否有Wifi状态,有的话，从Wifi获取必要的信息
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			int ipAddress = info.getIpAddress();
			ip = intToIp(ipAddress);
		}
		return ip;
	}

	/**
	 * 将int类型的ip地址转换为string类型的ip 地址
	 * 
	 * @param i
	 * @return String类型的ip地址
	 */
	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * 获取手机默认语言
	 * 
	 * @return 手机默认语言
	 */
	private static String getLocaleLanguage() {
		return Locale.getDefault().getLanguage();

	}

	/**
	 * 获取手机配置的语言
	 * 
	 * @param context上下文对象
	 * @return 当前手机配置的语言
	 */
	private static String getConfigLanguage(Context context) {
		// Reads the locale from the resources configuration, which can differ from
		// Locale.getDefault used by getLocaleLanguage.
		return context.getResources().getConfiguration().locale.getLanguage();

	}

	/**
	 * 获取当前的GMT时间
	 * 
	 * @return 当前的GMT+8时间
	 */
	public static String getGmt8Time() {
		Date date = new Date();
		// The pattern gives the zone name first, then the date, the 24-hour time and the
		// abbreviated weekday. Names follow the default locale.
		SimpleDateFormat sf = new SimpleDateFormat(
				"z yyyy-MM-dd HH:mm:ss EEE");
		// Fixing the zone makes the output GMT+8 whatever zone the device uses.
		sf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sf.format(date);
	}

	/**
	 * 获取包名
	 * 
	 * @param context上下文对象
	 * @return 当前包名
	 */
	private static String getPackageName(Context context) {
		return context.getPackageName();

	}

	/**
	 * 检查是否Root
	 * 
	 * @return true，Root;false,非Root.
	 */
	public static boolean isRooted() {
		try {
			OutputStream os = null;
			// Reports root when starting "su" succeeds. An IOException from exec means false.
			Process suProcess = Runtime.getRuntime().exec("su");

			os = suProcess.getOutputStream();
			if (os != null) {
				return true;
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取屏幕的高度
	 * @param context 上下文对象
	 * @return 屏幕的高度
	 */
	public static int getScreenHeight(Context context){
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Fills the caller-created metrics from the default display. The values are in pixels.
		mWindowManager.getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;

	}

	/**
	 * 获取屏幕的宽度
	 * @param context 上下文对象
	 * @return 屏幕的宽度
	 */
	public static int getScreenWidth(Context context){
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}
	/**
	 * 获取今天的日期
	 * @return 今天的日期
	 */
	public static String getToday()
	  {
	    Calendar ca = Calendar.getInstance();
	    //获取今天
	    ca.add(Calendar.DATE, 0);
	    // Formats the date as year-month-day in the device's default time zone.
	    return (new SimpleDateFormat("yyyy-MM-dd").format(ca.getTime()));
	  }
	/**
	 * 获取昨天
	 * @return 昨天
	 */
	public static String getYesterday()
	  {
	    Calendar ca = Calendar.getInstance();
	    //获取昨天
	    ca.add(Calendar.DATE, -1);
	    // Subtracting a day rolls the month and year back as needed, so the first of a month
	    // yields the last day of the previous month.
	    return (new SimpleDateFormat("yyyy-MM-dd").format(ca.getTime()));
	  }

	
}
