// Stand-in for the Hyphenate chat SDK, not the real SDK: the messages of one chat, room or peer, kept in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final List<EMMessage> messages = new ArrayList<>();

	synchronized void add(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	/** A copy, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<>(messages);
	}
}
