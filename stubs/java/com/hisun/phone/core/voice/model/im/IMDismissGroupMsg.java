// Stand-in for the Cloopen (hisun) voice SDK, not the real SDK: a group-dismissed notice (the stand-in server sends none).
package com.hisun.phone.core.voice.model.im;

public class IMDismissGroupMsg extends InstanceMsg {

	private static final long serialVersionUID = 1L;
	private String groupId;

	public String getGroupId() {
		return groupId;
	}
}
