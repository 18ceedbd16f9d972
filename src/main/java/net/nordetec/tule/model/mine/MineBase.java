/*
 * Serializable base record shared by the "mine" message types. It holds a title, a top-stop time
 * and a publish date kept as unparsed strings, and popularity and comment counts as longs.
 * Subclasses inherit these fields through plain getters and setters, and only the road-book type
 * adds fields of its own.
 */
package net.nordetec.tule.model.mine;

import java.io.Serializable;

public class MineBase implements Serializable{

	private static final long serialVersionUID = 2243628433755680042L;
	
	private String title;
	
	private String topStopTime;

	private String publishDate;
	
	private long popularity;
	
	private long comment;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopStopTime() {
		return topStopTime;
	}

	public void setTopStopTime(String topStopTime) {
		this.topStopTime = topStopTime;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public long getPopularity() {
		return popularity;
	}

	public void setPopularity(long popularity) {
		this.popularity = popularity;
	}

	public long getComment() {
		return comment;
	}

	public void setComment(long comment) {
		this.comment = comment;
	}


}
