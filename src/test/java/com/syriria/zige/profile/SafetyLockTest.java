/*
 * Drives the two screens that change the safety lock through their views: the modify screen
 * reached from the settings, and the SMS-code retrieval screen reached from the modify screen's
 * forgot link. Each check types into the fields, clicks commit and then waits for the toast the
 * screen shows. Refusals and successes are therefore observed the same way. Accounts made with
 * account(true) start with lock 1234, which the tests use as the known old lock.
 */
package com.syriria.zige.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.ModifySafetyLockActivity;
import com.syriria.zige.activity.RetrieveSafetyPasswordActivity;
import com.syriria.zige.activity.SettingCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Modify the safety lock from the settings, retrieve it from its "forgot" link. */
public class SafetyLockTest extends ProfileTestCase {

    /**
     * Fills the old lock, the new lock and its repeat in that order, then clicks commit, so each
     * call is one complete submission whose outcome shows as a toast.
     */
    private static void fill(ModifySafetyLockActivity activity, String old, String lock, String again) {
        type(activity, R.id.ed_oldsafetyPassword, old);
        type(activity, R.id.ed_newSafetyPassword, lock);
        type(activity, R.id.ed_aginSafetyPassword, again);
        click(activity, R.id.btn_commit);
    }

    @Test
    public void settingsOpenModifySafetyLockWhichChangesIt() throws Exception {
        String phone = account(true);
        login(phone, "abc123");
        SettingCenterActivity settings = fromMenu(R.id.lay_setcenter, SettingCenterActivity.class);
        click(settings, R.id.lay_modifysafetypassword);
        ModifySafetyLockActivity activity = open(ModifySafetyLockActivity.class, shadowOf(settings).getNextStartedActivity());
        // Commit starts disabled while every field is empty, and it is enabled once all three
        // fields hold text.
        assertFalse(activity.findViewById(R.id.btn_commit).isEnabled());
        fill(activity, "0000", "5678", "5678");
        assertTrue(activity.findViewById(R.id.btn_commit).isEnabled());
        // waitToast polls until the latest toast matches, since the answer can arrive after click
        // returns.
        waitToast("原安全锁密码不正确");
        fill(activity, "1234", "5678", "5678");
        waitToast("您已成功修改安全锁");
        assertTrue(activity.isFinishing());
        // A fresh login reads the lock back from the server, so this proves the change was stored
        // there and not only in the local user.
        assertEquals("5678", login(phone, "abc123").safetyLockPassword);
    }

    @Test
    public void safetyLockChecks() throws Exception {
        // Built directly with no user logged in. A three-digit new lock and a mismatched repeat
        // (5678 against 5679) each get their own refusal, and the screen stays open.
        ModifySafetyLockActivity activity = Robolectric.buildActivity(ModifySafetyLockActivity.class).setup().get();
        fill(activity, "1234", "567", "567");
        waitToast("输入新密码锁不够四位");
        fill(activity, "1234", "5678", "5679");
        waitToast("两次新密码锁输入不一致");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgotSafetyLockResetsWithSmsCodeAndKeepsUser() throws Exception {
        String phone = account(true);
        login(phone, "abc123");
        ModifySafetyLockActivity modify = Robolectric.buildActivity(ModifySafetyLockActivity.class).setup().get();
        // The retrieval screen is reached through the modify screen's forgot link, not from the
        // settings.
        click(modify, R.id.tv_forgetSafetyPassword);
        RetrieveSafetyPasswordActivity activity = open(RetrieveSafetyPasswordActivity.class,
                shadowOf(modify).getNextStartedActivity());
        type(activity, R.id.ed_phoneNumber, phone);
        click(activity, R.id.btn_getCode);
        waitToast("验证码已发送到您的手机");
        // Once the code is sent, the get-code button is disabled.
        assertFalse(activity.findViewById(R.id.btn_getCode).isEnabled());
        // Reads the code the server issued for this phone and types it in, as a user would from
        // the SMS.
        type(activity, R.id.ed_fount_code, server.getSmsCode(phone, "1"));
        Button commit = activity.findViewById(R.id.btn_commit);
        // With a phone and a code but no new lock, commit is still disabled. Any non-empty lock,
        // even the three-digit 246, enables it, so the length rule is only applied on the click.
        assertFalse(commit.isEnabled());
        type(activity, R.id.ed_mnewSafetyPassword, "246");
        assertTrue(commit.isEnabled());
        click(activity, R.id.btn_commit);
        waitToast("新的安全码不够4位");
        type(activity, R.id.ed_mnewSafetyPassword, "2468");
        click(activity, R.id.btn_commit);
        waitToast("修改安全锁成功!");
        assertTrue(activity.isFinishing());
        // Success also updates the user kept by the application, so 2468 is read there without
        // logging in again.
        assertEquals("2468", LittleZebraApplication.getInstance().getUserInfo().safetyLockPassword);
    }
}
