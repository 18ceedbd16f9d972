/*
 * A read-only trip note record. Its background image and avatar are ints, while title, time and
 * address are text; popularity is a long.
 */
package net.nordetec.tule.model;

// A trip note row of the global search list.
public class GlobalSearchTripNote {

	private int bgImage;
	private int avatar;
	private String title;
	private String time;
	private String address;
	private long popularity;

	public int getBgImage() {
		return bgImage;
	}

	public int getAvatar() {
		return avatar;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getAddress() {
		return address;
	}

	public long getPopularity() {
		return popularity;
	}
}
