/*
 * Lets a user reset a forgotten password by phone. The three input fields share one TextWatcher
 * that enables the submit button only when all of them have text. onClick validates the input and
 * checks the network before sending either an SMS code request or the reset request. Each request
 * runs as a PostRequestTask on the shared TaskExecutor, and its handleResponse callback parses a
 * JSON body with an integer "code" and a string "message". A loading dialog is shown before each
 * request and closed in the callback's finally block, and a code of 0 means success.
 */
package com.syriria.zige.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.syriria.zige.R;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.CheckUtils;
import com.syriria.zige.utils.NetworkUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.view.TimerButton;
import com.syriria.zige.utils.UrlUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 找回密码页面
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The three inputs are read at submit time; they also drive the submit button's enabled state
	 * through textWatcher.
	 */
	private EditText phoneNumber,verificationCode,newPassword;
	private Button btn_getCode,btn_accordingTo,btn_commit;
	private Activity activity;
	/**
	 * True while the password is masked, so the next toggle reveals it; isShow flips it after
	 * every toggle.
	 */
	private boolean  isShow = true;
	private LinearLayout lay_back;
	private TextView tv_titlet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve_password);
		// Kept as a field so the anonymous task callbacks and the network checks can reach this
		// activity.
		this.activity = this;
		initView();
	}

	/**
	 * 初始化页面组件
	 */
	private void initView() {
		
		lay_back = (LinearLayout) serchViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		tv_titlet = (TextView) serchViewById(R.id.title_name);
		tv_titlet.setText("找回密码");
		
		phoneNumber = (EditText) serchViewById(R.id.ed_phoneNumber);
		phoneNumber.addTextChangedListener(textWatcher);
		
		verificationCode = (EditText) serchViewById(R.id.ed_fount_code);
		verificationCode.addTextChangedListener(textWatcher);
		
		newPassword = (EditText) serchViewById(R.id.ed_newPassword);
		newPassword.addTextChangedListener(textWatcher);
		
		btn_getCode = (Button) serchViewById(R.id.btn_getCode);
		btn_getCode.setOnClickListener(this);
		
		btn_accordingTo = (Button) serchViewById(R.id.btn_accordingTo);
		btn_accordingTo.setOnClickListener(this);
		
		btn_commit = (Button) serchViewById(R.id.btn_commit);
		// Submit starts disabled; textWatcher enables it once every field has text.
		btn_commit.setEnabled(false);
		btn_commit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
         case R.id.btn_commit:
        	//提交更改信息
        	String strPhone =  phoneNumber.getText().toString();
        	String strCode = verificationCode.getText().toString();
        	String strNewPassword = newPassword.getText().toString();
        	// Checks run in order and stop at the first failure via break, so only one error
        	// dialog appears; for example, a 5-character password passes the empty check but fails
        	// the length check.
        	if (TextUtils.isEmpty(strPhone)) {
 				showErrorDialog("手机号码还未填写");
 				break;
 			}
 			if(!CheckUtils.isMobile(strPhone)){
 				showErrorDialog("手机号码不正确");
 				break;
 			}
 			if (TextUtils.isEmpty(strCode)) {
 				showErrorDialog("验证码还未填写");
 				break;
 			}
 			if (TextUtils.isEmpty(strNewPassword)) {
 				showErrorDialog("密码还未填写");
 				break;
 			}
 			if (strNewPassword.length()<6) {
				showErrorDialog("密码位数不能少于6位");
				break;
			}
 			// commit takes phone, password, code in that order, which matches the arguments passed
 			// here.
 			if(NetworkUtils.isNetworkAvailable(activity)){
 				commit(strPhone, strNewPassword, strCode);
 			}else{
 				showErrorDialog("请求失败请检查您的网络");
 			}
			break;
         case R.id.btn_accordingTo:
        	 isShow(newPassword);
			break;
         case R.id.btn_getCode:
         	// The same phone checks as submit are repeated here because a code can be requested
         	// before the other fields are filled.
         	if (TextUtils.isEmpty(phoneNumber.getText().toString())) {
 				showErrorDialog("手机号码还未填写");
 				break;
 			}
 			if(!CheckUtils.isMobile(phoneNumber.getText().toString())){
 				showErrorDialog("手机号码不正确");
 				break;
 			}
 			if(NetworkUtils.isNetworkAvailable(activity)){
 				getCode(phoneNumber.getText().toString());
 			}else{
 				showErrorDialog("请求失败请检查您的网络");
 			}
 			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取验证码
	 * @param phone 手机号码
	 */
	private void getCode(String phone) {
		// A fixed type value of "1" is sent along with the phone and the device key.
		String type = "1";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", type);
		params.put("deviceId", SystemUtils.getDeviceKey(this));

		showLoadingDialog();

		TaskExecutor.getInstance().execute(
				new PostRequestTask(params, activity, UrlUtils.getServer() + "/app/common/smsGenerate") {

					@Override
					protected void handleResponse(String response) {
						try {
							JSONObject obj = JSONObjectInstrumentation.init(response);
							int code = obj.getInt("code");
							String message = obj.getString("message");
							closeLoadingDialog();
							if (code == 0) {
								closeLoadingDialog();
								showErrorDialog("验证码已发送到您的手机");
								// Binds a TimerButton to the code button with a total of 60000 ms
								// and a step of 1000 ms.
								new TimerButton(60000, 1000, btn_getCode).start();
							} else {
								// A non-zero code is turned into an exception so it shares the
								// catch path, which shows a fixed failure text rather than the
								// server message.
								throw new Exception(message);
							}
						} catch (Exception e) {
							showErrorDialog("获取验证码失败");
						} finally {
							closeLoadingDialog();
						}
					}

				});
	}
	
	/**
	 * 提交更改信息
	 * @param phone 手机号码
	 * @param code  验证码
	 * @param password 密码
	 */
	private void commit(String phone,String password ,String code) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("verifyCode", code);
		showLoadingDialog();
		TaskExecutor.getInstance().execute(
				new PostRequestTask(params, activity,
						UrlUtils.getServer() + "/app/user/pwdReset") {
					@Override
					protected void handleResponse(String response) {
						try {
							JSONObject obj = JSONObjectInstrumentation.init(response);
							int code = obj.getInt("code");
							String message = obj.getString("message");
							closeLoadingDialog();
							// On success the user is sent to RegisterActivity and this screen is
							// finished, with the slide animation applied after finish.
							if (code == 0) {
								showErrorDialog("修改密码成功");
								startActivity(new Intent(RetrievePasswordActivity.this, RegisterActivity.class));
								finish();
								overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
							} else {
								throw new Exception(message);
							}
						} catch (Exception e) {
							// Shows the server message for a non-zero code, or the exception's own
							// message when the response cannot be parsed.
							showErrorDialog(e.getMessage());
						} finally {
							closeLoadingDialog();
						}
					}
				});
	}
	
	/**
	 * 是否显示密码
	 * @param newPasword 密码
	 */
	private void isShow(EditText newPasword) {
		// HideReturnsTransformationMethod shows the plain text, and the button label then offers
		// the opposite action.
		if(isShow){
			newPasword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			btn_accordingTo.setText("隐藏");
		}else{
			newPasword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			btn_accordingTo.setText("显示");
		}
		isShow =!isShow;
		newPasword.postInvalidate();
		// Changing the transformation method can move the cursor, so it is put back at the end
		// when the text is Spannable.
		CharSequence charSequence =  newPasword.getText();  
        if (charSequence instanceof Spannable) {  
        Spannable spanText = (Spannable) charSequence;  
        Selection.setSelection(spanText, charSequence.length());  
        }  
	}
	
	/**
	 * 输入框文本监听，三项都填写后才可提交
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after any of the three fields changes and rechecks all three, so clearing any
			// one disables submit again and swaps in the disabled background.
			if (TextUtils.isEmpty(phoneNumber.getText())
					|| TextUtils.isEmpty(verificationCode.getText())
					|| TextUtils.isEmpty(newPassword.getText())) {
				btn_commit.setEnabled(false);
				btn_commit.setBackgroundResource(R.drawable.registered_btn_comit);
			} else {
				btn_commit.setEnabled(true);
				btn_commit.setBackgroundResource(R.drawable.bg_btn_selector);
			}
		}
	};
}
