/*
 * A province record whose city list starts unset and is attached later through setCityList.
 */
package net.nordetec.tule.model;

import java.util.List;

// A province of the region lists (Gson); its cities are loaded separately.
public class ProvinceModel {

	private String provinceId;
	private String provinceName;
	private List<CityModel> cityList;

	public String getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	/**
	 * Null until setCityList runs, because the cities are loaded separately.
	 */
	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
}
