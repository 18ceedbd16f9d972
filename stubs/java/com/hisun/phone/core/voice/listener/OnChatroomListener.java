// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: voice chat room callbacks (never raised by the stand-in).
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.chatroom.Chatroom;
import com.hisun.phone.core.voice.model.chatroom.ChatroomMember;
import com.hisun.phone.core.voice.model.chatroom.ChatroomMsg;

import java.util.List;

public interface OnChatroomListener {

	void onChatroomState(CloopenReason reason, String confNo);

	void onChatroomDismiss(CloopenReason reason, String confNo);

	void onChatroomRemoveMember(CloopenReason reason, String member);

	void onChatroomMembers(CloopenReason reason, List<ChatroomMember> members);

	void onReceiveChatroomMsg(ChatroomMsg msg);

	void onChatroomInviteMembers(CloopenReason reason, String confNo);

	void onChatrooms(CloopenReason reason, List<Chatroom> chatrooms);

	void onSetMemberSpeakOpt(CloopenReason reason, String confNo);
}
