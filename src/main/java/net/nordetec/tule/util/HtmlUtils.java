/*
 * Wraps text in a colored font tag, escaping it first so that "a<b" shows as text instead of
 * opening a tag.
 */
package net.nordetec.tule.util;

import android.text.TextUtils;

public class HtmlUtils {

	/** The text, HTML-escaped, in a font tag of the given color, for Html.fromHtml. */
	public static String getColorStr(String color, String text) {
		return "<font color=\"" + color + "\">" + TextUtils.htmlEncode(text == null ? "" : text) + "</font>";
	}
}
