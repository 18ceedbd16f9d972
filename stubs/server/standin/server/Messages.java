// Stand-in backend: system messages, organisation messages and trumpets; not the real server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Messages {
	private final StandInServer s;
	/** Per organizationId, oldest first. */
	private final Map<String, List<OrgMessage>> orgMessages = new HashMap<>();
	/** Per loginId: account events (payments) kept as system messages, oldest first. */
	private final Map<String, List<Notice>> events = new HashMap<>();
	private int lastId;

	private record OrgMessage(String id, String orgId, String loginId, String content, String createDate, String busType) {
	}

	/** One system message; createTime "yyyy-MM-dd HH:mm:ss", type "1" notice, "2" account. */
	private record Notice(String title, String content, String createTime, String type) {
	}

	Messages(StandInServer s) {
		this.s = s;
		s.actions.put("sysMessageList", this::sysMessageList);
		s.actions.put("listOrgMessage", this::listOrgMessage);
		s.actions.put("sendOrgMessage", this::sendOrgMessage);
	}

	/** The caller's system messages up to currentTime, newest first; type "0" (or none) all, else that type only. */
	private Object sysMessageList(Req r) {
		User me = s.me(r);
		List<Notice> all = new ArrayList<>();
		for (JsonElement e : s.ref.section("messages").getAsJsonArray("notices")) {
			JsonObject o = e.getAsJsonObject();
			all.add(new Notice(o.get("title").getAsString(), o.get("content").getAsString(), o.get("createTime").getAsString(), "1"));
		}
		all.addAll(events.getOrDefault(me.loginId, List.of()));
		Notice vip = vipNotice(me);
		if (vip != null) {
			all.add(vip);
		}
		String type = r.str("type"), until = r.str("currentTime");
		all.removeIf(n -> !(type.isEmpty() || "0".equals(type) || type.equals(n.type())) || !until.isEmpty() && n.createTime().compareTo(until) > 0);
		// newest first; of equal times the later stored one first
		Collections.reverse(all);
		all.sort(Comparator.comparing(Notice::createTime).reversed());
		JsonArray out = new JsonArray();
		for (Notice n : page(all, r)) {
			out.add(s.gson.toJsonTree(n));
		}
		return Map.of("data", out);
	}

	/** A membership that ended, or ends within 7 days: dated the day it ended, or 7 days before the end. */
	private static Notice vipNotice(User me) {
		LocalDate end;
		try {
			end = LocalDate.parse(me.vipEndTime);
		} catch (RuntimeException e) {
			return null;
		}
		LocalDate today = LocalDate.now();
		if (end.isAfter(today.plusDays(7))) {
			return null;
		}
		if (end.isAfter(today)) {
			return new Notice("会员即将到期", "您的VIP会员将于" + end + "到期，请及时续费。", end.minusDays(7) + " 00:00:00", "2");
		}
		return new Notice("会员已到期", "您的VIP会员已于" + end + "到期，续费后可继续享受会员特权。", end + " 00:00:00", "2");
	}

	/** {pageSize, currentPage, organizationId, currentTime, searchText}: the organisation's messages up to currentTime, newest first. */
	private Object listOrgMessage(Req r) {
		s.me(r);
		String orgId = org(r).get("organizationId").getAsString(), until = r.str("currentTime");
		List<OrgMessage> all = new ArrayList<>();
		for (OrgMessage m : orgMessages.getOrDefault(orgId, List.of())) {
			if ((until.isEmpty() || m.createDate().compareTo(until) <= 0) && m.content().contains(r.str("searchText"))) {
				all.add(0, m);
			}
		}
		JsonArray out = new JsonArray();
		for (OrgMessage m : page(all, r)) {
			JsonObject o = new JsonObject();
			o.addProperty("messageId", m.id());
			o.addProperty("organizationId", m.orgId());
			o.addProperty("content", m.content());
			o.addProperty("createDate", m.createDate());
			o.addProperty("busType", m.busType());
			o.addProperty("objId", m.orgId());
			o.add("createUser", s.info(s.user(m.loginId())));
			out.add(o);
		}
		return Map.of("data", out);
	}

	/**
	 * {organizationId, content, type}: type 1 quotes the cost in "message"; type 2 pays it from the TLB balance and posts the
	 * trumpet (busType "17"), unpaid and refused when the balance is short.
	 */
	private Object sendOrgMessage(Req r) {
		User me = s.me(r);
		JsonObject org = org(r);
		if (r.str("content").isEmpty()) {
			throw new StandInServer.Fail("消息内容不能为空");
		}
		int price = s.ref.section("messages").get("trumpetPrice").getAsInt();
		String name = org.get("organizationName").getAsString(), orgId = org.get("organizationId").getAsString();
		if ("1".equals(r.str("type"))) {
			return Map.of("message", "在「" + name + "」发送喇叭消息需支付" + price + "途乐币，您的余额为" + me.tlb + "途乐币，确定发送吗？");
		}
		if (!"2".equals(r.str("type"))) {
			throw new StandInServer.Fail("操作类型错误");
		}
		if (me.tlb < price) {
			throw new StandInServer.Fail("途乐币余额不足，喇叭消息未发送（需" + price + "途乐币，余额" + me.tlb + "途乐币）");
		}
		me.tlb -= price;
		String now = Travel.now();
		orgMessages.computeIfAbsent(orgId, k -> new ArrayList<>())
				.add(new OrgMessage(String.valueOf(++lastId), orgId, me.loginId, r.str("content"), now, "17"));
		events.computeIfAbsent(me.loginId, k -> new ArrayList<>()).add(new Notice("途乐币消费",
				"您在「" + name + "」发送了一条喇叭消息，支付" + price + "途乐币，余额" + me.tlb + "途乐币。", now, "2"));
		r.desc = "发送成功";
		return Map.of("tlb", String.valueOf(me.tlb));
	}

	private JsonObject org(Req r) {
		for (JsonElement e : s.ref.organizations()) {
			if (e.getAsJsonObject().get("organizationId").getAsString().equals(r.str("organizationId"))) {
				return e.getAsJsonObject();
			}
		}
		throw new StandInServer.Fail("组织不存在");
	}

	private static <T> List<T> page(List<T> all, Req r) {
		int size = num(r.str("pageSize"), 5);
		int from = (int) Math.min(all.size(), (long) (num(r.str("currentPage"), 1) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static int num(String text, int dflt) {
		try {
			int n = Integer.parseInt(text);
			return n > 0 ? n : dflt;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
