/*
 * Serializable holder for a longitude (named lontitude), a latitude and an address text. It is a
 * plain mutable bean, and all three fields can be changed through setters.
 */
package net.nordetec.tule.baidu.location;

import java.io.Serializable;

/**
 * The last known location. MyApplication saves it in the "curLocation" preferences under
 * "location"; screens read it back from there.
 */
public class Location implements Serializable {

	/**
	 * A fixed serialVersionUID keeps an object that was stored earlier readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private double lontitude;
	private double latitude;
	private String address;

	public double getLontitude() {
		return lontitude;
	}

	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
