/*
 * Panorama player screen: it reads a list and position from the Intent, but when a video id extra
 * is present it fetches that video from videoDetail instead of using the list entry. Either path
 * ends in playVideo, which sets the title and prepares the player. A tap on the picture toggles
 * the title bar and footer together, the player follows the activity's resume and pause, and a
 * sliding guide opens while the stored guide flag is false.
 */
package com.syriria.zige.bj_vr;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.activity.BaseActivity;
import com.syriria.zige.activity.videoplay.VideodetailActivity;
import com.syriria.zige.operationgudie.SlidingAroundOperateDialog;
import com.syriria.zige.pojo.VideoInfo;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.StringUtils;
import com.syriria.zige.utils.UrlUtils;
import com.syriria.zige.view.panoplayer.PanoPlayerView;
import com.syriria.zige.view.panoplayer.TitleAndBottomListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * VR全景播放页：播放列表中 position 处的视频；活动（带 videoId）的视频先从服务器取得。
 * 点画面显示/隐藏标题栏和底部控制条。
 */
public class BJVrPlayActivity extends BaseActivity {
	private PanoPlayerView panoView;
	private View lay_title;
	private View lay_foot;
	private TextView tv_title;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, the last point at which window features can still be
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bj_vrplay);
		int position = getIntent().getIntExtra("position", 0);
		// Read even when an id is present, but only indexed when there is no id.
		ArrayList<VideoInfo> playList = (ArrayList<VideoInfo>) getIntent().getSerializableExtra("playList");
		//活动的视频 id：HomedActivity 传 videoId，HomeActivity 和 TodayFragment 传 activityVideoId
		String videoId = getIntent().getStringExtra("videoId");
		// Falls back to activityVideoId only when videoId is absent, not when it is present but
		// empty.
		if (videoId == null) {
			videoId = getIntent().getStringExtra("activityVideoId");
		}

		panoView = serchViewById(R.id.pano_view);
		lay_title = serchViewById(R.id.lay_title);
		lay_foot = serchViewById(R.id.lay_foot);
		tv_title = serchViewById(R.id.back_text);
		serchViewById(R.id.vrplay_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//点画面显示或隐藏标题栏和底部控制条
		panoView.setTitleAndBottomListener(new TitleAndBottomListener() {
			@Override
			public void showOrhide() {
				// The footer takes the title bar's new state instead of toggling on its own, so
				// the two cannot drift apart.
				int visibility = lay_title.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				lay_title.setVisibility(visibility);
				lay_foot.setVisibility(visibility);
			}
		});

		// With an id the list entry is not used; e.g. TodayFragment sends activityVideoId for a VR
		// activity, so that activity's video is fetched first.
		if (!StringUtils.isEmpty(videoId)) {
			loadVideo(videoId);
		} else {
			playVideo(playList.get(position));
		}

		//首次进入显示操作引导
		boolean guided = (Boolean) SharedPreferencesUtils.getValue(this,
				SharedPreferencesUtils.videodetails_operate_guide, false);
		if (!guided) {
			new SlidingAroundOperateDialog().show(getSupportFragmentManager(), "slidingAround");
		}
	}

	private void playVideo(VideoInfo video) {
		tv_title.setText(video.getVideoName());
		panoView.getVideoPlayer().prepare(video.getVideoUrl());
	}

	/**
	 * 取活动的视频详情后播放
	 */
	private void loadVideo(String videoId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vid", videoId);
		showLoadingDialog();
		TaskExecutor.getInstance().execute(new PostRequestTask(params, this,
				UrlUtils.getServer() + "/app/common/videoDetail") {
			@Override
			protected void handleResponse(String response) {
				// Closed before parsing, so the dialog goes away whether or not the reply is
				// usable.
				closeLoadingDialog();
				try {
					playVideo(VideodetailActivity.parseVideoDetail(response));
				} catch (Exception e) {
					// A server error code or a parse failure shows the error screen, and nothing
					// is played.
					showErrorDialog(e.getMessage());
				}
			}

			@Override
			protected void handleError() {
				closeLoadingDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		panoView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		panoView.getVideoPlayer().pause();
		panoView.onPause();
	}
}
