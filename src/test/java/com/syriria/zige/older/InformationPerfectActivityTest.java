/*
 * Robolectric tests for the profile-completion screen opened after registering. withTags builds it
 * with the user id, phone and password extras and waits until the tag grid holds six entries. The
 * first test fills nickname, sex, birthday and one tag in turn, checking the toast each missing
 * field raises on btn_ok. It then waits for the closing alert, checks the stored user and follows
 * the alert back to HomeActivity. The second test sends the id "0" and waits for the server's
 * refusal toast.
 */
package com.syriria.zige.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.HomeActivity;
import com.syriria.zige.activity.InformationPerfectActivity;
import com.syriria.zige.pojo.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The older profile completion after registering. */
public class InformationPerfectActivityTest extends OlderTestCase {

    private static void assertToastAfterOk(InformationPerfectActivity activity, String text) {
        // Each call clicks OK and reads the newest toast, so the test's order of checks has to
        // follow the order in which the screen validates its fields.
        click(activity, R.id.btn_ok);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The screen as registering opens it, once its tags are in. */
    private static InformationPerfectActivity withTags(String uid, String phone) throws Exception {
        // The phone goes in as userName, and the password abc123 matches the one createAccount is
        // given in the first test.
        Intent intent = new Intent().putExtra("uerId", uid).putExtra("userName", phone)
                .putExtra("userPassword", "abc123");
        InformationPerfectActivity activity = Robolectric.buildActivity(InformationPerfectActivity.class, intent)
                .setup().get();
        final GridView grid = activity.findViewById(R.id.gridView);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen is used only once the grid adapter holds all six tags, so the
                // callable polls its count.
                return grid.getAdapter().getCount() == 6;
            }
        });
        return activity;
    }

    @Test
    public void completeProfileLogsInAndReturnsHome() throws Exception {
        String phone = newPhone();
        // A real account is created first so that the profile update, and the automatic login
        // after it, run against an existing user.
        String uid = createAccount(phone, "abc123", false);
        final InformationPerfectActivity activity = withTags(uid, phone);
        GridView grid = activity.findViewById(R.id.gridView);

        assertToastAfterOk(activity, "宝贝昵称不能为空");
        type(activity, R.id.baby_nickname, "豆豆");
        assertToastAfterOk(activity, "宝贝性别还未选择");
        click(activity, R.id.rg_sex_girl);
        assertToastAfterOk(activity, "宝贝生日还未选择");
        click(activity, R.id.tv_baby_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 2 is March and the field shows 2015-3-8.
        picker.updateDate(2015, 2, 8);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the picker's date-set callback before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2015-3-8", ((TextView) activity.findViewById(R.id.tv_baby_birthday)).getText().toString());
        assertToastAfterOk(activity, "宝贝喜欢的视频类型未选择");
        // Tags are read from views the adapter builds on demand; position 1 is 儿歌, and clicking it
        // selects it in place.
        TextView tag = grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_type);
        assertEquals("儿歌", tag.getText().toString());
        tag.performClick();
        assertTrue(tag.isSelected());

        click(activity, R.id.btn_ok); // infoComplete，再自动登录，再提示框
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // A ProgressDialog is also an AlertDialog, so the loading box has to be ruled out
                // before the closing prompt counts as shown.
                return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog); // 不是加载框
            }
        });
        // By now the automatic login has stored the user; 女 matches the girl button chosen above.
        UserInfo user = LittleZebraApplication.getInstance().getUserInfo();
        assertEquals("豆豆", user.childName);
        assertEquals("女", user.childSex);
        assertEquals("儿歌", user.videoTags);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void refusedProfileShowsTheServersMessage() throws Exception {
        // No account is created for the id "0", so the test expects the server's reply as a toast
        // instead of a login.
        InformationPerfectActivity activity = withTags("0", newPhone());
        GridView grid = activity.findViewById(R.id.gridView);
        type(activity, R.id.baby_nickname, "豆豆");
        click(activity, R.id.rg_sex_boy);
        click(activity, R.id.tv_baby_birthday);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_type).performClick();
        click(activity, R.id.btn_ok);
        awaitToast("用户不存在");
    }
}
