// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: a group invitation notice (the stand-in server sends none).
package com.hisun.phone.core.voice.model.im;

public class IMInviterMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;
	private String admin, groupId, declared;

	public String getAdmin() {
		return admin;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getDeclared() {
		return declared;
	}
}
