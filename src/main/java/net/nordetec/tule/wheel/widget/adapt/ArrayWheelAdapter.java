package net.nordetec.tule.wheel.widget.adapt;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items taken from an array: each item is a centred TextView showing the element's toString().
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final Context context;
	private final T[] items;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView tv = text(convertView);
		// A null element shows as an empty row rather than "null".
		tv.setText(items[index] == null ? "" : items[index].toString());
		return tv;
	}

	@Override
	public int getItemsCount() {
		// A null array counts as no items, so WheelView builds no rows.
		return items == null ? 0 : items.length;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = text(convertView);
		tv.setText("");
		return tv;
	}

	private TextView text(View convertView) {
		// Any other kind of convert view is ignored and a new TextView is made.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
