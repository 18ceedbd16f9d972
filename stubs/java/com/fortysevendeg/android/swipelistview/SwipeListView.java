// Working replacement for the fortysevendeg SwipeListView library: a ListView whose rows slide their front view left to show the back view.
package com.fortysevendeg.android.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Row views carry a front view and a back view, named by the swipeFrontView and swipeBackView
 * attributes or else by the ids swipelist_frontview and swipelist_backview. A left swipe past half
 * the opening distance opens a row; its front then stays offsetLeft pixels from the right edge.
 * Only left opening is done (the app's rows use mode 3, left).
 */
public class SwipeListView extends ListView {
	private final int slop;
	private int frontId;
	private int backId;
	private float offsetLeft;
	private SwipeListViewListener listener;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private boolean swiping;
	private int openedPosition = INVALID_POSITION;
	private View openedFront;
	private boolean atFirst, atLast;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			closeOpenedItems();
			if (listener != null) {
				listener.onListChanged();
			}
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("swipeFrontView".equals(attrs.getAttributeName(i))) {
				frontId = attrs.getAttributeResourceValue(i, 0);
			} else if ("swipeBackView".equals(attrs.getAttributeName(i))) {
				backId = attrs.getAttributeResourceValue(i, 0);
			}
		}
		if (frontId == 0) {
			frontId = getResources().getIdentifier("swipelist_frontview", "id", context.getPackageName());
		}
		if (backId == 0) {
			backId = getResources().getIdentifier("swipelist_backview", "id", context.getPackageName());
		}
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		ListAdapter old = getAdapter();
		if (old != null) {
			old.unregisterDataSetObserver(observer);
		}
		closeOpenedItems();
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	/** Slides every open row back. */
	public void closeOpenedItems() {
		if (openedFront == null) {
			return;
		}
		// The row jumps back at once, where the library slides the front view over its animation
		// time.
		openedFront.setTranslationX(0);
		int position = openedPosition;
		openedFront = null;
		openedPosition = INVALID_POSITION;
		if (listener != null) {
			listener.onClosed(position, false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchDown(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!swiping && action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		float x = Math.max(-openDistance(), Math.min(0, base() + ev.getX() - downX));
		if (action == MotionEvent.ACTION_MOVE) {
			downFront.setTranslationX(x);
			if (listener != null) {
				listener.onMove(downPosition, x);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			swiping = false;
			if (action == MotionEvent.ACTION_UP && -x > openDistance() / 2) {
				open();
			} else {
				downFront.setTranslationX(0);
				if (openedFront == downFront) {
					closeOpenedItems();
				}
			}
		}
		return true;
	}

	/** Remembers the touched row and wires the clicks of its front and back views. */
	private void touchDown(MotionEvent ev) {
		swiping = false;
		downX = ev.getX();
		downY = ev.getY();
		downPosition = pointToPosition((int) downX, (int) downY);
		downFront = null;
		if (downPosition == INVALID_POSITION) {
			return;
		}
		View row = getChildAt(downPosition - getFirstVisiblePosition());
		View front = row.findViewById(frontId);
		downFront = front != null ? front : row;
		final int position = downPosition;
		downFront.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickFrontView(position);
				}
			}
		});
		View back = row.findViewById(backId);
		if (back != null) {
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickBackView(position);
					}
				}
			});
		}
	}

	private boolean startSwipe(MotionEvent ev) {
		if (swiping || downFront == null) {
			return swiping;
		}
		float dx = ev.getX() - downX;
		if (Math.abs(dx) <= slop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
			return false;
		}
		boolean closing = openedFront == downFront;
		if (closing ? dx < 0 : dx > 0) {
			return false;
		}
		if (!closing) {
			int mode = listener == null ? -1 : listener.onChangeSwipeMode(downPosition);
			if (mode == 0 || mode == 2) {
				return false;
			}
			if (listener != null) {
				listener.onStartOpen(downPosition, 0, false);
			}
		} else if (listener != null) {
			listener.onStartClose(downPosition, false);
		}
		swiping = true;
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	private void open() {
		// Jumps straight to the open place, where the library animates the slide.
		downFront.setTranslationX(-openDistance());
		if (openedFront == downFront) {
			return;
		}
		if (openedFront != null) {
			closeOpenedItems();
		}
		openedFront = downFront;
		openedPosition = downPosition;
		if (listener != null) {
			listener.onOpened(downPosition, false);
		}
	}

	private float base() {
		return openedFront == downFront ? -openDistance() : 0;
	}

	private float openDistance() {
		float width = downFront.getWidth();
		return offsetLeft > 0 && offsetLeft < width ? width - offsetLeft : width;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null || getChildCount() == 0) {
			return;
		}
		boolean first = getFirstVisiblePosition() == 0;
		boolean last = getLastVisiblePosition() == getCount() - 1;
		if (first && !atFirst) {
			listener.onFirstListItem();
		}
		if (last && !atLast) {
			listener.onLastListItem();
		}
		atFirst = first;
		atLast = last;
	}
}
