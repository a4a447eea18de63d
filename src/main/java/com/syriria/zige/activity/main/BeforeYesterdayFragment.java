/*
 * Shows videos from two days back; this constructor runs after YesterdayFragment's, so it changes
 * only the day index, layout, item layout and pager id and keeps the inherited caption ids.
 */
package com.syriria.zige.activity.main;

import com.syriria.zige.R;

/**
 * 前天的视频（videoList，dayIndex 2）
 */
public class BeforeYesterdayFragment extends YesterdayFragment {

    public BeforeYesterdayFragment() {
        dayIndex = "2";
        layoutId = R.layout.fragment_beforeyesterday;
        itemLayoutId = R.layout.beforeyesterday_item_fragment;
        pagerId = R.id.beforyesterday_viewpager;
    }
}
