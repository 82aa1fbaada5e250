/*
 * Shows a three-page swipeable welcome guide with a row of dot indicators and ends it when the
 * user taps the last page. initData inflates the pages into a list that both the PagerAdapter and
 * the dot lookup read. The page listener lights the dot whose index equals the selected page.
 * Tapping the final page stores the app's version name and a shown flag through
 * SharedPreferencesManager, then replaces this activity with MainActivity.
 */
package com.pingan.jisu.gamehall;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pingan.gamecenter.manager.SharedPreferencesManager;
import com.pingan.jkframe.activity.BaseActivity;

import java.util.ArrayList;

public class AppGuideActivity extends BaseActivity {

	private ArrayList<View> pages;
	private ImageView[] dots;
	/**
	 * Holds one dot view id per page; there must be no more pages than ids here, since dot i is
	 * looked up through dotIds[i].
	 */
	private int[] dotIds = new int[] { R.id.dot1, R.id.dot2, R.id.dot3 };

	@SuppressLint("InflateParams")
	@Override
	protected final void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_app_guide);

		pages = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		View pageMain = inflater.inflate(R.layout.view_welcome_1, null);
		View pageVip = inflater.inflate(R.layout.view_welcome_2, null);
		View pageShare = inflater.inflate(R.layout.view_welcome_3, null);
		pages.add(pageMain);
		pages.add(pageVip);
		pages.add(pageShare);

		pageShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finishGuide();
			}
		});

		// 显示小圆点，标识总共有多少页
		dots = new ImageView[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			dots[i] = (ImageView) findViewById(dotIds[i]);
		}

		ViewPager mainViewPager = (ViewPager) findViewById(R.id.viewpager);
		mainViewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The identity comparison works because instantiateItem returns the page view
				// itself as its key.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				if (pages != null) {
					return pages.size();
				}
				return 0;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pages.get(position), 0);
				return pages.get(position);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pages.get(position));
			}
		});
		mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int num) {
				// For example, selecting page 1 sets dot 1 to dot_selected and dots 0 and 2 to
				// dot_unselected.
				for (int i = 0; i < dotIds.length; i++) {
					if (num == i) {
						dots[i].setImageResource(R.drawable.dot_selected);
					} else {
						dots[i].setImageResource(R.drawable.dot_unselected);
					}
				}
			}
		});
	}

	/**
	 * 结束引导页
	 */
	private void finishGuide() {
		String versionName = "";
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// If the package lookup throws, versionName keeps its initial value, and that value is
			// what gets saved below.
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		SharedPreferencesManager.INSTANCE.saveObject(
				SharedPreferencesManager.SharedPreferencesObject.WELCOME_VERSION,
				versionName);
		SharedPreferencesManager.INSTANCE.saveObject(
				SharedPreferencesManager.SharedPreferencesObject.WELCOME_SHOWED,
				true);
		startActivityAndFinish(MainActivity.class);
	}
}
