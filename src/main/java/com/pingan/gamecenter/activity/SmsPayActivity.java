/*
 * Runs the SMS top-up screen: it shows a payment form, loads an exchange rate for it, and turns a
 * submitted form into a server request for SMS content. On start it builds the form from the
 * "amount" extra, refreshes it once, and asks for the rate; when the rate arrives the form gets
 * the reciprocal and is refreshed again. On submit the chosen carrier type becomes a request code,
 * and a reply that contains SMS text opens SmsPaySendActivity with the number, charge and rate.
 * The title follows the selected carrier tab, and a finish broadcast closes the screen.
 */
package com.pingan.gamecenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.GameBroadcasts;
import com.pingan.gamecenter.manager.GameUserManager;
import com.pingan.gamecenter.request.ApiErrorHandler;
import com.pingan.gamecenter.request.GameSmsPayExchangeRateRequest;
import com.pingan.gamecenter.request.GameSmsPayExchangeRateResponse;
import com.pingan.gamecenter.request.GameSmsPayRequest;
import com.pingan.gamecenter.request.GameSmsPayResponse;
import com.pingan.gamecenter.request.NetErrorHandler;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.view.SmsPayFormView;
import com.pingan.gamecenter.view.SmsPayTabView;
import com.pingan.gamecenter.view.titlebar.TitleTextTitleBarItem;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.RequestOptions;
import com.pingan.jkframe.request.RequestManager;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.ToastUtil;
import com.pingan.jkframe.view.item.ItemView;

/**
 * SmsPayActivity
 * 短信充值<br>
 */
public class SmsPayActivity extends BaseGameActivity implements SmsPayFormView.PaymentSubmitListener, SmsPayFormView.PayTypeChangeListener {
    public static final String TAG = "SmsPayActivity";
    private TitleTextTitleBarItem titleItem;
    private SmsPayFormView smsPayView;
    /**
     * Shared by onInit and onRetry, so every rate reply, first or retried, lands in the same
     * onSuccess.
     */
    private ApiErrorHandler exchangeRateCallback = new NetErrorHandler(this) {
        @Override
        public void onSuccess(Request request, Response response) {
            GameSmsPayExchangeRateResponse exchangeRateResponse = (GameSmsPayExchangeRateResponse) response;
            // The form gets the reciprocal of the server rate: a rate of 0.8 gives 1.25. A rate of
            // 0 gives Infinity under double division.
            smsPayView.setFeeRate(1.0 / exchangeRateResponse.getRNBChangeTelSMSRate());
            smsPayView.refresh();
        }

        @Override
        protected void onRetry() {
            // Re-sends a fresh rate request with this same handler, so a successful retry updates
            // the form just as the first call would.
            RequestManager.INSTANCE.startRequest(exchangeRateCallback, new GameSmsPayExchangeRateRequest(),
                    RequestOptions.create(SmsPayActivity.this, true));
        }
    };

    /*
     * 根据请求短信返回的Response传递信息
     */
    @Override
    public void onPaymentSubmit(final SmsPayTabView.SmsPayType payType, final String telephoneNumber,
                              final long telephoneCharge, final double exchangeRate) {
        // Only the three known carrier types map to a code. Any other value, null included, leaves
        // codeType null and shows the unknown-carrier toast without sending a request.
        String codeType = null;
        if (payType == SmsPayTabView.SmsPayType.MOBILE) {
            codeType = "SMS_MOBILE";
        } else if (payType == SmsPayTabView.SmsPayType.UNICOM) {
            codeType = "SMS_UNICOM";
        } else if (payType == SmsPayTabView.SmsPayType.TELECOM) {
            codeType = "SMS_TELECOM";
        }

        if (codeType != null) {
            // The request carries the current user's token next to the carrier code, number and
            // charge.
            RequestManager.INSTANCE.startRequest(
                    new ApiErrorHandler(this) {
                        @Override
                        public void onSuccess(Request request, Response response) {
                            GameSmsPayResponse smsPayInfoResponse = (GameSmsPayResponse) response;
                            String smsContent = smsPayInfoResponse
                                    .getSms();
                            if (smsContent != null) {
                                // These keys must match the ones SmsPaySendActivity.onInit reads.
                                // The flag "fromSmsPayActivity" tells this path apart from
                                // SmsPaySendActivity.start, which writes "fromSmsPaySendJS".
                                Intent intent = new Intent(getApplicationContext(), SmsPaySendActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("flag", "fromSmsPayActivity");
                                bundle.putString("telephoneNumber", telephoneNumber);
                                bundle.putString("smsContent", smsContent);
                                bundle.putLong("telephoneCharge", telephoneCharge);
                                bundle.putDouble("exchangeRate", exchangeRate);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                // With no SMS text in the reply, no send screen opens and the user
                                // only sees a toast.
                                ToastUtil.showToast(SmsPayActivity.this, "sms字段为空");
                            }
                        }
                    },
                    new GameSmsPayRequest(codeType, telephoneNumber, telephoneCharge, GameUserManager.INSTANCE.getUser().getToken()),
                    RequestOptions.create(this, true));
        } else {
            ToastUtil.showToast(this, "未知运营商");
        }
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        Intent intent  = getIntent();
        // The amount is passed straight to the form view and may be null if the extra is absent.
        final String amount = intent.getStringExtra("amount");
        this.titleItem = new TitleTextTitleBarItem(this, StringId.pay_mode_sms_title.text);
        smsPayView = new SmsPayFormView(this, this, this, amount);
        setContentView(smsPayView);
        initTitleBar(null, new ItemView[]{titleItem});
        // Registers for the finish broadcast so that onIntentReceived can close this screen.
        addAction(GameBroadcasts.GAME_FINISH_ACTIVITY_ACTION);

        // The form is drawn once before the rate is known, then redrawn in the rate callback.
        smsPayView.refresh();
        RequestManager.INSTANCE.startRequest(exchangeRateCallback, new GameSmsPayExchangeRateRequest(), RequestOptions.create(this, true));
    }

    @Override
    protected void onIntentReceived(Context context, Intent intent) {
        if (intent.getAction().equals(GameBroadcasts.GAME_FINISH_ACTIVITY_ACTION)) {
            finish();
        }
    }

    @Override
    public void onPayTypeChanged(final SmsPayTabView.SmsPayType payType) {
        // Appends the carrier name to the base SMS title. For a type outside the three known ones,
        // only the base title is shown.
        if (payType == SmsPayTabView.SmsPayType.MOBILE) {
            titleItem.setTitle(StringId.pay_mode_sms_title.text + "-" + "移动");
        } else if (payType == SmsPayTabView.SmsPayType.UNICOM) {
            titleItem.setTitle(StringId.pay_mode_sms_title.text + "-" + "联通");
        } else if (payType == SmsPayTabView.SmsPayType.TELECOM) {
            titleItem.setTitle(StringId.pay_mode_sms_title.text + "-" + "电信");
        } else {
            titleItem.setTitle(StringId.pay_mode_sms_title.text);
        }
    }
}
