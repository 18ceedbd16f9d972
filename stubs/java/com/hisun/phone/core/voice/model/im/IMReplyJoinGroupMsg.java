// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: a reply to a join request (the stand-in server sends none).
package com.hisun.phone.core.voice.model.im;

public class IMReplyJoinGroupMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;
	private String groupId, confirm, admin;

	public String getGroupId() {
		return groupId;
	}

	public String getConfirm() {
		return confirm;
	}

	public String getAdmin() {
		return admin;
	}
}
