/*
 * Tests ErrorMsgActivity as started by HomedActivity.showErrorDialog: it shows the message from
 * the intent, closes by itself after 1.5 seconds of looper time, and closes at once on a touch or
 * the back key.
 */
package com.syriria.zige.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.syriria.zige.R;
import com.syriria.zige.activity.ErrorMsgActivity;
import com.syriria.zige.activity.HomedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The error message shown by showErrorDialog. */
public class ErrorMessageTest extends HomeTestCase {

    @Test
    public void messageShowsTextAndClosesAfterOneAndAHalfSeconds() {
        ErrorMsgActivity screen = Robolectric.buildActivity(ErrorMsgActivity.class, shownBy("当前网络异常")).setup().get();
        assertEquals("当前网络异常", text(screen, R.id.tv_prompt_content));
        // At 1400 ms the screen is still open, and 100 ms more brings it to 1500 ms, when it
        // finishes; the auto-close delay therefore lies between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void touchOrBackClosesAtOnce() {
        ErrorMsgActivity touched = Robolectric.buildActivity(ErrorMsgActivity.class, shownBy("出错了")).setup().get();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is enough to close the screen.
        touched.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(touched.isFinishing());

        ErrorMsgActivity backed = Robolectric.buildActivity(ErrorMsgActivity.class, shownBy("出错了")).setup().get();
        // onKeyDown returns true, so the back key is consumed by the screen.
        assertTrue(backed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(backed.isFinishing());
    }

    /** The intent HomedActivity's showErrorDialog starts. */
    private static Intent shownBy(String message) {
        // The home activity is built but not set up; the intent showErrorDialog records is
        // returned for the error screen.
        HomedActivity home = Robolectric.buildActivity(HomedActivity.class).get();
        home.showErrorDialog(message);
        return shadowOf(home).getNextStartedActivity();
    }
}
