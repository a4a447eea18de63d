/*
 * Robolectric tests for the home screens when there is no active network. setNetwork clears the
 * connectivity manager's active network before HomedActivity or NetErrorActivity is built. The
 * first test checks which screens the home screen starts and that its pager gets no adapter. The
 * second test keeps the earlier NetworkInfo and puts it back before building a second
 * NetErrorActivity, so the same back button can be checked both offline and online.
 */
package com.syriria.zige.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.syriria.zige.R;
import com.syriria.zige.activity.ErrorMsgActivity;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.NetErrorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starting without network, and the network error screen. */
public class OfflineTest extends HomeTestCase {

    @Test
    public void offlineStartShowsMessageAndNetErrorScreen() {
        returningUser();
        // Null active network info is the offline case, and setup() runs create, start and resume
        // with it already in place, so it must be cleared before the build.
        setNetwork(null);
        HomedActivity activity = Robolectric.buildActivity(HomedActivity.class).setup().get();
        // started last, given back first
        nextStarted(activity, NetErrorActivity.class);
        assertEquals("当前网络异常", nextStarted(activity, ErrorMsgActivity.class).getStringExtra("message"));
        // A pager with no adapter shows the home content was never built while offline.
        assertNull(pager(activity).getAdapter());
    }

    @Test
    public void netErrorBackReturnsHomeOnceOnlineAndSettingOpensWifi() {
        // The returned value is whatever was active before it was cleared; it is kept so the same
        // NetworkInfo can be restored further down.
        NetworkInfo network = setNetwork(null);
        NetErrorActivity screen = Robolectric.buildActivity(NetErrorActivity.class).setup().get();
        assertEquals("不能连接网络", text(screen, R.id.title_name));
        screen.findViewById(R.id.tv_setting).performClick();
        // The settings button is checked only by its intent action, which is the system Wi-Fi
        // settings action.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // still offline: back only closes
        screen.findViewById(R.id.lay_back).performClick();
        assertTrue(screen.isFinishing());
        // Nothing started means back did not try to reopen home while the network was still null.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // network back: back opens the home screen
        setNetwork(network);
        // A new screen is built because the first one is already finishing after its back click.
        NetErrorActivity online = Robolectric.buildActivity(NetErrorActivity.class).setup().get();
        online.findViewById(R.id.lay_back).performClick();
        assertEquals(HomedActivity.class.getName(),
                shadowOf(online).getNextStartedActivity().getComponent().getClassName());
        assertTrue(online.isFinishing());
    }

    /** Sets the active network and returns the one before. */
    private static NetworkInfo setNetwork(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current value is read before the shadow is changed, so the caller gets the earlier
        // network, which may itself be null.
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        return before;
    }
}
