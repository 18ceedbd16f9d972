/*
 * Serializable stop within a road note, holding its ids, city, text, creator, timestamps, a top
 * flag and its own Image list. Unlike the base note's getCreateTime, times here come back
 * unformatted. Its two convert methods use the same "#@" format as the other models, so a string
 * packed by one class can be unpacked by another.
 */
package net.nordetec.tule.model;

import com.inmovation.tools.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.nordetec.tule.util.FileHelper;

public class RoadNotePoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lsNodeId;
	private String content;
	private String modifyTime;
	private String createUser;
	private String createTime;
	private String cityId;
	private String travelId;
	private String cityName;
	private String isTop;

	public String getContent() {
		return content;
	}

	/**
	 * Returned raw; no DateUtils formatting is applied here.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public String getLsNodeId() {
		return lsNodeId;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getTravelId() {
		return travelId;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public List<Image> getImages() {
		return images;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setLsNodeId(String lsNodeId) {
		this.lsNodeId = lsNodeId;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setTravelId(String travelId) {
		this.travelId = travelId;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	/**
	 * Null until setImages is called; convertListToString treats null as empty.
	 */
	private List<Image> images;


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
		String[] tempArr = imageStr.split("#@");

		final int len = tempArr.length;

		// Needed because "".split yields one empty element; without it an empty string would
		// produce a single blank Image.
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
