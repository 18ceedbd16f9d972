// Stand-in for the Hyphenate chat SDK, not the real SDK: the messages of one chat, room or peer, kept in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType { Chat, GroupChat, ChatRoom }

	private final List<EMMessage> messages = new ArrayList<>();
	/** The messages before this index have been read. */
	private int read;

	synchronized void add(EMMessage message) {
		if (!messages.contains(message)) {
			messages.add(message);
		}
	}

	/** Messages from others that came after the last markAllMessagesAsRead. */
	public synchronized int getUnreadMsgCount() {
		String me = EMClient.getInstance().getCurrentUser();
		int n = 0;
		for (int i = read; i < messages.size(); i++) {
			if (me == null || !me.equals(messages.get(i).getFrom())) {
				n++;
			}
		}
		return n;
	}

	public synchronized void markAllMessagesAsRead() {
		read = messages.size();
	}

	/** The newest message, or null in an empty conversation. */
	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** A copy, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<>(messages);
	}
}
