// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/** Writes bitmap to path as a JPEG of the given quality, creating the folders it needs. */
	public static void saveBitmap(String path, Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			LogUtil.e("FileUtil", "saveBitmap " + path, e);
		}
	}
}
