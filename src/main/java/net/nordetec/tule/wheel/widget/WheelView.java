/*
 * Lets the user scroll through an adapter's items with only a small window of views. rebuild asks
 * the adapter for the items around currentItem, reusing the old children, and onLayout stacks them
 * with the middle child centred and shifted by offset. drag turns finger movement into offset, and
 * whenever the offset passes half a row it moves currentItem and takes a row off the offset. Each
 * change of currentItem rebuilds the window, then calls the changing listeners.
 */
package net.nordetec.tule.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.wheel.widget.adapt.WheelViewAdapter;

/**
 * A vertical wheel: the adapter's items are laid out as children, the current one in the middle
 * between two lines. Dragging moves the items; every time another item reaches the middle the
 * changing listeners hear of it. A tap on an item makes it current.
 */
public class WheelView extends ViewGroup {

	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	/** Drag offset of the items, in pixels; positive moves them down. */
	private int offset = 0;
	/**
	 * Starts at 40dp and is replaced by the first child's measured height on each measure pass.
	 */
	private int itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	/**
	 * Holds the previous children only during rebuild, as convert views for the adapter.
	 */
	private final List<View> recycled = new ArrayList<View>();
	private final Paint linePaint = new Paint();
	private final int touchSlop;
	private float lastY, downY;
	private boolean dragging;

	/**
	 * When the adapter reports a change, currentItem is pulled back inside the new count and the
	 * window is rebuilt.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			clampCurrent();
			rebuild();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = viewAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// The old adapter's children are dropped here so rebuild does not pass them as convert
		// views to the new adapter.
		removeAllViews();
		offset = 0;
		clampCurrent();
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		// Out-of-range indexes are clamped: with 10 items, 15 selects 9 and -2 selects 0.
		index = Math.max(0, Math.min(count - 1, index));
		offset = 0;
		changeCurrent(index);
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void clampCurrent() {
		currentItem = Math.max(0, Math.min(Math.max(0, count() - 1), currentItem));
	}

	private void changeCurrent(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		// Listeners are called on a copy, so one may add a listener during its callback without
		// breaking the loop.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	/** Shows the items from half the visible count above the current one to half below, plus one each side for dragging. */
	private void rebuild() {
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = count();
		if (count > 0) {
			// With 5 visible items half is 3, so 7 children are made, for currentItem-3 to
			// currentItem+3. Indexes outside the adapter get empty items, so the first and last
			// items can still sit in the middle.
			int half = visibleItems / 2 + 1;
			for (int i = currentItem - half; i <= currentItem + half; i++) {
				View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
				View v = i >= 0 && i < count ? adapter.getItem(i, convert, this) : adapter.getEmptyItem(convert, this);
				if (v != null) {
					// addViewInLayout refuses a view that has a parent, so a view the adapter
					// returns from elsewhere is detached first.
					if (v.getParent() instanceof ViewGroup) {
						((ViewGroup) v.getParent()).removeView(v);
					}
					addViewInLayout(v, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
				}
			}
		}
		recycled.clear();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int childWidthSpec = getMeasuredWidthSpec(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(width, child.getMeasuredWidth());
			if (i == 0) {
				itemHeight = Math.max(1, child.getMeasuredHeight());
			}
		}
		// The wheel asks for exactly visibleItems rows: 5 rows of 40px want 200px.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	private int getMeasuredWidthSpec(int widthMeasureSpec) {
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			return widthMeasureSpec;
		}
		return MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int half = visibleItems / 2 + 1;
		int center = (getHeight() - itemHeight) / 2;
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getMeasuredWidth() != width || child.getMeasuredHeight() != itemHeight) {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			}
			// Child half is the current item: with half 3 and offset 0, child 3 sits at center and
			// child 2 one row above it.
			int top = center + (i - half) * itemHeight + offset;
			child.layout(0, top, width, top + itemHeight);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int top = (getHeight() - itemHeight) / 2;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch is taken from the children, so items never get clicks and all gestures reach
		// onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				drag((int) (event.getY() - lastY));
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				int center = (getHeight() - itemHeight) / 2;
				// A tap picks its row relative to the middle: with height 200 and rows of 40,
				// center is 80, so y 130 gives floor(1.25) = 1, the next item, and y 70 gives
				// floor(-0.25) = -1, the previous one.
				int steps = (int) Math.floor((event.getY() - center) / itemHeight);
				setCurrentItem(currentItem + steps);
			} else {
				// After a drag the offset is dropped, so the current item sits exactly in the
				// middle.
				offset = 0;
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			requestLayout();
			break;
		}
		return true;
	}

	private void drag(int dy) {
		offset += dy;
		int index = currentItem;
		// With rows of 40, an offset of 25 passes 20, so the item above becomes current and the
		// offset becomes -15.
		while (offset > itemHeight / 2 && index > 0) {
			index--;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2 && index < count() - 1) {
			index++;
			offset += itemHeight;
		}
		// At the first or last item the offset is zeroed, so the list cannot be pulled past its
		// end.
		if ((index == 0 && offset > 0) || (index == count() - 1 && offset < 0)) {
			offset = 0;
		}
		changeCurrent(index);
		requestLayout();
	}
}
