package net.nordetec.tule.model;

/**
 * Holds one thumbed string, reachable both as a public field and through its getter and setter.
 */
public class ThumbLike {
	public String thumbed;

	public String getThumbed() {
		return thumbed;
	}

	public void setThumbed(String thumbed) {
		this.thumbed = thumbed;
	}

}
