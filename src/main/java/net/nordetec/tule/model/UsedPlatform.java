/*
 * Holds one goods listing (title, price, address, description, images, poster, contact and counts)
 * as plain fields with a getter and setter each, and is Serializable so an instance can be passed
 * whole between components. Most getters return the stored value unchanged, but three derive their
 * result: the creation time is reformatted through DateUtils, the goods image path is prefixed
 * with ApiConfig.BASE, and the first image is picked from the image list. Setters store raw
 * values, so a value read back may differ from the one set.
 */
package net.nordetec.tule.model;

import net.nordetec.tule.net.api.ApiConfig;

import java.io.Serializable;
import java.util.List;

import net.nordetec.tule.model.user.UserInfo;
import net.nordetec.tule.util.DateUtils;

public class UsedPlatform implements Serializable {
	private static final long serialVersionUID = -8483878635938270341L;
	private String goodsId;
	private String title;
	private String createTime;
	private String viewCount;
	private String commentCount;
	private String goodsName;
	private String goodsType;
	private String oldDesc;
	private String price;
	private String address;
	private String goodsDesc;
	private List<Image> images;
	private UserInfo user;
	private String userPhone;
	private String editor;
	private String goodsImageUrl;

	public String getGoodsId() {
		return goodsId;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns createTime run through DateUtils.getYMD rather than the raw string stored by
	 * setCreateTime, so a set followed by a get does not give back the same value.
	 */
	public String getCreateTime() {
		return DateUtils.getYMD(createTime);
	}

	public String getViewCount() {
		return viewCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public String getOldDesc() {
		return oldDesc;
	}

	public String getPrice() {
		return price;
	}

	public String getAddress() {
		return address;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public List<Image> getImages() {
		return images;
	}

	public UserInfo getUser() {
		return user;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getEditor() {
		return editor;
	}

	/**
	 * Prepends ApiConfig.BASE to the stored path on every call, while the setter keeps the path as
	 * given. By Java string concatenation a null path yields BASE followed by the text null, not
	 * null.
	 */
	public String getGoodsImageUrl() {
		return ApiConfig.BASE + goodsImageUrl;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}

	public void setOldDesc(String oldDesc) {
		this.oldDesc = oldDesc;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public void setGoodsImageUrl(String goodsImageUrl) {
		this.goodsImageUrl = goodsImageUrl;
	}

	/**
	 * Returns the absolute URL of the first image, or null when images is null or empty; a list of
	 * three images gives the URL of index 0 and ignores the rest.
	 */
	public String getFirstImage() {
		return (images != null && images.size() > 0) ? images.get(0)
				.getImageUrlAbs() : null;
	}
}
