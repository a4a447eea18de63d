/*
 * Shows the user agreement: it sets the title bar text, makes the back area finish the activity,
 * and fills a text view with the raw agreement resource decoded as UTF-8.
 */
package com.syriria.zige.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.zige.R;
import com.syriria.zige.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 小伴马用户协议
 */
public class UserAgreementActivity extends BaseActivity {

	private LinearLayout lay_back;
	private TextView tv_title;
	private TextView tv_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		tv_title = (TextView) serchViewById(R.id.title_name);
		tv_title.setText("用户协议");
		lay_back = (LinearLayout) serchViewById(R.id.lay_back);
		lay_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_agreement = (TextView) serchViewById(R.id.tv_agreement);
		tv_agreement.setText(readAgreement());
	}

	/**
	 * 读取 raw 中的协议文本
	 */
	private String readAgreement() {
		try {
			InputStream in = getResources().openRawResource(R.raw.littlezebraagreement);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads 1024-byte chunks and writes only the len bytes actually read; read returns -1
			// at the end of the stream.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoding the whole buffer at once keeps multi-byte UTF-8 characters intact even when
			// they span two chunks; on any failure the error is logged and the view gets an empty
			// string.
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.e(e);
			return "";
		}
	}
}
