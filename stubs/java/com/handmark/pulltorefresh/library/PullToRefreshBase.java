// Working replacement for the PullToRefresh library: a vertical container holding the refreshable view; a drag down at its top or up at its bottom raises the refresh callbacks.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which edges may be pulled. PULL_UP_TO_REFRESH is the bottom edge only. */
	public enum Mode {
		/**
		 * Lacks the library's DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY modes;
		 * PULL_UP_TO_REFRESH fills the bottom-edge role.
		 */
		PULL_FROM_START, PULL_UP_TO_REFRESH, BOTH;

		boolean start() {
			return this != PULL_UP_TO_REFRESH;
		}

		boolean end() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	private final int threshold;
	/**
	 * Changed only through setMode; unlike the library, the constructor reads no ptrMode or other
	 * pull attributes from XML.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private float downY;
	private LoadingLayout pulling;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		refreshableView = createRefreshableView(context, attrs);
		// It shares this view's XML attributes; visibility stays with the container.
		refreshableView.setVisibility(VISIBLE);
		header = new LoadingLayout(context);
		footer = new LoadingLayout(context);
		if (!addHeaderToRefreshableView(header)) {
			super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		}
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** A list holds the pull header as its first row (so item positions count it); others return false. */
	boolean addHeaderToRefreshableView(LoadingLayout header) {
		return false;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) header.setPullLabel(label);
				if (includeEnd) footer.setPullLabel(label);
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) header.setReleaseLabel(label);
				if (includeEnd) footer.setReleaseLabel(label);
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) header.setRefreshingLabel(label);
				if (includeEnd) footer.setRefreshingLabel(label);
			}

			@Override
			public void setLoadingDrawable(android.graphics.drawable.Drawable drawable) {
				if (includeStart) header.setLoadingDrawable(drawable);
				if (includeEnd) footer.setLoadingDrawable(drawable);
			}

			@Override
			public void setTextTypeface(android.graphics.Typeface typeface) {
				if (includeStart) header.setTextTypeface(typeface);
				if (includeEnd) footer.setTextTypeface(typeface);
			}
		};
	}

	/** Ends a refresh: the header or footer folds away. */
	public void onRefreshComplete() {
		// Both layouts drop to zero height at once, where the library scrolls them back smoothly.
		refreshing = false;
		header.reset();
		footer.reset();
	}

	/** Children declared inside this view in XML go into the refreshable view (a ScrollView's content). */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			pulling = edgeFor(ev.getY() - downY);
		}
		return pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = null;
			return (mode.start() && isReadyForPullStart()) || (mode.end() && isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (pulling == null) {
				pulling = edgeFor(ev.getY() - downY);
			}
			if (pulling != null) {
				pulling.pull(distance(ev), threshold);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling == null) {
				pulling = edgeFor(ev.getY() - downY);
			}
			if (pulling != null && distance(ev) >= threshold) {
				startRefresh(pulling);
			} else if (pulling != null) {
				pulling.reset();
			}
			pulling = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (pulling != null) {
				pulling.reset();
			}
			pulling = null;
			return true;
		default:
			return true;
		}
	}

	private LoadingLayout edgeFor(float dy) {
		if (dy > touchSlop && mode.start() && isReadyForPullStart()) {
			return header;
		}
		if (dy < -touchSlop && mode.end() && isReadyForPullEnd()) {
			return footer;
		}
		return null;
	}

	private int distance(MotionEvent ev) {
		float dy = pulling == header ? ev.getY() - downY : downY - ev.getY();
		return (int) (Math.max(0, dy) / FRICTION);
	}

	private void startRefresh(LoadingLayout edge) {
		refreshing = true;
		edge.refreshing(threshold);
		if (listener == null) {
			return;
		}
		if (edge == header) {
			listener.onPullDownToRefresh(this);
		} else {
			listener.onPullUpToRefresh(this);
		}
	}

	static boolean listAtTop(AbsListView list) {
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	static boolean listAtBottom(AbsListView list) {
		int count = list.getChildCount();
		if (count == 0) {
			return true;
		}
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
