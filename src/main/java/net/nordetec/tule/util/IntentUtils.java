/*
 * Builds an explicit Intent for a target class, adds extras and starts it from the given Context
 * or Activity. The single-extra overloads pick a putExtra variant by the declared type of value at
 * compile time. The varargs overload leaves that choice to IntentExtraEntity at run time.
 */
package net.nordetec.tule.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Starts activities with at most a few extras.
 */
public class IntentUtils {

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static void startActivity(Context context, Class<?> cls, String key, Serializable value) {
		context.startActivity(new Intent(context, cls).putExtra(key, value));
	}

	public static void startActivity(Context context, Class<?> cls, String key, String value) {
		context.startActivity(new Intent(context, cls).putExtra(key, value));
	}

	public static void startActivity(Context context, Class<?> cls, String key, int value) {
		context.startActivity(new Intent(context, cls).putExtra(key, value));
	}

	/**
	 * Every extra is added before startActivity runs, so an entity that throws leaves no activity
	 * started. A later extra with the same key replaces an earlier one.
	 */
	public static void startActivity(Context context, Class<?> cls, IntentExtraEntity... extras) {
		Intent intent = new Intent(context, cls);
		for (IntentExtraEntity e : extras) {
			e.putInto(intent);
		}
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, String key, Serializable value,
			int requestCode) {
		// The requestCode comes back to the calling activity's onActivityResult.
		activity.startActivityForResult(new Intent(activity, cls).putExtra(key, value), requestCode);
	}

	/** Same as startActivityForResult. */
	public static void startActivityResult(Activity activity, Class<?> cls, String key, Serializable value,
			int requestCode) {
		startActivityForResult(activity, cls, key, value, requestCode);
	}

	/** One extra: a String, an Integer or any other Serializable value. */
	public static class IntentExtraEntity {

		private final String key;
		private final Object value;

		public IntentExtraEntity(String key, Object value) {
			this.key = key;
			this.value = value;
		}

		void putInto(Intent intent) {
			// String and Integer are Serializable too, so they are tested first; that way they
			// land as plain string and int extras that getStringExtra and getIntExtra can read.
			if (value instanceof String) {
				intent.putExtra(key, (String) value);
			} else if (value instanceof Integer) {
				intent.putExtra(key, ((Integer) value).intValue());
			} else if (value instanceof Serializable) {
				intent.putExtra(key, (Serializable) value);
			} else if (value != null) {
				throw new IllegalArgumentException("extra " + key + " is not Serializable");
			}
		}
	}
}
