/*
 * Robolectric tests for what HomedActivity starts when a pager page's picture, or the shared video
 * text under the pager, is clicked. Each click is checked by the class of the screen started and
 * by the extras on the intent that nextStarted returns. On today's list the first four pages open,
 * in order, a web page, the VR player, the normal player and the VR player again. clickPage builds
 * a page through the adapter instead of using the pager's own children, so any position can be
 * clicked whether or not it is shown.
 */
package com.syriria.zige.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.syriria.zige.R;
import com.syriria.zige.activity.ActivityVideoWebActivirt;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.videoplay.ActivityVideodetailActivity;
import com.syriria.zige.activity.videoplay.PlayerAvtivity;
import com.syriria.zige.activity.videoplay.VideodetailActivity;
import com.syriria.zige.bj_vr.BJVrPlayActivity;
import com.syriria.zige.pojo.VideoInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Opening an item from the pager page or from its text. */
public class OpenItemsTest extends HomeTestCase {

    @Test
    public void pagesOpenWebVrAndVideoPlayers() throws Exception {
        returningUser();
        HomedActivity activity = launch();
        // The local server's port is chosen at run time, so the expected URL is built from
        // server.getPort() and not written out.
        String page = "http://127.0.0.1:" + server.getPort() + "/pages/spring.html";
        clickPage(activity, 0);
        Intent web = nextStarted(activity, ActivityVideoWebActivirt.class);
        assertEquals(page, web.getStringExtra("activityUrl"));
        // the web screen loads the page it was given
        ActivityVideoWebActivirt webScreen = Robolectric.buildActivity(ActivityVideoWebActivirt.class, web).setup().get();
        assertEquals("春天去郊游", text(webScreen, R.id.title_name));
        assertEquals(page, shadowOf((WebView) webScreen.findViewById(R.id.web_view)).getLastLoadedUrl());

        clickPage(activity, 1);
        Intent vrActivity = nextStarted(activity, BJVrPlayActivity.class);
        // The VR player gets both the video id and the pager position as extras; position 1 is the
        // page that was clicked.
        assertEquals("201", vrActivity.getStringExtra("videoId"));
        assertEquals(1, vrActivity.getIntExtra("position", -1));

        clickPage(activity, 2);
        Intent video = nextStarted(activity, PlayerAvtivity.class);
        assertEquals(2, video.getIntExtra("position", -1));
        // The whole play list is passed along with the index: the player gets five entries and
        // starts at position 2.
        assertEquals(5, ((List<?>) video.getSerializableExtra("playList")).size());

        clickPage(activity, 3);
        assertEquals(3, nextStarted(activity, BJVrPlayActivity.class).getIntExtra("position", -1));
    }

    @Test
    public void videoTextOpensDetails() throws Exception {
        returningUser();
        HomedActivity activity = launch();
        // One text view serves every page; what it opens depends on the pager's current item,
        // which is still 0 here.
        View content = activity.findViewById(R.id.tv_video_content);
        content.performClick();
        nextStarted(activity, ActivityVideoWebActivirt.class);

        pager(activity).setCurrentItem(1);
        content.performClick();
        assertEquals("201", nextStarted(activity, ActivityVideodetailActivity.class).getStringExtra("videoId"));

        pager(activity).setCurrentItem(2);
        content.performClick();
        Intent detail = nextStarted(activity, VideodetailActivity.class);
        assertEquals(2, detail.getIntExtra("position", -1));
        assertEquals(2, detail.getIntExtra("mSize", -1));
        // Entry 2 of the passed list is checked by name, which ties the position extra to the
        // right video.
        assertEquals("小熊刷牙", ((List<VideoInfo>) detail.getSerializableExtra("playList"))
                .get(2).getVideoName());
    }

    @Test
    public void yesterdaysVrVideoOpensVrPlayer() throws Exception {
        returningUser();
        HomedActivity activity = launch();
        // btn_second loads the other day's items from the server, and waitForTitle holds the test
        // until that day's first title shows.
        activity.findViewById(R.id.btn_second).performClick();
        waitForTitle(activity, "小蝌蚪找妈妈");
        // On that day, page 0 opens the normal player and page 1 the VR player.
        clickPage(activity, 0);
        nextStarted(activity, PlayerAvtivity.class);
        clickPage(activity, 1);
        nextStarted(activity, BJVrPlayActivity.class);
    }

    /** Clicks the picture of the pager page at that position, as the adapter builds it. */
    private static void clickPage(HomedActivity activity, int position) {
        ViewPager pager = pager(activity);
        // The object instantiateItem returns is cast to View, so this relies on the adapter
        // returning its page view as the key.
        View page = (View) pager.getAdapter().instantiateItem(pager, position);
        page.findViewById(R.id.home_item_video_pic).performClick();
    }
}
