/*
 * Fills three hooks of ActivityVideodetailActivity: its own layout, a video id read from the
 * activityVideoId extra, and a play step that opens BJVrPlayActivity with the list.
 */
package com.syriria.zige.bj_vr;

import android.content.Intent;

import com.syriria.zige.R;
import com.syriria.zige.activity.videoplay.ActivityVideodetailActivity;
import com.syriria.zige.pojo.VideoInfo;

import java.util.ArrayList;

/**
 * VR活动视频详情页：同活动视频详情页按 activityVideoId 取得活动的视频后显示，播放进入全景播放页
 */
public class BJVrPlayDetailActivity extends ActivityVideodetailActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bjvr_detial;
	}

	@Override
	protected String getVideoId() {
		return getIntent().getStringExtra("activityVideoId");
	}

	@Override
	protected void play(ArrayList<VideoInfo> playList) {
		Intent intent = new Intent(this, BJVrPlayActivity.class);
		// Playback opens at the first entry, and the list travels as a Serializable extra, so
		// VideoInfo must stay serializable.
		intent.putExtra("position", 0);
		intent.putExtra("playList", playList);
		startActivity(intent);
	}
}
