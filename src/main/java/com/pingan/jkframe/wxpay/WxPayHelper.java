/*
 * Checks whether a payment can go ahead, using the shared IWXAPI handle. checkPayEnvironment first
 * looks for any connected network, then checks that the app behind the API is installed, then
 * checks that the app's supported API level reaches Build.PAY_SUPPORTED_SDK_INT. On the first
 * check that fails it tells the PayCallback and returns false. registerApi or unregisterApi must
 * set the static api field before checkPayEnvironment reaches its install check.
 */
package com.pingan.jkframe.wxpay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WxPayHelper
{
  /**
   * All callers share this handle, and each registerApi or unregisterApi call replaces it.
   */
  public static IWXAPI api;
  private static WxPayHelper instance;
  public PayCallback callback;
  
  private static IWXAPI getApi()
  {
    return api;
  }
  
  /**
   * Builds the instance on the first call and returns that same instance on every later call.
   */
  public static WxPayHelper getInstance()
  {
    if (instance == null) {
      instance = new WxPayHelper();
    }
    return instance;
  }
  
  /**
   * Returns true if any entry from getAllNetworkInfo is connected. A null context also counts as
   * connected, but a missing service or a null list gives false.
   */
  private static boolean isNetworkAvailable(Context paramContext)
  {
    if (paramContext == null) {
      return true;
    }
    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (localConnectivityManager == null) {
      return false;
    }
    NetworkInfo[] arrayOfNetworkInfo = localConnectivityManager.getAllNetworkInfo();
    if (arrayOfNetworkInfo != null)
    {
      for (int i = 0; i < arrayOfNetworkInfo.length; i += 1)
      {
        if (arrayOfNetworkInfo[i].isConnected()) {
          return true;
        }
      }
    }
    return false;
  }
  
  private static void registerApi(Context paramContext, String paramString)
  {
    // The handle is made with a null app id, so the id comes only through registerApp.
    api = WXAPIFactory.createWXAPI(paramContext, null);
    api.registerApp(paramString);
  }
  
  private static void unregisterApi(Context paramContext, String paramString)
  {
    // Builds a fresh handle from the given app id and unregisters it, leaving that handle in api.
    api = WXAPIFactory.createWXAPI(paramContext, paramString, true);
    api.unregisterApp();
  }
  
  public final boolean checkPayEnvironment(Context paramContext)
  {
    // A null context counts as connected
    int i = 1;
    if (paramContext != null)
    {
      // Once a context is given, the result starts as not connected, and only a connected entry
      // sets it back to 1.
      i = 0;
      ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      if (localConnectivityManager != null)
      {
        NetworkInfo[] arrayOfNetworkInfo = localConnectivityManager.getAllNetworkInfo();
        if (arrayOfNetworkInfo != null)
        {
          for (int j = 0; j < arrayOfNetworkInfo.length; j += 1)
          {
            if (arrayOfNetworkInfo[j].isConnected())
            {
              i = 1;
              break;
            }
          }
        }
      }
    }
    // The checks stop at the first failure, so at most one callback fires per call. For example,
    // being offline with the app missing reports only onNetworkError.
    if (i == 0)
    {
      if (callback != null)
      {
        callback.onNetworkError();
      }
      return false;
    }
    else if (!api.isWXAppInstalled())
    {
      if (callback != null)
      {
        callback.onWxNotInstalled();
      }
      return false;
    }
    else if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT)
    {
      if (callback != null)
      {
        callback.onVersionTooLow();
      }
      return false;
    }
    return true;
  }
  
  /**
   * Replaces any earlier callback; with null, failures still return false but nothing is reported.
   */
  private void setCallback(PayCallback paramPayCallback)
  {
    callback = paramPayCallback;
  }
  
  public static abstract interface PayCallback
  {
    public abstract void onNetworkError();
    
    public abstract void onVersionTooLow();
    
    public abstract void onWxNotInstalled();
  }
}
