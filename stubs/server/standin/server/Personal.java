// Stand-in backend: settings (stealth mode, password, phone binding, app version) and the personal centre (verification, appeal, VIP, TLB); not the real server.
package standin.server;

import com.google.gson.JsonObject;

import standin.server.StandInServer.Fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Personal {
	/** TLB a top placing bought again from the Mine detail screens costs, by kind (the price their dialogs show); Travel charges it on save too. */
	static final Map<String, Integer> TOP_PRICES = Map.of("1", 100, "2", 100, "3", 100, "4", 120, "9", 100);
	private static final String UNPAID = "支付服务暂不可用，未完成支付";
	private final StandInServer s;
	/** Per phone checked by validateMessage: {loginId of the caller then, the code}. */
	private final Map<String, String[]> validated = new HashMap<>();
	/** Per loginId: the vipType of the last VIP quote (openVip operateType 1). */
	private final Map<String, String> quotes = new HashMap<>();
	/** Appeals, oldest first. */
	final List<Map<String, Object>> appeals = new ArrayList<>();
	private String version, note, apk;

	Personal(StandInServer s) {
		this.s = s;
		JsonObject latest = s.ref.section("appVersion");
		setLatest(latest.get("version").getAsString(), latest.get("desc").getAsString());
		s.actions.put("hiddenSetting", this::hiddenSetting);
		s.actions.put("pwdModify", this::pwdModify);
		s.actions.put("rebindPhone", this::rebindPhone);
		s.actions.put("appUpdate", this::appUpdate);
		s.actions.put("authority", this::authority);
		s.actions.put("saveAppeal", this::saveAppeal);
		s.actions.put("openVip", this::openVip);
		s.actions.put("buyTLB", this::buyTLB);
		s.actions.put("getTN", this::getTN);
		// A code checked by validateMessage may then bind that phone to the caller.
		StandInServer.Action validate = s.actions.get("validateMessage");
		s.actions.put("validateMessage", r -> {
			Object out = validate.run(r);
			validated.put(r.str("phoneNum"), new String[] {s.sessions.get(r.client), r.str("validateMessage")});
			return out;
		});
		// Kinds 1-4 and 9 are topped again from the Mine screens; the earlier handlers serve the others.
		StandInServer.Action isTop = s.actions.get("isTop"), doTop = s.actions.get("doTop");
		s.actions.put("isTop", r -> TOP_PRICES.containsKey(r.str("type")) ? topState(r, isTop) : isTop.run(r));
		s.actions.put("doTop", r -> TOP_PRICES.containsKey(r.str("type")) ? doTop(r, isTop) : doTop.run(r));
	}

	void setLatest(String version, String note) {
		this.version = version;
		this.note = note;
		apk = null;
	}

	// ---- settings ----

	private Object hiddenSetting(Req r) {
		User me = s.me(r);
		if (!r.str("showLocation").matches("[01]")) {
			throw new Fail("隐身设置参数错误");
		}
		me.showLocation = r.str("showLocation");
		r.desc = "0".equals(me.showLocation) ? "已开启隐身" : "已关闭隐身";
		return null;
	}

	private Object pwdModify(Req r) {
		User me = s.me(r);
		if (!r.str("userIndex").isEmpty() && !r.str("userIndex").equals(me.userIndex)) {
			throw new Fail("只能修改自己的密码");
		}
		if (!me.pwd.equals(r.str("oldPassword"))) {
			throw new Fail("原密码错误");
		}
		if (r.str("password").isEmpty()) {
			throw new Fail("新密码不能为空");
		}
		me.pwd = r.str("password");
		r.desc = "密码修改成功";
		return null;
	}

	/** {phoneNum, validateMessage}: the phone whose code the caller has just had checked becomes the caller's. */
	private Object rebindPhone(Req r) {
		User me = s.me(r);
		String phone = r.str("phoneNum");
		String[] check = validated.get(phone);
		if (check == null || !me.loginId.equals(check[0])) {
			throw new Fail("请先验证手机号");
		}
		if (!check[1].equals(r.str("validateMessage"))) {
			throw new Fail("验证码错误");
		}
		for (User u : s.users.values()) {
			if (u != me && phone.equals(u.phoneNum)) {
				throw new Fail("该手机号已绑定其他账号");
			}
		}
		validated.remove(phone);
		me.phoneNum = phone;
		r.desc = "绑定成功";
		return s.info(me);
	}

	/** The Version the left menu parses; the package is generated once per release and served under /upload/. */
	private Object appUpdate(Req r) {
		if (!"android".equalsIgnoreCase(r.str("platForm"))) {
			throw new Fail("暂不支持该平台");
		}
		if (apk == null) {
			apk = s.store(pkg(), "tule-" + version + ".apk");
		}
		boolean newer = compare(version, r.str("version")) > 0;
		r.desc = newer ? "发现新版本" + version : "已是最新版本";
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("update", newer);
		out.put("updateVersion", version);
		out.put("updateNote", note);
		out.put("appURL", apk);
		return out;
	}

	/** A small zip standing in for the release's APK. */
	private byte[] pkg() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("release.txt"));
			zip.write(("途乐 " + version + "\n" + note + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/** Dotted versions compared part by part as numbers ("1.10" after "1.9"); missing parts count 0. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Long.compare(part(x, i), part(y, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static long part(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
		return digits.isEmpty() ? 0 : Long.parseLong(digits.substring(0, Math.min(digits.length(), 15)));
	}

	// ---- personal centre ----

	/** Verification photos (authImage); isAuth stays "0" until a test approves (approveAuth). */
	private Object authority(Req r) {
		User me = s.me(r);
		if ("1".equals(me.isAuth)) {
			throw new Fail("您已通过实名认证");
		}
		if (r.files("authImage").isEmpty()) {
			throw new Fail("请上传认证照片");
		}
		me.authImages.clear();
		for (Req.FilePart f : r.files("authImage")) {
			me.authImages.add(s.store(f.data(), f.fileName()));
		}
		r.desc = "认证申请已提交，请等待审核";
		return null;
	}

	/** {title, phone, email, content, images[]}: kept for the staff; the screen checks the same fields. */
	private Object saveAppeal(Req r) {
		User me = s.me(r);
		need(r, "title", "请填入题目");
		need(r, "phone", "请填入电话");
		if (!r.str("phone").matches("1\\d{10}")) {
			throw new Fail("手机号码格式不正确");
		}
		need(r, "email", "请填入邮箱");
		if (!r.str("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Fail("邮箱格式不正确");
		}
		need(r, "content", "请填入内容");
		List<String> images = new ArrayList<>();
		for (Req.FilePart f : r.files("images")) {
			images.add(s.store(f.data(), f.fileName()));
		}
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("loginId", me.loginId);
		for (String f : List.of("title", "phone", "email", "content")) {
			a.put(f, r.str(f));
		}
		a.put("images", images);
		a.put("time", Travel.now());
		appeals.add(a);
		System.out.println("stand-in server: appeal from " + me.loginId + ": " + r.str("title"));
		r.desc = "提交成功，等待管理员处理";
		return null;
	}

	/**
	 * vipType a "vipPlans" key (1 month, 2 year); operateType 1 quotes (buyInfo), 2 pays the quoted plan from the TLB balance,
	 * unpaid when short. The membership runs on from its current end; the level follows the time left: 1, 2 from a year, 3 from two.
	 */
	private Object openVip(Req r) {
		User me = s.me(r);
		JsonObject plan = s.ref.section("vipPlans").getAsJsonObject(r.str("vipType"));
		if (plan == null) {
			throw new Fail("请选择会员类型");
		}
		int price = plan.get("price").getAsInt(), months = plan.get("months").getAsInt();
		LocalDate today = LocalDate.now(), end = until(me, today).plusMonths(months);
		if ("1".equals(r.str("operateType"))) {
			quotes.put(me.loginId, r.str("vipType"));
			return Map.of("buyInfo", "开通" + plan.get("name").getAsString() + "（" + months + "个月）需支付" + price + "途乐币，您的余额为" + me.tlb
					+ "途乐币，开通后有效期至" + end + "。");
		}
		if (!"2".equals(r.str("operateType"))) {
			throw new Fail("操作类型错误");
		}
		if (!r.str("vipType").equals(quotes.get(me.loginId))) {
			throw new Fail("请先确认订单信息");
		}
		if (me.tlb < price) {
			throw new Fail("途乐币余额不足，未完成支付（需" + price + "途乐币，余额" + me.tlb + "途乐币）");
		}
		me.tlb -= price;
		quotes.remove(me.loginId);
		int left = Period.between(today, end).getYears();
		me.vipLevel = String.valueOf(Math.min(3, left + 1));
		me.vipEndTime = end.toString();
		r.desc = "开通成功";
		return s.info(me);
	}

	/** The day the caller's membership ends, or today when there is none or it has ended. */
	private static LocalDate until(User me, LocalDate today) {
		try {
			LocalDate end = LocalDate.parse(me.vipEndTime);
			return end.isAfter(today) ? end : today;
		} catch (RuntimeException e) {
			return today;
		}
	}

	/** {money, baseUrl}: no payment service stands behind the stand-in, so nothing is bought or credited. */
	private Object buyTLB(Req r) {
		s.me(r);
		if (!r.str("money").matches("\\d{1,6}(\\.\\d{1,2})?") || Double.parseDouble(r.str("money")) <= 0) {
			throw new Fail("请输入正确的充值金额");
		}
		throw new Fail(UNPAID);
	}

	/** {orderId, baseUrl}: the UnionPay order number is never issued. */
	private Object getTN(Req r) {
		s.me(r);
		if (r.str("orderId").isEmpty()) {
			throw new Fail("订单号不能为空");
		}
		throw new Fail(UNPAID);
	}

	// ---- top placing again (kinds 1-4, 9) ----

	/** The earlier isTop's flag (item or node published on top, or bought) with the bought top's end time; an ended one is cleared. */
	@SuppressWarnings("unchecked")
	private Map<String, String> topState(Req r, StandInServer.Action isTop) {
		Item it = s.item(r.str("type"), r.str("objId"));
		if (it.fields.containsKey("topEnd") && !CarNews.top(it)) {
			it.fields.remove("topEnd");
			it.isTop = "0";
		}
		Map<String, String> out = new LinkedHashMap<>((Map<String, String>) isTop.run(r));
		out.put("topEndTime", CarNews.top(it) ? it.fields.get("topEnd") : "");
		return out;
	}

	private Object doTop(Req r, StandInServer.Action isTop) {
		User me = s.me(r);
		if ("1".equals(topState(r, isTop).get("isTop"))) {
			throw new Fail("已在置顶中，请在置顶到期后再操作");
		}
		Item it = s.item(r.str("type"), r.str("objId"));
		Map<String, String> out = CarNews.buyTop(r, me, it, TOP_PRICES.get(r.str("type")));
		it.isTop = "1";
		return out;
	}

	private static void need(Req r, String field, String message) {
		if (r.str(field).isEmpty()) {
			throw new Fail(message);
		}
	}
}
