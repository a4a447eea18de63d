/*
 * Drives the login screen under Robolectric by typing credentials and clicking, then checks the
 * next screen it starts, the extras on that intent, the latest toast and whether the screen
 * finishes. Accounts are created on the shared test server before each login. The base class
 * clears the user in a @Before step, so every test starts logged out. nextScreen runs delayed work
 * until an activity is started and keeps that intent in lastIntent, which the extra checks then
 * read.
 */
package com.syriria.zige.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.HomeActivity;
import com.syriria.zige.activity.InformationPerfectActivity;
import com.syriria.zige.activity.LoginActivity;
import com.syriria.zige.activity.RegisteredActivity;
import com.syriria.zige.activity.RetrievePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The older login. */
public class LoginActivityTest extends OlderTestCase {

    /**
     * Builds a fully set-up LoginActivity, fills both fields and presses login, then returns
     * without waiting. Input checks raise their toast at once, so the latest toast can be read
     * directly. Outcomes that depend on the server need nextScreen or awaitToast.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.ed_login_username, phone);
        type(activity, R.id.ed_login_password, password);
        click(activity, R.id.btn_userLogin);
        return activity;
    }

    @Test
    public void userWithoutSafetyLockCompletesProfileFirst() throws Exception {
        String phone = newPhone();
        String uid = createAccount(phone, "abc123", true); // 资料已填，安全锁没设
        LoginActivity activity = login(phone, "abc123");
        // The extras checked below come from lastIntent, which this nextScreen call has just
        // filled.
        assertEquals(InformationPerfectActivity.class.getName(), nextScreen(activity));
        assertEquals(uid, lastIntent.getStringExtra("uerId"));
        // 完善资料后自动登录用的帐号和密码
        assertEquals(phone, lastIntent.getStringExtra("userName"));
        assertEquals("abc123", lastIntent.getStringExtra("userPassword"));
        assertEquals("请先完善个人资料", ShadowToast.getTextOfLatestToast());
        // The user counts as logged in even though the profile screen opens next, and the login
        // screen closes itself.
        assertTrue(LittleZebraApplication.getInstance().isLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userWithSafetyLockGoesHome() throws Exception {
        String phone = newPhone();
        String uid = createAccount(phone, "abc123", false);
        // Completing the profile with parentPassword gives the account a safety lock. That lock is
        // what routes this login to HomeActivity, and its password is copied into the
        // application's user info.
        post("/app/user/infoComplete", "uid", uid, "childName", "豆豆", "childSex", "F",
                "childBirthday", "2015-3-8", "tags", "动画", "parentPassword", "1234");
        LoginActivity activity = login(phone, "abc123");
        assertEquals(HomeActivity.class.getName(), nextScreen(activity));
        assertEquals("1234", LittleZebraApplication.getInstance().getUserInfo().safetyLockPassword);
    }

    @Test
    public void checksWrongPasswordLinksAndBack() throws Exception {
        // With both fields empty the username check fires first. Once a username is typed, the
        // password check fires instead. Neither check waits for the server.
        LoginActivity activity = login("", "");
        assertEquals("用户名未输入", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.ed_login_username, "13700009999");
        click(activity, R.id.btn_userLogin);
        assertEquals("密码未输入", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        createAccount(phone, "abc123", true);
        activity = login(phone, "wrong1");
        // A refusal arrives from the server, so the toast must be awaited and no activity may be
        // started.
        awaitToast("手机号或密码错误");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same screen still serves the forgot-password and register links after a failed
        // login.
        click(activity, R.id.tv_forgetPassword);
        assertEquals(RetrievePasswordActivity.class.getName(), nextScreen(activity));
        click(activity, R.id.title_registeredt);
        assertEquals(RegisteredActivity.class.getName(), nextScreen(activity));
        // 未登录时返回键只关闭本页
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A fresh activity checks the title's back image, which opens HomeActivity instead of only
        // closing as the back key does.
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(other, R.id.image_back);
        assertEquals(HomeActivity.class.getName(), nextScreen(other));
    }
}
