/*
 * Only getters are declared and no constructor takes values, so a plain new instance has null text
 * and zero numbers. The values therefore reach it only through means outside these methods. member
 * number, type and count are bare ints with no range checks.
 */
package net.nordetec.tule.model.message;

import java.io.Serializable;

// An IM group as cached in the im_group table.
public class IMGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String groupName;
	private int memberNumber;
	private int type;
	private String owner;
	private String createTime;
	private String announcement;
	private int count;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getMemberNumber() {
		return memberNumber;
	}

	public int getType() {
		return type;
	}

	public String getOwner() {
		return owner;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getAnnouncement() {
		return announcement;
	}

	public int getCount() {
		return count;
	}
}
