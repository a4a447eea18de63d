package com.syriria.zige.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.StandInTestCase;
import com.syriria.zige.activity.ErrorMsgActivity;
import com.syriria.zige.utils.UrlUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Account tests: helpers to type, click, read the error page and make accounts on the stand-in. */
public abstract class AccountTestCase extends StandInTestCase {
    /**
     * Static so numbers stay distinct across all tests sharing the one server in this JVM.
     */
    private static int nextPhone = 0;

    /** Start and leave each test logged out. */
    @Before
    @After
    public void loggedOut() {
        // Runs before and after each test, so state left by a failed test or another class doesn't
        // carry over.
        LittleZebraApplication.getInstance().setUserInfo(null);
        LittleZebraApplication.getInstance().setRegitserUser(null);
        LittleZebraApplication.getInstance().setMainNeedRefresh(false);
    }

    /** A fresh 11-digit mobile number per call. */
    protected static String newPhone() {
        // The first call gives 13704040001. After 9999 calls the number grows to 12 digits.
        return String.format("1370404%04d", ++nextPhone);
    }

    /**
     * Sets the text directly, with no key events, so only text watchers fire.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick runs the click listener synchronously on this thread.
        activity.findViewById(id).performClick();
    }

    /** The next started activity, waiting for a request's answer if needed. */
    protected static Intent next(final Activity activity) throws Exception {
        // The one-element array lets the anonymous Callable pass the intent back.
        final Intent[] found = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each started activity
                // is seen once.
                found[0] = shadowOf(activity).getNextStartedActivity();
                if (found[0] == null) {
                    // 让延时消息（如登录成功后的 500ms）也能到期
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Asserts the next started activity is the error page with this message. */
    protected static void assertMessage(Activity activity, String message) throws Exception {
        Intent intent = next(activity);
        assertEquals(ErrorMsgActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(message, intent.getStringExtra("message"));
    }

    /** Form POST to the stand-in, for setting up accounts. */
    protected static JSONObject post(String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        // pairs alternate name and value, so an odd count throws. Only values are URL-encoded,
        // e.g. childName=%E8%B1%86%E8%B1%86.
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlUtils.getServer() + path).openConnection();
        // setDoOutput turns the request into a POST.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // The \A delimiter reads the whole body as one token. An empty body makes next() throw.
        Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        JSONObject answer = new JSONObject(in.next());
        in.close();
        return answer;
    }

    /** The bytes the stand-in serves at an address (GET). */
    protected static byte[] get(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Registers an account on the stand-in and returns its uid; complete also sends the profile. */
    protected static String createAccount(String phone, String password, boolean complete) throws Exception {
        // The code exists only after smsGenerate, and type "0" must match the type later passed to
        // getSmsCode.
        post("/app/common/smsGenerate", "phone", phone, "type", "0", "deviceId", "test");
        String uid = post("/app/user/register", "phone", phone, "password", password,
                "verifyCode", server.getSmsCode(phone, "0")).getString("uid");
        if (complete) {
            // The birthday uses the unpadded year-month-day form the date picker writes.
            post("/app/user/infoComplete", "uid", uid, "childName", "豆豆", "childSex", "M",
                    "childBirthday", "2015-3-8", "tags", "动画", "iconUrl", "");
        }
        return uid;
    }
}
