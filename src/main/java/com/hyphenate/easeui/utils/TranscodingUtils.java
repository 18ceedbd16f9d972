/*
 * Decodes percent escapes in a single pass, collecting consecutive escaped bytes so that
 * multi-byte UTF-8 characters are rebuilt whole.
 */
package com.hyphenate.easeui.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 名称转码：昵称可能以 URL 编码（%XX，UTF-8）传来，显示前还原
 */
public class TranscodingUtils {

	/**
	 * Turns each %XX run back into its UTF-8 characters and keeps every other character, "+"
	 * included, so a plain name comes back unchanged. "%E5%BC%A0三" gives "张三"; null gives "".
	 * A "%" not followed by two hex digits is kept as it is.
	 */
	public static String decode(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Both hex digits must exist: in "a%4" the "%" has only one character after it, so hi
			// stays -1 and "%4" is kept as text.
			int hi = c == '%' && i + 2 < text.length() ? Character.digit(text.charAt(i + 1), 16) : -1;
			int lo = hi >= 0 ? Character.digit(text.charAt(i + 2), 16) : -1;
			if (lo >= 0) {
				// "%41" gives 4 * 16 + 1 = 65, the byte of "A", so "a%41b" becomes "aAb".
				bytes.write(hi * 16 + lo);
				i += 2;
				continue;
			}
			// A literal character ends a run, so the bytes collected so far are decoded together
			// before it is appended.
			if (bytes.size() > 0) {
				out.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
				bytes.reset();
			}
			out.append(c);
		}
		// Flushes a run that reaches the end of the text; an empty run adds nothing.
		out.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		return out.toString();
	}
}
