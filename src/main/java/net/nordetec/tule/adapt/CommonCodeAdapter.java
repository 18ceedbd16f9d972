/*
 * Lists CommonCode names in single-text rows and puts the row at currentPos in the selected state
 * so it is drawn highlighted. Rows are recycled, with the TextView itself kept as the tag.
 */
package net.nordetec.tule.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.CommonCode;

public class CommonCodeAdapter extends BaseAdapter {

    private Context context = null;
    private List<CommonCode> mDataSource = null;
    /**
     * Fixed at construction; nothing here changes it, so a new selection needs a new adapter.
     */
    private int currentPos;

    public CommonCodeAdapter(Context context) {
	this.context = context;
    }

    public CommonCodeAdapter(Context context, List<CommonCode> src, int currentPos) {
	this.context = context;
	this.mDataSource = src;
	this.currentPos = currentPos;
    }

    @Override
    public int getCount() {
	// Returns 0 for the context-only constructor, which leaves the list null.
	return mDataSource ==null?0:mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
	return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
	TextView tv = null;

	if (view == null) {
	    view = LayoutInflater.from(context).inflate(R.layout.home_page_place_item, null);
	    tv = (TextView) view.findViewById(R.id.tv_placeName);
	    view.setTag(tv);
	} else {
	    tv = (TextView) view.getTag();
	}
	// Set on both branches because a recycled view keeps its previous selected state.
	if (position == currentPos) {
	    tv.setSelected(true);
	} else {
	    tv.setSelected(false);
	}
	CommonCode code = mDataSource.get(position);
	tv.setText(code.getCodeName());

	return view;
    }
}
