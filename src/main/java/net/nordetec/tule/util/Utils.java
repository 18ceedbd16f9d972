/*
 * Computes a 16:9 height and builds the list of hourly codes.
 */
package net.nordetec.tule.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.nordetec.tule.model.CommonCode;

public class Utils {

	/** The height that gives width a 16:9 shape. */
	public static int getHeightBy16_9(int width) {
		// Multiplying before dividing drops the fraction only once: 1080 gives 9720 / 16 = 607.
		return width * 9 / 16;
	}

	/** The hours of a day as codes: name "00:00" … "23:00", value "0" … "23". */
	public static List<CommonCode> get24HoursTime() {
		JsonArray hours = new JsonArray();
		for (int h = 0; h < 24; h++) {
			JsonObject code = new JsonObject();
			code.addProperty("codeName", StringUtils.pad(h) + ":00");
			code.addProperty("codeValue", String.valueOf(h));
			hours.add(code);
		}
		// The anonymous TypeToken subclass keeps the List<CommonCode> element type for Gson at run
		// time; Gson fills each CommonCode from the codeName and codeValue properties.
		return new Gson().fromJson(hours, new TypeToken<List<CommonCode>>() {
		}.getType());
	}
}
