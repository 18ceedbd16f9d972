/*
 * Lists the points of a road book, each row showing the point's creation date split into day,
 * month and year, its city, its text and an optional horizontal strip of its images. getView only
 * inflates or recycles the row and its ViewHolder; setViewData then fills every field from the
 * RoadNotePoint at that position.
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
import net.nordetec.tule.model.RoadNotePoint;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.widget.MyHorizontalScrollView;

public class RoadBookPointAdapter extends BaseAdapter {

	private Context context = null;
	private List<?> mDataSource = null;

	public RoadBookPointAdapter(Context context) {
		this.context = context;
	}

	public RoadBookPointAdapter(Context context, List<?> src) {
		this.context = context;
		this.mDataSource = src;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter built with the one-argument constructor shows
		// zero rows.
		return mDataSource == null ? 0 : mDataSource.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.road_book_point_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			viewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			viewHolder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
			viewHolder.tv_roadBookPointPlace = (TextView) convertView.findViewById(R.id.tv_roadBookPointPlace);
			viewHolder.tv_roadBookPointContent = (TextView) convertView.findViewById(R.id.tv_roadBookPointContent);
			viewHolder.myhsv_user = (MyHorizontalScrollView) convertView.findViewById(R.id.myhsv_user);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Runs for new and recycled rows alike, after the holder has been created or read back
		// from the tag.
		setViewData(position, viewHolder);
		
		return convertView;
	}
	
	/**
	 * Every field is overwritten here because recycled rows keep the previous point's values until
	 * then.
	 */
	private void setViewData(int position, ViewHolder viewHolder) {
		RoadNotePoint data = (RoadNotePoint) mDataSource.get(position);
		String time = data.getCreateTime();
		
		// The date parts come from createTime through DateUtils and are shown with slash
		// separators, e.g. day 5 and month 3 become "5/" and "3/" ahead of the year.
		viewHolder.tv_day.setText(DateUtils.getIntDay(time) + "/");
		viewHolder.tv_month.setText(DateUtils.getIntMonth(time) + "/");
		viewHolder.tv_year.setText(DateUtils.getIntYear(time) + "");
		viewHolder.tv_roadBookPointPlace.setText(data.getCityName());
		viewHolder.tv_roadBookPointContent.setText(data.getContent());
		
		// The strip is shown only for a non-null, non-empty image list; otherwise it is hidden
		// with GONE, which also removes its space and any images left from a recycled row.
		if (data.getImages() != null && !data.getImages().isEmpty()) {
			viewHolder.myhsv_user.setVisibility(View.VISIBLE);
			// A new ViewImageAdapter is made on every bind, so the strip always matches this
			// point's images.
			BaseAdapter mAdapter = new ViewImageAdapter(context, data.getImages());
			viewHolder.myhsv_user.setAdapter(mAdapter);
		} else {
			viewHolder.myhsv_user.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		
		TextView tv_day;
		TextView tv_month;
		TextView tv_year;
		TextView tv_roadBookPointPlace;
		TextView tv_roadBookPointContent;
		MyHorizontalScrollView myhsv_user;
	}
}
