/*
 * A read-only event record. Pay and count are kept as text, picture is an int, and popularity is a
 * long; no field has a setter, so values come only from outside creation.
 */
package net.nordetec.tule.model;

// An event row of the three deprecated car-news list adapters (adapt/carnews); the live event model is EventM.
public class Event {

	private String title;
	private String createDate;
	private String place;
	private String eachPay;
	private String count;
	private String content;
	private int picture;
	private long popularity;

	public String getTitle() {
		return title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getPlace() {
		return place;
	}

	public String getEachPay() {
		return eachPay;
	}

	public String getCount() {
		return count;
	}

	public String getContent() {
		return content;
	}

	public int getPicture() {
		return picture;
	}

	public long getPopularity() {
		return popularity;
	}
}
