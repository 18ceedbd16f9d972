// Stand-in backend: car news (new cars, evaluations, rentals, car services and their ratings, paid top placing of rentals and services); not the real server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CarNews {
	/** Item kinds, as the screens send them to comments, collections and top placing. */
	static final String NEW_CAR = "5", EVALUATION = "6", RENT = "7", SERVICE = "8";
	/** TLB one top placing costs (the Mine screens show "120元") and how long it lasts. */
	private static final int TOP_PRICE = 120, TOP_DAYS = 7;
	/** The NewCar fields a test may give beside the name, category, editor, launch time and text. */
	private static final List<String> SPECS = List.of("carMaker", "carBrand", "seatCount", "color", "price_low", "price_high", "engine_low",
			"engine_high", "gearBox_low", "gearBox_high", "oilCost_low", "oilCost_high", "drive_low", "drive_high", "oilType_low", "oilType_high");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");
	private final StandInServer s;

	CarNews(StandInServer s) {
		this.s = s;
		s.actions.put("listCar", this::listCar);
		s.actions.put("carDetail", r -> newCar(viewed(NEW_CAR, r.str("carId"))));
		s.actions.put("listCarEvaluation", r -> data(newest(EVALUATION), r, this::evaluation));
		s.actions.put("carEvalDetail", r -> evaluation(viewed(EVALUATION, r.str("carEvaId"))));
		s.actions.put("listCarRent", this::listCarRent);
		s.actions.put("viewCarRent", r -> rent(viewed(RENT, r.str("rentId"))));
		s.actions.put("saveCarRent", this::saveCarRent);
		s.actions.put("listCarService", this::listCarService);
		s.actions.put("viewCarService", r -> service(viewed(SERVICE, r.str("serviceId"))));
		s.actions.put("saveCarService", this::saveCarService);
		s.actions.put("makeScore", this::makeScore);
		// Rentals and services are topped for a time and for TLB; other kinds go to the earlier handlers.
		StandInServer.Action isTop = s.actions.get("isTop"), doTop = s.actions.get("doTop");
		s.actions.put("isTop", r -> paid(r) || isTop == null ? topState(s.item(r.str("type"), r.str("objId"))) : isTop.run(r));
		s.actions.put("doTop", r -> paid(r) || doTop == null ? doTop(r) : doTop.run(r));
	}

	// ---- test-only creation (the app has no screen that adds these) ----

	static String addNewCar(StandInServer s, String name, String carType, String editor, String publishTime, String carDesc,
			Map<String, String> specs, byte[]... images) {
		if (s.ref.codeName("carType", carType).isEmpty() || !SPECS.containsAll(specs.keySet())) {
			throw new IllegalArgumentException("carType must be a carType code and specs keys among " + SPECS);
		}
		Item it = created(s, NEW_CAR, name, carDesc, images);
		it.fields.putAll(specs);
		it.fields.put("category", carType);
		it.fields.put("editor", editor);
		it.fields.put("publishTime", publishTime);
		return it.id;
	}

	static String addEvaluation(StandInServer s, String name, String editor, String publishTime, String oilCost, String evalText,
			String carEvalDesc, byte[]... images) {
		Item it = created(s, EVALUATION, name, carEvalDesc, images);
		it.fields.put("editor", editor);
		it.fields.put("publishTime", publishTime);
		it.fields.put("oilCost", oilCost);
		it.fields.put("evalText", evalText);
		return it.id;
	}

	private static Item created(StandInServer s, String kind, String name, String text, byte[]... images) {
		Item it = new Item(kind, s.nextId(), "");
		it.title = name;
		it.content = text;
		for (byte[] image : images) {
			it.images.add(s.store(image, "car.jpg"));
		}
		s.items.put(StandInServer.key(kind, it.id), it);
		return it;
	}

	// ---- new cars and evaluations ----

	/** orderBy 1: lowest price first, 2: latest launch first, else newest first; carType is the category code. */
	private Object listCar(Req r) {
		String type = r.str("carType"), text = r.str("searchText");
		List<Item> found = new ArrayList<>();
		for (Item it : newest(NEW_CAR)) {
			if ((type.isEmpty() || type.equals(it.fields.get("category"))) && (it.title.contains(text) || field(it, "carBrand").contains(text)
					|| field(it, "carMaker").contains(text))) {
				found.add(it);
			}
		}
		switch (r.str("orderBy")) {
			case "1" -> found.sort(Comparator.comparingDouble(it -> number(field(it, "price_low"))));
			case "2" -> found.sort(Comparator.comparing((Item it) -> field(it, "publishTime")).reversed());
			default -> {
			}
		}
		return data(found, r, this::newCar);
	}

	private JsonObject newCar(Item it) {
		JsonObject o = base(it);
		o.addProperty("carId", it.id);
		o.addProperty("editor", field(it, "editor"));
		o.addProperty("publishTime", field(it, "publishTime"));
		o.addProperty("carDesc", it.content);
		for (String k : SPECS) {
			o.addProperty(k, field(it, k));
		}
		String low = field(it, "price_low"), high = field(it, "price_high");
		o.addProperty("priceRange", low.isEmpty() || high.isEmpty() ? low + high : low + "-" + high);
		return o;
	}

	private JsonObject evaluation(Item it) {
		JsonObject o = base(it);
		o.addProperty("carEvaId", it.id);
		o.addProperty("editor", field(it, "editor"));
		o.addProperty("publishTime", field(it, "publishTime"));
		o.addProperty("oilCost", field(it, "oilCost"));
		o.addProperty("evalText", field(it, "evalText"));
		o.addProperty("carEvalDesc", it.content);
		return o;
	}

	// ---- rentals ----

	/** cityId, carType (code), priceRange (a "carRent" code) and loginId (the publisher) narrow; topped first, then newest. */
	private Object listCarRent(Req r) {
		String city = r.str("cityId"), type = r.str("carType"), who = r.str("loginId");
		double[] price = priceRange(r.str("priceRange"));
		List<Item> found = new ArrayList<>();
		for (Item it : newest(RENT)) {
			double p = number(field(it, "rentPrice"));
			if ((city.isEmpty() || it.cityId.equals(city)) && (type.isEmpty() || type.equals(it.fields.get("carType")))
					&& (who.isEmpty() || it.owner.equals(who)) && p >= price[0] && p <= price[1]) {
				found.add(it);
			}
		}
		found.sort(Comparator.comparing((Item it) -> !top(it)));
		return data(found, r, this::rent);
	}

	/** A "carRent" label as bounds: "200元以下" below 200, "200-500元" 200 to 500, "500元以上" above 500. */
	private double[] priceRange(String code) {
		if (code.isEmpty()) {
			return new double[] {0, Double.MAX_VALUE};
		}
		String label = s.ref.codeName("carRent", code);
		List<Double> n = new ArrayList<>();
		for (Matcher m = NUMBER.matcher(label); m.find();) {
			n.add(Double.parseDouble(m.group()));
		}
		if (n.size() == 2) {
			return new double[] {n.get(0), n.get(1)};
		} else if (n.size() == 1 && label.contains("以下")) {
			return new double[] {0, Math.nextDown(n.get(0))};
		} else if (n.size() == 1 && label.contains("以上")) {
			return new double[] {Math.nextUp(n.get(0)), Double.MAX_VALUE};
		}
		throw new Fail("价格区间不存在");
	}

	/** type 1 new, 2 edit, 3 delete (owner only); isTop "1" on an untopped rental buys a top placing. */
	private Object saveCarRent(Req r) {
		User me = s.me(r);
		Item it = existing(RENT, r.str("type"), r.str("rentId"), me, r);
		if (it == null && !"1".equals(r.str("type"))) {
			return null;
		}
		if (r.str("title").isEmpty()) {
			throw new Fail("标题不能为空");
		}
		// carType and cityId are taken as given: SignupActivity sends its form here with free text and its own city.
		String carType = r.str("carType").isEmpty() && it != null ? field(it, "carType") : r.str("carType");
		String rentType = code(r, "rentType", "rentType", it, "请选择租赁方式");
		String city = r.str("cityId").isEmpty() && it != null ? it.cityId : r.str("cityId");
		String price = r.str("price").isEmpty() && it != null ? field(it, "rentPrice") : r.str("price");
		if (!price.matches("\\d{1,9}")) {
			throw new Fail("租金请填写正整数");
		}
		boolean buyTop = wantsTop(r, it, me);
		if (it == null) {
			it = s.add(RENT, me);
		}
		it.title = r.str("title");
		it.content = r.str("carDesc");
		it.cityId = city;
		it.fields.put("carType", carType);
		it.fields.put("rentType", rentType);
		it.fields.put("rentPrice", String.valueOf(Integer.parseInt(price)));
		it.fields.put("driveDistance", r.str("driveDistance"));
		it.fields.put("carAge", r.str("carAge"));
		it.fields.put("address", r.str("address"));
		images(it, r.files("carImage"));
		if (buyTop) {
			topUntil(it);
		}
		r.desc = "1".equals(r.str("type")) ? "发布成功" : "修改成功";
		return rent(it);
	}

	private JsonObject rent(Item it) {
		User u = s.user(it.owner);
		JsonObject o = base(it);
		String carType = s.ref.codeName("carType", field(it, "carType"));
		o.addProperty("carType", carType.isEmpty() ? field(it, "carType") : carType);
		o.addProperty("rentId", it.id);
		o.addProperty("title", it.title);
		o.addProperty("carDesc", it.content);
		o.addProperty("rentType", s.ref.codeName("rentType", field(it, "rentType")));
		o.addProperty("rentPrice", field(it, "rentPrice"));
		o.addProperty("driveDistance", field(it, "driveDistance"));
		o.addProperty("carAge", field(it, "carAge"));
		o.addProperty("address", field(it, "address"));
		o.addProperty("cityId", it.cityId);
		o.addProperty("cityName", s.ref.cityName(it.cityId));
		o.addProperty("editor", u.userName);
		o.addProperty("commentCount", String.valueOf(it.comments.size()));
		o.add("user", s.info(u));
		return o;
	}

	// ---- car services ----

	/** serviceType (one code), loginId, cityId and searchText (title) narrow; orderBy 1 nearest to the caller, else topped first, then newest. */
	private Object listCarService(Req r) {
		String type = r.str("serviceType"), who = r.str("loginId"), city = r.str("cityId"), text = r.str("searchText");
		List<Item> found = new ArrayList<>();
		for (Item it : newest(SERVICE)) {
			if ((type.isEmpty() || codes(it).contains(type)) && (who.isEmpty() || it.owner.equals(who)) && (city.isEmpty() || it.cityId.equals(city))
					&& it.title.contains(text)) {
				found.add(it);
			}
		}
		double[] here = "1".equals(r.str("orderBy")) ? here(r) : null;
		if (here != null) {
			found.sort(Comparator.comparingDouble(it -> km(here, point(field(it, "longtitude"), field(it, "latitude")))));
		} else {
			found.sort(Comparator.comparing((Item it) -> !top(it)));
		}
		return data(found, r, this::service);
	}

	/** The request's longtitude/latitude, else where the caller logged in from; null when neither is known. */
	private double[] here(Req r) {
		double[] p = point(r.str("longtitude"), r.str("latitude"));
		String id = s.sessions.get(r.client);
		User u = id == null ? null : s.users.get(id);
		return p != null || u == null ? p : point(u.longtitude, u.latitude);
	}

	/** type 1 new, 2 edit, 3 delete (owner only); serviceType is "a,b,c"; longtitude/latitude "-1" when unknown. */
	private Object saveCarService(Req r) {
		User me = s.me(r);
		Item it = existing(SERVICE, r.str("type"), r.str("serviceId"), me, r);
		if (it == null && !"1".equals(r.str("type"))) {
			return null;
		}
		if (r.str("title").isEmpty()) {
			throw new Fail("标题不能为空");
		}
		String types = r.str("serviceType").isEmpty() && it != null ? field(it, "serviceType") : r.str("serviceType");
		for (String c : types.split(",")) {
			if (s.ref.codeName("serviceType", c.trim()).isEmpty()) {
				throw new Fail("请选择服务类型");
			}
		}
		String city = r.str("cityId");
		if (!city.isEmpty() && !s.ref.hasCity(city)) {
			throw new Fail("请选择城市");
		}
		boolean buyTop = wantsTop(r, it, me);
		if (it == null) {
			it = s.add(SERVICE, me);
		}
		it.title = r.str("title");
		it.content = r.str("serviceDesc");
		it.cityId = city.isEmpty() ? it.cityId : city;
		it.fields.put("serviceType", types.replace(" ", ""));
		it.fields.put("address", r.str("address"));
		if (r.get("longtitude") != null) {
			it.fields.put("longtitude", r.str("longtitude"));
			it.fields.put("latitude", r.str("latitude"));
		}
		images(it, r.files("serviceImage"));
		if (buyTop) {
			topUntil(it);
		}
		r.desc = "1".equals(r.str("type")) ? "发布成功" : "修改成功";
		return service(it);
	}

	/** One rating (1 to 5 stars) of a service by the caller; the service's rank is the rounded average of all. */
	private Object makeScore(Req r) {
		s.me(r);
		Item it = s.item(SERVICE, r.str("serviceId"));
		if (!r.str("score").matches("[1-5]")) {
			throw new Fail("请选择1到5颗星");
		}
		it.fields.put("scoreSum", String.valueOf(Integer.parseInt(field(it, "scoreSum", "0")) + Integer.parseInt(r.str("score"))));
		it.fields.put("scoreCount", String.valueOf(Integer.parseInt(field(it, "scoreCount", "0")) + 1));
		r.desc = "评分成功";
		return Map.of("rank", rank(it));
	}

	private static int rank(Item it) {
		int n = Integer.parseInt(field(it, "scoreCount", "0"));
		return n == 0 ? 0 : Math.round(Integer.parseInt(field(it, "scoreSum", "0")) / (float) n);
	}

	private JsonObject service(Item it) {
		User u = s.user(it.owner);
		List<String> names = new ArrayList<>();
		for (String c : codes(it)) {
			names.add(s.ref.codeName("serviceType", c));
		}
		JsonObject o = base(it);
		o.addProperty("serviceId", it.id);
		o.addProperty("title", it.title);
		o.addProperty("serviceDesc", it.content);
		o.addProperty("serviceType", String.join("、", names));
		o.addProperty("serviceImageUrl", it.images.isEmpty() ? "" : it.images.get(0));
		o.addProperty("address", field(it, "address"));
		o.addProperty("commentCount", String.valueOf(it.comments.size()));
		o.addProperty("rank", rank(it));
		o.add("user", s.info(u));
		return o;
	}

	private static List<String> codes(Item it) {
		return field(it, "serviceType").isEmpty() ? List.of() : Arrays.asList(field(it, "serviceType").split(","));
	}

	// ---- top placing of rentals (7) and services (8) ----

	private static boolean paid(Req r) {
		return Set.of(RENT, SERVICE).contains(r.str("type"));
	}

	/** Whether a bought top placing ("topEnd") still runs. */
	static boolean top(Item it) {
		String end = field(it, "topEnd");
		return !end.isEmpty() && LocalDateTime.parse(end, TIME).isAfter(LocalDateTime.now());
	}

	private static Map<String, String> topState(Item it) {
		return Map.of("isTop", top(it) ? "1" : "0", "topEndTime", top(it) ? field(it, "topEnd") : "");
	}

	/** A rental or service bought on top for TOP_PRICE TLB. */
	private Object doTop(Req r) {
		User me = s.me(r);
		if (!paid(r)) {
			throw new Fail("该内容不支持置顶");
		}
		return buyTop(r, me, s.item(r.str("type"), r.str("objId")), TOP_PRICE);
	}

	/** The owner buys TOP_DAYS on top of the item for price TLB (Personal uses it for the other kinds); unpaid (resultType 0) when the balance is short. */
	static Map<String, String> buyTop(Req r, User me, Item it, int price) {
		if (!it.owner.equals(me.loginId)) {
			throw new Fail("只能置顶自己发布的内容");
		}
		if (top(it)) {
			throw new Fail("已在置顶中，请在置顶到期后再操作");
		}
		pay(me, price);
		topUntil(it);
		r.desc = "置顶成功，扣除" + price + "途乐币";
		return topState(it);
	}

	/** Whether a save's isTop "1" asks for a top the item lacks; if so the price is taken now (before anything is stored). */
	private boolean wantsTop(Req r, Item it, User me) {
		if (!"1".equals(r.str("isTop")) || it != null && top(it)) {
			return false;
		}
		pay(me, TOP_PRICE);
		return true;
	}

	private static void pay(User me, int price) {
		if (me.tlb < price) {
			throw new Fail("途乐币不足，请充值（置顶需" + price + "途乐币）");
		}
		me.tlb -= price;
	}

	private static void topUntil(Item it) {
		it.fields.put("topEnd", LocalDateTime.now().plusDays(TOP_DAYS).format(TIME));
	}

	// ---- shared ----

	/** For op 2/3 the caller's own item (op 3 deletes it and answers null); null for op 1. */
	private Item existing(String kind, String op, String id, User me, Req r) {
		if (!op.matches("[123]")) {
			throw new Fail("操作类型错误");
		}
		if ("1".equals(op)) {
			return null;
		}
		Item it = s.item(kind, id);
		if (!it.owner.equals(me.loginId)) {
			throw new Fail("只能修改或删除自己发布的内容");
		}
		if ("3".equals(op)) {
			s.items.remove(StandInServer.key(kind, id));
			r.desc = "删除成功";
			return null;
		}
		return it;
	}

	/** The request's code from that commonCode list; when empty, the item's stored one. */
	private String code(Req r, String field, String list, Item it, String fail) {
		String c = r.str(field).isEmpty() && it != null ? field(it, field) : r.str(field);
		if (s.ref.codeName(list, c).isEmpty()) {
			throw new Fail(fail);
		}
		return c;
	}

	/** Uploads replace the images (the edit screens send the whole set again); none keeps them. */
	private void images(Item it, List<Req.FilePart> files) {
		if (!files.isEmpty()) {
			it.images.clear();
		}
		for (Req.FilePart f : files) {
			it.images.add(s.store(f.data(), f.fileName()));
		}
	}

	private Item viewed(String kind, String id) {
		Item it = s.item(kind, id);
		it.views++;
		return it;
	}

	/** Items of that kind, newest first. */
	private List<Item> newest(String kind) {
		List<Item> out = new ArrayList<>();
		for (Item it : s.items.values()) {
			if (it.type.equals(kind)) {
				out.add(0, it);
			}
		}
		return out;
	}

	/** The CarNews fields every car model shares, with the images and views. */
	private static JsonObject base(Item it) {
		JsonObject o = new JsonObject();
		o.addProperty("carType", it.title);
		o.addProperty("createTime", it.createTime);
		o.addProperty("carImageUrl", it.images.isEmpty() ? "" : it.images.get(0));
		o.addProperty("viewCount", String.valueOf(it.views));
		JsonArray images = new JsonArray();
		for (String url : it.images) {
			JsonObject i = new JsonObject();
			i.addProperty("imageName", url.substring(url.lastIndexOf('/') + 1));
			i.addProperty("imageUrl", url);
			images.add(i);
		}
		o.add("images", images);
		return o;
	}

	/** {"data": [...]}: the currentPage-th page (from 1) of pageSize entries. */
	private static Object data(List<Item> all, Req r, Function<Item, JsonObject> json) {
		int size = positive(r.str("pageSize"), 5);
		int from = (int) Math.min(all.size(), (positive(r.str("currentPage"), 1) - 1L) * size);
		JsonArray out = new JsonArray();
		for (Item it : all.subList(from, Math.min(all.size(), from + size))) {
			out.add(json.apply(it));
		}
		return Map.of("data", out);
	}

	private static int positive(String text, int dflt) {
		return text.matches("\\d{1,6}") && Integer.parseInt(text) > 0 ? Integer.parseInt(text) : dflt;
	}

	private static String field(Item it, String name) {
		return field(it, name, "");
	}

	private static String field(Item it, String name, String dflt) {
		String v = it.fields.get(name);
		return v == null ? dflt : v;
	}

	/** The first number in the text, or the largest value when there is none. */
	private static double number(String text) {
		Matcher m = NUMBER.matcher(text);
		return m.find() ? Double.parseDouble(m.group()) : Double.MAX_VALUE;
	}

	/** {longitude, latitude}, or null when empty, "-1" or no number. */
	private static double[] point(String lng, String lat) {
		try {
			double x = Double.parseDouble(lng), y = Double.parseDouble(lat);
			return x == -1 || y == -1 || Math.abs(x) > 180 || Math.abs(y) > 90 ? null : new double[] {x, y};
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	/** Great-circle kilometres; an unknown place is farthest. */
	private static double km(double[] a, double[] b) {
		if (b == null) {
			return Double.MAX_VALUE;
		}
		double dLat = Math.toRadians(b[1] - a[1]), dLng = Math.toRadians(b[0] - a[0]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}
}
