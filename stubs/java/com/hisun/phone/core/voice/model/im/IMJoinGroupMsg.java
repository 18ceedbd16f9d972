// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: a member-joined-group notice (the stand-in server sends none).
package com.hisun.phone.core.voice.model.im;

public class IMJoinGroupMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;
	private String proposer, groupId;

	public String getProposer() {
		return proposer;
	}

	public String getGroupId() {
		return groupId;
	}
}
