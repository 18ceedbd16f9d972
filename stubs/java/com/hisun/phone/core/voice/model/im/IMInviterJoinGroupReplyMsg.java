// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: a reply to a group invitation (the stand-in server sends none).
package com.hisun.phone.core.voice.model.im;

public class IMInviterJoinGroupReplyMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;
	private String groupId, member, confirm, admin;

	public String getGroupId() {
		return groupId;
	}

	public String getMember() {
		return member;
	}

	public String getConfirm() {
		return confirm;
	}

	public String getAdmin() {
		return admin;
	}
}
