/*
 * Lets the host app list plugins and open one by id. openPlugin checks that PAAnydoorInternal has
 * a context and saves the extra parameter in preferences under EXPARAMETERID. The private overload
 * then looks up the plugin, appends the plugin uid and the parameter to its url when both the url
 * and the parameter are non-empty, and records a statistics event. Finally it asks
 * ADOpenPluginManager to open the plugin. The list getter returns what ADPluginManager holds now
 * and triggers a refresh only when that is empty, so it may return an empty or null list.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;

/*
 *   Anydoor集成接口处理类
 */
public class PAAnydoorPlugin {

    /**
     * Created eagerly when the class loads.
     */
    private static final PAAnydoorPlugin instance = new PAAnydoorPlugin();

    public static final String EXPARAMETERID = "exParameterId_F";

    public static PAAnydoorPlugin getInstance() {
        return instance;
    }

    /**
     * 获取当前环境下有权限的插件列表
     * @return ArrayList<PluginInfo> 插件列表
     */
    public ArrayList<PluginInfo> getPluginListForHostApp() {
        ArrayList<PluginInfo> pluginInfos = ADPluginManager.getHostPlugin();

        // 如果插件列表为空，则尝试更新插件列表
        if (pluginInfos == null || pluginInfos.size() == 0) {
            // The refresh is not waited for; the empty or null list read above is still returned.
            ADPluginManager.updatePlugins();
        }
        return pluginInfos;
    }

    /**
     * 以空的插件id和参数打开插件
     * @return 是否成功打开
     */
    public boolean openPlugin() {
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            return false;
        }
        // Passes empty strings, not null. The lookup therefore asks for id "" instead of falling
        // back to the recorded plugin.
        return openPlugin("", "");
    }

    /**
     * 打开插件
     * @param pluginId 插件Id
     * @param exParameter  打开插件时传递给插件的参数
     * @return 是否成功打开了该插件
     */
    public boolean openPlugin(String pluginId, String exParameter) {

        if (PAAnydoorInternal.getInstance().getContext() == null) {
            Logger.i("PAAnydoorPlugin", "anydoor is not initial");

            return false;
        }

        Context context = PAAnydoorInternal.getInstance().getContext();

        Logger.d("PAAnydoorPlugin", "openPlugin===>"
                + pluginId + ", content = " + (context == null));
        if (context == null) {
            return false;
        }

        // 要传递到插件内部参数在这层保存，可以实现H5插件或者原生插件都能获取到
        PreferencesUtils.putString(context, EXPARAMETERID, exParameter);

        // The saved parameter stays in preferences even if the lookup below fails and false is
        // returned.
        return openPlugin(context, pluginId, exParameter);
    }

    /**
     * 刷新任意门插件列表
     */
    public void checkAndUpdatePluginList() {
        ADPluginManager.updatePlugins();
    }

    /**
     * 打开插件
     * @param context              上下文对象
     * @param pluginId              插件id
     * @param exParameter          传递给插件的参数
     */
    private boolean openPlugin(Context context, String pluginId, String exParameter) {

        if (context == null) {
            return false;
        }

        PluginInfo pluginInfo;
        // A null id means reopen the plugin that ADOpenPluginManager recorded. Any other id,
        // including an empty one, is looked up by id.
        if (pluginId == null) {
            pluginInfo = ADOpenPluginManager.getInstance().getRecordePlugin();
        } else {

            pluginInfo = ADPluginManager.getPluginById(pluginId);
        }

        Logger.d("BeanClickLogin", "openPlugin===>" + "p = " + (pluginInfo == null));
        if (pluginInfo == null) {
            return false;
        }

        // exParameter不为空时，将插件id和参数编码后拼接到url上
        if (!TextUtils.isEmpty(pluginInfo.url) && !TextUtils.isEmpty(exParameter)) {
            StringBuilder urlBulider = new StringBuilder();
            urlBulider.append(pluginInfo.url);
            // Appends & only when the url already has a query, nothing after a trailing ?, and ?
            // when there is no query. For example, a url ending in p?a=1 becomes p?a=1&pluginId=…,
            // and one ending in p becomes p?pluginId=….
            if (pluginInfo.url.contains("?")) {
                if (!pluginInfo.url.endsWith("?")) {
                    urlBulider.append("&");
                }
            } else {
                urlBulider.append("?");
            }

            // Uses pluginUid from the looked-up info, not the pluginId argument, and url-encodes
            // both values.
            urlBulider.append("pluginId=").append(Tools.urlEncode(pluginInfo.pluginUid))
                    .append("&extraParamValue=").append(Tools.urlEncode(exParameter));
            // The url field of the PluginInfo returned by the manager is overwritten in place.
            pluginInfo.url = urlBulider.toString();
        }

        // 打开插件数据统计
        openPluginTD(pluginId);

        // The result comes directly from ADOpenPluginManager.
        return ADOpenPluginManager.getInstance().openPluginForHost(pluginInfo);
    }

    /**
     * 打开插件统计数据接口
     * @param id 插件id
     */
    private void openPluginTD(String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        // On the recorded-plugin path the id is null, so the map holds a null value.
        map.put("Pluginid", id);
        TDManager.setTalkingData("宿主调用", "插件点击", map);
    }

}
