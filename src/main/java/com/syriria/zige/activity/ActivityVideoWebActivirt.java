/*
 * Shows a web page named by the launching intent, with the title from "activityName" and the URL
 * from "activityUrl". A loading dialog opens before the WebView is set up and closes when the
 * client reports that a page has finished. When a "menuId" extra is present, a click report with
 * the device key and that id is posted to the server in the background, and the reply is ignored.
 * Links that the client sees are loaded back into the same WebView.
 */
package com.syriria.zige.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.UrlUtils;

import java.util.HashMap;

// 活动网页处理页
public class ActivityVideoWebActivirt extends BaseActivity {
	private LinearLayout lay_back;
	private TextView tv_title;
	private WebView web_view;
	private String mTitle;
	private String mUrl;
	private String showreddot;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vrweb);
		// Opened before the page loads; onPageFinished in ActivityVideoWeb is the only place that
		// closes it.
		showLoadingDialog();
		mTitle = getIntent().getStringExtra("activityName");
		mUrl = getIntent().getStringExtra("activityUrl");
		showreddot = getIntent().getStringExtra("showreddot");
		// id stays null when the extra is absent or empty, so no click report is sent in that
		// case.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("menuId"))) {
			id = getIntent().getStringExtra("menuId");
			sendMenuOclick(id);
		}else {
			id=null;
		}
		initView();
	}

	private void initView() {
		lay_back = (LinearLayout) serchViewById(R.id.lay_back);
		lay_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) serchViewById(R.id.title_name);
		tv_title.setText(mTitle);
		web_view = (WebView) serchViewById(R.id.web_view);
		web_view.loadUrl(mUrl);
		web_view.setWebViewClient(new ActivityVideoWeb());
		web_view.setWebChromeClient(new WebChromeClient());
		web_view.getSettings().setDomStorageEnabled(true);
		web_view.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Returning true after loading the URL itself keeps navigation inside this WebView.
	 * onPageFinished closes the dialog opened in onCreate.
	 */
	private class ActivityVideoWeb extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			closeLoadingDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	private void sendMenuOclick(String id) {
		// Skips the report both for a null id and for the literal text "null".
		if (id != null && !id.equals("null")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("deviceId", SystemUtils.getDeviceKey(this));
			params.put("menuId", id);
			TaskExecutor.getInstance().execute(
					new PostRequestTask(params, this,
							UrlUtils.getServer() + "/app/common/clickMenu") {
						// The body is left empty, so the server's reply has no effect on this
						// screen.
						@Override
						protected void handleResponse(String response) {
						}
					});
		}
	}
}
