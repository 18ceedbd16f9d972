/*
 * Maps URLs and file names onto files in one download directory, saves bitmaps, and finds where
 * the image loader caches a URL. getDownloadFilePath resolves every name through downloadDir,
 * which picks the directory and creates it on each call. getCacheUilImagePath falls back to that
 * same path when the loader has no disk cache. Paths come from MyApplication.getInstance(), so it
 * must return a Context before any path is asked for.
 */
package net.nordetec.tule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.nordetec.tule.MyApplication;

/**
 * Downloaded files live in the app's external files dir under "download" (internal files dir
 * when there is no external storage).
 */
public class FileHelper {

	private static final String TAG = "FileHelper";

	/** The last path segment of a URL, without query; "" for null. */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return "";
		}
		String s = url;
		// Cutting at the first '?' before looking for '/' keeps slashes inside the query out of
		// the result: "a/b/pic.jpg?from=x/y" gives "pic.jpg". With no '/', lastIndexOf is -1 and
		// the whole string comes back, and a trailing '/' gives "".
		int q = s.indexOf('?');
		if (q >= 0) {
			s = s.substring(0, q);
		}
		return s.substring(s.lastIndexOf('/') + 1);
	}

	public static boolean isExistDownloadFileByFilename(String fileName) {
		// The null and empty checks short-circuit, so those names never reach downloadDir; isFile
		// is false for a directory of that name.
		return fileName != null && fileName.length() > 0 && new File(getDownloadFilePath(fileName)).isFile();
	}

	public static String getDownloadFilePath(String fileName) {
		return new File(downloadDir(), fileName).getAbsolutePath();
	}

	private static File downloadDir() {
		Context context = MyApplication.getInstance();
		// getExternalFilesDir returns null when shared storage is not available, and only then is
		// the internal directory used.
		File dir = context.getExternalFilesDir("download");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		// mkdirs runs on every lookup and returns false when the directory already exists; its
		// result is not checked.
		dir.mkdirs();
		return dir;
	}

	/** Writes the bitmap to path (PNG for a .png name, else JPEG); false when nothing was written. */
	public static boolean savePicture(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		// The suffix check ignores case, so "x.PNG" is saved as PNG, while any other name,
		// "x.webp" included, is saved as JPEG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress returns false when encoding fails, and that is passed back as is; the
			// finally block still closes the stream.
			return bitmap.compress(format, 90, out);
		} catch (IOException e) {
			Log.e(TAG, "cannot save " + path, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}

	/**
	 * The file the image loader's disk cache keeps for url. Before the loader is set up, the
	 * download path of the URL's file name.
	 */
	public static String getCacheUilImagePath(Context context, String url) {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited() && loader.getDiskCache() != null) {
			return loader.getDiskCache().get(url).getAbsolutePath();
		}
		return getDownloadFilePath(getFileNameFromUrl(url));
	}
}
