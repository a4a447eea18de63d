/*
 * Opens each video detail screen the way the app does: from the home pager, from the side menu or
 * from the older home screen. It then checks the shown fields and which player the play button
 * starts, with which media URL. Each intent is taken from the launching screen with nextStarted
 * and built with open, so every step checks the class the previous screen chose. Details loaded
 * from the server are waited for with awaitText, and the first-run guide dialog is followed
 * through the videodetails_operate_guide preference.
 */
package com.syriria.zige.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.activity.ErrorMsgActivity;
import com.syriria.zige.activity.HomeActivity;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.videoplay.ActivityVideodetailActivity;
import com.syriria.zige.activity.videoplay.MenuVideodetailActivity;
import com.syriria.zige.activity.videoplay.PlayerAvtivity;
import com.syriria.zige.activity.videoplay.VideodetailActivity;
import com.syriria.zige.bean.Menubean;
import com.syriria.zige.bj_vr.BJVrPlayActivity;
import com.syriria.zige.bj_vr.BJVrPlayDetailActivity;
import com.syriria.zige.operationgudie.ScreenOperateDialog;
import com.syriria.zige.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The detail screens, opened from the home screens. */
public class VideoDetailTest extends VideoTestCase {

    /** A video of the home pager shows its detail; play opens the normal player; first-run guide. */
    @Test
    public void homeVideoShowsDetailAndPlays() throws Exception {
        returningUser();
        HomedActivity home = launch();
        // Page 2 holds the ordinary video with id 101 that the player test also uses.
        pager(home).setCurrentItem(2);
        home.findViewById(R.id.tv_video_content).performClick();
        VideodetailActivity detail = open(VideodetailActivity.class, nextStarted(home, VideodetailActivity.class));
        assertEquals("小熊刷牙", text(detail, R.id.video_title));
        assertEquals("好习惯", text(detail, R.id.video_type));
        assertEquals("小熊学会了早晚刷牙", text(detail, R.id.video_context));
        // With the guide flag unset, the detail screen adds the guide as a dialog fragment tagged
        // screenOperate and shows it.
        ScreenOperateDialog guide = (ScreenOperateDialog) detail.getSupportFragmentManager()
                .findFragmentByTag("screenOperate");
        assertTrue(guide.getDialog().isShowing());

        detail.findViewById(R.id.img_video_play).performClick();
        Intent player = nextStarted(detail, PlayerAvtivity.class);
        // The player intent carries pager position 2 and the played item, whose URL is the 101.mp4
        // media.
        assertEquals(2, player.getIntExtra("position", -1));
        assertEquals(media("101.mp4"), playedItem(player).getVideoUrl());
    }

    /** VR video (videoType 1) plays in the VR player; the guide's buttons store the flag. */
    @Test
    public void vrVideoPlaysInVrPlayerAndGuideIsShownOnce() throws Exception {
        returningUser();
        HomedActivity home = launch();
        // Page 3 holds the video whose videoType is 1, so play must start the VR player instead of
        // the normal one.
        pager(home).setCurrentItem(3);
        home.findViewById(R.id.tv_video_content).performClick();
        Intent opened = nextStarted(home, VideodetailActivity.class);
        VideodetailActivity detail = open(VideodetailActivity.class, opened);
        ScreenOperateDialog guide = (ScreenOperateDialog) detail.getSupportFragmentManager()
                .findFragmentByTag("screenOperate");
        guide.getView().findViewById(R.id.btn_ok).performClick();
        // Idling the main looper lets the dismissal run. getDialog can be null after that, hence
        // the two-part check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.getDialog() != null && guide.getDialog().isShowing());
        assertTrue((Boolean) SharedPreferencesUtils.getValue(detail, "videodetails_operate_guide", false));
        // Built again from the same intent with the flag now true, the detail screen adds no guide
        // fragment at all.
        assertNull(open(VideodetailActivity.class, opened).getSupportFragmentManager()
                .findFragmentByTag("screenOperate"));

        detail.findViewById(R.id.img_video_play).performClick();
        Intent player = nextStarted(detail, BJVrPlayActivity.class);
        assertEquals(media("102.mp4"), playedItem(player).getVideoUrl());

        // Resetting the flag to false brings the guide back, so the close icon can also be shown
        // to store true.
        SharedPreferencesUtils.saveValue(detail, "videodetails_operate_guide", false);
        VideodetailActivity again = open(VideodetailActivity.class, opened);
        ScreenOperateDialog guide2 = (ScreenOperateDialog) again.getSupportFragmentManager()
                .findFragmentByTag("screenOperate");
        guide2.getView().findViewById(R.id.img_close).performClick();
        assertTrue((Boolean) SharedPreferencesUtils.getValue(again, "videodetails_operate_guide", false));
    }

    /** The home pager's VR activity loads its video through videoDetail. */
    @Test
    public void activityItemLoadsItsVideoAndPlays() throws Exception {
        returningUser();
        HomedActivity home = launch();
        pager(home).setCurrentItem(1);
        home.findViewById(R.id.tv_video_content).performClick();
        // Page 1 is an activity item: its click passes only the videoId 201, and the detail screen
        // fetches the title and text itself, hence awaitText.
        Intent opened = nextStarted(home, ActivityVideodetailActivity.class);
        assertEquals("201", opened.getStringExtra("videoId"));
        ActivityVideodetailActivity detail = open(ActivityVideodetailActivity.class, opened);
        awaitText(detail, R.id.video_title, "海底世界");
        assertEquals("和海龟一起游过珊瑚礁", text(detail, R.id.video_context));

        detail.findViewById(R.id.img_video_play).performClick();
        Intent player = nextStarted(detail, BJVrPlayActivity.class);
        assertEquals(media("201.mp4"), playedItem(player).getVideoUrl());
    }

    /** A video id the server does not know: its message on the error screen. */
    @Test
    public void unknownVideoShowsServerMessage() throws Exception {
        // Built directly with the id 999, which the server does not know; no login is made first.
        final ActivityVideodetailActivity detail = open(ActivityVideodetailActivity.class,
                new Intent().putExtra("videoId", "999"));
        final Intent[] error = new Intent[1];
        // The error screen starts only after the request answers, so the test polls for a started
        // activity. The intent is kept in a one-element array because the anonymous class can
        // write to an array element but not to a local variable.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                error[0] = shadowOf(detail).getNextStartedActivity();
                return error[0] != null;
            }
        });
        assertEquals(ErrorMsgActivity.class.getName(), error[0].getComponent().getClassName());
        // The server's message reaches the error screen in the message extra.
        assertEquals("视频不存在", error[0].getStringExtra("message"));
    }

    /** The side menu's video entry sends clickMenu, loads its video and plays it. */
    @Test
    public void menuVideoEntryClearsItsDotLoadsAndPlays() throws Exception {
        returningUser();
        HomedActivity home = launch();
        ListView menu = home.findViewById(R.id.menu_listView);
        // Taking row 1's view from the adapter and clicking its lay_menu_list taps the menu entry
        // without laying out the list.
        menu.getAdapter().getView(1, null, menu).findViewById(R.id.lay_menu_list).performClick();
        MenuVideodetailActivity detail = open(MenuVideodetailActivity.class,
                nextStarted(home, MenuVideodetailActivity.class));
        awaitText(detail, R.id.video_title, "亲子手工课");
        detail.findViewById(R.id.img_video_play).performClick();
        assertEquals(media("301.mp4"), playedItem(nextStarted(detail, PlayerAvtivity.class)).getVideoUrl());

        // the stand-in has the click: a new start of the home screen shows the entry without its dot
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each poll launches a new home screen, so the menu list is read from the server
                // again until row 1 reports getShowReddot as 0.
                ListView list = launch().findViewById(R.id.menu_listView);
                return ((Menubean) list.getAdapter().getItem(1)).getShowReddot() == 0;
            }
        });
    }

    /** The older home screen's VR activity opens BJVrPlayDetailActivity, which plays in the VR player. */
    @Test
    public void olderHomeVrActivityShowsDetailAndPlays() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The older HomeActivity is built directly rather than through launch. Waiting for its
        // first video title ensures the pager has loaded before it moves to page 1.
        awaitText(home, R.id.tv_video_title, "春天去郊游");
        pager(home).setCurrentItem(1);
        home.findViewById(R.id.tv_video_content).performClick();
        BJVrPlayDetailActivity detail = open(BJVrPlayDetailActivity.class,
                nextStarted(home, BJVrPlayDetailActivity.class));
        awaitText(detail, R.id.video_title, "海底世界");
        assertEquals("海洋", ((TextView) detail.findViewById(R.id.video_type)).getText().toString());
        detail.findViewById(R.id.img_video_play).performClick();
        // Like the newer activity item, this detail plays the 201.mp4 media in the VR player.
        assertEquals(media("201.mp4"), playedItem(nextStarted(detail, BJVrPlayActivity.class)).getVideoUrl());
    }
}
