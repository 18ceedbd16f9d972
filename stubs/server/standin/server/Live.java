// Stand-in backend: live streams (one per anchor), their sessions, chat rooms and viewers, gifts paid in TLB, and the follow button of the anchor card; not the real server.
package standin.server;

import standin.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Live {
	/** Gift codes of the gift dialog (101 现代 … 108 布加迪威航) and their price in TLB. */
	private static final Map<String, Integer> GIFT_PRICES = Map.of("101", 1, "102", 5, "103", 10, "104", 20, "105", 50, "106", 100,
			"107", 200, "108", 500);
	private static final String HUB = "tule";
	private final StandInServer s;
	/** Each anchor's stream, by stream id. */
	private final Map<String, Stream> streams = new LinkedHashMap<>();
	/** Numbers the chat rooms and orders the starts. */
	private int counter;

	/** A stream and its latest session: state "requested", "live" or "closed", in its chat room. */
	private static final class Stream {
		String id, anchor, publishKey, chatroom, state;
		int started;
		final Set<String> viewers = new LinkedHashSet<>();
	}

	Live(StandInServer s) {
		this.s = s;
		s.actions.put("listLiveStream", this::listLiveStream);
		s.actions.put("requestStream", this::requestStream);
		s.actions.put("editStreamStatus", this::editStreamStatus);
		s.actions.put("enterLiveRoom", this::enterLiveRoom);
		s.actions.put("leaveLiveRoom", this::leaveLiveRoom);
		s.actions.put("sendGift", this::sendGift);
		s.actions.put("requestLiveUrl", this::requestLiveUrl);
		s.actions.put("isFocusFans", this::isFocusFans);
		s.actions.put("addConcern", this::addConcern);
		s.actions.put("cancelConcern", this::cancelConcern);
	}

	/** {marker, ls}: streams that have gone live, live ones first, latest start first; marker is the offset, omarker the next one. */
	private Object listLiveStream(Req r) {
		List<Stream> shown = new ArrayList<>();
		for (Stream st : streams.values()) {
			if (st.started > 0) {
				shown.add(st);
			}
		}
		shown.sort(Comparator.comparing((Stream st) -> !"live".equals(st.state)).thenComparing(st -> -st.started));
		int from = Math.min(number(r.str("marker"), 0), shown.size());
		int to = Math.min(shown.size(), from + Math.max(1, number(r.str("ls"), 5)));
		List<Object> page = new ArrayList<>();
		for (Stream st : shown.subList(from, to)) {
			page.add(cut(st, "live".equals(st.state)));
		}
		return Map.of("streams", page, "omarker", String.valueOf(to));
	}

	/** {}: the caller's stream (made at the first request) with a new session and chat room; an open session is closed first. */
	private Object requestStream(Req r) {
		User me = s.me(r);
		String id = "z1." + HUB + ".tl" + me.loginId;
		Stream st = streams.get(id);
		if (st == null) {
			st = new Stream();
			st.id = id;
			st.anchor = me.loginId;
			st.publishKey = Long.toHexString(Double.doubleToLongBits(Math.random()));
			streams.put(id, st);
		} else if (!"closed".equals(st.state)) {
			close(st);
		}
		st.chatroom = String.valueOf(200000000 + ++counter);
		st.state = "requested";
		return Map.of("data", cut(st, true));
	}

	/** {state "1" starts, "0" ends, chatroom_id}: only the stream's anchor; ending again is allowed. */
	private Object editStreamStatus(Req r) {
		User me = s.me(r);
		Stream st = null;
		for (Stream each : streams.values()) {
			if (r.str("chatroom_id").equals(each.chatroom)) {
				st = each;
			}
		}
		if (st == null) {
			throw new Fail("直播间不存在");
		}
		if (!st.anchor.equals(me.loginId)) {
			throw new Fail("只有主播可以修改直播状态");
		}
		if ("1".equals(r.str("state"))) {
			if ("closed".equals(st.state)) {
				throw new Fail("本场直播已结束，请重新开播");
			}
			st.state = "live";
			st.started = ++counter;
			r.desc = "直播已开始";
		} else if ("0".equals(r.str("state"))) {
			close(st);
			r.desc = "直播已结束";
		} else {
			throw new Fail("直播状态参数错误");
		}
		return null;
	}

	/** {stream_id}: the caller joins the live stream's viewers. */
	private Object enterLiveRoom(Req r) {
		User me = s.me(r);
		Stream st = stream(r.str("stream_id"));
		if (!"live".equals(st.state)) {
			throw new Fail("主播已离开直播间");
		}
		if (!st.anchor.equals(me.loginId)) {
			st.viewers.add(me.loginId);
		}
		return Map.of("viewers", String.valueOf(st.viewers.size()));
	}

	/** {stream_id}: the caller leaves its viewers. */
	private Object leaveLiveRoom(Req r) {
		User me = s.me(r);
		stream(r.str("stream_id")).viewers.remove(me.loginId);
		return null;
	}

	/** {stream_id, receiver_loginId, giftType}: a viewer pays the gift's price to the anchor; refused past the balance. */
	private Object sendGift(Req r) {
		User me = s.me(r);
		Stream st = stream(r.str("stream_id"));
		if (!"live".equals(st.state)) {
			throw new Fail("主播已离开直播间");
		}
		if (!st.anchor.equals(r.str("receiver_loginId"))) {
			throw new Fail("只能给本直播间的主播送礼物");
		}
		if (!st.viewers.contains(me.loginId)) {
			throw new Fail("请先进入直播间");
		}
		Integer price = GIFT_PRICES.get(r.str("giftType"));
		if (price == null) {
			throw new Fail("请选择礼物");
		}
		if (me.tlb < price) {
			throw new Fail("途乐币余额不足，送礼失败（需" + price + "途乐币，余额" + me.tlb + "途乐币）");
		}
		me.tlb -= price;
		s.user(st.anchor).tlb += price;
		r.desc = "送礼成功";
		return Map.of("tlb", String.valueOf(me.tlb));
	}

	/** {liveType, loginId}: where that user's stream plays, HLS when liveType is "hls", else RTMP. */
	private Object requestLiveUrl(Req r) {
		s.me(r);
		Stream st = streams.get("z1." + HUB + ".tl" + r.str("loginId"));
		if (st == null) {
			throw new Fail("该用户还没有开通直播");
		}
		String title = st.id.substring(st.id.lastIndexOf('.') + 1);
		return Map.of("liveUrl", "hls".equalsIgnoreCase(r.str("liveType")) ? hls(title) : rtmp(title));
	}

	// ---- follow (the anchor card) ----

	/** {loginId}: "1" when the caller follows that user. */
	private Object isFocusFans(Req r) {
		User me = s.me(r);
		s.user(r.str("loginId"));
		return Map.of("concern", me.concerns.contains(r.str("loginId")) ? "1" : "0");
	}

	/** {concern_tologinId} */
	private Object addConcern(Req r) {
		User me = s.me(r);
		String id = s.user(r.str("concern_tologinId")).loginId;
		if (id.equals(me.loginId)) {
			throw new Fail("不能关注自己");
		}
		if (!me.concerns.add(id)) {
			throw new Fail("您已关注该用户");
		}
		r.desc = "关注成功";
		return null;
	}

	/** {concern_tologinId} */
	private Object cancelConcern(Req r) {
		User me = s.me(r);
		if (!me.concerns.remove(r.str("concern_tologinId"))) {
			throw new Fail("您未关注该用户");
		}
		r.desc = "已取消关注";
		return null;
	}

	// ---- helpers ----

	private Stream stream(String id) {
		Stream st = streams.get(id);
		if (st == null) {
			throw new Fail("直播不存在");
		}
		return st;
	}

	/** Ends the session: its chat room is dissolved and its viewers let go. */
	private void close(Stream st) {
		if (!"closed".equals(st.state)) {
			st.state = "closed";
			st.viewers.clear();
			s.chat.destroyRoom(st.chatroom);
		}
	}

	/** The LiverRadioCut JSON: the chat room only while it is open (the list shows an anchor who has left without one). */
	private Map<String, Object> cut(Stream st, boolean withRoom) {
		User anchor = s.user(st.anchor);
		String title = st.id.substring(st.id.lastIndexOf('.') + 1);
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("stream_id", st.id);
		o.put("stream_title", title);
		o.put("hub", HUB);
		o.put("user_name", anchor.userName);
		o.put("user_icon", anchor.userIcon);
		if (withRoom) {
			o.put("chatroom_id", st.chatroom);
		}
		o.put("publish_rtmp_url", "rtmp://publish." + HUB + ".example/" + HUB + "/" + title + "?key=" + st.publishKey);
		o.put("live_rtmp_url", rtmp(title));
		o.put("live_hls_url", hls(title));
		o.put("disabled", false);
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", st.id);
		json.put("hub", HUB);
		json.put("title", title);
		json.put("publishKey", st.publishKey);
		json.put("publishSecurity", "static");
		json.put("disabled", false);
		json.put("hosts", Map.of("publish", Map.of("rtmp", "publish." + HUB + ".example"),
				"live", Map.of("rtmp", "live." + HUB + ".example", "hls", "hls." + HUB + ".example"),
				"playback", Map.of("hls", "playback." + HUB + ".example"), "play", Map.of("rtmp", "live." + HUB + ".example")));
		o.put("streamJson", s.gson.toJson(json));
		return o;
	}

	private static String rtmp(String title) {
		return "rtmp://live." + HUB + ".example/" + HUB + "/" + title;
	}

	private static String hls(String title) {
		return "http://hls." + HUB + ".example/" + HUB + "/" + title + ".m3u8";
	}

	private static int number(String text, int otherwise) {
		return text.matches("\\d{1,9}") ? Integer.parseInt(text) : otherwise;
	}
}
