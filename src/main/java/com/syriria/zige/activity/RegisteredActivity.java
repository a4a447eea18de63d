/*
 * Registers a new account from a phone number, a password and an SMS verification code, then
 * passes the new user id and the credentials to InformationPerfectActivity. Two listeners, the
 * TextWatcher on the three fields and the agreement checkbox listener, apply the same rule to
 * enable the submit button. getCode and setRegistered post form data through PostRequestTask and
 * act on the code field of the JSON reply. While the activity lives, a ContentObserver on the SMS
 * provider reads the newest message from the last ten minutes and copies its first six-digit run
 * into the code field. onCreate registers this observer and onDestroy unregisters it.
 */
package com.syriria.zige.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.syriria.zige.R;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.CheckUtils;
import com.syriria.zige.utils.NetworkUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.view.TimerButton;
import com.syriria.zige.utils.UrlUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 类： 注册
 */
public class RegisteredActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity;
    private Button btn_accordingTo, btn_getCode, btn_comit;
    private ImageView img_back;
    private TextView tv_userAgreement, tv_title;
    private EditText userPhoneNumber, userPassword, ed_getCode;
    private CheckBox check_isRead;
    /**
     * Sent as the type parameter of the code request; this class never changes it.
     */
    private String codeType = "0";

    private boolean isShow = true;//为true时点击显示密码
    /**
     * Mirrors the checkbox state. The TextWatcher reads this flag instead of the CheckBox, so the
     * checkbox listener must keep it in step.
     */
    private boolean myChecked = false;//默认没被勾选
    private SmsObserver smsObserver;
    /**
     * Created on the main thread during construction, so SmsObserver's onChange calls are
     * delivered on the main looper. That is what lets getSmsFromPhone set ed_getCode directly. No
     * messages are handled.
     */
    public Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);

        activity = this;
        // 生成ContentObserver对象，并指定监听（收到信息开始获取验证码）手机收到短信信息的区域在哪个
        smsObserver = new SmsObserver(RegisteredActivity.this, smsHandler);
        // 注册短信变化监听
        this.getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
        initView();
    }

    private void initView() {
        check_isRead = serchViewById(R.id.cb_isRead);
        // Applies the same enable rule as textWatcher, using the new isChecked after storing it in
        // myChecked. Ticking the box with all fields filled enables the button; unticking it
        // disables the button.
        check_isRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                myChecked = isChecked;
                boolean flag = true;//标识是否应启用
                // Each &= adds one requirement, and flag stays false once any of them fails.
                flag &= !TextUtils.isEmpty(userPhoneNumber.getText());
                flag &= !TextUtils.isEmpty(userPassword.getText());
                flag &= !TextUtils.isEmpty(ed_getCode.getText());
                flag &= myChecked;

                if (flag) {//输入框都不为空且已勾选
                    btn_comit.setEnabled(true);
                    btn_comit.setBackgroundResource(R.drawable.bg_btn_selector);
                } else {
                    btn_comit.setEnabled(false);
                    btn_comit.setBackgroundResource(R.drawable.registered_btn_comit);
                }

            }
        });
        img_back = serchViewById(R.id.image_back);
        img_back.setOnClickListener(this);
        tv_title = serchViewById(R.id.title_name);
        tv_title.setText("手机注册");
        userPhoneNumber = serchViewById(R.id.ed_register_username);
        userPhoneNumber.addTextChangedListener(textWatcher);
        userPassword = serchViewById(R.id.ed_register_password);
        userPassword.addTextChangedListener(textWatcher);
        ed_getCode = serchViewById(R.id.ed_register_code);
        ed_getCode.addTextChangedListener(textWatcher);
        btn_accordingTo = serchViewById(R.id.btn_accordingTo);
        btn_accordingTo.setOnClickListener(this);
        btn_getCode = serchViewById(R.id.btn_getCode);
        btn_getCode.setOnClickListener(this);
        btn_comit = serchViewById(R.id.btn_comit);
        btn_comit.setEnabled(false);
        btn_comit.setOnClickListener(this);
        tv_userAgreement = serchViewById(R.id.tv_userAgreement);
        // setFlags replaces all paint flags, so underline becomes the only flag set.
        tv_userAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_userAgreement.setOnClickListener(this);

    }

    /**
     * Shared by the three input fields. On every edit it re-reads all of them plus myChecked, so
     * the order of typing does not matter.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean flag = true;//标识是否应启用
            flag &= !TextUtils.isEmpty(userPhoneNumber.getText());
            flag &= !TextUtils.isEmpty(userPassword.getText());
            flag &= !TextUtils.isEmpty(ed_getCode.getText());
            flag &= myChecked;

            if (flag) {//输入框都不为空且已勾选
                btn_comit.setEnabled(true);
                btn_comit.setBackgroundResource(R.drawable.bg_btn_selector);
            } else {
                btn_comit.setEnabled(false);
                btn_comit.setBackgroundResource(R.drawable.registered_btn_comit);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Read before the switch on every click, including back and show/hide, which do not use
        // them.
        String phone = userPhoneNumber.getText().toString();
        String password = userPassword.getText().toString();
        switch (v.getId()) {

            case R.id.image_back://返回
                finish();
                break;
            case R.id.btn_accordingTo://点击按钮显示或隐藏密码按钮
                isShow(userPassword);
                break;
            case R.id.btn_getCode://获取验证码按钮
                // The password length is checked here too, so a short password is reported before
                // any SMS is requested.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(activity, "手机号码不能为空");
                    return;
                }
                if (!CheckUtils.isMobile(phone)) {
                    ToastUtils.showToast(activity, "您输入的手机号码有误");
                    return;
                }
                // The EditText length is the length of its text, so this repeats the test on
                // phone. A 10-digit entry stops here if CheckUtils accepted it.
                if (userPhoneNumber.length() != 11) {
                    ToastUtils.showToast(activity, "您输入手机号码不正确");
                    return;
                }
                if (password.length() < 6) {
                    ToastUtils.showToast(activity, "密码最少为6位");
                    return;
                }
                // The loading dialog is shown here, and the response handler in getCode closes it.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    showLoadingDialog();
                    getCode();
                } else {
                    ToastUtils.showToast(activity, "当前网络异常，获取验证码失败");
                }

                break;
            case R.id.btn_comit://提交按钮
                String phoneCode = ed_getCode.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(activity, "手机号码不能为空");
                    return;
                }
                if (!CheckUtils.isMobile(phone)) {
                    ToastUtils.showToast(activity, "您输入的手机号码有误");
                    return;
                }
                if (userPhoneNumber.length() != 11) {
                    ToastUtils.showToast(activity, "您输入手机号码不正确");
                    return;
                }

                if (TextUtils.isEmpty(phoneCode)) {
                    ToastUtils.showToast(activity, "您的验证码还未填写");
                    return;
                }
                if (password.length() < 6) {
                    ToastUtils.showToast(activity, "密码最少为6位");
                    return;
                }
                // Needs at least 4 characters; the 6-digit value that the SMS observer fills in
                // passes.
                if (phoneCode.length() < 4) {
                    ToastUtils.showToast(activity, "您输入的验证码不正确");
                    return;
                }
                // Unticking fires the checkbox listener, which clears myChecked and disables
                // submit even if the network check then fails. A second submission therefore needs
                // the agreement ticked again.
                check_isRead.setChecked(false);
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    showLoadingDialog();
                    setRegistered();

                } else {
                    ToastUtils.showToast(activity, "当前网络异常，注册失败");
                }
                break;
            case R.id.tv_userAgreement://服务条约
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
        }
    }

    /**
     * 设置显示或隐藏密码
     *
     * @param password
     */
    private void isShow(EditText password) {
        // isShow true means the text is currently masked and this call reveals it. The flag is
        // flipped afterwards, so the next tap does the opposite.
        if (isShow) {//如果是显示
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            btn_accordingTo.setText("隐藏");
        } else {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            btn_accordingTo.setText("显示");
        }
        isShow = !isShow;
        userPassword.postInvalidate();
        //切换后将EditText光标置于末尾
        CharSequence charSequence = userPassword.getText();
        // An EditText's text is normally an Editable, which is Spannable; if it is not, the cursor
        // move is simply skipped.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * 获取注册验证码（终请求）
     */
    private void getCode() {
        final String phoneNumber = userPhoneNumber.getText().toString();
        HashMap<String, String> parms = new HashMap<>();
        // The form holds the phone number plus codeType and is posted to /app/common/smsGenerate.
        parms.put("phone", phoneNumber);
        parms.put("type", codeType);
        TaskExecutor.getInstance().execute(new PostRequestTask(parms, activity, UrlUtils.getServer() + "/app/common/smsGenerate") {
            @Override
            protected void handleResponse(String response) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(response);
                    int code = object.getInt("code");
                    String msg = object.getString("message");
                    if (code != 0)
                        throw new Exception(msg);
                    closeLoadingDialog();
                    ToastUtils.showToast(activity, "验证码已发送到您的手机");
                    // The countdown on btn_getCode starts only after a code-0 reply, with 60000
                    // and 1000 passed in. On failure the button is left as it was.
                    new TimerButton(60000, 1000, btn_getCode).start();

                } catch (Exception e) {
                    ToastUtils.showToast(activity, e.getMessage());

                } finally {
                    closeLoadingDialog();
                }

            }
        });
    }

    /**
     * 设置注册（终请求 ）
     */
    private void setRegistered() {
        // Reads the three fields again at request time instead of reusing the values checked in
        // onClick.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", userPhoneNumber.getText().toString());
        params.put("password", userPassword.getText().toString());
        params.put("verifyCode", ed_getCode.getText().toString());
        TaskExecutor.getInstance().execute(new PostRequestTask(params, activity, UrlUtils.getServer() + "/app/user/register") {
            @Override
            protected void handleResponse(String response) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(response);
                    int code = object.getInt("code");
                    String msg = object.getString("message");
                    if (code != 0)
                        throw new Exception(msg);
                    // uid is read only after the code check. A reply without it goes to the catch
                    // block and shows the JSON error message without navigating.
                    String userId = object.getString("uid");

                    ToastUtils.showToast(activity, "您已注册成功，请继续完善资料");
                    Intent intent = new Intent();
                    // The key is spelled uerId, and InformationPerfectActivity has to read it by
                    // that exact name.
                    intent.putExtra("uerId", userId);
                    intent.putExtra("userName", userPhoneNumber.getText().toString());
                    intent.putExtra("userPassword", userPassword.getText().toString());
                    intent.setClass(activity, InformationPerfectActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so going back from the next screen does not
                    // return to registration.
                    finish();
                } catch (Exception e) {
                    ToastUtils.showToast(activity, e.getMessage());

                } finally {
                    // Closes the dialog that onClick showed, for success, server error and parse
                    // failure alike.
                    closeLoadingDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the provider would keep a reference
        // to this observer and, through it, the activity.
        getContentResolver().unregisterContentObserver(smsObserver);
    }

    /**
     * 当收到短信时更新EditText
     */
    class SmsObserver extends ContentObserver {
        /**
         * The handler decides which thread onChange runs on; here it is smsHandler on the main
         * looper.
         */
        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change under the SMS URI triggers a full re-read; selfChange is not consulted.
            getSmsFromPhone();
        }
    }

    /**
     * Set when the activity is constructed, before onCreate uses it to register the observer.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    /**
     * 读取最近十分钟内最新的一条短信，用正则表达式提取验证码
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body", "address", "person"};
        // Ten minutes in milliseconds is 10 * 60 * 1000 = 600000, so at time T only rows whose
        // date is greater than T - 600000 qualify.
        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        // Sorted newest first, so the single moveToNext below looks only at the most recent
        // matching message.
        Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
        if (null == cur)
            return;
        // An empty result skips extraction but still reaches the close below.
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));//手机号
            String name = cur.getString(cur.getColumnIndex("person"));//联系人姓名列表
            String body = cur.getString(cur.getColumnIndex("body"));//短信内容
            // Takes the first run of six consecutive digits: in "code 123456, valid 5 min" that is
            // 123456, and a longer digit run yields its first six. A body without one leaves the
            // field unchanged.
            Pattern pattern = Pattern.compile("[0-9]{6}");//匹配要获取的信息在短信内容中的位置
            Matcher matcher = pattern.matcher(body);
            if (matcher.find()) {
                String res = matcher.group();
                // setText fires textWatcher, so the submit button state is recomputed after the
                // auto-fill.
                ed_getCode.setText(res);
            }
        }
        // Reached on every non-null path; the early return above has no cursor to close.
        cur.close();
    }
}
