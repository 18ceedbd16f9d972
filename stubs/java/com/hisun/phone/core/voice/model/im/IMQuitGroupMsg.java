// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: a member-quit-group notice (the stand-in server sends none).
package com.hisun.phone.core.voice.model.im;

public class IMQuitGroupMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;
	private String groupId, member;

	public String getGroupId() {
		return groupId;
	}

	public String getMember() {
		return member;
	}
}
