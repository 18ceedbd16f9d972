/*
 * Queries only the number column of every phone row and folds the results into one string.
 */
package net.nordetec.tule.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the phone book. Needs the READ_CONTACTS permission.
 */
public class ContactsUtils {

	/** Every distinct phone number, digits and '+' only, joined with separator; "" if none. */
	public static String getAllContactsNumbers(Context context, String separator) {
		// LinkedHashSet drops a number seen twice, for example one saved under two contacts, while
		// keeping the order the rows come back in.
		Set<String> numbers = new LinkedHashSet<String>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (c != null && c.moveToNext()) {
				String n = c.getString(0);
				if (n != null) {
					// Removes spaces, dashes and brackets, so "12-34 5" becomes "12345"; a number
					// with nothing left is skipped.
					n = n.replaceAll("[^0-9+]", "");
					if (n.length() > 0) {
						numbers.add(n);
					}
				}
			}
		} catch (SecurityException e) {
			// Without permission the query itself throws, so nothing was collected and the method
			// returns "".
			Log.e("ContactsUtils", "no permission to read contacts", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String n : numbers) {
			// The separator goes only between numbers, so none leads or trails.
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(n);
		}
		return sb.toString();
	}
}
