// Stand-in for the Hyphenate chat SDK, not the real SDK: body of a command (CMD) message.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

	private final String action;

	public EMCmdMessageBody(String action) {
		this.action = action;
	}

	public String action() {
		return action;
	}

	@Override
	String wireText() {
		return action;
	}
}
