/*
 * Drives the VR player screen the way a user reaches it: it logs in a returning user, opens the
 * home screen, clicks a pager page, and builds the activity from the intent that click started.
 * Tests then steer the player through Robolectric's ShadowMediaPlayer, idling the main looper so
 * that prepare, info, progress and seek results get delivered. The one controller field links
 * openVrPage to leave(), so every test opens a screen before it leaves one. The seek test also
 * sleeps in real time and polls, because progress reports reach the seek bar only after real time
 * passes.
 */
package com.syriria.zige.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.syriria.zige.R;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.bj_vr.BJVrPlayActivity;
import com.syriria.zige.operationgudie.SlidingAroundOperateDialog;
import com.syriria.zige.view.panoplayer.PanoPlayerView;
import com.syriria.zige.view.panoplayer.VideoPlayer;
import com.syriria.zige.view.panoplayer.VideoStateListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The VR player, opened from home pager pages; VideoPlayer's states through the shadow media player. */
public class VrPlayTest extends VideoTestCase {

    /**
     * The intent is taken from what the home activity started, not written by hand, so the VR
     * screen gets exactly the extras the home page put in; setup() then runs create, start and
     * resume.
     */
    private BJVrPlayActivity openVrPage(int page) throws Exception {
        returningUser();
        HomedActivity home = launch();
        clickPage(home, page);
        Intent intent = nextStarted(home, BJVrPlayActivity.class);
        controller = Robolectric.buildActivity(BJVrPlayActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Each openVrPage overwrites this field and leave() reads it, so a test that opens a second
     * screen has to leave the first one before opening again.
     */
    private ActivityController<BJVrPlayActivity> controller;

    /**
     * Sends a down event and an up event with the same time and the same point, (100, 100), so the
     * view's own touch handling sees a tap with no movement; both events are dispatched directly
     * rather than queued on the looper.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void vrVideoPreparesPlaysPausesAndTapTogglesBars() throws Exception {
        // Page 3 carries a video that needs no extra request: the title and the 102.mp4 source
        // asserted below come straight from the play list the home screen passed.
        BJVrPlayActivity vr = openVrPage(3);
        assertEquals("太空漫步", text(vr, R.id.back_text));
        SlidingAroundOperateDialog guide = (SlidingAroundOperateDialog) vr.getSupportFragmentManager()
                .findFragmentByTag("slidingAround");
        assertTrue(guide.getDialog().isShowing());

        // Until this idle the shadow player has not delivered its prepare result, so neither the
        // data-source check nor the PAUSED state below could be relied on.
        shadowOf(Looper.getMainLooper()).idle(); // prepareAsync answers
        ShadowMediaPlayer media = shadowOf(panoPlayer(vr));
        // media() builds the URL on the test server's current port, so this only matches if the
        // screen took the URL the server gave, unchanged.
        assertEquals(DataSource.toDataSource(media("102.mp4")), media.getDataSource());
        // prepared: started, paused and rewound by VideoPlayer
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        View play = vr.findViewById(R.id.btn_play);
        View pause = vr.findViewById(R.id.btn_pause);

        // The shadow player renders nothing, so the rendering-start info that a real player sends
        // after its first frame is sent by hand before the buttons are checked.
        play.performClick();
        media.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0); // first frame: goes on
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        pause.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        assertEquals(View.VISIBLE, play.getVisibility());

        // tap() goes through dispatchTouchEvent rather than performClick, so the panorama view's
        // own gesture handling decides that this counts as a tap that toggles the bars.
        tap(pano(vr));
        assertEquals(View.GONE, vr.findViewById(R.id.lay_title).getVisibility());
        assertEquals(View.GONE, vr.findViewById(R.id.lay_foot).getVisibility());
        tap(pano(vr));
        assertEquals(View.VISIBLE, vr.findViewById(R.id.lay_title).getVisibility());
        assertEquals(View.VISIBLE, vr.findViewById(R.id.lay_foot).getVisibility());
        leave();
    }

    /** Seek, gyro and VR-mode buttons; leaving the screen releases the player and the sensor. */
    @Test
    public void controlsSeekGyroVrModeAndLeavingCleansUp() throws Exception {
        BJVrPlayActivity vr = openVrPage(3);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = panoPlayer(vr);
        vr.findViewById(R.id.btn_play).performClick();
        // Changing the period after play restarts the timer at 0.2 s, so each 300 ms sleep below
        // spans at least one report.
        pano(vr).getVideoPlayer().setProgressNotificationPeriod(0.2); // rescheduled: the bar follows below

        final SeekBar seekBar = vr.findViewById(R.id.seek_bar);
        // The listener is read from SeekBar's private field so the test can call start and stop
        // tracking itself, bracketing the drag as the framework would.
        SeekBar.OnSeekBarChangeListener seek = ReflectionHelpers.getField(seekBar, "mOnSeekBarChangeListener");
        seek.onStartTrackingTouch(seekBar);
        Thread.sleep(300); // a report the timer sent before the drag began lands first
        shadowOf(Looper.getMainLooper()).idle();
        seekBar.setProgress(50);
        // The check after this sleep holds only if the player leaves the bar alone while tracking;
        // otherwise the report sent during the sleep would overwrite the 50.
        Thread.sleep(300); // the progress timer (every 0.2 s) leaves the dragged thumb alone
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, seekBar.getProgress());
        seek.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        // The seek position is progress over max times the duration: 50 / 100 of the 60000 ms the
        // shadow player reports gives 30000.
        assertEquals(30000, player.getCurrentPosition()); // half of 60 s
        // after the seek the bar follows playback again: 6 s later 36 s of 60
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The bar is polled because the timer's report arrives later in real time; 36 s of 60 s on
        // a 0 to 100 bar is 60.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seekBar.getProgress() == 60;
            }
        });

        PanoPlayerView pano = pano(vr);
        // Each switch of gyro control registers or removes one listener on the rotation-vector
        // sensor that VideoTestCase adds before every test.
        vr.findViewById(R.id.btn_control_mode).performClick();
        assertTrue(pano.isGyroControlEnabled());
        assertEquals(1, shadowOf(sensorManager()).getListeners().size());
        vr.findViewById(R.id.btn_control_mode).performClick();
        assertFalse(pano.isGyroControlEnabled());
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());

        vr.findViewById(R.id.btn_display_mode).performClick();
        assertTrue(pano.isVrModeEnabled());
        vr.findViewById(R.id.btn_display_mode).performClick();
        assertFalse(pano.isVrModeEnabled());

        // Gyro is turned back on before leaving, so the empty listener list at the end shows that
        // destroying the screen, not the button, removed the sensor listener.
        vr.findViewById(R.id.btn_control_mode).performClick();
        leave();
        // ShadowMediaPlayer moves to END on release(), so this shows the player was released when
        // the screen was destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
    }

    /** An activity page (videoId) takes its video from videoDetail. */
    @Test
    public void activityPageLoadsItsVideo() throws Exception {
        // Page 1 carries only a video id, so the title and source come from a videoDetail request
        // over HTTP; the title is therefore awaited rather than read at once.
        BJVrPlayActivity vr = openVrPage(1);
        awaitText(vr, R.id.back_text, "海底世界");
        assertEquals(DataSource.toDataSource(media("201.mp4")), shadowOf(panoPlayer(vr)).getDataSource());
        leave();
    }

    /** Buffering pauses, the end stops; after a failed prepare play does nothing. */
    @Test
    public void bufferingEndAndFailedPrepare() throws Exception {
        BJVrPlayActivity vr = openVrPage(3);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer media = shadowOf(panoPlayer(vr));
        View play = vr.findViewById(R.id.btn_play);
        play.performClick();
        media.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick(); // resumes from buffering
        assertEquals(View.GONE, play.getVisibility());
        media.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        ((VideoPlayer) pano(vr).getVideoPlayer()).onBufferingUpdate(panoPlayer(vr), 100); // enough ahead: resumes
        assertEquals(View.GONE, play.getVisibility());
        vr.findViewById(R.id.btn_pause).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
        play.performClick();
        // Completion is fired by hand; the play button shows again, and the next play must reach
        // STARTED from the completed state.
        media.invokeCompletionListener();
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick(); // plays again from the start
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
        leave();

        // the media never prepares and fails with an error
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, -1);
            }
        });
        BJVrPlayActivity failed = openVrPage(3);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer failedMedia = shadowOf(panoPlayer(failed));
        failedMedia.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // not prepared: play does not start the player
        failed.findViewById(R.id.btn_play).performClick();
        // Still ERROR after the click shows that play moved the player neither to STARTED nor out
        // of the failed state.
        assertEquals(ShadowMediaPlayer.State.ERROR, failedMedia.getState());
        leave();
    }

    /** A period set before preparing; a data source that cannot be set is a failed prepare. */
    @Test
    public void earlyPeriodAndFailedDataSource() throws Exception {
        // A one-element array, so the anonymous listener can record the prepare result for the
        // test to read.
        final boolean[] failed = {false};
        VideoStateListener listener = new VideoStateListener() {
            public void onPrepared(boolean success) { failed[0] = !success; }
            public void onProgress(float progress, float preloaded) {}
            public void onStarted() {}
            public void onResumed() {}
            public void onPaused(boolean buffering) {}
            public void onStopped() {}
        };
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        player.setVideoStateListener(listener);
        // The period is set while the player has no media yet, before prepare creates anything to
        // report on.
        player.setProgressNotificationPeriod(0.2);
        player.prepare(media("102.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(failed[0]);
        player.cleanUp();

        // addException makes the shadow's setDataSource throw this IOException for that URL, so
        // prepare reports failure through onPrepared(false) at once, with no looper idle.
        ShadowMediaPlayer.addException(DataSource.toDataSource(media("none.mp4")), new IOException());
        player = new VideoPlayer(RuntimeEnvironment.getApplication());
        player.setVideoStateListener(listener);
        player.prepare(media("none.mp4"));
        assertTrue(failed[0]);
        player.cleanUp();
    }

    /** Leaves the screen before any GL surface exists (no GL thread runs here): nothing throws. */
    private void leave() {
        // Lifecycle order: pause, stop, destroy. The tests expect the player release and the
        // sensor cleanup to happen in this chain.
        controller.pause().stop().destroy();
    }
}
