/*
 * Shows a string array of place names, one TextView per row, with a background color chosen by the
 * placeType given at construction. The row's TextView itself is kept in the view tag as the
 * holder, so recycled rows skip findViewById.
 */
package net.nordetec.tule.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.nordetec.tule.R;
import net.nordetec.tule.util.RescourceUtils;

public class ProvinceAndCityAdapter extends BaseAdapter {

	private Context context = null;
	private String[] mDataSource = null;
	/**
	 * Defaults to 0, which the one-argument constructor keeps; 0 picks the f4f4f4 background and
	 * any other value the eeeeee one.
	 */
	private int placeType = 0;

	public ProvinceAndCityAdapter(Context context) {
		this.context = context;
	}

	public ProvinceAndCityAdapter(Context context, String[] src, int placeType) {
		this.context = context;
		this.mDataSource = src;
		this.placeType = placeType;
	}
	
	@Override
	public int getCount() {
		// A null array counts as empty, so an adapter built with the one-argument constructor
		// shows zero rows.
		return mDataSource == null ? 0 : mDataSource.length;
	}

	@Override
	public Object getItem(int position) {
		return mDataSource[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvPlace;
		String place = mDataSource[position];
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_page_place_item, null);
			tvPlace = (TextView) convertView.findViewById(R.id.tv_placeName);
			convertView.setTag(tvPlace);
		} else {
			tvPlace = (TextView) convertView.getTag();
		}
		// 类型0与其他类型使用不同的背景色
		if (placeType == 0) {
			tvPlace.setBackgroundColor(RescourceUtils.getColor(R.color.color_f4f4f4));
		} else {
			tvPlace.setBackgroundColor(RescourceUtils.getColor(R.color.color_eeeeee));
		}
		// The text and color are both set on every bind, so a recycled row never keeps an earlier
		// place name.
		tvPlace.setText(place);
		return convertView;
	}
}
