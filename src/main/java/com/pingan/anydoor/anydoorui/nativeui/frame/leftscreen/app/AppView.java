/*
 * Lays out app tiles in a horizontal strip of vertical column containers: 4 columns on screens at
 * least 720 px wide, 3 otherwise. setAppDatas clears every column, then takes each app by its
 * 1-based position. That position chooses a big or small tile and a target column, so big and
 * small tiles alternate down each column in a staggered grid. When the configured position is not
 * top, columns align to the bottom and each new tile is inserted above the earlier ones.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pingan.anydoor.anydoormain.R;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.nativeui.utils.ViewConfig;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.utils.Tools;

import java.util.List;

public class AppView extends LinearLayout {
	private static final String TAG = AppView.class.getSimpleName();
	private int columnCount = 4;
	private int itemWidth;

	public AppView(Context context) {
		super(context);
		initLayout();
	}

	public AppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {
		if(ViewConfig.getInstance().isPostionTop()){
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		}else{
			setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}
		int gap = (int) this.getContext().getResources().getDimension(R.dimen.rym_app_gap);
		// 屏幕宽度小于720时按照3列来显示APP区域
        if (720 <= Tools.getScrenWidth(getContext())) {
            columnCount = 4;
            itemWidth = (int) getContext().getResources().getDimension(R.dimen.rym_middle_size);
        } else {
        	columnCount = 3;
        	itemWidth = (int) getContext().getResources().getDimension(R.dimen.rym_middle_size_three_col);
        }
        
		for (int i = 0; i < columnCount; i++) {
			LinearLayout child = new LinearLayout(getContext());
			child.setOrientation(LinearLayout.VERTICAL);
			
			if(!ViewConfig.getInstance().isPostionTop()){
				//如果是底部，则子元素也要底对齐
				child.setGravity(Gravity.BOTTOM);
			}
			
			LayoutParams params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
			
			// Every column except the last gets the gap as its right margin.
			if ((i) != columnCount - 1) {
				params.rightMargin = gap;
			}
			addView(child, params);
		}
		
	}

	/**
	*
	* 填充APP到指定的位置
	*
	*/
	public void setAppDatas(List<AppInfo> appDatas) {
		if (null == appDatas || appDatas.size() == 0) {
			Logger.i(TAG, "appDatas == null || appDatas.size() == 0");
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			((ViewGroup) getChildAt(i)).removeAllViews();
		}
		// Positions are 1-based: the first app gets index 1, which is also stored as its front
		// display index.
		for (int i = 0; i < appDatas.size();) {
			final AppInfo item = appDatas.get(i);
			int index = ++i;
			AppItemView appItemView = addAppItem(item, index);
			item.setFrontDisplayIndex("" + index);
			appItemView.setViewData(item);
		}
	}

    private AppItemView addAppItem(final AppInfo item, int index) {
		AppItemView appItemView = null;
		int layoutIndex = 0;
		// With 4 columns, odd rows alternate big and small from right to left, sending positions 1
		// to 4 to children 3, 2, 1, 0. Even rows put big tiles into children 2 and 0 and small
		// ones into 3 and 1, so each child alternates big and small down the grid.
		if (getRowIndex(index) % 2 == 1) {
			if (getColumnIndex(index) % 2 == 1) {
				appItemView = new BigAppItemView(getContext());
			} else {
				appItemView = new SmallAppItemView(getContext());
			}
			layoutIndex = columnCount - getColumnIndex(index);

		} else {
			if (getColumnIndex(index) <= columnCount / 2) {
				appItemView = new BigAppItemView(getContext());
				layoutIndex = columnCount - getColumnIndex(index) * 2;
			} else {
				appItemView = new SmallAppItemView(getContext());
				layoutIndex = columnCount
						- (2 * (getColumnIndex(index) - columnCount / 2) - 1);
			}
		}
		int bottomMargin = 4;// 每个APP的间距
		ViewGroup viewGroup = (ViewGroup) this.getChildAt(layoutIndex);
		int itemHeight;
		if (appItemView instanceof BigAppItemView) {
			// Big tiles are 1.29 times the column width tall and small ones 0.97 times, e.g. 129
			// and 97 px for a 100 px column.
			itemHeight = (int) (itemWidth * 1.29f);
		} else {
			itemHeight = (int) (itemWidth * 0.97f);
		}
		LayoutParams params = new LayoutParams(itemWidth, itemHeight);
		params.topMargin = bottomMargin;
		// Inserting at index 0 puts each new tile on top of its column, so in bottom mode the
		// column grows upward from the bottom edge.
		if(!ViewConfig.getInstance().isPostionTop()){
			viewGroup.addView(appItemView, 0, params);
		}else{
			viewGroup.addView(appItemView, params);
		}
		return appItemView;
	}

	/**
	 * Turns a 1-based position into a 1-based row and column; with 4 columns, position 4 is row 1
	 * column 4 and position 5 is row 2 column 1.
	 */
	private int getRowIndex(int index) {
		if (index % columnCount == 0) {
			return index / (columnCount);
		} else {
			return index / (columnCount) + 1;
		}
	}

	private int getColumnIndex(int index) {
		if (index % columnCount == 0) {
			return columnCount;
		} else {
			return index % columnCount;
		}
	}
}
