/*
 * Wraps the PAAnydoor SDK behind static calls, each of which returns at once when the enabled
 * switch is off. initAnyDoor picks the SDK environment from ApiMetaRegistry.apiType and registers
 * a callback that starts a Baidu LocationClient on the LocationHelper singleton; LocationReceiver
 * then pushes the fix into the SDK. showAnyDoorView builds the view hidden on the UI thread.
 * showAnyDoor and hideAnyDoor toggle its visibility and mirror it in anyDoorVisible, which
 * showMainScreen checks and onDestroy clears.
 */
package com.pingan.jisu.gamehall.util;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.PAAnydoorLocationManager;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.module.login.IPAADLoginListener;
import com.pingan.jkframe.api.ApiMetaRegistry;

/**
 * AnyDoor助手
 */
public final class AnyDoorHelper {

  /**
   * AnyDoor开关
   */
  private static boolean enabled = true;

  /**
   * Tracks only visibility changed through this class and starts false, so showMainScreen does
   * nothing until showAnyDoor has run.
   */
  private static boolean anyDoorVisible;

  /**
   * The value "prod" selects the prd environment with logging closed; any other apiType, including
   * null, selects stg2 with logging open.
   */
  public static void initAnyDoor(final Context appContext) {
    if (!enabled) {
      return;
    }

    AnydoorInfo anydoorInfo = new AnydoorInfo();
    anydoorInfo.appId = "YOUR_ANYDOOR_APP_ID";
    if ("prod".equals(ApiMetaRegistry.apiType)) {
      anydoorInfo.environment = "prd";
      anydoorInfo.logState = "close";
    } else {
      anydoorInfo.environment = "stg2";
      anydoorInfo.logState = "open";
    }
    PAAnydoor.getInstance().initAnydoorInfo(appContext, anydoorInfo);

    PAAnydoorLocationManager.getInstance().setRequestLocationListener(new PAAnydoorLocationManager.RequestLocationListener() {
      @Override
      public void requestLocation() {
        // Repeats LocationHelper.startLocation on the singleton through package access: each
        // request builds a new client, but the receiver is created once and reused.
        // LocationReceiver stops and nulls the client after the fix.
        LocationHelper locationHelper = LocationHelper.SingletonHolder.INSTANCE;
        locationHelper.locationClient = new LocationClient(appContext);
        if (locationHelper.internalListener == null) {
          locationHelper.internalListener = new LocationReceiver(locationHelper);
        }
        locationHelper.locationClient.registerLocationListener(locationHelper.internalListener);

        LocationClientOption option = new LocationClientOption();
        // 高精度定位
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        locationHelper.locationClient.setLocOption(option);
        locationHelper.locationClient.start();
      }
    });
  }

  public static void showAnyDoorView(final Activity activity, int bottomPadding) {
    if (!enabled) {
      return;
    }

    final AnyDoorViewConfig anyDoorViewConfig = new AnyDoorViewConfig();
    // 设置全屏蒙层
    anyDoorViewConfig.setFullScreenShade(false);
    // 设置显示位置
    anyDoorViewConfig.setmPosition("bottom");
    anyDoorViewConfig.setmBottomPadding(bottomPadding);
    anyDoorViewConfig.setmTopPadding(0);
    // Created hidden; showAnyDoor has to be called afterwards to make it visible.
    anyDoorViewConfig.setVisible(false);

    // runOnUiThread runs the block immediately when already on the UI thread, otherwise it posts
    // it, so the view may not exist yet when this method returns.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        PAAnydoor.getInstance().createAnydoorView(activity, anyDoorViewConfig);

        //设置AnyDoor登录监听
        PAAnydoorLogin.getInstance().setIPAADLoginListener(new IPAADLoginListener() {
          @Override
          public void onCallbackLogin() {
            // The key is chosen each time the SDK asks for login, using the same prod test as
            // initAnyDoor.
            if ("prod".equals(ApiMetaRegistry.apiType)) {
              PAAnydoorLogin.getInstance().setLoginKey("YOUR_PROD_LOGIN_KEY");
            } else {
              PAAnydoorLogin.getInstance().setLoginKey("YOUR_TEST_LOGIN_KEY");
            }
          }
        });
      }
    });
  }

  public static void showAnyDoor() {
    if (!enabled) {
      return;
    }

    PAAnydoor.getInstance().setAnyDoorVisible(true);
    anyDoorVisible = true;
  }

  public static void hideAnyDoor() {
    if (!enabled) {
      return;
    }

    // 隐藏AnyDoor
    PAAnydoor.getInstance().setAnyDoorVisible(false);
    anyDoorVisible = false;
  }

  public static void showMainScreen() {
    if (!enabled) {
      return;
    }

    // 展开AnyDoor主界面
    if (anyDoorVisible) {
      // Reached only when this class last made the view visible; -1 and true are passed to the SDK
      // unchanged.
      PAAnydoor.getInstance().showMainScreenPluginView(-1, true);
    }
  }

  public static void onResume() {
    if (!enabled) {
      return;
    }

    PAAnydoor.getInstance().onActivityResume();
  }

  public static void onDestroy() {
    if (!enabled) {
      return;
    }

    // Cleared before the SDK teardown so that a later showMainScreen stays a no-op until
    // showAnyDoor runs again.
    anyDoorVisible = false;
    PAAnydoor.getInstance().onActivityDestory();
  }
}
