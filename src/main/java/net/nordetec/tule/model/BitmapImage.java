/*
 * An immutable pair of an image path or URL and a Bitmap; only the constructor sets either field.
 */
package net.nordetec.tule.model;

import android.graphics.Bitmap;

// A picked or edited photo: its path or URL, and the bitmap when it is loaded in memory.
public class BitmapImage {

	private String imageUrl;
	private Bitmap bitmap;

	public BitmapImage(String imageUrl, Bitmap bitmap) {
		this.imageUrl = imageUrl;
		this.bitmap = bitmap;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
