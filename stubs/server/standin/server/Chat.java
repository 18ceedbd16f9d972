// Stand-in backend: relay for the chat SDK stand-ins (send, poll, upload, chat rooms); not the real SDK servers.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Chat {
	private static final String[] FIELDS = {"from", "to", "chatType", "type", "body", "fileUrl", "length", "attrs"};
	private final StandInServer s;
	private final Map<String, JsonArray> inbox = new HashMap<>();
	private final Map<String, Set<String>> rooms = new HashMap<>();
	private int sent;

	Chat(StandInServer s) {
		this.s = s;
		s.sdk.put("/sdk/im/send", this::send);
		s.sdk.put("/sdk/im/poll", r -> {
			JsonArray out = inbox.remove(box(r, r.str("user")));
			return out == null ? new JsonArray() : out;
		});
		s.sdk.put("/sdk/upload", r -> Map.of("url", "/travel" + s.store(r.body, r.fileHeader)));
		s.sdk.put("/sdk/room/join", r -> {
			Set<String> members = rooms.computeIfAbsent(r.str("room"), k -> new LinkedHashSet<>());
			if (members.add(r.str("user"))) {
				notice(members, "join", r.str("room"), r.str("user"));
			}
			return Map.of("members", new ArrayList<>(members));
		});
		s.sdk.put("/sdk/room/leave", r -> {
			Set<String> members = rooms.getOrDefault(r.str("room"), new LinkedHashSet<>());
			if (members.remove(r.str("user"))) {
				notice(members, "leave", r.str("room"), r.str("user"));
			}
			return Map.of();
		});
	}

	/** Dissolves a chat room: its members get a "destroy" notice. */
	void destroyRoom(String room) {
		Set<String> members = rooms.remove(room);
		if (members != null) {
			notice(members, "destroy", room, "");
		}
	}

	/** A room notice (join, leave, destroy) polled by the other members, as the chat SDK stand-in reads it. */
	private void notice(Set<String> members, String type, String room, String user) {
		JsonObject m = new JsonObject();
		m.addProperty("from", user);
		m.addProperty("to", room);
		m.addProperty("chatType", "room");
		m.addProperty("type", type);
		m.addProperty("msgId", "M" + (++sent));
		m.addProperty("time", System.currentTimeMillis());
		for (String member : members) {
			if (!member.equals(user)) {
				inbox.computeIfAbsent(member, k -> new JsonArray()).add(m);
			}
		}
	}

	private Object send(Req r) {
		JsonObject m = new JsonObject();
		for (String f : FIELDS) {
			m.addProperty(f, r.str(f));
		}
		m.addProperty("msgId", "M" + (++sent));
		m.addProperty("time", System.currentTimeMillis());
		String from = r.str("from");
		String to = r.str("to");
		List<String> targets = new ArrayList<>();
		if ("room".equals(r.str("chatType"))) {
			targets.addAll(rooms.getOrDefault(to, Set.of()));
			targets.removeIf(from::equals);
		} else if ("group".equals(r.str("chatType"))) {
			for (Group g : s.groups) {
				if (to.equals(g.groupId) || to.equals(g.rlGroupId)) {
					targets.addAll(g.members);
				}
			}
			targets.removeIf(from::equals);
		} else {
			targets.add(to);
		}
		for (String t : targets) {
			inbox.computeIfAbsent(box(r, t), k -> new JsonArray()).add(m);
		}
		return Map.of("msgId", m.get("msgId").getAsString(), "time", m.get("time").getAsLong());
	}

	/** The inbox of one SDK's user: the Cloopen stand-in sends and polls with sdk=ccp, the Hyphenate one without. */
	private static String box(Req r, String user) {
		return r.str("sdk").isEmpty() ? user : r.str("sdk") + "/" + user;
	}
}
