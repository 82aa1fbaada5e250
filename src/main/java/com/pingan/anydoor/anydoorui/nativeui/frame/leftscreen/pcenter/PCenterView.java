/*
 * Hosts the personal-center panel: a PCenterPluginContainer sized to a dimen width and the given
 * height, followed in the same row by an ArcMaskView. While attached to a window the view is
 * registered on the default EventBus, and plugin-data or personal-center events refresh the
 * container. The plugin list is loaded only when a plugin-data event arrives, not in the
 * constructor.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.nativeui.maskview.ArcMaskView;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.List;

@SuppressLint("ViewConstructor")
public class PCenterView extends LinearLayout {
    private PCenterPluginContainer pluginContainer;
    private ArcMaskView arcView;

    public PCenterView(Context context, int height) {
        super(context);
        initViews(height);
    }

    /**
     * EventBus delivers these on the main thread. A finished plugin-data update refreshes the
     * plugin list only when its param is null. A personal-center update pushes the latest personal
     * data to the header without rebuilding the plugins.
     */
    public void onEventMainThread(PluginBusEvent event) {
        switch (event.getType()) {
            case PluginBusEvent.EVENT_PLUGIN_DATA_UPDATED_FINISH:
                if (null == event.getParam()) {
                    refreshPlugins();
                }
                break;
            case PluginBusEvent.EVENT_PCENTER_UPDATE:
                pluginContainer.setPersonalInfo(ADPersonalCenterManager.getInstance().getPersonalCenterInfo());
                break;
            default:
                break;
        }
    }

    public ArcMaskView getArcView() {
        return arcView;
    }

    public void setArcViewRealWidth(int realWidth) {
         if (arcView != null) {
             arcView.setRealWidth(realWidth);
         }
     }

    private void initViews(int height) {
        //设备兼容xiaomi
        int iWidth =0;
        // The device model string MI NOTE Pro gets its own width dimen, and every other model uses
        // rym_pcenter_width.
        if (Build.MODEL.equals("MI NOTE Pro")) {
            iWidth  = (int) this.getContext().getResources().getDimension(R.dimen.rym_pcenter_width_for_xiaomi);
        } else {
            iWidth = (int) this.getContext().getResources().getDimension(R.dimen.rym_pcenter_width);
        }


        LayoutParams layoutParams = new LayoutParams(iWidth, height);
        pluginContainer = new PCenterPluginContainer(getContext());
        addView(pluginContainer, layoutParams);

        arcView = new ArcMaskView(getContext(), height);
        // It is added without params, so the arc view takes LinearLayout's default layout params
        // and sits after the container.
        addView(arcView);
    }


    private void refreshPlugins() {
        // The list may be null; the log guards against that, and setPluginInfos ignores null or
        // empty lists.
        List<PluginInfo> infos = ADPluginManager.getPersonalPlugins();
        Logger.i("PCenter", "time = " + System.currentTimeMillis() + "  size = " + (infos == null ? 0 : infos.size()));
        pluginContainer.setPluginInfos(infos);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }
}
