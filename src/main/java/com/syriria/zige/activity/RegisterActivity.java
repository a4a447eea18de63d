/*
 * Lets a user either log in or register with a phone number, using two tabs on one screen.
 * Registration takes two steps. First, getCode asks the server to text a verification code, which
 * reveals the code field and starts a 30-second resend timer. Then setRegistered submits the
 * phone, password and code and moves on to CompleteInfomation. Login posts the credentials with
 * the device and push IDs, then goes to CompleteInfomation or back to HomedActivity depending on
 * infoComplete. Each request shows a loading dialog and reads a JSON reply; a nonzero code is
 * rethrown as an exception carrying the server message, which is then shown.
 */
package com.syriria.zige.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.R;
import com.syriria.zige.pojo.UserInfo;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.CheckUtils;
import com.syriria.zige.utils.NetworkUtils;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.ToastUtils;
import com.syriria.zige.view.TimerButton;
import com.syriria.zige.utils.UrlUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * lay_getcode holds the code field and the resend timer, and stays hidden until an SMS request
	 * succeeds; lay_body is made visible whenever the register tab is selected.
	 */
	private LinearLayout lay_back, lay_login, lay_register, lay_getcode, lay_next, lay_body;
	private View view_zhuce, view_login;
	private Button btn_zhu, btn_login, btn_register_getCode, btn_register_ok, btn_timer_getCode, btn_userLogin;
	private ImageView img_code_refresh, img_register_clear, img_login_clear;
	private EditText ed_register_username, ed_register_password, ed_register_code, ed_login_username, ed_login_password;
	/**
	 * Resolved once in initView's caller before any tab switch. textBlue and lineBlue come from
	 * the same colour resource.
	 */
	private int textBlue, textWhite, lineBlue, lineWhite;
	private TextView tv_useragreement, tv_forgetPassword;
	private CheckBox user_checkbox;//注册协议
	/**
	 * Mirrors the agreement checkbox. It starts true, so registration is allowed until the box is
	 * unchecked.
	 */
	private boolean isCheck = true;
	/**
	 * Set by userLogin and read again in its response handler, where they are saved under the
	 * keep_login_* keys.
	 */
	String phone ; //手机号
	String password ; //登录密码
	private Activity activity;
	/**
	 * Any non-empty value of the "dialog" extra opens the register tab directly instead of the
	 * login tab.
	 */
	private String dialog;//判断是跳转了注册界面
	/**
	 * Sent as "type" in every SMS request; nothing in this class changes it.
	 */
	private String codeType = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		activity = this;
		dialog = getIntent().getStringExtra("dialog");
		// Must run before initView, because initView may call changeColor. Unset colour fields
		// would be 0, which is fully transparent.
		initColor();
		initView();
	}

	private void initColor() {
		textWhite = this.getResources().getColor(R.color.m_btn_text);
		textBlue = this.getResources().getColor(R.color.m_view_bg_select);
		lineWhite = this.getResources().getColor(R.color.white);
		lineBlue = this.getResources().getColor(R.color.m_view_bg_select);

	}

	private void initView() {
		lay_back = (LinearLayout) serchViewById(R.id.lay_back);
		lay_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back2Main();
				finish();
			}
		});
		view_zhuce = serchViewById(R.id.view_zhuce);
		view_login = serchViewById(R.id.view_login);

		btn_zhu = (Button) serchViewById(R.id.zhuce_btn);
		btn_zhu.setOnClickListener(new ColoerButtonListener());

		btn_login = (Button) serchViewById(R.id.login_btn);
		btn_login.setOnClickListener(new ColoerButtonListener());

		lay_login = (LinearLayout) serchViewById(R.id.lay_login);
		lay_register = (LinearLayout) serchViewById(R.id.lay_register);
		lay_getcode = (LinearLayout) serchViewById(R.id.lay_getcode);
		lay_next = (LinearLayout) serchViewById(R.id.lay_next);
		lay_body = (LinearLayout) serchViewById(R.id.lay_body);

		btn_register_getCode = (Button) serchViewById(R.id.btn_register_getCode);
		btn_register_getCode.setOnClickListener(this);
		btn_register_ok = (Button) serchViewById(R.id.btn_register_ok);
		btn_register_ok.setOnClickListener(this);
		lay_getcode = (LinearLayout) serchViewById(R.id.lay_getcode);
		btn_timer_getCode = (Button) serchViewById(R.id.btn_timer_getCode);
		btn_timer_getCode.setOnClickListener(this);
		img_code_refresh = (ImageView) serchViewById(R.id.img_code_refresh);
		img_code_refresh.setOnClickListener(this);

		ed_register_username = (EditText) serchViewById(R.id.ed_register_username);
		ed_register_password = (EditText) serchViewById(R.id.ed_register_password);
		ed_register_code = (EditText) serchViewById(R.id.ed_register_code);
		img_register_clear = (ImageView) serchViewById(R.id.img_register_clear);
		img_register_clear.setOnClickListener(this);

		tv_useragreement = (TextView) serchViewById(R.id.tv_useragreement);
		tv_useragreement.setOnClickListener(this);
		user_checkbox = (CheckBox) serchViewById(R.id.user_checkbox);
		user_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheck = isChecked;
			}
		});
		ed_login_username = (EditText) serchViewById(R.id.ed_login_username);
		img_login_clear = (ImageView) serchViewById(R.id.img_login_clear);
		img_login_clear.setOnClickListener(this);

		ed_login_password = (EditText) serchViewById(R.id.ed_login_password);
		btn_userLogin = (Button) serchViewById(R.id.btn_userLogin);
		btn_userLogin.setOnClickListener(this);
		tv_forgetPassword = (TextView) serchViewById(R.id.tv_forgetPassword);
		tv_forgetPassword.setOnClickListener(this);

		// 注册的时候如果完成接入页面则显示对应信息
		UserInfo userInfo = LittleZebraApplication.getInstance().getRegisterUser();
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.phoneNumber)) {
				ed_login_username.setText(userInfo.phoneNumber);
			}
			if (!TextUtils.isEmpty(userInfo.userPassword)) {
				ed_login_password.setText(userInfo.userPassword);
			}
		}
		// Mirrors the register-tab branch of ColoerButtonListener, so arriving with the extra
		// looks the same as tapping the register tab.
		if (!TextUtils.isEmpty(dialog)) {
			changeColor(textBlue, textWhite, lineBlue, lineWhite);
			lay_login.setVisibility(View.GONE);
			lay_register.setVisibility(View.VISIBLE);
			lay_body.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches between the two tabs. Selecting login does not touch lay_body, so lay_body keeps
	 * whatever visibility it had.
	 */
	class ColoerButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zhuce_btn: // 注册标题
				changeColor(textBlue, textWhite, lineBlue, lineWhite);
				lay_login.setVisibility(View.GONE);
				lay_register.setVisibility(View.VISIBLE);
				lay_body.setVisibility(View.VISIBLE);
				break;
			case R.id.login_btn: //登录标题
				changeColor(textWhite, textBlue, lineWhite, lineBlue);
				lay_login.setVisibility(View.VISIBLE);
				lay_register.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The first of each pair styles the register tab and the second the login tab. For example,
	 * (textBlue, textWhite, lineBlue, lineWhite) highlights register and dims login.
	 */
	private void changeColor(int text1, int text2, int line1, int line2) {
		btn_zhu.setTextColor(text1);
		btn_login.setTextColor(text2);
		view_zhuce.setBackgroundColor(line1);
		view_login.setBackgroundColor(line2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forgetPassword:
			startActivity(new Intent(this,RetrievePasswordActivity.class));
			break;
		case R.id.img_login_clear:
			ed_login_username.setText("");
			break;
		case R.id.btn_userLogin:  //点击登录按钮
			// Checks run in order: empty phone, phone format, empty password, then length under 6.
			// Only the first failure is shown, and network availability is checked only after
			// every input check passes.
			if (TextUtils.isEmpty(ed_login_username.getText().toString())) {
				showErrorDialog("手机号码不能为空");
			} else if (!CheckUtils.isMobile(ed_login_username.getText().toString())) {
				showErrorDialog("您输入的手机号码有误");
			} else if (TextUtils.isEmpty(ed_login_password.getText().toString())) {
				showErrorDialog("登录密码不能为空");
			} else if (ed_login_password.getText().toString().length() < 6) {
				showErrorDialog("密码最少为6位");
			} else {
				//先判断网络状态
				if(NetworkUtils.isNetworkAvailable(activity)){
					userLogin();
				}else{
					showErrorDialog("网络异常");
				}
			}

			break;
		case R.id.img_register_clear:
			ed_register_username.setText("");
			break;
		// The timer button, the refresh image and the first get-code button all run the same
		// checks before getCode. The password is validated even though the SMS request does not
		// send it, and the 11-character check runs after isMobile.
		case R.id.btn_timer_getCode:
			if (TextUtils.isEmpty(ed_register_username.getText().toString())) {
				showErrorDialog("手机号码不能为空");
			} else if (!CheckUtils.isMobile(ed_register_username.getText().toString())) {
				showErrorDialog("您输入的手机号码有误");
			} else if (ed_register_username.getText().toString().length() != 11) {
				showErrorDialog("您输入手机号码不正确");
			} else if(TextUtils.isEmpty(ed_register_password.getText().toString())) {
				showErrorDialog("登录密码不能为空");
			} else if(ed_register_password.getText().toString().length()<6) {
				showErrorDialog("密码最少为6位");
			} else {
				getCode();
			}

			break;
		case R.id.img_code_refresh:
			if (TextUtils.isEmpty(ed_register_username.getText().toString())) {
				showErrorDialog("手机号码不能为空");
			} else if (!CheckUtils.isMobile(ed_register_username.getText().toString())) {
				showErrorDialog("您输入的手机号码有误");
			} else if (ed_register_username.getText().toString().length() != 11) {
				showErrorDialog("您输入手机号码不正确");
			} else if(TextUtils.isEmpty(ed_register_password.getText().toString())) {
				showErrorDialog("登录密码不能为空");
			} else if(ed_register_password.getText().toString().length()<6) {
				showErrorDialog("密码最少为6位");
			} else {
				getCode();
			}
			break;
		case R.id.btn_register_getCode: //获取验证码
			if (TextUtils.isEmpty(ed_register_username.getText().toString())) {
				showErrorDialog("手机号码不能为空");
			} else if (!CheckUtils.isMobile(ed_register_username.getText().toString())) {
				showErrorDialog("您输入的手机号码有误");
			} else if (ed_register_username.getText().toString().length() != 11) {
				showErrorDialog("您输入手机号码不正确");
			} else if(TextUtils.isEmpty(ed_register_password.getText().toString())) {
				showErrorDialog("登录密码不能为空");
			} else if(ed_register_password.getText().toString().length()<6) {
				showErrorDialog("密码最少为6位");
			} else {
				getCode();
			}
			break;
		case R.id.tv_useragreement:
			startActivity(new Intent(activity, UserAgreementActivity.class));
			break;
		// Adds a non-empty code check and the agreement check after the shared phone and password
		// checks. For example, a valid phone with a 5-character password stops at "密码最少为6位" before
		// the code field is looked at.
		case R.id.btn_register_ok:  //点击注册按钮
			if (TextUtils.isEmpty(ed_register_username.getText().toString())) {
				showErrorDialog("手机号码不能为空");
			} else if (!CheckUtils.isMobile(ed_register_username.getText().toString())) {
				showErrorDialog("您输入的手机号码有误");
			} else if (ed_register_username.getText().toString().length() != 11) {
				showErrorDialog("您输入手机号码不正确");
			} else if(TextUtils.isEmpty(ed_register_password.getText().toString())) {
				showErrorDialog("登录密码不能为空");
			} else if(ed_register_password.getText().toString().length()<6) {
				showErrorDialog("密码最少为6位");
			} else if(TextUtils.isEmpty(ed_register_code.getText().toString())) {
				showErrorDialog("验证码不能为空");
			}else if(!isCheck){
				showErrorDialog("您还没有同意小伴马协议");
			}else {
				setRegistered();
			}
			break;
		default:
			break;
		}
	}

	/** 点击获取验证码
	 */
	private void getCode() {
		// Reads the register phone field at call time, so the number the code is sent to is
		// whatever the field holds when the request is built.
		String phoneNumber = ed_register_username.getText().toString();
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("phone", phoneNumber);
		parms.put("type", codeType);
		parms.put("deviceId", SystemUtils.getDeviceKey(this));
		showLoadingDialog();
		TaskExecutor.getInstance().execute(new PostRequestTask(parms, activity,UrlUtils.getServer() + "/app/common/smsGenerate") {
			@Override
			protected void handleResponse(String response) {
				try {
					JSONObject dataObject = JSONObjectInstrumentation.init(response);// 转成json对象
					int code = dataObject.getInt("code");
					String msg = dataObject.getString("message");
					// A nonzero code becomes an exception so the catch below shows the server's
					// message; a reply without "code" or "message" also throws and ends up there.
					if (code != 0) {
						throw new Exception(msg);
					}
					// Reveals the code entry area, hides the first get-code button and shows
					// lay_next. Later code requests come from the timer button or the refresh
					// image.
					lay_getcode.setVisibility(View.VISIBLE);
					btn_register_getCode.setVisibility(View.GONE);
					lay_next.setVisibility(View.VISIBLE);
					closeLoadingDialog();
					showErrorDialog("验证码已发送到您的手机");
					// Runs for 30000 ms with a 1000 ms tick, which gives 30 ticks on
					// btn_timer_getCode with img_code_refresh passed alongside.
					new TimerButton(RegisterActivity.this, 30000, 1000, btn_timer_getCode, img_code_refresh).start();
				} catch (final Exception e) {
					// On failure, the register phone and password are copied into the login
					// fields, so switching to the login tab finds them already filled.
					ToastUtils.showToast(activity, e.getMessage());
					ed_login_username.setText(ed_register_username.getText().toString());
					ed_login_password.setText(ed_register_password.getText().toString());
				}finally {
					// Runs on both the success and failure paths, so the loading dialog never
					// stays open.
					closeLoadingDialog();
				}
			}
		});
	}

	/** 注册
	 */
	private void setRegistered() {
		// The request sends only the phone, password and code; neither the device ID nor the
		// agreement flag is sent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", ed_register_username.getText().toString());
		params.put("password", ed_register_password.getText().toString());
		params.put("verifyCode", ed_register_code.getText().toString());
		showLoadingDialog();
		TaskExecutor.getInstance().execute(new PostRequestTask(params, activity,UrlUtils.getServer() + "/app/user/register") {
			@Override
			protected void handleResponse(String response) {
				try {
					JSONObject dataObject = JSONObjectInstrumentation.init(response);// 转成json对象
					int code = dataObject.getInt("code");
					String msg = dataObject.getString("message");
					if (code != 0) {
						throw new Exception(msg);
					}
					// Read before anything is stored, so a reply without "uid" throws into the
					// catch and nothing is saved and no navigation happens.
					String userId = dataObject.getString("uid");
					closeLoadingDialog();
					UserInfo userInfo = new UserInfo();
					userInfo.phoneNumber = ed_register_username.getText().toString();
					userInfo.userPassword = ed_register_password.getText().toString();
					// Stored so initView can prefill the login fields if this screen is opened
					// again.
					LittleZebraApplication.getInstance().setRegitserUser(userInfo);
					ToastUtils.showToast(activity, "您已注册成功，请继续完善资料");
					Intent intent = new Intent();
					// The same three extra keys are used in userLogin's incomplete-profile branch,
					// so both routes into CompleteInfomation deliver the same extras.
					intent.putExtra("uerId", userId);
					intent.putExtra("userName", ed_register_username.getText().toString());
					intent.putExtra("userPassword", ed_register_password.getText().toString());
					intent.setClass(activity, CompleteInfomation.class);
					startActivity(intent);
					finish();
				} catch (Exception e) {
					showErrorDialog(e.getMessage());
				}finally {
					closeLoadingDialog();
				}
			}
		});
	}

	/**
	 * 用户登录
	 */
	private void userLogin() {
		// Sent as "loginType"; this class only ever sends "0".
		String type = "0"; 
		phone = ed_login_username.getText().toString();
		password = ed_login_password.getText().toString();
		// The device ID is trimmed before sending, and the push key is the JPush registration ID
		// for this install.
		String deviceId = SystemUtils.getDeviceKey(activity).trim();
		String pushKey = JPushInterface.getRegistrationID(getApplicationContext());
		HashMap<String, String> parms = new HashMap<String, String>();
		parms.put("loginType", type);
		parms.put("account", phone);
		parms.put("password", password);
		parms.put("deviceId", deviceId);
		parms.put("pushKey", pushKey);
		showLoadingDialog();
		TaskExecutor.getInstance().execute(new PostRequestTask(parms, activity,UrlUtils.getServer() + "/app/user/login") {
			@Override
			protected void handleResponse(String response) {
				try {
					JSONObject dataObject = JSONObjectInstrumentation.init(response);// 转成json对象
					int code = dataObject.getInt("code");
					String msg = dataObject.getString("message");
					// Closed before the code check, so the dialog also closes on a server error;
					// the finally block closes it again.
					closeLoadingDialog();
					if (code != 0) {
						throw new Exception(msg);
					}
					// Only 0 and 1 are handled. Any other value leads to no navigation; the screen
					// stays open with the dialog closed.
					int infoComplete = dataObject.getInt("infoComplete");// 是否完善信息(1:是,0:否
					closeLoadingDialog();
					UserInfo userInfo = new UserInfo();
					// The "userInfo" field is read as a string and handed to parsefromJSON to fill
					// the new UserInfo.
					userInfo.parsefromJSON(dataObject.getString("userInfo"));
					if (infoComplete == 0) {
						// 跳转完善联系人信息
						LittleZebraApplication.getInstance().setRegitserUser(userInfo);
						Intent intent = new Intent();
						intent.putExtra("uerId", userInfo.userID);
						intent.putExtra("userName", userInfo.phoneNumber);
						intent.putExtra("userPassword", userInfo.userPassword);
						intent.setClass(activity, CompleteInfomation.class);
						startActivity(intent);
						finish();
					} else if (infoComplete == 1) {
						// 登录成功
						application.setUserInfo(userInfo);
						SharedPreferencesUtils.saveValue(activity, "keep_login_state", true);
						SharedPreferencesUtils.saveValue(activity, "keep_login_userCount", phone);
						SharedPreferencesUtils.saveValue(activity, "keep_login_password", password);
						
						LittleZebraApplication.getInstance().setRegitserUser(userInfo);

						// Defers the return home by 500 ms. The refresh flag is set before
						// back2Main so that HomedActivity reloads.
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// 消失后 刷新首页
								LittleZebraApplication.getInstance().setMainNeedRefresh(true);
								back2Main();
							}
						};
						// The message's what value of 1 is never checked; any message delivered to
						// this handler triggers the return home.
						handler.sendEmptyMessageDelayed(1, 500);
					}
				} catch (Exception e) {
					showErrorDialog(e.getMessage());
				}finally {
					closeLoadingDialog();
				}
			}
		});
	}
    /** 
    * 返回主页
    */ 
    private void back2Main(){
    	// Shared by the back control, the back key and a successful login. It always starts
    	// HomedActivity, finishes this screen and plays the slide animation.
    	Intent intent = new Intent(activity, HomedActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not also run and the
		// user goes to HomedActivity instead of the previous screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			back2Main();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
