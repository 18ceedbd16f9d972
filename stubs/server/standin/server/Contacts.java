// Stand-in backend: friends (lists, recommend, search, nearby, applications), groups and organisations; not the real server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Contacts {
	private final StandInServer s;
	/** Pending friend applications by applyId. */
	private final Map<String, Apply> applies = new LinkedHashMap<>();
	/** Per loginId: friend loginId to the note that user gave them. */
	private final Map<String, Map<String, String>> notes = new HashMap<>();
	/** Organisation seeds (reference data) and their members' loginIds. */
	private final Map<String, JsonObject> orgs = new LinkedHashMap<>();
	private final Map<String, Set<String>> orgMembers = new HashMap<>();

	private record Apply(String id, String from, String to) {
	}

	Contacts(StandInServer s) {
		this.s = s;
		for (JsonElement e : s.ref.organizations()) {
			JsonObject o = e.getAsJsonObject();
			orgs.put(o.get("organizationId").getAsString(), o);
			orgMembers.put(o.get("organizationId").getAsString(), new LinkedHashSet<>());
		}
		s.actions.put("friendList", this::friendList);
		s.actions.put("addFriendApply", this::addFriendApply);
		s.actions.put("confirmAddFriend", this::confirmAddFriend);
		s.actions.put("removeFriend", this::removeFriend);
		s.actions.put("reNameFriend", this::reNameFriend);
		s.actions.put("listGroup", this::listGroup);
		s.actions.put("saveGroup", this::saveGroup);
		s.actions.put("viewGroup", r -> {
			s.me(r);
			return groupJson(group(g -> g.groupId.equals(r.str("groupId"))), null);
		});
		s.actions.put("viewGroup2", r -> {
			s.me(r);
			return groupJson(group(g -> g.rlGroupId.equals(r.str("hxGroupId"))), null);
		});
		s.actions.put("operateGroup", this::operateGroup);
		s.actions.put("inviteGroupUser", this::inviteGroupUser);
		s.actions.put("inviteGroup", this::inviteGroup);
		s.actions.put("listOrganization", this::listOrganization);
		s.actions.put("viewOrganization", r -> orgJson(org(r), s.me(r), true));
		s.actions.put("operateOrganization", this::operateOrganization);
	}

	// ---- friends ----

	/** type 1 friends, 2 registered contacts (phoneArray, ';'-separated) not yet friends, 3 search, 4 nearby; paged when currentPage and pageSize are given. */
	private Object friendList(Req r) {
		User me = s.me(r);
		JsonArray out = new JsonArray();
		switch (r.str("type")) {
		case "1":
			for (String id : me.friends) {
				if (s.users.containsKey(id)) {
					JsonObject o = s.info(s.users.get(id));
					o.addProperty("friendNote", notes.getOrDefault(me.loginId, Map.of()).getOrDefault(id, ""));
					out.add(o);
				}
			}
			break;
		case "2":
			Set<String> phones = new LinkedHashSet<>();
			for (String p : r.str("phoneArray").split("[;,]")) {
				phones.add(phone(p));
			}
			for (User u : s.users.values()) {
				if (u != me && !me.friends.contains(u.loginId) && phones.contains(phone(u.phoneNum))) {
					out.add(s.info(u));
				}
			}
			break;
		case "3":
			String key = r.str("searchText");
			if (key.isEmpty()) {
				throw new Fail("请输入查询内容");
			}
			for (User u : s.users.values()) {
				if (u != me && (u.userName.contains(key) || u.loginId.equals(key) || u.phoneNum.equals(key))) {
					out.add(s.info(u));
				}
			}
			break;
		case "4":
			double[] here = where(me.longtitude, me.latitude, "您");
			List<User> near = new ArrayList<>();
			for (User u : s.users.values()) {
				if (u != me && !"0".equals(u.showLocation) && point(u.longtitude, u.latitude) != null) {
					near.add(u);
				}
			}
			near.sort(Comparator.comparingDouble(u -> km(here, point(u.longtitude, u.latitude))));
			for (User u : near) {
				JsonObject o = s.info(u);
				o.addProperty("distance", distance(km(here, point(u.longtitude, u.latitude))));
				out.add(o);
			}
			break;
		default:
			throw new Fail("暂不支持该查询");
		}
		JsonArray paged = new JsonArray();
		page(out.asList(), r).forEach(paged::add);
		return Map.of("data", paged);
	}

	private Object addFriendApply(Req r) {
		User me = s.me(r);
		User to = s.user(r.str("loginId"));
		if (to == me) {
			throw new Fail("不能添加自己为好友");
		}
		if (me.friends.contains(to.loginId)) {
			throw new Fail("你们已经是好友了");
		}
		for (Apply a : applies.values()) {
			if (a.from().equals(me.loginId) && a.to().equals(to.loginId)) {
				return Map.of("applyId", a.id());
			}
		}
		Apply a = new Apply(s.nextId(), me.loginId, to.loginId);
		applies.put(a.id(), a);
		r.desc = "好友申请已发送";
		return Map.of("applyId", a.id());
	}

	/** decision "1" agrees (both become friends), "2" refuses; only the applied-to user may answer. */
	private Object confirmAddFriend(Req r) {
		User me = s.me(r);
		Apply a = applies.get(r.str("applyId"));
		if (a == null || !a.to().equals(me.loginId)) {
			throw new Fail("好友申请不存在或已处理");
		}
		if (!r.str("decision").matches("[12]")) {
			throw new Fail("请选择同意或拒绝");
		}
		applies.remove(a.id());
		if ("1".equals(r.str("decision")) && s.users.containsKey(a.from())) {
			me.friends.add(a.from());
			s.users.get(a.from()).friends.add(me.loginId);
		}
		return null;
	}

	private Object removeFriend(Req r) {
		User me = s.me(r);
		User f = friend(me, r);
		me.friends.remove(f.loginId);
		f.friends.remove(me.loginId);
		notes.getOrDefault(me.loginId, new HashMap<>()).remove(f.loginId);
		notes.getOrDefault(f.loginId, new HashMap<>()).remove(me.loginId);
		return null;
	}

	private Object reNameFriend(Req r) {
		User me = s.me(r);
		User f = friend(me, r);
		notes.computeIfAbsent(me.loginId, k -> new HashMap<>()).put(f.loginId, r.str("friendNote"));
		return null;
	}

	private User friend(User me, Req r) {
		if (!me.friends.contains(r.str("friendLoginId"))) {
			throw new Fail("该用户不是您的好友");
		}
		return s.user(r.str("friendLoginId"));
	}

	/** Digits only, without a leading 86 country code: "+86 138-0000-0000" gives "13800000000". */
	private static String phone(String p) {
		String d = p == null ? "" : p.replaceAll("\\D", "");
		return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
	}

	// ---- groups ----

	/** type 1 groups I am in, 2 groups I own, 3 search (name or id), 4 groups near me. */
	private Object listGroup(Req r) {
		User me = s.me(r);
		String type = r.str("type"), key = r.str("searchText");
		if (!type.matches("[1-4]")) {
			throw new Fail("暂不支持该查询");
		}
		List<Group> found = new ArrayList<>();
		for (Group g : s.groups) {
			boolean in = switch (type) {
			case "1" -> g.members.contains(me.loginId);
			case "2" -> g.owner.equals(me.loginId);
			case "3" -> g.groupName.contains(key) || g.groupId.equals(key) || g.rlGroupId.equals(key);
			default -> point(g.longtitude, g.latitude) != null;
			};
			if (in) {
				found.add(g);
			}
		}
		double[] here = "4".equals(type) ? where(me.longtitude, me.latitude, "您") : null;
		if (here != null) {
			found.sort(Comparator.comparingDouble(g -> km(here, point(g.longtitude, g.latitude))));
		}
		JsonArray out = new JsonArray();
		for (Group g : found) {
			out.add(groupJson(g, here));
		}
		return Map.of("data", out);
	}

	private Object saveGroup(Req r) {
		User me = s.me(r);
		if (r.str("groupName").isEmpty()) {
			throw new Fail("请输入群组名称");
		}
		Group g = new Group();
		g.groupId = s.nextId();
		g.rlGroupId = "g" + g.groupId;
		g.groupName = r.str("groupName");
		g.groupDesc = r.str("groupDesc");
		g.groupCreateTime = Travel.now();
		g.owner = me.loginId;
		g.members.add(me.loginId);
		if (s.ref.hasCity(r.str("cityId"))) {
			g.cityId = r.str("cityId");
			g.provinceId = s.ref.provinceOf(g.cityId);
		}
		if (point(r.get("longtitude"), r.get("latitude")) != null) {
			g.longtitude = r.str("longtitude");
			g.latitude = r.str("latitude");
		}
		for (Req.FilePart f : r.files("groupIcon")) {
			g.groupIcon = s.store(f.data(), f.fileName());
		}
		s.groups.add(g);
		r.desc = "创建成功";
		return Map.of("groupId", g.groupId, "rlGroupId", g.rlGroupId);
	}

	/** type 0 apply, 1 owner answers an applicant (voipAccount, confirm "0" agree), 2 quit, 4 dismiss, 5 edit. */
	private Object operateGroup(Req r) {
		User me = s.me(r);
		Group g = group(x -> x.rlGroupId.equals(r.str("rlGroupId")));
		boolean owner = g.owner.equals(me.loginId), member = g.members.contains(me.loginId);
		switch (r.str("type")) {
		case "0":
			if (member) {
				throw new Fail("您已是群成员");
			}
			g.applicants.add(me.loginId);
			r.desc = "申请已提交，等待群主审核";
			return null;
		case "2":
			if (owner) {
				throw new Fail("群主不能退出群组，请解散群组");
			}
			if (!g.members.remove(me.loginId)) {
				throw new Fail("您不是群成员");
			}
			return null;
		default:
			break;
		}
		if (!owner) {
			throw new Fail("只有群主可以进行此操作");
		}
		switch (r.str("type")) {
		case "1":
			String who = byVoip(r.str("voipAccount"));
			if (!g.applicants.remove(who)) {
				throw new Fail("该用户没有申请加入本群");
			}
			if ("0".equals(r.str("confirm")) && !g.members.contains(who)) {
				g.members.add(who);
			}
			return null;
		case "4":
			s.groups.remove(g);
			return null;
		case "5":
			if (r.str("groupName").isEmpty()) {
				throw new Fail("请输入群组名");
			}
			g.groupName = r.str("groupName");
			g.groupDesc = r.str("groupDesc");
			return null;
		default:
			throw new Fail("暂不支持该操作");
		}
	}

	/** A member invites users (loginIds, ','-separated); each answers with inviteGroup. */
	private Object inviteGroupUser(Req r) {
		User me = s.me(r);
		Group g = group(x -> x.rlGroupId.equals(r.str("rlGroupId")));
		if (!g.members.contains(me.loginId)) {
			throw new Fail("您不是群成员");
		}
		List<String> ids = new ArrayList<>();
		for (String id : r.str("loginIds").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(s.user(id.trim()).loginId);
			}
		}
		if (ids.isEmpty()) {
			throw new Fail("请选择好友");
		}
		for (String id : ids) {
			if (!g.members.contains(id)) {
				g.invited.add(id);
			}
		}
		return null;
	}

	/** The invited caller answers: confirm "0" joins, "1" refuses. */
	private Object inviteGroup(Req r) {
		User me = s.me(r);
		Group g = group(x -> x.rlGroupId.equals(r.str("rlGroupId")));
		if (!r.str("confirm").matches("[01]")) {
			throw new Fail("请选择同意或拒绝");
		}
		if (!g.invited.remove(me.loginId)) {
			throw new Fail("没有该群组的邀请");
		}
		if ("0".equals(r.str("confirm")) && !g.members.contains(me.loginId)) {
			g.members.add(me.loginId);
		}
		return null;
	}

	private Group group(Predicate<Group> which) {
		for (Group g : s.groups) {
			if (which.test(g)) {
				return g;
			}
		}
		throw new Fail("群组不存在或已解散");
	}

	/** The app's Group: stored fields, place names, owner (createUser), members (groupUser), and distance from here. */
	private JsonObject groupJson(Group g, double[] here) {
		JsonObject o = s.gson.toJsonTree(g).getAsJsonObject();
		o.addProperty("provinceName", s.ref.provinceName(g.provinceId));
		o.addProperty("cityName", s.ref.cityName(g.cityId));
		o.addProperty("currentCount", String.valueOf(g.members.size()));
		if (here != null) {
			o.addProperty("distance", distance(km(here, point(g.longtitude, g.latitude))));
		}
		o.add("createUser", s.info(s.user(g.owner)));
		JsonArray users = new JsonArray();
		for (String id : g.members) {
			if (s.users.containsKey(id)) {
				users.add(s.info(s.users.get(id)));
			}
		}
		o.add("groupUser", users);
		return o;
	}

	/** The loginId of the user with that voipAccount (or loginId); "" when none. */
	private String byVoip(String voip) {
		for (User u : s.users.values()) {
			if (voip.equals(u.voipAccount) || voip.equals(u.loginId)) {
				return u.loginId;
			}
		}
		return "";
	}

	/** The page that currentPage and pageSize ask for; all of it when either is missing. */
	private static <T> List<T> page(List<T> all, Req r) {
		int size = num(r.str("pageSize")), page = num(r.str("currentPage"));
		if (size <= 0 || page <= 0) {
			return all;
		}
		int from = (int) Math.min(all.size(), (long) (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	// ---- organisations ----

	/** type 1 the caller's organisations, 2 all; filtered by searchText, organizationId, provinceId, cityId; paged when asked. */
	private Object listOrganization(Req r) {
		User me = s.me(r);
		if (!r.str("type").matches("[12]")) {
			throw new Fail("暂不支持该查询");
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject o : orgs.values()) {
			String id = o.get("organizationId").getAsString(), city = o.get("cityId").getAsString();
			if (("2".equals(r.str("type")) || orgMembers.get(id).contains(me.loginId))
					&& o.get("organizationName").getAsString().contains(r.str("searchText"))
					&& (r.str("organizationId").isEmpty() || id.equals(r.str("organizationId")))
					&& (r.str("provinceId").isEmpty() || s.ref.provinceOf(city).equals(r.str("provinceId")))
					&& (r.str("cityId").isEmpty() || city.equals(r.str("cityId")))) {
				found.add(orgJson(o, me, false));
			}
		}
		JsonArray out = new JsonArray();
		page(found, r).forEach(out::add);
		return Map.of("data", out);
	}

	/** type 1 join, 2 quit. */
	private Object operateOrganization(Req r) {
		User me = s.me(r);
		Set<String> members = orgMembers.get(org(r).get("organizationId").getAsString());
		switch (r.str("type")) {
		case "1":
			if (!members.add(me.loginId)) {
				throw new Fail("您已加入该组织");
			}
			return null;
		case "2":
			if (!members.remove(me.loginId)) {
				throw new Fail("您不是该组织成员");
			}
			return null;
		default:
			throw new Fail("暂不支持该操作");
		}
	}

	private JsonObject org(Req r) {
		JsonObject o = orgs.get(r.str("organizationId"));
		if (o == null) {
			throw new Fail("组织不存在");
		}
		return o;
	}

	/** The app's Community: id, name, desc, join "1"/"0" for the caller, and (withUsers) the members. */
	private JsonObject orgJson(JsonObject seed, User me, boolean withUsers) {
		String id = seed.get("organizationId").getAsString();
		JsonObject o = new JsonObject();
		o.addProperty("organizationId", id);
		o.addProperty("organizationName", seed.get("organizationName").getAsString());
		o.addProperty("organizationDesc", seed.get("organizationDesc").getAsString());
		o.addProperty("join", orgMembers.get(id).contains(me.loginId) ? "1" : "0");
		if (withUsers) {
			JsonArray users = new JsonArray();
			for (String m : orgMembers.get(id)) {
				if (s.users.containsKey(m)) {
					users.add(s.info(s.users.get(m)));
				}
			}
			o.add("users", users);
		}
		return o;
	}

	// ---- places ----

	/** {longitude, latitude}, or null when either is missing, not a number, or the app's "-1" for unknown. */
	private static double[] point(String lng, String lat) {
		try {
			double x = Double.parseDouble(lng), y = Double.parseDouble(lat);
			return x == -1 || y == -1 || Math.abs(x) > 180 || Math.abs(y) > 90 ? null : new double[] {x, y};
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The caller's point, or Fail when it is not known. */
	private static double[] where(String lng, String lat, String who) {
		double[] p = point(lng, lat);
		if (p == null) {
			throw new Fail("未获取到" + who + "的位置，请开启定位后重新登录");
		}
		return p;
	}

	/** Great-circle distance in km. */
	private static double km(double[] a, double[] b) {
		double dLat = Math.toRadians(b[1] - a[1]), dLng = Math.toRadians(b[0] - a[0]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** "350m" below 1 km, else "12.3km". */
	private static String distance(double km) {
		return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
	}

	private static int num(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
