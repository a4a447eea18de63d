/*
 * Base class for the home screen tests. Before each test it logs the user out, clears the main
 * refresh flag and gives every media source a 60-second length. Its helpers launch HomedActivity
 * as the launcher does, wait for a title, read views and pick started intents. launch returns only
 * after today's first title shows, so each test begins with the day's items loaded. launched keeps
 * the controller of the most recent launch.
 */
package com.syriria.zige.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.StandInTestCase;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

/** Home screen tests: HomedActivity started as the launcher starts it, against the stand-in. */
public abstract class HomeTestCase extends StandInTestCase {

    @Before
    public void resetHome() {
        // start logged out
        LittleZebraApplication.getInstance().setUserInfo(null);
        LittleZebraApplication.getInstance().setMainNeedRefresh(false);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Every data source gets a 60000 ms duration and no preparation delay, so the
                // shadow MediaPlayer can prepare any video address.
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }

    /** A returning user: guide and update prompt already handled. */
    protected static void returningUser() {
        // With both flags true, launch skips the guide and the update prompt.
        SharedPreferencesUtils.saveValue(RuntimeEnvironment.getApplication(), "main_registe_operate_guide", true);
        SharedPreferencesUtils.saveValue(RuntimeEnvironment.getApplication(), "update_Appprompt", true);
    }

    /** The last launched home screen's lifecycle. */
    protected static ActivityController<HomedActivity> launched;

    protected static HomedActivity launch() throws Exception {
        // An ACTION_MAIN intent with CATEGORY_LAUNCHER, aimed at the app's package, as the
        // launcher sends it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.syriria.zige", HomedActivity.class.getName());
        launched = Robolectric.buildActivity(HomedActivity.class, intent).setup();
        HomedActivity activity = launched.get();
        // "春天去郊游" is today's first title on the test server.
        waitForTitle(activity, "春天去郊游");
        return activity;
    }

    protected static void waitForTitle(Activity activity, final String title) throws Exception {
        final TextView view = activity.findViewById(R.id.tv_video_title);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(view.getText().toString());
            }
        });
    }

    protected static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.home_viewpager);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next started activity of that class (earlier ones, e.g. error messages, are skipped). */
    protected static Intent nextStarted(Activity activity, Class<?> type) {
        Intent intent;
        // Each getNextStartedActivity call removes one intent, so non-matching intents are lost;
        // an empty queue ends in fail.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        fail("not started: " + type.getSimpleName());
        // Never reached, because fail throws; it only satisfies the return type.
        return null;
    }
}
