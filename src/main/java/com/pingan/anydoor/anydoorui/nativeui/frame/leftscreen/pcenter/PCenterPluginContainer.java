/*
 * Builds the left-screen personal-center panel from a list of plugins: the first plugin drives a
 * PersonalHeadView header, and any further plugins fill a bottom row of PluginIconView slots
 * inflated from a two-slot or three-slot layout. setPluginInfos rebuilds the children on each
 * call, then reads the current personal data from ADPersonalCenterManager and hands it to the
 * header through setPersonalInfo. Clicks on the header are handled inside PersonalHeadView, while
 * clicks on the bottom slots go through openPlugin, which throttles rapid clicks, opens the plugin
 * and records analytics. headView holds the header from the latest rebuild and is read by
 * setPersonalInfo.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.pcenter.model.PersonalData;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.List;

public class PCenterPluginContainer extends LinearLayout {

    private PersonalHeadView headView;
    private LinearLayout bottomRow;
    /**
     * These initializers can call getContext() because Java runs field initializers after the
     * LinearLayout super constructor returns. pluginDrawable/pluginName and
     * messageDrawable/messageTitle are the starting icon and title for the bottom slots. They stay
     * on screen when a plugin has an empty title or icon URL, since PluginIconView skips those.
     */
    private Drawable pluginDrawable = getContext().getResources().getDrawable(R.drawable.rym_pcenter_9511);
    private Drawable messageDrawable = getContext().getResources().getDrawable(R.drawable.rym_pcenter_message);
    private String pluginName = getContext().getResources().getString(R.string.rym_pcenter_9511);
    private String messageTitle = getContext().getResources().getString(R.string.rym_pcenter_message_sub);

    public PCenterPluginContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PCenterPluginContainer(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The children sit in one horizontal row, vertically centered; the background is a color
        // resource on API 11 and above and a drawable resource below that.
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        if (Build.VERSION.SDK_INT >= 11) {
            setBackgroundColor(getContext().getResources().getColor(R.color.rym_pcenter_background));
        } else {
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rym_pcenter_background));
        }
    }

    /**
     * 设置个人中心插件信息
     */
    public void setPluginInfos(final List<PluginInfo> pluginInfos) {
        // Null or empty input leaves the current children untouched, including any header shown by
        // an earlier call.
        if (pluginInfos == null || pluginInfos.size() == 0) {
            return;
        }
        int len = pluginInfos.size();
        // With more than one plugin the header is built with type 1 and shares the row with a new
        // bottom row; both ask for MATCH_PARENT width and carry weights 3 and 2. The bottom row
        // starts GONE and is made visible further down in both multi-plugin branches.
        if (len > 1) {
            removeAllViews();
            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            headView = new PersonalHeadView(getContext(), 1);
            headParams.weight = 3;
            addView(headView, headParams);

            bottomRow = new LinearLayout(getContext());
            bottomRow.setOrientation(HORIZONTAL);
            bottomRow.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams botParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            botParams.weight = 2;
            bottomRow.setVisibility(GONE);
            addView(bottomRow, botParams);
        } else {
            // A single plugin gets a type 0 header that fills the container, and no new bottom row
            // is created.
            removeAllViews();
            headView = new PersonalHeadView(getContext(), 0);
            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            headParams.gravity = Gravity.CENTER;
            addView(headView, headParams);
        }

        // Index 0 always feeds the header, whichever branch built it.
        headView.setPluginInfo(pluginInfos.get(0));
        if (len == 1) {
            if (bottomRow != null) {
                bottomRow.setVisibility(GONE);
            }
        } else if (len <= 3) { // 多于一个插件，最多显示三个
            if (bottomRow == null) {
                return;
            }
            bottomRow.setVisibility(VISIBLE);
            // 添加两个插件
            View twoItemRoot = View.inflate(getContext(), R.layout.rym_left_pecter_icon_two, null);
            if (twoItemRoot == null) {
                return;
            }
            RelativeLayout.LayoutParams twoRoorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            bottomRow.addView(twoItemRoot, twoRoorParams);

            RelativeLayout iconOneRoot = (RelativeLayout) twoItemRoot.findViewById(R.id.rl1);
            LinearLayout.LayoutParams iconOneParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The left slot starts with pluginDrawable and pluginName, and the right slot with
            // messageDrawable and messageTitle. setPluginInfo then replaces the title and starts
            // loading the plugin's icon.
            PluginIconView twoIconView1 = new PluginIconView(getContext(), pluginDrawable, pluginName);
            iconOneRoot.addView(twoIconView1, iconOneParams);
            if (2 != len) {
                twoIconView1.setPluginInfo(pluginInfos.get(1));
            } else {
                iconOneRoot.setVisibility(INVISIBLE);
            }

            RelativeLayout iconOneRoot2 = (RelativeLayout) twoItemRoot.findViewById(R.id.rl2);
            LinearLayout.LayoutParams iconOneParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            PluginIconView twoIconView2 = new PluginIconView(getContext(), messageDrawable, messageTitle);
            iconOneRoot2.addView(twoIconView2, iconOneParams2);
            if (2 == len) {
                twoIconView2.setPluginInfo(pluginInfos.get(1));
            } else {
                twoIconView2.setPluginInfo(pluginInfos.get(2));
            }

            // The listeners keep a reference to the caller's list and check its size at click
            // time. With two items this leaves info null, and openPlugin ignores null.
            iconOneRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PluginInfo info = null;
                    if (3 == pluginInfos.size()) {
                        info = pluginInfos.get(1);
                    }
                    openPlugin(info);
                }
            });
            iconOneRoot2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PluginInfo info;
                    if (3 == pluginInfos.size()) {
                        info = pluginInfos.get(2);
                    } else {
                        info = pluginInfos.get(1);
                    }
                    openPlugin(info);
                }
            });
        } else {
            if (bottomRow == null) {
                return;
            }
            bottomRow.setVisibility(VISIBLE);
            View threeItemRoot = View.inflate(getContext(), R.layout.rym_left_pecter_icon_three, null);
            if (threeItemRoot == null) {
                return;
            }
            RelativeLayout.LayoutParams threeRoorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            bottomRow.addView(threeItemRoot, threeRoorParams);

            RelativeLayout iconOneRoot = (RelativeLayout) threeItemRoot.findViewById(R.id.rl1);
            LinearLayout.LayoutParams iconOneParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first two slots start with the plugin icon and name, and the third with the
            // message icon and title, matching the defaults of the two-slot case.
            PluginIconView threeIconView1 = new PluginIconView(getContext(), pluginDrawable, pluginName);
            iconOneRoot.addView(threeIconView1, iconOneParams);
            threeIconView1.setPluginInfo(pluginInfos.get(1));
            iconOneRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlugin(pluginInfos.get(1));
                }
            });

            RelativeLayout iconTwoRoot = (RelativeLayout) threeItemRoot.findViewById(R.id.rl2);
            LinearLayout.LayoutParams iconTwoParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            PluginIconView threeIconView2 = new PluginIconView(getContext(), pluginDrawable, pluginName);
            iconTwoRoot.addView(threeIconView2, iconTwoParams);
            threeIconView2.setPluginInfo(pluginInfos.get(2));
            iconTwoRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlugin(pluginInfos.get(2));
                }
            });

            RelativeLayout iconThreeRoot = (RelativeLayout) threeItemRoot.findViewById(R.id.rl3);
            LinearLayout.LayoutParams iconThreeParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            PluginIconView threeIconView3 = new PluginIconView(getContext(), messageDrawable, messageTitle);
            iconThreeRoot.addView(threeIconView3, iconThreeParams);
            threeIconView3.setPluginInfo(pluginInfos.get(3));
            iconThreeRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlugin(pluginInfos.get(3));
                }
            });
        }
        // This runs after the slots are built, so the header (whose setPluginInfo may have
        // switched it to the logged-out look) shows the latest name and avatar when personal data
        // exists.
        setPersonalInfo(ADPersonalCenterManager.getInstance().getPersonalCenterInfo());
    }

    /**
     * A null plugin is ignored, which covers the left slot in the two-plugin case. A true result
     * from ClickTimeSpanUtil.isFastDoubleClick(500L) drops the click before the plugin opens.
     * Otherwise the plugin is opened, its uid is sent to TalkingData under the same event labels
     * PersonalHeadView uses, and the plugin is recorded with TDManager.addRecordData.
     */
    private void openPlugin(final PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }
        /*点击过快不给打开插件*/
        if (ClickTimeSpanUtil.isFastDoubleClick(500L)) {
            return;
        }
        ADOpenPluginManager.getInstance().openPlugin(pluginInfo);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Pluginid", pluginInfo.getPluginUid());
        TDManager.setTalkingData("左屏", "插件点击", map);
        TDManager.addRecordData(pluginInfo);
    }

    /**
     * This does nothing until setPluginInfos has built a header; PCenterView also calls it
     * directly when personal-center data changes.
     */
    public void setPersonalInfo(PersonalData info) {
        if (headView != null) {
            headView.setPersonalInfo(info);
        }
    }
}
