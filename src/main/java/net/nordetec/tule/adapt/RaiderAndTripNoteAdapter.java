/*
 * Shows a mixed list of raiders and trip notes, each row with a background picture, author avatar,
 * title, creation time, city and view count. It declares two view types, 0 for a Raider and 1 for
 * anything else, so the list view hands back for reuse only rows inflated for the same type. Both
 * layouts must define the same child ids, since one ViewHolder is filled the same way from either.
 * Pictures load asynchronously through the shared ImageLoader with display options built in the
 * two-argument constructor.
 */
package net.nordetec.tule.adapt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.Raider;
import net.nordetec.tule.model.RaiderAndTripNoteBase;
import net.nordetec.tule.model.TripNote;

public class RaiderAndTripNoteAdapter extends BaseAdapter {

	private Context context = null;
	private List<?> mDataSource = null;
	
	DisplayImageOptions options;
	FrameLayout.LayoutParams params;

	public RaiderAndTripNoteAdapter(Context context) {
		this.context = context;
	}

	public RaiderAndTripNoteAdapter(Context context, List<?> src) {
		this.context = context;
		this.mDataSource = src;
		
		// Empty URI, loading and error states all show photo1; resetViewBeforeLoading clears a
		// recycled view first so the previous row's picture is not shown while the new one loads;
		// RGB_565 stores 2 bytes per pixel instead of 4; results are cached in memory and on disk
		// and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.photo1) // resource or drawable
		.showImageOnLoading(R.drawable.photo1)
		.showImageOnFail(R.drawable.photo1) // resource or drawable
		.resetViewBeforeLoading(true) // default is false
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY) // default is IN_SAMPLE_POWER_OF_2
		.cacheInMemory(true) // default is false
		.bitmapConfig(Bitmap.Config.RGB_565) // default is ARGB_8888
		.considerExifParams(true) // default is false
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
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
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, here 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Values must stay within 0 to getViewTypeCount() minus 1; e.g. a TripNote at position 2
		// gives 1.
		return mDataSource.get(position) instanceof Raider ? 0 : 1;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Every item must extend RaiderAndTripNoteBase for this cast, whichever layout it gets.
		RaiderAndTripNoteBase data = (RaiderAndTripNoteBase) mDataSource.get(position);

		if (convertView == null) {
			// The layout is chosen only when inflating; a recycled convertView already matches
			// this type because getItemViewType keeps the two kinds of row apart.
			if (mDataSource.get(position) instanceof Raider) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_raider_item, null);
			} else if (mDataSource.get(position) instanceof TripNote) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_trip_note_item, null);
			}
			
			viewHolder = new ViewHolder();
			viewHolder.rlBgImage = (ImageView) convertView.findViewById(R.id.rl_listViewItem);
			viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_authorAvatar);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tvPopularity = (TextView) convertView.findViewById(R.id.tv_popularity);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both pictures are requested on every bind, even for a recycled row, so each view ends up
		// showing the current item's URLs.
		ImageLoader.getInstance().displayImage(data.getUserPicAbs(), viewHolder.rlBgImage, options);
		ImageLoader.getInstance().displayImage(data.getUserIconAbs(), viewHolder.ivAvatar, options);
		viewHolder.tvTitle.setText(data.getTitle());
		viewHolder.tvDate.setText(data.getCreateTime());
		viewHolder.tvAddress.setText(data.getCityName());
		viewHolder.tvPopularity.setText(data.getViewCount());
		
		return convertView;
	}

	class ViewHolder {

		ImageView rlBgImage;
		ImageView ivAvatar;
		TextView tvTitle;
		TextView tvAddress;
		TextView tvDate;
		TextView tvPopularity;
	}
}
