/*
 * Robolectric checks of app start against the in-process test server that the base class starts.
 * The first test launches HomedActivity with a launcher intent and waits for its title to be
 * filled from the server's answer. It then checks the first item's title and content and that the
 * pager holds more than one page. The second test checks that the share callback activity resolves
 * from the manifest and is finishing right after setup.
 */
package com.syriria.zige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.sinapi.WBShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

public class AppStartTest extends StandInTestCase {

    @Test
    public void launcherShowsFirstItemFromServer() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.syriria.zige", HomedActivity.class.getName());
        ActivityController<HomedActivity> controller = Robolectric.buildActivity(HomedActivity.class, launch).setup();
        final HomedActivity activity = controller.get();
        final TextView title = activity.findViewById(R.id.tv_video_title);
        // The title stays empty until the network answer is posted to the main looper, so
        // waitUntil keeps idling that looper until text appears.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().length() > 0;
            }
        });
        assertEquals("春天去郊游", title.getText().toString());
        assertEquals("和小伴马一起去郊外找春天",
                ((TextView) activity.findViewById(R.id.tv_video_content)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.home_viewpager);
        // More than one page shows that the adapter was filled from the server list, not just
        // created.
        assertTrue(pager.getAdapter().getCount() > 1);
    }

    @Test
    public void shareCallbackActivityIsDeclaredAndCloses() throws Exception {
        Intent share = new Intent().setClassName("com.syriria.zige", WBShareActivity.class.getName());
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0) != null);
        assertTrue(Robolectric.buildActivity(WBShareActivity.class, share).setup().get().isFinishing());
    }
}
