// Stand-in backend: events (kind "4"), used goods ("9"), merchants ("10") and emergency SOS, with their lists that the global search also uses; not the real server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class Events {
	private static final String EVENT = "4", GOODS = "9", MERCHANT = "10";
	/** TLB a top placing costs when published with isTop "1" (the prices the personal screens show). */
	private static final int EVENT_TOP = 120, GOODS_TOP = 100;
	private final StandInServer s;
	/** Per merchant id: each scorer's score. */
	private final Map<String, Map<String, Integer>> scores = new HashMap<>();
	/** Error reports on merchants and SOS calls, oldest first. */
	final List<Map<String, String>> errorReports = new ArrayList<>(), sosCalls = new ArrayList<>();

	Events(StandInServer s) {
		this.s = s;
		s.actions.put("listActivity", this::listActivity);
		s.actions.put("activityDetail", this::activityDetail);
		s.actions.put("activityParticipate", this::activityParticipate);
		s.actions.put("saveActivity", this::saveActivity);
		s.actions.put("listMerchant", this::listMerchant);
		s.actions.put("viewMerchant", this::viewMerchant);
		s.actions.put("saveMerchant", this::saveMerchant);
		s.actions.put("merchantError", this::merchantError);
		s.actions.put("makeMerchantScore", this::makeMerchantScore);
		s.actions.put("listSecondGoods", this::listSecondGoods);
		s.actions.put("viewSecondGoods", this::viewSecondGoods);
		s.actions.put("saveSecondGoods", this::saveSecondGoods);
		s.actions.put("makeSOS", this::makeSOS);
	}

	// ---- events ----

	/** orderBy 0 top then newest, 1 start date, 2 cost per person, 3 days (each ascending); dataType as in Travel's list. */
	private Object listActivity(Req r) {
		String who = r.str("loginId"), dataType = r.str("dataType");
		if (!"1".equals(dataType) && !"2".equals(dataType)) {
			throw new Fail("暂不支持该查询");
		}
		String owner = "2".equals(dataType) && who.isEmpty() ? s.me(r).loginId : who;
		List<Item> found = find(EVENT, r, it -> it.title.contains(r.str("searchText"))
				&& ("2".equals(dataType) ? it.collectors.contains(owner) : owner.isEmpty() || it.owner.equals(owner)));
		switch (r.str("orderBy")) {
			case "1" -> found.sort(Comparator.comparing((Item it) -> date(it.fields.get("startDate"))).thenComparing(NEWEST));
			case "2" -> found.sort(Comparator.comparingDouble((Item it) -> number(it.fields.get("costAverage"))).thenComparing(NEWEST));
			case "3" -> found.sort(Comparator.comparingLong(Events::days).thenComparing(NEWEST));
			default -> found.sort(TOP_NEWEST);
		}
		return data(found, r, this::event);
	}

	/** Each view counts. */
	private Object activityDetail(Req r) {
		Item it = s.item(EVENT, r.str("activityId"));
		it.views++;
		return Map.of("data", event(it));
	}

	private Object activityParticipate(Req r) {
		User me = s.me(r);
		Item it = s.item(EVENT, r.str("activityId"));
		if (it.owner.equals(me.loginId)) {
			throw new Fail("您是活动发起人，无需报名");
		}
		if (it.members.contains(me.loginId)) {
			throw new Fail("您已报名该活动，请勿重复报名");
		}
		if (date(it.fields.get("endDate")).isBefore(LocalDate.now())) {
			throw new Fail("活动已结束，无法报名");
		}
		double limit = number(it.fields.get("personNum"));
		if (limit > 0 && it.members.size() >= limit) {
			throw new Fail("活动报名人数已满");
		}
		it.members.add(me.loginId);
		r.desc = "报名成功";
		return Map.of("enrollCount", String.valueOf(it.members.size()));
	}

	/** operateType 1 new (VIP or verified users only), 2 edit, 3 delete (both by the organiser). */
	private Object saveActivity(Req r) {
		User me = s.me(r);
		String op = r.str("operateType");
		if (!op.matches("[123]")) {
			throw new Fail("操作类型错误");
		}
		Item it = "1".equals(op) ? null : own(EVENT, r.str("objId"), me);
		if ("3".equals(op)) {
			s.items.remove(StandInServer.key(EVENT, it.id));
			r.desc = "删除成功";
			return null;
		}
		if (it == null && !vip(me) && !"1".equals(me.isAuth)) {
			throw new Fail("只有VIP会员或认证用户才能发布活动");
		}
		need(r, "title", "请填入标题");
		String city = city(r, it == null);
		if (number(r.str("costAverage")) < 0) {
			throw new Fail("请填入正确的人均消费");
		}
		if (it == null || !r.str("personNum").isEmpty()) {
			if (number(r.str("personNum")) <= 0) {
				throw new Fail("请选择活动人数");
			}
		}
		need(r, "desc", "请填入正文");
		LocalDate start = date(r.str("startDate")), end = date(r.str("endDate"));
		if (start.equals(LocalDate.MAX) || end.equals(LocalDate.MAX)) {
			throw new Fail("请选择活动的开始和结束日期");
		}
		if (it == null && start.isBefore(LocalDate.now())) {
			throw new Fail("活动开始时间已过期");
		}
		if (it == null && ChronoUnit.DAYS.between(LocalDate.now(), start) > 90) {
			throw new Fail("发布活动不能提前超过90天");
		}
		if (start.isAfter(end)) {
			throw new Fail("开始时间不能大于结束时间");
		}
		boolean top = pay(me, r, it == null ? "0" : it.isTop, EVENT_TOP);
		if (it == null) {
			it = s.add(EVENT, me);
		}
		it.title = r.str("title");
		it.content = r.str("desc");
		it.isTop = top ? "1" : "0";
		if (city != null) {
			it.cityId = city;
		}
		for (String f : List.of("costAverage", "personNum", "startDate", "endDate")) {
			if (!r.str(f).isEmpty()) {
				it.fields.put(f, r.str(f));
			}
		}
		images(r, it, "userImage");
		r.desc = "1".equals(op) ? "发布成功" : "修改成功";
		return Map.of("data", event(it));
	}

	/** The EventM the list, detail and personal screens parse. */
	private JsonObject event(Item it) {
		User u = s.user(it.owner);
		JsonObject o = new JsonObject();
		o.addProperty("activityId", it.id);
		o.addProperty("title", it.title);
		o.addProperty("destnation", place(it.cityId));
		o.addProperty("costAverage", it.fields.get("costAverage"));
		o.addProperty("personNum", it.fields.get("personNum"));
		o.addProperty("desc", it.content);
		o.addProperty("viewCount", String.valueOf(it.views));
		o.addProperty("commentCount", String.valueOf(it.comments.size()));
		o.addProperty("collectCount", String.valueOf(it.collectors.size()));
		o.addProperty("enrollCount", String.valueOf(it.members.size()));
		o.addProperty("activityImage", it.images.isEmpty() ? "" : it.images.get(0));
		o.addProperty("publishTime", it.createTime);
		o.addProperty("userPhone", u.phoneNum);
		o.addProperty("startDate", it.fields.get("startDate"));
		o.addProperty("endDate", it.fields.get("endDate"));
		o.add("images", images(it));
		o.add("user", s.info(u));
		JsonArray enrolled = new JsonArray();
		for (String id : it.members) {
			if (s.users.containsKey(id)) {
				enrolled.add(s.info(s.users.get(id)));
			}
		}
		o.add("enrollUsers", enrolled);
		return o;
	}

	// ---- merchants ----

	/** orderBy "1": nearest to the request's longtitude/latitude, else to the caller's last login location; otherwise newest. */
	private Object listMerchant(Req r) {
		String type = r.str("merchantType");
		List<Item> found = find(MERCHANT, r, it -> it.title.contains(r.str("searchText"))
				&& (type.isEmpty() || type.equals(it.fields.get("merchantType"))));
		double[] from = where(r);
		found.sort("1".equals(r.str("orderBy")) ? Comparator.comparingDouble((Item it) -> km(from, it)).thenComparing(NEWEST) : NEWEST);
		return data(found, r, it -> merchant(it, from));
	}

	private Object viewMerchant(Req r) {
		Item it = s.item(MERCHANT, r.str("merchantId"));
		it.views++;
		return merchant(it, where(r));
	}

	private Object saveMerchant(Req r) {
		User me = s.me(r);
		need(r, "merchantName", "商家名称不能为空");
		if (s.ref.codeName("merchantType", r.str("merchantType")).isEmpty()) {
			throw new Fail("请选择商家类型");
		}
		String city = city(r, true);
		need(r, "address", "商家地址不能为空");
		need(r, "phone", "商家电话不能为空");
		need(r, "merchantDesc", "商家特色描述不能为空");
		if (r.files("merchantIcon").isEmpty()) {
			throw new Fail("商家头像不能为空");
		}
		Item it = s.add(MERCHANT, me);
		it.title = r.str("merchantName");
		it.content = r.str("merchantDesc");
		it.cityId = city;
		for (String f : List.of("merchantType", "openTime", "address", "parking", "phone", "longtitude", "latitude")) {
			it.fields.put(f, r.str(f));
		}
		Req.FilePart icon = r.files("merchantIcon").get(0);
		it.fields.put("merchantIcon", s.store(icon.data(), icon.fileName()));
		images(r, it, "merchantImages");
		r.desc = "发布成功";
		return merchant(it, point(me.longtitude, me.latitude));
	}

	/** Keeps the caller's report that the merchant's details are wrong. */
	private Object merchantError(Req r) {
		User me = s.me(r);
		Item it = s.item(MERCHANT, r.str("merchantId"));
		errorReports.add(Map.of("merchantId", it.id, "loginId", me.loginId, "time", Travel.now()));
		System.out.println("stand-in server: merchant " + it.id + " reported wrong by " + me.loginId);
		r.desc = "提交成功，感谢您的纠错";
		return null;
	}

	/** A score of 1 to 5; a second score by the same user replaces the first. rank = the rounded average. */
	private Object makeMerchantScore(Req r) {
		User me = s.me(r);
		Item it = s.item(MERCHANT, r.str("merchantId"));
		int score = (int) number(r.str("score"));
		if (score < 1 || score > 5) {
			throw new Fail("请选择1到5星的评分");
		}
		scores.computeIfAbsent(it.id, k -> new HashMap<>()).put(me.loginId, score);
		r.desc = "评分成功";
		return Map.of("rank", rank(it));
	}

	private String rank(Item it) {
		Map<String, Integer> all = scores.getOrDefault(it.id, Map.of());
		return String.valueOf(Math.round(all.values().stream().mapToInt(Integer::intValue).average().orElse(0)));
	}

	/** The Merchant the list and detail parse; distance from the given point ("" when unknown). */
	private JsonObject merchant(Item it, double[] from) {
		JsonObject o = new JsonObject();
		o.addProperty("merchantId", it.id);
		o.addProperty("merchantName", it.title);
		o.addProperty("merchantIcon", it.fields.get("merchantIcon"));
		o.addProperty("merchantImageUrl", it.images.isEmpty() ? it.fields.get("merchantIcon") : it.images.get(0));
		o.addProperty("createTime", it.createTime);
		o.addProperty("merchantType", s.ref.codeName("merchantType", it.fields.get("merchantType")));
		o.addProperty("authorize", "0");
		o.addProperty("city", s.ref.cityName(it.cityId));
		o.addProperty("phone", it.fields.get("phone"));
		o.addProperty("merchantDesc", it.content);
		o.addProperty("rank", rank(it));
		o.addProperty("address", it.fields.get("address"));
		o.addProperty("park", it.fields.get("parking"));
		o.addProperty("openTime", it.fields.get("openTime"));
		o.addProperty("editor", s.user(it.owner).userName);
		o.add("images", images(it));
		o.addProperty("viewCount", String.valueOf(it.views));
		o.addProperty("commentCount", String.valueOf(it.comments.size()));
		double km = km(from, it);
		o.addProperty("distance", km == Double.MAX_VALUE ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
		return o;
	}

	/** The request's point, else the logged-in caller's, else null. */
	private double[] where(Req r) {
		double[] p = point(r.get("longtitude"), r.get("latitude"));
		String id = s.sessions.get(r.client);
		User me = id == null ? null : s.users.get(id);
		return p != null || me == null ? p : point(me.longtitude, me.latitude);
	}

	/** A longitude/latitude pair; null when either is missing, not a number or out of range (the app sends -1 for none). */
	private static double[] point(String lon, String lat) {
		try {
			double x = Double.parseDouble(lon), y = Double.parseDouble(lat);
			return x >= -180 && x <= 180 && y >= -90 && y <= 90 && !(x == -1 || y == -1) ? new double[] {x, y} : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Great-circle distance in km; Double.MAX_VALUE when either point is unknown. */
	private static double km(double[] from, Item it) {
		double[] to = point(it.fields.get("longtitude"), it.fields.get("latitude"));
		if (from == null || to == null) {
			return Double.MAX_VALUE;
		}
		double dLat = Math.toRadians(to[1] - from[1]), dLon = Math.toRadians(to[0] - from[0]);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from[1])) * Math.cos(Math.toRadians(to[1])) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- used goods ----

	/** orderByPrice "0" cheapest first, "1" dearest first; otherwise top then newest. loginId: that seller's goods. */
	private Object listSecondGoods(Req r) {
		String type = r.str("goodsType"), who = r.str("loginId"), text = r.str("searchText");
		List<Item> found = find(GOODS, r, it -> (it.title.contains(text) || it.fields.get("goodsName").contains(text))
				&& (type.isEmpty() || type.equals(it.fields.get("goodsType"))) && (who.isEmpty() || it.owner.equals(who)));
		Comparator<Item> price = Comparator.comparingDouble((Item it) -> number(it.fields.get("price")));
		switch (r.str("orderByPrice")) {
			case "0" -> found.sort(price.thenComparing(NEWEST));
			case "1" -> found.sort(price.reversed().thenComparing(NEWEST));
			default -> found.sort(TOP_NEWEST);
		}
		return data(found, r, this::goods);
	}

	private Object viewSecondGoods(Req r) {
		Item it = s.item(GOODS, r.str("goodsId"));
		it.views++;
		return goods(it);
	}

	/** A new listing; images under "goodsImage" (what the app sends) or "goodsImages"; cityId defaults to the seller's city. */
	private Object saveSecondGoods(Req r) {
		User me = s.me(r);
		need(r, "title", "请输入标题");
		need(r, "goodsName", "请输入宝贝名称");
		if (s.ref.codeName("goodsType", r.str("goodsType")).isEmpty()) {
			throw new Fail("请选择物品类型");
		}
		need(r, "oldDesc", "请输入成色（例如：全新，半旧。。。）");
		if (number(r.str("price")) < 0) {
			throw new Fail("请输入正确的价格");
		}
		need(r, "address", "请输入详细地址");
		need(r, "goodsDesc", "请输入宝贝描述");
		String city = city(r, false);
		boolean top = pay(me, r, "0", GOODS_TOP);
		Item it = s.add(GOODS, me);
		it.title = r.str("title");
		it.content = r.str("goodsDesc");
		it.cityId = city == null ? me.cityId : city;
		it.isTop = top ? "1" : "0";
		for (String f : List.of("goodsName", "goodsType", "oldDesc", "price", "address")) {
			it.fields.put(f, r.str(f));
		}
		images(r, it, "goodsImage");
		images(r, it, "goodsImages");
		r.desc = "发布成功";
		return goods(it);
	}

	/** The UsedPlatform the list and detail parse. */
	private JsonObject goods(Item it) {
		User u = s.user(it.owner);
		JsonObject o = new JsonObject();
		o.addProperty("goodsId", it.id);
		o.addProperty("title", it.title);
		o.addProperty("createTime", it.createTime);
		o.addProperty("viewCount", String.valueOf(it.views));
		o.addProperty("commentCount", String.valueOf(it.comments.size()));
		o.addProperty("goodsName", it.fields.get("goodsName"));
		o.addProperty("goodsType", s.ref.codeName("goodsType", it.fields.get("goodsType")));
		o.addProperty("oldDesc", it.fields.get("oldDesc"));
		o.addProperty("price", it.fields.get("price"));
		o.addProperty("address", it.fields.get("address"));
		o.addProperty("goodsDesc", it.content);
		o.add("images", images(it));
		o.add("user", s.info(u));
		o.addProperty("userPhone", u.phoneNum);
		o.addProperty("editor", u.userName);
		o.addProperty("goodsImageUrl", it.images.isEmpty() ? "" : it.images.get(0));
		return o;
	}

	// ---- emergency ----

	/** Verified users only; keeps the call with the caller's last known location. */
	private Object makeSOS(Req r) {
		User me = s.me(r);
		if (!"1".equals(me.isAuth)) {
			throw new Fail("此项服务仅为途乐实名认证会员提供");
		}
		double[] p = where(r);
		String lon = p == null ? "" : String.valueOf(p[0]), lat = p == null ? "" : String.valueOf(p[1]);
		sosCalls.add(Map.of("loginId", me.loginId, "phoneNum", me.phoneNum, "longtitude", lon, "latitude", lat, "time", Travel.now()));
		System.out.println("stand-in server: SOS from " + me.loginId + " at " + (p == null ? "unknown location" : lon + "," + lat));
		r.desc = p == null ? "求救信息已发送，等待救援" : "求救信息已发送（经度" + lon + "，纬度" + lat + "），等待救援";
		return null;
	}

	// ---- shared ----

	private static final Comparator<Item> NEWEST = Comparator.comparingInt((Item it) -> -Integer.parseInt(it.id));
	private static final Comparator<Item> TOP_NEWEST = Comparator.comparing((Item it) -> !"1".equals(it.isTop)).thenComparing(NEWEST);

	/** Items of that kind in the request's city (when cityId names one) that pass the test. */
	private List<Item> find(String type, Req r, Predicate<Item> test) {
		String city = r.str("cityId");
		List<Item> found = new ArrayList<>();
		for (Item it : s.items.values()) {
			if (it.type.equals(type) && (!s.ref.hasCity(city) || it.cityId.equals(city)) && test.test(it)) {
				found.add(it);
			}
		}
		return found;
	}

	/** {"data": [...]}: the currentPage-th page (from 1) of pageSize entries. */
	private static Object data(List<Item> all, Req r, Function<Item, JsonObject> json) {
		int size = (int) number(r.str("pageSize")), page = (int) number(r.str("currentPage"));
		size = size > 0 ? size : 5;
		int from = (int) Math.min(all.size(), (Math.max(1, page) - 1L) * size);
		JsonArray out = new JsonArray();
		for (Item it : all.subList(from, Math.min(all.size(), from + size))) {
			out.add(json.apply(it));
		}
		return Map.of("data", out);
	}

	private Item own(String type, String id, User me) {
		Item it = s.item(type, id);
		if (!it.owner.equals(me.loginId)) {
			throw new Fail("只能修改或删除自己发布的内容");
		}
		return it;
	}

	private static void need(Req r, String field, String message) {
		if (r.str(field).isEmpty()) {
			throw new Fail(message);
		}
	}

	/** The request's cityId; null when absent and not required, Fail when it names no city. */
	private String city(Req r, boolean required) {
		String city = r.str("cityId");
		if ((city.isEmpty() || "null".equals(city)) && !required) {
			return null;
		}
		if (!s.ref.hasCity(city)) {
			throw new Fail("请选择城市");
		}
		return city;
	}

	/** "Province-city" as the publish form shows it. */
	private String place(String cityId) {
		String province = s.ref.provinceName(s.ref.provinceOf(cityId)), city = s.ref.cityName(cityId);
		return province.isEmpty() || province.equals(city) ? city : province + "-" + city;
	}

	private static boolean vip(User u) {
		return number(u.vipLevel) > 0;
	}

	/** Whether it goes on top: isTop "1" on what is not yet on top (oldTop) takes the price from the user's TLB, or fails unpaid; Travel uses it too. */
	static boolean pay(User me, Req r, String oldTop, int price) {
		boolean wasTop = "1".equals(oldTop);
		if (!"1".equals(r.str("isTop"))) {
			return r.str("isTop").isEmpty() && wasTop;
		}
		if (!wasTop) {
			if (me.tlb < price) {
				throw new Fail("途乐币不足，置顶需要" + price + "途乐币，请充值或取消置顶");
			}
			me.tlb -= price;
		}
		return true;
	}

	private void images(Req r, Item it, String field) {
		for (Req.FilePart f : r.files(field)) {
			it.images.add(s.store(f.data(), f.fileName()));
		}
	}

	private static JsonArray images(Item it) {
		JsonArray out = new JsonArray();
		for (String url : it.images) {
			JsonObject o = new JsonObject();
			o.addProperty("imageName", url.substring(url.lastIndexOf('/') + 1));
			o.addProperty("imageUrl", url);
			out.add(o);
		}
		return out;
	}

	/** A number, or -1 when the text is none. */
	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** A day such as "2024-3-5"; LocalDate.MAX when it is none. */
	private static LocalDate date(String text) {
		try {
			return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern("y-M-d"));
		} catch (RuntimeException e) {
			return LocalDate.MAX;
		}
	}

	private static long days(Item it) {
		LocalDate a = date(it.fields.get("startDate")), b = date(it.fields.get("endDate"));
		return a.equals(LocalDate.MAX) || b.equals(LocalDate.MAX) ? Long.MAX_VALUE : ChronoUnit.DAYS.between(a, b) + 1;
	}
}
