/*
 * A full-size overlay that holds the InfoBar, a lazily created switch button and a red-message
 * icon, and decides their visibility. The inputs are the current screen, the center view's scroll
 * position, the plugin count and two enable flags. Callers push state through setCurrentScreen and
 * updateCenterPluginScrollX; each returns early when the value is unchanged, otherwise it
 * re-evaluates the switch and drops the red dot. The constructor registers with EventBus and with
 * ADBannerManager. Detaching unregisters only from EventBus.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.module.banner.ADBannerManager;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.List;

/**
 * 首页比较特殊的页面，单独包装一层工具类，处理页面的复杂逻辑，简化主页调用
 */
public class ADMaskView extends RelativeLayout {

    final static String TAG = "ADMaskView";
    /**
     * 蓝色提示信息
     */
    private InfoBar infoBar;
    /**
     * 消息按钮
     */
    private RedMsgIconView redMsgIcon;
    /**
     * tab 切换按钮
     */
    private SwitchButton switchButton;

    /**
     * 中间view占据的宽度
     */
    private int centerArcWidth = 0;

    //当前所在屏：1左屏，2中屏，3右屏
    private int currentScreen = ViewConfig.SCREEN.SCREEN_CENTER;
    /**
     * 中间view的位置
     */
    private int scrollX = 0;

    /**
     * 是否允许显示切换
     */
    private boolean switchEnabled = true;

    /**
     * 是否允许显示红点
     */
    private boolean redMsgEnabled = true;

    private AnyDoorViewConfig anyDoorViewConfig = ViewConfig.getInstance().getAnyDoorViewConfig();

    public ADMaskView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 暴露 蓝条的接口
     */
    public void setInfoBarVisible(boolean visible) {
        // INVISIBLE keeps the bar's layout space. InfoBar's own setVisibility override starts or
        // stops its animations and loads its data the first time it becomes visible.
        if (infoBar != null) {
            infoBar.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void startInfoBarAnimation(Animation animation) {
        if (infoBar != null) {
            infoBar.startAnimation(animation);
        }
    }

    /**
     * Disabling uses INVISIBLE here, but a later updateSwitchButton uses GONE. Either path creates
     * the button if it is absent, so disabling still adds a hidden switch button.
     */
    public void setSwitchEnabled(boolean flag) {
        switchEnabled = flag;
        if (switchEnabled) {
            updateSwitchButton();
        } else {
            setSwitchBtnVisible(INVISIBLE);
        }
    }

    /**
     * 更新 mainView滑动
     */
    public void updateCenterPluginScrollX(int scrollerX) {
        Logger.d(TAG, "updateCenterPluginViewScrollX() = " + scrollerX);

        // Repeated callbacks with the same offset skip both the red-dot removal and the switch
        // re-evaluation.
        if (this.scrollX == scrollerX) {
            return;
        }

        this.scrollX = scrollerX;
        // Any real scroll change removes the red-dot view from the layout and drops the reference.
        hideRedMsgIcon(false);

        updateSwitchButton();
    }

    public void setCurrentScreen(int screen) {

        if (this.currentScreen == screen) {
            return;
        }

        this.currentScreen = screen;

        // Screen 1 plays the red-dot animation and detaches the switch. Any other screen removes
        // the red dot and re-evaluates the switch.
        if (screen == ViewConfig.SCREEN.SCREEN_LEFT) {
            animateRedMsgIcon();
            removeSwitchButton();
        } else {
            hideRedMsgIcon(false);
            updateSwitchButton();
        }

    }

    /**
     * 控制切换按钮
     */
    private void updateSwitchButton() {
        // A null plugin list does not block the switch; fewer than 11 plugins hides it. On screen
        // 2 it appears once scrollX reaches 11, and on screen 3 it always appears.
        boolean canShow = true;
        List<PluginInfo> plugins = ADPluginManager
                .getStandandPlugins();
        if (plugins != null && plugins.size() < 11) {
            canShow = false;
        }
        if (!switchEnabled || !canShow) {
            // setSwitchBtnVisible creates and adds the button the first time it is called, even
            // when asked for GONE.
            setSwitchBtnVisible(GONE);
        } else if (currentScreen == ViewConfig.SCREEN.SCREEN_CENTER && scrollX >= 11) {
            setSwitchBtnVisible(VISIBLE);
        } else if (currentScreen == ViewConfig.SCREEN.SCREEN_RIGHT) {
            setSwitchBtnVisible(VISIBLE);
        } else {
            setSwitchBtnVisible(GONE);
        }
    }

    /**
     * 插件事件回调，当前不做处理
     */
    public void onEventMainThread(PluginBusEvent event) {
        // EventBus 2 finds handlers by the onEventMainThread name and delivers to them on the main
        // thread. The register call in initView needs at least one such method.
        event.getType();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(TAG, "onDetachedFromWindow()");

        // This pairs with the register call made from the constructor. A view that is detached and
        // then re-attached is not registered again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 红点消失
     */
    private void hideRedMsgIcon(boolean canRemove) {
        Logger.d(TAG, "unDisplayNum = " + canRemove);

        removeRedMsgIcon();
    }

    /**
     * 删除红点
     */
    private void removeRedMsgIcon() {
        if (redMsgIcon != null) {
            this.removeView(redMsgIcon);
            redMsgIcon = null;
        }
    }

    /**
     * Enabling re-runs the screen and scroll rules; disabling hides the icon only if it exists.
     */
    public void setRedMsgEnabled(boolean flag) {
        redMsgEnabled = flag;
        if (redMsgEnabled) {
            updateRedMsgIcon();
        } else {
            setRedMsgIconVisible(GONE);
        }
    }

    /**
     * The red dot is shown only on screen 2 while scrollX is below 11, the range where the switch
     * stays hidden. Screen 1 leaves its visibility alone.
     */
    private void updateRedMsgIcon() {
        if (!redMsgEnabled) {
            setRedMsgIconVisible(GONE);
        } else if (currentScreen == ViewConfig.SCREEN.SCREEN_CENTER && scrollX < 11) {
            if (currentScreen == ViewConfig.SCREEN.SCREEN_RIGHT) {
                return;
            }
            setRedMsgIconVisible(VISIBLE);
        } else if (currentScreen != ViewConfig.SCREEN.SCREEN_LEFT) {
            setRedMsgIconVisible(GONE);
        }
    }

    /**
     * 红点动画
     */
    private void animateRedMsgIcon() {
        if (redMsgIcon != null) {
            redMsgIcon.playAnimation();
        }
    }

    /**
     * 红点显示
     */
    private void setRedMsgIconVisible(int visibility) {
        // Nothing changes when the icon already has the requested visibility, so a running
        // animation is cleared only on a real change.
        if (redMsgIcon != null && redMsgIcon.getVisibility() != visibility) {
            redMsgIcon.clearAnimation();
            redMsgIcon.setVisibility(visibility);
        }
    }

    /**
     * 手动设置switch 按钮
     */
    private void setSwitchBtnVisible(int visibility) {
        // The first call creates and adds the button, then applies the visibility. Later calls
        // only update a value that differs.
        if (switchButton != null && visibility != switchButton.getVisibility()) {
            switchButton.setVisibility(visibility);
        }
        if (switchButton == null) {
            addSwitchButton();
            switchButton.setVisibility(visibility);
        }
    }

    /**
     * 添加切换按钮
     */
    private void addSwitchButton() {
        if (switchButton == null) {
            switchButton = new SwitchButton(getContext());

            // The button's single-line mode is copied from ViewConfig once, when it is created.
            switchButton.setSingleLine(ViewConfig.getInstance().getSingleLine());

            this.addView(switchButton);
        }
    }

    private void removeSwitchButton() {
        if (switchButton != null) {
            this.removeView(switchButton);
            switchButton = null;
        }
    }

    private void initView(Context context) {

        EventBus.getDefault().register(this);

        centerArcWidth = (int) context.getResources().getDimension(R.dimen.rym_pcenter_arc_out_width);

        infoBar = new InfoBar(context);
        // The bar starts hidden. Its first VISIBLE call triggers its one-time data load and starts
        // its animations.
        infoBar.setVisibility(INVISIBLE);
        this.addView(infoBar);

        //出现广告之后，执行banner广告的请求，设置监听处理
        Logger.i(TAG, "检查广告");
        // The mask registers with the banner manager before the banner check, so the check runs
        // with this view already known to the manager.
        ADBannerManager.getInstance().addBannerView(this);
        ADBannerManager.getInstance().checkAndUpdateBannerInfo();

    }
}
