/*
 * Exercises the settings screen: what it shows and does for a logged-in user who opens it from the
 * side menu, what it hides from a guest, and how logout behaves when the server accepts or refuses
 * it. Confirmation dialogs are answered through confirm. It presses the latest alert's positive
 * button and then runs pending main-looper work, so the effects of the click are in place for the
 * next assertions.
 */
package com.syriria.zige.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.ModifyPasswordActivity;
import com.syriria.zige.activity.ModifySafetyLockActivity;
import com.syriria.zige.activity.SettingCenterActivity;
import com.syriria.zige.activity.UserAgreementActivity;
import com.syriria.zige.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The settings screen from the side menu. */
public class SettingCenterTest extends ProfileTestCase {
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without idling the main looper, work that the positive button posts to the main thread
        // would not have run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuOpensSettingsWithToggleCacheAgreementAndEntries() throws Exception {
        login(account(true), "abc123");
        // Writes a 2048-byte file into the image cache folder on external storage, so the screen
        // has a known cache size to show: 2048 bytes is shown as 2.00KB.
        File cached = new File(Environment.getExternalStorageDirectory(), "Littlezebra/image/a.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);

        SettingCenterActivity activity = fromMenu(R.id.lay_setcenter, SettingCenterActivity.class);
        assertEquals("设置中心", text(activity, R.id.title_name));
        assertEquals("V1.0.0", text(activity, R.id.tv_version));
        assertEquals("2.00KB", text(activity, R.id.tv_ceach_size));

        // Each click flips gesture_toggle in shared preferences. Each getValue passes a default
        // opposite to the expected value, so a missing key fails the check instead of passing.
        click(activity, R.id.gesture_button);
        assertEquals(false, SharedPreferencesUtils.getValue(activity, "gesture_toggle", true));
        click(activity, R.id.gesture_button);
        assertEquals(true, SharedPreferencesUtils.getValue(activity, "gesture_toggle", false));

        // After confirmation the cached file is deleted and the shown size drops to 0B.
        click(activity, R.id.lay_clear_ceachsize);
        confirm();
        assertFalse(cached.exists());
        assertEquals("0B", text(activity, R.id.tv_ceach_size));

        click(activity, R.id.lay_user_agreement);
        // Each entry is checked only for the screen class it starts; open asserts the class and
        // builds that screen.
        open(UserAgreementActivity.class, shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.lay_modifysafetypassword);
        open(ModifySafetyLockActivity.class, shadowOf(activity).getNextStartedActivity());
        click(activity, R.id.lay_modifypassword);
        open(ModifyPasswordActivity.class, shadowOf(activity).getNextStartedActivity());
        // By this point the settings screen is finishing after starting its entries' screens.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitOnlyWhenLoggedInAndLogoutGoesHome() throws Exception {
        // A guest sees neither the exit button nor the two modify entries.
        SettingCenterActivity guest = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        assertEquals(View.GONE, guest.findViewById(R.id.btn_exit).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.lay_modifypassword).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.lay_modifysafetypassword).getVisibility());

        login(account(true), "abc123");
        SettingCenterActivity activity = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        click(activity, R.id.btn_exit);
        confirm();
        // An accepted logout starts the home screen, clears the application's login and stores
        // keep_login_state as false. The default of true makes a missing key fail the check.
        assertEquals(HomedActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(LittleZebraApplication.getInstance().isLogin());
        assertEquals(false, SharedPreferencesUtils.getValue(activity, "keep_login_state", true));

        // 服务器拒绝退出：显示原因，加载框关闭，仍然登录
        login(account(true), "abc123").userID = "0";
        // Setting userID to "0" on the kept user makes the exit request name a user the server
        // does not have, so it answers with the user-does-not-exist message.
        activity = Robolectric.buildActivity(SettingCenterActivity.class).setup().get();
        click(activity, R.id.btn_exit);
        confirm();
        assertMessage(activity, "用户不存在");
        // The loading dialog shown during the request must be dismissed on a failed logout too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(LittleZebraApplication.getInstance().isLogin());
    }
}
