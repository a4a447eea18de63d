/*
 * Tests changing the password from the settings screen and resetting it through the
 * forgot-password link with an SMS code. Each success is proven by calling the login endpoint
 * directly with the old and new passwords, without a screen. Rows of the checks tables are typed
 * into one reused activity. Each row overwrites every field before commit, so its message depends
 * only on that row.
 */
package com.syriria.zige.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.ModifyPasswordActivity;
import com.syriria.zige.activity.RegisterActivity;
import com.syriria.zige.activity.RetrievePasswordActivity;
import com.syriria.zige.activity.SettingCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Modify password from the settings, retrieve password from its "forgot" link. */
public class PasswordTest extends ProfileTestCase {

    /**
     * Posts a password login straight to the server and returns its code. These tests expect 0 for
     * the new password and 1 for the replaced one.
     */
    private static int loginCode(String phone, String password) throws Exception {
        return post("/app/user/login", "loginType", "0", "account", phone, "password", password,
                "deviceId", "test", "pushKey", "").getInt("code");
    }

    @Test
    public void settingsOpenModifyPasswordWhichLogsOutOnSuccess() throws Exception {
        String phone = account(true);
        login(phone, "abc123");
        SettingCenterActivity settings = fromMenu(R.id.lay_setcenter, SettingCenterActivity.class);
        click(settings, R.id.lay_modifypassword);
        ModifyPasswordActivity activity = open(ModifyPasswordActivity.class, shadowOf(settings).getNextStartedActivity());
        Button commit = activity.findViewById(R.id.btn_commit);
        type(activity, R.id.ed_oldPassword, "wrong1");
        type(activity, R.id.ed_newPassword, "xyz789");
        // Commit stays disabled until the confirmation field is filled too.
        assertFalse(commit.isEnabled());
        type(activity, R.id.ed_aginPassword, "xyz789");
        assertTrue(commit.isEnabled());
        click(activity, R.id.btn_commit);
        waitToast("原密码不正确");

        // Only the old password is corrected, and the two new-password fields keep "xyz789".
        type(activity, R.id.ed_oldPassword, "abc123");
        click(activity, R.id.btn_commit);
        waitToast("您已成功修改密码,请重新登陆");
        open(RegisterActivity.class, next(activity));
        // A successful change logs the user out and leads to RegisterActivity.
        assertNull(LittleZebraApplication.getInstance().getUserInfo());
        assertEquals(0, loginCode(phone, "xyz789"));
    }

    @Test
    public void modifyPasswordChecks() throws Exception {
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // Each row holds the old password, new password, repeated password and expected message. A
        // 3-character new password fails on length, and a mismatch fails on equality.
        String[][] cases = {
                {"abc123", "abc", "abc", "新密码不能小于6位"},
                {"abc123", "abc1234", "abc1235", "两次新密码输入不一致"},
        };
        for (String[] c : cases) {
            type(activity, R.id.ed_oldPassword, c[0]);
            type(activity, R.id.ed_newPassword, c[1]);
            type(activity, R.id.ed_aginPassword, c[2]);
            click(activity, R.id.btn_commit);
            assertMessage(activity, c[3]);
        }
    }

    @Test
    public void forgotPasswordResetsWithSmsCodeAndNewPasswordLogsIn() throws Exception {
        String phone = account(true);
        login(phone, "abc123");
        // The retrieve screen is reached through the modify screen's forgot link.
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        click(modify, R.id.tv_forgetPassword);
        RetrievePasswordActivity activity = open(RetrievePasswordActivity.class, shadowOf(modify).getNextStartedActivity());
        Button commit = activity.findViewById(R.id.btn_commit);
        type(activity, R.id.ed_phoneNumber, phone);
        click(activity, R.id.btn_getCode);
        assertMessage(activity, "验证码已发送到您的手机");
        assertFalse(activity.findViewById(R.id.btn_getCode).isEnabled());
        // The code comes from the test server's record for this phone, as the registration test
        // does but with a different second argument.
        type(activity, R.id.ed_fount_code, server.getSmsCode(phone, "1"));
        // Commit needs the new password as well as the phone and code.
        assertFalse(commit.isEnabled());
        type(activity, R.id.ed_newPassword, "new456");
        assertTrue(commit.isEnabled());
        click(activity, R.id.btn_commit);
        open(RegisterActivity.class, next(activity));
        assertMessage(activity, "修改密码成功");
        assertEquals(0, loginCode(phone, "new456"));
        assertEquals(1, loginCode(phone, "abc123"));
    }

    @Test
    public void retrievePasswordChecksAndServerErrors() throws Exception {
        String phone = account(false);
        RetrievePasswordActivity activity = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        // Each row holds the phone, code, new password and expected message. The phone, password
        // length and code are checked in that row order, and the last row needs the server.
        String[][] cases = {
                {"12345678901", "123456", "abc123", "手机号码不正确"},
                {phone, "123456", "abc", "密码位数不能少于6位"},
                {phone, "000000", "abc123", "验证码不正确"},
        };
        for (String[] c : cases) {
            type(activity, R.id.ed_phoneNumber, c[0]);
            type(activity, R.id.ed_fount_code, c[1]);
            type(activity, R.id.ed_newPassword, c[2]);
            click(activity, R.id.btn_commit);
            assertMessage(activity, c[3]);
        }
        // 未注册的号码取不到验证码
        type(activity, R.id.ed_phoneNumber, newPhone());
        click(activity, R.id.btn_getCode);
        // Asking for a code for a new, unregistered phone fails.
        assertMessage(activity, "获取验证码失败");
    }
}
