/*
 * Same fetch-and-show flow as the parent with its own layout, plus a clickMenu post carrying the
 * device key and menuId whose reply is ignored; when menuId is empty or missing, nothing is
 * posted.
 */
package com.syriria.zige.activity.videoplay;

import android.os.Bundle;

import com.syriria.zige.R;
import com.syriria.zige.task.PostRequestTask;
import com.syriria.zige.task.TaskExecutor;
import com.syriria.zige.utils.StringUtils;
import com.syriria.zige.utils.SystemUtils;
import com.syriria.zige.utils.UrlUtils;

import java.util.HashMap;

/**
 * 菜单视频详情页：通知服务器菜单已点击（清除红点），再同活动视频详情页一样按 videoId 取得并显示视频
 */
public class MenuVideodetailActivity extends ActivityVideodetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the video request has already been sent when the click is
		// reported.
		sendMenuOclick(getIntent().getStringExtra("menuId"));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_new_videodetails;
	}

	private void sendMenuOclick(String id) {
		if (!StringUtils.isEmpty(id)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("deviceId", SystemUtils.getDeviceKey(this));
			params.put("menuId", id);
			TaskExecutor.getInstance().execute(
					new PostRequestTask(params, this,
							UrlUtils.getServer() + "/app/common/clickMenu") {
						@Override
						protected void handleResponse(String response) {
						}
					});
		}
	}
}
