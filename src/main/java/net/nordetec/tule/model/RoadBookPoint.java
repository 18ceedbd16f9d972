/*
 * A serializable route point that has setters only. Nothing in this class reads its fields back,
 * so it is filled only through those setters.
 */
package net.nordetec.tule.model;

import java.io.Serializable;

// A point of the old RoadBook form, with drawable ids as images.
public class RoadBookPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private String place;
	private int[] images;
	private String time;
	private String content;

	public void setPlace(String place) {
		this.place = place;
	}

	/**
	 * Stores the caller's array reference, so later changes to that array show here as well.
	 */
	public void setImages(int[] images) {
		this.images = images;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
