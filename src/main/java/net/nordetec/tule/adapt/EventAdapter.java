/*
 * Binds EventM items into recycled list rows. A ViewHolder caches the ten views of each row, and
 * every bind overwrites all of them from the item, so nothing from the previous item remains. The
 * picture loads through Universal Image Loader with one placeholder for empty, loading and failed
 * images. List entries arrive as a wildcard list and are cast to EventM, so a list of another type
 * fails in getView.
 */
package net.nordetec.tule.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.EventM;

/**
 * <Description> 活动列表适配器 <br>
 */
public class EventAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Elements must be EventM; getView casts each one.
     */
    private List<?> mDataSource = null;

    private DisplayImageOptions options;

    public EventAdapter(Context context) {
	this.context = context;
    }

    public EventAdapter(Context context, List<?> src) {
	this.context = context;
	this.mDataSource = src;
	// Same settings as the car-news images, but with a different placeholder. RGB_565 halves
	// bitmap memory, and images fade in over 300 ms.
	options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo).showImageOnLoading(R.drawable.photo)
		.showImageOnFail(R.drawable.photo).resetViewBeforeLoading(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
		.build();
    }

    @Override
    public int getCount() {
	// Returns 0 for the context-only constructor, which leaves the list null.
	return mDataSource == null?0:mDataSource.size();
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

	EventM data = (EventM) mDataSource.get(position);
	ViewHolder holder;
	// Views are looked up only when a row is first inflated; reused rows take them from the tag.
	if (view == null) {
	    view = LayoutInflater.from(context).inflate(R.layout.layout_event_item, null);
	    holder = new ViewHolder();
	    holder.tvTitle = (TextView) view.findViewById(R.id.tv_eventTitle);
	    holder.tvCreateDate = (TextView) view.findViewById(R.id.tv_eventCreateDate);
	    holder.tvPlace = (TextView) view.findViewById(R.id.tv_eventPlace);
	    holder.tvPeriod = (TextView) view.findViewById(R.id.tv_eventPeriod);
	    holder.tvMemberCount = (TextView) view.findViewById(R.id.tv_eventMemberCount);
	    holder.tvContent = (TextView) view.findViewById(R.id.tv_eventContent);
	    holder.ivPicture = (ImageView) view.findViewById(R.id.iv_eventPicture);
	    holder.tvPopularity = (TextView) view.findViewById(R.id.tv_eventPopularity);
	    holder.tvComment = (TextView) view.findViewById(R.id.tv_eventComment);
	    holder.tvApplyCount = (TextView) view.findViewById(R.id.tv_eventJoinCount);
	    view.setTag(holder);
	} else {
	    holder = (ViewHolder) view.getTag();
	}
	// Every field is written on each bind, so no text from a recycled row's previous event can
	// remain.
	holder.tvTitle.setText(data.getTitle());
	holder.tvCreateDate.setText(data.getPublishTime());
	holder.tvPlace.setText(data.getDestnation());
	// The average cost gets a "/人" suffix, so 200 shows as "200/人".
	holder.tvPeriod.setText(data.getCostAverage() + "/人");
	holder.tvMemberCount.setText(data.getPersonNum());
	holder.tvContent.setText(data.getDesc());
	// resetViewBeforeLoading with the loading placeholder keeps a recycled row from showing the
	// previous event's picture while the new one loads.
	ImageLoader.getInstance().displayImage(data.getActivityImageUrlAbs(), holder.ivPicture, options);
	holder.tvPopularity.setText(data.getViewCount());
	holder.tvComment.setText(data.getCommentCount());
	holder.tvApplyCount.setText(data.getEnrollCount());

	return view;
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
