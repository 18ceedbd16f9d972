/*
 * Shows square thumbnails from a list whose elements are either drawable resource ids (Integer) or
 * Image objects carrying a URL. Each constructor that takes a list converts a side length from dp
 * to pixels once and stores it in a shared LayoutParams. getView applies that LayoutParams to
 * every row. Images loaded by URL use the application-wide display options held in MyApplication.
 */
package net.nordetec.tule.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.Image;
import net.nordetec.tule.util.BaseHelper;
import net.nordetec.tule.util.ImageLoaders;

public class ViewImageAdapter extends BaseAdapter {
	private Context context = null;
	private List<?> mDataSource = null;
	/**
	 * Shared by every row and reassigned to each thumbnail in getView, so recycled rows keep the
	 * same size.
	 */
	RelativeLayout.LayoutParams params = null;
	private String Type = null;
	//图片加载选项
	private DisplayImageOptions options;

	/**
	 * Leaves the list, the options and the size params null; getCount then returns 0.
	 */
	public ViewImageAdapter(Context context) {
		this.context = context;
	}

	public ViewImageAdapter(Context context, List<?> mDataSource) {
		super();
		this.context = context;
		this.mDataSource = mDataSource;
		this.options = MyApplication.options;
		// The default side is 80 dp, converted to pixels for the device by dip2px.
		params = new RelativeLayout.LayoutParams(BaseHelper.dip2px(context, 80),BaseHelper.dip2px(context, 80));
	}

	/**
	 * Works like the two-argument form but takes the side length in dp from the caller.
	 */
	public ViewImageAdapter(Context context, List<?> mDataSource,int dp_px) {
		super();
		this.context = context;
		this.mDataSource = mDataSource;
		this.options = MyApplication.options;
		params = new RelativeLayout.LayoutParams(BaseHelper.dip2px(context, dp_px),BaseHelper.dip2px(context, dp_px));
	}
	
	
	
	public ViewImageAdapter(Context context, List<?> mDataSource, String type) {
		super();
		this.context = context;
		this.mDataSource = mDataSource;
		Type = type;
		this.options = MyApplication.options;
		params = new RelativeLayout.LayoutParams(BaseHelper.dip2px(context, 80),BaseHelper.dip2px(context, 80));
	}

	public int getCount() {
		return mDataSource == null ? 0 : mDataSource.size();
	}

	public Object getItem(int position) {
		return mDataSource.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_scroll_head_img_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivPicture1 = (ImageView) convertView.findViewById(R.id.iv_viewPhotosImage);
			viewHolder.del_btn = (ImageView) convertView.findViewById(R.id.del_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, not only when the row is inflated; all rows share this one
		// LayoutParams instance.
		viewHolder.ivPicture1.setLayoutParams(params);
		//最后一项为"添加图片"时，只需显示图片
		if(position == mDataSource.size()){
			ImageLoaders.loadCenterCropImage(viewHolder.ivPicture1, R.drawable.add_icon);
		}else{
			//资源id形式的图片
			if(mDataSource.get(position) instanceof Integer){
				ImageLoaders.loadCenterCropImage(viewHolder.ivPicture1, (Integer) mDataSource.get(position));
			}else{
				Image data = (Image) mDataSource.get(position);
				ImageLoader.getInstance().displayImage(data.getImageUrlAbs(),
						viewHolder.ivPicture1, options);
				
			}
		}
		return convertView;
	}

	class ViewHolder {
		/**
		 * Keeps the thumbnail and delete views so they are looked up once per inflated row.
		 */
		ImageView ivPicture1,del_btn;

	}
}
