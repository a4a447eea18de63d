/*
 * Robolectric test for the home screen's theme-voice button. It waits until the voice of today's
 * first video is playing, then clicks the button twice and checks the drawable, the isplayvoice
 * preference and whether the player is running. The MediaPlayer is read from the activity's
 * private voicePlayer field by reflection. The last step tears the launched controller down to see
 * that player reach its end state.
 */
package com.syriria.zige.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.syriria.zige.R;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Theme voice on / off. */
public class VoiceTest extends HomeTestCase {

    @Test
    public void voiceButtonSwitchesImagePreferenceAndPlayback() throws Exception {
        returningUser();
        final HomedActivity activity = launch();
        // page 2 is today's first video, whose theme voice starts playing
        pager(activity).setCurrentItem(2);
        waitForTitle(activity, "小熊刷牙");
        // Playback begins some time after the page is shown, so the test polls the player until it
        // reports playing before it checks the data source.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player(activity).isPlaying();
            }
        });
        assertEquals(DataSource.toDataSource("http://127.0.0.1:" + server.getPort() + "/media/101.mp3"),
                shadowOf(player(activity)).getDataSource());

        ImageView voice = activity.findViewById(R.id.image_voice_play);
        voice.performClick();
        assertEquals(R.drawable.whiteday_bg_voice_play_no, shadowOf(voice.getDrawable()).getCreatedFromResId());
        // The preference holds the muted state: true after the first click, when playback stops,
        // and false after the second click, when it resumes.
        assertTrue((Boolean) SharedPreferencesUtils.getValue(activity, "isplayvoice", false));
        assertFalse(player(activity).isPlaying());

        voice.performClick();
        assertEquals(R.drawable.whiteday_bg_voice_play, shadowOf(voice.getDrawable()).getCreatedFromResId());
        assertFalse((Boolean) SharedPreferencesUtils.getValue(activity, "isplayvoice", true));
        assertTrue(player(activity).isPlaying());

        // 离开首页：语音停止并释放
        MediaPlayer playing = player(activity);
        launched.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    private static MediaPlayer player(HomedActivity activity) {
        return ReflectionHelpers.getField(activity, "voicePlayer");
    }
}
