/*
 * Turns an order into the quoted key=value string Alipay expects, appends an RSA signature over
 * it, and hands the signed string to the SDK's PayTask on a new thread. The raw result string
 * comes back to the main thread through a Handler. There PayListener picks resultStatus, memo and
 * total_fee out of it and calls its hooks. buildOrderInfo builds the string, and pay signs exactly
 * the string it is given.
 */
package com.pingan.jkframe.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds an Alipay order from the config, signs it with the config's RSA key and pays it through
 * the Alipay SDK off the main thread; the result reaches the listener on the main thread.
 */
public final class AliPayHelper {

    /**
     * A payment counts as paid only when the result's resultStatus field equals this text.
     */
    private static final String SUCCESS_STATUS = "9000";

    private final AliPayConfig config;

    public AliPayHelper(AliPayConfig config) {
        this.config = config;
    }

    /**
     * Values are inserted as given, each inside double quotes, with a fixed service, payment type,
     * charset and it_b_pay; priceYuan is passed through unchanged.
     */
    public String buildOrderInfo(String subject, String body, String priceYuan, String orderId) {
        return "partner=\"" + config.getPartner() + "\"&seller_id=\"" + config.getSeller()
                + "\"&out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + priceYuan + "\"&notify_url=\"" + config.getNotifyUrl()
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
    }

    public void pay(String orderInfo, final PayListener listener) {
        // The signature covers only orderInfo, and sign and sign_type are appended after it; if
        // signing fails, the sign value is empty.
        final String payInfo = orderInfo + "&sign=\"" + sign(orderInfo) + "\"&sign_type=\"RSA\"";
        final Handler handler = new Handler(Looper.getMainLooper());
        // PayTask.pay blocks until the payment ends, so it runs off the main thread; the handler
        // made above brings the result back to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(listener.activity).pay(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.deliver(result);
                    }
                });
            }
        }).start();
    }

    /**
     * SHA1withRSA over the order with the config's PKCS#8 key, Base64 and URL encoded; "" when
     * the key cannot sign.
     */
    private String sign(String orderInfo) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(config.getPrivateKey(), Base64.DEFAULT))));
            signature.update(orderInfo.getBytes("UTF-8"));
            return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Told the outcome of one payment: onSuccess for a paid order, else onResult with the
     * SDK's message and the order's amount; onFinish last in either case.
     */
    public abstract static class PayListener {
        final Activity activity;

        public PayListener(Activity activity) {
            this.activity = activity;
        }

        public void onSuccess() {
        }

        public void onResult(String msg, String totalAmount) {
        }

        public void onFinish() {
        }

        void deliver(String result) {
            // A missing resultStatus gives null, which never equals the success status, so that
            // result goes to onResult.
            if (SUCCESS_STATUS.equals(field(result, "resultStatus={", "}"))) {
                onSuccess();
            } else {
                onResult(field(result, "memo={", "}"), field(result, "total_fee=\"", "\""));
            }
            onFinish();
        }

        /**
         * Returns the shortest text between the first start and the following end, or null; a null
         * text becomes "null" and so matches nothing. For "resultStatus={x};memo={y}" and start
         * "memo={", it returns "y".
         */
        private static String field(String text, String start, String end) {
            Matcher matcher = Pattern.compile(Pattern.quote(start) + "(.*?)" + Pattern.quote(end)).matcher(String.valueOf(text));
            return matcher.find() ? matcher.group(1) : null;
        }
    }
}
