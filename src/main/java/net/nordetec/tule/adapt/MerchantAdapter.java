/*
 * Binds Merchant items from the list kept by MyBaseAdapter into layout_merchant_item rows. The
 * first call for a row inflates the layout and stores a ViewHolder in the view's tag. Recycled
 * rows read the holder back, so findViewById runs once per row view. Every item is cast to
 * Merchant, so the list may hold only Merchant objects; anything else throws ClassCastException.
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
import net.nordetec.tule.model.Merchant;

/**
 * 商家列表适配器
 */
public class MerchantAdapter extends MyBaseAdapter {

	public MerchantAdapter(Context context, List<?> src) {
		super(context, src);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Merchant data = (Merchant) mDataSource.get(position);
		ViewHolder holder;
		// A null convertView means a new row, and its holder goes into the tag so later reuse of
		// the row skips the lookups.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_merchant_item, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) view.findViewById(R.id.iv_merchantPic);
			holder.tvName = (TextView) view.findViewById(R.id.tv_mallName);
			holder.authority = view.findViewById(R.id.merchant_authority);
			holder.tvType = (TextView) view.findViewById(R.id.tv_mallType);
			holder.tvAddress = (TextView) view.findViewById(R.id.tv_mallAddress);
			holder.tvDistance = (TextView) view.findViewById(R.id.tv_mallDistance);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Universal Image Loader ties each request to its ImageView, so a recycled row shows this
		// merchant's icon and not the one it loaded before.
		ImageLoader.getInstance().displayImage(data.getMerchantIcon(), holder.ivPic, MyApplication.options);
		holder.tvName.setText(data.getMerchantName());
		// "1" marks an official merchant, as on the details screen.
		holder.authority.setVisibility("1".equals(data.getAuthorize()) ? View.VISIBLE : View.GONE);
		holder.tvType.setText(data.getMerchantType());
		holder.tvAddress.setText(data.getAddress());
		// The distance is shown as the text the model holds; no unit or formatting is added here.
		holder.tvDistance.setText(data.getDistance());
		return view;
	}

	/**
	 * Holds a row's child views. One instance is made per inflated row and kept in that row's tag.
	 */
	class ViewHolder {
		ImageView ivPic;
		TextView tvName;
		View authority;
		TextView tvType;
		TextView tvAddress;
		TextView tvDistance;
	}
}
