/*
 * Tests the tag-choice screen that follows CompleteInfomation, built from the extras that screen
 * hands on, once its grid has laid out six tag buttons. A successful submission shows a prompt
 * dialog whose button starts RegisterActivity. The tests then log in on the server to read back
 * the stored tags and avatar address. One test passes through CompleteInfomation's crop dialog to
 * attach real image bytes, compares the bytes served at each user's icon address, and checks that
 * the home screen's side menu loads the second image. The others cover a refused user id, an empty
 * selection and an upload of a missing file.
 */
package com.syriria.zige.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.CompleteInfomation;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.RegisterActivity;
import com.syriria.zige.activity.UserSelectVideoTagsActivity;
import com.syriria.zige.dialog.InterceptionImageDialog;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.utils.UrlUtils;
import com.syriria.zige.utils.VolleyImageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Choose tags and finish, opened from CompleteInfomation with its extras. */
public class UserSelectVideoTagsTest extends AccountTestCase {

    /** The extras CompleteInfomation hands on for a profile without an avatar. */
    private static Intent profile(String uid, String phone) {
        // No head-image extras are set, so these profiles carry no avatar to upload.
        return new Intent().putExtra("uerId", uid).putExtra("userName", phone).putExtra("userPassword", "abc123")
                .putExtra("babyName", "豆豆").putExtra("babySex", "M").putExtra("babybirthday", "2015-3-8");
    }

    private UserSelectVideoTagsActivity open(Intent in) throws Exception {
        UserSelectVideoTagsActivity activity = Robolectric.buildActivity(UserSelectVideoTagsActivity.class, in)
                .setup().get();
        final GridView grid = activity.findViewById(R.id.gridView);
        // The grid's children appear asynchronously, so tag() would fail on getChildAt before all
        // six are present.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 6;
            }
        });
        return activity;
    }

    private static Button tag(UserSelectVideoTagsActivity activity, int position) {
        // getChildAt indexes child views rather than adapter items; open() has already waited
        // until all six exist.
        return (Button) ((GridView) activity.findViewById(R.id.gridView)).getChildAt(position).findViewById(R.id.tv_type);
    }

    /** Waits for the PromptDialog and presses its button. */
    private static void confirmPrompt(final UserSelectVideoTagsActivity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The prompt fragment is looked up under the tag "dialo".
                return activity.getFragmentManager().findFragmentByTag("dialo") != null;
            }
        });
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialo")).getView();
        assertEquals("注册完成，前去登录！", ((TextView) dialog.findViewById(R.id.tv_prompt_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok_cf).performClick();
        // Pressing the prompt's button must start RegisterActivity; next consumes that intent.
        assertEquals(RegisterActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    private static JSONObject loginOnServer(String phone) throws Exception {
        // Logs in with loginType "0" and the fixed password; callers read "userInfo" and
        // "infoComplete" from the JSON answer.
        return post("/app/user/login", "loginType", "0", "account", phone, "password", "abc123", "deviceId", "t",
                "pushKey", "");
    }

    /** A new user: CompleteInfomation with a cropped avatar, then its intent here with a tag; returns the phone. */
    private String completeWithAvatar(byte[] picture) throws Exception {
        String phone = newPhone();
        // createAccount returns the user id that CompleteInfomation expects under "uerId".
        String uid = createAccount(phone, "abc123", false);
        ActivityController<CompleteInfomation> controller = Robolectric.buildActivity(CompleteInfomation.class,
                new Intent().putExtra("uerId", uid).putExtra("userName", phone).putExtra("userPassword", "abc123"))
                .setup();
        CompleteInfomation complete = controller.get();
        click(complete, R.id.baby_head_img);
        // Clicking the head image adds the crop dialog through a transaction, and running pending
        // transactions makes it findable under "dialog" right away.
        complete.getFragmentManager().executePendingTransactions();
        InterceptionImageDialog dialog = (InterceptionImageDialog) complete.getFragmentManager().findFragmentByTag("dialog");
        Uri cropped = dialog.getCropParams().uri;
        // The test writes the picture to the crop target itself and then reports the crop as done,
        // in place of a camera or gallery step.
        Files.write(Paths.get(cropped.getPath()), picture);
        dialog.onPhotoCropped(cropped);
        controller.pause().resume();
        type(complete, R.id.baby_nickname, "豆豆");
        type(complete, R.id.tv_baby_sex, "男");
        click(complete, R.id.tv_baby_birthday);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(complete, R.id.btn_next);

        // The intent started by CompleteInfomation carries the avatar extras into the tag screen.
        UserSelectVideoTagsActivity activity = open(next(complete));
        // Tag 0 is the one later read back as "动画".
        tag(activity, 0).performClick();
        click(activity, R.id.btn_commit);
        confirmPrompt(activity);
        return phone;
    }

    /** Each user's avatar address serves that user's upload, and the side menu shows it after login. */
    @Test
    public void avatarUploadedThroughQiniuIsServedAtItsAddress() throws Exception {
        byte[] first = Files.readAllBytes(Paths.get("stubs/standin/media/101.png"));
        byte[] second = Files.readAllBytes(Paths.get("stubs/standin/media/menu1.png"));
        // Two users are completed in turn, so the test can show that each icon address serves its
        // own upload and not the latest one.
        JSONObject firstUser = loginOnServer(completeWithAvatar(first)).getJSONObject("userInfo");
        JSONObject secondUser = loginOnServer(completeWithAvatar(second));
        assertEquals(1, secondUser.getInt("infoComplete"));
        assertEquals("动画", secondUser.getJSONObject("userInfo").getString("tags"));
        assertArrayEquals(first, get(firstUser.getString("iconUrl")));
        assertArrayEquals(second, get(secondUser.getJSONObject("userInfo").getString("iconUrl")));

        // Volley's image loader is static: a batch an earlier test left in a since-reset looper would hold it up
        ReflectionHelpers.setStaticField(VolleyImageUtils.class, "imageLoader", null);
        UserInfo user = new UserInfo();
        // The server's userInfo JSON is parsed into the app's user object and set on the
        // application, so HomedActivity starts logged in.
        user.parsefromJSON(secondUser.getString("userInfo"));
        LittleZebraApplication.getInstance().setUserInfo(user);
        HomedActivity home = Robolectric.buildActivity(HomedActivity.class).setup().get();
        final ImageView head = home.findViewById(R.id.head_img_bg);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The timed idle inside the wait advances the looper on every poll.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Volley's ImageLoader answers in batches
                return head.getDrawable() != null;
            }
        });
        assertEquals(32, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth()); // menu1.png, 32 x 32
    }

    @Test
    public void refusedProfileShowsServerMessage() throws Exception {
        // The id "1" is not an account this test created, and the screen shows the server's
        // refusal message.
        UserSelectVideoTagsActivity activity = open(profile("1", newPhone()));
        tag(activity, 0).performClick();
        click(activity, R.id.btn_commit);
        assertMessage(activity, "用户不存在");
    }

    @Test
    public void tagsToggleNoTagMessageAndNoAvatarSendsAtOnce() throws Exception {
        String phone = newPhone();
        String uid = createAccount(phone, "abc123", false);
        UserSelectVideoTagsActivity activity = open(profile(uid, phone));
        click(activity, R.id.btn_commit);
        assertMessage(activity, "宝贝喜欢的视频类型未选择");

        // 点两次取消选中，仍算没有选择
        tag(activity, 0).performClick();
        // A second click clears the selection, so submitting again still counts as no tag chosen.
        assertTrue(tag(activity, 0).isSelected());
        tag(activity, 0).performClick();
        assertFalse(tag(activity, 0).isSelected());
        click(activity, R.id.btn_commit);
        assertMessage(activity, "宝贝喜欢的视频类型未选择");

        tag(activity, 1).performClick();
        tag(activity, 2).performClick();
        click(activity, R.id.btn_commit);
        confirmPrompt(activity);
        JSONObject user = loginOnServer(phone).getJSONObject("userInfo");
        // Tags 1 and 2 are stored in grid order joined by ", ", giving "儿歌, 科普".
        assertEquals("儿歌, 科普", user.getString("tags"));
        // Without head-image extras the stored profile has no icon address, so iconUrl is JSON
        // null.
        assertTrue(user.isNull("iconUrl"));
    }

    @Test
    public void failedUploadShowsMessage() throws Exception {
        String phone = newPhone();
        String uid = createAccount(phone, "abc123", false);
        // The head-image path names no file, so the upload fails and the screen asks for the
        // profile to be resubmitted.
        UserSelectVideoTagsActivity activity = open(profile(uid, phone).putExtra("headImagePath", "/no/such/head.jpg")
                .putExtra("headImageName", "head").putExtra("headImageUrl", UrlUtils.getServer() + "/head"));
        tag(activity, 0).performClick();
        click(activity, R.id.btn_commit);
        assertMessage(activity, "上传图像失败，请重新提交");
    }
}
