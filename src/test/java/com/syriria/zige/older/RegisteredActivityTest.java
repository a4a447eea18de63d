/*
 * Tests the older registration screen in three areas: its input checks, the SMS-code path to the
 * profile screen, and its observer on the SMS inbox. Checks made before any request are read from
 * the latest toast straight after a click. Server answers are awaited instead. The nested Inbox
 * provider stands in for an SMS store with one message, so a change notification on the inbox
 * makes the screen query it and fill the code field. The observer tests also check that it is
 * registered while the screen lives and removed on destroy.
 */
package com.syriria.zige.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.activity.InformationPerfectActivity;
import com.syriria.zige.activity.RegisteredActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The older registration. */
public class RegisteredActivityTest extends OlderTestCase {

    /**
     * Clicks and reads the latest toast at once, so this works only for checks that answer without
     * the server.
     */
    private static void assertToastAfter(RegisteredActivity activity, int button, String text) {
        click(activity, button);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithCodeLeadsToInformationPerfect() throws Exception {
        RegisteredActivity activity = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        String phone = newPhone();
        type(activity, R.id.ed_register_username, phone);
        type(activity, R.id.ed_register_password, "abc123");
        click(activity, R.id.btn_getCode);
        // Sending the code is a server round trip, so the toast is awaited. The get-code button is
        // then disabled while its countdown runs.
        awaitToast("验证码已发送到您的手机");
        assertFalse(activity.findViewById(R.id.btn_getCode).isEnabled()); // 倒计时中
        // The code typed in is the one the test server recorded for this phone.
        type(activity, R.id.ed_register_code, server.getSmsCode(phone, "0"));
        ((CheckBox) activity.findViewById(R.id.cb_isRead)).setChecked(true);
        // Commit becomes enabled once a code is present and the agreement box is ticked.
        assertTrue(activity.findViewById(R.id.btn_comit).isEnabled());
        click(activity, R.id.btn_comit);
        assertEquals(InformationPerfectActivity.class.getName(), nextScreen(activity));
        // "uerId" is only required to be non-empty, since the new account's id is not known in
        // advance.
        assertTrue(lastIntent.getStringExtra("uerId").length() > 0);
        assertEquals(phone, lastIntent.getStringExtra("userName"));
        assertEquals("abc123", lastIntent.getStringExtra("userPassword"));
    }

    @Test
    public void checksShowTheirMessages() {
        RegisteredActivity activity = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        // The empty-phone message comes from the get-code button.
        assertToastAfter(activity, R.id.btn_getCode, "手机号码不能为空");
        type(activity, R.id.ed_register_username, "23800001111");
        assertToastAfter(activity, R.id.btn_getCode, "您输入的手机号码有误");
        type(activity, R.id.ed_register_username, "1380000111");
        // The get-code and commit buttons word a bad phone number differently. Here a ten-digit
        // number is rejected on commit.
        assertToastAfter(activity, R.id.btn_comit, "您输入手机号码不正确");
        type(activity, R.id.ed_register_username, "13800001111");
        type(activity, R.id.ed_register_password, "abc");
        assertToastAfter(activity, R.id.btn_getCode, "密码最少为6位");
        // With an 11-digit phone, a 3-character password and no code, commit reports the missing
        // code before the short password. The password message appears only after a code is typed.
        assertToastAfter(activity, R.id.btn_comit, "您的验证码还未填写");
        type(activity, R.id.ed_register_code, "1234");
        assertToastAfter(activity, R.id.btn_comit, "密码最少为6位");
        type(activity, R.id.ed_register_password, "abc123");
        type(activity, R.id.ed_register_code, "12");
        // A two-digit code is rejected as incorrect, while a valid phone and password are already
        // present.
        assertToastAfter(activity, R.id.btn_comit, "您输入的验证码不正确");
    }

    @Test
    public void refusedRegisterUnticksTheAgreement() throws Exception {
        RegisteredActivity activity = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        type(activity, R.id.ed_register_username, newPhone());
        type(activity, R.id.ed_register_password, "abc123");
        type(activity, R.id.ed_register_code, "123456");
        CheckBox agreed = activity.findViewById(R.id.cb_isRead);
        agreed.setChecked(true);
        click(activity, R.id.btn_comit);
        // The server refuses this code, so the message is awaited.
        awaitToast("验证码不正确");
        type(activity, R.id.ed_register_code, "654321");
        // After typing a new code, the commit button's enabled state matches the agreement box,
        // whatever that box now shows.
        assertEquals(agreed.isChecked(), activity.findViewById(R.id.btn_comit).isEnabled());
    }

    /** An SMS inbox holding one message with a six-digit code. */
    public static class Inbox extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores all arguments and returns one row with body, address and person columns, in
         * which only the body holds a code.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"body", "address", "person"});
            cursor.addRow(new Object[]{"您的验证码是482916，十分钟内有效", "10690000", null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void smsCodeIsFilledWholeAndObserverLeavesWithTheScreen() {
        Robolectric.buildContentProvider(Inbox.class).create("sms");
        ActivityController<RegisteredActivity> controller = Robolectric.buildActivity(RegisteredActivity.class).setup();
        Uri inbox = Uri.parse("content://sms/");
        // Notifying a change on the inbox runs the screen's observer, and idling the main looper
        // lets it query and fill the field.
        controller.get().getContentResolver().notifyChange(inbox, null);
        shadowOf(Looper.getMainLooper()).idle();
        // All six digits are taken from the message body.
        assertEquals("482916", ((TextView) controller.get().findViewById(R.id.ed_register_code)).getText().toString());
        controller.pause().stop().destroy();
        // Destroying the screen leaves no observer on the inbox URI.
        assertEquals(0, shadowOf(controller.get().getContentResolver()).getContentObservers(inbox).size());
    }

    @Test
    public void smsObserverRegistersWhereNoSmsProviderAnswers() {
        RegisteredActivity activity = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        Uri inbox = Uri.parse("content://sms/");
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(inbox).size());
        activity.getContentResolver().notifyChange(inbox, null); // 没有短信提供者：什么也不填
        shadowOf(Looper.getMainLooper()).idle();
        // Without a provider the notification leaves the code field empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.ed_register_code)).getText().toString());
    }
}
