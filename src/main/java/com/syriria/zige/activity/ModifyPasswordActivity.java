/*
 * Lets the user change their password. One TextWatcher, shared by the three fields, enables the
 * commit button only while all of them have text. On commit, local checks run; if the network is
 * up, the device key, user id, old password and new password are posted to /app/user/pwdModify. A
 * reply code of 0 clears the stored user, turns off the kept-login flag and opens
 * RegisterActivity. Any other code, or a reply that fails to parse, is shown as a toast.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.syriria.zige.R;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.NetworkUtils;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.utils.UrlUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout lay_back;
	private TextView tv_titlet;
	private EditText newPassword;
	private EditText aginNewPassword;
	private Activity activity;
	private UserInfo userInfo;
	private Button btn_commit;
	private EditText oldPassword;
	private TextView tv_forgetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypassword);
		// Read once; sendCommit reads userID from it, so this screen expects a user to be logged
		// in.
		userInfo = application.getUserInfo();
		activity = this;
		initView();
	}

	private void initView() {
		lay_back = (LinearLayout) serchViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		tv_titlet = (TextView) serchViewById(R.id.title_name);
		tv_titlet.setText("修改密码");
		tv_forgetPassword = (TextView) serchViewById(R.id.tv_forgetPassword);
		tv_forgetPassword.setOnClickListener(this);
		btn_commit = (Button) serchViewById(R.id.btn_commit);
		// Starts disabled; textWatcher enables it once all three fields have text.
		btn_commit.setEnabled(false);
		btn_commit.setOnClickListener(this);
		oldPassword = (EditText) serchViewById(R.id.ed_oldPassword);
		oldPassword.addTextChangedListener(textWatcher);
		newPassword = (EditText) serchViewById(R.id.ed_newPassword);
		newPassword.addTextChangedListener(textWatcher);
		aginNewPassword = (EditText) serchViewById(R.id.ed_aginPassword);
		aginNewPassword.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			// The same transition is used after a successful change.
			overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
			break;
		case R.id.tv_forgetPassword:
			startActivity(new Intent(this, RetrievePasswordActivity.class));
			break;
		case R.id.btn_commit:
			final String oldpassword = oldPassword.getText().toString();
			String newpassword = newPassword.getText().toString();
			final String aginnewpassword = aginNewPassword.getText().toString();
			if (TextUtils.isEmpty(oldpassword)) {
				showErrorDialog("您还未输入原密码");
			} else if (TextUtils.isEmpty(newpassword)) {
				showErrorDialog("您还未输入新密码");
			} else if (TextUtils.isEmpty(aginnewpassword)) {
				showErrorDialog("请再次输入新密码");
			} else if (aginnewpassword.length() < 6) {
				showErrorDialog("新密码不能小于6位");
			} else if (!newpassword.equals(aginnewpassword)) {
				showErrorDialog("两次新密码输入不一致");
			} else {
				// 判断网络状态
				if (NetworkUtils.isNetworkAvailable(activity)) {
					// The confirmation value is sent as the new password; the checks above have
					// already made it equal to newpassword.
					sendCommit(oldpassword, aginnewpassword);
				} else {
					showErrorDialog("网络异常");
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void sendCommit(String oldpassword, String aginnewpassord) {
		String deviceId = SystemUtils.getDeviceKey(activity);
		String userId = userInfo.userID;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("uid", userId);
		params.put("newPassword", aginnewpassord);
		params.put("oldPassword", oldpassword);
		// Closed again in the finally block, so the dialog goes away on success, on a server
		// error, and on a parse failure.
		showLoadingDialog();
		TaskExecutor.getInstance().execute(
				new PostRequestTask(params, activity,
						UrlUtils.getServer() + "/app/user/pwdModify") {
					@Override
					protected void handleResponse(String response) {
						try {
							// A missing "code" or "message" key throws a JSONException, which the
							// catch below shows as a toast.
							JSONObject object = JSONObjectInstrumentation.init(response);
							int code = object.getInt("code");
							String msg = object.getString("message");
							if (code == 0) {
								closeLoadingDialog();
								ToastUtils.showToast(activity, "您已成功修改密码,请重新登陆");
								// Clearing the user and setting keep_login_state to false force a
								// new login with the new password.
								application.setUserInfo(null);
								SharedPreferencesUtils.saveValue(activity,
										"keep_login_state", false);
								startActivity(new Intent(activity,
										RegisterActivity.class));
								finish();
								overridePendingTransition(R.anim.r2l_in,
										R.anim.r2l_out);
							} else {
								// A non-zero code turns the server's message into an exception, so
								// the catch shows it. For example, code 1 with message "m" shows
								// the toast "m".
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
	 * Shared by all three fields, and only afterTextChanged acts. It rechecks all three fields
	 * whichever one changed, so clearing any field disables the button again.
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

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(oldPassword.getText())
					&& !TextUtils.isEmpty(newPassword.getText())
					&& !TextUtils.isEmpty(aginNewPassword.getText())) {
				btn_commit.setEnabled(true);
				// The background is swapped together with the enabled state so that the button
				// looks active only while it can be pressed.
				btn_commit.setBackgroundResource(R.drawable.bg_btn_selector);
			} else {
				btn_commit.setEnabled(false);
				btn_commit
						.setBackgroundResource(R.drawable.registered_btn_comit);
			}
		}
	};
}
