// Stand-in for the Hyphenate chat SDK, not the real SDK: body of a text message.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

	private final String message;

	public EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	String wireText() {
		return message;
	}
}
