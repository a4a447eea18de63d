/*
 * Tests the personal information screen opened from the side menu, together with its avatar crop
 * dialog and city select dialog. Edits and a cropped image go to the test server on save. The
 * upload is found under the temp file's base name, and the resulting user info is compared field
 * by field. City lists come from a database queried off the main thread, so the tests wait on
 * spinner counts. They also hold the database object's monitor to press the dialog buttons before
 * the lists load.
 */
package com.syriria.zige.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.activity.HomedActivity;
import com.syriria.zige.activity.PersonalInformationActivity;
import com.syriria.zige.db.LittlezebraDB;
import com.syriria.zige.db.ProviceCityDao;
import com.syriria.zige.dialog.CitySelectDialog;
import com.syriria.zige.dialog.InterceptionImageDialog;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.utils.UrlUtils;
import com.syriria.zige.utils.VolleyImageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Personal information and the city select dialog, from the side menu. */
public class PersonalInformationTest extends ProfileTestCase {

    @Test
    public void menuOpensProfileWhichSavesEditsAndNewAvatar() throws Exception {
        // This account already has the profile values checked below, and "动画" is its tag.
        login(account(true), "abc123");
        PersonalInformationActivity activity = fromMenu(R.id.lay_personinfo, PersonalInformationActivity.class);
        assertEquals("豆豆", text(activity, R.id.baby_nickname));
        assertEquals("2015-03-08", text(activity, R.id.tv_pbaby_birthday));
        assertEquals("豆爸", text(activity, R.id.parents_nickname));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_father)).isChecked());
        assertEquals("北京市-东城区", text(activity, R.id.tv_useraddress));
        final GridView grid = activity.findViewById(R.id.gridView);
        // The six tag items fill in asynchronously, so the first is checked and the second clicked
        // only after all are built.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 6;
            }
        });
        // 已有标签“动画”选中；再选“儿歌”
        assertTrue(grid.getChildAt(0).findViewById(R.id.tv_type).isSelected());
        grid.getChildAt(1).findViewById(R.id.tv_type).performClick();
        type(activity, R.id.baby_nickname, "小豆");
        // 注册时发的 M 读回为“男”
        assertTrue(((RadioButton) activity.findViewById(R.id.rg_sex_boy)).isChecked());

        // 头像：裁剪对话框把图片路径交给本页
        click(activity, R.id.head_imged);
        // Pending transactions run first so that the dialog is findable under the tag "dialog".
        activity.getFragmentManager().executePendingTransactions();
        InterceptionImageDialog dialog = (InterceptionImageDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        File avatar = File.createTempFile("avatar", ".png");
        avatar.deleteOnExit();
        // A real PNG from the resources is copied into a temp file, so the upload and download
        // bytes can be compared with it.
        byte[] png = Files.readAllBytes(Paths.get("res/drawable/round_bg.png"));
        Files.write(avatar.toPath(), png);
        // Calling the crop callback directly gives the screen the cropped file's URI, as the
        // dialog would.
        dialog.onPhotoCropped(Uri.fromFile(avatar));
        // The test server files the upload under the temp file's name without ".png".
        String key = avatar.getName().replace(".png", "");

        click(activity, R.id.btn_okey);
        // 后启动的先取出：先首页，再提示页
        assertEquals(HomedActivity.class.getName(), next(activity).getComponent().getClassName());
        assertMessage(activity, "修改资料成功");
        assertTrue(activity.isFinishing());
        // The uploaded bytes equal the PNG, and the user's new headPortraitUrl serves the same
        // bytes.
        assertArrayEquals(png, server.getUpload(key));
        UserInfo user = LittleZebraApplication.getInstance().getUserInfo();
        assertEquals("小豆", user.childName);
        assertEquals("男", user.childSex);
        // Tags are saved in grid order and joined with ", ".
        assertEquals("动画, 儿歌", user.videoTags);
        assertArrayEquals(png, get(user.headPortraitUrl));
    }

    /** No avatar: the picked head image replaces the default background; a remote avatar stays on a later resume. */
    @Test
    public void pickedAndRemoteAvatarsShownAfterResume() throws Exception {
        UserInfo user = login(account(false), "abc123");
        ActivityController<PersonalInformationActivity> controller = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        PersonalInformationActivity activity = controller.get();
        ImageView head = activity.findViewById(R.id.head_imged);
        // A new account has no avatar, so the head view starts hidden and the background image is
        // clicked instead.
        assertEquals(View.GONE, head.getVisibility());
        click(activity, R.id.image_bg);
        activity.getFragmentManager().executePendingTransactions();
        File avatar = File.createTempFile("avatar", ".png");
        avatar.deleteOnExit();
        Files.write(avatar.toPath(), Files.readAllBytes(Paths.get("res/drawable/round_bg.png")));
        ((InterceptionImageDialog) activity.getFragmentManager().findFragmentByTag("dialog")).onPhotoCropped(Uri.fromFile(avatar));
        // The picked image is shown only after a pause and resume, which swaps the hidden head
        // view for the background.
        controller.pause().resume();
        assertEquals(View.VISIBLE, head.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_bg).getVisibility());
        assertTrue(head.getDrawable() instanceof BitmapDrawable);

        ReflectionHelpers.setStaticField(VolleyImageUtils.class, "imageLoader", null);
        // The second activity is built after the URL points to an image on the test server, so its
        // head view has to load it over the network.
        user.headPortraitUrl = UrlUtils.getServer() + "/media/menu1.png";
        controller = Robolectric.buildActivity(PersonalInformationActivity.class).setup();
        final ImageView remote = controller.get().findViewById(R.id.head_imged);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each check idles the main looper for 100 ms, so the image response callbacks are
                // delivered while waiting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return remote.getDrawable() instanceof BitmapDrawable;
            }
        });
        controller.pause().resume();
        // A later resume keeps the loaded remote image.
        assertTrue(remote.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void emptyFieldGetsServer7777Message() throws Exception {
        // 新用户还没有家长昵称和地址
        login(account(false), "abc123");
        PersonalInformationActivity activity = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        // The address starts empty for a new account, so saving shows the unfilled-field message
        // and the screen stays open.
        assertEquals("", text(activity, R.id.tv_useraddress));
        click(activity, R.id.btn_okey);
        assertMessage(activity, "您有资料未填写");
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void citySelectFillsProvincesAndCitiesAndReturnsAddress() throws Exception {
        login(account(true), "abc123");
        PersonalInformationActivity activity = fromMenu(R.id.lay_personinfo, PersonalInformationActivity.class);
        click(activity, R.id.btn_tomodfy);
        activity.getFragmentManager().executePendingTransactions();
        View view = ((CitySelectDialog) activity.getFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("选择所在城市", ((TextView) view.findViewById(R.id.tv_prompt_content)).getText().toString());
        final Spinner province = view.findViewById(R.id.sp_myprovince);
        final Spinner city = view.findViewById(R.id.sp_mycity);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when all 34 provinces are loaded and the first province's
                // cities are listed too. Beijing's first city is "东城区".
                return province.getCount() == 34 && city.getCount() > 0;
            }
        });
        assertEquals("东城区", city.getItemAtPosition(0));
        // Selecting index 18 picks "广东省", and the city list then reloads with "广州市" first.
        province.setSelection(18);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "广州市".equals(city.getItemAtPosition(0));
            }
        });
        assertEquals("广东省", province.getSelectedItem());
        city.setSelection(1);
        // City index 1 is "深圳市", and OK writes "province-city" into the address view.
        view.findViewById(R.id.btn_ok_cf).performClick();
        assertEquals("广东省-深圳市", text(activity, R.id.tv_useraddress));
    }

    @Test
    public void cityDialogOkOrCancelBeforeListsLoad() throws Exception {
        login(account(true), "abc123");
        PersonalInformationActivity activity = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        // 查询要等数据库：省市还没载入时确定不返回地址；取消后迟到的查询结果丢弃
        synchronized (LittlezebraDB.getInstance(activity)) {
            click(activity, R.id.btn_tomodfy);
            activity.getFragmentManager().executePendingTransactions();
            View view = ((CitySelectDialog) activity.getFragmentManager().findFragmentByTag("dialog")).getView();
            view.findViewById(R.id.btn_ok_cf).performClick();
            view.findViewById(R.id.btn_canner_cf).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the lock is released the late query finishes, and its result is dropped, leaving
        // the old address.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市-东城区", text(activity, R.id.tv_useraddress));
    }

    @Test
    public void overlappingCityQueriesShareTheDatabase() throws Exception {
        // 快速切换省份时两个查询线程同时读城市表
        final ProviceCityDao dao = new ProviceCityDao(RuntimeEnvironment.getApplication());
        final Throwable[] failed = new Throwable[1];
        Thread other = new Thread() {
            @Override
            public void run() {
                try {
                    // Any throwable from the second thread is kept in the array, since an
                    // assertion on that thread would not fail the test.
                    for (int i = 0; i < 30; i++) dao.qureyAllCityByProvice("19");
                } catch (Throwable e) {
                    failed[0] = e;
                }
            }
        };
        other.start();
        // Every query on the main thread must return 3 cities while the other thread runs.
        for (int i = 0; i < 30; i++) assertEquals(3, dao.qureyAllCityByProvice("19").size());
        other.join();
        // The join comes first, so the failure check sees the other thread's final state.
        assertNull(failed[0]);
    }
}
