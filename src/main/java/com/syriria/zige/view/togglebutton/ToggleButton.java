/*
 * A custom-drawn on/off switch. Each click flips the state, redraws and notifies the listener if
 * one is set. setToggleOn and setToggleOff change the state and redraw without calling the
 * listener. onDraw paints a fully rounded track in one of two colours, with a white knob at the
 * right end when on and at the left when off.
 */
package com.syriria.zige.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开、关，开为绿色、关为灰色，圆点在右边表示开
 */
public class ToggleButton extends View {
	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleOn = !toggleOn;
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		this.listener = onToggleChanged;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is half the height, so the track ends are semicircles. In a 60x30 view
		// the knob centre is at x = 45 when on and x = 15 when off, with a knob radius of 12.
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(toggleOn ? Color.parseColor("#4EBB7F") : Color.parseColor("#DADBDA"));
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(Color.WHITE);
		float cx = toggleOn ? getWidth() - radius : radius;
		canvas.drawCircle(cx, radius, radius * 0.8f, paint);
	}
}
