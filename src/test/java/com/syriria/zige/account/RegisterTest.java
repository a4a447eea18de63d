/*
 * Drives RegisterActivity under Robolectric through a full sign-up and through its input checks,
 * using the account base class's helpers to type into fields, click views and read the shown
 * message. The first test reaches the register form from the home screen's login entry. It then
 * advances the main looper's clock to run the code countdown, reads the issued code back from the
 * server object, and checks the intent handed to CompleteInfomation. The second test opens the
 * form with the "dialog" extra and walks a table of bad inputs, an unchecked agreement box, a
 * wrong code and an already registered number.
 */
package com.syriria.zige.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.syriria.zige.R;
import com.syriria.zige.activity.CompleteInfomation;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Register, from the home screen's login entry. */
public class RegisterTest extends AccountTestCase {

    @Test
    public void registerFromHomeLoginEntryLeadsToCompleteInfomation() throws Exception {
        // setup() takes the activity through create, start and resume, so its views can be clicked
        // at once.
        HomedActivity home = Robolectric.buildActivity(HomedActivity.class).setup().get();
        click(home, R.id.tv_login);
        // The click only records the start request; the test builds RegisterActivity itself from
        // that same intent so any extras carry over.
        Intent toRegister = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        // The register tab is opened first; the assert guards that the later typing goes into a
        // shown form.
        click(activity, R.id.zhuce_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_register).getVisibility());

        String phone = newPhone();
        type(activity, R.id.ed_register_username, phone);
        type(activity, R.id.ed_register_password, "abc123");
        // Requesting a code swaps the request button for the timer layout, which the next two
        // asserts check.
        click(activity, R.id.btn_register_getCode);
        assertMessage(activity, "验证码已发送到您的手机");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_getcode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_register_getCode).getVisibility());

        // 倒计时：按钮不可点，刷新图标等到结束才出现
        Button timer = activity.findViewById(R.id.btn_timer_getCode);
        View refresh = activity.findViewById(R.id.img_code_refresh);
        // Robolectric's paused looper runs only the work idleFor advances it to: after 5 seconds
        // the timer is still disabled and counting, and after 35 seconds in all the countdown has
        // ended and the refresh icon shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(timer.isEnabled());
        assertTrue(timer.getText().toString().endsWith("秒后重新获取"));
        assertEquals(View.GONE, refresh.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(timer.isEnabled());
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // The code is read back from the test server for this phone, with "0" as the second
        // argument, so that verification passes.
        type(activity, R.id.ed_register_code, server.getSmsCode(phone, "0"));
        click(activity, R.id.btn_register_ok);
        Intent intent = next(activity);
        assertEquals(CompleteInfomation.class.getName(), intent.getComponent().getClassName());
        // The new account's id arrives under the extra key "uerId", next to the typed phone and
        // password.
        assertTrue(intent.getStringExtra("uerId").length() > 0);
        assertEquals(phone, intent.getStringExtra("userName"));
        assertEquals("abc123", intent.getStringExtra("userPassword"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerChecksAndWrongCode() throws Exception {
        // 首页引导对话框进入时直接显示注册页
        Intent intent = new Intent().putExtra("dialog", "1");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_register).getVisibility());
        // Each row holds phone, password, code and the expected message. The rows follow the order
        // of the checks, so each row fails only the check it targets while its earlier fields are
        // valid. For example, the 11-digit "12345678901" and the 7-digit "1381234" get different
        // phone messages.
        String[][] cases = {
                {"", "abc123", "1", "手机号码不能为空"},
                {"12345678901", "abc123", "1", "您输入的手机号码有误"},
                {"1381234", "abc123", "1", "您输入手机号码不正确"},
                {"13812345678", "", "1", "登录密码不能为空"},
                {"13812345678", "abc", "1", "密码最少为6位"},
                {"13812345678", "abc123", "", "验证码不能为空"},
        };
        // All three fields are retyped every round, so one row's values never carry into the next.
        for (String[] c : cases) {
            type(activity, R.id.ed_register_username, c[0]);
            type(activity, R.id.ed_register_password, c[1]);
            type(activity, R.id.ed_register_code, c[2]);
            click(activity, R.id.btn_register_ok);
            assertMessage(activity, c[3]);
        }
        ((CheckBox) activity.findViewById(R.id.user_checkbox)).setChecked(false);
        type(activity, R.id.ed_register_code, "123456");
        click(activity, R.id.btn_register_ok);
        assertMessage(activity, "您还没有同意小伴马协议");

        ((CheckBox) activity.findViewById(R.id.user_checkbox)).setChecked(true);
        String phone = newPhone();
        type(activity, R.id.ed_register_username, phone);
        click(activity, R.id.btn_register_getCode);
        assertMessage(activity, "验证码已发送到您的手机");
        // "000000" is not the code the server issued for this phone, so the message is shown and
        // the activity stays open.
        type(activity, R.id.ed_register_code, "000000");
        click(activity, R.id.btn_register_ok);
        assertMessage(activity, "验证码不正确");
        assertFalse(activity.isFinishing());

        // 已注册的手机号：显示服务器给的原因
        String known = newPhone();
        // An account created directly on the server makes this number taken; the password and code
        // typed earlier stay in their fields, so only the phone changes.
        createAccount(known, "abc123", false);
        type(activity, R.id.ed_register_username, known);
        click(activity, R.id.btn_register_ok);
        assertMessage(activity, "该手机号已注册");
    }
}
