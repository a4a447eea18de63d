/*
 * Collects a child's nickname, sex, birthday and liked video tags on first login, posts them to
 * the server, then logs in again with the account and password passed in the launching Intent.
 * onCreate reads the Intent extras and requests the tag list. The response fills mList and
 * refreshes the grid adapter. Tapping tag buttons updates the adapter's position map, which
 * rebuilds the comma-joined textTags string. The confirm button checks all four inputs before
 * sendBabyInfo runs; a code of 0 chains into userLogin, which stores the returned user globally
 * and in preferences, then after 500 ms asks whether to open HomeActivity.
 */
package com.syriria.zige.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.syriria.zige.R;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.pojo.VideoTags;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.view.MyGridView;
import com.syriria.zige.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 完善资料（第一次登陆完善信息）
 */
public class InformationPerfectActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Filled from the application's current user in onCreate; the login step builds its own local
     * UserInfo and gives it to the application rather than updating this field.
     */
    private UserInfo userInfo;
    /**
     * Holds this screen so anonymous listeners, request tasks and toasts can use it as their
     * Context; it must be set before getVideoTags runs.
     */
    InformationPerfectActivity activity;
    private EditText ed_baby_nickname; // 宝贝昵称
    private RadioButton rb_boy; // 男孩
    private RadioButton rb_girl; // 女孩
    private TextView tv_baby_birthday; // 宝贝生日
    private RelativeLayout lay_setPassword; // 密码设置
    private ImageView img_seted; // 如果已经设置过密码了就显示这个
    private ImageView img_back;
    private TextView tv_titlet;
    private Button btn_ok; // 完成按钮
    /**
     * Set by the radio group listener to the checked button's label text, so the server receives
     * that label; stays null until a choice is made, which the confirm check rejects.
     */
    private String babySex; // 宝贝性别
    /**
     * Written only by the date picker as year-month-day with unpadded parts, for example
     * "2015-3-7"; null until a date is picked.
     */
    private String babyBirthday; // 宝贝生日
    private MyGridView gridView;
    /**
     * Overwritten on every tag tap with the button's new selected state and read only inside that
     * tap handler.
     */
    private boolean press = true;
    private RadioGroup radioGroup;
    /**
     * Created when the activity object is built, so the tag response can notify it even though
     * initGridView attaches it to the grid later in onCreate.
     */
    Adapter adapter = new Adapter(); // 视频分类List

    /**
     * Returns the live mList rather than a copy, so items added through it are what the adapter
     * counts and draws.
     */
    private ArrayList<VideoTags> getListItems() {
        return mList;
    }

    /**
     * Backing list shared by the tag response (writer) and the adapter (reader); empty until the
     * tag request succeeds.
     */
    private ArrayList<VideoTags> mList = new ArrayList<VideoTags>();

    private String uId;
    private String userAccount;
    private String userPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_informationperfect);
        // Read under the key "uerId", the same key LoginActivity uses when it starts this screen;
        // account and password are reused later by userLogin.
        uId = getIntent().getStringExtra("uerId");
        userAccount = getIntent().getStringExtra("userName");
        userPassword = getIntent().getStringExtra("userPassword");

        activity = this;
        userInfo = application.getUserInfo();
        // The tag request starts before the views are looked up; its callback touches only mList,
        // the adapter and the loading dialog, none of which need initView.
        getVideoTags();
        initView();
        initGridView();
    }

    private void initView() {
        img_back = (ImageView) serchViewById(R.id.image_back);
        // The back image is hidden, so this screen offers no back tap until the profile is sent.
        img_back.setVisibility(View.GONE);
        img_back.setOnClickListener(this);
        tv_titlet = (TextView) serchViewById(R.id.title_name);
        tv_titlet.setText("完善资料");
        btn_ok = (Button) this.serchViewById(R.id.btn_ok);
        btn_ok.setVisibility(View.VISIBLE);
        btn_ok.setText("确定");
        btn_ok.setOnClickListener(this);
        ed_baby_nickname = (EditText) this.serchViewById(R.id.baby_nickname);
        radioGroup = (RadioGroup) this.serchViewById(R.id.rg_sex);
        rb_boy = (RadioButton) this.serchViewById(R.id.rg_sex_boy);
        rb_girl = (RadioButton) this.serchViewById(R.id.rg_sex_girl);
        // 监听性别选择
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Looks up whichever button is now checked and stores its text, so babySex
                        // always mirrors the visible label of the current choice.
                        int radioButtonId = group.getCheckedRadioButtonId();
                        // 根据ID获取RadioButton的实例
                        RadioButton rb = (RadioButton) findViewById(radioButtonId);
                        babySex = String.valueOf(rb.getText());
                    }
                });
        tv_baby_birthday = (TextView) this.serchViewById(R.id.tv_baby_birthday);
        tv_baby_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date held by the calendar field, which is taken when the
                // activity object is created.
                new DatePickerDialog(InformationPerfectActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so 1 is added: picking 7 March 2015
                                // gives monthOfYear 2 and the string "2015-3-7".
                                babyBirthday = String.valueOf(year) + "-"
                                        + String.valueOf(monthOfYear + 1) + "-"
                                        + String.valueOf(dayOfMonth);
                                tv_baby_birthday.setText(babyBirthday);
                            }
                        }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar.get(Calendar.DATE))
                        .show();
            }
        });
        lay_setPassword = (RelativeLayout) this.serchViewById(R.id.lay_setPassword);
        lay_setPassword.setOnClickListener(this);
        img_seted = (ImageView) this.serchViewById(R.id.img_seted);

    }

    private void initGridView() {
        gridView = (MyGridView) serchViewById(R.id.gridView);
        gridView.requestFocus();
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.btn_ok:
                // Checks run in order nickname, sex, birthday, tags; the first missing one shows a
                // toast and returns before any request is sent.
                if (TextUtils.isEmpty(ed_baby_nickname.getText().toString())) {
                    ToastUtils.showToast(activity, "宝贝昵称不能为空");
                    return;
                }
                if (babySex == null || babySex.equals("") || babySex == "") {
                    ToastUtils.showToast(activity, "宝贝性别还未选择");
                    return;
                }
                if (babyBirthday == null || babyBirthday.equals("")
                        || babyBirthday == "") {
                    ToastUtils.showToast(activity, "宝贝生日还未选择");
                    return;
                }
                // textTags is "" after every tag has been deselected, because the empty map prints
                // as "[]" and both brackets are stripped.
                if (textTags == null || textTags.equals("")) {
                    ToastUtils.showToast(activity, "宝贝喜欢的视频类型未选择");
                    return;
                }
                sendBabyInfo();
                break;
        }

    }

    /* 拿到标签列表 */
    String textTags;

    private void getVideoTags() {
        // The loading dialog opened here is closed in finally, so it goes away on success, on a
        // non-zero code and on a parse error.
        showLoadingDialog();
        TaskExecutor
                .getInstance()
                .execute(
                        new PostRequestTask(null,
                                activity,
                                UrlUtils.getServer() + "/app/common/tagList") {
                            @Override
                            protected void handleResponse(String response) {
                                try {
                                    JSONObject object = JSONObjectInstrumentation
                                            .init(response);
                                    // Any non-zero code is turned into an exception carrying the
                                    // server message, so the catch shows it as a toast and no tags
                                    // are added.
                                    int code = object.getInt("code");
                                    String msg = object.getString("message");

                                    if (code != 0) {
                                        throw new Exception(msg);
                                    }

                                    closeLoadingDialog();
                                    JSONArray array = object
                                            .getJSONArray("tagList");

                                    // mList is not cleared first, so parsed tags are appended
                                    // after whatever is already in it.
                                    int size = array.length();
                                    for (int i = 0; i < size; i++) {
                                        JSONObject jsonObject = array
                                                .getJSONObject(i);
                                        VideoTags videoTags = new VideoTags();
                                        // Each array element is turned back into a JSON string and
                                        // parsed by VideoTags itself.
                                        videoTags
                                                .parsefromJSON(JSONObjectInstrumentation
                                                        .toString(jsonObject));
                                        // 获取到视频标签列表
                                        getListItems().add(videoTags);
                                    }
                                    // One notify after the loop makes the grid reread the whole
                                    // list at once.
                                    adapter.notifyDataSetChanged();

                                } catch (Exception e) {
                                    ToastUtils.showToast(activity,
                                            e.getMessage());
                                } finally {
                                    closeLoadingDialog();
                                }
                            }
                        });
    }

    /**
     * 向服务器发送完善后的资料
     */
    private void sendBabyInfo() {
        // Copies the current inputs; all of them were checked as non-empty by onClick before this
        // method is called.
        String userId = uId;
        String childName = ed_baby_nickname.getText().toString();
        String childSex = babySex;
        String childBirthday = babyBirthday;
        String tags = textTags;

        // Map keys are the field names the infoComplete endpoint receives.
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("uid", userId);
        parmas.put("childName", childName);
        parmas.put("childSex", childSex);
        parmas.put("childBirthday", childBirthday);
        parmas.put("tags", tags);
        parmas.put("parentPassword", "123");

        // The dialog is closed in finally whatever the response holds, including when the login is
        // chained.
        showLoadingDialog();
        TaskExecutor.getInstance().execute(
                new PostRequestTask(parmas, activity,
                        UrlUtils.getServer() + "/app/user/infoComplete") {
                    @Override
                    protected void handleResponse(String response) {
                        try {
                            JSONObject object = JSONObjectInstrumentation
                                    .init(response);
                            int code = object.getInt("code");
                            String msg = object.getString("message");
                            closeLoadingDialog();
                            // Only code 0 goes on to the automatic login; any other code becomes a
                            // toast with the server's message.
                            if(code == 0){
                                userLogin();
                            } else {
                                throw new Exception(msg);
                            }


                        } catch (Exception e) {
                            ToastUtils.showToast(activity, e.getMessage());
                        } finally {
                            closeLoadingDialog();

                        }
                    }
                });
    }

    /**
     * 完善资料成功后 自动登录
     *
     */
    private void userLogin() {
        // loginType "0" is the same value LoginActivity sends for account-and-password login.
        String type = "0";
        // The trimmed device key and the push library's registration ID are sent with every login,
        // as in LoginActivity.
        String deviceId = SystemUtils.getDeviceKey(activity).trim();
        String pushKey = JPushInterface.getRegistrationID(getApplicationContext());

        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("loginType", type);
        // Account and password come from the Intent extras, not from anything typed on this
        // screen.
        parms.put("account", userAccount);
        parms.put("password", userPassword);
        parms.put("deviceId", deviceId);
        parms.put("pushKey", pushKey);
        TaskExecutor
                .getInstance()
                .execute(
                        new PostRequestTask(
                                parms,
                                activity,
                                UrlUtils.getServer() + "/app/user/login") {
                            @Override
                            protected void handleResponse(String response) {
                                try {
                                    JSONObject object = JSONObjectInstrumentation
                                            .init(response);
                                    int code = object.getInt("code");
                                    String msg = object.getString("message");

                                    closeLoadingDialog();
                                    // A non-zero code skips all saving below and ends in the catch
                                    // toast.
                                    if (code != 0) {
                                        closeLoadingDialog();
                                        throw new Exception(msg);
                                    }

                                    // 登录成功后拿到用户信息
                                    UserInfo userInfo = new UserInfo();
                                    // The user object is parsed from the string value of the
                                    // "userInfo" field and then becomes the application-wide user.
                                    userInfo.parsefromJSON(object
                                            .getString("userInfo"));
                                    // 全局设置userInfo
                                    application.setUserInfo(userInfo);
                                    // 保存用户登录信息
                                    SharedPreferencesUtils.saveValue(activity,
                                            "keep_login_state",
                                            true);
                                    // Same preference keys LoginActivity writes, and
                                    // "keep_login_state" is the flag LoginActivity reads in
                                    // onCreate.
                                    SharedPreferencesUtils.saveValue(activity,
                                            "keep_login_userCount",
                                            userAccount);
                                    SharedPreferencesUtils.saveValue(activity,
                                            "keep_login_password",
                                            userPassword);
                                    closeLoadingDialog();
                                    // The Handler is bound to the Looper of the thread running
                                    // handleResponse, so that thread must have one; the dialog
                                    // appears 500 ms after a successful login.
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            showDialog();
                                        }
                                    }.sendEmptyMessageDelayed(1, 500);
                                } catch (Exception e) {
                                    ToastUtils.showToast(activity,
                                            e.getMessage());
                                } finally {
                                    closeLoadingDialog();
                                }
                            }
                        });
    }

    /**
     * 视频标签适配器
     *
     */
    private class Adapter extends BaseAdapter {
        /**
         * Maps grid position to tag name for each selected tag; HashMap order is unspecified, so
         * textTags need not follow grid or tap order.
         */
        final Map<Integer, String> map = new HashMap<Integer, String>();

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the VideoTags at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder viewHolder;
            // Inflates a row only when no recycled view is given; otherwise reuses the ViewHolder
            // stored in the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(activity,
                        R.layout.gridview_videotype_item, null);
                viewHolder.tv_type = (Button) convertView
                        .findViewById(R.id.tv_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            VideoTags videoTags = mList.get(position);
            viewHolder.tv_type.setText(videoTags.videoTags);

            // A new listener is set on every bind, so a recycled button reports the position it
            // now shows.
            viewHolder.tv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles: press becomes the opposite of the button's current selected state,
                    // and the map gains or loses this position to match.
                    press = !viewHolder.tv_type.isSelected();
                    if (press) {
                        viewHolder.tv_type.setSelected(true);
                        viewHolder.tv_type
                                .setBackgroundResource(R.drawable.video_type_selector);

                        String tagName = viewHolder.tv_type.getText().toString();
                        map.put(position, tagName);
                    } else {
                        viewHolder.tv_type
                                .setBackgroundResource(R.drawable.video_type_normal);
                        viewHolder.tv_type.setSelected(false);
                        map.remove(position);
                    }
                    // Rebuilds the tag string from the map: values A and B print as "[A, B]" and
                    // become "A, B", with a comma and a space between names.
                    textTags = map.values().toString().replace("[", "")
                            .replace("]", "");
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        Button tv_type; // 子模块类型
    }

    /**
     * Captured once when the activity is created and used only as the date picker's starting date.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * 跳转到主页面
     *
     */
    private void back2Main() {
        // Opens the home screen, closes this one so back does not return to it, and plays the
        // right-to-left slide.
        Intent intent = new Intent(activity, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
    }

    /**
     * Only a positive button is set; confirming dismisses the dialog and goes to the home screen.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("登陆成功,确定返回首页？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                back2Main();
            }
        });
        builder.create().show();
    }

}
