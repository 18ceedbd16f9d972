/*
 * Serializable merchant record filled from outside; rank is the only field with a setter here.
 * Image getters turn stored relative paths into full URLs, the icon through
 * ApiConfig.getResorceUrl and the main image by prefixing ApiConfig.BASE, while the remaining
 * fields, including distance and counts, come back as the stored strings.
 */
package net.nordetec.tule.model;

import java.io.Serializable;
import java.util.List;

import net.nordetec.tule.net.api.ApiConfig;

public class Merchant implements Serializable {

	private static final long serialVersionUID = 3077941365756343576L;
	private String merchantId;
	private String merchantName;
	private String merchantIcon;
	private String merchantImageUrl;
	private String createTime;
	private String merchantType;
	private String authorize;
	private String city;
	private String phone;
	private String merchantDesc;
	private String rank;
	private String address;
	private String park;
	private String openTime;
	private String editor;
	private List<Image> images;
	private String viewCount;
	private String commentCount;
	private String distance;

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public String getMerchantIcon() {
		// Resolved through ApiConfig.getResorceUrl rather than the direct BASE prefix used for
		// merchantImageUrl below.
		return ApiConfig.getResorceUrl(merchantIcon);
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getViewCount() {
		return viewCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getRank() {
		return rank;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getAddress() {
		return address;
	}

	public String getPark() {
		return park;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getMerchantDesc() {
		return merchantDesc;
	}

	public String getAuthorize() {
		return authorize;
	}

	public String getPhone() {
		return phone;
	}

	public String getCity() {
		return city;
	}

	public List<Image> getImages() {
		return images;
	}

	public String getDistance() {
		return distance;
	}

	public String getMerchantType() {
		return merchantType;
	}

	public String getEditor() {
		return editor;
	}

	public String getMerchantImageUrl() {
		// Plain concatenation; a null path gives the base followed by "null".
		return ApiConfig.BASE + merchantImageUrl;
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
