// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.tools.image;

import android.graphics.Bitmap;

import com.inmovation.tools.BitmapUtils;

/** A picked image: its local file path and, decoded on first use, a bitmap of it. */
public class ImageObserver {

	private static final int MAX_WIDTH = 720;

	private final String url;
	private Bitmap bitmap;

	public ImageObserver(String path) {
		this.url = path;
	}

	/** The local file path of the image. */
	public String getUrl() {
		return url;
	}

	/** The image decoded at a width of at most 720 px, or null if the file can't be decoded. */
	public Bitmap getBitmap() {
		if (bitmap == null && url != null) {
			bitmap = BitmapUtils.getBitmapFromMobileWithMaxWidth(url, MAX_WIDTH);
		}
		return bitmap;
	}

	public static boolean isCanObtainBitmap(ImageObserver observer) {
		return observer != null && observer.getBitmap() != null;
	}
}
