/*
 * Runs the payment screen for an order passed in the intent. onReady fetches the user's pay info
 * (points, balance, coupons and the amount to charge) and fills PaymentView with it. On submit, a
 * pay request is sent with the chosen methods. If the server returns an Alipay order id, payment
 * goes through AliPayHelper before success is shown; otherwise success is shown at once. The
 * static start methods each build an OrderInfo, put it under EXTRA_ORDER_INFO and launch for
 * request code 1005. Both request callbacks rely on orderInfo, payView and alipayHelper, which
 * onInit sets.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.pingan.gamecenter.GameAliPayConfig;
import com.pingan.gamecenter.GameAliPayConfigTest;
import com.pingan.gamecenter.GameCenterManager;
import com.pingan.gamecenter.data.OrderInfo;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.ApiErrorHandler;
import com.pingan.gamecenter.request.GamePayInfoRequest;
import com.pingan.gamecenter.request.GamePayInfoResponse;
import com.pingan.gamecenter.request.GamePayRequest;
import com.pingan.gamecenter.request.GamePayResponse;
import com.pingan.gamecenter.request.NetErrorHandler;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.resource.StringResources;
import com.pingan.gamecenter.tracking.TalkingDataTracker;
import com.pingan.gamecenter.view.PaymentView;
import com.pingan.gamecenter.view.titlebar.TitleTextTitleBarItem;
import com.pingan.jkframe.alipay.AliPayConfig;
import com.pingan.jkframe.alipay.AliPayHelper;
import com.pingan.jkframe.api.ApiException;
import com.pingan.jkframe.api.ApiMetaRegistry;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestOptions;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.CollectionUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.view.item.ItemView;

import java.util.Locale;

public class PayActivity extends BaseGameActivity {
    public static final String EXTRA_ORDER_INFO = PayActivity.class.getName() + ".ORDER_INFO";

    /**
     * Fills the view from the pay-info response. On a network error, onRetry sends a fresh
     * pay-info request back to this same handler.
     */
    private ApiErrorHandler payInfoCallback = new NetErrorHandler(this) {
        @Override
        public final void onSuccess(Request request, Response response) {
            GamePayInfoResponse payInfoResponse = (GamePayInfoResponse) response;
            PaymentView view = payView;
            view.pointAmount = payInfoResponse.getPointAmount();
            view.tdAmount = payInfoResponse.getTdAmount();
            view.availAmount = payInfoResponse.getAvailAmount();
            view.couponList = payInfoResponse.getCouponList();

            // 优惠券列表
            int couponCount;
            // A null or empty coupon list hides the row and counts 0. Otherwise the adapter gets
            // the list and is refreshed, and the coupon box starts checked.
            if (CollectionUtil.isEmpty(view.couponList)) {
                view.couponRow.setVisibility(View.GONE);
                couponCount = 0;
            } else {
                couponCount = view.couponList.size();
                view.couponRow.setVisibility(View.VISIBLE);
                PaymentView.CouponAdapter adapter = view.couponAdapter;
                adapter.coupons = view.couponList;
                adapter.notifyDataSetChanged();
                view.couponCheckBox.setChecked(true);
            }

            // 可用积分不足1时不显示积分支付
            if (view.pointAmount < 1.0) {
                view.creditsRow.setVisibility(View.GONE);
                view.creditsCheckBox.setChecked(false);
            } else {
                view.creditsRow.setVisibility(View.VISIBLE);
                view.creditsCheckBox.setChecked(true);
            }

            view.accountView.setText(GameUserManager.INSTANCE.getUser().getParterUserName());
            // Two decimals in the Chinese locale, e.g. 12.5 becomes "12.50". A non-empty amount
            // comment is appended after a space, giving "12.50 comment".
            String amountText = String.format(Locale.SIMPLIFIED_CHINESE, "%.2f", Double.valueOf(view.tdAmount));
            String tdAmountText = !StringUtil.isEmpty(payInfoResponse.getTdAmountComment())
                    ? amountText + " " + payInfoResponse.getTdAmountComment() : amountText;
            view.amountView.setText(tdAmountText);
            // The formatted resource strings are parsed by Html.fromHtml, so any markup in them
            // renders as styled text rather than raw tags.
            view.discountView.setText(Html.fromHtml(StringResources.format(StringId.pay_discount_info,
                    Integer.valueOf(couponCount))));
            view.creditsView.setText(Html.fromHtml(StringResources.format(StringId.pay_wanlitong_credits_info,
                    Double.valueOf(payInfoResponse.getPointsLeft()), Double.valueOf(view.pointAmount))));
            view.balanceView.setText(Html.fromHtml(StringResources.format(StringId.pay_balance_info,
                    Double.valueOf(view.availAmount))));

            // The submit listener sends this stored amount. Until this callback has run, the field
            // holds the double default of 0.0.
            tdAmount = payInfoResponse.getTdAmount();
        }

        @Override
        protected final void onRetry() {
            // The retry is rebuilt with the current token and app key rather than reusing the
            // earlier request object.
            GamePayInfoRequest request = new GamePayInfoRequest(GameUserManager.INSTANCE.getUser().getToken(), getAppKey(),
                    orderInfo.count);
            RequestOptions options = RequestOptions.create(PayActivity.this, true);
            RequestManager.INSTANCE.startRequest(payInfoCallback, request, options);
        }
    };

    private PaymentView payView;

    private AliPayHelper alipayHelper;

    private OrderInfo orderInfo;

    private double tdAmount;

    private static void setPayAmount(Activity caller, long amountInCent, String comment) {
        startPay(caller, amountInCent, comment, null);
    }

    /**
     * Uses the global app key and registers no pending result, unlike startPayWithCallback.
     */
    public static void startPay(Activity caller, long amount, String desc, String userId) {
        OrderInfo info = new OrderInfo(GameCenterManager.appKey, desc, amount, userId);
        Intent intent = new Intent(caller, PayActivity.class);
        intent.putExtra(EXTRA_ORDER_INFO, info);
        caller.startActivityForResult(intent, 1005);
    }

    /**
     * 启动支付：一般接口
     */
    private static void startPayWithCallback(Activity caller, long amount, String desc, String userId,
            ReloadListener reloadListener) {
        // The reload listener is registered under request code 1005 before launch, so it can be
        // found when this activity's result returns.
        setPendingResult(1005, reloadListener);

        OrderInfo info = new OrderInfo(GameCenterManager.appKey, desc, amount, userId);
        Intent intent = new Intent(caller, PayActivity.class);
        intent.putExtra(EXTRA_ORDER_INFO, info);
        caller.startActivityForResult(intent, 1005);
    }

    /**
     * 启动支付：订单号接口
     * 
     * @param caller
     *            调起PayActivity的Activity。
     * @param appKey
     *            游戏的appKey。
     * @param amount
     *            支付金额。
     * @param orderTime
     *            订单时间。
     * @param gameOrderId
     *            游戏订单号。
     * @param comment
     *            订单备注。
     */
    public static void startPayWithOrder(Activity caller, String appKey, long amount, String orderTime, String gameOrderId,
            String comment) {
        // The caller's appKey is kept in the order. getAppKey falls back to the global key if it
        // is null or empty.
        OrderInfo info = new OrderInfo(appKey, orderTime, amount, gameOrderId, comment);
        Intent intent = new Intent(caller, PayActivity.class);
        intent.putExtra(EXTRA_ORDER_INFO, info);
        caller.startActivityForResult(intent, 1005);
    }

    /**
     * 启动支付：页面订单接口
     */
    public static void startPayWithDescription(Activity caller, long amount, String orderId, String subject) {
        OrderInfo info = new OrderInfo(GameCenterManager.appKey, null, amount, orderId, subject);
        Intent intent = new Intent(caller, PayActivity.class);
        intent.putExtra(EXTRA_ORDER_INFO, info);
        caller.startActivityForResult(intent, 1005);
    }

    /**
     * Every request made by this screen uses this key. For example, an order whose appKey is ""
     * uses GameCenterManager.appKey instead.
     */
    private String getAppKey() {
        String inputAppKey = orderInfo.appKey;
        if (StringUtil.isEmpty(inputAppKey)) {
            return GameCenterManager.appKey;
        } else {
            return inputAppKey;
        }
    }

    @Override
    protected void onDestroy() {
        TalkingDataTracker.onPageEnd("消费页");

        super.onDestroy();
    }

    @Override
    protected final void onInit(Bundle savedInstanceState) {
        // Only the exact value "prod" selects the production Alipay config. Any other value,
        // including null, selects the test config.
        AliPayConfig alipayConfig = "prod".equals(ApiMetaRegistry.apiType) ? new GameAliPayConfig() : new GameAliPayConfigTest();
        alipayHelper = new AliPayHelper(alipayConfig);

        // Every start method puts an OrderInfo under this key, so the cast matches what those
        // callers send.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra(EXTRA_ORDER_INFO);
        payView = new PaymentView(this, orderInfo, new PaymentView.PaySubmitListener() {
            @Override
            public final void onSubmit(boolean isUseWanlitong, boolean isUseBalance, boolean isUseAlipay, long couponId) {
                // The amount sent is the tdAmount taken from the pay-info response, not the amount
                // the order was started with.
                GamePayRequest request = new GamePayRequest(GameUserManager.INSTANCE.getUser().getToken(), getAppKey(),
                        GameCenterManager.userId, tdAmount, orderInfo.count);
                // Each payment method the user chose is sent as a 1 or 0 flag.
                request.setPointFlag(isUseWanlitong ? 1 : 0);
                request.setBalanceFlag(isUseBalance ? 1 : 0);
                request.setAlipayFlag(isUseAlipay ? 1 : 0);
                request.setCouponId(couponId);
                // A non-empty question id sends the question and answer pair. Otherwise the order
                // id is sent, which may be null when the order has none.
                if (!StringUtil.isEmpty(orderInfo.questionId)) {
                    request.setGuestiongInfo(orderInfo.questionId, orderInfo.answerId);
                } else {
                    request.setGameOrderId(orderInfo.orderId);
                }

                RequestManager.INSTANCE.startRequest(new ApiErrorHandler(PayActivity.this) {
                    @Override
                    public final void onApiError(Request request, ApiException exception) {
                        // After the base handler's processing, a failure result screen opens. This
                        // activity stays open and sets no OK result.
                        super.onApiError(request, exception);

                        ResultActivity.startResult(PayActivity.this, StringId.pay.text,
                                StringId.result_fail_pay.text, StringId.result_fail_pay_content.text, false);
                    }

                    @Override
                    public final void onSuccess(Request request, Response response) {
                        final GamePayResponse payResponse = (GamePayResponse) response;
                        String alipayOrderId = payResponse.getOrderId();
                        // A non-empty Alipay order id means part of the payment still goes through
                        // Alipay. When apiType is "local", the charged amount is fixed at "0.01";
                        // otherwise the server's pay amount is formatted as yuan.
                        if (!StringUtil.isEmpty(alipayOrderId)) {
                            // 请求支付宝调起支付
                            String amount;
                            if ("local".equals(ApiMetaRegistry.apiType)) {
                                amount = "0.01";
                            } else {
                                amount = StringUtil.formatYuan(payResponse.getPayAmount());
                            }
                            String payInfo = alipayHelper.buildOrderInfo(StringId.alipay_order_subject.text,
                                    StringId.alipay_order_subject.text, amount, alipayOrderId);
                            alipayHelper.pay(payInfo, new AliPayHelper.PayListener(PayActivity.this) {
                                @Override
                                public final void onSuccess() {
                                    // Success is shown only when Alipay reports success. Any other
                                    // Alipay outcome is left to the PayListener base class.
                                    showPaySuccess(payResponse.getAmount());
                                }
                            });
                        } else {
                            // 未使用支付宝支付，直接返回支付成功结果
                            showPaySuccess(payResponse.getAmount());
                        }
                    }
                }, request, RequestOptions.create(PayActivity.this, true));
            }
        });
        setContentView(payView);

        ItemView titleItem = new TitleTextTitleBarItem(this, StringId.pay.text);
        initTitleBar(null, new ItemView[] { titleItem });

        TalkingDataTracker.onPageBegin("消费页");
    }

    /**
     * The result is set to OK before the result screen opens and this activity finishes, so the
     * caller receives OK. The amount shown is the response's amount, not its Alipay pay amount.
     */
    private void showPaySuccess(double amount) {
        TalkingDataTracker.onEvent("消费", GameCenterManager.appKey);
        setResultOk();
        ResultActivity.startResult(PayActivity.this, StringId.pay.text, StringId.result_success_pay.text,
                StringResources.format(StringId.result_success_pay_content, Double.valueOf(amount)), true);
        finish();
    }

    @Override
    protected final void onReady() {
        // The pay info is fetched once the activity is ready; its response fills the view and sets
        // the tdAmount that submit sends.
        GamePayInfoRequest request = new GamePayInfoRequest(GameUserManager.INSTANCE.getUser().getToken(), getAppKey(),
                orderInfo.count);
        RequestOptions options = RequestOptions.create(this, true);
        RequestManager.INSTANCE.startRequest(payInfoCallback, request, options);
    }
}
