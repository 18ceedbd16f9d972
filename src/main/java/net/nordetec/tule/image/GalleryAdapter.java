/*
 * Adapts a list of Image objects for a Gallery. Each cell is an ImageView that fills the gallery
 * and is fitted to the centre. The list is held by reference, and a null list counts as empty.
 * Each cell loads the picture from getImageUrlAbs with the loader's default options.
 */
package net.nordetec.tule.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.nordetec.tule.model.Image;

/**
 * One screen-filling picture per Image, loaded from its absolute URL.
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseAdapter {

	private final Context context;
	private final List<Image> images;

	public GalleryAdapter(Context context, List<Image> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView is reused only when it is an ImageView; any other view is replaced with a
		// new one.
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// Layout params and scale type are set again on every call, so reused and new views look
		// the same.
		iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(images.get(position).getImageUrlAbs(), iv);
		return iv;
	}
}
