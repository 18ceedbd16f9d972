/*
 * Fills layout_mine_item rows from MineBase items: title, publish date, popularity, comment count
 * and an optional top end time. Recycled rows are refilled completely, and the top row's
 * visibility is set on every call, so no value from a previous item remains. Every item must be a
 * MineBase because of the cast.
 */
package net.nordetec.tule.adapt.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.adapt.MyBaseAdapter;
import net.nordetec.tule.model.mine.MineBase;

/**
 * Rows of the user's own posts (items are MineBase): title, date, popularity, comments, and the
 * top end time when there is one.
 */
public class MineAdapter extends MyBaseAdapter {

	public MineAdapter(Context context, List<?> src) {
		super(context, src);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_mine_item, parent, false);
		}
		// The cast requires every item in the inherited list to be a MineBase.
		MineBase data = (MineBase) mDataSource.get(position);
		((TextView) convertView.findViewById(R.id.tv_mineTitle)).setText(data.getTitle());
		((TextView) convertView.findViewById(R.id.tv_minePublishDate)).setText(data.getPublishDate());
		((TextView) convertView.findViewById(R.id.tv_minePopularity)).setText(String.valueOf(data.getPopularity()));
		((TextView) convertView.findViewById(R.id.tv_mineComment)).setText(String.valueOf(data.getComment()));
		// TextUtils.isEmpty is true for both null and a zero-length string, so either one hides
		// the top end time row.
		boolean top = !TextUtils.isEmpty(data.getTopStopTime());
		convertView.findViewById(R.id.ll_mineTopStopTime).setVisibility(top ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.tv_mineTopStopTime)).setText(data.getTopStopTime());
		return convertView;
	}
}
