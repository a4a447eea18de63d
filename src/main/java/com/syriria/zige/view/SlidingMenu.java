/*
 * Sizes menu and content once, on first measure, and then uses the scroll position as the state:
 * each changed layout jumps to 0 or mMenuWidth according to isOpen, and finger up snaps to the
 * nearer side. isOpen changes when a move is requested, before the smooth scroll ends.
 */
package com.syriria.zige.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syriria.zige.R;

/**
 * 侧滑菜单：内含一个横向 LinearLayout，左边是菜单，右边是内容。
 * 菜单宽度为屏幕宽度减去 rightPadding；滚到 0 为打开，滚到菜单宽度为关闭。
 */
public class SlidingMenu extends HorizontalScrollView {
	private int mScreenWidth;
	private int mMenuRightPadding;
	private int mMenuWidth;
	private boolean once;
	public boolean isOpen;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		// Defaults to 80 dp when rightPadding is absent, which is 240 px at density 3.0.
		mMenuRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
						context.getResources().getDisplayMetrics()));
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!once) {
			// Requires a LinearLayout child that holds the menu and the content as its first two
			// ViewGroup children.
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
			// A 1080 px screen minus 240 px of padding gives an 840 px menu.
			mMenuWidth = mScreenWidth - mMenuRightPadding;
			menu.getLayoutParams().width = mMenuWidth;
			content.getLayoutParams().width = mScreenWidth;
			once = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(isOpen ? 0 : mMenuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// 抬手时按滑过的距离决定打开还是关闭
			if (getScrollX() >= mMenuWidth / 2) {
				// With an 840 px menu, a scrollX of 420 or more closes and anything less opens.
				closeMenu();
			} else {
				openMenu();
			}
			// Returning true skips HorizontalScrollView's own UP handling, so no fling follows the
			// snap.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		smoothScrollTo(0, 0);
		isOpen = true;
	}

	public void closeMenu() {
		smoothScrollTo(mMenuWidth, 0);
		isOpen = false;
	}

	public void toggle() {
		if (isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
}
