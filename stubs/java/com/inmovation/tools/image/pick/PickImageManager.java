// Small working replacement of the inmovation toolkit, written for this project.
package com.inmovation.tools.image.pick;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.inmovation.tools.LogUtil;
import com.inmovation.tools.image.ImageObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera app or picks one from the gallery, and turns the activity's
 * result into an ImageObserver holding a local file path.
 */
public class PickImageManager {

	private static final String TAG = "PickImageManager";
	private static final int REQUEST_CAMERA = 0x3a01;
	private static final int REQUEST_PHOTO = 0x3a02;

	private final Activity activity;
	private File cameraFile;

	public PickImageManager(Activity activity) {
		this.activity = activity;
	}

	/** Opens the camera app, which writes the photo to fileName in the app's pictures folder. */
	public void pickImageFromCamera(String fileName) {
		cameraFile = new File(folder(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)), fileName);
		Uri output = Uri.fromFile(cameraFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// Given here, the clip data keeps the platform from re-registering the file with the media store.
		intent.setClipData(ClipData.newRawUri("", output));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** Opens the gallery to pick one image. */
	public void pickImageFromPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_PHOTO);
		} catch (ActivityNotFoundException e) {
			Intent content = new Intent(Intent.ACTION_GET_CONTENT);
			content.setType("image/*");
			activity.startActivityForResult(content, REQUEST_PHOTO);
		}
	}

	/** The picked image, or null when the result is not one of ours, was cancelled or gave no file. */
	public ImageObserver onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (requestCode == REQUEST_CAMERA) {
			File file = cameraFile;
			cameraFile = null;
			return file != null && file.length() > 0 ? new ImageObserver(file.getAbsolutePath()) : null;
		}
		if (requestCode == REQUEST_PHOTO && data != null && data.getData() != null) {
			String path = toPath(data.getData());
			return path == null ? null : new ImageObserver(path);
		}
		return null;
	}

	/** A file path for the picked uri: the file itself, the media store's path, or a copy in the cache. */
	private String toPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = null;
		try {
			c = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (c != null && c.moveToFirst()) {
				String path = c.getString(0);
				if (path != null && new File(path).isFile()) {
					return path;
				}
			}
		} catch (RuntimeException e) {
			LogUtil.d(TAG, "no media path for " + uri);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		File copy = new File(folder(activity.getExternalCacheDir()), "pick_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = activity.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(copy)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return copy.getAbsolutePath();
		} catch (IOException | RuntimeException e) {
			LogUtil.e(TAG, "cannot read " + uri, e);
			copy.delete();
			return null;
		}
	}

	private File folder(File dir) {
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		dir.mkdirs();
		return dir;
	}
}
