/*
 * Base for the app's activities: on creation it caches the application singleton, and it offers a
 * typed view lookup, one progress dialog that showLoadingDialog opens and closeLoadingDialog
 * closes, and an error screen started with the message as an Intent extra.
 */
package com.syriria.zige.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.syriria.zige.LittleZebraApplication;
import com.syriria.zige.utils.DialogUtil;

/**
 * 所有页面的基类：查找控件、加载框和错误提示
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Set in onCreate, so subclasses can use it only after they call super.onCreate.
	 */
	protected LittleZebraApplication application;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = LittleZebraApplication.getInstance();
	}

	/**
	 * 查找控件，返回调用处需要的类型
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T serchViewById(int id) {
		return (T) findViewById(id);
	}

	public void showLoadingDialog() {
		loadingDialog = DialogUtil.showProgress(this, "加载中...");
	}

	public void closeLoadingDialog() {
		DialogUtil.dismissProgress(loadingDialog);
	}

	/**
	 * 弹出错误提示页
	 */
	public void showErrorDialog(String message) {
		Intent intent = new Intent(this, ErrorMsgActivity.class);
		intent.putExtra("message", message);
		startActivity(intent);
	}
}
