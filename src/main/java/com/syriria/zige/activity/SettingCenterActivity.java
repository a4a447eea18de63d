/*
 * Settings screen that shows or hides the logout and password entries according to the
 * application's login state. It persists the gesture toggle to shared preferences under
 * "gesture_toggle" and reports and clears the size of the "Littlezebra" folder on external
 * storage. All clicks go through one onClick switch, and cache clearing and logout first ask for
 * confirmation in an AlertDialog. Logout posts the device key and user id through a
 * PostRequestTask. On success it clears the stored user and login flags; on success or on a
 * request error it opens HomedActivity and finishes this screen.
 */
package com.syriria.zige.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.syriria.zige.R;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.FileSizeUtils;
import com.syriria.zige.utils.SharedPreferencesUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.view.togglebutton.ToggleButton;
import com.syriria.zige.utils.UrlUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置中心
 */
public class SettingCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout lay_modifypassword, lay_modifysafetypassword,
			lay_clear_ceachsize, lay_user_agreement;
	private Button btn_exit;
	private ToggleButton gesture_button, gesture_remind;
	private boolean isCheck = true;
	private Activity activity;
	/**
	 * tv_ceach_size shows the cache folder's size and is refreshed after clearing.
	 */
	private TextView tv_ceach_size,tv_titlet,tv_version;// 缓存大小
	private LinearLayout lay_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settingcenter);
		activity = this;
		initView();
	}

	/**
	 * 初始化页面组件
	 */
	private void initView() {
		
		lay_back = (LinearLayout) serchViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		tv_titlet = (TextView) serchViewById(R.id.title_name);
		tv_titlet.setText("设置中心");
		
		btn_exit = (Button) serchViewById(R.id.btn_exit);
		
		// The exit button and both password entries are visible only when a user is logged in at
		// the time the view is built.
		if (application.isLogin()) {
			btn_exit.setVisibility(View.VISIBLE);
		} else {
			btn_exit.setVisibility(View.GONE);
		}
		btn_exit.setOnClickListener(this);
		
		lay_modifypassword = (RelativeLayout) serchViewById(R.id.lay_modifypassword);
		
		if (application.isLogin()) {
			lay_modifypassword.setVisibility(View.VISIBLE);
		} else {
			lay_modifypassword.setVisibility(View.GONE);
		}
		
		lay_modifypassword.setOnClickListener(this);
		
		lay_modifysafetypassword = (RelativeLayout) serchViewById(R.id.lay_modifysafetypassword);
		if (application.isLogin()) {
			lay_modifysafetypassword.setVisibility(View.VISIBLE);
		} else {
			lay_modifysafetypassword.setVisibility(View.GONE);
		}
		lay_modifysafetypassword.setOnClickListener(this);
		
		gesture_button = (ToggleButton) serchViewById(R.id.gesture_button);
		
		// Defaults to on when the preference has never been saved.
		boolean gesture_toggle = (Boolean) SharedPreferencesUtils.getValue(activity, "gesture_toggle", true);
		if (gesture_toggle) {
			gesture_button.setToggleOn();
		} else {
			gesture_button.setToggleOff();
		}
		
		// Each toggle writes the new state at once, so it persists across screens without an
		// explicit save step.
		gesture_button.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					SharedPreferencesUtils.saveValue(activity, "gesture_toggle", true);
				} else {
					SharedPreferencesUtils.saveValue(activity, "gesture_toggle", false);
				}
			}
		});
		
		tv_ceach_size = (TextView) serchViewById(R.id.tv_ceach_size);
		// The size text comes from FileSizeUtils for the same external-storage path that the clear
		// action empties.
		tv_ceach_size.setText(FileSizeUtils.getAutoFileOrFilesSize(Environment.getExternalStorageDirectory() + "/Littlezebra"));
		
		lay_clear_ceachsize = (RelativeLayout) serchViewById(R.id.lay_clear_ceachsize);
		lay_clear_ceachsize.setOnClickListener(this);
		
		gesture_remind = (ToggleButton) serchViewById(R.id.gesture_remind);
		gesture_remind.setToggleOn();
		
		lay_user_agreement = (RelativeLayout) serchViewById(R.id.lay_user_agreement);
		lay_user_agreement.setOnClickListener(this);
		
		tv_version = (TextView) serchViewById(R.id.tv_version);
		// trim strips surrounding whitespace from the version name before the "V" prefix is added.
		tv_version.setText("V" + SystemUtils.getVersionName(activity).trim());
	}

	/**
	 * Sets the toggle to the opposite of the stored preference, reading it with a default of false
	 * rather than the true used in initView.
	 */
	private void close() {
		boolean gesture = (Boolean) SharedPreferencesUtils.getValue(activity,"gesture_toggle", false);
		if (gesture) {
			gesture_button.setToggleOff();
		} else {
			gesture_button.setToggleOn();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
			break;
		case R.id.lay_modifypassword:
			startActivity(new Intent(activity, ModifyPasswordActivity.class));
			// Opening password change finishes this screen, unlike the safety lock entry, so going
			// back from there does not return here.
			finish();
			overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
			break;
		case R.id.lay_modifysafetypassword:
			startActivity(new Intent(activity, ModifySafetyLockActivity.class));
			break;
		case R.id.lay_clear_ceachsize:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要清除当前缓存吗？");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the folder's contents are deleted and the folder itself is kept; the
					// size is then recomputed from the same path so the label shows what remains.
					File f = new File(Environment.getExternalStorageDirectory()+ "/Littlezebra");
					deleteAllFiles(f);
					
					tv_ceach_size.setText(FileSizeUtils.getAutoFileOrFilesSize(Environment.getExternalStorageDirectory() + "/Littlezebra"));
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.lay_user_agreement:
			startActivity(new Intent(activity, UserAgreementActivity.class));
			overridePendingTransition(R.anim.l2r_in, R.anim.l2r_out);
			break;
		case R.id.btn_exit:
			exited();
			break;
		default:
			break;
		}
	}

	private void exited() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(R.string.exit_message);
		dialogBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				logout();
			}

		});
		dialogBuilder.setNegativeButton(R.string.btn_cancle,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		dialogBuilder.create().show();
	}
	
	/** 
     * 删除目录下的所有文件及子目录 
     * @param root 被删除内容的目录 
     */  
    private void deleteAllFiles(File root) {  
        // listFiles returns null for a missing path or a plain file, which ends the recursion;
        // directories are emptied depth-first before their own delete, because File.delete does
        // not remove a non-empty directory.
        File files[] = root.listFiles();  
        if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) {
						// For a plain file this recursive call returns at once, since listFiles
						// gives null, and the file is then deleted.
						deleteAllFiles(f);
						try {
							f.delete();
						} catch (Exception e) {
						}
					}
				}
			}
		}
    }
	
	/**
	 * 退出
	 */
	private void logout() {
		String deviceId = SystemUtils.getDeviceKey(activity);
		// Relies on a logged-in user; the exit button that leads here is shown only when isLogin
		// was true.
		String uid = application.getUserInfo().userID;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("uid", uid);
		showLoadingDialog();
		TaskExecutor.getInstance().execute(new PostRequestTask(params, activity,	UrlUtils.getServer() + "/app/user/logout") {
					@Override
					protected void handleResponse(String response) {
						try {
							JSONObject obj = JSONObjectInstrumentation.init(response);
							int code = obj.getInt("code");
							if (code == 0) {
								closeLoadingDialog();
								// Clears the in-memory user and sets the keep-login and
								// safety-lock flags to false, so later screens treat the user as
								// logged out.
								application.setUserInfo(null);
								SharedPreferencesUtils.saveValue(activity, "keep_login_state", false);
								SharedPreferencesUtils.saveValue(activity,"user_safetyLockPassword", false);
								
								startActivity(new Intent(activity,HomedActivity.class));
								activity.finish();
							} else {
								showErrorDialog(obj.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							showErrorDialog(e.getMessage());
						} finally {
							closeLoadingDialog();
						}
					}

					@Override
					protected void handleError() {
						// On a request error the stored session flags are left unchanged, but the
						// user is still sent to HomedActivity and this screen is finished.
						super.handleError();
						closeLoadingDialog();
						startActivity(new Intent(activity, HomedActivity.class));
						activity.finish();
					}
		         });
	}
}
