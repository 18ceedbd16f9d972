// Stand-in for the Hyphenate chat SDK, not the real SDK: base of message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {

	/** What goes over the wire as the message's "body". */
	abstract String wireText();
}
