/*
 * Lets a user reset a four-character safety password after proving ownership of a phone number by
 * SMS code. The phone, code and new-password fields share one watcher that enables the commit
 * button only while all three are non-empty. The get-code button checks the phone and posts it to
 * the SMS endpoint, then starts a 60-second countdown on success. Commit checks every field and
 * posts them to the reset endpoint. On success it parses the returned user info into the
 * application and closes. Each response reaches a PostRequestTask callback, where a non-zero code
 * is rethrown with the server message and shown as a toast.
 */
package com.syriria.zige.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.syriria.zige.utils.CheckUtils;
import com.syriria.zige.utils.NetworkUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.view.TimerButton;
import com.syriria.zige.utils.UrlUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * @功能：找回安全锁页面
 */
public class RetrieveSafetyPasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_accordingTo; // 显示明文
	private EditText newPassword; // 新安全锁
	private TextView tv_titlet;
	private ImageView img_back;
	private Button btn_getCode; // 获取验证码
	private EditText phoneNumber; // 手机号
	private EditText verificationCode;// 验证码
	private Button btn_commit;// 确定按钮

	/**
	 * Holds the mode the next press of the toggle button applies: true switches the new-password
	 * field to plain text, false masks it again. It flips on every press.
	 */
	private boolean isShow = true;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_safetypassword);
		// Kept so the anonymous request tasks below can reach this activity for toasts, since
		// inside them `this` is the task.
		activity = this;
		initView();
	}

	private void initView() {

		img_back = (ImageView) serchViewById(R.id.image_back);
		img_back.setOnClickListener(this);
		tv_titlet = (TextView) serchViewById(R.id.title_name);
		tv_titlet.setText("找回安全锁");

		phoneNumber = (EditText) serchViewById(R.id.ed_phoneNumber);
		phoneNumber.addTextChangedListener(textWatcher);

		verificationCode = (EditText) serchViewById(R.id.ed_fount_code);
		verificationCode.addTextChangedListener(textWatcher);

		newPassword = (EditText) serchViewById(R.id.ed_mnewSafetyPassword);
		newPassword.addTextChangedListener(textWatcher);

		btn_getCode = (Button) serchViewById(R.id.btn_getCode);
		btn_getCode.setOnClickListener(this);

		btn_accordingTo = (Button) serchViewById(R.id.btn_accordingTo);
		btn_accordingTo.setOnClickListener(this);

		btn_commit = (Button) serchViewById(R.id.btn_commit);
		// Starts disabled because all three fields begin empty. Only the watcher turns it on.
		btn_commit.setEnabled(false);
		btn_commit.setOnClickListener(this);
	}

	/**
	 * 输入内容监听器，三项都填写之前按钮保持灰色禁止点击状态
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Checks all three fields, not only the edited one, so one watcher serves them all.
			// For example, clearing just the code field disables the button and swaps back the
			// grey background.
			if (!TextUtils.isEmpty(phoneNumber.getText()) && !TextUtils.isEmpty(verificationCode.getText())
					&& !TextUtils.isEmpty(newPassword.getText())) {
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
		// 显示明文点击事件
		case R.id.btn_accordingTo:
			isShow(newPassword);
			break;

		// 提交点击事件
		case R.id.btn_commit:
			String phone = phoneNumber.getText().toString();
			String code = verificationCode.getText().toString();
			String password = newPassword.getText().toString();
			// Checks run in this order and stop at the first failure: phone empty, phone format,
			// code empty, password empty, password length. The length must be exactly 4, so "123"
			// and "12345" are both rejected. The network is checked only after all input passes.
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(activity, "手机号码还未填写");
				return;
			}
			if (!CheckUtils.isMobile(phone)) {
				ToastUtils.showToast(activity, "手机号码不正确");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUtils.showToast(activity, "验证码还未填写");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtils.showToast(activity, "新的安全码还未填写");
				return;
			}
			if (password.length() != 4) {
				ToastUtils.showToast(activity, "新的安全码不够4位");
				return;
			}
			if (NetworkUtils.isNetworkAvailable(activity)) {
				commit(phone, password, code);
			} else {
				ToastUtils.showToast(activity, "请求失败请检查您的网络");
			}

			break;
		// 获取验证码点击事件
		case R.id.btn_getCode:
			// Only the phone is validated here, so a code can be requested while the other two
			// fields are still empty.
			if (TextUtils.isEmpty(phoneNumber.getText().toString())) {
				ToastUtils.showToast(activity, "手机号码还未填写");
				return;
			}
			if (!CheckUtils.isMobile(phoneNumber.getText().toString())) {
				ToastUtils.showToast(activity, "手机号码不正确");
				return;
			}
			if (NetworkUtils.isNetworkAvailable(activity)) {
				getCode(phoneNumber.getText().toString());
			} else {
				ToastUtils.showToast(activity, "请求失败请检查您的网络");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	private void getCode(String phone) {
		String type = "1";// 找回安全锁是1
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", type);
		// The dialog is shown before the asynchronous post, and each response path closes it in
		// the finally block.
		showLoadingDialog();
		TaskExecutor.getInstance().execute(new PostRequestTask(params, activity, UrlUtils.getServer() + "/app/common/smsGenerate") {

			@Override
			protected void handleResponse(String response) {
				try {
					JSONObject jsonObject = JSONObjectInstrumentation.init(response);
					// A missing or non-numeric "code" throws a JSONException. A non-zero code is
					// turned into an exception carrying the server message. Both kinds of failure
					// therefore end in the same catch and toast.
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("message");
					if (code == 0) {
						closeLoadingDialog();
						ToastUtils.showToast(activity, "验证码已发送到您的手机");
						// Runs for 60000 ms with a tick every 1000 ms on the get-code button.
						new TimerButton(60000, 1000, btn_getCode).start();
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
	 * 更改密码
	 * 
	 * @param phone
	 */
	private void commit(String phone, String password, String code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("parentPassword", password);
		params.put("verifyCode", code);
		showLoadingDialog();
		TaskExecutor.getInstance().execute(new PostRequestTask(params, activity, UrlUtils.getServer() + "/app/user/parentPwdReset") {

			@Override
			protected void handleResponse(String response) {

				try {
					JSONObject jsonObject = JSONObjectInstrumentation.init(response);
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("message");
					if (code == 0) {
						closeLoadingDialog();
						UserInfo userInfo = new UserInfo();
						// If "userInfo" is absent or fails to parse, the exception skips the
						// update and finish, so the user stays on this page with a toast.
						userInfo.parsefromJSON(jsonObject.getString("userInfo"));
						application.setUserInfo(userInfo);
						ToastUtils.showToast(activity, "修改安全锁成功!");
						finish();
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

	// 显示明文的
	private void isShow(EditText edit) {
		// Chooses plain or masked display and sets the button label to the opposite action.
		if (isShow) {
			edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			btn_accordingTo.setText("隐藏");
		} else {
			edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			btn_accordingTo.setText("显示");
		}
		isShow = !isShow;
		// Redraws the field so the new transformation shows at once.
		edit.postInvalidate();
		CharSequence charSequence = edit.getText();
		// Puts the cursor after the last character so typing continues at the end after the
		// switch.
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}
}
