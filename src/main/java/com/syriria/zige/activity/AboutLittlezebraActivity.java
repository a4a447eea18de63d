/*
 * Shows the about screen: a fixed title, the version line, and taps on the back row and the
 * agreement row. initView has to run after setContentView because it looks up views in that
 * layout. The update row gets this activity as its click listener, but onClick only has cases for
 * back and agreement.
 */
package com.syriria.zige.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.utils.SystemUtils;

public class AboutLittlezebraActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout lay_back;
	private TextView tv_titlet;
	private Activity activity;
	private TextView tv_viersion;
	private RelativeLayout lay_agreement;
	private RelativeLayout lay_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutlittlezebra);
		// Kept so that initView can pass this activity as the Context for the version lookup.
		activity = this;
		initView();
	}

	private void initView() {
		lay_back = (LinearLayout) serchViewById(R.id.lay_back);
		lay_back.setOnClickListener(this);
		tv_titlet = (TextView) serchViewById(R.id.title_name);
		tv_titlet.setText("关于VR小伴马");
		tv_viersion = (TextView) serchViewById(R.id.tv_version);
		// The version name is trimmed before the "V" prefix is added, so " 1.2 " is shown as
		// "V1.2".
		tv_viersion.setText("V"+SystemUtils.getVersionName(activity).trim());
		lay_agreement = (RelativeLayout) serchViewById(R.id.lay_agreement);
		lay_agreement.setOnClickListener(this);
		lay_update = (RelativeLayout) serchViewById(R.id.lay_update);
		lay_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.lay_agreement:
			startActivity(new Intent(this, UserAgreementActivity.class));
			break;
		default:
			break;
		}

	}
}
