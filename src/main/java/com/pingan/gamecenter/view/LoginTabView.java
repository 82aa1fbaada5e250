/*
 * Two equal-width tab buttons that choose between the WAN_LI_TONG and YI_ZHANG_TONG login types,
 * starting on WAN_LI_TONG. Clicking the unselected tab updates loginType, restyles both buttons
 * through updateTabStyles and tells the listener. Clicking the tab that is already selected does
 * nothing. Both constructors run init, which builds the buttons and applies the first style
 * without notifying anyone.
 */
package com.pingan.gamecenter.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pingan.gamecenter.login.LoginService;
import com.pingan.gamecenter.resource.DrawableId;
import com.pingan.gamecenter.resource.StringId;
import com.pingan.gamecenter.util.UiFactory;
import com.pingan.jkframe.resource.ResourceIds;

public class LoginTabView extends LinearLayout {
    /**
     * Receives the new type only on a real change, never for the initial selection.
     */
    public static interface LoginTabListener {
        public void onLoginTabChanged(LoginService.Type type);
    }
    private Button wanLiTongButton, yiZhangTongButton;
    /**
     * Always one of the two types once init has run; updateTabStyles relies on that to style
     * anything.
     */
    private LoginService.Type loginType;

    private LoginTabListener loginTabListener;

    private static Button createTabButton(Context context) {
        Button tabButton = new Button(context);
        tabButton.setTextSize(UiFactory.TEXT_SIZE_MEDIUM);
        return tabButton;
    }
    public void setOnLoginTabChangedListener(LoginTabListener listener) {
        loginTabListener = listener;
    }
    /**
     * Each button gets weight 0.5 of the 1.0 sum set in init, so the two split the row evenly; a
     * new params object is made for each button.
     */
    private static LinearLayout.LayoutParams createTabLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.weight = 0.5f;
        return params;
    }
    private void init() {
        Context context = getContext();
        setWeightSum(1f);
        setOrientation(LinearLayout.HORIZONTAL);

        wanLiTongButton = createTabButton(context);
        wanLiTongButton.setText(StringId.wanlitong_login.text);
        yiZhangTongButton = createTabButton(context);
        yiZhangTongButton.setText(StringId.yizhangtong_login.text);

        addView(wanLiTongButton, createTabLayoutParams());
        addView(yiZhangTongButton, createTabLayoutParams());

        // Set before the first updateTabStyles call, so the first tab starts out styled as
        // selected.
        loginType = LoginService.Type.WAN_LI_TONG;
        wanLiTongButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guard keeps repeat clicks on the active tab from notifying the listener
                // again; the same holds for the other tab below.
                if (loginType != LoginService.Type.WAN_LI_TONG) {
                    loginType = LoginService.Type.WAN_LI_TONG;
                    updateTabStyles();
                    if (loginTabListener != null) {
                        loginTabListener.onLoginTabChanged(loginType);
                    }
                }
            }
        });
        yiZhangTongButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loginType != LoginService.Type.YI_ZHANG_TONG) {
                    loginType = LoginService.Type.YI_ZHANG_TONG;
                    updateTabStyles();
                    if (loginTabListener != null) {
                        loginTabListener.onLoginTabChanged(loginType);
                    }
                }
            }
        });

        // No listener can be set yet inside the constructor, so this first styling notifies
        // nobody.
        updateTabStyles();
    }

    /**
     * The selected tab gets orange text and tab_selected, the other gets gray text and tab_normal.
     * Any other loginType value, including null, leaves the styles unchanged.
     */
    private void updateTabStyles() {
        Context context = getContext();
        if (loginType == LoginService.Type.YI_ZHANG_TONG) {
            yiZhangTongButton.setTextColor(UiFactory.ORANGE);
            yiZhangTongButton.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_selected));
            wanLiTongButton.setTextColor(Color.GRAY);
            wanLiTongButton.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_normal));
        } else if (loginType == LoginService.Type.WAN_LI_TONG) {
            yiZhangTongButton.setTextColor(Color.GRAY);
            yiZhangTongButton.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_normal));
            wanLiTongButton.setTextColor(UiFactory.ORANGE);
            wanLiTongButton.setBackgroundResource(ResourceIds.getResourceId(context, DrawableId.tab_selected));
        }
    }

    public LoginTabView(Context context) {
        super(context);
        init();
    }

    public LoginTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
}
