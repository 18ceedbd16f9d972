/*
 * Stacks the left menu under the centre view in a FrameLayout and uncovers the menu by moving the
 * centre view's translationX between 0 (closed) and 80% of this layout's width (open).
 * onInterceptTouchEvent decides whether a gesture belongs to the menu and records downX and lastX.
 * onTouchEvent then uses them to drag the centre view with the finger and, on release, snap it
 * open or shut. No touch is handled until both views are set and left sliding is on.
 */
package net.nordetec.tule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A centre view lying over a left menu. The centre slides right (by showLeftView, or by dragging
 * when left sliding is on) to uncover the menu, and back again. There is no right menu, so the
 * right-sliding flag has nothing to uncover.
 */
public class SlidingMenu extends FrameLayout {

	private View leftView, centerView;
	private boolean canSlideLeft;
	private final int touchSlop;
	private float downX, lastX;
	private boolean dragging;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setLeftView(View view) {
		if (leftView != null) {
			removeView(leftView);
		}
		leftView = view;
		// Index 0 puts the menu below the centre view whichever setter is called first.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCenterView(View view) {
		if (centerView != null) {
			removeView(centerView);
		}
		centerView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCanSliding(boolean left, boolean right) {
		canSlideLeft = left;
	}

	/** Opens the left menu, or closes it when it is open. */
	public void showLeftView() {
		if (centerView == null) {
			return;
		}
		// Any positive offset counts as open, so a half-dragged centre view is also closed here.
		centerView.setTranslationX(centerView.getTranslationX() > 0 ? 0 : menuWidth());
	}

	private float menuWidth() {
		// On a 1000-pixel-wide layout the menu uncovers 800 pixels; the width is 0 before the
		// first layout.
		return getWidth() * 0.8f;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canSlideLeft || centerView == null || leftView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts on every down, even when the gesture goes on to the children, so a
			// later move is measured from the right starting point.
			downX = lastX = ev.getX();
			dragging = false;
			// a tap on the uncovered part of the centre view closes the menu
			return centerView.getTranslationX() > 0 && ev.getX() >= centerView.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			// Once the finger is more than the touch slop away from downX, the gesture is taken
			// from the children.
			dragging = Math.abs(ev.getX() - downX) > touchSlop;
			lastX = ev.getX();
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canSlideLeft || centerView == null || leftView == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			// Moves by the change since the last event and clamps to 0..menuWidth. From 700 on an
			// 800-pixel menu, a 50-pixel drag gives 750, while 150 stops at 800.
			float x = centerView.getTranslationX() + ev.getX() - lastX;
			centerView.setTranslationX(Math.max(0, Math.min(menuWidth(), x)));
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps at the halfway point: with an 800-pixel menu, a release at 450 opens fully and
			// one at 350 closes. A release that never passed the slop always closes, which is how
			// a tap on the uncovered centre view shuts the menu.
			boolean open = dragging && centerView.getTranslationX() > menuWidth() / 2;
			centerView.setTranslationX(open ? menuWidth() : 0);
			return true;
		}
		return false;
	}
}
