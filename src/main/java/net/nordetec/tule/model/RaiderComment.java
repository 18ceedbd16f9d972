/*
 * A serializable comment record with its text, publish time and author; the content and author can
 * be replaced after parsing.
 */
package net.nordetec.tule.model;

import java.io.Serializable;

import net.nordetec.tule.model.user.UserInfo;

// A comment (Gson, from listComment).
public class RaiderComment implements Serializable {

	/**
	 * A fixed UID keeps serialized comments readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String commentContent;
	private String publishTime;
	private UserInfo user;

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
