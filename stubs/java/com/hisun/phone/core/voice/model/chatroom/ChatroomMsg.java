// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: a voice chat room notice.
package com.hisun.phone.core.voice.model.chatroom;

import java.io.Serializable;

public class ChatroomMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String roomNo;

	public String getRoomNo() {
		return roomNo;
	}
}
