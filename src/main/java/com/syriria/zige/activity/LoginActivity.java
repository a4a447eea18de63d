/*
 * Shows an account-and-password login form whose login button is enabled only while both fields
 * hold text. Submitting posts the credentials, a device key and the push registration ID. On code
 * 0 it stores the returned user in the application and the credentials in preferences. After 500
 * ms it opens InformationPerfectActivity when safetyLockPassword is the text "null", and the home
 * screen otherwise. The title bar and links also lead to registration, password recovery and home,
 * and a button toggles whether the password is shown.
 */
package com.syriria.zige.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.syriria.zige.R;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.utils.UrlUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面 没有账号的需要注册
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this screen for use as Context inside listeners and request callbacks.
     */
    private Activity activity;
    private ImageView img_back;
    private TextView tv_title;
    private EditText login_userNane;     // 用户名
    private EditText login_userPassword; // 用户密码
    private Button btn_accordingTo; // 根据密码输入框内容显示不同内容（显示-隐藏）
    private Button btn_login; // 登录按钮
    private TextView tv_forgetPassword; // 忘记密码
    private TextView title_registeredt; // 注册
    private boolean keepLoginState; // 是不是保持着登录状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        // Falls back to false when nothing is saved; the result is cast to Boolean, matching the
        // true the login paths write.
        keepLoginState = (Boolean) SharedPreferencesUtils.getValue(activity, "keep_login_state", false);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 极光推送
        JPushInterface.onResume(activity);
    }

    private void initView() {
        img_back = (ImageView) serchViewById(R.id.image_back);
        img_back.setOnClickListener(this);
        tv_title = (TextView) serchViewById(R.id.title_name);
        tv_title.setText("登陆");
        title_registeredt = (TextView) serchViewById(R.id.title_registeredt);
        title_registeredt.setVisibility(View.VISIBLE);
        title_registeredt.setText("注册");
        title_registeredt.setOnClickListener(this);

        login_userNane = (EditText) serchViewById(R.id.ed_login_username);
        // One watcher is attached to both fields, so a change in either rechecks both.
        login_userNane.addTextChangedListener(textWatcher);
        login_userPassword = (EditText) serchViewById(R.id.ed_login_password);
        login_userPassword.addTextChangedListener(textWatcher);
        btn_accordingTo = (Button) serchViewById(R.id.btn_accordingTo);
        btn_accordingTo.setOnClickListener(this);
        btn_login = (Button) serchViewById(R.id.btn_userLogin);
        // Starts disabled because both fields are empty; the text watcher enables it.
        btn_login.setEnabled(false);
        btn_login.setOnClickListener(this);
        tv_forgetPassword = (TextView) serchViewById(R.id.tv_forgetPassword);
        tv_forgetPassword.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                // The back image opens the home screen instead of only closing this one.
                Intent intent = new Intent(this,HomeActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_accordingTo: // 显示密码内容
                isShow(login_userPassword);
                break;
            case R.id.btn_userLogin: // 用户登录
                String phone = login_userNane.getText().toString();
                String password = login_userPassword.getText().toString();
                // Repeats the empty checks the watcher already applies to the button, and shows a
                // toast naming the missing field.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(activity, "用户名未输入");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(activity, "密码未输入");
                    return;
                }
                LoginGuideActivity loginGuideActivity = new LoginGuideActivity();
                loginGuideActivity.finish();
                userLogin();
                break;
            case R.id.tv_forgetPassword: // 忘记密码跳转到找回密码界面
                Intent intent2 = new Intent(activity, RetrievePasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.title_registeredt: // 注册
                Intent intent3 = new Intent(this, RegisteredActivity.class);
                startActivity(intent3);
                break;
        }
    }

    String phone;
    String password;
    /**
     * 用户登录
     *
     */
    private void userLogin() {
        String type = "0";
        // Stored in fields rather than locals so the delayed handler can still read them for the
        // profile screen's extras and preferences.
        phone = login_userNane.getText().toString();
        password = login_userPassword.getText().toString();

        // The device key is trimmed before sending; the push registration ID is sent as returned.
        String deviceId = SystemUtils.getDeviceKey(activity).trim();
        String pushKey = JPushInterface.getRegistrationID(getApplicationContext());

        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("loginType", type);
        parms.put("account", phone);
        parms.put("password", password);
        parms.put("deviceId", deviceId);
        parms.put("pushKey", pushKey);
        // The loading dialog is closed in finally for every handled response.
        showLoadingDialog();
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
                                    // A non-zero code becomes an exception whose server message is
                                    // shown as a toast, and nothing is saved.
                                    if (code != 0) {
                                        throw new Exception(msg);
                                    }

                                    // 登录成功后拿到用户信息
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.parsefromJSON(object
                                            .getString("userInfo"));
                                    // 全局设置userInfo
                                    application.setUserInfo(userInfo);
                                    closeLoadingDialog();
                                    // 保存用户登录信息
                                    SharedPreferencesUtils.saveValue(activity,
                                            "keep_login_state",
                                            true);
                                    // Same keys InformationPerfectActivity writes after its
                                    // automatic login.
                                    SharedPreferencesUtils.saveValue(activity,
                                            "keep_login_userCount",
                                            phone);
                                    SharedPreferencesUtils.saveValue(activity,
                                            "keep_login_password",
                                            password);
                                    // The Handler binds to the Looper of the thread running
                                    // handleResponse; routing happens 500 ms after the save.
                                    new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            // Routes by the stored user's safetyLockPassword: the
                                            // four-letter text "null" sends the user to complete
                                            // the profile, and any other value goes to the home
                                            // screen.
                                            if (application.getUserInfo().safetyLockPassword.equals("null")||application.getUserInfo().safetyLockPassword.equals(null)){
                                                ToastUtils.showToast(LoginActivity.this, "请先完善个人资料");
                                                Intent intent = new Intent(activity, InformationPerfectActivity.class);
                                                // Extra keys "uerId", "userName" and "userPassword"
                                                // are the ones InformationPerfectActivity reads in
                                                // onCreate.
                                                intent.putExtra("uerId", application.getUserInfo().userID);
                                                intent.putExtra("userName", phone);
                                                intent.putExtra("userPassword", password);
                                                startActivity(intent);
                                                finish();
                                                overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
                                            }else {
                                                back2Main();
                                            }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the home screen when the application reports a logged-in user and otherwise
        // just closes; returning false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (application.isLogin()) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 跳转到主页面
     *
     */
    private void back2Main() {
        Intent intent = new Intent(activity, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
    }

    /**
     * EditText监听器
     *
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        /* 监听用户没有完成文字输入 */
        @Override
        public void afterTextChanged(Editable s) {
            // Checks both fields whichever one changed, enabling the button and switching its
            // background only when neither is empty.
            if (TextUtils.isEmpty(login_userNane.getText())
                    || TextUtils.isEmpty(login_userPassword.getText())) {
                btn_login.setEnabled(false);
                btn_login.setBackgroundResource(R.drawable.registered_btn_comit);
            } else {
                btn_login.setEnabled(true);
                btn_login.setBackgroundResource(R.drawable.bg_btn_selector);
            }

        }
    };
    /**
     * True means the next toggle tap reveals the password; starts true because the field begins
     * masked.
     */
    private boolean isShow = true;

    /**
     * 密码内容显示与隐藏
     *
     * @param password
     */
    private void isShow(EditText password) {
        // 判断是否是"显示"状态
        if (isShow) {
            // 显示按钮上的文字
            // 设置EditText的密码可见
            password
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            btn_accordingTo.setText("隐藏");
        } else {
            // 设置按钮上的文字
            btn_accordingTo.setText("显示");
            // 设置EditText的密码隐藏
            password.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
        // 取反状态
        isShow = !isShow;
        // 设置光标在EditText内容的最后
        password.postInvalidate();
        // 获取EditText的文字
        Editable etable = password.getText();
        // 如果要获取光标所在位置，必须转换一下获得Spannable
        if (etable instanceof Spannable) {
            // Editable extends Spannable, so for any non-null text this branch runs and the cursor
            // is placed after the last character.
            Spannable spanText = etable;
            Selection.setSelection(spanText, etable.length());
        }
    }
}
