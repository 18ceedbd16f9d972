// Stand-in for the Hyphenate chat SDK, not the real SDK: sends via the stand-in server, keeps conversations in memory.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	private final EMClient client;
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
	private final Map<String, EMConversation> conversations = new ConcurrentHashMap<>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	void reset() {
		listeners.clear();
		conversations.clear();
	}

	public void addMessageListener(EMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** The conversation with a peer, group or room id, or null if there is none yet. */
	public EMConversation getConversation(String id) {
		return conversations.get(String.valueOf(id));
	}

	/** The conversation with a peer, group or room id; made empty if there is none yet and createIfNotExists. */
	public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
		return createIfNotExists ? conversations.computeIfAbsent(String.valueOf(id), k -> new EMConversation()) : getConversation(id);
	}

	/** Every conversation by its id (peer, group or room), an empty one too. */
	public Map<String, EMConversation> getAllConversations() {
		return new java.util.HashMap<>(conversations);
	}

	/** Unread messages over all conversations. */
	public int getUnreadMessageCount() {
		int n = 0;
		for (EMConversation c : conversations.values()) {
			n += c.getUnreadMsgCount();
		}
		return n;
	}

	/** Keeps the message in its conversation on this device only. */
	public void saveMessage(EMMessage message) {
		if (message.getType() == EMMessage.Type.TXT) {
			getConversation(message.conversationId(client.getCurrentUser()), null, true).add(message);
		}
	}

	/** Sends in the background; the status callback set on the message (even after this call) gets the result. */
	public void sendMessage(EMMessage message) {
		if (message.getFrom() == null) {
			message.setFrom(client.getCurrentUser());
		}
		message.setStatus(EMMessage.Status.INPROGRESS);
		saveMessage(message);
		client.execute(() -> {
			String error = null;
			try {
				EMServer.post("/sdk/im/send", message.toForm());
			} catch (Exception e) {
				Log.w("EMChatManager", "send failed: " + e);
				error = String.valueOf(e.getMessage());
			}
			String failure = error;
			message.setStatus(failure == null ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
			client.post(() -> {
				EMCallBack callback = message.getMessageStatusCallback();
				if (callback == null) {
					return;
				}
				if (failure == null) {
					callback.onSuccess();
				} else {
					callback.onError(300, failure);
				}
			});
		});
	}

	void onReceived(List<EMMessage> messages, String me) {
		List<EMMessage> texts = new ArrayList<>(), cmds = new ArrayList<>();
		for (EMMessage m : messages) {
			if (m.getType() == EMMessage.Type.CMD) {
				cmds.add(m);
			} else {
				getConversation(m.conversationId(me), null, true).add(m);
				texts.add(m);
			}
		}
		client.post(() -> {
			for (EMMessageListener l : listeners) {
				if (!texts.isEmpty()) l.onMessageReceived(texts);
				if (!cmds.isEmpty()) l.onCmdMessageReceived(cmds);
			}
		});
	}
}
