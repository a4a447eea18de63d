/*
 * Tests a first start of the home screen: today's items, the side menu, the first-run guide dialog
 * and the update prompt. It also checks how each dialog's choice is stored in shared preferences
 * so that the next launch skips it. Each test launches a fresh HomedActivity through the base
 * class. The update prompt is read from the framework fragment manager under "dialog" and the
 * guide from the support manager under "show".
 */
package com.syriria.zige.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.syriria.zige.R;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.RegisterActivity;
import com.syriria.zige.operationgudie.MainOperateDialog;
import com.syriria.zige.utils.SharedPreferencesUtils;

import org.junit.Test;

/** App start — items, menu, first-run guide, update prompt. */
public class HomeStartTest extends HomeTestCase {

    @Test
    public void firstStartShowsItemsMenuGuideAndUpdate() throws Exception {
        HomedActivity activity = launch();
        assertEquals("和小伴马一起去郊外找春天", text(activity, R.id.tv_video_content));
        // 2 activities + 3 videos of today
        assertEquals(5, pager(activity).getAdapter().getCount());
        // The side menu's list holds two entries at first start.
        assertEquals(2, ((ListView) activity.findViewById(R.id.menu_listView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imag_menu_round).getVisibility());
        DialogFragment update = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        assertTrue(update.getDialog().isShowing());

        MainOperateDialog guide = (MainOperateDialog) activity.getSupportFragmentManager().findFragmentByTag("show");
        assertTrue(guide.getDialog().isShowing());
        guide.getView().findViewById(R.id.img_close).performClick();
        // Idling lets the dismissal run; getDialog may be null afterwards, hence the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.getDialog() != null && guide.getDialog().isShowing());
        // Closing the guide stores the flag that keeps it from appearing on later launches.
        assertTrue((Boolean) SharedPreferencesUtils.getValue(activity, "main_registe_operate_guide", false));
    }

    @Test
    public void guideRegisterOpensRegisterTabAndIsNotShownAgain() throws Exception {
        HomedActivity activity = launch();
        MainOperateDialog guide = (MainOperateDialog) activity.getSupportFragmentManager().findFragmentByTag("show");
        guide.getView().findViewById(R.id.view_zhuce).performClick();
        // nextStarted skips unrelated intents; the register screen gets "dialog" set to "1" so it
        // opens on its register tab.
        assertEquals("1", nextStarted(activity, RegisterActivity.class).getStringExtra("dialog"));

        // The flag saved by that click makes the next launch skip the guide.
        assertNull(launch().getSupportFragmentManager().findFragmentByTag("show"));
    }

    @Test
    public void updateOpensDownloadPageUntilNoPrompt() throws Exception {
        HomedActivity activity = launch();
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog"))
                .getView().findViewById(R.id.btn_update).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download address is built on the test server's port.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/download/littlezebra-1.1.0.apk",
                view.getData().toString());

        // asked again on the next start; "不再提示" ends it
        activity = launch();
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog"))
                .getView().findViewById(R.id.btn_noprompt).performClick();
        assertTrue((Boolean) SharedPreferencesUtils.getValue(activity, "update_Appprompt", false));
        assertNull(launch().getFragmentManager().findFragmentByTag("dialog"));
    }
}
