/*
 * Holds a chat group as it arrives in server JSON: two ids, display text, place, creation time,
 * distance, member counts, the creator and the member list. Only getters are declared, so the
 * values are fixed when the object is built, and Serializable lets a whole group, users included,
 * go through Java serialization.
 */
package net.nordetec.tule.model.contact;

import java.io.Serializable;
import java.util.List;

import net.nordetec.tule.model.user.UserInfo;

// A chat group (Gson). rlGroupId is the group's id on the IM service.
public class Group implements Serializable {

	/**
	 * A fixed version id means adding or removing a field does not, on its own, make existing
	 * serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String groupId;
	private String rlGroupId;
	private String groupName;
	private String groupIcon;
	private String groupDesc;
	private String provinceName;
	private String cityName;
	private String groupCreateTime;
	private String distance;
	private String groupCount;
	private String currentCount;
	/**
	 * createUser and groupUser nest UserInfo objects, so serializing a group also serializes every
	 * member.
	 */
	private UserInfo createUser;
	private List<UserInfo> groupUser;

	public String getGroupId() {
		return groupId;
	}

	public String getRlGroupId() {
		return rlGroupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getGroupCreateTime() {
		return groupCreateTime;
	}

	public String getDistance() {
		return distance;
	}

	public String getGroupCount() {
		return groupCount;
	}

	public String getCurrentCount() {
		return currentCount;
	}

	public UserInfo getCreateUser() {
		return createUser;
	}

	public List<UserInfo> getGroupUser() {
		return groupUser;
	}
}
