/*
 * Saves and loads objects in one named preferences file. setObject serializes a value and stores
 * the bytes as a single-line Base64 string. getObject reverses both steps through
 * AppObjectInputStream and checks the result against the class asked for.
 */
package net.nordetec.tule.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Stores objects in a preferences file as Java-serialized, Base64-encoded strings, so that
 * lists come back with their real element classes. Values must be Serializable.
 */
public class SharedPreferencesUtils {

	private static final String TAG = "SharedPreferencesUtils";

	private final SharedPreferences prefs;

	public SharedPreferencesUtils(Context context, String prefsName) {
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/** A null value removes the key. */
	public void setObject(String key, Object value) {
		if (value == null) {
			// commit writes synchronously, so the key is gone once this returns.
			prefs.edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(buf);
			// A value that is not Serializable makes writeObject throw NotSerializableException,
			// an IOException, so it is logged and the old stored value stays.
			out.writeObject(value);
			out.close();
			prefs.edit().putString(key, Base64.encodeToString(buf.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (IOException e) {
			Log.e(TAG, "cannot save " + key, e);
		}
	}

	/** Returns null when the key is missing or its value cannot be read as clazz. */
	public <T> T getObject(String key, Class<T> clazz) {
		String text = prefs.getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			// Bad Base64, a class that can no longer be found, or a changed class all throw here;
			// they are caught below and give null.
			ObjectInputStream in = new AppObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			Object value = in.readObject();
			in.close();
			// A stored value of another type also gives null rather than a ClassCastException.
			return clazz.isInstance(value) ? clazz.cast(value) : null;
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + key, e);
			return null;
		}
	}

	/** Resolves classes through the app's class loader. */
	private static class AppObjectInputStream extends ObjectInputStream {

		AppObjectInputStream(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			try {
				// The default lookup in ObjectInputStream may not reach the app's own classes on
				// Android, so this class's loader is asked first. Passing false delays static
				// initialisers until the class is used.
				return Class.forName(desc.getName(), false, SharedPreferencesUtils.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				return super.resolveClass(desc);
			}
		}
	}
}
