/*
 * Fills each row of a list with one road-book entry. getView inflates the row layout once, keeps
 * its child views in a ViewHolder stored as the row's tag, and passes that holder to setViewData.
 * setViewData writes the entry's route points, two images, title, view count and creation time
 * into the holder's views. Rows are recycled, so setViewData sets the route block's visibility on
 * every call and a row does not keep the layout of the entry it showed before.
 */
package net.nordetec.tule.adapt;

import android.annotation.SuppressLint;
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
import net.nordetec.tule.model.RoadNote;
import net.nordetec.tule.model.RoadNotePoint;

/**
 * 描述：作为所有item为路书的适配器
 * 
 */
public class RoadNoteAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Entries are read by position and cast to RoadNote in setViewData, so any other element type
	 * fails there with a ClassCastException.
	 */
	private List<?> mDataSource = null;
	// 图片加载选项
	DisplayImageOptions options;

	/**
	 * Leaves both the list and the image options null, so getCount reports 0 rows.
	 */
	public RoadNoteAdapter(Context context) {
		this.context = context;
	}

	public RoadNoteAdapter(Context context, List<?> mDataSource) {
		this.context = context;
		this.mDataSource = mDataSource;
		// One placeholder drawable covers an empty URI, loading and failure.
		// resetViewBeforeLoading clears a recycled ImageView so the previous entry's picture does
		// not linger while the new one loads. RGB_565 stores two bytes per pixel instead of the
		// four used by ARGB_8888, and each loaded image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo1)
				.showImageOnLoading(R.drawable.photo1)
				.showImageOnFail(R.drawable.photo1).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	public int getCount() {
		// A null list counts as empty instead of throwing.
		return mDataSource == null ? 0 : mDataSource.size();
	}

	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id only points to the same entry while the list
		// order stays unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated without a parent, so the inflater does not apply the layout root's XML
			// layout parameters.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_road_book_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rlBgImage = (ImageView) convertView
					.findViewById(R.id.rl_listViewItem);
			viewHolder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.iv_roadNoteAuthorAvatar);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_roadNoteTitle);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_roadNoteTime);
			viewHolder.tvPopularity = (TextView) convertView
					.findViewById(R.id.tv_roadNotePopularity);
			//绑定起始点view
			viewHolder.tvStartPointAddress = (TextView) convertView.findViewById(R.id.tv_roadNotePointStart);
			viewHolder.tvStartPointContent = (TextView) convertView.findViewById(R.id.tv_roadNotePointStartDetail);
			//结束点view
			viewHolder.tvEndPointAddress = (TextView) convertView.findViewById(R.id.tv_roadNotePointEnd);
			viewHolder.tvEndPointContent = (TextView) convertView.findViewById(R.id.tv_roadNotePointEndDetail);
			//路书点
			viewHolder.ll_roadBookPoint = (View) convertView.findViewById(R.id.ll_roadBookPoint);
			viewHolder.ll_startPoint = (View) convertView.findViewById(R.id.ll_startPoint);
			viewHolder.ll_endPoint = (View) convertView.findViewById(R.id.ll_endPoint);
			viewHolder.fenge_line = (View) convertView.findViewById(R.id.fenge_line);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder that the branch above attached to it.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		setViewData(position, viewHolder);
		return convertView;
	}

	@SuppressLint("NewApi")
	private void setViewData(int position, ViewHolder viewHolder) {
		RoadNote roadNote = (RoadNote) mDataSource.get(position);
		// A null entry updates nothing, so the recycled row keeps showing its previous content.
		if (roadNote != null) {
			// The route block shows only when the travel list is non-empty and a start point
			// exists. For example, a travel list with a start but no end shows the start line and
			// hides the end line and the divider. An empty or null travel list hides the whole
			// block.
			if (roadNote.getTravel() != null && roadNote.getTravel().size() != 0) {
				//显示
				viewHolder.ll_roadBookPoint.setVisibility(View.VISIBLE);
				//线路
				RoadNotePoint startRoadPoint = roadNote.getStartRoadPoint();
				RoadNotePoint endRoadPoint = roadNote.getEndRoadPoint();
				if (startRoadPoint != null) {
					viewHolder.ll_startPoint.setVisibility(View.VISIBLE);
					viewHolder.tvStartPointAddress.setText(startRoadPoint.getCityName());
					viewHolder.tvStartPointContent.setText(startRoadPoint.getContent());
					if (endRoadPoint != null) {
						viewHolder.ll_endPoint.setVisibility(View.VISIBLE);
						viewHolder.fenge_line.setVisibility(View.VISIBLE);
						viewHolder.tvEndPointAddress.setText(endRoadPoint.getCityName());
						viewHolder.tvEndPointContent.setText(endRoadPoint.getContent());
					} else {
						viewHolder.ll_endPoint.setVisibility(View.GONE);
						viewHolder.fenge_line.setVisibility(View.GONE);
					}
				}else{
					//不显示
					viewHolder.ll_roadBookPoint.setVisibility(View.GONE);
				}
			} else {
				//不显示
				viewHolder.ll_roadBookPoint.setVisibility(View.GONE);
			}
			//背景图片
			ImageLoader.getInstance().displayImage(
					roadNote.getUserPicAbs(), viewHolder.rlBgImage, options);
			ImageLoader.getInstance().displayImage(
					roadNote.getUserIconAbs(), viewHolder.ivAvatar,options);
			viewHolder.tvTitle.setText(roadNote.getTitle());
			// Appending an empty string turns the count into a String. If the count is an int,
			// setText(int) would instead look it up as a string resource id.
			viewHolder.tvPopularity.setText(roadNote.getViewCount()+"");
			viewHolder.tvDate.setText(roadNote.getCreateTime());
		}
	}

	/**
	 * Keeps a row's child views so that findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView rlBgImage;
		ImageView ivAvatar;
		TextView tvTitle;
		TextView tvPopularity;
		TextView tvStartPointAddress;
		TextView tvEndPointAddress;
		TextView tvDate;
		TextView tvStartPointContent;
		TextView tvEndPointContent;
		View fenge_line;
	
		View ll_roadBookPoint;
		View ll_startPoint;
		View ll_endPoint;
	}
}
