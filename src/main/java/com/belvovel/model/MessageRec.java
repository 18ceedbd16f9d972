/*
 * Gson fills the two private fields from the push payload; there are no setters, so instances are
 * read-only once parsed.
 */
package com.belvovel.model;

// A JPush custom message (Gson). messageType "2" carries a gift.
public class MessageRec {

	private String messageType;
	private MessageContent messageContent;

	public String getMessageType() {
		return messageType;
	}

	public MessageContent getMessageContent() {
		return messageContent;
	}
}
