// Stand-in backend: home-tab travel content (banner, news, raiders, road books, trip notes and their nodes, comments, collections); not the real server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Travel {
	/** The kinds the list, detail and save actions serve: raider, road book, trip note. */
	private static final Set<String> KINDS = Set.of("1", "2", "3");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private final StandInServer s;
	/** Newest first. */
	private final List<News> news = new ArrayList<>();
	private final Map<String, String> banners = new HashMap<>();

	private record News(String id, String title, String desc, String type, String content, String date, String pic) {
	}

	Travel(StandInServer s) {
		this.s = s;
		LocalDateTime t = LocalDateTime.now();
		for (JsonElement e : s.ref.news()) {
			JsonObject o = e.getAsJsonObject();
			int n = news.size() + 1;
			news.add(new News(String.valueOf(n), o.get("title").getAsString(), o.get("desc").getAsString(), o.get("type").getAsString(),
					o.get("content").getAsString(), t.minusDays(n).format(TIME), s.store(Images.banner(320, 180, n), "news.jpg")));
		}
		s.actions.put("indexPictureV1", this::indexPicture);
		s.actions.put("listNews", this::listNews);
		s.pages.put("viewNews", this::viewNews);
		s.actions.put("list", this::list);
		s.actions.put("detail", this::detail);
		s.actions.put("lsdetail", this::detail);
		s.actions.put("save", this::save);
		s.actions.put("lsnodesave", this::saveNode);
		s.actions.put("isTop", this::isTop);
		s.actions.put("saveCollect", this::saveCollect);
		s.actions.put("listComment", this::listComment);
		s.actions.put("saveComment", this::saveComment);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	// ---- banner and news ----

	/** The newest news as pages (objType "0"), then the list of the newest one's type (objType "1"). */
	private Object indexPicture(Req r) {
		int w = Math.min(num(r.str("width"), 640), 2000);
		int h = Math.min(num(r.str("height"), 360), 2000);
		JsonArray out = new JsonArray();
		for (News n : news.subList(0, Math.min(3, news.size()))) {
			out.add(image(banner(Integer.parseInt(n.id()), w, h), n.type(), "0", n.id()));
		}
		if (!news.isEmpty()) {
			out.add(image(banner(0, w, h), news.get(0).type(), "1", ""));
		}
		return Map.of("data", out);
	}

	private String banner(int seed, int w, int h) {
		return banners.computeIfAbsent(seed + "@" + w + "x" + h, k -> s.store(Images.banner(w, h, seed), "banner.jpg"));
	}

	private static JsonObject image(String url, String type, String objType, String objId) {
		JsonObject o = image(url);
		o.addProperty("type", type);
		o.addProperty("objType", objType);
		o.addProperty("objId", objId);
		return o;
	}

	private static JsonObject image(String url) {
		JsonObject o = new JsonObject();
		o.addProperty("imageName", url.substring(url.lastIndexOf('/') + 1));
		o.addProperty("imageUrl", url);
		return o;
	}

	private Object listNews(Req r) {
		List<JsonObject> found = new ArrayList<>();
		for (News n : news) {
			if ((r.str("type").isEmpty() || n.type().equals(r.str("type"))) && n.title().contains(r.str("searchText"))) {
				JsonObject o = new JsonObject();
				o.addProperty("newsId", n.id());
				o.addProperty("newsTitle", n.title());
				o.addProperty("newsDesc", n.desc());
				o.addProperty("newDate", n.date());
				o.addProperty("newsPic", n.pic());
				o.addProperty("url", "action/viewNews?newsId=" + n.id());
				found.add(o);
			}
		}
		return Map.of("data", page(found, r));
	}

	private Object viewNews(Req r) {
		for (News n : news) {
			if (n.id().equals(r.str("newsId"))) {
				StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(n.title()))
						.append("</title></head><body><h2>").append(html(n.title())).append("</h2><p>").append(n.date()).append("</p>");
				for (String line : n.content().split("\n")) {
					b.append("<p>").append(html(line)).append("</p>");
				}
				return b.append("</body></html>").toString();
			}
		}
		throw new Fail("新闻不存在");
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- raiders, road books, trip notes ----

	/** dataType "1": published (by loginId when given); "2": collected by loginId, else by the caller. */
	private Object list(Req r) {
		String type = r.str("type"), city = r.str("cityId"), who = r.str("loginId"), dataType = r.str("dataType");
		if (!"1".equals(dataType) && !"2".equals(dataType)) {
			throw new Fail("暂不支持该查询");
		}
		if ("2".equals(dataType) && who.isEmpty()) {
			who = s.me(r).loginId;
		}
		List<Item> found = new ArrayList<>();
		for (Item it : s.items.values()) {
			if (KINDS.contains(it.type) && (type.isEmpty() || it.type.equals(type)) && (city.isEmpty() || inCity(it, city))
					&& it.title.contains(r.str("searchText"))
					&& ("2".equals(dataType) ? it.collectors.contains(who) : who.isEmpty() || it.owner.equals(who))) {
				found.add(it);
			}
		}
		Comparator<Item> newest = Comparator.comparingInt((Item it) -> -Integer.parseInt(it.id));
		switch (r.str("orderBy")) {
			case "0" -> found.sort(Comparator.comparing((Item it) -> !"1".equals(it.isTop)).thenComparing(newest));
			case "2" -> found.sort(Comparator.comparingInt((Item it) -> -it.views).thenComparing(newest));
			default -> found.sort(newest);
		}
		List<JsonObject> out = new ArrayList<>();
		for (Item it : page(found, r)) {
			out.add(json(it));
		}
		return Map.of("data", out);
	}

	private static boolean inCity(Item it, String cityId) {
		for (Item.Node n : it.nodes) {
			if (n.cityId.equals(cityId)) {
				return true;
			}
		}
		return it.cityId.equals(cityId);
	}

	/** detail and lsdetail: the item with its nodes and counts; each view counts. */
	private Object detail(Req r) {
		Item it = travelItem(r.str("travelId"));
		it.views++;
		return json(it);
	}

	private Item travelItem(String id) {
		for (String k : KINDS) {
			Item it = s.items.get(StandInServer.key(k, id));
			if (it != null) {
				return it;
			}
		}
		throw new Fail("内容不存在或已删除");
	}

	/** operateType 1 new, 2 edit, 3 delete (both owner only); answers the item. */
	private Object save(Req r) {
		User me = s.me(r);
		String type = r.str("type"), op = r.str("operateType");
		if (!KINDS.contains(type)) {
			throw new Fail("发布类型错误");
		}
		if (!op.matches("[123]")) {
			throw new Fail("操作类型错误");
		}
		Item it = null;
		if (!"1".equals(op)) {
			it = s.item(type, r.str("objId"));
			if (!it.owner.equals(me.loginId)) {
				throw new Fail("只能修改或删除自己发布的内容");
			}
			if ("3".equals(op)) {
				s.items.remove(StandInServer.key(type, it.id));
				r.desc = "删除成功";
				return null;
			}
		}
		if (r.str("title").isEmpty()) {
			throw new Fail("标题不能为空");
		}
		String city = city(r), top = top(me, r, type, it == null ? "0" : it.isTop);
		if (it == null) {
			it = s.add(type, me);
		}
		it.title = r.str("title");
		it.content = r.str("content");
		it.cityId = city == null ? it.cityId : city;
		it.isTop = top;
		for (Req.FilePart f : r.files("userImage")) {
			it.images.add(s.store(f.data(), f.fileName()));
		}
		r.desc = "1".equals(op) ? "发布成功" : "修改成功";
		return json(it);
	}

	/** A node of a road book or trip note: operateType 2 edits node objId, otherwise adds one. */
	private Object saveNode(Req r) {
		User me = s.me(r);
		Item it = travelItem(r.str("travelId"));
		if ("1".equals(it.type)) {
			throw new Fail("攻略没有节点");
		}
		if (!it.owner.equals(me.loginId)) {
			throw new Fail("只能修改自己的路书或游记");
		}
		if (r.str("content").isEmpty()) {
			throw new Fail("正文不能为空");
		}
		String city = city(r);
		Item.Node n = null;
		if ("2".equals(r.str("operateType"))) {
			for (Item.Node x : it.nodes) {
				if (x.id.equals(r.str("objId"))) {
					n = x;
				}
			}
			if (n == null) {
				throw new Fail("节点不存在或已删除");
			}
		}
		String top = top(me, r, it.type, n == null ? "0" : n.isTop);
		if (n == null) {
			n = new Item.Node(s.nextId(), me.loginId);
			it.nodes.add(n);
		} else {
			n.modifyTime = now();
		}
		n.content = r.str("content");
		n.cityId = city == null ? n.cityId : city;
		n.isTop = top;
		for (Req.FilePart f : r.files("userImage")) {
			n.images.add(s.store(f.data(), f.fileName()));
		}
		if (it.cityId.isEmpty()) {
			it.cityId = n.cityId;
		}
		r.desc = "2".equals(r.str("operateType")) ? "修改成功" : "发布成功";
		return node(it, n);
	}

	/** The request's cityId: null when absent or empty, Fail when it is no city. */
	private String city(Req r) {
		String city = r.str("cityId");
		if (city.isEmpty() || "null".equals(city)) {
			return null;
		}
		if (!s.ref.hasCity(city)) {
			throw new Fail("请选择城市");
		}
		return city;
	}

	/** The new isTop: "1" on what is not yet on top is paid at the kind's price (Personal.TOP_PRICES), as Events.pay charges. */
	private static String top(User me, Req r, String type, String old) {
		return Events.pay(me, r, old, Personal.TOP_PRICES.get(type)) ? "1" : "0";
	}

	/** Any kind: "1" when the item or one of its nodes is on top. */
	private Object isTop(Req r) {
		Item it = s.item(r.str("type"), r.str("objId"));
		boolean top = "1".equals(it.isTop);
		for (Item.Node n : it.nodes) {
			top |= "1".equals(n.isTop);
		}
		return Map.of("isTop", top ? "1" : "0");
	}

	// ---- collections and comments (any kind) ----

	private Object saveCollect(Req r) {
		User me = s.me(r);
		Item it = s.item(r.str("type"), r.str("objId"));
		r.desc = it.collectors.add(me.loginId) ? "收藏成功" : "已收藏";
		return Map.of("collectCount", String.valueOf(it.collectors.size()));
	}

	private Object listComment(Req r) {
		List<Item.Comment> all = new ArrayList<>(commented(r).comments);
		Collections.reverse(all);
		JsonArray out = new JsonArray();
		for (Item.Comment c : page(all, r)) {
			JsonObject o = new JsonObject();
			o.addProperty("commentContent", c.text());
			o.addProperty("publishTime", c.time());
			o.add("user", s.info(s.user(c.loginId())));
			out.add(o);
		}
		return Map.of("data", out);
	}

	/**
	 * The item commented on; type "14" is a news item's thread and "20" the caller's own customer-service thread (objId = their
	 * loginId), each made on first use.
	 */
	private Item commented(Req r) {
		String id = r.str("objId");
		if ("14".equals(r.str("type")) && news.stream().anyMatch(n -> n.id().equals(id))) {
			return s.items.computeIfAbsent(StandInServer.key("14", id), k -> new Item("14", id, ""));
		}
		if (!"20".equals(r.str("type"))) {
			return s.item(r.str("type"), r.str("objId"));
		}
		User me = s.me(r);
		if (!me.loginId.equals(r.str("objId"))) {
			throw new Fail("无权查看该客服会话");
		}
		return s.items.computeIfAbsent(StandInServer.key("20", me.loginId), k -> new Item("20", me.loginId, me.loginId));
	}

	private Object saveComment(Req r) {
		User me = s.me(r);
		if (r.str("comment").isEmpty()) {
			throw new Fail("评论内容不能为空");
		}
		Item it = commented(r);
		it.comments.add(new Item.Comment(me.loginId, r.str("comment"), now()));
		r.desc = "评论成功";
		return Map.of("commentCount", String.valueOf(it.comments.size()));
	}

	// ---- JSON the models parse ----

	/** Raider, TripNote or RoadNote: base fields, counts, author, images and the nodes ("travel"). */
	private JsonObject json(Item it) {
		User u = s.user(it.owner);
		JsonObject o = new JsonObject();
		o.addProperty("travelId", it.id);
		o.addProperty("type", it.type);
		o.addProperty("title", it.title);
		o.addProperty("content", it.content);
		o.addProperty("cityId", it.cityId);
		o.addProperty("cityName", s.ref.cityName(it.cityId));
		o.addProperty("createTime", it.createTime);
		o.addProperty("isTop", it.isTop);
		o.addProperty("viewCount", String.valueOf(it.views));
		o.addProperty("commentCount", String.valueOf(it.comments.size()));
		o.addProperty("collectCount", String.valueOf(it.collectors.size()));
		o.addProperty("userIcon", u.userIcon);
		o.addProperty("userPic", cover(it));
		o.add("user", s.info(u));
		o.add("images", images(it.images));
		JsonArray travel = new JsonArray();
		for (Item.Node n : it.nodes) {
			travel.add(node(it, n));
		}
		o.add("travel", travel);
		return o;
	}

	/** The list background: the item's first image, else the first node image, else "". */
	private static String cover(Item it) {
		if (!it.images.isEmpty()) {
			return it.images.get(0);
		}
		for (Item.Node n : it.nodes) {
			if (!n.images.isEmpty()) {
				return n.images.get(0);
			}
		}
		return "";
	}

	private JsonObject node(Item it, Item.Node n) {
		JsonObject o = new JsonObject();
		o.addProperty("lsNodeId", n.id);
		o.addProperty("travelId", it.id);
		o.addProperty("content", n.content);
		o.addProperty("cityId", n.cityId);
		o.addProperty("cityName", s.ref.cityName(n.cityId));
		o.addProperty("isTop", n.isTop);
		o.addProperty("createUser", n.owner);
		o.addProperty("createTime", n.createTime);
		o.addProperty("modifyTime", n.modifyTime);
		o.add("images", images(n.images));
		return o;
	}

	private static JsonArray images(List<String> urls) {
		JsonArray out = new JsonArray();
		for (String url : urls) {
			out.add(image(url));
		}
		return out;
	}

	/** The currentPage-th page (from 1) of pageSize entries. */
	private static <T> List<T> page(List<T> all, Req r) {
		long size = num(r.str("pageSize"), 5);
		int from = (int) Math.min(all.size(), (num(r.str("currentPage"), 1) - 1) * size);
		return all.subList(from, (int) Math.min(all.size(), from + size));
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
