/*
 * Supplies an item count and a view for each index or for an empty slot, given a view that may be
 * reused and a parent. Observers can register for data-set changes.
 */
package net.nordetec.tule.wheel.widget.adapt;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    public View getItem(int index, View convertView, ViewGroup parent);

    public int getItemsCount();

    public View getEmptyItem(View convertView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
