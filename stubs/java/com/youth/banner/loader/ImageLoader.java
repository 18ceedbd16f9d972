// Working replacement for the youth Banner 1.4 library: the app's loader puts each banner image into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

	public abstract void displayImage(Context context, Object path, ImageView imageView);

	public ImageView createImageView(Context context) {
		return new ImageView(context);
	}
}
