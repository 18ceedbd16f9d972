/*
 * A read-only system message with title, content and creation time as text.
 */
package net.nordetec.tule.model;

// A system message (Gson, from sysMessageList).
public class SystemMessage {

	private String title;
	private String content;
	private String createTime;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
