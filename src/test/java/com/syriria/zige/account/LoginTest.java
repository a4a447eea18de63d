/*
 * Drives the login tab of RegisterActivity against accounts created on the test server. One test
 * checks where a correct login leads. An account without a profile goes to the profile form with
 * its id, phone and password. A completed account is marked logged in, saved to shared preferences
 * and flags the home screen for refresh, and showing that home screen clears the flag. Another
 * test sends invalid input and a wrong password to the error page. The last checks that a loading
 * dialog belongs to the activity that shows it.
 */
package com.syriria.zige.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.CompleteInfomation;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.RegisterActivity;
import com.syriria.zige.utils.SharedPreferencesUtils;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Log in on RegisterActivity's login tab. */
public class LoginTest extends AccountTestCase {

    /**
     * Each call builds a fresh activity, so every case starts from an empty form and its own queue
     * of started activities.
     */
    private RegisterActivity login(String phone, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.ed_login_username, phone);
        type(activity, R.id.ed_login_password, password);
        click(activity, R.id.btn_userLogin);
        return activity;
    }

    @Test
    public void loginGoesOnByInfoComplete() throws Exception {
        // infoComplete 0：去完善资料
        String newPhone = newPhone();
        String uid = createAccount(newPhone, "abc123", false);
        // Each account gets a new phone number, so registering never clashes with an earlier test
        // on the shared server.
        Intent intent = next(login(newPhone, "abc123"));
        assertEquals(CompleteInfomation.class.getName(), intent.getComponent().getClassName());
        assertEquals(uid, intent.getStringExtra("uerId"));
        assertEquals(newPhone, intent.getStringExtra("userName"));
        assertEquals("abc123", intent.getStringExtra("userPassword"));

        // infoComplete 1：保存登录状态，回到首页并刷新，菜单显示宝贝昵称
        String phone = newPhone();
        createAccount(phone, "abc123", true);
        RegisterActivity activity = login(phone, "abc123");
        intent = next(activity);
        assertEquals(HomedActivity.class.getName(), intent.getComponent().getClassName());
        LittleZebraApplication app = LittleZebraApplication.getInstance();
        assertTrue(app.isLogin());
        assertTrue(app.getMainNeedRefresh());
        // These keys must match the ones the activity writes. The defaults make a missing value
        // fail the assertion.
        assertEquals(true, SharedPreferencesUtils.getValue(activity, "keep_login_state", false));
        assertEquals(phone, SharedPreferencesUtils.getValue(activity, "keep_login_userCount", ""));
        assertEquals("abc123", SharedPreferencesUtils.getValue(activity, "keep_login_password", ""));
        // The started intent is replayed into a real HomedActivity so its menu and pager can be
        // checked.
        HomedActivity home = Robolectric.buildActivity(HomedActivity.class, intent).setup().get();
        assertEquals("豆豆", ((TextView) home.findViewById(R.id.tv_login)).getText().toString());
        // Building the home screen while the refresh flag is set consumes the flag.
        assertFalse(app.getMainNeedRefresh());
        // onCreate 和 onResume（需要刷新）各发一次 openClient：两次应答后页数仍是服务器的 5 个
        final Dispatcher dispatcher = ((OkHttpClient) ReflectionHelpers.getStaticField(OkHttpUtils.class, "client"))
                .getDispatcher();
        // The client is read from OkHttpUtils' static field. Waiting until it has no queued or
        // running calls ensures both answers have arrived before the page count is read.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dispatcher.getQueuedCallCount() + dispatcher.getRunningCallCount() == 0;
            }
        });
        // Answers are handed to the main looper from other threads, so it is idled once more to
        // apply them.
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 5, not 10, shows that the second answer did not add its pages to those of the
        // first.
        assertEquals(5, ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter().getCount());
    }

    @Test
    public void loginChecksAndWrongPassword() throws Exception {
        // Each row is a phone, a password and the expected message: an empty phone, an 11-digit
        // number the app rejects, an empty password, and a password shorter than six characters.
        String[][] cases = {
                {"", "abc123", "手机号码不能为空"},
                {"12345678901", "abc123", "您输入的手机号码有误"},
                {"13812345678", "", "登录密码不能为空"},
                {"13812345678", "abc", "密码最少为6位"},
        };
        for (String[] c : cases) {
            assertMessage(login(c[0], c[1]), c[2]);
        }
        String phone = newPhone();
        createAccount(phone, "abc123", true);
        RegisterActivity activity = login(phone, "wrong99");
        // A well-formed but wrong password reaches the server and comes back as this error page,
        // and the app must stay logged out.
        assertMessage(activity, "手机号或密码错误");
        assertFalse(LittleZebraApplication.getInstance().isLogin());
    }

    @Test
    public void loadingDialogBelongsToTheScreenShowingIt() {
        // The first activity shows and closes its loading dialog and then finishes, so the second
        // one must not reuse a dialog tied to the first.
        RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        first.showLoadingDialog();
        first.closeLoadingDialog();
        first.finish();
        RegisterActivity second = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        second.showLoadingDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The dialog's context wraps the activity, so its base context shows which screen owns the
        // dialog.
        assertSame(second, ((ContextWrapper) shown.getContext()).getBaseContext());
    }
}
