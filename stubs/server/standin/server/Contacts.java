// Stand-in backend: the caller's friends and groups (friendList, listGroup); not the real server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;

import java.util.Map;

final class Contacts {
	private final StandInServer s;

	Contacts(StandInServer s) {
		this.s = s;
		s.actions.put("friendList", this::friendList);
		s.actions.put("listGroup", this::listGroup);
	}

	private Object friendList(Req r) {
		User me = s.me(r);
		if (!"1".equals(r.str("type"))) {
			throw new Fail("暂不支持该查询");
		}
		JsonArray out = new JsonArray();
		for (String id : me.friends) {
			add(out, id);
		}
		return Map.of("data", out);
	}

	private Object listGroup(Req r) {
		User me = s.me(r);
		if (!"1".equals(r.str("type"))) {
			throw new Fail("暂不支持该查询");
		}
		JsonArray out = new JsonArray();
		for (Group g : s.groups) {
			if (g.members.contains(me.loginId)) {
				JsonObject o = s.gson.toJsonTree(g).getAsJsonObject();
				JsonArray users = new JsonArray();
				for (String id : g.members) {
					add(users, id);
				}
				o.add("groupUser", users);
				out.add(o);
			}
		}
		return Map.of("data", out);
	}

	private void add(JsonArray list, String loginId) {
		if (s.users.containsKey(loginId)) {
			list.add(s.info(s.users.get(loginId)));
		}
	}
}
