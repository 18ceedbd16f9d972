/*
 * Adds the contact group, owner and sender users, a content text and a count string to the common
 * list row. Everything is filled through setters, so unset fields stay null and the inherited time
 * stays empty.
 */
package net.nordetec.tule.model.message;

import net.nordetec.tule.model.contact.Group;
import net.nordetec.tule.model.user.UserInfo;

// A group chat row of the message lists.
public class GroupMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * The group is the contact Group, so its IM id is read through group.getRlGroupId().
	 */
	private Group group;
	private UserInfo owner;
	private UserInfo sender;
	private String content;
	private String count;

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public void setOwner(UserInfo owner) {
		this.owner = owner;
	}

	public UserInfo getSender() {
		return sender;
	}

	public void setSender(UserInfo sender) {
		this.sender = sender;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
