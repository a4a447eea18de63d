/*
 * Exercises the oldest home screen, which is started with an empty intent. It covers its three day
 * tabs, the video pagers inside each day fragment, and the sliding side menu. Day pages fill
 * asynchronously, so dayPager waits for a title before counting pager items. Item clicks are then
 * traced through nextScreen to the player they open. Login state is set directly on the
 * application's user info, and a new activity or a pause/resume picks it up.
 */
package com.syriria.zige.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.ActivityVideoWebActivirt;
import com.syriria.zige.activity.RegisterActivity;
import com.syriria.zige.activity.SettingCenterActivity;
import com.syriria.zige.activity.main.FragmentAdapter;
import com.syriria.zige.activity.main.MainActivity;
import com.syriria.zige.activity.videoplay.PlayerAvtivity;
import com.syriria.zige.bj_vr.BJVRVideoDetail;
import com.syriria.zige.bj_vr.BJVrPlayActivity;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.view.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The oldest home screen, started by intent, and its day pages. */
public class MainActivityTest extends OlderTestCase {

    /**
     * Builds the activity through create, start and resume with an empty Intent, which is how this
     * screen is launched.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    /** The day page's first title once its videos are in, and its pager. */
    private static ViewPager dayPager(Fragment page, int titleId, String firstTitle, int pagerId) throws Exception {
        // The first title appears only once that day's videos are loaded, so the pager's adapter
        // count is read after the data is in.
        awaitText((TextView) page.getView().findViewById(titleId), firstTitle);
        return page.getView().findViewById(pagerId);
    }

    @Test
    public void tabsShowEachDaysVideosAndItemsOpenThePlayers() throws Exception {
        MainActivity main = main();
        ViewPager tabs = main.findViewById(R.id.viewpager);
        // The three day fragments are read as fields on the pager's adapter, not looked up through
        // the fragment manager.
        FragmentAdapter adapter = (FragmentAdapter) tabs.getAdapter();
        ViewPager today = dayPager(adapter.fragment_today, R.id.tv_today_video_title, "春天去郊游", R.id.today_viewpager);
        // The today list yields five pager pages, the yesterday list two.
        assertEquals(5, today.getAdapter().getCount());
        // Each tab button moves the outer pager to its index, 0 to 2, and the first button brings
        // it back to 0.
        click(main, R.id.btn_second);
        assertEquals(1, tabs.getCurrentItem());
        ViewPager yesterday = dayPager(adapter.fragment_yesterday, R.id.tv_video_title, "小蝌蚪找妈妈",
                R.id.yesterday_viewpager);
        assertEquals(2, yesterday.getAdapter().getCount());
        click(main, R.id.btn_third);
        assertEquals(2, tabs.getCurrentItem());
        dayPager(adapter.fragment_beforyesterday, R.id.tv_video_title, "彩虹的颜色", R.id.beforyesterday_viewpager);
        click(main, R.id.btn_first);
        assertEquals(0, tabs.getCurrentItem());

        // 网页活动点图片，VR活动和视频点播放
        ((View) today.getAdapter().instantiateItem(today, 0)).findViewById(R.id.home_item_video_pic).performClick();
        assertEquals(ActivityVideoWebActivirt.class.getName(), nextScreen(main));
        ((View) today.getAdapter().instantiateItem(today, 1)).findViewById(R.id.play_img).performClick();
        assertEquals(BJVrPlayActivity.class.getName(), nextScreen(main));
        // The VR player gets the activity's id as a string extra.
        assertEquals("201", lastIntent.getStringExtra("activityVideoId"));
        ((View) yesterday.getAdapter().instantiateItem(yesterday, 1)).findViewById(R.id.play_img).performClick();
        assertEquals(PlayerAvtivity.class.getName(), nextScreen(main));
        // The plain player gets the clicked page index, here 1. The -1 default makes a missing
        // extra fail the check.
        assertEquals(1, lastIntent.getIntExtra("position", -1));
    }

    @Test
    public void menuVoiceAndLoginLabel() throws Exception {
        MainActivity main = main();
        SlidingMenu menu = main.findViewById(R.id.id_menu);
        click(main, R.id.img_menu);
        // The sliding menu exposes its open state as a public field.
        assertTrue(menu.isOpen);
        click(main, R.id.tv_login); // 未登录：打开VR视频详情
        assertEquals(BJVRVideoDetail.class.getName(), nextScreen(main));
        click(main, R.id.lay_personinfo);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Opening personal info while logged out shows a toast and starts RegisterActivity.
        assertEquals(RegisterActivity.class.getName(), nextScreen(main));

        click(main, R.id.image_voice_play);
        assertTrue(main.findViewById(R.id.image_voice_play).isSelected());
        // Each read passes the opposite of the expected value as its default, so a key that was
        // never stored fails the check. The first click stores true and the second stores false.
        assertEquals(true, SharedPreferencesUtils.getValue(main, "isplayvoice", false));
        click(main, R.id.image_voice_play);
        assertEquals(false, SharedPreferencesUtils.getValue(main, "isplayvoice", true));

        UserInfo user = new UserInfo();
        user.userID = "7";
        user.childName = "豆豆";
        LittleZebraApplication.getInstance().setUserInfo(user);
        // A new activity is built after setting the user, so the label shows the child name from
        // creation.
        main = main();
        assertEquals("豆豆", ((TextView) main.findViewById(R.id.tv_login)).getText().toString());
        click(main, R.id.lay_setcenter);
        assertEquals(SettingCenterActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void loginElsewhereShowsOnReturn() throws Exception {
        // The controller is kept so that this same activity can be paused and resumed after the
        // user changes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        UserInfo user = new UserInfo();
        user.userID = "7";
        user.childName = "豆豆";
        LittleZebraApplication.getInstance().setUserInfo(user);
        // The user is set after creation, and only the resume updates the menu label to the child
        // name.
        controller.pause().resume();
        MainActivity main = controller.get();
        assertEquals("豆豆", ((TextView) main.findViewById(R.id.tv_login)).getText().toString());
        click(main, R.id.image_bg); // 已登录：不再要求登录
        // When logged in, clicking the background starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
