/*
 * Shows a verification-code countdown on a button. Construction disables the button. Each tick
 * shows the whole seconds left and keeps the button disabled. onFinish re-enables it with a retry
 * label and shows the refresh image when one was given. The timer runs only after the caller calls
 * start().
 */
package com.syriria.zige.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * 获取验证码倒计时：倒计时期间按钮显示剩余秒数且不可点，结束后恢复，并显示刷新图标
 */
public class TimerButton extends CountDownTimer {
	private Button button;
	private ImageView refreshImage;

	public TimerButton(Activity activity, long millisInFuture, long countDownInterval, Button button,
			ImageView refreshImage) {
		this(millisInFuture, countDownInterval, button);
		this.refreshImage = refreshImage;
		refreshImage.setVisibility(View.GONE);
	}

	public TimerButton(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		button.setEnabled(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		// Integer division truncates, so with 59,999 ms left the label reads 59.
		button.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText("重新获取");
		if (refreshImage != null) {
			refreshImage.setVisibility(View.VISIBLE);
		}
	}
}
