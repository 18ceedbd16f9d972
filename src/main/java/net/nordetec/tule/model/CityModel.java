/*
 * A city record with getters only; nothing in the class sets its fields, so they come from
 * parsing.
 */
package net.nordetec.tule.model;

// A city of the region lists (Gson, from the city list).
public class CityModel {

	private String cityId;
	private String cityName;
	private String provinceId;

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getProvinceId() {
		return provinceId;
	}
}
