// Stand-in backend: provinces, cities, commonCode lists, seed news and organisations read from reference.json on the class path; not the real server.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Reference {
	private final JsonObject data;

	Reference(StandInServer s) {
		try (InputStream in = Reference.class.getResourceAsStream("reference.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("standin/server/reference.json missing from the class path", e);
		}
		s.actions.put("provinceAquire", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement p : provinces()) {
				JsonObject o = new JsonObject();
				o.add("provinceId", p.getAsJsonObject().get("provinceId"));
				o.add("provinceName", p.getAsJsonObject().get("provinceName"));
				out.add(o);
			}
			return Map.of("data", out);
		});
		s.actions.put("cityAquire", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement p : provinces()) {
				if (p.getAsJsonObject().get("provinceId").getAsString().equals(r.str("provinceId"))) {
					for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
						JsonObject o = c.getAsJsonObject().deepCopy();
						o.addProperty("provinceId", r.str("provinceId"));
						out.add(o);
					}
				}
			}
			return Map.of("data", out);
		});
		s.actions.put("commonCode", r -> {
			JsonElement list = data.getAsJsonObject("commonCode").get(r.str("type"));
			return Map.of("data", list == null ? new JsonArray() : list);
		});
	}

	/** A top-level object of the file, e.g. "appVersion" or "vipPlans". */
	JsonObject section(String name) {
		return data.getAsJsonObject(name);
	}

	/** The seed organisations: organizationId, organizationName, organizationDesc, cityId. */
	JsonArray organizations() {
		return data.getAsJsonArray("organizations");
	}

	/** The seed news: title, desc, type, content. */
	JsonArray news() {
		return data.getAsJsonArray("news");
	}

	/** The codeName of the commonCode list's entry with that codeValue, "" when none. */
	String codeName(String type, String value) {
		JsonArray list = data.getAsJsonObject("commonCode").getAsJsonArray(type);
		for (JsonElement e : list == null ? new JsonArray() : list) {
			if (e.getAsJsonObject().get("codeValue").getAsString().equals(value)) {
				return e.getAsJsonObject().get("codeName").getAsString();
			}
		}
		return "";
	}

	boolean hasCity(String cityId) {
		return city(cityId) != null;
	}

	String provinceOf(String cityId) {
		JsonObject p = province(cityId, true);
		return p == null ? "" : p.get("provinceId").getAsString();
	}

	String provinceName(String provinceId) {
		JsonObject p = province(provinceId, false);
		return p == null ? "" : p.get("provinceName").getAsString();
	}

	String cityName(String cityId) {
		JsonObject c = city(cityId);
		return c == null ? "" : c.get("cityName").getAsString();
	}

	private JsonArray provinces() {
		return data.getAsJsonArray("provinces");
	}

	/** The province with that id, or (byCity) the one holding that city id. */
	private JsonObject province(String id, boolean byCity) {
		for (JsonElement e : provinces()) {
			JsonObject p = e.getAsJsonObject();
			if (byCity ? cityIn(p, id) != null : p.get("provinceId").getAsString().equals(id)) {
				return p;
			}
		}
		return null;
	}

	private JsonObject city(String cityId) {
		for (JsonElement e : provinces()) {
			JsonObject c = cityIn(e.getAsJsonObject(), cityId);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject cityIn(JsonObject province, String cityId) {
		for (JsonElement c : province.getAsJsonArray("cities")) {
			if (c.getAsJsonObject().get("cityId").getAsString().equals(cityId)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}
}
