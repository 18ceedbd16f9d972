/*
 * Extends InstanceMsg with one row of a message-history list: ids and session, conversation type,
 * latest content and date, read flag, unread count, file path, sender, group or organisation, and
 * login id. Type codes and read states are given as constants, and each field has a plain getter
 * and setter with no checks.
 */
package net.nordetec.tule.model.message;

import com.hisun.phone.core.voice.model.im.InstanceMsg;

public class HistoryMsgList extends InstanceMsg {
	/**
	 * The read states are ints while isRead is held as a String, so comparing the two needs a
	 * conversion of one side, such as Integer.parseInt on the stored value.
	 */
	public static final int STATE_UNREAD = 0;
	public static final int STATE_READED = 1;

	/**
	 * String codes matching the three kinds listed beside the type field; since type is a String,
	 * comparisons must use equals, not ==.
	 */
	public static final String MSG_TYPE_P2P = "1";
	public static final String MSG_TYPE_GROUP = "2";
	public static final String MSG_TYPE_COMMUNITY = "3";

	private static final long serialVersionUID = -4092674621364796466L;
	/**
	 * These start as empty strings, while type, currentDate, lastestContent, isRead, unreadNumber
	 * and loginId start null.
	 */
	private String id = "";
	private String sessionId = "";

	private String type; // 机构，聊天组，点对点
	private String currentDate;
	private String lastestContent;
	private String isRead;

	private String filePath = "";
	private String entitySender = "";
	private String entityGroupOrOrg = "";
	private String unreadNumber;
	private String loginId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public String getLastestContent() {
		return lastestContent;
	}

	public void setLastestContent(String lastestContent) {
		this.lastestContent = lastestContent;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getEntitySender() {
		return entitySender;
	}

	public void setEntitySender(String entitySender) {
		this.entitySender = entitySender;
	}

	public String getEntityGroupOrOrg() {
		return entityGroupOrOrg;
	}

	public void setEntityGroupOrOrg(String entityGroupOrOrg) {
		this.entityGroupOrOrg = entityGroupOrOrg;
	}

	public String getUnreadNumber() {
		return unreadNumber;
	}

	public void setUnreadNumber(String unreadNumber) {
		this.unreadNumber = unreadNumber;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

}
