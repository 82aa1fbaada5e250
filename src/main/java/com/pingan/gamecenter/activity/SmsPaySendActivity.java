/*
 * Shows the screen that sends the prepared top-up SMS. It reads the number, SMS text, charge and
 * rate from the intent extras and hands them to SmsPaySendView. The carrier is worked out again
 * from the phone number, not taken from the sender. Callers either build the extras themselves, as
 * SmsPayActivity does, or use start(), which opens the screen for a result.
 */
package com.pingan.gamecenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.view.SmsPaySendView;
import com.pingan.gamecenter.view.SmsPayTabView.SmsPayType;
import com.pingan.gamecenter.view.titlebar.TitleTextTitleBarItem;
import com.pingan.jkframe.view.item.ItemView;

public class SmsPaySendActivity extends BaseGameActivity{
    private SmsPaySendView sendView;
    private String flag;
    private String telephoneNumber;
    private String smsContent;
    private long telephoneCharge;
    private double exchangeRate;
    private SmsPayType payType;
    @Override
    protected void onInit(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Both entry paths write these same five keys; a missing long or double key reads as 0.
        flag = bundle.getString("flag");
        telephoneNumber = bundle.getString("telephoneNumber");
        smsContent = bundle.getString("smsContent");
        telephoneCharge = bundle.getLong("telephoneCharge");
        exchangeRate = bundle.getDouble("exchangeRate");

        // payType may be null when the number matches none of the three patterns, and the view
        // receives it as is.
        payType = detectPayType(telephoneNumber);
        sendView = new SmsPaySendView(this, telephoneNumber, smsContent, telephoneCharge, exchangeRate, payType);
        setContentView(sendView);
        initTitleBar(null, new ItemView[]{new TitleTextTitleBarItem(this, StringId.pay_mode_sms_title.text)});
    }
    
    /**
     * Opens the screen with request code 1007, so the calling activity gets the outcome in
     * onActivityResult under that code.
     */
    public static void start(Activity activity, String telephoneNumber, String smsContent, long telephoneCharge, double exchangeRate) {
        Intent intent = new Intent(activity, SmsPaySendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "fromSmsPaySendJS");
        bundle.putString("telephoneNumber", telephoneNumber);
        bundle.putString("smsContent", smsContent);
        bundle.putLong("telephoneCharge", telephoneCharge);
        bundle.putDouble("exchangeRate", exchangeRate);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1007);
    }
    
    // Determines the carrier from the phone number prefix
    public static SmsPayType detectPayType(String phoneNumber) {
        // Patterns are tried in the order MOBILE, UNICOM, TELECOM, and the first match wins. For
        // example, "13512345678" matches 135 plus 8 digits and is MOBILE, while "13491234567"
        // fails 134[0-8] and falls through to TELECOM's 1349 plus 7 digits. Since matches() needs
        // the whole string to match, a number with spaces or a country prefix returns null, and a
        // null number throws NullPointerException.
        String MOBILE = "(^((13[5-9])|(147)|(15[0-2,7-9])|(18[2-4,7-8]))\\d{8}$)|(^(134[0-8])\\d{7}$)";
        String UNICOM = "^((13[0-2])|(145)|(15[5-6])|(18[5-6]))\\d{8}$";
        String TELECOM = "(^((133)|(153)|(18[0,1,9]))\\d{8}$)|(^(1349)\\d{7}$)";
        
        if (phoneNumber.matches(MOBILE)) {
            return SmsPayType.MOBILE;
        } else if (phoneNumber.matches(UNICOM)) {
            return SmsPayType.UNICOM;
        } else if (phoneNumber.matches(TELECOM)) {
            return SmsPayType.TELECOM;
        }else {
            return null;
        }
    }
}
