package com.syriria.zige.older;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.account.AccountTestCase;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The earlier screens' tests: logged out at the start, delayed handlers run while waiting. */
public abstract class OlderTestCase extends AccountTestCase {
    @Before
    public void loggedOut() {
        // User state lives on the application instance, so each test clears it.
        LittleZebraApplication.getInstance().setUserInfo(null);
        // 任何声音/视频地址都当作一段 10 秒的媒体
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            }
        });
    }

    /** Runs the main looper, 100 ms of clock a round, until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // At most 150 rounds of 100 ms, which is 15 s of looper time and at least 3 s of real
        // time.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            // idleFor only moves the fake clock. Real sleep lets background requests deliver their
            // answers.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The next started activity's class name, waiting for answers and delayed handlers. */
    protected static String nextScreen(final Activity activity) throws Exception {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent, so it is kept here for the caller.
                found[0] = shadowOf(activity).getNextStartedActivity();
                return found[0] != null;
            }
        });
        // Each call overwrites this. Callers read its extras right after nextScreen.
        lastIntent = found[0];
        return found[0].getComponent().getClassName();
    }

    protected static Intent lastIntent;

    /** Waits for this toast text. */
    protected static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This passes for any toast shown so far, not only the latest.
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits until the view shows this text. */
    protected static void awaitText(final TextView view, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }
}
