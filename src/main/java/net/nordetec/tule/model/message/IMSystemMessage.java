/*
 * One class serves two sources. The eleven-argument constructor rebuilds a stored group notice,
 * while the empty constructor leaves everything null or 0 to be filled from JSON. orgId and
 * orgName are set by neither constructor nor any setter here. rlGroupId and objId have no setter
 * and are set only by the long constructor.
 */
package net.nordetec.tule.model.message;

import java.io.Serializable;

// A group notice (im_group_notice table), or a push extra (Gson) naming an organization.
public class IMSystemMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private int messageType;
	private String verifyMsg;
	private int state;
	private String groupId;
	private String rlGroupId;
	private String who;
	private int isRead;
	private String curDate;
	private String dataType;
	private String objId;
	private String orgId;
	private String orgName;

	/**
	 * Ints start at 0 and strings at null. Gson uses this constructor when one exists.
	 */
	public IMSystemMessage() {
	}

	/**
	 * Takes every stored column except orgId and orgName, which stay null. Nothing is checked, so
	 * nulls pass straight through.
	 */
	public IMSystemMessage(String messageId, int messageType, String verifyMsg, int state, String groupId,
			String rlGroupId, String who, int isRead, String curDate, String dataType, String objId) {
		this.messageId = messageId;
		this.messageType = messageType;
		this.verifyMsg = verifyMsg;
		this.state = state;
		this.groupId = groupId;
		this.rlGroupId = rlGroupId;
		this.who = who;
		this.isRead = isRead;
		this.curDate = curDate;
		this.dataType = dataType;
		this.objId = objId;
	}

	public String getMessageId() {
		return messageId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getVerifyMsg() {
		return verifyMsg;
	}

	public void setVerifyMsg(String verifyMsg) {
		this.verifyMsg = verifyMsg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRlGroupId() {
		return rlGroupId;
	}

	public String getWho() {
		return who;
	}

	public void setWho(String who) {
		this.who = who;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getCurDate() {
		return curDate;
	}

	public void setCurDate(String curDate) {
		this.curDate = curDate;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getObjId() {
		return objId;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}
}
