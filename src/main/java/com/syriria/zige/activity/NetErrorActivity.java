/*
 * Shows a no-network notice screen. Its back control goes on to HomedActivity if connectivity has
 * come back, or just closes this screen with a slide animation if it has not. Its settings link
 * opens the system Wi-Fi settings screen.
 */
package com.syriria.zige.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.utils.NetworkUtils;

/**
 * 网络不可用时跳转到此提示页面
 */
public class NetErrorActivity extends BaseActivity {
	private LinearLayout lay_back;
	private TextView tv_setting, tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_error);
		initView();
	}

	private void initView() {
		lay_back = (LinearLayout) serchViewById(R.id.lay_back);
		lay_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked again at tap time, so a user who turned the network on
				// from the settings screen lands on HomedActivity rather than on whatever screen
				// opened this one.
				if(NetworkUtils.isNetworkAvailable(NetErrorActivity.this)){
					startActivity(new Intent(NetErrorActivity.this, HomedActivity.class));
					finish();
				}else{
					finish();
					overridePendingTransition(R.anim.r2l_in, R.anim.r2l_out);
				}
			}
		});
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText("不能连接网络");
		tv_setting = (TextView) serchViewById(R.id.tv_setting);
		tv_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNet(v);

			}
		});
	}

	/**
	 * The View parameter only fits the click-handler signature and is not read here.
	 */
	public void setNet(View view) {
		// 无网络连接，去经行网络设置
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		startActivity(intent);
	}

}
