/*
 * Robolectric tests for HomedActivity's side menu. They cover opening it and closing it with a tap
 * on the content, the screens its list rows and header entries start, and how the rows' red dots
 * follow what the server reports. entry idles the main looper and lays the ListView out at a fixed
 * 480 by 800, so its row views exist before they are read. The red-dot test clicks the web row and
 * lets the web screen report the click. It then keeps reloading the 今天 tab until a freshly loaded
 * first item has its dot cleared.
 */
package com.syriria.zige.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.ActivityVideoWebActivirt;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.PersonalInformationActivity;
import com.syriria.zige.activity.RegisterActivity;
import com.syriria.zige.activity.SettingCenterActivity;
import com.syriria.zige.activity.UserFeedbackActivity;
import com.syriria.zige.activity.videoplay.MenuVideodetailActivity;
import com.syriria.zige.bean.Menubean;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.view.DragLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The side menu. */
public class SideMenuTest extends HomeTestCase {

    @Test
    public void menuOpensAndATouchOnTheContentClosesIt() throws Exception {
        returningUser();
        HomedActivity activity = launch();
        DragLayout menu = activity.findViewById(R.id.id_menu_home);
        activity.findViewById(R.id.lay_menu).performClick();
        assertEquals(DragLayout.Status.Open, menu.getStatus());
        View content = activity.findViewById(R.id.mainContent);
        // A down and an up at the same point and time form a tap at (300, 200) on the main
        // content, which is expected to close the open menu.
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 200, 0));
        assertEquals(DragLayout.Status.Close, menu.getStatus());
    }

    @Test
    public void webEntryOpensPageAndItsRedDotIsGoneOnNextStart() throws Exception {
        returningUser();
        final HomedActivity activity = launch();
        final ListView list = activity.findViewById(R.id.menu_listView);
        View web = entry(list, 0);
        // Row 0 is a web entry titled 育儿课堂, and its red dot shows before it has ever been opened.
        assertEquals("育儿课堂", ((TextView) web.findViewById(R.id.tv_web_short)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.imag_short_round).getVisibility());

        web.findViewById(R.id.lay_menu_list).performClick();
        // The dot is hidden on the row itself as soon as it is clicked, before any reply from the
        // server.
        assertEquals(View.GONE, web.findViewById(R.id.imag_short_round).getVisibility());
        Intent page = nextStarted(activity, ActivityVideoWebActivirt.class);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/pages/parenting.html",
                page.getStringExtra("activityUrl"));
        // menuId is a string extra: "1" for this row and "2" for the video row in the test below.
        assertEquals("1", page.getStringExtra("menuId"));
        // the page sends clickMenu for this device
        Robolectric.buildActivity(ActivityVideoWebActivirt.class, page).setup();

        // 今天 reloads openClient until the stand-in has the click: entry 1 keeps its dot
        final Object[] last = {list.getAdapter().getItem(0)};
        activity.findViewById(R.id.btn_first).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object now = list.getAdapter().getItem(0);
                // The same object means the reload has not replaced the adapter data yet, so keep
                // waiting.
                if (now == last[0]) {
                    return false;
                }
                last[0] = now;
                // A refreshed item that still shows its dot means the click was not counted yet,
                // so 今天 is clicked again to start another load.
                if (((Menubean) now).getShowReddot() == 0) {
                    return true;
                }
                activity.findViewById(R.id.btn_first).performClick();
                return false;
            }
        });
        assertEquals(View.GONE, entry(list, 0).findViewById(R.id.imag_short_round).getVisibility());
        // Only row 0 was opened, so row 1 and the menu button's own dot stay visible.
        assertEquals(View.VISIBLE, entry(list, 1).findViewById(R.id.imag_short_round).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imag_menu_round).getVisibility());
    }

    @Test
    public void videoEntryOpensMenuVideoDetail() throws Exception {
        returningUser();
        HomedActivity activity = launch();
        // Row 1 is a video entry; clicking its lay_menu_list area starts the detail screen with
        // the row's video id and menu id.
        entry((ListView) activity.findViewById(R.id.menu_listView), 1).findViewById(R.id.lay_menu_list).performClick();
        Intent detail = nextStarted(activity, MenuVideodetailActivity.class);
        assertEquals("301", detail.getStringExtra("videoId"));
        assertEquals("2", detail.getStringExtra("menuId"));
    }

    @Test
    public void entriesFollowLoginState() throws Exception {
        returningUser();
        HomedActivity activity = launch();
        // With no user set, the header reads 登录 and every personal entry leads to registration,
        // while the settings entry opens its screen directly.
        assertEquals("登录", text(activity, R.id.tv_login));
        clickAll(activity, RegisterActivity.class, R.id.tv_login, R.id.image_bg, R.id.lay_personinfo,
                R.id.lay_userfeedback);
        clickAll(activity, SettingCenterActivity.class, R.id.lay_setcenter);

        UserInfo user = new UserInfo();
        user.userID = "10001";
        user.phoneNumber = "13800000001";
        user.userPassword = "123456";
        user.childName = "小明";
        LittleZebraApplication.getInstance().setUserInfo(user);
        // The home screen is launched again after the user is stored, so its header is built with
        // that user; childName is the text the header then shows.
        activity = launch();
        assertEquals("小明", text(activity, R.id.tv_login));
        clickAll(activity, PersonalInformationActivity.class, R.id.tv_login, R.id.image_bg, R.id.lay_personinfo);
        clickAll(activity, UserFeedbackActivity.class, R.id.lay_userfeedback);
    }

    private static void clickAll(HomedActivity activity, Class<?> opened, int... ids) {
        // Each click's started intent is taken at once, so intents do not pile up from one id to
        // the next.
        for (int id : ids) {
            activity.findViewById(id).performClick();
            nextStarted(activity, opened);
        }
    }

    /** The menu row as the list shows it. */
    private static View entry(ListView list, int position) {
        // Idling the main looper first lets posted adapter updates land before the rows are built.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Fails the test, instead of returning null, when the list shows fewer rows than were
        // asked for.
        assertTrue(list.getChildCount() > position);
        return list.getChildAt(position);
    }
}
