// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: a voice chat room member (only a type here).
package com.hisun.phone.core.voice.model.chatroom;

import java.io.Serializable;

public class ChatroomMember implements Serializable {

	private static final long serialVersionUID = 1L;
}
