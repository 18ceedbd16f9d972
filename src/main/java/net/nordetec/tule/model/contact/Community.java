/*
 * A serializable organization record with id, name, description, membership flag and members. Only
 * the name can be changed after parsing.
 */
package net.nordetec.tule.model.contact;

import java.io.Serializable;
import java.util.List;

import net.nordetec.tule.model.user.UserInfo;

// An organization (Gson). join is "1" when the user belongs to it.
public class Community implements Serializable {

	private static final long serialVersionUID = 1L;

	private String organizationId;
	private String organizationName;
	private String organizationDesc;
	private String join;
	/**
	 * The organization's members as UserInfo objects; null when the data has none.
	 */
	private List<UserInfo> users;

	public String getOrganizationId() {
		return organizationId;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getOrganizationDesc() {
		return organizationDesc;
	}

	public String getJoin() {
		return join;
	}

	public List<UserInfo> getUsers() {
		return users;
	}
}
