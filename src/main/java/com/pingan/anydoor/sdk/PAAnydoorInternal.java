/*
 * Acts as a process-wide registry: the host app hands the SDK its context and callback objects,
 * and other SDK code fetches them later through the matching getters. A holder class creates the
 * one instance on the first getInstance call. Only the context accessors are synchronized. The
 * route and listener fields are plain fields that stay null until set, so each reader has to
 * handle null. The nested interfaces define the callback shapes, and permission results are
 * forwarded unchanged to the permission utility.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;

import com.pingan.anydoor.library.hfutils.PermissionUtil;
import com.pingan.anydoor.route.IRoute;

import java.util.HashMap;

/**
 * anydoor 内部静态类
 */

public class PAAnydoorInternal {

    public static final String ANYDOORINFO_ENV_STG2 = "stg2";
    /**
     * Same string that AnydoorInfo uses as its default environment.
     */
    public static final String ANYDOORINFO_ENV_PRD = "prd";
    public final static String ANYDOORINFO_LOGSTATE_OPEN = "open";
    /**
     * Same string that AnydoorInfo uses as its default logState.
     */
    public static final String ANYDOORINFO_LOGSTATE_COLSE = "close";
    /**
     * Same string that AnydoorInfo uses as its default openPluginAnim.
     */
    public static final String OPEN_PLUGIN_ANIM_RIGHT_LEFT = "RIGHT_LEFT"; // 右到左
    public static final String OPEN_PLUGIN_ANIM_BOTTOM_TOP = "BOTTOM_TOP"; // 下到上
    public static final String OPEN_PLUGIN_ANIM_LEFT_RIGHT = "LEFT_RIGHT"; // 左到右
    public static final String NOTREMOVE = "NO";

    private static final String TAG = "PAAnydoorInternal";

    /**
     * Held strongly once set. The login and plugin entry points treat a null value here as "not
     * initialised" and refuse to act.
     */
    private Context mContext;

    private OnCallAppFunctionListener onCallAppFunctionListener;
    private OnCallAppFunctionResultListener mOnCallAppFunctionResultListener;
    private AddRecord mAddRecord;
    private IRoute rymRoute;
    private H5OpenHostAppListener mH5OpenHostAppListener;
    private HostAppOpenH5Listener mHostAppOpenH5Listener;
    private H5OpenHostAppWithClosePluginListener mH5OpenHostAppWithClosePluginListener;

    /**
     * Private, so the holder below creates the only instance.
     */
    private PAAnydoorInternal() {
    }

    public static PAAnydoorInternal getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Synchronized together with getContext, so a thread reading the context sees the latest value
     * set by another thread.
     */
    public synchronized void setContext(Context context) {
        this.mContext = context;
    }

    public synchronized Context getContext() {
        return mContext;
    }

    /**
     * Returns null until setRymRoute is called; this class does no null check.
     */
    public IRoute getRymRoute() {
        return rymRoute;
    }

    public void setRymRoute(IRoute rymRoute) {
        this.rymRoute = rymRoute;
    }

    public void setAddRecor(AddRecord addRecord) {
        mAddRecord = addRecord;
    }

    public AddRecord getAddRecord() {
        return mAddRecord;
    }

    public PAAnydoorInternal.OnCallAppFunctionListener getOnCallAppFunctionListener() {
        return onCallAppFunctionListener;
    }

    public PAAnydoorInternal.OnCallAppFunctionResultListener getOnCallAppFunctionResultListener() {
        return mOnCallAppFunctionResultListener;
    }

    public void setOnCallAppFunctionListener(PAAnydoorInternal.OnCallAppFunctionListener onCallAppFunctionListener) {
        this.onCallAppFunctionListener = onCallAppFunctionListener;
    }

    public void setOnCallAppFunctionResultListener(PAAnydoorInternal.OnCallAppFunctionResultListener onCallAppFunctionResultListener2) {
        this.mOnCallAppFunctionResultListener = onCallAppFunctionResultListener2;
    }

    public void setH5OpenHostAppListener(H5OpenHostAppListener h5OpenHostAppListener) {
        mH5OpenHostAppListener = h5OpenHostAppListener;
    }

    public H5OpenHostAppListener getH5OpenHostAppListener() {
        return mH5OpenHostAppListener;
    }

    public void setHostAppOpenH5Listener(HostAppOpenH5Listener hostAppOpenH5Listener) {
        mHostAppOpenH5Listener = hostAppOpenH5Listener;
    }

    public HostAppOpenH5Listener getHostAppOpenH5Listener() {
        return mHostAppOpenH5Listener;
    }

    public H5OpenHostAppWithClosePluginListener getH5OpenHostAppWithClosePluginListener() {
        return mH5OpenHostAppWithClosePluginListener;
    }

    public void setH5OpenHostAppWithClosePluginListener(
            H5OpenHostAppWithClosePluginListener h5OpenHostAppWithClosePluginListener) {
        this.mH5OpenHostAppWithClosePluginListener = h5OpenHostAppWithClosePluginListener;
    }

    public interface OnCallAppFunctionListener {
        void onCallAppFunction(String function);
    }

    public interface OnCallAppFunctionResultListener {
        void onCallResult(boolean isSuccess, String json);
    }

    public interface AddRecord {
        void trackEvent(String event, String label, HashMap<String, String> map);
    }

    public interface H5OpenHostAppListener {
        void h5OpenHostApp(String params);
    }

    public interface H5OpenHostAppWithClosePluginListener {
        void h5OpenHostAppWithClosePlugin(String params);
    }

    public interface HostAppOpenH5Listener {
        /**
         * 宿主app打开H5时主动告诉H5当前任意门是否隐藏
         *
         * @param isShow 任意门是否显示
         * @param pluginId 插件id
         */
        void hostAppOpenH5(boolean isShow, String pluginId);
    }

    /**
     * 单例初始化类
     */
    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first touched, which happens on the first getInstance
         * call. JVM class initialisation guarantees this runs once, even under concurrent calls.
         */
        private static PAAnydoorInternal INSTANCE = new PAAnydoorInternal();
    }

    /**
     * 权限请求结果处理方法
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 权限结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only forwards the arguments; no request code is filtered here.
        PermissionUtil.handlePermissions(requestCode, permissions, grantResults);
    }
}
