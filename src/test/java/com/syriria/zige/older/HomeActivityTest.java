/*
 * Robolectric tests for the older HomeActivity and the LoginGuideActivity it opens. loadedHome
 * builds the screen and waits for the first server item's title, so the pager is filled before any
 * check runs. The tests switch day tabs, click items and menu entries, and toggle the voice
 * button. Each started screen is read by class name through nextScreen, and its extras through
 * lastIntent. One case clears the active network before the build, and the last test checks that
 * the activity's application is the LittleZebraApplication instance.
 */
package com.syriria.zige.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.AboutLittlezebraActivity;
import com.syriria.zige.activity.ActivityVideoWebActivirt;
import com.syriria.zige.activity.HomeActivity;
import com.syriria.zige.activity.LoginActivity;
import com.syriria.zige.activity.LoginGuideActivity;
import com.syriria.zige.activity.RegisteredActivity;
import com.syriria.zige.activity.SettingCenterActivity;
import com.syriria.zige.activity.videoplay.PlayerAvtivity;
import com.syriria.zige.activity.videoplay.VideodetailActivity;
import com.syriria.zige.bj_vr.BJVrPlayActivity;
import com.syriria.zige.bj_vr.BJVrPlayDetailActivity;
import com.syriria.zige.dialog.UpdateAppDialog;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.UrlUtils;
import com.syriria.zige.view.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older home screen and the login guide it opens. */
public class HomeActivityTest extends OlderTestCase {

    private HomeActivity loadedHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Everything after this wait sees the first day's data, since the title only shows 春天去郊游
        // once the list is in.
        awaitText((TextView) home.findViewById(R.id.tv_video_title), "春天去郊游");
        return home;
    }

    @Test
    public void openClientFillsPagerAndTabsLoadTheirDays() throws Exception {
        HomeActivity home = loadedHome();
        TextView title = home.findViewById(R.id.tv_video_title);
        assertEquals("和小伴马一起去郊外找春天", ((TextView) home.findViewById(R.id.tv_video_content)).getText().toString());
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        assertEquals(5, pager.getAdapter().getCount()); // 两个活动 + 今天三个视频
        // The update dialog is added under the tag "dialog" during the same start, so it is looked
        // up in the fragment manager by that tag.
        assertEquals(UpdateAppDialog.class, home.getFragmentManager().findFragmentByTag("dialog").getClass());
        click(home, R.id.btn_second);
        layOut(pager); // 请求途中的布局：页数未变
        awaitText(title, "小蝌蚪找妈妈");
        // The second tab returns two items, so the adapter count drops from five to two once its
        // title shows.
        assertEquals(2, pager.getAdapter().getCount());
        click(home, R.id.btn_third);
        awaitText(title, "彩虹的颜色");
        click(home, R.id.btn_first);
        // Laying out again before the first tab's reload finishes checks that switching back does
        // not change the pager's list unannounced, which layOut would reveal by throwing.
        layOut(pager);
        awaitText(title, "春天去郊游");
    }

    @Test
    public void offlineStartShowsMessageAndItsEmptyListOpensNothing() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's network is cleared before the activity is built, so its start sees no
        // connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("当前网络异常", ShadowToast.getTextOfLatestToast());
        click(home, R.id.tv_video_content);
        // With the list never filled, clicking the content text must start nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Measures the pager as a layout pass does; it throws when its list changed unannounced. */
    private static void layOut(ViewPager pager) {
        // forceLayout makes measure run a full pass even though the size specs are unchanged, and
        // that pass is where ViewPager compares its adapter's count with the count it last saw.
        pager.forceLayout();
        pager.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
    }

    @Test
    public void itemsOpenLikeHomedActivity() throws Exception {
        HomeActivity home = loadedHome();
        ViewPager pager = home.findViewById(R.id.home_viewpager);
        click(home, R.id.tv_video_content); // 网页活动
        assertEquals(ActivityVideoWebActivirt.class.getName(), nextScreen(home));
        // The expected URL is built from UrlUtils.getServer(), so it follows whatever server the
        // tests are set to.
        assertEquals(UrlUtils.getServer() + "/pages/spring.html", lastIntent.getStringExtra("activityUrl"));
        pager.setCurrentItem(1); // VR活动
        click(home, R.id.tv_video_content);
        assertEquals(BJVrPlayDetailActivity.class.getName(), nextScreen(home));
        // For the VR item, the content text opens the detail screen, not the player, with the id
        // under activityVideoId.
        assertEquals("201", lastIntent.getStringExtra("activityVideoId"));
        pager.setCurrentItem(2); // 视频
        click(home, R.id.tv_video_content);
        assertEquals(VideodetailActivity.class.getName(), nextScreen(home));
        assertEquals(2, lastIntent.getIntExtra("position", -1));

        // Pages are built through the adapter to reach their play_img buttons; page 3 is the
        // second video, hence position 3 in the extra.
        View vrPage = (View) pager.getAdapter().instantiateItem(pager, 1);
        vrPage.findViewById(R.id.play_img).performClick();
        assertEquals(BJVrPlayActivity.class.getName(), nextScreen(home));
        View videoPage = (View) pager.getAdapter().instantiateItem(pager, 3);
        videoPage.findViewById(R.id.play_img).performClick();
        assertEquals(PlayerAvtivity.class.getName(), nextScreen(home));
        assertEquals(3, lastIntent.getIntExtra("position", -1));
    }

    @Test
    public void slidingMenuEntriesAndVoiceButton() throws Exception {
        HomeActivity home = loadedHome();
        SlidingMenu menu = home.findViewById(R.id.id_menu);
        // The menu is opened by calling toggleMenu directly, and isOpen is read as the menu's own
        // field.
        home.toggleMenu(menu);
        assertTrue(menu.isOpen);
        // 标题栏上的触摸关闭菜单
        View titleBar = home.findViewById(R.id.lay_title_to);
        long now = SystemClock.uptimeMillis();
        // A touch-down at the bar's centre is enough to close the menu; no up event is sent.
        titleBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                titleBar.getWidth() / 2, titleBar.getHeight() / 2, 0));
        assertFalse(menu.isOpen);

        // 未登录：个人信息先提示登录，打开登录引导
        click(home, R.id.lay_personinfo);
        // Not logged in: the toast and the guide screen both come from this one click.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginGuideActivity.class.getName(), nextScreen(home));
        click(home, R.id.lay_about_littlezebra);
        assertEquals(AboutLittlezebraActivity.class.getName(), nextScreen(home));
        UserInfo user = new UserInfo();
        // Setting only a user id on the application is enough for the settings entry to open
        // SettingCenterActivity.
        user.userID = "1";
        LittleZebraApplication.getInstance().setUserInfo(user);
        click(home, R.id.lay_setcenter);
        assertEquals(SettingCenterActivity.class.getName(), nextScreen(home));

        ((ViewPager) home.findViewById(R.id.home_viewpager)).setCurrentItem(2); // 有主题语音的视频
        click(home, R.id.image_voice_play);
        assertTrue(home.findViewById(R.id.image_voice_play).isSelected());
        // The button shows its state through isSelected, and isplayvoice flips from true to false
        // over the two clicks.
        assertEquals(true, SharedPreferencesUtils.getValue(home, "isplayvoice", false));
        click(home, R.id.image_voice_play);
        assertEquals(false, SharedPreferencesUtils.getValue(home, "isplayvoice", true));
    }

    @Test
    public void loginGuideOpensLoginAndRegistration() throws Exception {
        // The server load is not waited for here, since only the login text's click is needed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.tv_login);
        Intent toGuide = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginGuideActivity.class.getName(), toGuide.getComponent().getClassName());
        // The guide is built from the very intent the home screen started, so any extras it
        // carried reach it.
        LoginGuideActivity guide = Robolectric.buildActivity(LoginGuideActivity.class, toGuide).setup().get();
        click(guide, R.id.login_btn);
        assertEquals(LoginActivity.class.getName(), nextScreen(guide));
        click(guide, R.id.zhuce_btn);
        assertEquals(RegisteredActivity.class.getName(), nextScreen(guide));
    }

    @Test
    public void screensGetTheApplicationTheSystemMade() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LittleZebraApplication app = LittleZebraApplication.getInstance();
        // assertSame checks that the activity's application object is the one the static
        // getInstance returns.
        assertSame(home.getApplication(), app);
        assertTrue(app.getCacheDir().isDirectory()); // 文件缓存以它为 context
    }
}
