/*
 * Plays one panorama video in PanoPlayerView and lets the embedded VrPlayerView switch full screen
 * through the callback this activity implements. The address keeps the path of the video_url
 * string and takes the rest from the configured server; the player is paused and resumed with the
 * activity.
 */
package com.syriria.zige.bj_vr;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syriria.zige.R;
import com.syriria.zige.activity.BaseActivity;
import com.syriria.zige.utils.UrlUtils;
import com.syriria.zige.view.Utils;
import com.syriria.zige.view.panoplayer.PanoPlayerView;

/**
 * VR视频详情（演示）：播放 video_url，可切换全屏
 */
public class BJVRVideoDetail extends BaseActivity implements VrPlayerView.FullscreenCallback {

    private VrPlayerView vrPlayerView;
    private PanoPlayerView panoView;
    private View dock; // 播放器下方的内容
    private boolean isFullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as window features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bj_vrvideo_details);
        vrPlayerView = serchViewById(R.id.detailedVRPlayer);
        vrPlayerView.setFullscreenCallback(this);
        dock = serchViewById(R.id.activity_vr_videodetail_dock);
        panoView = serchViewById(R.id.pano_view);
        // 地址的路径不变，协议、主机和端口跟随服务器设置
        String videoUrl = UrlUtils.getServer() + Uri.parse(getString(R.string.video_url)).getPath();
        panoView.getVideoPlayer().prepare(videoUrl);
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

    /**
     * 全屏切换：沉浸式并隐藏下方内容，再点恢复
     */
    @Override
    public void toggleFullscreen() {
        // isFullscreen starts false, so the first call enters full screen and each later call
        // flips it; the window flag, immersion and dock visibility always change together.
        isFullscreen = !isFullscreen;
        View decorView = getWindow().getDecorView();
        if (isFullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Utils.setImmersion(decorView);
            dock.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Utils.setUnImmersion(decorView);
            dock.setVisibility(View.VISIBLE);
        }
    }
}
