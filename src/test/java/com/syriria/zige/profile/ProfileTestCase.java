package com.syriria.zige.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.account.AccountTestCase;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.pojo.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Profile and settings tests: a logged-in user, screens opened the way the app opens them. */
public abstract class ProfileTestCase extends AccountTestCase {

    /**
     * Clears the app-wide user after every test, so a test that logged in leaves no user behind
     * for the next one.
     */
    @After
    public void loggedOut() {
        LittleZebraApplication.getInstance().setUserInfo(null);
    }

    /** A new account with a complete profile (parent fields and safety lock 1234 too when full). */
    protected static String account(boolean full) throws Exception {
        String phone = newPhone();
        String uid = createAccount(phone, "abc123", !full);
        if (full) {
            // Sets the safety lock to 1234, which SafetyLockTest then gives as the old lock.
            post("/app/user/infoComplete", "uid", uid, "childName", "豆豆", "childSex", "M",
                    "childBirthday", "2015-3-8", "tags", "动画", "parentPassword", "1234");
            // Adds the parent fields and address, sent with the child fields again.
            post("/app/user/infoModify", "uid", uid, "childName", "豆豆", "childSex", "M", "childBirthday", "2015-3-8",
                    "tags", "动画", "parentName", "豆爸", "parentIdentity", "父亲", "address", "北京市-东城区");
        }
        return phone;
    }

    /** Logs in on the stand-in and keeps the user as RegisterActivity does after its login. */
    protected static UserInfo login(String phone, String password) throws Exception {
        // The answer holds the user as a JSON string under "userInfo", parsed the way the app
        // parses it.
        JSONObject answer = post("/app/user/login", "loginType", "0", "account", phone, "password", password,
                "deviceId", "test", "pushKey", "");
        UserInfo user = new UserInfo();
        user.parsefromJSON(answer.getString("userInfo"));
        // The same object is returned, so changing the returned user also changes the kept one.
        LittleZebraApplication.getInstance().setUserInfo(user);
        return user;
    }

    /** Builds a screen from the intent the previous one started, checking its class. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent, meaning nothing was started, fails here with an exception rather than an
        // assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home screen → side menu entry → the screen it starts. */
    protected static <T extends Activity> T fromMenu(int entry, Class<T> type) throws Exception {
        HomedActivity home = Robolectric.buildActivity(HomedActivity.class).setup().get();
        click(home, entry);
        // getNextStartedActivity consumes the intent, so it can be read only once.
        return open(type, shadowOf(home).getNextStartedActivity());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts: if it already has this text, the wait ends at once
                // without a new toast.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
