// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/** Decodes the file, scaled down so that its width is at most maxWidth; null if it can't be read. */
	public static Bitmap getBitmapFromMobileWithMaxWidth(String path, int maxWidth) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = sampleSize(o.outWidth, maxWidth);
		o.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, o);
		if (bitmap != null && bitmap.getWidth() > maxWidth && maxWidth > 0) {
			int h = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
			bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, h, true);
		}
		return bitmap;
	}

	/** Decodes the image at uri, reduced by the largest power of two that keeps its longer side at least maxSize. */
	public static Bitmap getBitmapFromMobile(Context context, Uri uri, int maxSize)
			throws FileNotFoundException, IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
		o.inSampleSize = sampleSize(Math.max(o.outWidth, o.outHeight), maxSize);
		o.inJustDecodeBounds = false;
		in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
	}

	private static int sampleSize(int size, int max) {
		int sample = 1;
		while (max > 0 && size / (sample * 2) >= max) {
			sample *= 2;
		}
		return sample;
	}
}
