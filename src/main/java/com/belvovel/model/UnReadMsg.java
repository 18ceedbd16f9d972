/*
 * Immutable event whose only payload is the string given at construction.
 */
package com.belvovel.model;

// EventBus event: the message tab has unread messages.
public class UnReadMsg {

	public final String message;

	public UnReadMsg(String message) {
		this.message = message;
	}
}
