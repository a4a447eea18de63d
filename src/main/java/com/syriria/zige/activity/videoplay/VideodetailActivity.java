/*
 * Detail screen for one entry of a list passed in the Intent: it shows the video's name, theme,
 * description and image, plays on tap, and opens a screen-operation guide while the stored guide
 * flag is false. Its static helpers are shared: showVideo fills the common detail ids on any
 * activity, playVideo picks the plain or panorama player by videoType, and parseVideoDetail turns
 * a videoDetail response into a type 1 VideoInfo.
 */
package com.syriria.zige.activity.videoplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.activity.BaseActivity;
import com.syriria.zige.bj_vr.BJVrPlayActivity;
import com.syriria.zige.operationgudie.ScreenOperateDialog;
import com.syriria.zige.pojo.VideoInfo;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.VolleyImageUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 视频详情页：显示播放列表中 position 处的视频，播放时按类型进入普通播放或全景播放
 */
public class VideodetailActivity extends BaseActivity {
	private ArrayList<VideoInfo> playList;
	private int position;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videodetails);
		// position must lie inside playList, because showVideo and the play button both index it
		// directly.
		position = getIntent().getIntExtra("position", 0);
		playList = (ArrayList<VideoInfo>) getIntent().getSerializableExtra("playList");

		serchViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		serchViewById(R.id.img_video_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVideo(VideodetailActivity.this, playList, position);
			}
		});
		showVideo(this, playList.get(position));

		//首次进入显示操作引导
		boolean guided = (Boolean) SharedPreferencesUtils.getValue(this,
				SharedPreferencesUtils.videodetails_operate_guide, false);
		// The flag is only read here; while it is stored as false, the guide opens on every entry.
		if (!guided) {
			new ScreenOperateDialog().show(getSupportFragmentManager(), "screenOperate");
		}
	}

	/**
	 * 在详情页上显示视频的名称、主题、简介和图片（各详情页布局用同样的 id）
	 */
	public static void showVideo(Activity activity, VideoInfo video) {
		((TextView) activity.findViewById(R.id.video_title)).setText(video.getVideoName());
		((TextView) activity.findViewById(R.id.video_type)).setText(video.getVideoTypeName());
		((TextView) activity.findViewById(R.id.video_context)).setText(video.getVideoDesc());
		// Each lookup above is cast, so every layout passed in must have all four ids with these
		// view types.
		VolleyImageUtils.displayImage(video.getVideoPicUrl(),
				(ImageView) activity.findViewById(R.id.img_videodetails_bg), activity);
	}

	/**
	 * 播放：普通视频（videoType 0）进入 PlayerAvtivity，VR视频（1）进入 BJVrPlayActivity
	 */
	static void playVideo(Activity activity, ArrayList<VideoInfo> playList, int position) {
		Intent intent;
		// Only videoType 1 goes to the panorama player; 0 or any other value, e.g. 2, goes to
		// PlayerAvtivity.
		if (playList.get(position).getVideoType() == 1) {
			intent = new Intent(activity, BJVrPlayActivity.class);
		} else {
			intent = new Intent(activity, PlayerAvtivity.class);
		}
		intent.putExtra("position", position);
		// Only the list and position are passed, with no video id, so BJVrPlayActivity plays the
		// list entry directly instead of fetching it.
		intent.putExtra("playList", playList);
		activity.startActivity(intent);
	}

	/**
	 * 解析 videoDetail 的应答，code 不为 0 时抛出带服务器消息的异常
	 */
	public static VideoInfo parseVideoDetail(String response) throws Exception {
		JSONObject object = new JSONObject(response);
		// Checked before reading video, so an error reply throws the server message rather than a
		// missing-key error.
		if (object.getInt("code") != 0) {
			throw new Exception(object.getString("message"));
		}
		JSONObject json = object.getJSONObject("video");
		VideoInfo video = new VideoInfo();
		// Type 1 marks a plain video entry as in the list fragments; videoType is read as well, so
		// playVideo can pick the panorama player.
		video.setType(1);
		video.setId(json.getString("vid"));
		video.setVideoName(json.getString("videoName"));
		video.setVideoDesc(json.getString("videoDesc"));
		video.setVideoPicUrl(json.getString("videoPicUrl"));
		video.setVideoUrl(json.getString("videoUrl"));
		video.setVideoType(json.getInt("videoType"));
		video.setVideoTypeName(json.getString("themeName"));
		video.setThemeVoiceUrl(json.getString("themeVoiceUrl"));
		return video;
	}
}
