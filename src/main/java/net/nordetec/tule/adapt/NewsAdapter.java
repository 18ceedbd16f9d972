/*
 * Binds News items into layout_news_item rows with picture, title, description and date. It uses
 * the same holder pattern as the other MyBaseAdapter lists: the views are looked up once when the
 * row is inflated and are read back from the tag on reuse. Every item must be a News object,
 * because of the cast in getView.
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
import net.nordetec.tule.model.News;

/**
 * 资讯 / 途乐动态 列表适配器
 */
public class NewsAdapter extends MyBaseAdapter {

	public NewsAdapter(Context context, List<?> src) {
		super(context, src);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		News data = (News) mDataSource.get(position);
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_news_item, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) view.findViewById(R.id.iv_newsPic);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_newsTitle);
			holder.tvDesc = (TextView) view.findViewById(R.id.tv_newsDesc);
			holder.tvDate = (TextView) view.findViewById(R.id.tv_newsDate);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The picture loads asynchronously with the shared options; the request replaces any
		// earlier one on the same recycled ImageView.
		ImageLoader.getInstance().displayImage(data.getNewsPic(), holder.ivPic, MyApplication.options);
		holder.tvTitle.setText(data.getNewsTitle());
		holder.tvDesc.setText(data.getNewsDesc());
		// The date text comes from getNewDate and is shown unformatted.
		holder.tvDate.setText(data.getNewDate());
		return view;
	}

	/**
	 * Caches the four child views of one inflated news row.
	 */
	class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
		TextView tvDesc;
		TextView tvDate;
	}
}
