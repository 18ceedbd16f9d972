/*
 * Models one chat message both for the local table and for the screens. The no-argument
 * constructor gives a fresh local message, the long constructor rebuilds one from a stored row,
 * and the two static factories shape outgoing and incoming messages on top of the no-argument one.
 * Outgoing ones are marked read and copy the local stamp into dateCreated; incoming ones keep the
 * caller's message id and leave dateCreated null. curDate has no setter, so it is fixed once the
 * object is built.
 */
package net.nordetec.tule.model.message;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import net.nordetec.tule.config.CCPConfig;

// A one-to-one or group chat message as kept in the im_message table.
// messageType: 1 text, 2 file, 3 voice. readStatus: 0 unread, 1 read. imState: 0 sending, 1 sent, 2 failed.
// curDate is the local time the message was stored ("yyyy-MM-dd HH:mm:ss"); the lists sort by it.
public class IMChatMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private String sessionId;
	private int messageType;
	private String groupSender;
	private int readStatus;
	private int imState;
	private String dateCreated;
	private String curDate;
	private String userData;
	private String messageContent;
	private String fileUrl;
	private String filePath;
	private String fileExt;
	/**
	 * Neither constructor nor any setter assigns duration, so instances built through this code
	 * report 0.
	 */
	private int duration;
	private String loginId;

	/** A local text message with a new id, stamped now. */
	public IMChatMessage() {
		// A random UUID gives locally made messages distinct ids without a round trip; the
		// received factory replaces it.
		this.messageId = UUID.randomUUID().toString();
		this.messageType = 1;
		// A new formatter is built per call. The zero-padded fixed layout makes text order match
		// time order, e.g. "09:05:00" sorts before "10:00:00". The device's default time zone is
		// used.
		this.curDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * Copies a stored row field by field with no checks. curDate is taken as given rather than
	 * restamped, so a message read back keeps its original stamp.
	 */
	public IMChatMessage(String messageId, String sessionId, int messageType, String groupSender, int readStatus,
			int imState, String dateCreated, String curDate, String userData, String messageContent, String fileUrl,
			String filePath, String fileExt, String loginId) {
		this.messageId = messageId;
		this.sessionId = sessionId;
		this.messageType = messageType;
		this.groupSender = groupSender;
		this.readStatus = readStatus;
		this.imState = imState;
		this.dateCreated = dateCreated;
		this.curDate = curDate;
		this.userData = userData;
		this.messageContent = messageContent;
		this.fileUrl = fileUrl;
		this.filePath = filePath;
		this.fileExt = fileExt;
		this.loginId = loginId;
	}

	/** A message this user sends in the session; the sender is the user's own IM account. */
	public static IMChatMessage getGroupItemMessage(int messageType, int imState, String sessionId) {
		// Starting from the no-argument constructor supplies the fresh UUID and curDate; the lines
		// below override the text type.
		IMChatMessage m = new IMChatMessage();
		m.messageType = messageType;
		m.imState = imState;
		m.sessionId = sessionId;
		// VoIP_ID is read when this runs, so a message built before it is assigned keeps that
		// earlier value.
		m.groupSender = CCPConfig.VoIP_ID;
		// The sender's own message starts as read (1).
		m.readStatus = 1;
		// dateCreated gets the same local stamp as curDate, so both fields agree for outgoing
		// messages.
		m.dateCreated = m.curDate;
		return m;
	}

	/** A received message, unread until the chat screen shows it. */
	public static IMChatMessage getGroupItemMessageReceived(String messageId, int messageType, String sessionId, String sender) {
		IMChatMessage m = new IMChatMessage();
		// The caller's id replaces the random UUID, so the message keeps the id it arrived with.
		m.messageId = messageId;
		m.messageType = messageType;
		// A received message has already arrived, so it starts in state 1 and never in the sending
		// or failed state.
		m.imState = 1;
		m.sessionId = sessionId;
		m.groupSender = sender;
		m.readStatus = 0;
		// dateCreated stays null here; curDate holds the local receipt time.
		return m;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getGroupSender() {
		return groupSender;
	}

	public void setGroupSender(String groupSender) {
		this.groupSender = groupSender;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public int getImState() {
		return imState;
	}

	public void setImState(int imState) {
		this.imState = imState;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	/**
	 * Without a setter, curDate changes only through the long constructor.
	 */
	public String getCurDate() {
		return curDate;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public int getDuration() {
		return duration;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
}
