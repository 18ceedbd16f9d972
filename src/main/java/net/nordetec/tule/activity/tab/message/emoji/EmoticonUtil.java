/*
 * Builds, once, the list of emoji strings that EmojiGrid shows.
 */
package net.nordetec.tule.activity.tab.message.emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji the chat panel offers: the Unicode face emoji U+1F600 to U+1F637, sent as plain text.
 */
public class EmoticonUtil {

	private static final List<String> EMOJIS = new ArrayList<String>();

	public static synchronized void initEmoji() {
		// The lock and the empty check together make the list fill only once. These code points
		// lie above U+FFFF, so toChars gives a surrogate pair and each string has length 2.
		if (EMOJIS.isEmpty()) {
			for (int cp = 0x1F600; cp <= 0x1F637; cp++) {
				EMOJIS.add(new String(Character.toChars(cp)));
			}
		}
	}

	static List<String> getEmojis() {
		initEmoji();
		return EMOJIS;
	}
}
