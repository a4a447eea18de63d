/*
 * While the DragLayout passed to setDragLayout is open or being dragged, takes all touches away
 * from the children and closes the layout on finger up; otherwise touches pass as usual.
 */
package com.syriria.zige.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 首页主内容：侧滑菜单打开时拦下触摸，抬手时关闭菜单
 */
public class MainContentLayout extends RelativeLayout {
	private DragLayout dragLayout;

	public MainContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragLayout(DragLayout dragLayout) {
		this.dragLayout = dragLayout;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragLayout != null && dragLayout.getStatus() != DragLayout.Status.Close) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragLayout != null && dragLayout.getStatus() != DragLayout.Status.Close) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				dragLayout.close();
			}
			// Consuming every event of the gesture keeps the UP event coming here; only UP closes,
			// so moves are swallowed.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
