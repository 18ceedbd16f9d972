/*
 * getSelling walks the text one character at a time, passing ASCII through unchanged and sending
 * every other character to initial. initial encodes the character as GBK, joins the two bytes into
 * one code and finds the STARTS range that holds it, which picks the letter at the same index in
 * LETTERS. The shared instance keeps no mutable state.
 */
package net.nordetec.tule.widget.contact;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese text into the first letters of its pinyin, which is what the contact lists sort
 * and index by. The level-1 characters of GB2312 are stored in pinyin order, so the range a
 * character's GB2312 code falls in gives its first letter. Other characters (ASCII, level-2
 * characters, symbols) are kept as they are.
 */
public class CharacterParser {

	/** GB2312 code of the first level-1 character of each initial; the last entry ends the range. */
	private static final int[] STARTS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
			0xD4D1, 0xD7FA };
	/**
	 * Has one letter fewer than STARTS has entries, so STARTS[i + 1] is always in range; i, u and
	 * v have no range of their own.
	 */
	private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

	private static final CharacterParser INSTANCE = new CharacterParser();

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	/** Each Chinese character of the text becomes its pinyin initial, in lower case; "张三" gives "zs". */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			sb.append(c < 128 ? c : initial(c));
		}
		return sb.toString();
	}

	private char initial(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GBK");
			if (b.length == 2) {
				// Unsigned bytes, high then low: bytes 0xC1 and 0xA2 give 0xC1A2.
				int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
				for (int i = 0; i < LETTERS.length; i++) {
					if (code >= STARTS[i] && code < STARTS[i + 1]) {
						return LETTERS[i];
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			// GBK is always present on Android and the JDK
		}
		return c;
	}
}
