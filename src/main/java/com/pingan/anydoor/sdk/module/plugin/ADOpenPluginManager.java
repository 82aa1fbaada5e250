/*
 * Sends a plugin's url to the right opener. Links whose host is "anydoor" are handled right away:
 * a route event for the anydoorsdk scheme, an ACTION_VIEW intent for other schemes. Everything
 * else is wrapped in OpenedPlugin, and the private openPlugin sends it to an external app launch,
 * the host app's listener, the native PAX opener or the H5 webview path. A plugin that needs login
 * while logged out is kept in mRecordePlugin until the login callback openPluginAfterLogin opens
 * it again and clears the record. mRedirectUrl is shared state that is read into every webview
 * request.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLogin;
import com.pingan.anydoor.sdk.PluginManagerModule;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.utils.NativePluginOpenUtil;
import com.pingan.anydoor.sdk.module.plugin.utils.OpenAppUtil;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 负责打开插件的类<br>
 */

public class ADOpenPluginManager {
    private static final String TAG = ADOpenPluginManager.class.getSimpleName();

    private ADOpenPluginManager() {
    }

    private static class SingletonHolder {
        private static final ADOpenPluginManager INSTANCE = new ADOpenPluginManager();
    }

    public static ADOpenPluginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 标记当前点开的插件和是否由宿主打开
     */
    public static class OpenedPlugin {
        public PluginInfo info;
        public boolean isFromHost;

        public OpenedPlugin() {
        }
    }

    /**
     * Set by openPlugin(plugin, redirectUrl) and setmRedirectUrl, sent with each openWebview call,
     * and cleared only in the redirect branch of openPluginAfterLogin.
     */
    private String mRedirectUrl;
    // 点开的需要登录的插件
    private OpenedPlugin mRecordePlugin;

    private static final String HEADSTRING = "app://";

    public boolean openPlugin(PluginInfo plugin) {
        return openPlugin(plugin, null);
    }
    public boolean openPlugin(PluginInfo plugin, String redirectUrl){
    	if(plugin==null){
    		return false;
    	}
    	if(TextUtils.isEmpty(plugin.url)){
    		return false;
    	}
    	Logger.i(TAG, "url = "+plugin.url);
    	Uri uri = Uri.parse(plugin.url);
    	//任意门协议的链接直接拉起对应界面
    	if(uri!=null && "anydoor".equals(uri.getHost())){
    		Logger.i(TAG, "是任意门协议");
    		if("anydoorsdk".equals(uri.getScheme())){
    			PluginManagerModule.getInstance().getRymRoute().postEvent(uri.toString(), PAAnydoorInternal.getInstance().getContext(), null);
    		}else{
    			try {
    				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    				// Starting an activity from a context that is not an Activity needs
    				// FLAG_ACTIVITY_NEW_TASK.
    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				PAAnydoorInternal.getInstance().getContext().startActivity(intent);
    			} catch (Throwable e) {
    				Logger.i(TAG, e.toString());
    				return false;
    			}
    		}
    		return true;
    	}
    	OpenedPlugin pluginWrapper = new OpenedPlugin();
    	pluginWrapper.info = plugin;
    	pluginWrapper.isFromHost = false;
    	// Overwritten even with null, so openPlugin(plugin) drops any redirect set earlier.
    	mRedirectUrl = redirectUrl;
    	return openPlugin(pluginWrapper);
    }
    
    /**
     * If the id lookup returns null, the overload above returns false.
     */
    public boolean openPlugin(String uid) {
        return openPlugin(ADPluginManager.getPluginById(uid));
    }

    public boolean openPluginForHost(PluginInfo plugin) {
        // A null argument reuses the recorded plugin and consumes it, so a second such call finds
        // no record.
        if (plugin == null && mRecordePlugin != null) {
            plugin = mRecordePlugin.info;
            mRecordePlugin = null;
        }
        OpenedPlugin pluginWrapper = new OpenedPlugin();
        pluginWrapper.info = plugin;
        pluginWrapper.isFromHost = true;
        return openPlugin(pluginWrapper);
    }

    public void setRecordePlugin(PluginInfo plugin) {
        // isFromHost stays false here, so the webview opened after login reports the plugin as not
        // opened by the host.
        OpenedPlugin pluginWrapper = new OpenedPlugin();
        pluginWrapper.info = plugin;
        mRecordePlugin = pluginWrapper;
    }

    /**
     * Null before setRecordePlugin and after openPluginAfterLogin.
     */
    public PluginInfo getRecordePlugin() {
        return mRecordePlugin == null ? null : mRecordePlugin.info;
    }

    /**
     * 登录之后回调方法
     */
    public void openPluginAfterLogin(int success) {
        // With no recorded plugin the callback does nothing, which covers repeated or unrelated
        // callbacks.
        if (mRecordePlugin == null)
            return;
        if (success == PAAnydoorLogin.LOGIN_SUCCESS) {
            openH5Plugin(mRecordePlugin);
        } else if (success == PAAnydoorLogin.LOGIN_FAIL) { // 失败
            Logger.d("ADPluginLoginManager", "LOGIN FAILED");
        } else {
            // Any result other than success or fail opens a login plugin built from
            // ADPluginLoginManager.getRYMLoginPlugin. It targets the plugin's own url, or the
            // pending redirect url when one is set.
            if (TextUtils.isEmpty(mRedirectUrl)) {
                openWebview(
                        ADPluginLoginManager.getRYMLoginPlugin(
                                mRecordePlugin.info, mRecordePlugin.info.url),
                        mRecordePlugin.isFromHost);
            } else {
                PluginInfo rymPlugin = ADPluginLoginManager.getRYMLoginPlugin(
                        mRecordePlugin.info, mRedirectUrl);
                mRedirectUrl = null;
                openWebview(rymPlugin, mRecordePlugin.isFromHost);
            }
        }
        // Cleared on every branch, even when openH5Plugin at the success branch has just recorded
        // the plugin again.
        mRecordePlugin = null;
    }

    public void setmRedirectUrl(String mRedirectUrl) {
        this.mRedirectUrl = mRedirectUrl;
    }

    // 自动判断插件的协议，是原生的就自动跳转到原生，是H5的，就自动发送到H5的盒子里面
    private boolean openPlugin(OpenedPlugin plugin) {
        PluginInfo mPlugin = plugin.info;
        // 跳转应用的判断
        if ("Y".equals(mPlugin.getIsJumpingApp())) {
            if (openApp(mPlugin))
                return true;
        }

        String protocol = "";
        // A null url leaves protocol empty, so the plugin goes to the H5 path.
        if (mPlugin.url != null) {
            // Lowercased only to match the scheme and the fixed urls below; the host listener
            // receives the url as written.
            protocol = mPlugin.url.toLowerCase(Locale.CHINA);
        }
        if (protocol.startsWith(HEADSTRING))
            return openHostApp(mPlugin.url);
        else if (protocol.equals("redirecttosdknativeplugin://pax")) {
            NativePluginOpenUtil.openPAX(plugin.info);
            return true;
        } else {
            return openH5Plugin(plugin);
        }
    }

    private boolean openApp(PluginInfo mPlugin) {
        // The url parameters are built from a clone, not from the caller's plugin.
        PluginInfo newPlugin = mPlugin.clone();
        final String launchUri = OpenAppUtil.getUriParas(newPlugin);
        // An empty result from getUriParas means no launch, even when a jumping link is set. The
        // launchUri is passed on only when a jumping link exists.
        if (!TextUtils.isEmpty(launchUri)) {
            if (!TextUtils.isEmpty(mPlugin.getJumpingLink())) {
                return OpenAppUtil.startLaunch(
                        mPlugin.getJumpAppPackageAndroid(), launchUri, null, null,
                        mPlugin.getPluginUid());
            } else {
                return OpenAppUtil.startLaunch(
                        mPlugin.getJumpAppPackageAndroid(), null, null, null,
                        mPlugin.getPluginUid());
            }
        }
        return false;
    }

    /**
     * Returns false when the host has registered no listener, so the caller reports failure.
     */
    private boolean openHostApp(String url) {
        PAAnydoorInternal.OnCallAppFunctionListener listener = PAAnydoorInternal.getInstance()
                .getOnCallAppFunctionListener();
        if (listener != null) {
            listener.onCallAppFunction(url);
            return true;
        }
        return false;
    }

    /**
     * 内部方法
     */
    public boolean openH5Plugin(OpenedPlugin plugin) {
        if (plugin == null)
            return false;
        Logger.i(TAG, "openH5Plugin");
        PluginInfo mPlugin = plugin.info;
        // 判断是否需要登录
        String needLogin = mPlugin.needLogin == null ? "" : mPlugin.needLogin;
        if (needLogin.equals("Y")) {
            if (ADPluginLoginManager.isLogin(mPlugin)) {
                return openWebview(mPlugin, plugin.isFromHost);
            } else {
                // Recorded before login starts so that openPluginAfterLogin can resume this
                // plugin. The method then returns what login returns.
                mRecordePlugin = plugin;
                return ADPluginLoginManager.login(plugin);
            }
        } else {
            return openWebview(mPlugin, plugin.isFromHost);
        }
    }

    /**
     * Serializes the plugin to JSON and puts it in a param object along with the redirect url and
     * host flag. The object is then url-encoded into a startWebview route event. Returns false
     * when the context or plugin is null or an exception is thrown.
     */
    private boolean openWebview(PluginInfo plugin, boolean isFromHost) {
        // 调用webview跳转
        if (PAAnydoorInternal.getInstance().getContext() != null && plugin != null) {
            JSONObject param = new JSONObject();
            try {
                param.put("plugin", JsonUtil.objectToJsonString(plugin));
                // JSONObject.put with a null value removes the key, so a missing redirect leaves
                // redirectUrl out of the param.
                param.put("redirectUrl", mRedirectUrl);
                param.put("isFromHost", isFromHost);
                Logger.d("h5container", "param111="+param.toString());
                PAAnydoorInternal.getInstance().getRymRoute().postEvent("anydoorsdk://anydoor/h5Container/startWebview?param="
                         + URLEncoder.encode(param.toString(), "utf-8"), 
                         PAAnydoorInternal.getInstance().getContext(), null);
                Logger.d("h5container","paramuristring=anydoor://h5Container/startWebview?param=" + param.toString());
                return true;
            } catch (Exception e) {
                Logger.i(TAG, "openWebview出错:" + e.toString());
            }
        }
        if (PAAnydoorInternal.getInstance().getContext() == null)
            Logger.i(TAG, "context == null");
        return false;
    }

}
