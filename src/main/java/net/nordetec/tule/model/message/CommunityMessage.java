/*
 * Adds an organization and a count string to the common list row. Both are set only through
 * setters, so a fresh row has them null and an empty time.
 */
package net.nordetec.tule.model.message;

import net.nordetec.tule.model.contact.Community;

// An organization row of the message lists.
public class CommunityMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	private Community community;
	private String count;

	public Community getCommunity() {
		return community;
	}

	public void setCommunity(Community community) {
		this.community = community;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
