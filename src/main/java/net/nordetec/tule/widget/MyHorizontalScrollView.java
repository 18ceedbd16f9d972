/*
 * Lays out one view per adapter item in a horizontal LinearLayout that is this scroll view's
 * single child, and reports taps with the item's index. setAdapter moves the data observer from
 * the old adapter to the new one and then calls fill. Every later onChanged calls fill again, so
 * the row is always emptied and rebuilt from scratch rather than updated in place.
 */
package net.nordetec.tule.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip that shows every view of its adapter in a row and reports taps on them with
 * their position. It rebuilds itself when the adapter's data changes.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface MyOnItemClickListener {
		void onItemClick(View view, int pos);
	}

	private BaseAdapter adapter;
	private MyOnItemClickListener listener;
	/**
	 * Kept in a field so the same instance can later be unregistered from an adapter that is being
	 * replaced.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Unregistering first stops a replaced adapter's changes from rebuilding this strip.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setOnItemClickListener(MyOnItemClickListener listener) {
		this.listener = listener;
	}

	private void fill() {
		ViewGroup row;
		// A HorizontalScrollView may hold only one direct child, so an existing ViewGroup child is
		// reused and anything else is cleared before a fresh horizontal LinearLayout is added.
		if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
			row = (ViewGroup) getChildAt(0);
		} else {
			removeAllViews();
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			row = layout;
		}
		// Emptied before the null check, so setting a null adapter leaves an empty strip.
		row.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied to a final local so each click listener captures its own index; with three
			// items, taps report 0, 1 and 2.
			final int pos = i;
			final View item = adapter.getView(i, null, row);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at tap time, so one set after fill still receives the
					// taps.
					if (listener != null) {
						listener.onItemClick(item, pos);
					}
				}
			});
			row.addView(item);
		}
	}
}
