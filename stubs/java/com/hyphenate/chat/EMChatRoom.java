// Stand-in for the Hyphenate chat SDK, not the real SDK: a joined chat room and the members this client knows of.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoom {

	private final List<String> members;

	EMChatRoom(List<String> members) {
		this.members = new ArrayList<>(members);
	}

	public List<String> getMemberList() {
		return members;
	}
}
