/*
 * Shows the header of the personal-center panel: an avatar, two info text views and a user-name
 * text view, inflated from one of two layouts chosen by the type passed in. setPluginInfo stores
 * the plugin that the header opens when clicked and, when no user is logged in, switches to the
 * logged-out look. setPersonalInfo then switches to the user-name look and loads the avatar when
 * personal data is present. The two looks toggle visibility between the info texts and the name
 * view. Avatar images load through the shared ImageFetcher and are applied on the main thread.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.library.hfbitmapfun.FailReason;
import com.pingan.anydoor.library.hfbitmapfun.ImageFetcher;
import com.pingan.anydoor.library.hfbitmapfun.ImageLoadingListener;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.utils.ImageFetcherUtil;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.pcenter.model.PersonalData;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.FileInputStream;
import java.util.HashMap;

public class PersonalHeadView extends LinearLayout {
    private static final String TAG = "b";

    private AvatarImageView avatarView;

    private PluginInfo pluginInfo;

    private TextView firstInfoView;

    private TextView secondInfoView;

    private TextView nameView;

    /*头像大小*/
    int pWidth = (int) getContext().getResources().getDimension(R.dimen.rym_portrait_width);
    /*用户名字体大小*/
    int nWidth = (int) getContext().getResources().getDimension(R.dimen.rym_pcenter_name);
    /*暂挂大小*/
    int p1Width = (int) getContext().getResources().getDimension(R.dimen.rym_pcenter_person);
    /*登录大小*/
    int l1Width = (int) getContext().getResources().getDimension(R.dimen.rym_pcenter_login);

    public PersonalHeadView(Context context, int type) {
        super(context);
        initViews(type);
    }

    private void initViews(int type) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        View root;
        // Type 0 uses the head_icon2 layout with a centered avatar; any other value uses head_icon
        // and gives the avatar a left margin.
        if (type == 0) {
            root = View.inflate(getContext(), R.layout.rym_left_pecter_head_icon2, null);
        } else {
            root = View.inflate(getContext(), R.layout.rym_left_pecter_head_icon, null);
        }

        if (root == null) {
            return;
        }
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(root, rootParams);
        RelativeLayout avatarBg = (RelativeLayout) root.findViewById(R.id.rl1);
        // The avatar is pWidth square and starts with the default head drawable.
        LayoutParams imageParams = new LinearLayout.LayoutParams(pWidth, pWidth);
        avatarView = new AvatarImageView(getContext());
        avatarView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.rym_left_pecter_head));
        if (type == 0) {
            avatarView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            imageParams.leftMargin = (int) getContext().getResources().getDimension(R.dimen.rym_pcenter_p_to_left);
        }
        avatarBg.addView(avatarView, imageParams);

        firstInfoView = (TextView) root.findViewById(R.id.rym_t1);
        firstInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, p1Width);
        firstInfoView.setTextColor(Color.WHITE);

        secondInfoView = (TextView) root.findViewById(R.id.rym_t2);
        secondInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, l1Width);
        secondInfoView.setTextColor(Color.WHITE);

        nameView = (TextView) root.findViewById(R.id.rym_name);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nWidth);

        // The whole header is clickable. It does nothing until setPluginInfo has stored a plugin,
        // and it drops clicks for which ClickTimeSpanUtil.isFastDoubleClick(500L) is true.
        // Otherwise it opens the plugin and sends the same analytics as
        // PCenterPluginContainer.openPlugin.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pluginInfo == null || (v == null)) { return; }
                    /*点击过快不给反应*/
                if (ClickTimeSpanUtil.isFastDoubleClick(500L)) {
                    return;
                }
                ADOpenPluginManager.getInstance().openPlugin(pluginInfo);
                HashMap<String, String> map = new HashMap<>();
                map.put("Pluginid", pluginInfo.getPluginUid());
                TDManager.setTalkingData("左屏", "插件点击", map);
                TDManager.addRecordData(pluginInfo);
            }
        });
    }

    /**
     * 未登录时先显示暂挂,注销时也显示
     */
    private void showLoggedOutState(String text) {
        // This shows both info lines, hides the name and resets the avatar to the default head
        // drawable.
        firstInfoView.setVisibility(View.VISIBLE);
        secondInfoView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.GONE);
        avatarView.setImageDrawable(getContext().getResources().getDrawable(
                R.drawable.rym_left_pecter_head));
    }


    private void setUsername(String username) {
        // An empty or null name clears the text. Otherwise the name goes through
        // ADPersonalCenterManager.processLength with the name view and the rym_pcenter_name_max
        // dimen, and the returned string is shown.
        if (TextUtils.isEmpty(username)) {
            nameView.setText("");
            return;
        }
        username = ADPersonalCenterManager.getInstance()
                .processLength(true, username, nameView, PluginFitUtils.
                        getInstance().getDimen(R.dimen.rym_pcenter_name_max));
        nameView.setText(username);
    }

    private void showUsernameState() {
        secondInfoView.setVisibility(View.GONE);
        firstInfoView.setVisibility(View.GONE);
        nameView.setVisibility(View.VISIBLE);
    }


    private void setPortrait(String url) {
        // An empty URL shows the rym_left_pecter_head_lodin drawable, which differs from the
        // default head used for the logged-out look. A missing ImageFetcher leaves the current
        // avatar as it is.
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageDrawable(getContext().getResources().getDrawable(
                    R.drawable.rym_left_pecter_head_lodin));
            return;
        }
        final ImageFetcher imageFetcher = ImageFetcherUtil.getImageFetcher();
        if (imageFetcher == null) {
            return;
        }
        imageFetcher.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri) {
            }

            @Override
            public void onLoadingFailed(String imageUri, FailReason failReason) {
                Logger.i(TAG, "PersonInfo headurl onLoadingFailed");
                // The fetcher's callbacks may not run on the UI thread, so each view update is
                // posted to the main looper. On failure the default head is shown with
                // CENTER_INSIDE scaling.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        avatarView.setImageDrawable(getContext().getResources()
                                .getDrawable(R.drawable.rym_left_pecter_head));
                        avatarView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                });
            }

            @Override
            public void onLoadingCompleteWithStream(String imageUri, Bitmap loadedImage,
                                                    FileInputStream fis) {
            }

            @Override
            public void onLoadingComplete(String imageUri, final Bitmap loadedImage) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        avatarView.setImageBitmap(loadedImage);
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri) {
            }
        });
    }

    public void setPluginInfo(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }
        this.pluginInfo = pluginInfo;
        String pluginName = this.pluginInfo.getTitle();
        firstInfoView.setText(pluginName);
        // The plugin title goes into the first info line. The view switches to the logged-out look
        // only when the user is not logged in, so a logged-in header keeps whatever look it had.
        if (!ADLoginManager.getInstance().isLogin()) {
            // 如果已经登录，就不需要显示登录或暂挂
            showLoggedOutState(pluginName);
        }
    }

    public void setPersonalInfo(PersonalData info) {
        // Non-null data always switches to the user-name look, even if the name is empty; null
        // data goes back to the logged-out look.
        if (info != null) {
            String username = info.name;
            String portraitURL = info.headurl;
            // 根据是否登录更改中间头像旁的文字显示，登录根显示用户名，未登录显示暂挂和登录按钮
            showUsernameState();
            setUsername(username);
            setPortrait(portraitURL);
        } else {
            showLoggedOutState("");
        }
    }
}
