/*
 * Starts a WeChat sign-in request. login stores the activity in a static field and installs a
 * callback on the shared WxPayHelper whose toasts use that field. Only when checkPayEnvironment
 * passes does it send a SendAuth request through the IWXAPI taken from WxPayHelper.api when this
 * class was initialised.
 */
package com.pingan.jkframe.wxpay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WxAuthHelper
{
  /**
   * Static so the anonymous callbacks can reach it; holds the last activity passed to login.
   */
  static Context context;
  /**
   * Read once at class initialisation, so WxPayHelper.api must be set before this class is first
   * used.
   */
  private static IWXAPI api = WxPayHelper.api;
  
  public static void login(Activity paramActivity)
  {
    context = paramActivity;
    WxPayHelper localWxPayHelper = WxPayHelper.getInstance();
    localWxPayHelper.callback = new WxPayHelper.PayCallback()
    {
      @Override
      public final void onNetworkError()
      {
        Toast.makeText(WxAuthHelper.context, "网络连接异常，请稍候再重试。", Toast.LENGTH_SHORT).show();
      }
      
      @Override
      public final void onVersionTooLow()
      {
        Toast.makeText(WxAuthHelper.context, "您安装的微信客户端版本过低，请安装新版本", Toast.LENGTH_SHORT).show();
      }
      
      @Override
      public final void onWxNotInstalled()
      {
        Toast.makeText(WxAuthHelper.context, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
      }
    };
    if (!localWxPayHelper.checkPayEnvironment(context)) {
      return;
    }
    // The request carries fixed scope and state strings; the client's reply is not handled in this
    // class.
    SendAuth.Req localReq = new SendAuth.Req();
    localReq.scope = "snsapi_userinfo";
    localReq.state = "weichat_sdk_demo";
    api.sendReq(localReq);
  }
  
  private static void resumeLogin()
  {
    WxPayHelper localWxPayHelper = WxPayHelper.getInstance();
    // The check runs before the callback is replaced, so a failure is reported through the
    // callback already on the helper.
    localWxPayHelper.checkPayEnvironment(context);
    localWxPayHelper.callback = new WxPayHelper.PayCallback()
    {
      @Override
      public final void onNetworkError()
      {
        Toast.makeText(WxAuthHelper.context, "网络连接异常，请稍候再重试。", Toast.LENGTH_SHORT).show();
      }
      
      @Override
      public final void onVersionTooLow()
      {
        Toast.makeText(WxAuthHelper.context, "您安装的微信客户端版本过低，请安装新版本", Toast.LENGTH_SHORT).show();
      }
      
      @Override
      public final void onWxNotInstalled()
      {
        Toast.makeText(WxAuthHelper.context, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
      }
    };
  }
}
