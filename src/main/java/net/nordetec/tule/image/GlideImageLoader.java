/*
 * Adapts the banner library's image loader hook to Universal Image Loader, so each banner path is
 * loaded as a URL string.
 */
package net.nordetec.tule.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads the banner's pictures (URLs) with Universal Image Loader.
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		// String.valueOf turns a null path into the text "null" instead of throwing.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(String.valueOf(path), imageView);
	}
}
