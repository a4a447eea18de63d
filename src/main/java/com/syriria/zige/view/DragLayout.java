/*
 * Lets the second child slide horizontally over the first, between 0 and range, using
 * ViewDragHelper. mainLeft holds that child's left edge and onLayout places the child there, so
 * drags and open()/close() both keep the position current across relayouts. setStatus reports
 * onOpen or onClose only on a real change, while moveMainTo reports onDraging with the open
 * fraction.
 */
package com.syriria.zige.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 首页侧滑菜单：第一个子控件是菜单，第二个是主内容（MainContentLayout）。
 * 主内容可用手指向右拖开，或由 open()/close() 打开、关闭。
 */
public class DragLayout extends FrameLayout {
	private ViewDragHelper dragHelper;
	private View vg_left;
	private View vg_main;
	private int range;// 主内容打开时右移的距离
	private int mainLeft;
	private boolean isDrag = true;
	private Status status = Status.Close;
	private OnLayoutDragingListener dragListener;

	public enum Status {
		Drag, Open, Close
	}

	public interface OnLayoutDragingListener {
		void onOpen();

		void onDraging(float percent);

		void onClose();
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return isDrag && child == vg_main;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return range;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Clamps to [0, range]: with range 648, a drag to 700 stops at 648 and a drag to
				// -50 stops at 0.
				return Math.max(0, Math.min(left, range));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				mainLeft = left;
				// Only the exact ends count as Close or Open; any position between them is Drag.
				setStatus(left == 0 ? Status.Close : (left == range ? Status.Open : Status.Drag));
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Any rightward fling opens and any leftward fling closes; with no speed and range
				// 648, left 325 opens and 324 closes.
				if (xvel > 0 || (xvel == 0 && mainLeft > range / 2)) {
					open();
				} else {
					close();
				}
			}
		});
	}

	public void setOnLayoutDragingListener(OnLayoutDragingListener listener) {
		this.dragListener = listener;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * 是否允许手指拖动
	 */
	public void setDrag(boolean isDrag) {
		this.isDrag = isDrag;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		vg_left = getChildAt(0);
		vg_main = getChildAt(1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This is 60% of the width, so a width of 1080 px gives 648.
		range = (int) (w * 0.6f);
		// Keeps an open layout fully open at the new range.
		if (status == Status.Open) {
			mainLeft = range;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		vg_left.layout(0, 0, right - left, bottom - top);
		vg_main.layout(mainLeft, 0, mainLeft + right - left, bottom - top);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isDrag && dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		return true;
	}

	public void open() {
		moveMainTo(range);
		setStatus(Status.Open);
	}

	public void close() {
		moveMainTo(0);
		setStatus(Status.Close);
	}

	private void moveMainTo(int left) {
		mainLeft = left;
		// Jumps by the difference from the current left, without animation; ViewDragHelper
		// callbacks do not run here, so open() and close() set the status themselves.
		vg_main.offsetLeftAndRight(left - vg_main.getLeft());
		if (dragListener != null && range > 0) {
			// The fraction is 1.0 when open and 0.0 when closed; it is skipped while range is
			// still 0, before the first size change.
			dragListener.onDraging((float) left / range);
		}
	}

	private void setStatus(Status newStatus) {
		if (newStatus == status) {
			return;
		}
		status = newStatus;
		if (dragListener != null) {
			if (status == Status.Open) {
				dragListener.onOpen();
			} else if (status == Status.Close) {
				dragListener.onClose();
			}
		}
	}
}
