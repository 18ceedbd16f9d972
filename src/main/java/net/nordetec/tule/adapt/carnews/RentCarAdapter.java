/*
 * Binds each Event in a list to a row built from the event item layout. On first inflation the
 * row's child views are found once and kept in a ViewHolder set as the tag; recycled rows reuse
 * that holder. getView then fills the row from the Event at the position: title, date, place, pay,
 * count, content, picture and popularity.
 */
package net.nordetec.tule.adapt.carnews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.Event;
import net.nordetec.tule.util.RescourceUtils;

/**
 * 描述：租车界面的适配器
 * 
 */
public class RentCarAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * getView casts every element to Event, so the list may hold nothing else.
	 */
	private List<?> mDataSource = null;
	/**
	 * The list stays null here, so getCount returns 0.
	 */
	public RentCarAdapter(Context context) {
		this.context = context;
	}

	public RentCarAdapter(Context context, List<?> mDataSource) {
		this.context = context;
		this.mDataSource = mDataSource;
	}

	@Override
	public int getCount() {
		return mDataSource == null ? 0 : mDataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id; an id therefore tracks a place in the list, not a
		// particular event.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched first, so an index or cast error surfaces before a new row is inflated.
		Event data = (Event) mDataSource.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// No parent is given, so the layout root's XML layout parameters are not applied by
			// the inflater.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_event_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_eventTitle);
			viewHolder.tvCreateDate = (TextView) convertView.findViewById(R.id.tv_eventCreateDate);
			viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_eventPlace);
			viewHolder.tvPeriod = (TextView) convertView.findViewById(R.id.tv_eventPeriod);
			viewHolder.tvMemberCount = (TextView) convertView.findViewById(R.id.tv_eventMemberCount);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_eventContent);
			viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_eventPicture);  
			viewHolder.tvPopularity = (TextView) convertView.findViewById(R.id.tv_eventPopularity);
			viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_eventComment);//评论数目
			viewHolder.tvApplyCount = (TextView) convertView.findViewById(R.id.tv_eventJoinCount);
			convertView.setTag(viewHolder);
		} else {
			// A reused row already holds its ViewHolder from the first inflation.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvTitle.setText(data.getTitle());
		viewHolder.tvCreateDate.setText(data.getCreateDate());
		viewHolder.tvPlace.setText(data.getPlace());
		viewHolder.tvPeriod.setText(data.getEachPay());
		viewHolder.tvMemberCount.setText(data.getCount());
		viewHolder.tvContent.setText(data.getContent());
		// RescourceUtils.getDrawable turns the picture value into a drawable, which becomes the
		// ImageView's background.
		viewHolder.ivPicture.setBackgroundDrawable(RescourceUtils.getDrawable(data.getPicture()));
		// Concatenating an empty string hands setText a String; if popularity is an int,
		// setText(int) would look it up as a resource id. The same popularity value fills the
		// comment and join counters too.
		viewHolder.tvPopularity.setText(data.getPopularity() + "");
		viewHolder.tvComment.setText(data.getPopularity() + "");
		viewHolder.tvApplyCount.setText(data.getPopularity() + "");
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvCreateDate;
		TextView tvPlace;
		TextView tvPeriod;
		TextView tvMemberCount;
		TextView tvContent;
		ImageView ivPicture;
		TextView tvPopularity;
		TextView tvComment;
		TextView tvApplyCount;
	}
}
