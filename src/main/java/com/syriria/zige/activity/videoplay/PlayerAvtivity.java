/*
 * Plays one video from the list passed in the Intent with a VideoView, titled by the video's name.
 * The playing flag holds the state the user asked for; showPlayState writes it and relabels the
 * button, and it is flipped by button taps and set false on completion and in onPause.
 */
package com.syriria.zige.activity.videoplay;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.syriria.zige.R;
import com.syriria.zige.activity.BaseActivity;
import com.syriria.zige.pojo.VideoInfo;

import java.util.ArrayList;

/**
 * 普通视频播放页：播放列表中 position 处视频的 videoUrl，可返回、暂停和继续
 */
public class PlayerAvtivity extends BaseActivity {
	private VideoView videoView;
	private TextView btn_pause;
	/** 要求的播放状态（准备好之前 VideoView.isPlaying 还是 false） */
	private boolean playing;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);
		// Defaults to position 0; the list extra must be present, since get is called on it
		// directly.
		int position = getIntent().getIntExtra("position", 0);
		ArrayList<VideoInfo> playList = (ArrayList<VideoInfo>) getIntent().getSerializableExtra("playList");
		VideoInfo video = playList.get(position);

		serchViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = serchViewById(R.id.title_name);
		tv_title.setText(video.getVideoName());

		videoView = serchViewById(R.id.surfaceview);
		btn_pause = serchViewById(R.id.pause);
		btn_pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playing) {
					videoView.pause();
				} else {
					videoView.start();
				}
				// The flag is flipped after the call, so the button then shows the next action.
				showPlayState(!playing);
			}
		});
		//播放完毕显示“播放”
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				showPlayState(false);
			}
		});
		videoView.setVideoURI(Uri.parse(video.getVideoUrl()));
		// VideoView starts once the URI is prepared, so the button shows pause from the outset.
		videoView.start();
		showPlayState(true);
	}

	/**
	 * 按钮显示下一步操作：播放中为“暂停”，否则为“播放”
	 */
	private void showPlayState(boolean playing) {
		this.playing = playing;
		if (playing) {
			btn_pause.setText("暂停");
			btn_pause.setBackgroundResource(R.color.vr_btn_pause);
		} else {
			btn_pause.setText("播放");
			btn_pause.setBackgroundResource(R.color.vr_btn_play);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses playback and resets the button to play, so returning needs a
		// tap to resume.
		videoView.pause();
		showPlayState(false);
	}
}
