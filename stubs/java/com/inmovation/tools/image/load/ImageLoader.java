// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.tools.image.load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageLoader {

	/** Decodes a local image file; throws when path names no readable image. */
	public static Bitmap loadImageFromSDCard(String path) throws FileNotFoundException {
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException(String.valueOf(path));
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new FileNotFoundException("not an image: " + path);
		}
		return bitmap;
	}
}
