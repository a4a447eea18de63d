/*
 * Wraps a PanoPlayerView together with play, pause, gyro, VR display and fullscreen buttons and a
 * seek bar, all inflated from one layout by initView, which every constructor calls. User actions
 * travel from click and seek listeners into the panorama view or its video player. Player events
 * come back through the VideoStateListener methods, which swap the play and pause buttons and move
 * the seek bar. Fullscreen is handed to a FullscreenCallback set from outside, and while none is
 * set the fullscreen button does nothing.
 */
package com.syriria.zige.bj_vr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.syriria.zige.R;
import com.syriria.zige.view.panoplayer.PanoPlayerView;
import com.syriria.zige.view.panoplayer.VideoStateListener;

/**
 * Pano播放器视图
 */

public class VrPlayerView extends RelativeLayout implements VideoStateListener {
    private PanoPlayerView mPanoView;
    private ImageButton mBtnPlay;
    private ImageButton mBtnPause;
    private Button mBtnControlMode;
    private Button mBtnDisplayMode;
    private SeekBar mSeekBar;

    /**
     * Optional; it stays null until setFullscreenCallback is called, and the fullscreen click
     * handler checks for null before using it.
     */
    private FullscreenCallback mFullscreenCallbackImpl;

    //  设置全屏切换的回调
    public void setFullscreenCallback(FullscreenCallback mFullscreenCallbackImpl) {
        this.mFullscreenCallbackImpl = mFullscreenCallbackImpl;
    }

    public VrPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public VrPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VrPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //播放视图的初始化
    private void initView(Context context) {

        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById lookups below can only succeed after this call.
        inflate(context, R.layout.player_view, this);

        mPanoView = (PanoPlayerView) findViewById(R.id.pano_view);
        mBtnPlay = (ImageButton) findViewById(R.id.btn_play);
        mBtnPause = (ImageButton) findViewById(R.id.btn_pause);
        mBtnControlMode = (Button) findViewById(R.id.btn_control_mode);
        mBtnDisplayMode = (Button) findViewById(R.id.btn_display_mode);
        // The fullscreen button is kept as a local because only its own listener ever uses it.
        Button mBtnFullscreen = (Button) findViewById(R.id.btn_fullscreen);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);

        //播放按钮的点击事件
        //播放和暂停按钮的显示和隐藏
        mBtnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPanoView != null) {
                    mPanoView.getVideoPlayer().play();
                    // The buttons are swapped right away instead of waiting for onStarted, which
                    // later sets the same state again.
                    mBtnPlay.setVisibility(GONE);
                    mBtnPause.setVisibility(VISIBLE);
                }
            }
        });
        //暂停按钮的点击事件
        mBtnPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPanoView != null) {
                    mPanoView.getVideoPlayer().pause();
                    mBtnPause.setVisibility(GONE);
                    mBtnPlay.setVisibility(VISIBLE);
                }
            }
        });
        //陀螺仪控制模式的切换
        mBtnControlMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips gyro control from the panorama view's current state, so this
                // class keeps no copy of the mode that could fall out of sync.
                mPanoView.setGyroControlEnabled(!mPanoView.isGyroControlEnabled());
            }
        });
        //显示模式的点击事件
        mBtnDisplayMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the VR display mode the same way, reading the current value from the
                // panorama view on each click.
                mPanoView.setVrModeEnabled(!mPanoView.isVrModeEnabled());
            }
        });
        //全屏显示的点击事件
        mBtnFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullscreenCallbackImpl != null) {
                    mFullscreenCallbackImpl.toggleFullscreen();
                }
            }
        });
        //SeekBar的监听
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Scrolling events are ONLY triggered by user scrolling the SeekBar. For other
                    // types of progress update (via `seekBar.setProgress(progress)`), no `seekToPercentage`
                    // will be triggered.
                    mPanoView.getVideoPlayer().seekToPercentage(progress / 100d);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Opens a seek when dragging starts; onStopTrackingTouch closes it with afterSeek,
                // so the two calls always come as a pair per drag.
                mPanoView.getVideoPlayer().beforeSeek();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once more to the final thumb position before afterSeek; progress runs 0 to
                // 100, so 37 becomes 0.37, and the 100d keeps the division in double where integer
                // division would give 0.
                mPanoView.getVideoPlayer().seekToPercentage(seekBar.getProgress() / 100d);
                mPanoView.getVideoPlayer().afterSeek();
            }
        });

        //设置监听
        mPanoView.getVideoPlayer().setVideoStateListener(this);
    }

    /**
     * 视频播放状态监听
     *
     * @param succeed
     */
    @Override
    public void onPrepared(boolean succeed) {
        // The play button is enabled only on a successful prepare; a failed prepare leaves it in
        // whatever state the layout gave it.
        if (succeed) {
            mBtnPlay.setEnabled(true);
        }
    }

    @Override
    public void onStarted() {
        mBtnPlay.setVisibility(GONE);
        mBtnPause.setVisibility(VISIBLE);
    }

    @Override
    public void onPaused(boolean needBuffer) {
        // Shows play whatever the value of needBuffer, so a pause caused by buffering looks the
        // same as a user pause.
        mBtnPause.setVisibility(GONE);
        mBtnPlay.setVisibility(VISIBLE);
    }

    @Override
    public void onResumed() {
        mBtnPlay.setVisibility(GONE);
        mBtnPause.setVisibility(VISIBLE);
    }

    @Override
    public void onProgress(float currentPercentge, float loadedPercentage) {
        // Player fractions from 0 to 1 are scaled to the 0 to 100 bar; the cast truncates, so
        // 0.456 becomes 45. Because fromUser is false here, the seek listener does not seek back.
        mSeekBar.setProgress((int) (currentPercentge * 100));
        mSeekBar.setSecondaryProgress((int) (loadedPercentage * 100));
    }

    @Override
    public void onStopped() {
        mBtnPause.setVisibility(GONE);
        mBtnPlay.setVisibility(VISIBLE);
    }

    //全屏接口的回调
    public interface FullscreenCallback {
        /**
         * Called on each fullscreen click; the implementer decides how to enter or leave
         * fullscreen and must track which state is current.
         */
        void toggleFullscreen();
    }
}
