/*
 * Binds UsedPlatform items (second-hand goods) into layout_used_platform_item rows. A ViewHolder
 * made when the row is inflated is stored in the view's tag and read back on reuse, so each row
 * view does its lookups only once. Every item must be a UsedPlatform object because of the cast in
 * getView. The picture is the first goods image, loaded asynchronously.
 */
package net.nordetec.tule.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;
import net.nordetec.tule.model.UsedPlatform;

/**
 * 二手平台列表适配器
 */
public class UsedPlatformAdapter extends MyBaseAdapter {

	public UsedPlatformAdapter(Context context, List<?> src) {
		super(context, src);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		UsedPlatform data = (UsedPlatform) mDataSource.get(position);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_used_platform_item, null);
			holder = new ViewHolder();
			// The view ids differ from the holder names: the picture is iv_publicityPicture and
			// the seller is tv_usedBoss.
			holder.ivPic = (ImageView) view.findViewById(R.id.iv_publicityPicture);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_usedTitle);
			holder.tvFineness = (TextView) view.findViewById(R.id.tv_usedFineness);
			holder.tvDescription = (TextView) view.findViewById(R.id.tv_usedDescription);
			holder.tvPrice = (TextView) view.findViewById(R.id.tv_usedPrice);
			holder.tvBoss = (TextView) view.findViewById(R.id.tv_usedBoss);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The first goods image; null (no images) shows the loader's empty-URI image.
		ImageLoader.getInstance().displayImage(data.getFirstImage(), holder.ivPic, MyApplication.options);
		holder.tvTitle.setText(data.getTitle());
		// The fineness text comes from getOldDesc and the seller name from getEditor; both are
		// shown as given.
		holder.tvFineness.setText(data.getOldDesc());
		holder.tvDescription.setText(data.getGoodsDesc());
		// The price is shown as the model's text, with no currency or formatting added here.
		holder.tvPrice.setText(data.getPrice());
		holder.tvBoss.setText(data.getEditor());
		return view;
	}

	/**
	 * Caches the six child views of one inflated goods row.
	 */
	class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
		TextView tvFineness;
		TextView tvDescription;
		TextView tvPrice;
		TextView tvBoss;
	}
}
