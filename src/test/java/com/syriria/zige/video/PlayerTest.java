/*
 * Checks the plain video player that home pager page 2 opens. It loads that page's video, and its
 * pause button switches the VideoView between start and pause and relabels itself. A finished
 * video resets the label to the play wording, and back closes the screen.
 */
package com.syriria.zige.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.syriria.zige.R;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.videoplay.PlayerAvtivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** The normal video player, opened from a home pager page. */
public class PlayerTest extends VideoTestCase {

    @Test
    public void pagePlaysItsVideoWithPauseAndBack() throws Exception {
        returningUser();
        HomedActivity home = launch();
        clickPage(home, 2);
        PlayerAvtivity player = open(PlayerAvtivity.class, nextStarted(home, PlayerAvtivity.class));
        VideoView video = player.findViewById(R.id.surfaceview);
        ShadowVideoView shadow = shadowOf(video);
        // Playback starts as soon as the screen is set up, with the URI of 101.mp4 as built by the
        // media helper.
        assertEquals(media("101.mp4"), shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals("小熊刷牙", text(player, R.id.title_name));
        // While playing, the button offers pause; the next two clicks check that the state and the
        // label flip together both ways.
        assertEquals("暂停", text(player, R.id.pause));

        player.findViewById(R.id.pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertEquals("播放", text(player, R.id.pause));
        player.findViewById(R.id.pause).performClick();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals("暂停", text(player, R.id.pause));

        // played to the end: the button offers to play again
        shadow.getOnCompletionListener().onCompletion(null);
        // Calling the registered completion listener directly simulates the end of playback
        // without any real video running.
        assertEquals("播放", text(player, R.id.pause));

        player.findViewById(R.id.lay_back).performClick();
        // The back layout closes the player rather than starting another screen.
        assertTrue(player.isFinishing());
    }
}
