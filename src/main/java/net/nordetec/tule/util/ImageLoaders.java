/*
 * Holds one static helper that sets an ImageView's scale type before handing it a resource
 * picture.
 */
package net.nordetec.tule.util;

import android.widget.ImageView;

public class ImageLoaders {

	/** Shows a drawable resource, cropped to fill the view. */
	public static void loadCenterCropImage(ImageView view, int resId) {
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setImageResource(resId);
	}
}
