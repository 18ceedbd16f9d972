/*
 * Gives every message-list row an id and a time string, and the chat, group, organization and
 * notice rows extend it. Sorting and display code can then treat all of them alike.
 */
package net.nordetec.tule.model.message;

import java.io.Serializable;

// A row of the message lists. time is never null, so MessageSort can compare it.
public class BaseMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String time = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
