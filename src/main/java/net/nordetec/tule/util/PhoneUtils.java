/*
 * Phone helpers: vibrating the device for a number of milliseconds through the system vibrator
 * service, and scaling a bitmap to a target width while keeping its aspect ratio.
 */
package net.nordetec.tule.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Vibrator;

public class PhoneUtils {
	/**
	 * Activity中手机振动
	 * @param activity
	 * @param milliseconds
	 */
	public static void vibrate(Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * Service或其他地方中手机振动
	 * @param context
	 * @param milliseconds
	 */
	public static void vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	
	/**
	 * 按新宽度等比缩放图片
	 */
	public static Bitmap getBitmap_width(Bitmap mbitmap, int newWidth) {
		if (mbitmap == null) {
			return null;
		}
		Bitmap bitmap = mbitmap;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One factor is used for both axes, e.g. a 200x100 bitmap with newWidth 50 gives 0.25 and
		// a 50x25 result.
		float scaleWidth = (float) newWidth / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return temp;
	}
}
