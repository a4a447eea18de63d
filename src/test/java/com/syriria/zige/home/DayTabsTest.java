package com.syriria.zige.home;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syriria.zige.R;
import com.syriria.zige.activity.HomedActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Job 2: 今天 / 昨天 / 前天 tabs. */
public class DayTabsTest extends HomeTestCase {

    @Test
    public void tabsShowTheirDaysAndTodayReloads() throws Exception {
        returningUser();
        HomedActivity activity = launch();
        activity.findViewById(R.id.btn_second).performClick();
        waitForTitle(activity, "小蝌蚪找妈妈");
        assertEquals("小蝌蚪一路问路找到了青蛙妈妈", text(activity, R.id.tv_video_content));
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
        withServer("http://127.0.0.1:1", activity, R.id.btn_second);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "网络连接失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("春天去郊游", text(activity, R.id.tv_video_title));
        assertEquals(5, pager(activity).getAdapter().getCount());
    }

    @Test
    public void emptyDayEmptiesThePager() throws Exception {
        returningUser();
        final HomedActivity activity = launch();
        // a server whose day has no videos (the stand-in's days all have some)
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"code\":0,\"message\":\"成功\",\"videoBaseVOList\":[]}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        empty.start();
        try {
            withServer("http://127.0.0.1:" + empty.getAddress().getPort(), activity, R.id.btn_third);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return pager(activity).getAdapter().getCount() == 0;
                }
            });
        } finally {
            empty.stop(0);
        }
    }

    /** Clicks the tab while the app's server setting points elsewhere. */
    private static void withServer(String url, HomedActivity activity, int tab) {
        String old = System.getProperty("littlezebra.server");
        System.setProperty("littlezebra.server", url);
        try {
            activity.findViewById(tab).performClick();
        } finally {
            System.setProperty("littlezebra.server", old);
        }
    }
}
