/*
 * Carries a notice's group reference, sender account, text, data type, object id and operate state
 * on top of the common row. Every field is set through its setter, so an unset one is null, or 0
 * for operateState.
 */
package net.nordetec.tule.model.message;

// A system notice row of the message lists, from the im_group_notice table.
public class RemindMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String rlGroupId;
	private String voipAccount;
	private String content;
	private String dataType;
	private String objId;
	private int operateState;

	/**
	 * groupId can be set but has no getter, so from outside only rlGroupId can be read back.
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getRlGroupId() {
		return rlGroupId;
	}

	public void setRlGroupId(String rlGroupId) {
		this.rlGroupId = rlGroupId;
	}

	public String getVoipAccount() {
		return voipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		this.voipAccount = voipAccount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public int getOperateState() {
		return operateState;
	}

	public void setOperateState(int operateState) {
		this.operateState = operateState;
	}
}
