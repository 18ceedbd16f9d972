/*
 * Adds a chat session id, a content text, a count string and the sending user to the common list
 * row. All four are set through setters and start null.
 */
package net.nordetec.tule.model.message;

import net.nordetec.tule.model.user.UserInfo;

// A one-to-one chat row of the message lists.
public class UserMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	private String sessionId;
	private String content;
	private String count;
	/**
	 * sender is a whole UserInfo, so getUserIconAbs on it gives the icon URL directly.
	 */
	private UserInfo sender;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public UserInfo getSender() {
		return sender;
	}

	public void setSender(UserInfo sender) {
		this.sender = sender;
	}
}
