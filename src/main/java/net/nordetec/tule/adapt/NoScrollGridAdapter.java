/*
 * Shows each URL in a list as an 80×80 center-cropped thumbnail loaded with Picasso, one inflated
 * grid cell per entry. FriendAdapter creates it with the full picture URLs of a post that has two
 * or more pictures.
 */
package net.nordetec.tule.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.nordetec.tule.MyApplication;
import net.nordetec.tule.R;

public class NoScrollGridAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<String> paths;

	private DisplayImageOptions options;
	/**
	 * Overwritten on every getView call with the URL of the cell being built.
	 */
	String path;

	public NoScrollGridAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
		options = MyApplication.options4;

	}

	@Override
	public int getCount() {

		// A null list yields an empty grid.
		return null == paths ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {

		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		path = (String) getItem((int) getItemId(position));
		ViewHolder holder = new ViewHolder();
		// A new cell is inflated for every position.
		View talkview = LayoutInflater.from(context).inflate(R.layout.item_gridview, null);
		holder.iv_image = (ImageView) talkview.findViewById(R.id.iv_image_friend);
		// Resizing before centerCrop makes every cell the same 80×80 size, whatever the source
		// picture's dimensions.
		Picasso.with(context)
				.load(path)
				.resize(80,80)
				.centerCrop()
				.into(holder.iv_image);
		return talkview;
	}

	class ViewHolder {
		ImageView iv_image;
	}
	

}
