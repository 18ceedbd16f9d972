// Stand-in for the Hyphenate chat SDK, not the real SDK: joins and leaves rooms on the stand-in server, reports members.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EMChatRoomManager {

	private final EMClient client;
	private final List<EMChatRoomChangeListener> listeners = new CopyOnWriteArrayList<>();
	/** Joined rooms and the members known of each. */
	private final Map<String, List<String>> rooms = new ConcurrentHashMap<>();

	EMChatRoomManager(EMClient client) {
		this.client = client;
	}

	void reset() {
		listeners.clear();
		rooms.clear();
	}

	public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * POST /sdk/room/join. A "members" array in the answer, if the server sends one, seeds the
	 * room's member list.
	 */
	public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
		String me = client.getCurrentUser();
		client.execute(() -> {
			try {
				String answer = EMServer.post("/sdk/room/join", form(roomId, me));
				List<String> members = new CopyOnWriteArrayList<>();
				JSONArray list = answer.trim().startsWith("{") ? new JSONObject(answer).optJSONArray("members") : null;
				for (int i = 0; list != null && i < list.length(); i++) {
					members.add(list.getString(i));
				}
				if (me != null && !members.contains(me)) {
					members.add(me);
				}
				rooms.put(roomId, members);
				EMChatRoom room = new EMChatRoom(members);
				// The callback runs on the main looper here; Hyphenate runs it on a background
				// thread.
				client.post(() -> callback.onSuccess(room));
			} catch (Exception e) {
				Log.w("EMChatRoomManager", "join failed: " + e);
				client.post(() -> callback.onError(303, String.valueOf(e.getMessage())));
			}
		});
	}

	public void leaveChatRoom(String roomId) {
		String me = client.getCurrentUser();
		rooms.remove(String.valueOf(roomId));
		client.execute(() -> {
			try {
				EMServer.post("/sdk/room/leave", form(roomId, me));
			} catch (Exception e) {
				Log.w("EMChatRoomManager", "leave failed: " + e);
			}
		});
	}

	/** The stand-in server lists no members, so this answers with those this client has seen join. */
	public EMChatRoom fetchChatRoomFromServer(String roomId, boolean fetchMembers) throws HyphenateException {
		List<String> members = rooms.get(String.valueOf(roomId));
		return new EMChatRoom(members == null ? new ArrayList<String>() : members);
	}

	/** A polled room notice of type "join" or "leave" (from = the member) or "destroy"; false for anything else. */
	boolean onRoomEvent(JSONObject o) {
		String type = o.optString("type"), roomId = o.optString("to"), user = o.optString("from");
		boolean joined = "join".equals(type);
		if ("destroy".equals(type)) {
			rooms.remove(roomId);
			client.post(() -> {
				for (EMChatRoomChangeListener l : listeners) {
					// The room id is passed as the room name too; Hyphenate passes the room's own
					// name.
					l.onChatRoomDestroyed(roomId, roomId);
				}
			});
			return true;
		}
		if (!joined && !"leave".equals(type)) {
			return false;
		}
		List<String> members = rooms.get(roomId);
		if (members != null) {
			members.remove(user);
			if (joined) members.add(user);
		}
		client.post(() -> {
			for (EMChatRoomChangeListener l : listeners) {
				if (joined) {
					l.onMemberJoined(roomId, user);
				} else {
					l.onMemberExited(roomId, roomId, user);
				}
			}
		});
		return true;
	}

	private static Map<String, String> form(String roomId, String user) {
		Map<String, String> form = new LinkedHashMap<>();
		form.put("room", roomId);
		form.put("user", user);
		return form;
	}
}
