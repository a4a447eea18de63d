/*
 * Detail page that fetches one video by id from videoDetail, fills the shared detail views through
 * VideodetailActivity.showVideo and plays it through VideodetailActivity.playVideo. Subclasses can
 * change the layout, the id source and the play action through the three protected hooks, which
 * onCreate calls in that order; the play button does nothing until the fetch has filled playList.
 */
package com.syriria.zige.activity.videoplay;

import android.os.Bundle;
import android.view.View;

import com.syriria.zige.R;
import com.syriria.zige.activity.BaseActivity;
import com.syriria.zige.pojo.VideoInfo;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 活动视频详情页：按 videoId 从服务器取得视频后显示，播放同视频详情页
 */
public class ActivityVideodetailActivity extends BaseActivity {
	/** 取得的视频，作为只有一项的播放列表 */
	private ArrayList<VideoInfo> playList = new ArrayList<VideoInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Whatever layout the hook returns must keep lay_back, img_video_play and the ids
		// showVideo looks up.
		setContentView(getLayoutId());
		serchViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		serchViewById(R.id.img_video_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the response arrives, or after it failed, the list is empty and the tap
				// is ignored.
				if (playList.size() > 0) {
					play(playList);
				}
			}
		});
		loadVideo(getVideoId());
	}

	protected int getLayoutId() {
		return R.layout.activity_activityvideodetails;
	}

	protected String getVideoId() {
		return getIntent().getStringExtra("videoId");
	}

	protected void play(ArrayList<VideoInfo> playList) {
		// Always position 0, since the list holds only the fetched video.
		VideodetailActivity.playVideo(this, playList, 0);
	}

	/**
	 * 取视频详情
	 */
	private void loadVideo(String videoId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", videoId);
		showLoadingDialog();
		TaskExecutor.getInstance().execute(new PostRequestTask(params, this,
				UrlUtils.getServer() + "/app/common/videoDetail") {
			@Override
			protected void handleResponse(String response) {
				// The loading dialog is closed on both the response path and the error path.
				closeLoadingDialog();
				try {
					VideoInfo video = VideodetailActivity.parseVideoDetail(response);
					playList.clear();
					playList.add(video);
					VideodetailActivity.showVideo(ActivityVideodetailActivity.this, video);
				} catch (Exception e) {
					// A non-zero server code or a parse failure opens the error screen with its
					// message.
					showErrorDialog(e.getMessage());
				}
			}

			@Override
			protected void handleError() {
				closeLoadingDialog();
			}
		});
	}
}
