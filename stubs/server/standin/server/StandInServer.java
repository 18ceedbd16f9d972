// Stand-in for the app's backend (http://…/travel): serves /action/<name>, image.jsp, uploads and the chat SDK relay from memory; not the real server.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	/** One /action/ handler: returns the "result" (any Gson-able value, null for {}), or throws Fail. */
	interface Action {
		Object run(Req r);
	}

	/** An error answer: resultType "0" with a Chinese description. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String desc) {
			this(desc, "0");
		}

		Fail(String desc, String code) {
			super(desc);
			this.code = code;
		}
	}

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final Map<String, Action> actions = new HashMap<>();
	/** /sdk/... paths answering plain JSON, not the resultType envelope. */
	final Map<String, Action> sdk = new HashMap<>();
	/** /action/ names answering an HTML page (the handler returns its text), not the resultType envelope. */
	final Map<String, Action> pages = new HashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> sessions = new HashMap<>();
	final List<Group> groups = new ArrayList<>();
	/** Posts of every kind, keyed "type/id" (see key). */
	final Map<String, Item> items = new LinkedHashMap<>();
	private int lastId;
	final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	final Map<String, String> smsSent = new HashMap<>();
	final Reference ref = new Reference(this);
	/** The chat SDK relay (Live dissolves the rooms of ended streams). */
	final Chat chat;
	String captcha;
	private final int wanted;
	private final Personal personal;
	private HttpServer http;
	private ExecutorService pool;

	public StandInServer(int port) {
		wanted = port;
		System.setProperty("java.awt.headless", "true");
		new Accounts(this);
		new Contacts(this);
		chat = new Chat(this);
		new Travel(this);
		new Events(this);
		new CarNews(this);
		personal = new Personal(this);
		new Friends(this);
		new Messages(this);
		new Live(this);
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", wanted), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/travel", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port() + "/travel";
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println(s.base());
	}

	// ---- test-only hooks: no HTTP route does these ----

	public synchronized String smsCode(String phone) {
		return smsSent.get(phone);
	}

	public synchronized String captcha() {
		return captcha;
	}

	public synchronized void credit(String loginId, int tlb) {
		user(loginId).tlb += tlb;
	}

	public synchronized void approveAuth(String loginId) {
		user(loginId).isAuth = "1";
	}

	/** The release appUpdate offers from now on; its package is generated at the first check. */
	public synchronized void setLatestVersion(String version, String desc) {
		personal.setLatest(version, desc);
	}

	/** A new car (kind 5): name, carType a "carType" code, specs keyed by NewCar field (carMaker, price_low, ...); answers its carId. */
	public synchronized String addNewCar(String name, String carType, String editor, String publishTime, String carDesc,
			Map<String, String> specs, byte[]... images) {
		return CarNews.addNewCar(this, name, carType, editor, publishTime, carDesc, specs, images);
	}

	/** A car evaluation (kind 6); answers its carEvaId. */
	public synchronized String addCarEvaluation(String name, String editor, String publishTime, String oilCost, String evalText,
			String carEvalDesc, byte[]... images) {
		return CarNews.addEvaluation(this, name, editor, publishTime, oilCost, evalText, carEvalDesc, images);
	}

	// ---- shared helpers for the action classes ----

	User user(String loginId) {
		User u = users.get(loginId);
		if (u == null) {
			throw new Fail("用户不存在");
		}
		return u;
	}

	/** The caller: the last successful login from the request's client address. */
	User me(Req r) {
		String id = sessions.get(r.client);
		if (id == null || !users.containsKey(id)) {
			throw new Fail("登录已过期，请重新登录", "100003");
		}
		return users.get(id);
	}

	/** A new id, unique over all items and their nodes. */
	String nextId() {
		return String.valueOf(++lastId);
	}

	static String key(String type, String id) {
		return type + "/" + id;
	}

	/** Stores a new item of that kind owned by the user. */
	Item add(String type, User owner) {
		Item it = new Item(type, nextId(), owner.loginId);
		items.put(key(type, it.id), it);
		return it;
	}

	/** The stored item of that kind, or Fail. */
	Item item(String type, String id) {
		Item it = items.get(key(type, id));
		if (it == null) {
			throw new Fail("内容不存在或已删除");
		}
		return it;
	}

	/** Keeps the bytes and returns their path below /travel, e.g. "/upload/3.jpg". */
	String store(byte[] data, String fileName) {
		String ext = "bin";
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		if (dot >= 0 && fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
			ext = fileName.substring(dot + 1).toLowerCase();
		}
		String name = (uploads.size() + 1) + "." + ext;
		uploads.put(name, data);
		return "/upload/" + name;
	}

	/** The UserInfo JSON the app parses: stored fields plus the derived ones. */
	JsonObject info(User u) {
		JsonObject o = gson.toJsonTree(u).getAsJsonObject();
		o.addProperty("provinceName", ref.provinceName(u.provinceId));
		o.addProperty("cityName", ref.cityName(u.cityId));
		o.addProperty("age", u.age());
		o.addProperty("tlb", String.valueOf(u.tlb));
		o.addProperty("friendTotal", String.valueOf(u.friends.size()));
		JsonObject icon = new JsonObject();
		icon.addProperty("imageName", u.userIcon.substring(u.userIcon.lastIndexOf('/') + 1));
		icon.addProperty("imageUrl", u.userIcon);
		o.add("userImage", icon);
		return o;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/travel".length());
		try {
			Req r = new Req(ex);
			if (path.startsWith("/action/") && pages.containsKey(path.substring(8))) {
				String html;
				int status = 200;
				synchronized (this) {
					try {
						html = (String) pages.get(path.substring(8)).run(r);
					} catch (Fail f) {
						status = 404;
						html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + f.getMessage() + "</p></body></html>";
					}
				}
				answer(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/action/")) {
				answer(ex, 200, "application/json;charset=UTF-8", action(path.substring(8), r));
			} else if (path.equals("/image.jsp")) {
				byte[] jpeg;
				synchronized (this) {
					captcha = Images.code(4);
					jpeg = Images.captcha(captcha);
				}
				answer(ex, 200, "image/jpeg", jpeg);
			} else if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
				String type = URLConnection.guessContentTypeFromName(path);
				answer(ex, 200, type == null ? "application/octet-stream" : type, uploads.get(path.substring(8)));
			} else if (sdk.containsKey(path)) {
				Object out;
				synchronized (this) {
					out = sdk.get(path).run(r);
				}
				answer(ex, 200, "application/json;charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
			} else {
				System.out.println("stand-in server: no route " + path);
				answer(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private byte[] action(String name, Req r) {
		Action a = actions.get(name);
		JsonObject o = new JsonObject();
		if (a == null) {
			System.out.println("stand-in server: no action " + name);
			o.addProperty("resultType", "0");
			o.addProperty("resultDesc", "接口不存在：" + name);
			o.addProperty("resultCode", "404");
			o.add("result", new JsonObject());
		} else {
			try {
				Object result;
				synchronized (this) {
					result = a.run(r);
				}
				JsonElement e = result == null ? new JsonObject() : gson.toJsonTree(result);
				o.addProperty("resultType", "1");
				o.addProperty("resultDesc", r.desc);
				o.addProperty("resultCode", "1");
				o.add("result", e);
			} catch (Fail f) {
				o.addProperty("resultType", "0");
				o.addProperty("resultDesc", f.getMessage());
				o.addProperty("resultCode", f.code);
				o.add("result", new JsonObject());
			}
		}
		return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
