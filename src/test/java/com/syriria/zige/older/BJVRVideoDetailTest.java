/*
 * Robolectric test for the VR demo detail screen. It registers the demo media with
 * ShadowMediaPlayer so the screen's player can prepare. It then checks the play and pause buttons,
 * the VR display mode, and the fullscreen toggle against the window's flags, the decor's system UI
 * visibility and the dock.
 */
package com.syriria.zige.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.syriria.zige.R;
import com.syriria.zige.bj_vr.BJVRVideoDetail;
import com.syriria.zige.utils.UrlUtils;
import com.syriria.zige.view.Utils;
import com.syriria.zige.view.panoplayer.PanoPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The VR demo detail. */
public class BJVRVideoDetailTest extends OlderTestCase {

    @Test
    public void playsTheDemoVideoAndTogglesFullscreen() {
        // 只有演示地址（路径跟着服务器设置）是能播放的媒体
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UrlUtils.getServer() + "/media/demo.mp4"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        BJVRVideoDetail activity = Robolectric.buildActivity(BJVRVideoDetail.class).setup().get();
        // Idling the main looper runs the queued prepare work before the buttons are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        View play = activity.findViewById(R.id.btn_play);
        View pause = activity.findViewById(R.id.btn_pause);
        assertTrue(play.isEnabled()); // 已准备好
        play.performClick();
        // Play and pause swap visibility, so each button is checked after the other one is
        // clicked.
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertTrue(((PanoPlayerView) activity.findViewById(R.id.pano_view)).getVideoPlayer().isPlaying());
        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        click(activity, R.id.btn_display_mode);
        assertTrue(((PanoPlayerView) activity.findViewById(R.id.pano_view)).isVrModeEnabled());

        View decor = activity.getWindow().getDecorView();
        click(activity, R.id.btn_fullscreen);
        // Fullscreen is checked three ways: the decor's UI flags equal Utils.Immersionstate, the
        // dock is gone and FLAG_FULLSCREEN is set. The second click restores UnImmersionstate and
        // the dock.
        assertEquals(Utils.Immersionstate, decor.getSystemUiVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_vr_videodetail_dock).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        click(activity, R.id.btn_fullscreen);
        assertEquals(Utils.UnImmersionstate, decor.getSystemUiVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_vr_videodetail_dock).getVisibility());
    }
}
