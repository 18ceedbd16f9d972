// Stand-in for the Hyphenate chat SDK, not the real SDK: a text or command message with string attributes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class EMMessage {

	public enum Type {
		TXT, CMD
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	private final Type type;
	private String from, to;
	private ChatType chatType = ChatType.Chat;
	private volatile Status status = Status.CREATE;
	private EMMessageBody body;
	private final Map<String, String> attributes = new LinkedHashMap<>();
	private volatile EMCallBack statusCallback;
	private long msgTime = System.currentTimeMillis();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage m = new EMMessage(type);
		m.to = EMClient.getInstance().getCurrentUser();
		return m;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage m = new EMMessage(type);
		m.from = EMClient.getInstance().getCurrentUser();
		return m;
	}

	public static EMMessage createTxtSendMessage(String text, String to) {
		EMMessage m = createSendMessage(Type.TXT);
		m.to = to;
		m.addBody(new EMTextMessageBody(text));
		return m;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** When it was sent, in ms (the server's time for a received message). */
	public long getMsgTime() {
		return msgTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public Status getStatus() {
		return status;
	}

	void setStatus(Status status) {
		this.status = status;
	}

	public void addBody(EMMessageBody body) {
		this.body = body;
	}

	public EMMessageBody getBody() {
		return body;
	}

	/**
	 * Only string attributes exist in this stub, whereas the Hyphenate SDK also takes int,
	 * boolean, long and JSON values.
	 */
	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name) throws HyphenateException {
		if (!attributes.containsKey(name)) {
			throw new HyphenateException("attribute " + name + " not found");
		}
		return attributes.get(name);
	}

	public void setMessageStatusCallback(EMCallBack callback) {
		this.statusCallback = callback;
	}

	EMCallBack getMessageStatusCallback() {
		return statusCallback;
	}

	Type getType() {
		return type;
	}

	/** The conversation the message belongs to: the room or group, or the peer of a one-to-one chat. */
	String conversationId(String me) {
		return chatType != ChatType.Chat || (from != null && from.equals(me)) ? to : from;
	}

	/** Form fields for POST /sdk/im/send. */
	Map<String, String> toForm() {
		Map<String, String> form = new LinkedHashMap<>();
		form.put("from", from);
		form.put("to", to);
		form.put("chatType", chatType == ChatType.Chat ? "single" : chatType == ChatType.GroupChat ? "group" : "room");
		form.put("type", type == Type.CMD ? "cmd" : "text");
		form.put("body", body == null ? "" : body.wireText());
		JSONObject attrs = new JSONObject();
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			try {
				attrs.putOpt(e.getKey(), e.getValue());
			} catch (Exception ignored) {
				// a null name: not sent
			}
		}
		form.put("attrs", attrs.toString());
		return form;
	}

	/** A polled message, or null for a kind this SDK does not carry. */
	static EMMessage fromJson(JSONObject o) {
		String type = o.optString("type");
		if (!"text".equals(type) && !"cmd".equals(type)) {
			return null;
		}
		EMMessage m = new EMMessage("cmd".equals(type) ? Type.CMD : Type.TXT);
		m.from = o.optString("from");
		m.to = o.optString("to");
		String chatType = o.optString("chatType");
		m.chatType = "group".equals(chatType) ? ChatType.GroupChat : "room".equals(chatType) ? ChatType.ChatRoom : ChatType.Chat;
		m.body = m.type == Type.CMD ? new EMCmdMessageBody(o.optString("body")) : new EMTextMessageBody(o.optString("body"));
		JSONObject attrs = o.optJSONObject("attrs");
		if (attrs == null) {
			try {
				attrs = new JSONObject(o.optString("attrs", "{}"));
			} catch (Exception e) {
				attrs = new JSONObject();
			}
		}
		for (Iterator<String> keys = attrs.keys(); keys.hasNext();) {
			String key = keys.next();
			m.attributes.put(key, attrs.optString(key));
		}
		m.status = Status.SUCCESS;
		m.msgTime = o.optLong("time", m.msgTime);
		return m;
	}
}
