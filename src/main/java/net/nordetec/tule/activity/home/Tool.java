/*
 * Writes a bitmap to a file path as a JPEG.
 */
package net.nordetec.tule.activity.home;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片文件工具
 */
public class Tool {

	/**
	 * Writes the bitmap as a JPEG (quality 90) to path, making its folder if needed.
	 */
	public static void saveCahceBitmapToFile(Bitmap bitmap, String path) throws IOException {
		// A null bitmap is rejected before any file or folder is created.
		if (bitmap == null) {
			throw new IOException("no bitmap to save: " + path);
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			// compress returns false when it cannot write, and that is raised as an IOException.
			// The finally block closes the stream in every case.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("bitmap not written: " + path);
			}
		} finally {
			out.close();
		}
	}
}
