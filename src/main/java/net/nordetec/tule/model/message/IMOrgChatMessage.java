/*
 * Holds one organisation chat message: ids, content, creation date, business type, related object
 * id, creating user, read state and login id. It is Serializable, every string field starts empty
 * rather than null, and the full constructor fills all fields except the read state.
 */
package net.nordetec.tule.model.message;

import java.io.Serializable;

import net.nordetec.tule.model.user.UserInfo;

public class IMOrgChatMessage implements Serializable {
	private static final long serialVersionUID = -2272650352936066624L;
	public static final int STATE_UNREAD = 0;
	public static final int STATE_READED = 1;

	/**
	 * Code compared against busType; because busType is a String, the check must use equals.
	 */
	public static final String BUS_TYPE_TRUMPET_MSG = "17";

	private String messageId = "";
	private String organizationId = "";
	private String content = "";
	private String createDate = "";
	private String busType = "";
	private String objId = "";
	private UserInfo createUser = null;
	/**
	 * Starts at STATE_READED, and neither constructor changes it, so a new message counts as read
	 * until setIsRead(STATE_UNREAD) is called.
	 */
	private int isRead = STATE_READED;
	private String loginId = "";

	public IMOrgChatMessage() {
	}

	/**
	 * Passing null for any argument stores null, overriding the empty-string default.
	 */
	public IMOrgChatMessage(String messageId, String organizationId,
			String content, String createDate, String busType, String objId,
			UserInfo createUser, String loginId) {
		super();
		this.messageId = messageId;
		this.organizationId = organizationId;
		this.content = content;
		this.createDate = createDate;
		this.busType = busType;
		this.objId = objId;
		this.createUser = createUser;
		this.loginId = loginId;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * A second setter for organizationId under another name; it writes the same field as
	 * setOrganizationId.
	 */
	public void setOrganizeId(String organizeId) {
		this.organizationId = organizeId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getBusType() {
		return busType;
	}

	public void setBusType(String busType) {
		this.busType = busType;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public UserInfo getCreateUser() {
		return createUser;
	}

	public void setCreateUser(UserInfo createUser) {
		this.createUser = createUser;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

}
