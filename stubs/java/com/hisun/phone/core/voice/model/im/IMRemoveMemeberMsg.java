// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: a member-removed-from-group notice (the stand-in server sends none).
package com.hisun.phone.core.voice.model.im;

public class IMRemoveMemeberMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;
	private String groupId, who;

	public String getGroupId() {
		return groupId;
	}

	public String getWho() {
		return who;
	}
}
