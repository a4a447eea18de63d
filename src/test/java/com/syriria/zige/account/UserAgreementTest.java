/*
 * Opens RegisterActivity with the "dialog" extra so the register tab shows, then follows its
 * agreement link to UserAgreementActivity. Checks that the agreement text is shown from its title
 * onward and that the back area finishes the screen.
 */
package com.syriria.zige.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.activity.RegisterActivity;
import com.syriria.zige.activity.UserAgreementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The user agreement, from the register tab's agreement link. */
public class UserAgreementTest extends AccountTestCase {

    @Test
    public void agreementLinkShowsRawTextAndBackCloses() throws Exception {
        Intent in = new Intent().putExtra("dialog", "1");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, in).setup().get();
        click(register, R.id.tv_useragreement);
        // The recorded intent is reused to build the agreement screen, as a real start would.
        Intent intent = next(register);
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the screen to resumed, so its text view is filled before it is read.
        UserAgreementActivity activity = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        String text = ((TextView) activity.findViewById(R.id.tv_agreement)).getText().toString();
        assertTrue(text.startsWith("小伴马用户协议"));
        assertTrue(text.contains("家长"));
        click(activity, R.id.lay_back);
        assertTrue(activity.isFinishing());
    }
}
