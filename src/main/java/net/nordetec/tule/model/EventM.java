/*
 * Serializable event record carrying string counters, dates, the publishing UserInfo, enrolled
 * users and a list of Image objects. Most getters return fields unchanged; the publish time is
 * formatted and the activity image is made absolute on the way out. convertListToString and
 * convertStringToList pack and unpack the images' relative URLs as one "#@"-separated string, so
 * an image list can be stored as a single field and rebuilt.
 */
package net.nordetec.tule.model;

import net.nordetec.tule.net.api.ApiConfig;

import com.inmovation.tools.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.util.DateUtils;
import net.nordetec.tule.util.FileHelper;

public class EventM implements Serializable {

	private static final long serialVersionUID = 4368564505984935696L;
	private String activityId;
	private String title;
	private String destnation;
	private String costAverage;
	private String personNum;
	private String desc;
	private String viewCount;
	private String commentCount;
	private String collectCount;
	private String enrollCount;
	private String activityImage;
	/**
	 * Stored raw as received; only getPublishTime formats it.
	 */
	private String publishTime;
	private String userPhone;
	private String startDate;

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	private String endDate;

	public String getUserPhone() {
		return userPhone;
	}

	public String getActivityId() {
		return activityId;
	}

	public List<Image> getImages() {
		return images;
	}

	private List<Image> images;

	public UserInfo getUser() {
		return user;
	}

	private UserInfo user;

	public List<UserInfo> getEnrollUsers() {
		return enrollUsers;
	}

	private List<UserInfo> enrollUsers;

	public String getTitle() {
		return title;
	}

	public String getDestnation() {
		return destnation;
	}

	public String getCostAverage() {
		return costAverage;
	}

	public String getPersonNum() {
		return personNum;
	}

	public String getDesc() {
		return desc;
	}

	public String getViewCount() {
		return viewCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public String getEnrollCount() {
		return enrollCount;
	}

	public String getActivityImage() {
		return activityImage;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDestnation(String destnation) {
		this.destnation = destnation;
	}

	public void setCostAverage(String costAverage) {
		this.costAverage = costAverage;
	}

	public void setPersonNum(String personNum) {
		this.personNum = personNum;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public void setEnrollCount(String enrollCount) {
		this.enrollCount = enrollCount;
	}

	public void setActivityImage(String activityImage) {
		this.activityImage = activityImage;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public void setEnrollUsers(List<UserInfo> enrollUsers) {
		this.enrollUsers = enrollUsers;
	}

	/**
	 * Returns the DateUtils.getYMD form, not the stored value, so a set-then-get round trip does
	 * not give back the input string.
	 */
	public String getPublishTime() {
		return DateUtils.getYMD(publishTime);
	}

	/**
	 * Plain concatenation: a null activityImage yields the base followed by "null".
	 */
	public String getActivityImageUrlAbs() {
		return ApiConfig.BASE + activityImage;
	}

	/**
	 * Absolute URL of the first image, or null when the list is null or empty.
	 */
	public String getFirstImage() {
		if (images != null && images.size() > 0) {
			return images.get(0).getImageUrlAbs();
		} else {
			return null;
		}
	}


	public String convertListToString() {
		final int size = images == null ? 0 : images.size();
		StringBuilder tempStr = new StringBuilder("");
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				tempStr.append(images.get(i).getImageUrl());
			} else {
				tempStr.append("#@" + images.get(i).getImageUrl());
			}
		}

		return tempStr.toString();
	}

	public List<Image> convertStringToList(String imageStr) {
		List<Image> saveImages = new ArrayList<Image>();
		// split takes a regex, but "#@" has no special characters so it splits literally; trailing
		// empty pieces are dropped, so "a.jpg#@" gives one image.
		String[] tempArr = imageStr.split("#@");

		final int len = tempArr.length;

		// Needed because "".split yields one empty element; without this check an empty string
		// would produce one blank Image instead of an empty list.
		if (!StringUtil.isEmpty(imageStr)) {

			for (int i = 0; i < len; i++) {
				final Image image = new Image();
				image.setImageName(FileHelper.getFileNameFromUrl(tempArr[i]));
				image.setImageUrl(tempArr[i]);
				saveImages.add(image);
			}
			return saveImages;
		} else {
			return saveImages;
		}
	}
}
