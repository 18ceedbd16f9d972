/*
 * Plain serializable road-book bean with no logic: a title and theme, background and author-avatar
 * values held as ints rather than URL strings, start and end points, a list of route points, and a
 * long popularity count.
 */
package net.nordetec.tule.model;

import java.io.Serializable;
import java.util.List;

public class RoadBook implements Serializable {

	private static final long serialVersionUID = -5672988390324710200L;

	private int bgImage;
	private String title;
	private String theme;
	private int authorAvatar;
	/**
	 * Start and end are stored separately from the points list; nothing here keeps them consistent
	 * with its first or last entries.
	 */
	private RoadBookPoint startPoint;
	private RoadBookPoint endPoint;
	private List<RoadBookPoint> points;
	/**
	 * A long, unlike the string counters used in the other model classes.
	 */
	private long popularity;

	public int getBgImage() {
		return this.bgImage;
	}

	public void setBgImage(int bgImage) {
		this.bgImage = bgImage;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTheme() {
		return this.theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public int getAuthorAvatar() {
		return this.authorAvatar;
	}

	public void setAuthorAvatar(int authorAvatar) {
		this.authorAvatar = authorAvatar;
	}

	public RoadBookPoint getStartPoint() {
		return this.startPoint;
	}

	public void setStartPoint(RoadBookPoint startPoint) {
		this.startPoint = startPoint;
	}

	public RoadBookPoint getEndPoint() {
		return this.endPoint;
	}

	public void setEndPoint(RoadBookPoint endPoint) {
		this.endPoint = endPoint;
	}

	public List<RoadBookPoint> getPoints() {
		return this.points;
	}

	public void setPoints(List<RoadBookPoint> points) {
		this.points = points;
	}

	public long getPopularity() {
		return this.popularity;
	}

	public void setPopularity(long popularity) {
		this.popularity = popularity;
	}
}
