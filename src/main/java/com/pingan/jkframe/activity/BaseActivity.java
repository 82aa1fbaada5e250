/*
 * Base for framework screens that fixes how they start, lay out and close. onCreate sets up the
 * window and lets the subclass run initData. It then registers a receiver for the app-exit
 * broadcast plus any actions the subclass added, and refreshes the static QQ payment handle.
 * setContentView wraps the content view once in a RelativeLayout, and the optional title bar is
 * added to that layout with the content placed below it. Every received broadcast reaches
 * onIntentReceived, and an exit broadcast also finishes the activity.
 */
package com.pingan.jkframe.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.common.base.Preconditions;
import com.pingan.gamecenter.GameResourceIds;
import com.pingan.jkframe.BroadcastActions;
import com.pingan.jkframe.resource.DrawableId;
import com.pingan.jkframe.resource.ResourceIds;
import com.pingan.jkframe.util.DisplayUtil;
import com.pingan.jkframe.view.item.ItemProvider;
import com.pingan.jkframe.view.item.ItemView;
import com.pingan.jkframe.view.item.TitleBar;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import java.lang.reflect.Constructor;

/**
 * JKFrame中Activity基类<br/>
 *
 */
public abstract class BaseActivity extends Activity implements TitleBar.TitleBarListener {
    /**
     * Finishes the activity on the exit action, then passes every intent it receives, that one
     * included, to onIntentReceived.
     */
    private final class ExitReceiver extends BroadcastReceiver {

        public final void onReceive(Context context, Intent intent) {
            String action;
            if (null != (action = intent.getAction())) {
                if (BroadcastActions.APP_EXIT_BROADCAST.equals(action)) {
                    BaseActivity.this.finish();
                }
            }
            BaseActivity.this.onIntentReceived(context, intent);
        }
    }

    /**
     * Also acts as the registered flag: onDestroy unregisters only while this is non-null.
     */
    private ExitReceiver exitReceiver = null;
    /**
     * Created lazily by addAction. onCreate always adds the exit action, so the filter is non-null
     * by the time it is registered.
     */
    private IntentFilter actionFilter;

    /**
     * 当有"选项"中的Item被点击
     */
    @Override
    public void onItemClick(ItemView item) {
        // Goes back only when the item reports goesBackOnClick() as true.
        if (item.goesBackOnClick()) {
            onBackPressed();
        }
    }

    @Override
    public final void onBackClick() {
    }

    /**
     * 关闭该Activity之前启动另一个Activity
     *
     * @param clazz 待启动的Activity
     */
    public final void startActivityAndFinish(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
        finish();
    }

    /**
     * 发送退出广播并关闭当前Activity
     */
    private void exitApp() {
        // Every BaseActivity registered for this action finishes on the broadcast. The direct
        // finish closes this one even if its receiver is not registered.
        Intent intent = new Intent();
        intent.setAction(BroadcastActions.APP_EXIT_BROADCAST);
        sendBroadcast(intent);
        finish();
    }

    /* ====================== titlebar ====================== */
    private TitleBar titleBar;

    /**
     * 返回标题栏，没有标题栏时返回null
     */
    public final TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * 当有标题栏时，返回标题栏的高度
     */
    private int getTitleBarHeight() {
        // Zero when there is no title bar.
        return titleBar != null ? titleBar.getTitlebarHeight() : 0;
    }

    /**
     * 通过反射调用Item的(Context)构造器创建标题栏元素，失败时返回null
     */
    private ItemView createTitleBarItem(final ItemProvider provider) {
        // The item class must declare a constructor that takes only a Context, and the application
        // context is passed to it. Any reflection failure returns null instead of throwing.
        try {
            Constructor<?> constructor = provider
                    .getItemView().getDeclaredConstructor(new Class[]{Context.class});
            ItemView item = (ItemView) constructor.newInstance(getApplicationContext());
            return item;
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append("creates titleBarItem failed:");
            builder.append(provider.getItemView().getSimpleName());
            return null;
        }
    }
    /* ====================== end titlebar ====================== */
	/* ====================== implements for activity ====================== */

    /**
     * Activity创建时调用
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Subclass hook for intents on the exit action and on any action added with addAction.
     */
    protected void onIntentReceived(Context context, Intent intent) {
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayUtil.initDisplayMetrics(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null); // remove view overdraw
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 状态栏设为黑色
            getWindow().setStatusBarColor(Color.BLACK);
        }
        this.exitReceiver = new ExitReceiver();
        // initData runs before registration, so any addAction calls it makes are already in the
        // filter when registerReceiver runs.
        initData(savedInstanceState);
        // 添加广播Action
        addAction(BroadcastActions.APP_EXIT_BROADCAST);
        registerReceiver(exitReceiver, actionFilter);

        // openApi and mobileQQPaySupported are static, so each newly created BaseActivity
        // overwrites them for the whole app.
        openApi = OpenApiFactory.getInstance(this, qqAppId);

        mobileQQPaySupported = openApi.isMobileQQSupportApi("pay");

    }

    public static IOpenApi openApi;

    public static boolean mobileQQPaySupported;

    private String qqAppId = "YOUR_QQ_APP_ID";

    @Override
    protected void onDestroy() {
        // Unregisters before super and clears the field, so a repeated call does nothing.
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 添加接收消息Action
     *
     * @param action 消息的Action。可参照BroadcastActions类
     */
    protected final void addAction(String action) {
        // Created on the first call, which lets subclasses add actions before the framework adds
        // the exit action.
        if (actionFilter == null) {
            actionFilter = new IntentFilter();
        }
        actionFilter.addAction(action);
    }

    private void broadcastAction(String action) {
        Intent i = new Intent(action);
        sendBroadcast(i);
    }
    /* ====================== end implements for activity ====================== */

    protected RelativeLayout contentLayout;
    private boolean thirdPartyTitleBar = false;

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater factory = LayoutInflater.from(this);
        // The view is inflated without a parent, so the root's XML layout params are not applied;
        // the view ends up with the MATCH_PARENT default below.
        setContentView(factory.inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        // Only one content view per activity: a second call throws IllegalStateException. The view
        // becomes child 0 of contentLayout, which initTitleBar relies on.
        Preconditions.checkState(contentLayout == null, "you have been setContentView before.");
        if (params == null) {
            params = DisplayUtil.MATCH_PARENT_PARAMS;
        }
        contentLayout = new RelativeLayout(this);
        // RelativeLayout converts the given params to its own type when the view is added, which
        // is why initTitleBar can cast them.
        contentLayout.addView(view, params);
        getWindow().setContentView(contentLayout);
    }

    protected final void initTitleBarItems(ItemView... items) {
        // Marks the title bar as third-party and builds it with no title.
        thirdPartyTitleBar = true;
        initTitleBar(null, items);
    }

    /**
     * 向contentLayout添加带标题栏标记的View
     */
    private void addTitledContentView(View view) {
        thirdPartyTitleBar = true;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(view, params);
    }

    protected final void initTitleBarWithItems(String title, ItemProvider... args) {
        // 为每个Provider创建Item
        ItemView[] items = new ItemView[args.length];
        // Each slot holds the item built by reflection, or null when building it failed.
        for (int i = 0; i < items.length; i++) {
            items[i] = createTitleBarItem(args[i]);
        }
        initTitleBar(title, items);
    }

    private void setTitleRes(int title) {
        titleBar.setTitle(getResources().getText(title));
    }

    private void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    protected final void initTitleBar(String title, ItemView... items) {
        // Requires setContentView first and allows one title bar. Once the bar is added the child
        // count is 2, so a second call throws IllegalStateException.
        Preconditions.checkState(contentLayout.getChildCount() == 1, "you should setContentView first.");
        titleBar = new TitleBar(getApplicationContext(), title, thirdPartyTitleBar, items);
        titleBar.setId(GameResourceIds.id.titlebar_view);
        titleBar.setOnTitleBarClickListener(this);
        contentLayout.addView(titleBar);
        // The BELOW rule places the content view under the title bar instead of letting it sit
        // underneath the bar.
        View view = contentLayout.getChildAt(0); // 0:set by setContentView();1:titleBar.
        RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
        p2.addRule(RelativeLayout.BELOW, titleBar.getId());
        view.setLayoutParams(p2);
    }

    /**
     * 向contentLayout添加View，不包含title
     */
    private void addContentView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(view, params);
    }

	/* ================== BEGIN for progress bar =============================== */
    private FrameLayout progressContainer;

    private ProgressBar progressBar;

    private void hideProgress() {
        // Does nothing before the first showProgress.
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.GONE);
        }
    }

    private void showProgress() {
        // The spinner is created and attached once; later calls only make it visible again.
        if (progressBar == null) {
            progressBar = new ProgressBar(getApplicationContext());
            progressBar.setIndeterminateDrawable(getResources().getDrawable(
                    ResourceIds.getResourceId(this, DrawableId.jkframe_progress_loading)));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            if (titleBar != null) {
                // With a title bar, the bottom margin equals the bar's height, which moves the
                // centred spinner up by that amount.
                lp.bottomMargin = getTitleBarHeight();
                progressContainer.addView(progressBar, lp);
            } else {
                contentLayout.addView(progressBar, lp);
            }
        }
        progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    private RelativeLayout getContentLayout() {
        return contentLayout;
    }
	/* ================== END for progress bar =============================== */

    private void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

}
