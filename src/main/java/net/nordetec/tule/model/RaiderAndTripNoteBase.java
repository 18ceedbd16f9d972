/*
 * Serializable base shared by Raider, TripNote and RoadNote, holding an entry's identity, city,
 * title, counters, author UserInfo, text content and an Image list. Fields are protected so
 * subclasses such as RoadNote can read them directly. Getters mostly return stored strings, with
 * createTime formatted and the user icon and picture made absolute; the two convert methods pack
 * and unpack the images' relative URLs with a "#@" separator.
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

public class RaiderAndTripNoteBase implements Serializable {

	private static final long serialVersionUID = 3393046937896343951L;

	protected String travelId;
	protected String cityId;
	protected String cityName;
	protected String title;
	protected String createTime;
	protected String viewCount;
	protected String userIcon;
	protected String userPic;
	/**
	 * Kept as strings, like the counters below; no parsing to boolean or date happens in this
	 * class.
	 */
	protected String isTop;
	protected String topEndTime;
	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getTopEndTime() {
		return topEndTime;
	}

	public void setTopEndTime(String topEndTime) {
		this.topEndTime = topEndTime;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	protected String commentCount;
	protected String collectCount;
	protected String content;
	protected UserInfo user;
	protected List<Image> images;

	public RaiderAndTripNoteBase() {

	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(String collectCount) {
		this.collectCount = collectCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getTravelId() {
		return travelId;
	}

	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the DateUtils.getYMD form of the stored value, so it differs from what setCreateTime
	 * was given.
	 */
	public String getCreateTime() {
		return DateUtils.getYMD(createTime);
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	
    /**
     * Plain concatenation; a null userIcon gives the base followed by "null".
     */
    public String getUserIconAbs(){    	
    	return ApiConfig.BASE+userIcon;
    }

    public String getUserPicAbs(){    	
    	return ApiConfig.BASE+userPic;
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

	/**
	 * Inverse of convertListToString; imageStr must be non-null because split runs first, and the
	 * emptiness check keeps "" from producing one blank Image.
	 */
	public List<Image> convertStringToList(String imageStr) {
		List<Image> saveImages = new ArrayList<Image>();
		// Literal split, as "#@" holds no regex metacharacters; trailing empty pieces are dropped,
		// so "a.jpg#@" yields one Image.
		String[] tempArr = imageStr.split("#@");

		final int len = tempArr.length;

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
}
