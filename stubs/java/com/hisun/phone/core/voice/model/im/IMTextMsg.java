// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: a text message.
package com.hisun.phone.core.voice.model.im;

public class IMTextMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;
	private final String msgId, sender, receiver, message, dateCreated, userData;

	public IMTextMsg(String msgId, String sender, String receiver, String message, String dateCreated, String userData) {
		this.msgId = msgId;
		this.sender = sender;
		this.receiver = receiver;
		this.message = message;
		this.dateCreated = dateCreated;
		this.userData = userData;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getSender() {
		return sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getMessage() {
		return message;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getUserData() {
		return userData;
	}
}
