/*
 * A mutable form holder for a new group: name, region ids, description, icon file and coordinates.
 * Every field starts null and stays null until its setter runs. The coordinates are kept as text,
 * and the longitude is named longtitude.
 */
package net.nordetec.tule.model.contact;

import java.io.File;

// The form of a new group, as GroupAddActivity fills it.
public class CreateGroup {

	private String groupName;
	private String provinceId;
	private String cityId;
	private String groupDesc;
	/**
	 * A local File for the chosen icon, not a URL.
	 */
	private File groupIcon;
	private String longtitude;
	private String latitude;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public File getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(File groupIcon) {
		this.groupIcon = groupIcon;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
