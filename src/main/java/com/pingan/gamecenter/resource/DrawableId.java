package com.pingan.gamecenter.resource;

import com.pingan.jkframe.resource.ResourceId;
import com.pingan.jkframe.resource.ResourceType;

/**
 * Drawable lookups. A constant's name is also its resource name unless the String constructor
 * supplies another, so renaming a constant changes which drawable is loaded.
 */
public enum DrawableId implements ResourceId {
    item_bg,//游戏列表item背景
    checkbox_off, //会员登陆checkbox off状态
    checkbox_on,//会员登陆checkbox on状态
    button_orange_bg,//注册、确定、取消、立刻支付、已阅读
    button_triangle,//手机短信获取验证码
    botton_charge_normal,//充值Tab
    app_bg,
    item_bg_bottom,//游戏列表尾背景

    tab_selected,//tab选中背景
    tab_normal,//tab非选中背景

    spinner_bg,//下拉框背景
    edittext_bg,//输入框背景
    paymode_text_bg,//充值方式中支付信息背景

    pay_mode_alipay_bg,//支付宝icon
    pay_mode_sms_bg,//短信支付icon

    button_bg,//titlebar的按钮背景
    button_thirdparty_back,//titlebar三方（第三方）游戏的返回按钮背景
    button_thirdparty_home, //titlebar三方（第三方）游戏的更多按钮背景
    button_thirdparty_reload, //titlebar三方（第三方）游戏的刷新按钮背景
    button_thirdparty_share,  //titlebar三方（第三方）游戏分享背景


    success,//成功背景
    fail,//失败背景

    sms_pay_explaint, //短信支付说明背景
    telephone_number_bg, //短信支付限制手机号背景
    sms_pay_submit_left_bg, //短信支付提交订单左侧文字背景
    sms_pay_submit_right_bg, //短信支付提交订单右侧文字背景
    botton_charge_selected, //充值按钮选中背景
    button_back_bg, //返回游戏按钮背景
    telephone_number_icon, //短信支付所扣钱的所在手机号图标
    button_smspaysend_right_bg, //短信支付发送按钮右边背景
    button_smspaysend_left_bg, //短信支付发送按钮左边背景
    recharge_explaint //充值说明背景
    ;

    private String resName;

    private DrawableId() {
        this.resName = name();
    }

    /**
     * Lets a constant point at a resource whose name differs from the constant's own name.
     */
    private DrawableId(String resName) {
        this.resName = resName;
    }

    @Override
    public final String getName() {
        return resName;
    }

    @Override
    public final ResourceType getType() {
        return ResourceType.drawable;
    }
}
