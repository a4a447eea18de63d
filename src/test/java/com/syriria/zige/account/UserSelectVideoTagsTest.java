package com.syriria.zige.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.activity.RegisterActivity;
import com.syriria.zige.activity.UserSelectVideoTagsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Job 11: choose tags and finish, opened from CompleteInfomation with its extras. */
public class UserSelectVideoTagsTest extends AccountTestCase {

    private UserSelectVideoTagsActivity open(String uid, String phone, String headImagePath) throws Exception {
        Intent in = new Intent().putExtra("uerId", uid).putExtra("userName", phone).putExtra("userPassword", "abc123")
                .putExtra("babyName", "豆豆").putExtra("babySex", "M").putExtra("babybirthday", "2015-3-8");
        if (headImagePath != null) {
            in.putExtra("headImagePath", headImagePath).putExtra("headImageName", "head_" + uid)
                    .putExtra("headImageUrl", "http://img-cdn.example/head_" + uid);
        }
        UserSelectVideoTagsActivity activity = Robolectric.buildActivity(UserSelectVideoTagsActivity.class, in)
                .setup().get();
        final GridView grid = activity.findViewById(R.id.gridView);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 6;
            }
        });
        return activity;
    }

    private static Button tag(UserSelectVideoTagsActivity activity, int position) {
        return (Button) ((GridView) activity.findViewById(R.id.gridView)).getChildAt(position).findViewById(R.id.tv_type);
    }

    /** Waits for the PromptDialog and presses its button. */
    private static void confirmPrompt(final UserSelectVideoTagsActivity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getFragmentManager().findFragmentByTag("dialo") != null;
            }
        });
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialo")).getView();
        assertEquals("注册完成，前去登录！", ((TextView) dialog.findViewById(R.id.tv_prompt_content)).getText().toString());
        dialog.findViewById(R.id.btn_ok_cf).performClick();
        assertEquals(RegisterActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    private static JSONObject loginOnServer(String phone) throws Exception {
        return post("/app/user/login", "loginType", "0", "account", phone, "password", "abc123", "deviceId", "t",
                "pushKey", "");
    }

    @Test
    public void avatarUploadedThroughQiniuThenInfoComplete() throws Exception {
        String phone = newPhone();
        String uid = createAccount(phone, "abc123", false);
        File head = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "head_" + uid + ".jpg");
        byte[] bytes = "avatar-bytes".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(head);
        out.write(bytes);
        out.close();

        UserSelectVideoTagsActivity activity = open(uid, phone, head.getPath());
        tag(activity, 0).performClick();
        click(activity, R.id.btn_commit);
        confirmPrompt(activity);
        assertArrayEquals(bytes, server.getUpload("head_" + uid));
        JSONObject user = loginOnServer(phone);
        assertEquals(1, user.getInt("infoComplete"));
        assertEquals("http://img-cdn.example/head_" + uid, user.getJSONObject("userInfo").getString("iconUrl"));
        assertEquals("动画", user.getJSONObject("userInfo").getString("tags"));
    }

    @Test
    public void tagsToggleNoTagMessageAndNoAvatarSendsAtOnce() throws Exception {
        String phone = newPhone();
        String uid = createAccount(phone, "abc123", false);
        UserSelectVideoTagsActivity activity = open(uid, phone, null);
        click(activity, R.id.btn_commit);
        assertMessage(activity, "宝贝喜欢的视频类型未选择");

        // 点两次取消选中，仍算没有选择
        tag(activity, 0).performClick();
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
        assertEquals("儿歌, 科普", user.getString("tags"));
        assertTrue(user.isNull("iconUrl"));
    }

    @Test
    public void failedUploadShowsMessage() throws Exception {
        String phone = newPhone();
        String uid = createAccount(phone, "abc123", false);
        UserSelectVideoTagsActivity activity = open(uid, phone, "/no/such/head.jpg");
        tag(activity, 0).performClick();
        click(activity, R.id.btn_commit);
        assertMessage(activity, "上传图像失败，请重新提交");
    }
}
