// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: a voice or file message.
package com.hisun.phone.core.voice.model.im;

public class IMAttachedMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;
	private final String msgId, sender, receiver, fileUrl, ext, dateCreated, userData;

	public IMAttachedMsg(String msgId, String sender, String receiver, String fileUrl, String ext, String dateCreated,
			String userData) {
		this.msgId = msgId;
		this.sender = sender;
		this.receiver = receiver;
		this.fileUrl = fileUrl;
		this.ext = ext;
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

	/** Ends with "fileName=" and the file's name, as the callers cut it from there. */
	public String getFileUrl() {
		return fileUrl;
	}

	public String getExt() {
		return ext;
	}

	public boolean isChunked() {
		return false;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getUserData() {
		return userData;
	}
}
