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
			JsonArray out = inbox.remove(r.str("user"));
			return out == null ? new JsonArray() : out;
		});
		s.sdk.put("/sdk/upload", r -> Map.of("url", "/travel" + s.store(r.body, r.fileHeader)));
		s.sdk.put("/sdk/room/join", r -> {
			rooms.computeIfAbsent(r.str("room"), k -> new LinkedHashSet<>()).add(r.str("user"));
			return Map.of();
		});
		s.sdk.put("/sdk/room/leave", r -> {
			rooms.getOrDefault(r.str("room"), new LinkedHashSet<>()).remove(r.str("user"));
			return Map.of();
		});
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
			inbox.computeIfAbsent(t, k -> new JsonArray()).add(m);
		}
		return Map.of("msgId", m.get("msgId").getAsString(), "time", m.get("time").getAsLong());
	}
}
