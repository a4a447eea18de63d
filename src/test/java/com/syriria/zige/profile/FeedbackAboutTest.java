/*
 * Tests the feedback screen reached from the side menu and the about screen reached from the older
 * home screen. Each feedback submission ends in the test server's store, and lastFeedback reads it
 * back to check the fields the app sent. A refusal is produced by a throwaway server that gives
 * one fixed JSON answer. The littlezebra.server property is pointed at it only for that test and
 * restored afterward.
 */
package com.syriria.zige.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;
import com.syriria.zige.R;
import com.syriria.zige.activity.AboutLittlezebraActivity;
import com.syriria.zige.activity.HomeActivity;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.UserAgreementActivity;
import com.syriria.zige.activity.UserFeedbackActivity;
import com.syriria.zige.pojo.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Feedback from the side menu; about from the older home screen's menu. */
public class FeedbackAboutTest extends ProfileTestCase {

    /**
     * Returns the newest stored feedback. It needs at least one, because an empty list makes
     * get(-1) throw.
     */
    private static Map<String, String> lastFeedback() {
        List<Map<String, String>> all = server.getFeedbacks();
        return all.get(all.size() - 1);
    }

    @Test
    public void menuOpensFeedbackWhichNeedsAChoiceAndIsStored() throws Exception {
        UserInfo user = login(account(true), "abc123");
        UserFeedbackActivity activity = fromMenu(R.id.lay_userfeedback, UserFeedbackActivity.class);
        // With both text fields empty, submitting gives the either-one-required message.
        click(activity, R.id.btn_comit);
        assertMessage(activity, "吐槽和反馈必须填写其中一项");

        final GridView grid = activity.findViewById(R.id.gridView);
        // The six type items load asynchronously, so clicks wait until the grid has built all of
        // them.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 6;
            }
        });
        View first = grid.getChildAt(0).findViewById(R.id.tv_type);
        View fourth = grid.getChildAt(3).findViewById(R.id.tv_type);
        first.performClick();
        fourth.performClick();
        // Clicking an item toggles it. The fourth item is clicked twice and ends unselected,
        // leaving only the first.
        fourth.performClick();
        assertTrue(first.isSelected());
        assertFalse(fourth.isSelected());
        type(activity, R.id.ed_userSupport, "多一些恐龙的视频");
        click(activity, R.id.btn_comit);
        assertEquals(HomedActivity.class.getName(), next(activity).getComponent().getClassName());
        assertMessage(activity, "谢谢您的反馈，我们会及时查看");
        Map<String, String> stored = lastFeedback();
        assertEquals(user.userID, stored.get("uid"));
        // sysContact carries the selected type's text, here the first item's.
        assertEquals("界面不好", stored.get("sysContact"));
        assertEquals("android", stored.get("platform"));
        assertEquals("多一些恐龙的视频", stored.get("appContent"));
    }

    @Test
    public void writtenComplaintAloneIsEnoughButSuggestionAloneIsNot() throws Exception {
        login(account(true), "abc123");
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        type(activity, R.id.ed_userSupport, "加个夜间模式");
        click(activity, R.id.btn_comit);
        // Text in the suggestion field alone does not meet the rule. The complaint field does.
        assertMessage(activity, "吐槽和反馈必须填写其中一项");
        type(activity, R.id.ed_useroathe, "加载太慢");
        click(activity, R.id.btn_comit);
        assertEquals(HomedActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("加载太慢", lastFeedback().get("userContent"));
        // With no type picked, sysContact is sent as an empty string.
        assertEquals("", lastFeedback().get("sysContact"));
    }

    @Test
    public void refusedFeedbackShowsTheReasonAndStays() throws Exception {
        login(account(true), "abc123");
        UserFeedbackActivity activity;
        // This server answers every request with code 1 and a message. The app shows that message
        // as the reason.
        HttpServer refusing = answering("{\"code\":1,\"message\":\"反馈太频繁\"}");
        String old = System.getProperty("littlezebra.server");
        System.setProperty("littlezebra.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
            type(activity, R.id.ed_useroathe, "加载太慢");
            click(activity, R.id.btn_comit);
            assertMessage(activity, "反馈太频繁");
        } finally {
            System.setProperty("littlezebra.server", old);
            refusing.stop(0);
        }
        // After the refusal the progress dialog is closed and the screen stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutShowsVersionAndAgreement() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.lay_about_littlezebra);
        AboutLittlezebraActivity activity = open(AboutLittlezebraActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("关于VR小伴马", text(activity, R.id.title_name));
        // The version text is the fixed "V1.0.0".
        assertEquals("V1.0.0", text(activity, R.id.tv_version));
        click(activity, R.id.lay_agreement);
        open(UserAgreementActivity.class, shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.lay_back);
        assertTrue(activity.isFinishing());
    }
}
