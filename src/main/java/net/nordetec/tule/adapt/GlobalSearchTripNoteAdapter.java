/*
 * Binds global-search trip note results to list rows, each showing a background image, an author
 * avatar, a title, a time, an address and a popularity value. Rows are inflated once and then
 * recycled: the first bind stores a ViewHolder of looked-up child views in the row's tag, and
 * later binds read it back and only overwrite the values. Every element of the list must be a
 * GlobalSearchTripNote, since getView casts each one.
 */
package net.nordetec.tule.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.GlobalSearchTripNote;
import net.nordetec.tule.util.RescourceUtils;

public class GlobalSearchTripNoteAdapter extends BaseAdapter {

	private Context context = null;
	private List<?> mDataSource = null;

	public GlobalSearchTripNoteAdapter(Context context) {
		this.context = context;
	}

	public GlobalSearchTripNoteAdapter(Context context, List<?> src) {
		this.context = context;
		mDataSource = src;
	}

	@Override
	public int getCount() {
		return mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row index, so it changes whenever items are inserted or removed
		// before that row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		GlobalSearchTripNote data = (GlobalSearchTripNote) mDataSource.get(position);

		// A null convertView means the list has no recycled row for this slot, so the layout is
		// inflated and its children are looked up once; otherwise the holder saved in the tag
		// avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.global_search_trip_note_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rlBgImage = (RelativeLayout) convertView.findViewById(R.id.rl_listViewItem);
			viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_authorAvatar);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_searchTitle);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_searchTime);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_searchAddress);
			viewHolder.tvPopularity = (TextView) convertView.findViewById(R.id.tv_searchPopularity);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All six fields are set on every bind, because a recycled row still shows the previous
		// item's values until they are overwritten.
		viewHolder.rlBgImage.setBackgroundDrawable(RescourceUtils.getDrawable(data.getBgImage()));
		viewHolder.ivAvatar.setBackgroundDrawable(RescourceUtils.getDrawable(data.getAvatar()));
		viewHolder.tvTitle.setText(data.getTitle());
		viewHolder.tvDate.setText(data.getTime());
		viewHolder.tvAddress.setText(data.getAddress());
		// Appending an empty string makes the popularity a String, so the CharSequence overload of
		// setText is used.
		viewHolder.tvPopularity.setText(data.getPopularity() + "");
		return convertView;
	}

	class ViewHolder {

		RelativeLayout rlBgImage;
		ImageView ivAvatar;
		TextView tvTitle;
		TextView tvAddress;
		TextView tvDate;
		TextView tvPopularity;
	}
}
