/*
 * Lays out the plugin list as icon views across a centre screen and a right screen, and keeps them
 * in step with plugin data events. Data arrives through EventBus: updateView copies the list from
 * ADPluginManager and picks single- or multi-line mode. layoutPlugins then fills the centre row
 * until its width is used up and records where the rest begin. Once the right screen has been
 * opened, sortPluginItems turns that remainder into right-screen views, two-column items first,
 * and refreshPluginViews hands the prepared lists to the attached views. The frame, centre and
 * right views are set after construction and may be null, so each use is guarded.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.nativeui.frame.rightscreen.RightScreenView;
import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.ADCenterScreenView;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.PluginItemView;
import com.pingan.anydoor.anydoorui.nativeui.utils.PluginFitUtils;
import com.pingan.anydoor.anydoorui.nativeui.utils.TalkingDataLogic;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewTools;
import de.greenrobot.event.EventBus;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginBusEvent;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class ADPluginViewPresenter {
    private final static String TAG = "ADPluginViewPresenter";
    private final Context context;
    private ADFrameView frameView; // 整个层
    private RightScreenView rightScreenView; // 右层
    private ADCenterScreenView centerScreenView; // 中间层
    private int mPluginWidth = 0; //每个icon的宽，高的正方形
    /**
     * Computed once in the constructor; no centre view is attached yet at that point, so it is the
     * screen width taken from the SDK context.
     */
    private int mCenterWidth = 0;//中间层的宽度
    /**
     * Horizontal gap added after every icon when the row width is summed.
     */
    private int pluginGapPx = 0;
    /**
     * How far the last icon may overrun the centre width before it is taken off the centre row.
     */
    private int iconMarginPx = 0;
    // 获取当前数据的PLUGIN资源
    private final ArrayList<PluginItemView> pluginViews = new ArrayList<PluginItemView>();
    // 排序后的数据
    private final ArrayList<PluginItemView> sortedPluginViews = new ArrayList<PluginItemView>();
    // 本地插件List
    private final ArrayList<PluginInfo> pluginInfoList = new ArrayList<PluginInfo>();
    // 插件展示曝光的数据
    private final ArrayList<PluginInfo> visiblePluginInfos = new ArrayList<PluginInfo>();
    /**
     * Despite the names, multiLinePluginViews gets the centre icons when single-line mode is on,
     * and singleLinePluginViews gets them when it is off; refreshPluginViews reads them the same
     * way.
     */
    private final ArrayList<PluginItemView> multiLinePluginViews = new ArrayList<PluginItemView>();
    private final ArrayList<PluginItemView> singleLinePluginViews = new ArrayList<PluginItemView>();
    /**
     * Running position number stamped into each PluginInfo.loc; it is reset at every layout, so
     * centre icons are numbered first and right-screen icons continue from there.
     */
    private int locCounter = 0;
    private boolean mIsSingleLine = false;
    private int screenWidth = 0;
    /**
     * Index into pluginInfoList of the first plugin not placed in the centre row; sortPluginItems
     * starts here, and it equals the list size when everything fits.
     */
    private int startIndexInRight = 0;  // 右边多行排序的位置
    /**
     * Set once the right screen has been opened; until then no right-screen views are built.
     */
    private boolean rightLayoutShown = false;
    /**
     * Dimensions are read before any view is attached. Registering makes onEventMainThread receive
     * PluginBusEvent posts, so destroy must be called to drop the reference EventBus keeps.
     */
    public ADPluginViewPresenter(Context context) {
        this.context = context;
        initDimens();
        screenWidth = ViewTools.getScreenWidth(context);
        EventBus.getDefault().register(this);
    }

    public void setFrameView(ADFrameView frameView) {
        this.frameView = frameView;
    }

    public void setCenterScreenView(ADCenterScreenView centerScreenView) {
        this.centerScreenView = centerScreenView;
    }

    public void setRightScreenView(RightScreenView rightScreenView) {
        this.rightScreenView = rightScreenView;
    }

    /***
     * 注销事件
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    public boolean isSingleLine() {
        return mIsSingleLine;
    }

    /**
     * More than 10 plugins is the threshold for a second screen; 10 or fewer always stays on one
     * line, as updateSingleLineMode also enforces.
     */
    public boolean isMultiLineAvailable() {
        return (pluginInfoList == null ? 0 : pluginInfoList.size()) > 10;
    }

    // 数据更新时候调用
    public void updateView() {
        Logger.d(TAG, "upDataView TIME=" + System.currentTimeMillis() + " thread=" + Thread.currentThread());
        // Exposure data is rebuilt by the layout below, so entries from a previous layout are
        // dropped first.
        if (visiblePluginInfos != null)
            visiblePluginInfos.clear();
        // Stops if ADPluginManager has no list; an empty list still loads, but layoutPlugins then
        // returns false and nothing is redrawn.
        if (loadStandardPlugins()) {
            // Full layout: the old sorted views are discarded and the newly visible plugins are
            // reported.
            if (layoutPlugins(true, true)) {
                refreshPluginViews();
                if (centerScreenView != null) {
                    centerScreenView.resetTalkingTimer();
                }
                if (rightScreenView != null) {
                    rightScreenView.resetTalkingDataTime();
                }
                // Signals completion two seconds later on the main thread, whatever thread called
                // this.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_PLUGIN_DATA_UPDATED_FINISH, null));
                    }
                }, 2000);
            }
        }
    }

    /**
     * Called by EventBus on the main thread for every posted PluginBusEvent; types not listed here
     * are ignored.
     */
    public void onEventMainThread(PluginBusEvent event) {
        Logger.d(TAG, "receive BusEvent " + event.getType() + "thread=" + Thread.currentThread());
        switch (event.getType()) {
            case PluginBusEvent.EVENT_PLUGIN_DATA_UPDATED: {
                updateView();
                break;
            }
            case PluginBusEvent.EVENT_PLUGIN_ANIM_FINISH: {
                // The mode is evaluated again because the plugin count or the single-line setting
                // may have changed since loading.
                updateSingleLineMode();
                if (mIsSingleLine) {
                    if (frameView != null) {
                        frameView.showScreen(ViewConfig.SCREEN.SCREEN_CENTER, -1);
                    }
                    // Reuses the centre views if they were already built for single-line mode;
                    // otherwise lays out again without reporting exposure or discarding sorted
                    // views.
                    if (multiLinePluginViews.size() > 0) {
                        refreshPluginViews();
                    } else {
                        if (layoutPlugins(false, false)) {
                            refreshPluginViews();
                        }
                    }
                }
                break;
            }
            case PluginBusEvent.EVENT_PLUGIN_DISPLAY_MODE_SWITCH: {
                updateSingleLineMode();
                if (rightScreenView != null) {
                    if (mIsSingleLine) {
                        rightScreenView.setContentEnabled(true);
                        return; // 只有一行的时候不需要滑出
                    }
                    // Marking the right screen as shown lets layoutPlugins below sort the overflow
                    // into right-screen views.
                    if (!rightLayoutShown) {
                        rightLayoutShown = true;
                    }
                    // Existing views are reused only when both the centre row and the right screen
                    // were already built.
                    if (singleLinePluginViews.size() > 0 && sortedPluginViews.size() > 0) {
                        refreshPluginViews();
                    } else {
                        if (layoutPlugins(false, false)) {
                            refreshPluginViews();
                        }
                    }
                    // A later scrollTo on the right screen recomputes this alpha from its scroll
                    // position.
                    rightScreenView.setBackgroundAlpha(0.7f);
                    rightScreenView.setContentEnabled(false);
                    if (frameView != null)
                        frameView.showScreen(ViewConfig.SCREEN.SCREEN_RIGHT, -1);
                    // Unlike updateView, this finish event carries false and is posted at once.
                    EventBus.getDefault().post(new PluginBusEvent(PluginBusEvent.EVENT_PLUGIN_DATA_UPDATED_FINISH, false));
                }
                break;
            }
        }
    }

    /**
     * @toturial: 此方法用于将插件信息按照规则展示到不同的屏上
     *
     * @description:
     * 1, layoutPluginViews 将数据填充到不同的屏上，获取在屏幕上展示的最后一个icon的下标startIndexInRight
     * 2, 如果满足 1： 可以多行展示， 2： 有多余的需要分流的数据， 3： rightLayoutShown == true 调用 sortPluginItems 开始分流
     *
     * @params
     *   reportExposure 此次是否需要进行埋点
     *   clearSorted    是否需要将上次排序过的脏数据进行清除
     * @return 是否有插件被布局
     */

    private boolean layoutPlugins(boolean reportExposure, boolean clearSorted) {
        // Restart numbering, so centre icons get loc 0, 1, 2 … and right-screen icons follow on.
        locCounter = 0;
        if (clearSorted) {
            sortedPluginViews.clear();
            multiLinePluginViews.clear();
        }
        // 记录右边右边开始使用的index
        startIndexInRight = layoutPluginViews(0); // <--- 布局屏幕上展示的数据
        // Zero means there were no entries to lay out, so callers skip refreshing.
        if (startIndexInRight == 0)
            return false;

        Logger.d(TAG, "size =" + startIndexInRight + "  : mPluginInfolInst.size()" + pluginInfoList.size());
        Logger.d(TAG, "是否会展示多行  isMultiLineAvailable()=" + isMultiLineAvailable() + "  && mStartIndexInRight=" + (startIndexInRight != pluginInfoList.size())
        );
        // Overflow is sorted only when there are more than 10 plugins, some did not fit the centre
        // row, and the right screen is open; showSortedPlugins handles a screen opened later.
        if (isMultiLineAvailable() && startIndexInRight != pluginInfoList.size() && rightLayoutShown) {
            sortPluginItems(startIndexInRight);
        }
        // 插件曝光埋点
        if (reportExposure)
            reportPluginExposure();
        return true;
    }

    /**
     * Snapshots and clears the visible list, then reports the snapshot on a new thread so the
     * caller is not blocked; clearing first means each layout's exposures are sent once.
     */
    private synchronized void reportPluginExposure() {
        final ArrayList<PluginInfo> talkingList = new ArrayList<PluginInfo>();
        talkingList.addAll(visiblePluginInfos);
        if (visiblePluginInfos != null)
            visiblePluginInfos.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "init pluign 曝光埋点数据－－－－－ " + talkingList.size());
                TalkingDataLogic.setTalkingData(talkingList, 2, "line");
            }
        }).start();
    }

    /**
     * The right screen is updated only in multi-line mode; in single-line mode it keeps what it
     * showed before.
     */
    private void refreshPluginViews() {
        Logger.d(TAG,
                "refreshPluginViews(), mCenterLayout = " + centerScreenView + ", mRightLayout = " + rightScreenView);
        if (centerScreenView != null) {
            if (mIsSingleLine) {
                centerScreenView.updatePluginItems(multiLinePluginViews);
            } else {
                centerScreenView.updatePluginItems(singleLinePluginViews);
            }
        }
        if (rightScreenView != null) { // 恢复分屏排序的信息
            if (!mIsSingleLine) {
                rightScreenView.updatePluginViews(sortedPluginViews);
            }
        }
    }

    /**
     * @description: 按照屏幕的宽度对不同屏幕上的插件进行布局展示
     * @params
     * @return the result of function 对应的屏幕刚好展示满的最后的index
     */

    private int layoutPluginViews(int width) {
        if (width > mCenterWidth) {
            return 0;
        }
        // Only the list for the current mode is rebuilt; the other mode's list is kept, so
        // onEventMainThread can reuse it.
        if (mIsSingleLine) {
            multiLinePluginViews.clear();
        } else {
            singleLinePluginViews.clear();
        }

        int size = 0;
        boolean isSetVersionInfo = false;

        for (PluginInfo pluginInfo : pluginInfoList) {
            // size counts every entry, null ones included, so the return value is an index into
            // pluginInfoList rather than a count of views.
            size++;
            if (pluginInfo == null)
                continue;
            setPluginLocation(pluginInfo, ViewConfig.SCREEN.SCREEN_CENTER);
            PluginItemView pluginIcon = createPluginView(pluginInfo, mPluginWidth,
                    90.0F, false);
            // Only the first icon gets the version label, which is empty in the prd environment.
            if (!isSetVersionInfo) {
                pluginIcon.setVersionView(getVersionText());
                isSetVersionInfo = true;
            }
            pluginViews.add(pluginIcon); // 收集视图
            if (mIsSingleLine) {
                multiLinePluginViews.add(pluginIcon);
            } else {
                singleLinePluginViews.add(pluginIcon);
            }
            // Each icon adds its width times its category count plus one gap. Example: width 100,
            // gap 20, count 1 gives 120, 240, 360, 480, 600 after five icons.
            width += mPluginWidth * pluginInfo.getCategoryCount() + pluginGapPx;
            // Plugins whose right edge lies within the screen width count as exposed.
            if (width <= screenWidth && visiblePluginInfos != null)
                visiblePluginInfos.add(pluginInfo);
            // In multi-line mode the row stops at the first icon past the centre width; in
            // single-line mode every plugin is placed.
            if (width > mCenterWidth && !mIsSingleLine)
                break;
        }
        Logger.d(TAG, "width = " + width);
        // Continuing the example with centre width 500 and margin 10: the fifth icon ends at 600,
        // overrunning by 100 > 10, so it is removed and 4 is returned. Index 4 then becomes the
        // first right-screen plugin; within the margin the icon would stay and 5 would be
        // returned.
        boolean lastIconOverflows = isMultiLineAvailable() && !mIsSingleLine && (width - mCenterWidth) > iconMarginPx;
        if (lastIconOverflows && !singleLinePluginViews.isEmpty())
            singleLinePluginViews.remove(singleLinePluginViews.size() - 1);
        return lastIconOverflows
                ? size - 1 // 最后一个icon超出中间屏的部分 > iconMarginPx，
                // 因此最后一个icon暂时不展示
                : size;
    }

    /**
     * Returns an empty label in prd; otherwise a two-line label of version and environment, then
     * the build date.
     */
    private String getVersionText() {
        String environment = AnydoorInfoInternal.getInstance().environment;
        if ("prd".equals(environment))
            return "";
        StringBuilder version_prompt = new StringBuilder();
        String version = "4.0.0.10";
        if (TextUtils.isEmpty(version))
            version = "";
        version_prompt.append(version);
        version_prompt.append("-" + environment + "\n");
        String versionDate = "2017-08-03";
        if (TextUtils.isEmpty(versionDate))
            versionDate = "";
        version_prompt.append(versionDate);
        return version_prompt.toString();
    }

    /**
     * @toturial: 将右边的数据排序后放入sortedPluginViews
     * @description:
     *      1，colSpan == "2" 的两列数据排在前面
     *      2，普通的一列数据排在后面
     * @params
     */

    private void sortPluginItems(int startIndex) {
        // Rebuilt from scratch each call, so repeated calls never duplicate items.
        sortedPluginViews.clear();
        ArrayList<PluginInfo> longItems = new ArrayList<PluginInfo>();
        ArrayList<PluginInfo> regularItems = new ArrayList<PluginInfo>();
        // Plugins from startIndex to the end are split by colSpan; each group keeps list order,
        // giving a stable partition with two-column items first.
        for (int index = startIndex; index < pluginInfoList.size(); index++) {
            PluginInfo pluginInfo = pluginInfoList.get(index);
            if (pluginInfo == null)
                continue;
            String colSpan = pluginInfo.colSpan;
            if ("2".equals(colSpan)) { // 排在两列的展示
                longItems.add(pluginInfo);
            } else {
                regularItems.add(pluginInfo);
            }
        }
        // 将排序好的视图添加到sortedPluginViews中
        sortedPluginViews.addAll(createPluginViews(longItems));
        sortedPluginViews.addAll(createPluginViews(regularItems));
        Logger.d(TAG, "sortedPluginItems.size() = " + sortedPluginViews.size());
    }

    /**
     * Stamps each PluginInfo with SCREEN_RIGHT and the next loc number in list order; entries must
     * be non-null because createPluginView reads them.
     */
    private ArrayList<PluginItemView> createPluginViews(ArrayList<PluginInfo> infos) {
        ArrayList<PluginItemView> ret = new ArrayList<PluginItemView>();
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            PluginInfo pluginInfo = infos.get(i);
            setPluginLocation(pluginInfo, ViewConfig.SCREEN.SCREEN_RIGHT);
            ret.add(createPluginView(pluginInfo, mPluginWidth, 90.0F, false));
        }
        return ret;
    }


    /**
     * @description: 插件数量不超过10个或配置为单行时，只有一行展示
     * @return 是否单行展示
     */

    public boolean updateSingleLineMode() {
        boolean oneLine = false;
        // Example: 8 plugins is always one line; 12 plugins is one line only when the configured
        // single-line option is on.
        if (pluginInfoList.size() <= 10) {
            oneLine = true;
        } else {
            if (ViewConfig.getInstance().getSingleLine()) {
                oneLine = true;
            }
        }
        mIsSingleLine = oneLine;
        return mIsSingleLine;
    }

    /**
     * Changes the shared PluginInfo objects in place; a null is skipped without using up a number.
     */
    private void setPluginLocation(PluginInfo pInfo, int loc) {
        if (pInfo == null)
            return;
        pInfo.screenLoc = loc;
        pInfo.loc = String.valueOf(locCounter++);
    }

    /**
     * Falls back to the screen width when no centre view is attached or it has not been measured
     * yet (width 0).
     */
    private int getCenterWidth() {
        int width = 0;
        if (centerScreenView != null)
            width = centerScreenView.getWidth();
        if (width == 0)
            width = ViewTools.getScreenWidth(PAAnydoorInternal.getInstance().getContext());
        return width;
    }

    /**
     * Builds the right-screen list the first time the screen opens, from startIndexInRight of the
     * last layout; later calls return at once because rightLayoutShown stays true.
     */
    public void showSortedPlugins() {
        if (rightLayoutShown)
            return;
        rightLayoutShown = true;
        if (isMultiLineAvailable() && !ViewConfig.getInstance().getSingleLine()) {
            sortPluginItems(startIndexInRight);
            if (rightScreenView != null)
                rightScreenView.updatePluginViews(sortedPluginViews);
        }
    }

    /**
     * Items are square except category content, which spans two icons plus the gap: 100 px and gap
     * 20 give 220 px wide. Each item handles its own clicks and carries the plugin uid as its
     * content description.
     */
    private PluginItemView createPluginView(PluginInfo pluginInfo, int realPxSize, float iconSizeRatio, boolean isRight) {
        PluginItemView pluginItem = new PluginItemView(context);
        int gapPx = PluginFitUtils.getInstance().getPluginGapPx();
        int itemWidth = realPxSize;
        if (pluginInfo.isCategoryContent()) {
            itemWidth += realPxSize + gapPx;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth,
                realPxSize);
        pluginItem.setLayoutParams(lp);
        pluginItem.setData(pluginInfo);
        pluginItem.setContentDescription(pluginInfo.pluginUid);
        pluginItem.setOnClickListener(pluginItem);
        return pluginItem;
    }


    /**
     * Copies the manager's list under this object's lock, then recomputes the line mode so layout
     * sees the new count; returns false when the manager gives null.
     */
    private boolean loadStandardPlugins() {
        // 从ADPluginManager插件控制类中获取插件数据
        List<PluginInfo> standandPlugins = ADPluginManager.getStandandPlugins();
        if (standandPlugins == null)
            return false;
        // 数据更新
        Logger.d(TAG, "插件数据更新" + standandPlugins.size());
        synchronized (this) {
            if (pluginInfoList == null)
                return false;
            pluginInfoList.clear();
            pluginInfoList.addAll(standandPlugins);
        }
        updateSingleLineMode();
        Logger.d(TAG, "   mPluginInfoList.size() = " + pluginInfoList.size());
        return true;
    }

    private void initDimens() {
        mPluginWidth = PluginFitUtils.getInstance().getPluginWidthPx();
        mCenterWidth = getCenterWidth();
        pluginGapPx = PluginFitUtils.getInstance().getPluginGapPx();
        iconMarginPx = (int) context.getResources().getDimension(R.dimen.rym_plugin_default_icon_margin);
    }
}
