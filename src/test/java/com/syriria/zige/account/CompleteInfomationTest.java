/*
 * Walks the profile form's validation in order. Each press of the next button while a field is
 * still empty must open the error page with that field's message. The sex dialog and the date
 * picker then fill the remaining fields. The final press must start the tag picker carrying the
 * account extras passed in, plus the baby's name, sex code and birthday.
 */
package com.syriria.zige.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.activity.CompleteInfomation;
import com.syriria.zige.activity.UserSelectVideoTagsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Complete the profile, opened after register / login with the account's extras. */
public class CompleteInfomationTest extends AccountTestCase {

    @Test
    public void fieldsInTurnThenNextToTags() throws Exception {
        // These extra keys must match the ones the activity reads. The final assertions check that
        // each value is forwarded unchanged.
        Intent in = new Intent().putExtra("uerId", "10001").putExtra("userName", "13900000001")
                .putExtra("userPassword", "abc123");
        CompleteInfomation activity = Robolectric.buildActivity(CompleteInfomation.class, in).setup().get();
        click(activity, R.id.btn_next);
        assertMessage(activity, "宝贝昵称还没有填写");
        type(activity, R.id.baby_nickname, "豆豆");
        click(activity, R.id.btn_next);
        assertMessage(activity, "宝贝性别还没有填写");

        // 性别对话框：第二个按钮是“女”
        click(activity, R.id.tv_baby_sex);
        Dialog sex = ShadowDialog.getLatestDialog();
        // Picking this choice closes the dialog, and the intent later carries sex code F, as the
        // last assertions check.
        sex.findViewById(R.id.btn_cancle).performClick();
        assertFalse(sex.isShowing());
        assertEquals("女", ((TextView) activity.findViewById(R.id.tv_baby_sex)).getText().toString());
        click(activity, R.id.btn_next);
        assertMessage(activity, "宝贝生日还没有填写");

        click(activity, R.id.tv_baby_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 2 is March, and the field shows the
        // date unpadded as 2015-3-8.
        date.updateDate(2015, 2, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the confirm click queued before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2015-3-8", ((TextView) activity.findViewById(R.id.tv_baby_birthday)).getText().toString());

        click(activity, R.id.btn_next);
        // next waits until the next button's handler has started an activity, whether directly or
        // after a delay.
        Intent intent = next(activity);
        assertEquals(UserSelectVideoTagsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10001", intent.getStringExtra("uerId"));
        assertEquals("13900000001", intent.getStringExtra("userName"));
        assertEquals("abc123", intent.getStringExtra("userPassword"));
        assertEquals("豆豆", intent.getStringExtra("babyName"));
        assertEquals("F", intent.getStringExtra("babySex"));
        assertEquals("2015-3-8", intent.getStringExtra("babybirthday"));
    }
}
