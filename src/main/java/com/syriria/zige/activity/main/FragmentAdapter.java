/*
 * Supplies the three day pages of the main screen's ViewPager, creating each fragment on first
 * request and handing back the same instance on later requests.
 */
package com.syriria.zige.activity.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 主页面 底下 viewpager  fragment的适配器
 *
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	public static final int TAB_TODAY = 0;
	public static final int TAB_YESTERDAY = 1;
	public static final int TAB_BEFOREYSERDAY = 2;
	/**
	 * Page count, not a page index: getCount returns it, so the pager asks only for positions 0 to
	 * 2.
	 */
	public static final int TAB_SUM = 3;
	// 1.今天 2.昨天 3. 前天
	
	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	/**
	 * Lazily filled caches, one per page, which getItem reuses once set.
	 */
	public Fragment fragment_today;
	public Fragment fragment_yesterday;
	public Fragment fragment_beforyesterday;
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case TAB_TODAY:
			if (fragment_today == null) {
				fragment_today = new TodayFragment();
			}
			fragment = fragment_today;
			break;
		case TAB_YESTERDAY:
			if(fragment_yesterday == null){
				fragment_yesterday = new YesterdayFragment();
			}
			fragment = fragment_yesterday;
			break;
		case TAB_BEFOREYSERDAY:
			if(fragment_beforyesterday == null){
				fragment_beforyesterday = new BeforeYesterdayFragment();
			}
			fragment = fragment_beforyesterday;
			break;
		// Any other position falls back to the today page instead of returning null.
		default:
			if(fragment_today == null){
				fragment_today = new TodayFragment();
			}
			fragment = fragment_today;
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return TAB_SUM;
	}

}
