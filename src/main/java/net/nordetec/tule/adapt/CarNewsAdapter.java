/*
 * Lists items of the CarNews subtypes NewCar, CarComment, RentCar and CarService through one row
 * layout. getView inflates a new row for each call, fills the fields common to all types and then
 * branches on the runtime subtype. Each branch relabels, recolors, resizes or hides parts of the
 * row, so the same layout serves every type. The image options show one placeholder for empty,
 * loading and failed images, and cache in memory and on disk.
 */
package net.nordetec.tule.adapt;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import net.nordetec.tule.R;
import net.nordetec.tule.model.carnews.CarComment;
import net.nordetec.tule.model.carnews.CarNews;
import net.nordetec.tule.model.carnews.CarService;
import net.nordetec.tule.model.carnews.NewCar;
import net.nordetec.tule.model.carnews.RentCar;
import net.nordetec.tule.util.RescourceUtils;

/**
 * <Description> 车型/用车/服务 适配器 <br>
 */
public class CarNewsAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Every element is cast to CarNews in getView, so a list holding any other type throws
     * ClassCastException there.
     */
    private List<?> mDataSource = null;
    DisplayImageOptions options;

    public CarNewsAdapter(Context context) {
	this.context = context;
    }

    public CarNewsAdapter(Context context, List<?> src) {
	this.context = context;
	this.mDataSource = src;
	// RGB_565 uses two bytes per pixel instead of four, at the cost of alpha. EXACTLY scales to
	// the view size, and images fade in over 300 ms.
	options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.new_car_pic)
		.showImageOnLoading(R.drawable.new_car_pic).showImageOnFail(R.drawable.new_car_pic).resetViewBeforeLoading(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public int getCount() {
	// Returns 0 for the context-only constructor, which leaves the list null.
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
    public View getView(int position, View view, ViewGroup parent) {

	CarNews data = (CarNews) mDataSource.get(position);

	// The convertView argument is ignored and a new row is inflated each time. Because of that,
	// the per-type changes below (hidden rows, text sizes, colors, background) never carry over
	// into a row of another type.
	view = LayoutInflater.from(context).inflate(R.layout.layout_car_news_item, null);
	ViewHolder holder = new ViewHolder();
	holder.ivPicture = (ImageView) view.findViewById(R.id.iv_carPicture);
	holder.tvCarName = (TextView) view.findViewById(R.id.tv_carName);
	holder.tvCreateDate = (TextView) view.findViewById(R.id.tv_carCreateDate);
	holder.tvPriceRange = (TextView) view.findViewById(R.id.tv_carPriceRange);
	holder.tvPublishDate = (TextView) view.findViewById(R.id.tv_carPublishDate);
	holder.tvEditor = (TextView) view.findViewById(R.id.tv_carEditor);
	holder.tvShow1 = (TextView) view.findViewById(R.id.tv_carPriceRangeShow);
	holder.tvShow2 = (TextView) view.findViewById(R.id.tv_carPublishDateShow);
	holder.tvShow3 = (TextView) view.findViewById(R.id.tv_carEditorShow);
	holder.rbRatingStar = (RatingBar) view.findViewById(R.id.ratingBar);

	// Runs for every type; for CarService a second load into the same view with the service image
	// follows.
	ImageLoader.getInstance().displayImage(data.getCarImageUrl(), holder.ivPicture, options);
	holder.tvCarName.setText(data.getCarType());
	holder.tvCreateDate.setText(data.getCreateTime());

	// NewCar keeps the layout's labels and styling and only fills the three values.
	if (data instanceof NewCar) {
	    holder.tvPriceRange.setText((((NewCar) data).getPriceRange()));
	    holder.tvPublishDate.setText((((NewCar) data).getPublishTime()));
	    holder.tvEditor.setText((((NewCar) data).getEditor()));
	} else if (data instanceof CarComment) {
	    holder.tvShow1.setTextColor(RescourceUtils.getColor(R.color.color_64b975));
	    holder.tvShow1.setText(RescourceUtils.getString(R.string.carnews_car_fuel_consuption));
	    holder.tvShow2.setVisibility(View.GONE);
	    holder.tvPriceRange.setText((((CarComment) data).getOilCost()));
	    // Review text over 20 characters is cut to its first 20 with no ellipsis, so a
	    // 35-character text shows characters 0 to 19. getEvalText must not return null, since
	    // length() is called on it.
	    if(((CarComment) data).getEvalText().length()>20){
		holder.tvPublishDate.setText((((CarComment) data).getEvalText().subSequence(0, 20)));
	    }else{
		holder.tvPublishDate.setText((((CarComment) data).getEvalText()));
	    }
	    holder.tvEditor.setText((((CarComment) data).getEditor()));
	} else if (data instanceof RentCar) {
	    // RentCar relabels all three captions and gives the first one a white-on-blue badge.
	    holder.tvShow1.setTextColor(RescourceUtils.getColor(R.color.white));
	    holder.tvShow1.setBackgroundResource(R.drawable.blue);
	    holder.tvShow1.setText(RescourceUtils.getString(R.string.carnews_car_rent_type));
	    holder.tvShow2.setText(RescourceUtils.getString(R.string.carnews_car_driving_distance));
	    holder.tvShow3.setText(RescourceUtils.getString(R.string.carnews_car_contact));
	    holder.tvShow3.setTextColor(RescourceUtils.getColor(R.color.color_fd9500));

	    holder.tvPriceRange.setText((((RentCar) data).getRentType()));
	    holder.tvPriceRange.setTextColor(RescourceUtils.getColor(R.color.color_898989));
	    holder.tvPublishDate.setText((((RentCar) data).getDriveDistance()));

	    holder.tvEditor.setText((((RentCar) data).getEditor()));
	    // The contact value is enlarged and colored to match the contact caption set above.
	    holder.tvEditor.setTextSize(18);
	    holder.tvEditor.setTextColor(RescourceUtils.getColor(R.color.color_fd9500));
	} else if (data instanceof CarService) {
	    CarService tempData = (CarService) data;
	    ImageLoader.getInstance().displayImage(tempData.getServiceImageUrl(), holder.ivPicture, options);
	    // The price-range row is hidden for services, and the rating bar is made visible below.
	    view.findViewById(R.id.ll_carPriceRange).setVisibility(View.GONE);
	    holder.tvCarName.setText(tempData.getTitle());
	    holder.tvShow2.setText(RescourceUtils.getString(R.string.carnews_car_service_projects));
	    holder.tvShow3.setText(RescourceUtils.getString(R.string.carnews_car_address));
	    holder.tvShow3.setTextSize(15);
	    // The int rank is passed to setRating as a float; how many stars fill depends on the bar's
	    // settings in the layout.
	    int starCount = tempData.getRank();
	    holder.rbRatingStar.setVisibility(View.VISIBLE);
	    holder.rbRatingStar.setRating(starCount);

	    holder.tvPublishDate.setText((tempData.getServiceType()));
	    holder.tvPublishDate.setTextColor(RescourceUtils.getColor(R.color.color_fd9500));

	    holder.tvEditor.setText(tempData.getAddress());
	    holder.tvEditor.setTextSize(15);
	}
	// A CarNews of any other subtype falls through with only the image, name and date filled.
	return view;
    }

    class ViewHolder {
	ImageView ivPicture;
	TextView tvCarName;
	TextView tvPriceRange;
	TextView tvPublishDate;
	TextView tvEditor;
	TextView tvCreateDate;
	TextView tvShow1;
	TextView tvShow2;
	TextView tvShow3;
	RatingBar rbRatingStar;
    }
}
