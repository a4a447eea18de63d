/*
 * Tests the home screen's three day tabs against the test server and against small local HTTP
 * servers built by answering. Tabs are switched by clicking their buttons. The tests then wait for
 * the title view or a toast, or read the next started error screen. withServer changes the
 * "littlezebra.server" system property only around one click, so that click's request goes to the
 * given address while later requests use the usual server. layOut and layOutUntil re-measure the
 * pager between looper tasks, so a list change the pager was not told of makes the test throw.
 */
package com.syriria.zige.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View.MeasureSpec;

import com.sun.net.httpserver.HttpServer;
import com.syriria.zige.R;
import com.syriria.zige.activity.ErrorMsgActivity;
import com.syriria.zige.activity.HomedActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** 今天 / 昨天 / 前天 tabs. */
public class DayTabsTest extends HomeTestCase {

    @Test
    public void tabsShowTheirDaysAndTodayReloads() throws Exception {
        // Marks the guide and the update prompt as handled, so no dialog opens on launch.
        returningUser();
        HomedActivity activity = launch();
        activity.findViewById(R.id.btn_second).performClick();
        waitForTitle(activity, "小蝌蚪找妈妈");
        assertEquals("小蝌蚪一路问路找到了青蛙妈妈", text(activity, R.id.tv_video_content));
        // Yesterday holds 2 pages, against today's 5.
        assertEquals(2, pager(activity).getAdapter().getCount());

        activity.findViewById(R.id.btn_third).performClick();
        waitForTitle(activity, "彩虹的颜色");
        assertEquals(2, pager(activity).getAdapter().getCount());

        activity.findViewById(R.id.btn_first).performClick();
        waitForTitle(activity, "春天去郊游");
        assertEquals(5, pager(activity).getAdapter().getCount());
    }

    @Test
    public void failedRequestShowsMessageAndKeepsToday() throws Exception {
        returningUser();
        HomedActivity activity = launch();
        // Nothing listens on loopback port 1, so the request cannot connect.
        withServer("http://127.0.0.1:1", activity, R.id.btn_second);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "网络连接失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failure the pager still holds today's title and five pages.
        assertEquals("春天去郊游", text(activity, R.id.tv_video_title));
        assertEquals(5, pager(activity).getAdapter().getCount());
    }

    @Test
    public void emptyDayEmptiesThePager() throws Exception {
        returningUser();
        final HomedActivity activity = launch();
        // a server whose day has no videos (the stand-in's days all have some)
        HttpServer empty = answering("{\"code\":0,\"message\":\"成功\",\"videoBaseVOList\":[]}");
        // The server is stopped in finally, so a failed wait does not leave its port bound.
        try {
            withServer("http://127.0.0.1:" + empty.getAddress().getPort(), activity, R.id.btn_third);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // An empty videoBaseVOList must leave zero pages instead of keeping the
                    // previous day's items.
                    return pager(activity).getAdapter().getCount() == 0;
                }
            });
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void pagerIsToldOfEveryChangeOfTheDaysList() throws Exception {
        returningUser();
        HomedActivity activity = launch();
        activity.findViewById(R.id.btn_second).performClick();
        // Switching away and back replaces the list both ways; measuring after every task throws
        // if either change went unannounced.
        layOutUntil(activity, "小蝌蚪找妈妈");
        activity.findViewById(R.id.btn_first).performClick();
        layOutUntil(activity, "春天去郊游");
    }

    @Test
    public void refusedAndFailedAnswersShowTheirMessages() throws Exception {
        returningUser();
        final HomedActivity activity = launch();
        HttpServer refusing = answering("{\"code\":1,\"message\":\"服务器维护中\"}");
        try {
            // A code of 1 is a refusal, and its message is shown as a toast.
            withServer("http://127.0.0.1:" + refusing.getAddress().getPort(), activity, R.id.btn_second);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "服务器维护中".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // Measures the pager after the refusal and before the next click, so the refusal must
            // not leave an unannounced list change.
            layOut(pager(activity));
            withServer("http://127.0.0.1:" + refusing.getAddress().getPort(), activity, R.id.btn_first);
            // The same refusing server, reached from the first tab, leads to the error screen with
            // the generic message instead of a toast.
            assertEquals("网络请求错误，请稍后再试！", awaitMessage(activity));
        } finally {
            refusing.stop(0);
        }
        // Once the server has stopped, the unreachable port gives the same error-screen message.
        withServer("http://127.0.0.1:1", activity, R.id.btn_first);
        assertEquals("网络请求错误，请稍后再试！", awaitMessage(activity));
    }

    /** Measures the pager as a layout pass does; it throws when its list changed unannounced. */
    private static void layOut(ViewPager pager) {
        // forceLayout drops the cached measurement so that measure really runs again; exact 480 by
        // 800 specs stand in for a phone screen.
        pager.forceLayout();
        pager.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
    }

    /** Runs the main looper a task at a time, laying out the pager after each, until the title shows. */
    private static void layOutUntil(HomedActivity activity, String title) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A 15-second wall-clock limit; while the looper is idle, sleeping 20 ms gives background
        // responses time to post.
        long end = System.currentTimeMillis() + 15000;
        // Keeps going until the title matches and no task is pending, so the pager is also
        // measured after the last update.
        while (!title.equals(text(activity, R.id.tv_video_title)) || !looper.isIdle()) {
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
            layOut(pager(activity));
            assertTrue("title not shown in time", System.currentTimeMillis() < end);
        }
    }

    /** The message of the next error page started, waiting for it. */
    private static String awaitMessage(final HomedActivity activity) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll removes one started intent; intents of other classes are dropped until
                // an ErrorMsgActivity intent turns up.
                found[0] = shadowOf(activity).getNextStartedActivity();
                return found[0] != null && ErrorMsgActivity.class.getName().equals(found[0].getComponent().getClassName());
            }
        });
        return found[0].getStringExtra("message");
    }

    /** Clicks the tab while the app's server setting points elsewhere. */
    private static void withServer(String url, HomedActivity activity, int tab) {
        String old = System.getProperty("littlezebra.server");
        System.setProperty("littlezebra.server", url);
        try {
            activity.findViewById(tab).performClick();
        } finally {
            // The old value is put back in finally, even if the click throws.
            System.setProperty("littlezebra.server", old);
        }
    }
}
