/*
 * Static string helpers: blank and format tests, zero padding, joining, and membership in the set
 * of multipart file-list keys.
 */
package net.nordetec.tule.util;

import android.widget.EditText;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class StringUtils {

	/** Multipart keys whose value is a List<File> (see MInmovationClient.post). */
	private static final Set<String> FILE_LIST_KEYS = new HashSet<String>(Arrays.asList(
			"userImg", "authImage", "images", "userImage", "reportFiles",
			"carImage", "serviceImage", "merchantImages", "goodsImage"));

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(String s) {
		// Only the exact empty string counts; " " is not empty here, but isBlank treats it as
		// blank.
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/** True when the field holds more than blanks. */
	public static boolean isNotNull(EditText et) {
		return et != null && isNotBlank(et.getText().toString());
	}

	/** Two digits, e.g. 5 -> "05". */
	public static String pad(int n) {
		// Only 0 to 9 get a leading zero: 12 stays "12" and -3 stays "-3".
		return n >= 0 && n < 10 ? "0" + n : String.valueOf(n);
	}

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobileNO(String s) {
		// Surrounding spaces are trimmed before matching, so a number typed with spaces around it
		// still passes.
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** Joins the items with the separator. */
	public static String convertStrArray2StrOne(String[] items, String separator) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			// The separator goes only between items: {"a","b"} with "," gives "a,b". A null array
			// gives "", and a null element is written as "null".
			for (int i = 0; i < items.length; i++) {
				if (i > 0) {
					sb.append(separator);
				}
				sb.append(items[i]);
			}
		}
		return sb.toString();
	}

	/** True for the multipart keys that carry a List<File>. */
	public static boolean equal(String key) {
		return FILE_LIST_KEYS.contains(key);
	}
}
