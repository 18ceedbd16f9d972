// Stand-in backend: the friend circle (posts, likes), follows and fans, visitors and reports; not the real server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Friends {
	/** Friend-circle posts are items of this kind, so Travel's saveComment and listComment serve their comments. */
	static final String POST = "21";
	private final StandInServer s;
	/** Per post id: the loginIds that liked it. */
	private final Map<String, Set<String>> likes = new HashMap<>();
	/** Per loginId: who viewed that user's page, latest first, each once. */
	private final Map<String, LinkedList<String>> visitors = new HashMap<>();
	/** Per loginId: the users that user blacklisted; their posts leave that user's feed. */
	final Map<String, Set<String>> blacklist = new HashMap<>();
	/** Reports, oldest first. */
	final List<Map<String, Object>> reports = new ArrayList<>();

	Friends(StandInServer s) {
		this.s = s;
		s.actions.put("querySwamlaps", this::querySwamlaps);
		s.actions.put("likeFriendGroup", this::likeFriendGroup);
		s.actions.put("operateSwamlaps", this::operateSwamlaps);
		s.actions.put("focusFans", this::focusFans);
		s.actions.put("reportBlack", this::reportBlack);
		// Viewing another user's page counts as a visit; every userView answer lists the page's visitors.
		StandInServer.Action view = s.actions.get("userView");
		s.actions.put("userView", r -> {
			JsonObject o = s.gson.toJsonTree(view.run(r)).getAsJsonObject();
			String owner = o.get("loginId").getAsString(), viewer = s.sessions.get(r.client);
			LinkedList<String> seen = visitors.computeIfAbsent(owner, k -> new LinkedList<>());
			if (viewer != null && !viewer.equals(owner) && s.users.containsKey(viewer)) {
				seen.remove(viewer);
				seen.addFirst(viewer);
			}
			JsonArray list = new JsonArray();
			for (String id : seen) {
				list.add(s.info(s.user(id)));
			}
			o.add("visitors", list);
			return o;
		});
	}

	// ---- the friend circle ----

	/**
	 * {type 1 all / 2 the caller's friends and own / 3 posted in cityId, loginId (only that author), currentTime (posts up to then),
	 * currentPage, pageSize}: newest first, without the authors the caller blacklisted.
	 */
	private Object querySwamlaps(Req r) {
		User me = s.me(r);
		String type = r.str("type"), city = r.str("cityId"), who = r.str("loginId"), until = r.str("currentTime");
		if (!type.matches("[123]")) {
			throw new Fail("暂不支持该查询");
		}
		if ("3".equals(type) && city.isEmpty()) {
			city = me.cityId;
		}
		Set<String> hidden = blacklist.getOrDefault(me.loginId, Set.of());
		List<Item> found = new ArrayList<>();
		for (Item it : s.items.values()) {
			if (POST.equals(it.type) && !hidden.contains(it.owner) && (who.isEmpty() || it.owner.equals(who))
					&& (until.isEmpty() || it.createTime.compareTo(until) <= 0)
					&& ("1".equals(type) || "2".equals(type) && (it.owner.equals(me.loginId) || me.friends.contains(it.owner))
							|| "3".equals(type) && it.cityId.equals(city))) {
				found.add(it);
			}
		}
		found.sort(Comparator.comparingInt((Item it) -> -Integer.parseInt(it.id)));
		int size = num(r.str("pageSize"), 5), from = Math.min(found.size(), (num(r.str("currentPage"), 1) - 1) * size);
		List<JsonObject> out = new ArrayList<>();
		for (Item it : found.subList(from, Math.min(found.size(), from + size))) {
			out.add(json(it, me));
		}
		return Map.of("data", out);
	}

	/** {objId}: likes the post, or takes the caller's like back; thumbed "1" liked, "0" taken back. */
	private Object likeFriendGroup(Req r) {
		User me = s.me(r);
		Item it = s.item(POST, r.str("objId"));
		Set<String> by = likes.computeIfAbsent(it.id, k -> new LinkedHashSet<>());
		boolean liked = by.add(me.loginId);
		if (!liked) {
			by.remove(me.loginId);
		}
		r.desc = liked ? "点赞成功" : "已取消点赞";
		return Map.of("thumbed", liked ? "1" : "0", "thumbCount", String.valueOf(by.size()));
	}

	/** Multipart {message, images[], ext (the place), operateType 1 new / 2 delete own (objId)}; a new post answers itself. */
	private Object operateSwamlaps(Req r) {
		User me = s.me(r);
		String op = r.str("operateType");
		if ("2".equals(op)) {
			Item it = s.item(POST, r.str("objId"));
			if (!it.owner.equals(me.loginId)) {
				throw new Fail("只能删除自己发布的动态");
			}
			s.items.remove(StandInServer.key(POST, it.id));
			likes.remove(it.id);
			r.desc = "删除成功";
			return null;
		}
		if (!"1".equals(op)) {
			throw new Fail("操作类型错误");
		}
		String text = r.str("message");
		if (text.isEmpty() && r.files("images").isEmpty()) {
			throw new Fail("动态内容不能为空");
		}
		// Like the real backend's text column: no characters beyond the BMP (emoji).
		if (text.codePoints().anyMatch(Character::isSupplementaryCodePoint)) {
			throw new Fail("暂不支持表情符号");
		}
		Item it = s.add(POST, me);
		it.content = text;
		it.cityId = me.cityId == null ? "" : me.cityId;
		it.fields.put("ext", r.str("ext"));
		for (Req.FilePart f : r.files("images")) {
			it.images.add(s.store(f.data(), f.fileName()));
		}
		r.desc = "发布成功";
		return json(it, me);
	}

	/** One post as the app's Swamlaps; alreadyThumb tells whether the caller liked it. */
	private JsonObject json(Item it, User me) {
		User u = s.user(it.owner);
		Set<String> by = likes.getOrDefault(it.id, Set.of());
		JsonObject o = new JsonObject();
		o.addProperty("objId", it.id);
		o.addProperty("loginId", u.loginId);
		o.addProperty("userName", u.userName);
		o.addProperty("userIcon", u.userIcon);
		o.addProperty("vipLevel", u.vipLevel);
		o.addProperty("message", it.content);
		JsonArray images = new JsonArray();
		it.images.forEach(images::add);
		o.add("userImgs", images);
		o.addProperty("ext", it.fields.getOrDefault("ext", ""));
		o.addProperty("createTime", it.createTime);
		o.addProperty("commentCount", String.valueOf(it.comments.size()));
		o.addProperty("thumbCount", String.valueOf(by.size()));
		o.addProperty("alreadyThumb", by.contains(me.loginId) ? "1" : "0");
		return o;
	}

	// ---- follows (added and cancelled by Live's addConcern / cancelConcern, kept in User.concerns) ----

	/** {type 1 the users the caller follows (Focus) / 2 the users following the caller (Fans, concern_type "1" when followed back)}. */
	private Object focusFans(Req r) {
		User me = s.me(r);
		List<Map<String, String>> out = new ArrayList<>();
		if ("1".equals(r.str("type"))) {
			for (String id : me.concerns) {
				User u = s.user(id);
				Map<String, String> o = new LinkedHashMap<>();
				o.put("concern_userName", u.userName);
				o.put("concern_loginId", u.loginId);
				o.put("concern_userIcon", u.userIcon);
				o.put("concern_vipLevel", u.vipLevel);
				out.add(o);
			}
		} else if ("2".equals(r.str("type"))) {
			for (User u : s.users.values()) {
				if (u.concerns.contains(me.loginId)) {
					Map<String, String> o = new LinkedHashMap<>();
					o.put("concern_type", me.concerns.contains(u.loginId) ? "1" : "0");
					o.put("concern_touserName", u.userName);
					o.put("concern_tologinId", u.loginId);
					o.put("concern_touserIcon", u.userIcon);
					o.put("concern_tovipLevel", u.vipLevel);
					out.add(o);
				}
			}
		} else {
			throw new Fail("暂不支持该查询");
		}
		return Map.of("data", out);
	}

	// ---- reports ----

	/** Multipart {reportFiles[], blackUser}: keeps the report for the staff and blacklists that user for the caller. */
	private Object reportBlack(Req r) {
		User me = s.me(r);
		User bad = s.user(r.str("blackUser"));
		if (bad == me) {
			throw new Fail("不能举报自己");
		}
		List<String> files = new ArrayList<>();
		for (Req.FilePart f : r.files("reportFiles")) {
			files.add(s.store(f.data(), f.fileName()));
		}
		blacklist.computeIfAbsent(me.loginId, k -> new LinkedHashSet<>()).add(bad.loginId);
		reports.add(Map.of("loginId", me.loginId, "blackUser", bad.loginId, "reportFiles", files, "time", Travel.now()));
		System.out.println("stand-in server: report from " + me.loginId + " on " + bad.loginId);
		r.desc = "举报成功，已加入黑名单";
		return null;
	}

	/** A positive number, or the default. */
	private static int num(String text, int dflt) {
		try {
			int n = Integer.parseInt(text);
			return n > 0 ? n : dflt;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
