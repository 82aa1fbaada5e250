/*
 * Starts a WeChat payment from an order JSON string. startPay parses the string with Gson into a
 * Bean and copies its fields into a new PayReq. It then installs a callback on the shared
 * WxPayHelper that shows a toast for each failure case. The request is sent through the IWXAPI
 * only when checkPayEnvironment passes. The order string is also kept in a static field, so the
 * last order started is visible to every caller.
 */
package com.pingan.jkframe.wxpay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.pingan.jkframe.json.ResponseGson;
import com.pingan.jkframe.wxpay.bean.Bean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class PayRequestSender
{
  public static String orderJson;
  public PayReq payReq;
  public Context context;
  /**
   * Copied from WxPayHelper.api when this object is created, so a later assignment to that static
   * field does not change it.
   */
  public final IWXAPI api = WxPayHelper.api;
  
  private static Context getContext(PayRequestSender paramPayRequestSender)
  {
    return paramPayRequestSender.context;
  }
  
  private void parseOrder(String paramString)
  {
    // Same field mapping as in startPay, writing into the existing payReq, which must already be
    // set.
    Bean localBean = new ResponseGson().gson.create().fromJson(paramString, Bean.class);
    payReq.appId = localBean.getAppid();
    payReq.partnerId = localBean.getPartnerid();
    payReq.prepayId = localBean.getPrepayid();
    payReq.packageValue = localBean.getPackageValue();
    payReq.nonceStr = localBean.getNoncestr();
    payReq.timeStamp = localBean.getTimestamp();
    payReq.sign = localBean.getSign();
  }
  
  private void sendPayRequest()
  {
    WxPayHelper localWxPayHelper = WxPayHelper.getInstance();
    localWxPayHelper.checkPayEnvironment(context);
    // Here the environment check runs before this callback is installed, and its result does not
    // stop the send.
    localWxPayHelper.callback = new WxPayHelper.PayCallback()
    {
      @Override
      public final void onNetworkError()
      {
        Toast.makeText(PayRequestSender.this.context, "网络连接异常，请稍候再重试。", Toast.LENGTH_SHORT).show();
      }
      
      @Override
      public final void onVersionTooLow()
      {
        Toast.makeText(PayRequestSender.this.context, "您安装的微信客户端版本过低，请安装新版本", Toast.LENGTH_SHORT).show();
      }
      
      @Override
      public final void onWxNotInstalled()
      {
        Toast.makeText(PayRequestSender.this.context, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
      }
    };
    api.sendReq(payReq);
  }
  
  public void startPay(Activity paramActivity, String paramString)
  {
    // A fresh PayReq on each call, so fields from an earlier order never carry over.
    payReq = new PayReq();
    orderJson = paramString;
    context = paramActivity;
    // Gson maps the JSON keys onto Bean; malformed JSON makes fromJson throw before anything is
    // sent.
    Bean localBean = new ResponseGson().gson.create().fromJson(paramString, Bean.class);
    payReq.appId = localBean.getAppid();
    payReq.partnerId = localBean.getPartnerid();
    payReq.prepayId = localBean.getPrepayid();
    payReq.packageValue = localBean.getPackageValue();
    payReq.nonceStr = localBean.getNoncestr();
    payReq.timeStamp = localBean.getTimestamp();
    payReq.sign = localBean.getSign();
    WxPayHelper localWxPayHelper = WxPayHelper.getInstance();
    // The callback is installed before the check, so each failure branch of checkPayEnvironment
    // shows its toast with the activity stored above.
    localWxPayHelper.callback = new WxPayHelper.PayCallback()
    {
      @Override
      public final void onNetworkError()
      {
        Toast.makeText(PayRequestSender.this.context, "网络连接异常，请稍候再重试。", Toast.LENGTH_SHORT).show();
      }
      
      @Override
      public final void onVersionTooLow()
      {
        Toast.makeText(PayRequestSender.this.context, "您安装的微信客户端版本过低，请安装新版本", Toast.LENGTH_SHORT).show();
      }
      
      @Override
      public final void onWxNotInstalled()
      {
        Toast.makeText(PayRequestSender.this.context, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
      }
    };
    // Returns without sending when there is no network, no WeChat client, or a client whose API
    // level is below the pay minimum.
    if (!localWxPayHelper.checkPayEnvironment(context)) {
      return;
    }
    api.sendReq(payReq);
  }
}
