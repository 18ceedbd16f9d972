/*
 * A serializable friend-circle post. The counts and flags are text, and the images are a list of
 * strings. Only thumbCount and alreadyThumb have setters, so a like can update a post locally
 * without reloading it. All other fields come from parsing.
 */
package net.nordetec.tule.model;

import java.io.Serializable;
import java.util.List;

// A friend-circle post (Gson, from querySwamlaps).
public class Swamlaps implements Serializable {

	private static final long serialVersionUID = 1L;

	private String objId;
	private String loginId;
	private String userName;
	private String userIcon;
	private String vipLevel;
	private String message;
	private List<String> userImgs;
	private String ext;
	private String createTime;
	private String commentCount;
	private String thumbCount;
	private String alreadyThumb;

	public String getObjId() {
		return objId;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public String getMessage() {
		return message;
	}

	public List<String> getUserImgs() {
		return userImgs;
	}

	public String getExt() {
		return ext;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getThumbCount() {
		return thumbCount;
	}

	/**
	 * Lets the caller store a new thumb count after a like or unlike without reloading the post.
	 */
	public void setThumbCount(String thumbCount) {
		this.thumbCount = thumbCount;
	}

	public String getAlreadyThumb() {
		return alreadyThumb;
	}

	/**
	 * Stores the current user's thumb state as text, alongside setThumbCount.
	 */
	public void setAlreadyThumb(String alreadyThumb) {
		this.alreadyThumb = alreadyThumb;
	}
}
