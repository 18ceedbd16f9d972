/*
 * Immutable record of one invitation as read from the invite table, with every field set once in
 * the constructor. A non-null groupId marks a group invitation, whose group name may still be
 * null.
 */
package com.hyphenate.easeui.widget.domain;

/**
 * 邀请消息：好友申请（groupId 为 null）或入群邀请
 */
public class InviteMessage {

	private final String from;
	private final String groupId;
	private final String groupName;
	private final String reason;
	private final long time;

	public InviteMessage(String from, String groupId, String groupName, String reason, long time) {
		this.from = from;
		this.groupId = groupId;
		this.groupName = groupName;
		this.reason = reason;
		this.time = time;
	}

	/** The inviter's user name. */
	public String getFrom() {
		return from;
	}

	/** Null for a friend request. */
	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * For a friend request, the text shown on its row.
	 */
	public String getReason() {
		return reason;
	}

	/** Milliseconds since the epoch. */
	public long getTime() {
		return time;
	}
}
