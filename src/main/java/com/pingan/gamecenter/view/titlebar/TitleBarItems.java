/*
 * Maps each title bar item key to the ItemView subclass that renders it. Each of those classes
 * passes its own constant to the ItemView constructor, and getItemView returns the class through
 * the ItemProvider interface.
 */
package com.pingan.gamecenter.view.titlebar;

import com.pingan.jkframe.view.item.ItemProvider;
import com.pingan.jkframe.view.item.ItemView;

public enum TitleBarItems implements ItemProvider {
	/**
	 * Unlike the other mapped classes, TitleTextTitleBarItem needs a title String in its
	 * constructor.
	 */
	TITLE_BACK(TitleTextTitleBarItem.class),
	BACK(BackTitleBarItem.class),
	AGREE(AgreeTitleBarItem.class),
	THIRDPARTY_BACK(ThirdPartyBackTitleBarItem.class),
	THIRDPARTY_HOME(ThirdPartyHomeTitleBarItem.class),
	THIRDPARTY_RELOAD(ThirdPartyReloadTitleBarItem.class),
	THIRDPARTY_SHARE(ThirdPartyShareTitleBarItem.class);

	private final Class<? extends ItemView> itemView;

	private TitleBarItems(Class<? extends ItemView> itemView) {
		this.itemView = itemView;
	}

	@Override
	public final Class<? extends ItemView> getItemView() {
		return this.itemView;
	}

}
