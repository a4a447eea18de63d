/*
 * Lets a signed-in user change a four-character safety lock by entering the old value and then the
 * new value twice, and posts these to the server. onCreate loads the layout and the current
 * UserInfo before initView wires the views, so userInfo is set before any click can reach
 * sendCommit. A single TextWatcher is shared by the three fields and keeps the commit button
 * disabled until all of them hold text. onClick then checks the input again, checks the network
 * and calls sendCommit. sendCommit runs a background PostRequestTask whose reply handler shows a
 * toast and closes the screen when the code is 0.
 */
package com.syriria.zige.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.syriria.zige.R;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.NetworkUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.utils.UrlUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifySafetyLockActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private ImageView img_back;
    private TextView tv_titlet;
    private Button btn_commit;
    private EditText oldSafetyPassword, newSafetyPassword, aginNewSafetyPassword;
    private TextView tv_forgetSafetyPassword;

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifysafetypassword);
        activity = this;
        // sendCommit reads userID from this reference, so it has to be assigned before initView
        // makes any button clickable.
        userInfo = application.getUserInfo();
        initView();
    }

    private void initView() {
        img_back = serchViewById(R.id.image_back);
        img_back.setOnClickListener(this);
        tv_titlet = serchViewById(R.id.title_name);
        tv_titlet.setText("修改安全锁");

        oldSafetyPassword = serchViewById(R.id.ed_oldsafetyPassword);
        oldSafetyPassword.addTextChangedListener(textWatcher);
        newSafetyPassword = serchViewById(R.id.ed_newSafetyPassword);
        newSafetyPassword.addTextChangedListener(textWatcher);
        aginNewSafetyPassword = serchViewById(R.id.ed_aginSafetyPassword);
        aginNewSafetyPassword.addTextChangedListener(textWatcher);
        btn_commit = serchViewById(R.id.btn_commit);
        // Starts disabled; only textWatcher enables it, once all three fields hold text.
        btn_commit.setEnabled(false);
        btn_commit.setOnClickListener(this);
        tv_forgetSafetyPassword = serchViewById(R.id.tv_forgetSafetyPassword);
        tv_forgetSafetyPassword.setOnClickListener(this);
    }
    /**
     * Attached to all three password fields, so an edit in any one of them re-evaluates all three;
     * the Editable argument is ignored for that reason.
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
            boolean hasOld = !TextUtils.isEmpty(oldSafetyPassword.getText());
            boolean hasNew = !TextUtils.isEmpty(newSafetyPassword.getText());
            boolean hasAgain = !TextUtils.isEmpty(aginNewSafetyPassword.getText());
            // Non-short-circuit & evaluates all three flags and gives the same result as && here.
            // The enabled state and the background are switched together, so the button looks
            // usable exactly when it is.
            if (hasOld&hasNew&hasAgain){
                btn_commit.setEnabled(true);
                btn_commit.setBackgroundResource(R.drawable.bg_btn_selector);
            } else {
                btn_commit.setEnabled(false);
                btn_commit.setBackgroundResource(R.drawable.registered_btn_comit);
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
                break;
            // These empty checks repeat the watcher's test, so a click that reaches here with an
            // empty field still gets a field-specific toast.
            case R.id.btn_commit:
                String oldSafetypasswrod = oldSafetyPassword.getText().toString();
                String newSafetypassword = newSafetyPassword.getText().toString();
                String aginSafetypassword = aginNewSafetyPassword.getText().toString();
                if (TextUtils.isEmpty(oldSafetypasswrod)) {
                    ToastUtils.showToast(activity, "您还未输入原密码锁");
                    return;
                }
                if (TextUtils.isEmpty(newSafetypassword)) {
                    ToastUtils.showToast(activity, "您还未输入新密码锁");
                    return;
                }
                if (TextUtils.isEmpty(aginSafetypassword)) {
                    ToastUtils.showToast(activity, "请再次输入新密码锁");
                    return;
                }
                // Only the repeated entry is length-checked; the equality test that follows forces
                // the new entry to four characters too. Example: new "12345" with repeat "1234"
                // passes this test and fails the next one, while repeat "123" fails here.
                if (aginSafetypassword.length()!=4){
                    ToastUtils.showToast(activity, "输入新密码锁不够四位");
                    return;
                }
                if (!newSafetypassword.equals(aginSafetypassword)) {
                    ToastUtils.showToast(activity, "两次新密码锁输入不一致");
                    return;
                }
                // Both branches break, so sendCommit runs only after all five checks pass and a
                // network is reported available.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    sendCommit(oldSafetypasswrod, aginSafetypassword);
                    break;
                } else {
                    ToastUtils.showToast(activity, "网络异常，修改失败");
                    break;
                }
            case R.id.tv_forgetSafetyPassword:
                startActivity(new Intent(activity, RetrieveSafetyPasswordActivity.class));
                overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
                break;

        }

    }

    /**
     * Builds the form posted to /app/user/parentPwdModify from the device key, the user id, the
     * confirmed new value and the old value. The loading dialog is shown before the task is queued
     * on TaskExecutor, and handleResponse closes it in its finally block whatever the outcome.
     */
    private void sendCommit(final String oldpassword, String aginnewpassword) {
        String deviceId = SystemUtils.getDeviceKey(activity);
        String userId = userInfo.userID;
        HashMap<String, String> pasams = new HashMap<>();
        pasams.put("deviceId", deviceId);
        pasams.put("uid", userId);
        pasams.put("newParentPassword", aginnewpassword);
        pasams.put("oldParentPassword", oldpassword);
        showLoadingDialog();
        TaskExecutor.getInstance().execute(new PostRequestTask(pasams, activity, UrlUtils.getServer() + "/app/user/parentPwdModify") {
            @Override
            protected void handleResponse(String response) {
                try {
                    JSONObject object = JSONObjectInstrumentation.init(response);
                    int code = object.getInt("code");
                    String msg = object.getString("message");
                    // A non-zero code becomes an Exception carrying the server message, so the
                    // catch block shows that message as the toast. A reply without the code or
                    // message key also lands in the catch block through JSONException.
                    if (code != 0)
                        throw new Exception(msg);
                    closeLoadingDialog();

                    ToastUtils.showToast(activity, "您已成功修改安全锁");
                    // Reached only for code 0; the screen closes with the same slide animation as
                    // the back button.
                    finish();
                    overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
                } catch (Exception e) {
                    ToastUtils.showToast(activity, e.getMessage());

                } finally {
                    closeLoadingDialog();
                }
            }
        });

    }
}
